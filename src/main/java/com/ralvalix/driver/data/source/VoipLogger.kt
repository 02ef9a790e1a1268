/*
 * Forwards every value to Logger under fixed tags, for CallManager.
 */
package com.ralvalix.driver.data.source

import unnamed.Logger

internal object VoipLogger : (Any) -> Unit {
    override fun invoke(data: Any) {
        Logger.log("QUpVoipImpl", "voip", data)
    }
}
