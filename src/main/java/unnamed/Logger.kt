/*
 * Sends log calls either to logcat or, when disabled, to ReportManager events, with the actual
 * printing or reporting done in coroutines on the IO dispatcher. configure sets the shared level
 * and flag that log and logIfEnabled read; printLog splits payloads into logcat lines.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Logger {
    val scope: CoroutineContext = Dispatchers.IO
    /**
     * Default 4 equals Log.INFO, used as the priority for every println.
     */
    var logLevel: Int = 4
        private set
    private var enabled: Boolean = false

    init {
        Dispatchers.Default
    }

    @JvmStatic
    fun log(tag: String, event: String, info: Any?) {
        if (enabled) {
            Log.println(logLevel, tag, event)
            printLog(tag, info)
        } else {
            // While disabled, calls are reported as events instead of printed.
            writeEntry(tag, event, info)
        }
    }

    @JvmStatic
    fun configure(level: Int, enabled: Boolean) {
        logLevel = level
        this.enabled = enabled
    }

    fun writeEntry(tag: String, event: String, info: Any?) {
        CoroutineScope(scope).launch {
            if (info != null) {
                ReportManager.reportEvent(event, info)
            } else {
                // Without info the tag is prefixed, e.g. tag "Net", event "fail" reports
                // "Net-fail".
                ReportManager.reportEvent("$tag-$event", null)
            }
        }
    }

    fun printLog(tag: String, info: Any?) {
        CoroutineScope(scope).launch {
            if (info != null) {
                var str: String
                if (info is Throwable) {
                    str = Log.getStackTraceString(info)
                } else {
                    str = info.toString()
                }
                val bodyLength = str.length
                var from = 0
                // Print line by line, splitting lines longer than 4000 characters into chunks
                while (from < bodyLength) {
                    var to: Int = str.indexOf('\n', from)
                    if (to == -1) {
                        to = bodyLength
                    }
                    while (true) {
                        // A 9000-character line prints as 0–4000, 4000–8000, 8000–9000.
                        val end = Math.min(to, from + 4000)
                        Log.println(logLevel, tag, str.substring(from, end))
                        if (end >= to) {
                            break
                        }
                        from = end
                    }
                    // Skips the newline itself; when no newline remained, to equals bodyLength and
                    // ends the loop.
                    from = to + 1
                }
            }
        }
    }

    fun logIfEnabled(tag: String, event: String) {
        // testServer forces the call through even when disabled, where it is then reported rather
        // than printed.
        if (enabled || ReportManager.testServer) {
            log(tag, event, null)
        }
    }
}
