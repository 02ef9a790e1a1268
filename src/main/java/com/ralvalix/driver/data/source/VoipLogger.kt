package com.ralvalix.driver.data.source

import unnamed.AppLogger

internal object VoipLogger : (Any) -> Unit {
    override fun invoke(data: Any) {
        AppLogger.log("QUpVoipImpl", "voip", data)
    }
}
