/*
 * Wraps one Linphone Core for SIP voice calls on Android. The constructor copies bundled config
 * files into the app's files directory, then builds, configures and starts the core, and drives it
 * by posting iterate() to the main thread every 20 ms. A core listener turns call-state changes
 * into audio-focus, audio-mode, ringtone, ringback and vibration changes, logs each as JSON
 * through the logger callback, and then passes the state to the listener callback. Registration,
 * invites, accepting and ending calls all go through that core. The companion exposes the core
 * through the most recently constructed instance until destroy() clears it.
 */
package unnamed

import com.ydrive.driver.R
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telephony.TelephonyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.linphone.core.Call
import org.linphone.core.CoreListenerStub
import org.linphone.core.Core
import org.linphone.core.EcCalibratorStatus
import org.linphone.core.Factory
import org.linphone.core.LogCollectionState
import org.linphone.core.LogLevel
import org.linphone.core.LoggingService
import org.linphone.core.LoggingServiceListener
import org.linphone.core.PresenceBasicStatus
import org.linphone.core.ProxyConfig
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.core.TransportType
import org.linphone.core.AccountCreator
import org.linphone.core.AuthInfo
import org.linphone.core.PresenceModel
import org.linphone.core.tools.H264Helper
import org.linphone.core.tools.Log
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The listener callback receives every call state the core listener does not consume. The logger
 * callback receives JSON objects from call and registration events, the NAT setup and batched
 * native log lines. A null config falls back to the defaults chosen in configureCore.
 */
class CallManager(
    val appContext: Context,
    private val userAgent: String,
    private val listener: (Call.State, Call) -> Unit,
    val logger: (Any) -> Unit,
    private val config: AccountSettings?,
) {
    private lateinit var audioManager: AudioManager
    private lateinit var vibrator: Vibrator
    /**
     * Setting this to true also pauses every call on the core, if one exists. Only the End and
     * Released states reset it to false. While it is true, a new incoming call is declined as
     * busy.
     */
    var paused = false
        set(value) {
            field = value
            if (value) {
                if (core != null) {
                    core!!.pauseAllCalls()
                }
            }
        }
    /**
     * Tracks whether this class currently holds audio focus, so requestAudioFocus asks only once
     * per call and End or Released releases it only when it is held.
     */
    private var audioFocus = false
    /**
     * Set by OutgoingRinging and cleared by resetState. The delayed ringback coroutine checks it,
     * so it never starts after the call has already moved on.
     */
    private var outgoingRinging = false
    private lateinit var mainHandler: Handler
    private lateinit var coreListener: CoreListenerStub
    private var core: Core? = null
    private var ringbackTone: Ringtone? = null
    /**
     * Every config path and copy target lives under the app's private files directory.
     * copyRawResource writes there by bare file name, so these full paths and those copies point
     * to the same files.
     */
    private val basePath: String = appContext.filesDir.absolutePath
    private var timer: Timer? = null
    /**
     * Registered with the global logging service in init and removed in destroy.
     */
    private val logForwarder: LogForwarder = LogForwarder(logger)

    init {
        // Must run before createCore, which reads the .linphonerc and linphonerc files that this
        // step writes.
        copyConfigFiles()
        Factory.instance().setLogCollectionPath(basePath)
        Factory.instance().setDebugMode(true, "QUpVoiceIP")
        Factory.instance().enableLogCollection(LogCollectionState.EnabledWithoutPreviousLogHandler)
        Factory.instance().loggingService.addListener(logForwarder)
        audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mainHandler = Handler(Looper.getMainLooper())

        // Handles core callbacks on the thread that runs iterate(), which is the main thread.
        coreListener =
            object : CoreListenerStub() {
                override fun onRegistrationStateChanged(
                    core: Core?,
                    proxyConfig: ProxyConfig?,
                    state: RegistrationState?,
                    message: String?,
                ) {
                    super.onRegistrationStateChanged(core, proxyConfig, state, message)
                    val data = JSONObject()
                    data.put("registrationState", state)
                    data.put("message", message)
                    logger(data)
                }

                // Logging is wrapped in try/catch so that a failed JSON put never blocks the audio
                // handling below.
                override fun onCallStateChanged(
                    core: Core?,
                    call: Call,
                    state: Call.State,
                    message: String?,
                ) {
                    try {
                        val data = JSONObject()
                        data.put("callState", state)
                        data.put("callId", call.callLog.callId)
                        data.put("callGsmOn", paused)
                        data.put("message", message)
                        data.put("callStatus", call.callLog.status)
                        logger(data)
                    } catch (err: Throwable) {
                    }

                    when (state) {
                        // Ending a call releases held focus and restores normal audio mode,
                        // speaker off and mic on, then clears paused and stops all ringing. The
                        // early return keeps the shared listener call at the bottom from firing a
                        // second time for the same state.
                        Call.State.End, Call.State.Released -> {
                            if (audioFocus) {
                                audioManager.abandonAudioFocus(null)
                                audioFocus = false
                            }
                            audioManager.mode = AudioManager.MODE_NORMAL
                            audioManager.isSpeakerphoneOn = false
                            core?.enableMic(true)
                            paused = false
                            resetState()
                            listener(state, call)
                            return
                        }

                        Call.State.IncomingEarlyMedia,
                        Call.State.IncomingReceived,
                        -> {
                            // A second incoming call while one is already active (paused is true)
                            // is declined with Busy. It returns without notifying the listener.
                            if (paused && this@CallManager.core != null) {
                                call.decline(Reason.Busy)
                                return
                            }
                            requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            // Marking paused here also pauses the other calls on the core through
                            // the setter, and it makes the next incoming call hit the busy branch
                            // above.
                            if (!paused) {
                                paused = true
                            }
                            playRingtone(appContext)
                        }

                        Call.State.OutgoingInit -> {
                            setCommunicationMode()
                            requestAudioFocus(AudioManager.AUDIOFOCUS_NONE)
                        }

                        // Ringback is started in a coroutine on the main dispatcher, so it runs
                        // after this callback returns. The flag is checked again there, so that a
                        // reset in between, such as Connected reaching resetState, skips the
                        // ringback.
                        Call.State.OutgoingRinging -> {
                            outgoingRinging = true
                            paused = true
                            CoroutineScope(Dispatchers.Main).launch {
                                if (outgoingRinging) {
                                    playRingback(appContext)
                                }
                            }
                        }

                        Call.State.StreamsRunning -> {
                            setCommunicationMode()
                            requestAudioFocus(AudioManager.AUDIOFOCUS_NONE)
                        }

                        else -> {
                            // Every other state, Connected for example, stops ringtone, ringback
                            // and vibration.
                            resetState()
                        }
                    }

                    listener(state, call)
                }

                // After echo-canceller calibration the audio mode goes back to Normal and focus is
                // abandoned.
                override fun onEcCalibrationResult(
                    core: Core?,
                    status: EcCalibratorStatus?,
                    delayMs: Int,
                ) {
                    audioManager.mode = AudioManager.MODE_NORMAL
                    audioManager.abandonAudioFocus(null)
                    Log.i("[Audio Manager] Set audio mode on 'Normal'")
                }
            }

        // The core reads the user config (.linphonerc) and the factory config (linphonerc) from
        // basePath. Listener and settings are attached before start() so that no early event or
        // default is missed.
        val createdCore = Factory.instance().createCore(getConfigPath(), getFactoryConfigPath(), appContext)
        createdCore.addListener(coreListener)
        configureCore(createdCore)
        createdCore.start()
        // instance is set before core, so the companion's core getter returns null until the next
        // line runs.
        instance = this
        core = createdCore
        // Iteration is posted to the main looper instead of running on the timer thread. After
        // destroy() sets core to null, a pending post does nothing.
        val timerTask: TimerTask =
            object : TimerTask() {
                override fun run() {
                    mainHandler.post {
                        if (core == null) return@post
                        core!!.iterate()
                    }
                }
            }

        timer = Timer("Linphone scheduler")
        // Runs at once, then every 20 ms.
        timer!!.schedule(timerTask, 0, 20)
        H264Helper.setH264Mode(H264Helper.MODE_AUTO, core)
    }

    /**
     * Sets the presence basic status to Closed. The changed model is assigned back, because the
     * core applies it only through the setter.
     */
    fun closePresence() {
        if (core == null) return
        val model: PresenceModel = core!!.presenceModel
        model.setBasicStatus(PresenceBasicStatus.Closed)
        core!!.presenceModel = model
    }

    /**
     * Any previous ringback is stopped first, so repeated OutgoingRinging events never overlap.
     * The sound is the app's raw resource named "ringback", addressed through an android.resource
     * URI. Failures are swallowed.
     */
    fun playRingback(context: Context) {
        try {
            stopRingback()
            val soundUri =
                "android.resource://" + context.packageName + "/raw/" + "ringback"
            val uri: Uri = Uri.parse(soundUri)
            ringbackTone = RingtoneManager.getRingtone(context.applicationContext, uri)
            if (ringbackTone != null) {
                ringbackTone?.play()
            }
        } catch (err: Throwable) {
        }
    }

    /**
     * Plays the device's default ringtone in ringtone audio mode and starts vibration. Looping is
     * set only on API 28 (P) and above, the level where Ringtone gained that property. Any error
     * is swallowed, so ringing problems never interrupt call handling.
     */
    fun playRingtone(context: Context) {
        try {
            stopRingtone()
            val uri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtone = RingtoneManager.getRingtone(context, uri)
            audioManager.mode = AudioManager.MODE_RINGTONE
            requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone?.isLooping = true
            }
            ringtone?.play()
            this.vibrate(context)
        } catch (err: Throwable) {
        }
    }

    /**
     * Does nothing while focus is already held. The flag is set only when the request is granted,
     * so a denied request is retried on the next call.
     */
    fun requestAudioFocus(focus: Int) {
        if (!audioFocus) {
            @Suppress("DEPRECATION")
            val res =
                audioManager.requestAudioFocus(
                    null,
                    focus,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
                )
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = true
            }
        }
    }

    /**
     * Writes the mode only when it differs, so repeated OutgoingInit or StreamsRunning events do
     * not reset it.
     */
    fun setCommunicationMode() {
        if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
            return
        }
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * Does nothing without a core or while already registered. It replaces all proxy configs with
     * one built by an AccountCreator from the assistant config, using TLS when config.tls is true
     * and UDP otherwise.
     */
    fun registerAccount(
        username: String?,
        password: String?,
        domain: String?,
        displayName: String?,
        server: String,
    ) {
        if (core == null) return
        if (isRegistered()) return
        val transport: TransportType =
            if (config?.tls == true) TransportType.Tls else TransportType.Udp

        core!!.clearProxyConfig()
        core!!.loadConfigFromXml(this.getAssistantConfigPath())

        // The account creator's server URL comes from the "assistant" section's xmlrpc_url in the
        // XML loaded just above, or null if that key is absent.
        val accountCreator: AccountCreator =
            core!!.createAccountCreator(
                core!!.config.getString("assistant", "xmlrpc_url", null))
        accountCreator.reset()
        accountCreator.setLanguage(
            Locale.getDefault().language)
        accountCreator.setUsername(username)
        accountCreator.setDomain(domain)
        accountCreator.setPassword(password)
        accountCreator.setDisplayName(displayName)
        accountCreator.setTransport(transport)
        val proxyConfig = accountCreator.createProxyConfig()
        // The server address is parsed again so the chosen transport can be applied to it. It is
        // then used both as the server address and as the route.
        val address = Factory.instance().createAddress(proxyConfig.serverAddr)
        if (address != null) {
            try {
                val tempAddress = address
                tempAddress.setTransport(transport)
                proxyConfig.serverAddr = address.asString()
                proxyConfig.route = address.asString()
            } catch (e: NumberFormatException) {
                Log.e(e)
            }
        }
        // Adds the custom header "qd" with the code from getServerCode, the same header that
        // invite() puts on outgoing calls.
        proxyConfig.setCustomHeader("qd", getServerCode(server))
        proxyConfig.isPushNotificationAllowed = false

        core!!.defaultProxyConfig = proxyConfig
    }

    /**
     * Applies settings in this order: certificate folder, user agent, IPv6, codecs, then the NAT
     * policy (STUN, TURN, ICE and TURN credentials). It finishes by logging the resulting NAT
     * state. If the certificate folder cannot be created, the failure is only logged.
     */
    fun configureCore(core: Core) {
        val cacert: String = "$basePath/user-certs"
        // Create user certificate directory if doesn't yet exist
        val userCerts: File = File(cacert)
        if (!userCerts.exists() && !userCerts.mkdir()) {
            Log.e("$cacert can't be created.")
        }
        loadConfig()
        core.setUserCertificatesPath(cacert)
        core.setUserAgent(userAgent, "4.4.1")
        core.enableIpv6(config?.ipv6 ?: false)
        core.enableAdaptiveRateControl(true)
        // The core gets no ring files; ringing comes from playRingtone and playRingback instead.
        core.setRing(null)
        core.setRingback(null)
        core.config.setBool("app", "show_service_notification", true)
        core.config.setBool("app", "java_logger", true)
        core.config.setInt("audio", "codec_bitrate_limit", 36)
        // Without TLS, only G722, PCMU and PCMA stay enabled; every other audio payload type is
        // switched off. With TLS the codec list is left unchanged.
        if (config?.tls != true) {
            for (pt in core.audioPayloadTypes) {
                val acceptedCodecs = arrayOf("G722", "PCMU", "PCMA")
                val acceptableCodec = acceptedCodecs.contains(pt.mimeType)
                pt.enable(acceptableCodec)
            }
        }
        val natPolicy = core.natPolicy
        // An empty or missing stunServer falls back to the built-in host.
        val stunServer =
            if (config?.stunServer.isNullOrEmpty()) {
                "stun.linphone.org"
            } else {
                config?.stunServer!!
            }
        natPolicy.stunServer = stunServer
        natPolicy.enableStun(config?.stunEnabled ?: false)
        // TURN is on only when user, password and turnEnabled are all set. For example, a user
        // with an empty password leaves TURN off.
        val enableTurn =
            !config?.turnUser.isNullOrEmpty() &&
                !config?.turnPassword.isNullOrEmpty() &&
                config?.turnEnabled == true
        natPolicy.enableTurn(enableTurn)
        natPolicy.enableIce(config?.iceEnabled ?: false)
        val login = config?.turnUser
        val passw = config?.turnPassword
        if (!login.isNullOrEmpty()) {
            // An existing auth entry for the TURN user is cloned, removed and re-added with new
            // credentials, so only one entry per user remains.
            val authInfo: AuthInfo? = core.findAuthInfo(null, login, null)
            if (authInfo != null) {
                val newAuthInfo: AuthInfo = authInfo.clone()
                core.removeAuthInfo(authInfo)
                newAuthInfo.setUsername(login)
                newAuthInfo.setUserid(login)
                newAuthInfo.setPassword(passw)
                core.addAuthInfo(newAuthInfo)
            } else {
                core.addAuthInfo(
                    Factory.instance()
                        .createAuthInfo(login, login, passw, null, null, null))
            }
            natPolicy.setStunServerUsername(login)
        }
        core.setNatPolicy(natPolicy)
        val data = JSONObject()
        data.put("message", "natPolicy")
        data.put("stunServer", natPolicy.stunServer)
        data.put("turnUser", config?.turnUser)
        // The password itself is never logged, only "***" when one is set.
        data.put("turnPassword", if (config?.turnPassword == null) null else "***")
        data.put("enableStun", natPolicy.stunEnabled())
        data.put("enableTurn", natPolicy.turnEnabled())
        data.put("enableICE", natPolicy.iceEnabled())
        data.put("enableTLS", config?.tls)
        logger(data)
    }

    /**
     * .linphonerc and lpconfig.xsd are copied only if missing, so changes already saved in them
     * survive. The factory and assistant files are overwritten from the raw resources on every
     * construction.
     */
    fun copyConfigFiles() {
        // Linphone config file
        copyRawResourceIfMissing(R.raw.linphonerc_default, getConfigPath())

        // Factory config file
        copyRawResource(
            R.raw.linphonerc_factory,
            File(getFactoryConfigPath()).name,
        )
        // lpconfig.xsd
        copyRawResourceIfMissing(R.raw.lpconfig, "$basePath/lpconfig.xsd")

        // Central wizard config file
        copyRawResource(
            R.raw.default_assistant_create,
            File(basePath + "/default_assistant_create.rc").name)

        // Wizard config file
        copyRawResource(
            R.raw.linphone_assistant_create,
            File(basePath + "/linphone_assistant_create.rc").name,
        )
    }

    /**
     * targetName must be a bare file name, because openFileOutput places it in the files
     * directory; callers pass File(path).name for that reason. The copy uses an 8048-byte buffer
     * until read returns -1.
     */
    fun copyRawResource(resourceId: Int, targetName: String) {
        val outputStream =
            appContext.openFileOutput(targetName, Context.MODE_PRIVATE)
        val inputStream = appContext.resources.openRawResource(resourceId)
        val buffer = ByteArray(8048)
        var size: Int
        while ((inputStream.read(buffer).also { size = it }) != -1) {
            outputStream.write(buffer, 0, size)
        }
        outputStream.flush()
        outputStream.close()
        inputStream.close()
    }

    /**
     * Copies the raw resource into the files directory under the file's name
     * when the given file does not exist yet.
     */
    fun copyRawResourceIfMissing(resourceId: Int, filename: String) {
        val file = File(filename)
        if (!file.exists()) {
            val name = file.name
            copyRawResource(resourceId, name)
        }
    }

    /**
     * Stops every audible or haptic alert of the current call and clears the ringback flag.
     */
    fun resetState() {
        outgoingRinging = false
        stopRingback()
        cancelVibration()
        stopRingtone()
    }

    fun stopRingback() {
        if (ringbackTone != null && ringbackTone?.isPlaying == true) {
            ringbackTone?.stop()
        }
    }

    fun cancelVibration() {
        vibrator.cancel()
    }

    /**
     * With a null bookId every call is ended. Otherwise only calls whose "bookId" header matches
     * are ended, and calls without that header are skipped.
     */
    fun terminateCalls(bookId: String? = null) {
        val core = CallManager.core ?: return
        val calls = core.calls
        for (call in calls) {
            val roomId = call.params.getCustomHeader("bookId")
            if (bookId != null && roomId != bookId) {
                continue
            }
            call.terminate()
        }
    }

    /**
     * Vibrates only on a device with a vibrator whose ringer is not silent. The pattern repeats
     * from index 0 until cancelVibration runs.
     */
    fun vibrate(context: Context) {
        try {
            cancelVibration()
            if (vibrator.hasVibrator()) {
                val am: AudioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (am.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    vibrator.vibrate(vibratePattern, 0)
                }
            }
        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }

    /**
     * Returns false without a call or core. Low-bandwidth mode is on when isNetworkAvailable is
     * false; for example, a mobile EDGE connection makes isAllowedNetwork false, so the call is
     * accepted in low bandwidth.
     */
    fun acceptCall(call: Call?): Boolean {
        if (call == null) return false
        val core = CallManager.core ?: return false
        val params = core.createCallParams(call)
        params?.enableLowBandwidth(!isNetworkAvailable(appContext))
        call.acceptWithParams(params)
        return true
    }

    /**
     * Forwards only liblinphone and belle-sip messages to the logger, in batches joined by
     * newlines.
     */
    class LogForwarder(private val logger: (Any) -> Unit) : LoggingServiceListener {
        private val allowedDomains: ArrayList<String> =
            arrayListOf("liblinphone", "belle-sip")
        private var pendingLogs: ArrayList<String> = arrayListOf()

        override fun onLogMessageWritten(
            logService: LoggingService,
            domain: String,
            lev: LogLevel,
            message: String,
        ) {
            if (!allowedDomains.contains(domain)) {
                return
            }
            // The batch is sent when the 21st message arrives, before that message is added. So
            // each sent batch holds 20 lines, and the new message starts the next batch.
            if (pendingLogs.size >= 20) {
                val appendStr = pendingLogs.joinToString("\n")
                pendingLogs.clear()
                try {
                    val data = JSONObject()
                    data.put("message", appendStr)
                    this.logger(data)
                } catch (err: Throwable) {
                }
            }
            pendingLogs.add(message)
        }
    }

    /**
     * Reads .linphonerc when it exists. Otherwise it builds the config text from the bundled
     * default, line by line with newline endings.
     */
    fun loadConfig() {
        val configFile = File("$basePath/.linphonerc")
        if (configFile.exists()) {
            Factory.instance().createConfig(configFile.absolutePath)
        } else {
            // Last chance, load default config
            val inputStream =
                appContext.resources.openRawResource(R.raw.linphonerc_default)
            val reader = InputStreamReader(inputStream)
            val bufReader = BufferedReader(reader)
            val text = StringBuilder()
            try {
                var line: String?
                while ((bufReader.readLine().also { line = it }) != null) {
                    text.append(line)
                    text.append('\n')
                }
            } catch (e: IOException) {
                Log.e(e)
            }

            val configBuff = text.toString()
            Factory.instance().createConfigFromString(configBuff)
        }
    }

    fun getAssistantConfigPath(): String {
        return "$basePath/default_assistant_create.rc"
    }

    fun getConfigPath(): String {
        return "$basePath/.linphonerc"
    }

    fun getFactoryConfigPath(): String {
        return "$basePath/linphonerc"
    }

    companion object {
        /**
         * Set by the constructor and cleared by destroy(). The companion's core and helper methods
         * read through it.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: CallManager? = null
            private set
        /**
         * Kept in the companion so stopRingtone can be called without an instance.
         */
        private var ringtone: Ringtone? = null
        /**
         * Android vibration pattern: wait 0 ms, vibrate 500 ms, pause 3000 ms. It repeats because
         * vibrate() passes index 0.
         */
        private val vibratePattern: LongArray = longArrayOf(0, 500, 3000)

        val core: Core?
            get() {
                return instance?.core
            }

        fun clearAccounts() {
            if (core == null) return
            core?.clearProxyConfig()
            core?.clearAllAuthInfo()
        }

        /**
         * False when there is no core or no default proxy config.
         */
        fun isRegistered(): Boolean {
            return core?.defaultProxyConfig?.state === RegistrationState.Ok
        }

        fun stopRingtone() {
            if (ringtone != null && ringtone?.isPlaying == true) {
                ringtone?.stop()
            }
        }
    }

    /**
     * Matching ignores case through Locale.US; for example, "EU" becomes "eu" and gives "7". "sea"
     * and "sea_gojo" both give "2", and any other value gives "6".
     */
    fun getServerCode(value: String): String {
        when (value.lowercase(Locale.US)) {
            "global" -> return "5"
            "eu" -> return "7"
            "me" -> return "3"
            "aws" -> return "1"
            "sea" -> return "2"
            "avis" -> return "4"
            "beta" -> return "0"
            "sea_gojo" -> return "2"
        }
        return "6"
    }

    /**
     * True only for a connected active network whose type passes isAllowedNetwork. No active
     * network gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo =
            connectivityManager.activeNetworkInfo
                ?: return false
        return activeNetworkInfo.isConnected &&
            isAllowedNetwork(activeNetworkInfo.type, activeNetworkInfo.subtype)
    }

    /**
     * Rejects only mobile GPRS, EDGE and iDEN connections; every other type and subtype is
     * allowed.
     */
    fun isAllowedNetwork(type: Int, subtype: Int): Boolean {
        if ((type == ConnectivityManager.TYPE_MOBILE &&
                (subtype == TelephonyManager.NETWORK_TYPE_GPRS ||
                    subtype == TelephonyManager.NETWORK_TYPE_EDGE ||
                    subtype == TelephonyManager.NETWORK_TYPE_IDEN))) {
            return false
        }
        return true
    }

    /**
     * Returns false only when there is no core. The address is first normalized through the
     * default proxy config, with interpretUrl as the fallback. If neither lookup gives an address,
     * no call is placed.
     */
    fun invite(address: String, server: String, bookId: String?): Boolean {
        if (core == null) return false
        var remote = core!!.defaultProxyConfig?.normalizeSipUri(address)
        if (remote == null) {
            remote = core!!.interpretUrl(address)
        }
        val params = core!!.createCallParams(null)
        params.addCustomHeader("qd", getServerCode(server))
        // terminateCalls(bookId) later reads this header to pick the calls to end.
        params.addCustomHeader("bookId", bookId)
        params.enableVideo(false)
        params.enableVideoMulticast(false)
        params.enableLowBandwidth(!isNetworkAvailable(appContext))
        params.audioBandwidthLimit = 0
        remote?.let { core!!.inviteAddressWithParams(it, params) }
        return true
    }

    /**
     * Errors from stopping the core are swallowed so the cleanup below still runs. Clearing core
     * stops the queued iterations, and clearing instance makes the companion accessors return
     * null.
     */
    fun destroy() {
        try {
            if (core != null) {
                closePresence()
                core?.removeListener(coreListener)
                core?.stop()
            }
        } catch (err: Throwable) {
        }
        Factory.instance().loggingService.removeListener(this.logForwarder)
        timer?.cancel()
        core = null
        instance = null
    }
}
