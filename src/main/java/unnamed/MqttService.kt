package unnamed

import com.google.gson.Gson
import io.socket.client.IO
import io.socket.emitter.Emitter
import java.lang.reflect.Type

interface MqttService {
    fun setup(gson: Gson, url: String, clientId: String?, options: IO.Options?, host: String?, topic: String?)
    fun clearPending(action: String?)
    fun connected(): Boolean
    fun isAuthenticated(): Boolean
    fun setAuthenticated(authenticated: Boolean)
    fun setActive(active: Boolean)
    fun resume()
    fun disconnect()
    fun id(): String
    fun getStatus(): ConnectionState
    /**
     * Registers a listener for a socket event; dataType is the type its payload is read as.
     */
    fun <S> on(event: String, listener: Emitter.Listener, dataType: Type)
    /**
     * Each emit variant sends action with data and suspends; its result, of the given type, may be
     * null.
     */
    suspend fun <S> emitRequest(action: String, data: Any?, type: Type): S?
    suspend fun <S> emitEvent(action: String, data: Any?, type: Type): S?
    suspend fun <S> emitAuthorized(action: String, data: Any?, type: Type): S?
    suspend fun <S> emitMessage(action: String, data: Any?, type: Type): S?
    suspend fun <S> emitWithFlag(action: String, data: Any?, type: Type, flag: Boolean): S?
}
