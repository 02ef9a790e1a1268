// Stand-in for linphone-sdk's Core and its settings classes: no SIP/network; accounts register with, and calls run between, the cores of this process.
package org.linphone.core

import org.w3c.dom.Element
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.xml.parsers.DocumentBuilderFactory

class Core internal constructor(val config: Config) {
    private val listeners = CopyOnWriteArrayList<CoreListenerStub>()
    private val inbox = ArrayDeque<() -> Unit>()
    private val callList = CopyOnWriteArrayList<Call>()
    private val authInfos = CopyOnWriteArrayList<AuthInfo>()
    private var nat = NatPolicy()
    private var started = false
    val natPolicy get() = nat
    val calls: Array<Call> get() = callList.toTypedArray()
    val currentCall: Call? get() = callList.firstOrNull { !it.ended && it.state != Call.State.Paused }
    val audioPayloadTypes = arrayOf("opus", "speex", "G722", "PCMU", "PCMA", "GSM").map { PayloadType(it) }.toTypedArray()
    var presenceModel = PresenceModel()
    /**
     * Setting it unregisters the old proxy and registers the new one; in liblinphone it only picks
     * which configured proxy is the default, without changing registrations.
     */
    var defaultProxyConfig: ProxyConfig? = null
        set(value) { unregister(); field = value; register() }

    fun addListener(listener: CoreListenerStub) { listeners.add(listener) }
    fun removeListener(listener: CoreListenerStub) { listeners.remove(listener) }
    fun start() { started = true; register() }
    fun stop() { terminateAllCalls(); unregister(); started = false }
    fun iterate() { while (true) (synchronized(inbox) { inbox.removeFirstOrNull() } ?: return)() }
    internal fun post(event: () -> Unit) = synchronized(inbox) { inbox.addLast(event) }

    fun setUserCertificatesPath(path: String) = config.setString("sip", "user_certificates_path", path)
    fun setUserAgent(name: String, version: String) = config.setString("sip", "user_agent", "$name/$version")
    fun enableIpv6(enable: Boolean) = config.setBool("sip", "use_ipv6", enable)
    fun enableAdaptiveRateControl(enable: Boolean) = config.setBool("net", "adaptive_rate_control", enable)
    fun setRing(path: String?) = config.setString("sound", "local_ring", path)
    fun setRingback(path: String?) = config.setString("sound", "remote_ring", path)
    fun enableMic(enable: Boolean) = config.setBool("sound", "mic_enabled", enable)
    fun setNatPolicy(policy: NatPolicy) { nat = policy }
    fun loadConfigFromXml(path: String) {
        try { config.loadXml(File(path)) } catch (e: Exception) { Factory.instance().loggingService.log(LogLevel.Error, "liblinphone", "Cannot load $path: $e") }
    }

    fun addAuthInfo(info: AuthInfo) { authInfos.add(info) }
    fun removeAuthInfo(info: AuthInfo) { authInfos.remove(info) }
    fun clearAllAuthInfo() = authInfos.clear()
    fun findAuthInfo(realm: String?, username: String?, domain: String?) = authInfos.firstOrNull { it.matches(realm, username, domain) }
    /**
     * xmlrpcUrl is ignored; liblinphone's account creator sends its requests to that server.
     */
    fun createAccountCreator(xmlrpcUrl: String?) = AccountCreator(this)
    fun clearProxyConfig() { defaultProxyConfig = null }

    private fun register() {
        val proxy = defaultProxyConfig ?: return
        if (!started) return
        setRegistration(proxy, RegistrationState.Progress, "Registration in progress")
        // Registration only checks for a matching auth info with a password or ha1; in liblinphone
        // a SIP server checks the credentials over the network.
        if (authInfos.none { it.matches(null, proxy.identity.username, null) && it.hasSecret() })
            return setRegistration(proxy, RegistrationState.Failed, "Unauthorized")
        synchronized(registrar) { registrar[proxy.identity.key] = this }
        setRegistration(proxy, RegistrationState.Ok, "Registration successful")
    }

    private fun unregister() {
        val proxy = defaultProxyConfig ?: return
        if (proxy.state != RegistrationState.Ok) return
        synchronized(registrar) { registrar.remove(proxy.identity.key, this) }
        setRegistration(proxy, RegistrationState.Cleared, "Unregistration done")
    }

    private fun setRegistration(proxy: ProxyConfig, state: RegistrationState, message: String) {
        proxy.state = state
        listeners.forEach { it.onRegistrationStateChanged(this, proxy, state, message) }
    }

    fun createCallParams(call: Call?) = CallParams(call?.params)
    fun interpretUrl(url: String): Address? = defaultProxyConfig?.normalizeSipUri(url) ?: Address.parse(url)
    fun pauseAllCalls() = callList.filter { it.state == Call.State.StreamsRunning }.forEach { it.pause() }
    fun terminateAllCalls() = calls.forEach { it.terminate() }

    fun inviteAddressWithParams(address: Address, params: CallParams): Call {
        val call = Call(this, false, params).also { callList.add(it) }
        call.change(Call.State.OutgoingInit, "Starting outgoing call")
        call.change(Call.State.OutgoingProgress, "Outgoing call in progress")
        val callee = synchronized(registrar) { registrar[address.key] }
        if (callee == null) post { if (!call.ended) call.finish(Call.State.Error, Call.Status.Aborted, "Not Found") }
        else callee.post { callee.receive(call) }
        return call
    }

    private fun receive(from: Call) {
        if (from.ended) return
        val call = Call(this, true, CallParams(from.params)).also { it.peer = from; from.peer = it; callList.add(it) }
        call.change(Call.State.IncomingReceived, "Incoming call")
        from.core.post { if (!from.ended) from.change(Call.State.OutgoingRinging, "Remote ringing") }
    }

    internal fun notifyCall(call: Call, state: Call.State, message: String) {
        Factory.instance().loggingService.log(LogLevel.Message, "liblinphone", "Call ${call.callLog.callId}: $state ($message)")
        listeners.forEach { it.onCallStateChanged(this, call, state, message) }
        if (state == Call.State.Released) callList.remove(call)
    }

    private companion object {
        val registrar = HashMap<String, Core>()
    }
}

class Config internal constructor() {
    private val sections = LinkedHashMap<String, MutableMap<String, String>>()
    fun getString(section: String, key: String, default: String?) = sections[section]?.get(key) ?: default
    fun setString(section: String, key: String, value: String?) {
        if (value == null) sections[section]?.remove(key) else sections.getOrPut(section) { LinkedHashMap() }[key] = value
    }
    fun setBool(section: String, key: String, value: Boolean) = setString(section, key, if (value) "1" else "0")
    fun setInt(section: String, key: String, value: Int) = setString(section, key, value.toString())

    internal fun load(text: String) {
        var section = ""
        for (line in text.lineSequence().map { it.trim() }) when {
            line.startsWith("[") && line.endsWith("]") -> section = line.substring(1, line.length - 1)
            '=' in line && !line.startsWith("#") -> setString(section, line.substringBefore('=').trim(), line.substringAfter('=').trim())
        }
    }

    internal fun loadXml(file: File) {
        val sectionNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("section")
        for (i in 0 until sectionNodes.length) {
            val section = sectionNodes.item(i) as Element
            val entries = section.getElementsByTagName("entry")
            for (j in 0 until entries.length) (entries.item(j) as Element).let { setString(section.getAttribute("name"), it.getAttribute("name"), it.textContent) }
        }
    }
}

class Address internal constructor(internal val username: String?, internal val domain: String, private var transport: TransportType?) {
    internal val key get() = "$username@$domain".lowercase()
    fun setTransport(transport: TransportType) { this.transport = transport }
    /**
     * Never carries a display name, as parse skips it; liblinphone's asString keeps a display name
     * ahead of the bracketed URI.
     */
    fun asString() = "sip:" + (username?.let { "$it@" } ?: "") + domain + (transport?.let { ";transport=" + it.name.lowercase() } ?: "")

    internal companion object {
        private val SIP = Regex("""^\s*(?:"[^"]*"\s*)?<?(?:sips?:)?(?:([^@<>]+)@)?([^;<>\s]+)([^>]*)>?\s*$""")
        fun parse(text: String?): Address? {
            val match = SIP.find(text ?: return null) ?: return null
            val transport = Regex("transport=(\\w+)").find(match.groupValues[3])?.groupValues?.get(1)
            return Address(match.groupValues[1].ifEmpty { null }, match.groupValues[2], TransportType.values().find { it.name.equals(transport, true) })
        }
    }
}

class ProxyConfig internal constructor(internal val identity: Address) {
    private val headers = HashMap<String, String?>()
    var serverAddr: String? = null
    var route: String? = null
    var isPushNotificationAllowed = true
    var state = RegistrationState.None
        internal set
    fun setCustomHeader(name: String, value: String?) { headers[name] = value }
    fun normalizeSipUri(username: String): Address? =
        if ('@' in username || username.startsWith("sip")) Address.parse(username) else Address(username, identity.domain, null)
}

class AccountCreator internal constructor(private val core: Core) {
    private var username: String? = null
    private var password: String? = null
    private var domain: String? = null
    private var displayName: String? = null
    private var language: String? = null
    private var transport = TransportType.Udp

    fun reset() { username = null; password = null; domain = null; displayName = null; transport = TransportType.Udp }
    fun setLanguage(language: String?) { this.language = language }
    fun setUsername(username: String?) { this.username = username }
    fun setPassword(password: String?) { this.password = password }
    fun setDomain(domain: String?) { this.domain = domain }
    fun setDisplayName(displayName: String?) { this.displayName = displayName }
    fun setTransport(transport: TransportType) { this.transport = transport }
    fun createProxyConfig(): ProxyConfig {
        core.addAuthInfo(AuthInfo(username, null, password, null, null, domain))
        return ProxyConfig(Address(username, domain ?: "", null)).apply { serverAddr = "<sip:$domain;transport=${transport.name.lowercase()}>" }
    }
}

class AuthInfo internal constructor(
    private var username: String?, private var userid: String?, private var password: String?,
    private val ha1: String?, private val realm: String?, private val domain: String?,
) : Cloneable {
    fun setUsername(username: String?) { this.username = username }
    fun setUserid(userid: String?) { this.userid = userid }
    fun setPassword(password: String?) { this.password = password }
    internal fun matches(realm: String?, username: String?, domain: String?) =
        this.username == username && (realm == null || realm == this.realm) && (domain == null || domain == this.domain)
    internal fun hasSecret() = !password.isNullOrEmpty() || !ha1.isNullOrEmpty()
    public override fun clone() = super.clone() as AuthInfo
}

class NatPolicy internal constructor() {
    var stunServer: String? = null
    private var stunUsername: String? = null
    private var stun = false
    private var turn = false
    private var ice = false
    fun enableStun(enable: Boolean) { stun = enable }
    fun enableTurn(enable: Boolean) { turn = enable }
    fun enableIce(enable: Boolean) { ice = enable }
    fun stunEnabled() = stun
    fun turnEnabled() = turn
    fun iceEnabled() = ice
    fun setStunServerUsername(username: String?) { stunUsername = username }
}

class PayloadType internal constructor(val mimeType: String) {
    private var enabled = true
    fun enable(enable: Boolean): Int { enabled = enable; return 0 }
}

class PresenceModel {
    private var status = PresenceBasicStatus.Open
    fun setBasicStatus(status: PresenceBasicStatus): Int { this.status = status; return 0 }
}
