package unnamed

// Stores the crash as a pending report, then lets the previous handler end the app
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        ReportManager.reportEvent("crash", error)
        // Runs last, so the report is stored before the previous handler ends the app.
        previous.uncaughtException(thread, error)
    }
}
