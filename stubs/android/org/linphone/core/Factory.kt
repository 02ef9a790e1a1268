// Stand-in for linphone-sdk's Factory and LoggingService: creates cores, configs, addresses; logs to listeners, logcat and the collection file.
package org.linphone.core

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class Factory private constructor() {
    val loggingService = LoggingService()
    private var logPath: String? = null
    private var logState = LogCollectionState.Disabled
    private var debugTag: String? = null

    fun setLogCollectionPath(path: String) { logPath = path }
    fun setDebugMode(enable: Boolean, tag: String) { debugTag = if (enable) tag else null }
    fun enableLogCollection(state: LogCollectionState) { logState = state }
    /**
     * The context argument is ignored and no calling stack starts here: the core only holds a
     * Config merged from whichever of the two files exist. In linphone-sdk, createCore builds a
     * working core that uses the Android context.
     */
    fun createCore(configPath: String, factoryConfigPath: String, context: android.content.Context?) =
        Core(Config().apply { listOf(factoryConfigPath, configPath).map(::File).filter { it.exists() }.forEach { load(it.readText()) } })
    fun createConfig(path: String) = Config().apply { File(path).takeIf { it.exists() }?.let { load(it.readText()) } }
    fun createConfigFromString(text: String) = Config().apply { load(text) }
    fun createAddress(address: String?) = Address.parse(address)
    fun createAuthInfo(username: String?, userid: String?, passwd: String?, ha1: String?, realm: String?, domain: String?) =
        AuthInfo(username, userid, passwd, ha1, realm, domain)

    internal fun write(level: LogLevel, domain: String, message: String) {
        debugTag?.let { android.util.Log.println(if (level == LogLevel.Error) android.util.Log.ERROR else android.util.Log.INFO, it, message) }
        if (logState != LogCollectionState.Disabled) logPath?.let { File(it, "linphone1.log").appendText("$level $domain $message\n") }
    }

    companion object {
        private val INSTANCE = Factory()
        @JvmStatic fun instance() = INSTANCE
    }
}

class LoggingService internal constructor() {
    private val listeners = CopyOnWriteArrayList<LoggingServiceListener>()
    fun addListener(listener: LoggingServiceListener) { listeners.add(listener) }
    fun removeListener(listener: LoggingServiceListener) { listeners.remove(listener) }
    internal fun log(level: LogLevel, domain: String, message: String) {
        listeners.forEach { it.onLogMessageWritten(this, domain, level, message) }
        Factory.instance().write(level, domain, message)
    }
}

interface LoggingServiceListener {
    fun onLogMessageWritten(logService: LoggingService, domain: String, lev: LogLevel, message: String)
}
