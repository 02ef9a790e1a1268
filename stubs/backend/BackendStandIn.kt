// Stands in for the app's backend: the socket.io channel SocketManager/SocketWrapper talk to (netty-socketio, Engine.IO 3 as
// io.socket:socket.io-client 1.0.x speaks it) and, on the same localhost port, the REST and map-provider paths (BackendRest).
package backend

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPipeline
import io.netty.channel.ChannelPromise
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap

class BackendStandIn(val state: BackendState = BackendState.load()) {
    private var io: SocketIOServer? = null
    private var rest: BackendRest? = null
    private val drivers = ConcurrentHashMap.newKeySet<SocketIOClient>()
    /** Pushed messages (by id) the app has not acknowledged with `ack` yet. */
    val unacked = ConcurrentHashMap<String, String>()
    var port = 0; private set
    var restPort = 0; private set
    /** socket.io and every REST path (the app's server, socket, location and report addresses can all be this). */
    val url get() = "http://127.0.0.1:$port"

    /** Starts socket.io + REST on [port] (0 = any free port) and the JDK HTTP server (REST only) on [restPort]; returns the bound port. */
    fun start(port: Int = 0, restPort: Int = 0): Int {
        this.port = if (port != 0) port else ServerSocket(0).use { it.localPort }
        val r = BackendRest(this).also { rest = it; this.restPort = it.start(restPort) }
        io = SocketIOServer(Configuration().apply {
            hostname = "127.0.0.1"; this.port = this@BackendStandIn.port; isAllowCustomRequests = true
            // long-polling only: netty-socketio could drop what the app sent while upgrading to a websocket (the app's sign-in
            // then timed out); pings every 5 s answer each poll within the client's 10 s read timeout
            setTransports(Transport.POLLING); pingInterval = 5000
            // REST bodies as large as the app's uploads (a signature PNG is ~240 KB; netty-socketio's default cap is 64 KB)
            maxHttpContentLength = 16 * 1024 * 1024
        }).also {
            it.setPipelineFactory(object : SocketIOChannelInitializer() {
                override fun addSocketioHandlers(p: ChannelPipeline) {
                    super.addSocketioHandlers(p)
                    p.addBefore(WRONG_URL_HANDLER, "rest", RestBridge(r))
                    // netty-socketio closes the connection after each of its answers (a poll) yet says keep-alive: the app's OkHttp,
                    // which its socket.io client shares with REST, pooled the closed connection and the next REST post on it failed with
                    // "unexpected end of stream". Its answers are written from the pipeline's end (RestBridge's from its own place,
                    // keeping the connection): there they say close.
                    p.addLast(object : ChannelOutboundHandlerAdapter() {
                        override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
                            if (msg is HttpResponse) msg.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE)
                            ctx.write(msg, promise)
                        }
                    })
                }
            })
            listen(it); it.start()
        }
        return this.port
    }

    /** Hands the plain HTTP requests that reach the socket.io port to [BackendRest]. */
    private class RestBridge(private val rest: BackendRest) : SimpleChannelInboundHandler<FullHttpRequest>() {
        override fun channelRead0(ctx: ChannelHandlerContext, req: FullHttpRequest) {
            val uri = QueryStringDecoder(req.uri())
            val body = ByteArray(req.content().readableBytes()).also { req.content().readBytes(it) }
            val (code, bytes) = rest.serve(uri.rawPath(), uri.rawQuery().ifEmpty { null }, req.headers()[HttpHeaderNames.CONTENT_TYPE], body,
                req.headers()[HttpHeaderNames.AUTHORIZATION])
            val res = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(code), Unpooled.wrappedBuffer(bytes))
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8").setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.size)
            ctx.writeAndFlush(res)
        }
    }

    fun stop() {
        rest?.stop(); io?.stop(); drivers.clear()
    }

    private fun on(server: SocketIOServer, event: String, handler: (SocketIOClient, JsonNode) -> JsonNode?) =
        server.addEventListener(event, JsonNode::class.java) { client, data, ack -> synchronized(state) { handler(client, data) }?.let { answer(client, ack, event, it) } }

    private fun answer(client: SocketIOClient, ack: AckRequest, event: String, body: JsonNode) {
        val reply = REPLY[event] ?: event
        if (event != "chat") client.sendEvent(reply, body)
        if (ack.isAckRequested) ack.sendAckData(body["returnCode"]?.asInt() ?: 1, body)
    }

    private fun listen(s: SocketIOServer) {
        s.addDisconnectListener { drivers.remove(it) }
        for (event in listOf("register", "registerUsername")) on(s, event) { client, req -> login(req, client) }
        on(s, "ack") { _, id -> unacked.remove(id.asText()); null }
        for (event in listOf("receivedJob", "receivedMP")) on(s, event) { _, req ->
            val b = state.booking(req["bookId"]?.asText())?.put("receivedTime", state.now())
            state.obj("returnCode" to if (b != null) 1 else 4, "bookId" to req["bookId"])
        }
        for (event in BackendState.MOVES.keys - "passenger_cancel" - "complete") on(s, event) { _, req -> bookAction(event, req) }
        on(s, "complete") { _, req -> state.complete(req) } // payment
        on(s, "chat") { _, req -> state.addChat(req["bookId"]?.asText(), true, (req["message"] ?: req["body"])?.asText()).deepCopy().put("returnCode", 1) }
        on(s, "sos") { _, req -> state.driver.withArray("sos").add((req.deepCopy<JsonNode>() as ObjectNode).put("time", state.now())); state.obj("returnCode" to 1, "bookId" to req["bookId"]) }
        on(s, "noThanks") { _, req -> state.obj("returnCode" to if (state.decline(req["bookId"]?.asText()) != null) 1 else 4, "bookId" to req["bookId"]) }
        on(s, "f1") { _, req -> state.driver.set<JsonNode>("lastLocation", req); null }
    }

    /** The answer to `register`/`registerUsername` (and REST login): returnCode 1 with the driver, 11 wrong password, 5 unknown driver. */
    fun login(req: JsonNode, client: SocketIOClient?): ObjectNode {
        val ok = state.checkLogin(req)
        if (ok != true) return state.obj("returnCode" to if (ok == null) 5 else 11,
            "msg" to if (ok == null) "No driver with this phone number or user name" else "Incorrect password")
        client?.let { drivers.add(it) }
        // the user info carries the server's addresses: the sign-up-completed page (where a new driver completes the application) is this server's
        return state.obj("returnCode" to 1, "info" to state.userInfo().put("providerComplete", "$url/driver/completeProfile"), "loginPw" to mapOf("driver" to true), "operation" to state.operation(),
            "imagesUrl" to "$url/images/", "mapUrl" to url, "tokenMapProvider" to "map-" + state.driver["userId"].asText(),
            "currentRev" to "4.6.6100")
    }

    private fun bookAction(event: String, req: JsonNode): JsonNode {
        val id = req["bookId"]?.asText()
        val b = state.act(event, id)
        val ok = if (event.endsWith("cancel")) 2 else 1
        return if (b != null) state.obj("returnCode" to ok, "bookId" to id, "status" to b["status"], "info" to b, "onShift" to state.online)
        else state.obj("returnCode" to 4, "bookId" to id, "msg" to "Booking $id is " + (state.booking(id)?.get("status")?.asText() ?: "unknown"))
    }

    /** Sends [event] with [body] to the signed-in driver (every connected client when none signed in), with a fresh message id. */
    fun push(event: String, body: ObjectNode): ObjectNode = synchronized(state) {
        if (!body.has("id")) body.put("id", state.nextId("E"))
        unacked[body["id"].asText()] = event
        (drivers.ifEmpty { io!!.allClients }).forEach { it.sendEvent(event, body) }
        body
    }

    /** Offers a seeded booking to the driver (`rqJob`, `rqJobPre` or marketplace `newJob`). */
    fun pushOffer(bookId: String, event: String = "rqJob"): ObjectNode = synchronized(state) {
        val b = state.booking(bookId)!!
        b.put("status", when (event) { "newJob" -> "pending"; "rqJobPre" -> "pre"; else -> "offered" })
        push(event, if (b["marketplace"]?.asBoolean() == true) b.deepCopy() else timed(b))
    }

    /** The operator gives a booking to the driver (`assignedJob`): it is his, confirmed, shown on his offer screen for the fleet's time. */
    fun assignJob(bookId: String): ObjectNode = synchronized(state) {
        val b = state.booking(bookId)!!.put("status", "confirmed")
        b.with("drvInfo").put("userId", state.driver["userId"].asText())
        push("assignedJob", state.obj("info" to timed(b)))
    }

    /** A dispatched booking as the driver gets it: with the time he has to answer (its own, else the fleet's offer interval, ms). */
    private fun timed(b: ObjectNode): ObjectNode = b.deepCopy().also { if (!it.has("offerInterval")) it.put("offerInterval", state.fleet["offerInterval"].asText()) }

    fun passengerCancel(bookId: String): ObjectNode = synchronized(state) {
        val b = state.act("passenger_cancel", bookId)!!
        push("cancel", state.obj("bookId" to bookId, "status" to "canceled", "canceledBy" to "passenger", "info" to b))
    }

    fun passengerChat(bookId: String, text: String): ObjectNode = synchronized(state) { push("chat", state.addChat(bookId, false, text)) }

    /** The operator assigns a passenger's trip request to the driver (`newAssignedTrip`): the driver's trip, confirmed (BackendState.takeTrip). */
    fun assignTrip(tripId: String): ObjectNode = synchronized(state) {
        push("newAssignedTrip", state.obj("trip" to state.takeTrip(tripId)!!.deepCopy()))
    }

    /** Tops up the driver's credit wallet and tells the app (`updateWalletBalance` with the amount added, then `topupSuccessful`). */
    fun topUp(amount: Double): ObjectNode = synchronized(state) {
        val t = state.credit("credit", amount, "topUp", "Top-up")
        val cur = state.wallets["currencyISO"]
        push("updateWalletBalance", state.obj("walletType" to "credit", "amount" to amount, "currencyISO" to cur))
        push("topupSuccessful", state.obj("status" to "success", "amount" to amount, "balance" to t["newBalance"], "currencyISO" to cur,
            "transactionId" to t["transactionId"]))
    }

    companion object {
        private val REPLY = mapOf("cancel" to "cancelResult", "driver_cancel" to "driver_cancel_result", "complete" to "completeResult")

        @JvmStatic
        fun main(args: Array<String>) {
            val b = BackendStandIn()
            b.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toInt() ?: 0)
            println("backend stand-in: socket.io + REST ${b.url}  (REST also http://127.0.0.1:${b.restPort})")
            Runtime.getRuntime().addShutdownHook(Thread { b.stop() })
        }
    }
}
