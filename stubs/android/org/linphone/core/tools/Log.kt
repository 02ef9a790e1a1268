// Stand-in for linphone-sdk's org.linphone.core.tools.Log: writes through the Factory's LoggingService.
package org.linphone.core.tools

import org.linphone.core.Factory
import org.linphone.core.LogLevel

object Log {
    @JvmStatic fun i(vararg objects: Any?) = Factory.instance().loggingService.log(LogLevel.Message, "linphone", objects.joinToString(" "))
    @JvmStatic fun e(vararg objects: Any?) = Factory.instance().loggingService.log(LogLevel.Error, "linphone", objects.joinToString(" "))
}
