// Stands in for the app's backend REST API and its map-provider proxy (/api/mapProvider/...), on the JDK HTTP server.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.roundToLong

class BackendRest(private val app: BackendStandIn) {
    private val s = app.state
    private var http: HttpServer? = null
    private val routes = LinkedHashMap<String, (ObjectNode) -> Any?>()

    init {
        mapRoutes()
        driverRoutes()
    }

    fun start(port: Int): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return server.address.port
    }

    fun stop() = http?.stop(0)

    private fun handle(ex: HttpExchange) = try {
        val (code, bytes) = serve(ex.requestURI.rawPath, ex.requestURI.rawQuery, ex.requestHeaders.getFirst("Content-Type"), ex.requestBody.readBytes())
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    } finally {
        ex.close()
    }

    /** Answers one REST call: query and JSON body merged into one request object; returns the HTTP status and the JSON bytes. */
    fun serve(rawPath: String, rawQuery: String?, contentType: String?, body: ByteArray): Pair<Int, ByteArray> {
        val path = "/" + URLDecoder.decode(rawPath, "UTF-8").trim('/')
        val req = s.obj()
        rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split('=', limit = 2) + "").map { p -> URLDecoder.decode(p, "UTF-8") }
            req.put(k, v)
        }
        if (body.isNotEmpty() && contentType?.contains("json") != false)
            runCatching { BackendState.JSON.readTree(body) }.getOrNull()?.let { if (it is ObjectNode) req.setAll<JsonNode>(it) else req.set<JsonNode>("items", it) }
        val route = routes[path]
        val out = if (route == null) null else synchronized(s) { route(req) }
        return (if (route == null) 404 else 200) to BackendState.JSON.writeValueAsBytes(out ?: s.obj("returnCode" to 404, "msg" to "No stand-in path $path"))
    }

    private fun mapRoutes() {
        routes["/api/mapProvider/directions"] = { r ->
            val stops = (listOf(r["origin"].asText()) + (r["waypoints"]?.asText()?.split('|')?.filter { it.first().isDigit() || it.first() == '-' }
                ?: emptyList()) + r["destination"].asText()).map { p -> p.split(',').map { it.trim().toDouble() } }
            val legs = stops.zipWithNext { a, b -> metres(a, b).let { m -> mapOf("distance" to mapOf("value" to m), "duration" to mapOf("value" to (m / SPEED).roundToLong()),
                "start_location" to latLng(a), "end_location" to latLng(b)) } }
            mapOf("status" to "OK", "routes" to listOf(mapOf("legs" to legs, "overview_polyline" to mapOf("points" to polyline(stops)),
                "bounds" to mapOf("northeast" to latLng(listOf(stops.maxOf { it[0] }, stops.maxOf { it[1] })),
                    "southwest" to latLng(listOf(stops.minOf { it[0] }, stops.minOf { it[1] }))))))
        }
        routes["/api/mapProvider/geoCoding"] = { r ->
            val byId = (r["place_id"] ?: r["placeId"])?.asText()?.let { id -> s.places.firstOrNull { it["placeId"].asText() == id } }
            val p = byId ?: r["latlng"].asText().split(',').let { s.nearestPlace(it[0].toDouble(), it[1].toDouble()) }
            mapOf("status" to "OK", "results" to listOf(place(p)))
        }
        routes["/api/mapProvider/place/autocomplete"] = { r ->
            val q = r["input"]?.asText().orEmpty()
            val found = s.places.filter { it["name"].asText().contains(q, true) || it["address"].asText().contains(q, true) }
            mapOf("status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK", "predictions" to found.map {
                mapOf("description" to it["address"], "place_id" to it["placeId"],
                    "structured_formatting" to mapOf("main_text" to it["name"], "secondary_text" to it["address"]))
            })
        }
        routes["/api/mapProvider/place/details"] = { r ->
            val p = s.places.firstOrNull { it["placeId"].asText() == r["placeid"]?.asText() }
            if (p == null) mapOf("status" to "NOT_FOUND") else mapOf("status" to "OK", "result" to place(p))
        }
    }

    private fun driverRoutes() {
        fun r(vararg names: String, h: (ObjectNode) -> Any?) = names.forEach { routes["/api/driver/$it"] = h }
        fun ok(vararg pairs: Pair<String, Any?>) = s.obj("returnCode" to 200, *pairs)
        fun fail(code: Int, msg: String) = s.obj("returnCode" to code, "msg" to msg)
        fun page(items: List<JsonNode>, q: ObjectNode): ObjectNode {
            val size = q["size"]?.asInt()?.takeIf { it > 0 } ?: q["limit"]?.asInt()?.takeIf { it > 0 } ?: 20
            val from = (q["page"]?.asInt() ?: 0) * size
            return ok("list" to items.drop(from).take(size), "total" to items.size, "page" to (q["page"]?.asInt() ?: 0))
        }
        // fleet, config and sign-in
        r("checkFleetCode", "verifyFleet") { q ->
            if (!q["fleetCode"]?.asText().equals(s.fleet["fleetCode"].asText(), true)) fail(404, "Unknown fleet code")
            else ok("fleetId" to s.fleet["fleetId"], "fleetCode" to s.fleet["fleetCode"], "name" to s.fleet["name"], "server" to app.url,
                "socket" to app.url, "fleetInfo" to s.fleetInfo())
        }
        r("refreshToken") { q -> ok("access_token" to s.nextId("tok-"), "refresh_token" to s.nextId("ref-"), "expires_in" to 3600, "token_type" to "Bearer",
            "client_id" to q["client_id"]) }
        r("checkVersion") { q -> ok("currentRev" to "4.6.6100", "forceUpdate" to (q["rv"]?.asText().orEmpty() < "4.6.6100")) }
        r("sendLog") { q -> s.driver.withArray("logs").add(q); ok("count" to s.driver["logs"].size()) }
        r("getConfigRemote") { q -> ok("reset" to false, "domain" to s.obj("server" to app.url, "socket" to app.url), "version" to q["version"]) }
        r("getUserByReferralToken") { q -> if (q["referralToken"]?.asText() != s.driver["referralToken"]?.asText()) s.obj("returnCode" to 0)
            else s.obj("returnCode" to 1, "info" to s.userInfo(), "number" to s.driver["phone"]["number"], "country" to s.driver["phone"]["country"]) }
        r("getFleetInfo", "getFleetInfoById") { q -> if (q["fleetId"]?.asText().let { it != null && it != s.fleet["fleetId"].asText() }) fail(404, "Unknown fleet")
            else ok("fleetInfo" to s.fleetInfo()).setAll<ObjectNode>(s.fleetInfo()) }
        r("logConfig") { q -> ok("fleetId" to q["fleetId"], "level" to s.fleet["logLevel"]) }
        r("login") { q -> app.login(s.obj("username" to q["username"], "password" to q["password"], "fleetId" to q["fleetId"]), null) }
        r("getServerConfig") { ok("currentRev" to "4.6.6100", "imagesUrl" to "${app.url}/images/", "mapUrl" to app.url) }
        r("getUserInfo") { ok("userInfo" to s.userInfo(), "operation" to s.operation(), "fleetInfo" to s.fleetInfo(),
            "vehicleTypes" to listOf(mapOf("vehicleType" to s.vehicle["vehicleType"], "appDisplayName" to s.vehicle["vehicleType"])),
            "currenciesCompleted" to listOf(mapOf("iso" to s.wallets["currencyISO"], "symbol" to "$")),
            "driverCashWallet" to s.wallets["cashBalance"]) }
        r("getMyTrips", "fetchMyTrips") { ok("bookReservation" to s.bookings.filter { s.mine(it) && it["reservation"]?.asBoolean() == true &&
            it["status"].asText() in BackendState.ACTIVE }, "intercityTrip" to emptyList<Any>(), "groupBookings" to emptyList<Any>()) }
        r("resetPassword") { q ->
            if (q["phone"]?.get("number")?.asText()?.let { s.driver["phone"]["number"].asText().endsWith(it.filter(Char::isDigit)) } == true)
                ok("msg" to "A new password was sent to " + s.driver["email"].asText()) else fail(404, "Unknown phone number")
        }
        r("changePassword") { q ->
            if ((q["oldPassword"] ?: q["currentPassword"])?.asText() != s.driver["password"].asText()) fail(401, "Incorrect password")
            else { s.driver.put("password", (q["newPassword"] ?: q["password"]).asText()); ok() }
        }
        r("logout") { s.online = false; ok() }
        r("getAboutSetting") { ok("response" to s.fleet["settings"]["about"]) }
        r("updateStatusSetting") { q ->
            s.online = q["status"]?.asText().let { it == "bookIn" || it == "1" || it == "true" }
            s.operation().put("returnCode", 200)
        }
        r("noThanks") { q -> ok("declined" to q["items"]?.mapNotNull { s.decline(it["bookId"]?.asText())?.get("bookId") }) }
        r("updateDeviceToken", "pushLanguage", "updateSetting") { q -> q.fields().forEach { (k, v) -> s.driver.set<JsonNode>(k, v) }; ok() }
        r("updateDriverLocation", "postLocationF1") { q -> s.driver.set<JsonNode>("lastLocation", q); ok() }
        r("getCars") { listOf(s.vehicle) }
        r("setVehicle") { q -> if (q["vehicleId"]?.asText() == s.vehicle["vehicleId"].asText()) ok("vehicle" to s.vehicle).setAll<ObjectNode>(s.vehicle)
            else fail(404, "No vehicle " + q["vehicleId"]?.asText()) }
        r("sendTrackOnline", "syncLocations", "sendLocationHistory") { q -> s.driver.set<JsonNode>("lastLocation", q); ok() }
        // bookings
        val actions = mapOf("acceptBooking" to "accept", "acceptJob" to "accept", "acceptBookingRequest" to "accept", "arriveBooking" to "arrive_booking",
            "startBooking" to "pickup", "pickup" to "pickup", "drop" to "drop", "completeBooking" to "complete", "noShow" to "noShow", "cancel" to "driver_cancel")
        for ((path, action) in actions) r(path) { q ->
            val id = q["bookId"]?.asText()
            val b = s.act(action, id)
            val now = s.booking(id)?.get("status")?.asText()
            if (b != null) ok("bookId" to id, "status" to b["status"], "info" to b, "onShift" to s.online)
            else if (now == null) fail(404, "No booking $id") else fail(if (now == "canceled") 305 else 304, "Booking $id is $now")
        }
        r("getBook", "checkBooking", "checkBookingStatus") { q -> s.booking(q["bookId"]?.asText())?.let { ok("bookId" to it["bookId"], "status" to it["status"], "info" to it) } ?: fail(404, "No booking") }
        // dispatch: marketplace jobs in the chosen zones and services (parcel = delivery jobs); the fleet's operation zones
        r("getBookingMarketPlace") { q ->
            val services = q["services"]?.map { if (it.asText() == "parcel") "delivery" else it.asText() }
            val zones = q["zoneIds"]?.map { it.asText() }.orEmpty()
            page(s.bookings.filter { it["marketplace"]?.asBoolean() == true && it["status"].asText() == "pending" &&
                (services.isNullOrEmpty() || it["jobType"].asText() in services) && (zones.isEmpty() || it["zoneId"]?.asText() in zones) }, q)
        }
        r("getSettingMarketplace") { ok("zones" to s.fleet["zones"]) }
        r("getPendingCount") { s.bookingsWith("offered", "pending").size }
        r("getReceipt") { q -> s.booking(q["bookId"]?.asText())?.takeIf { it["status"].asText() == "completed" }?.let {
            ok("bookId" to it["bookId"], "currencyISO" to s.wallets["currencyISO"], "total" to it["request"]["estimate"]["fare"]["etaFare"], "info" to it)
        } ?: fail(404, "No completed booking") }
        r("received") { q -> s.booking(q["bookId"]?.asText())?.put("receivedTime", s.now()); ok("bookId" to q["bookId"]) }
        r("getMessages") { q -> s.chats.filter { it["bookId"]?.asText() == q["bookId"]?.asText() } }
        r("sendSos") { q -> s.driver.withArray("sos").add(q.deepCopy().put("time", s.now())); ok("bookId" to q["bookId"]) }
        // inbox
        r("getListInbox", "getNotificationList") { q -> page(s.inbox.toList(), q) }
        r("getInboxUnread") { ok("unread" to s.inbox.count { !it["isRead"].asBoolean() }) }
        r("getUnreadInboxCount") { s.inbox.count { !it["isRead"].asBoolean() } }
        r("deleteInbox") { q ->
            val ids = q["listInbox"]?.map { it.asText() }.orEmpty()
            s.inbox.removeAll { it["_id"].asText() in ids }; ok("deleted" to ids.size)
        }
        r("getInboxDetail", "readInbox") { q ->
            (s.inbox.firstOrNull { it["_id"].asText() == q["id"]?.asText() } as ObjectNode?)?.put("isRead", true)?.let { ok("info" to it).setAll<ObjectNode>(it) }
                ?: fail(404, "No message")
        }
        // dispatch associates
        r("getListDispatchAssociate") { ok("associates" to s.associates) }
        r("updateAssociate") { q ->
            val ids = q["associateDispatch"]?.map { it.asText() }.orEmpty()
            s.associates.forEach { (it as ObjectNode).put("selected", it["id"].asText() in ids) }; ok("associates" to s.associates)
        }
        // notifications, share links, map token
        r("trackNotify") { q -> s.driver.withArray("notifyTracks").add(q); ok() }
        r("getShortLink") { q -> ok("short_url" to app.url + "/s/" + s.nextId("L"), "origin_url" to q["origin_url"]) }
        r("getMapToken") { ok("tokenMapProvider" to "map-" + s.driver["userId"].asText()) }
        // taxi queue
        r("getListQueue") { s.queues }
        r("joinQueue") { q ->
            val queue = s.queues.firstOrNull { it["queueId"].asText() == q["queueId"]?.asText() }
            if (queue == null) fail(404, "No queue " + q["queueId"]?.asText()) else { s.queueId = queue["queueId"].asText(); ok("queueInfo" to queue, "position" to "1") }
        }
        r("leaveQueue") { s.queueId = null; ok() }
        r("getPosition") { ok("queueId" to s.queueId, "position" to if (s.queueId == null) null else "1") }
        // intercity routes and offers, signatures, post-paid cancel
        r("getIntercityList") { ok("notifications" to s.routes) }
        r("submitOffer") { q ->
            val route = s.routes.firstOrNull { it["_id"].asText() == q["routeId"]?.asText() }
            if (route == null) ok("code" to "RouteNotFound") else {
                val from = route[if (q["routeNumber"]?.asInt() == 1) "firstLocation" else "secondLocation"]["name"]
                val to = route[if (q["routeNumber"]?.asInt() == 1) "secondLocation" else "firstLocation"]["name"]
                val trip = s.obj("tripId" to s.nextId("TR"), "status" to 0, "startTime" to q["date"].asText() + " " + q["time"].asText(),
                    "routeFromZoneName" to from, "routeToZoneName" to to)
                s.driver.withArray("trips").add(trip); ok("code" to "Success", "trip" to trip)
            }
        }
        r("postSignatureQuery") { q -> s.booking(q["bookId"]?.asText())?.put("signature", q["signature"]?.asText())?.let { ok("bookId" to q["bookId"]) } ?: fail(404, "No booking") }
        r("cancelPricingBook") { q -> routes["/api/driver/cancel"]!!(q) }
        r("getMenuItems") { q -> s.menus.firstOrNull { it["menuId"].asText() == q["menuId"]?.asText() }?.let { ok("data" to it) } ?: fail(404, "No menu") }
        r("getMenuDetail") { q -> ok("data" to q["items"]?.map { i ->
            val item = s.menus.flatMap { it["categories"] }.flatMap { it["items"] }.firstOrNull { it["rules"]["fieldKey"] == i["fieldKey"] }
            s.obj("name" to (item?.get("name") ?: i["name"]), "fieldKey" to i["fieldKey"], "fieldType" to i["fieldType"],
                "fieldValue" to (i["fieldValue"] ?: i["value"]), "count" to i["count"])
        }) }
        r("rateCustomer") { q -> ok("success" to (s.booking(q["bookId"]?.asText())?.put("driverRating", q["stars"]?.asInt() ?: 0)
            ?.put("driverComment", q["comment"]?.asText()) != null)) }
        r("sendInvoice") { q -> s.booking(q["bookId"]?.asText())?.let { it.withArray("invoices").add(q["email"]); ok("bookId" to q["bookId"], "email" to q["email"]) }
            ?: fail(404, "No booking " + q["bookId"]?.asText()) }
        // payout bank account and face-mask check
        r("checkRequiredFields") { ok("response" to s.fleet["bankForm"]) }
        r("checkBankingStatus") { ok("response" to s.obj("isVerified" to (s.driver["bankVerified"]?.asBoolean() == true), "bankInfo" to s.driver["bankInfo"])) }
        r("updateBankInfo") { q -> s.driver.set<JsonNode>("bankInfo", q); s.driver.put("bankVerified", false)
            ok("response" to s.obj("isBankVerified" to false, "message" to "Bank account saved; verification pending")) }
        r("removeBankProfile") { s.driver.remove(listOf("bankInfo", "bankVerified")); ok() }
        r("uploadDocumentStripe") { q -> ok("documentFileId" to q["documentFront"]?.let { s.nextId("file_") }, "documentFileIdBack" to q["documentBack"]?.let { s.nextId("file_") },
            "addlDocumentFileId" to q["additionalFront"]?.let { s.nextId("file_") }, "addlDocumentFileIdBack" to q["additionalBack"]?.let { s.nextId("file_") }) }
        r("uploadFaceMask") { ok("mask" to (s.driver["wearsMask"]?.asBoolean() != false)) }
        // wallets and reports
        r("getWalletBalance", "getCashWalletInfo", "checkDriverBalance") { ok("currencyISO" to s.wallets["currencyISO"], "creditBalance" to s.wallets["creditBalance"],
            "cashBalance" to s.wallets["cashBalance"], "balance" to s.wallets["creditBalance"]) }
        r("getDefaultValueTopup") { ok("currencyISO" to s.wallets["currencyISO"], "values" to s.wallets["topUpValues"]) }
        r("getListTransactionHistory") { q -> page(s.wallets["transactions"].filter { it["wallet"].asText() == "credit" }, q) }
        r("getCashWalletHistory") { q -> page(s.wallets["transactions"].filter { it["wallet"].asText() == "cash" }, q) }
        r("getTopUpHistory") { q -> page(s.wallets["transactions"].filter { it["type"].asText() == "topUp" }, q) }
        r("getEarning") { ok("trips" to s.report["totalTrips"], "grossEarning" to s.report["grossEarning"], "totalEarning" to s.report["netEarning"],
            "currencyISO" to s.wallets["currencyISO"], "from" to s.report["from"], "to" to s.report["to"]) }
        r("getReport", "getSettlementReport", "getStatement") { q ->
            val from = q["from"]?.asText() ?: q["fromDate"]?.asText(); val to = q["to"]?.asText() ?: q["toDate"]?.asText()
            val inPeriod = (from == null || from <= s.report["to"].asText()) && (to == null || to >= s.report["from"].asText())
            ok("currencyISO" to s.wallets["currencyISO"]).setAll<ObjectNode>(if (inPeriod) s.report else
                s.obj("from" to from, "to" to to, "totalTrips" to 0, "onlineHours" to 0, "grossEarning" to 0, "tips" to 0, "commission" to 0, "netEarning" to 0))
        }
    }

    private fun place(p: JsonNode) = mapOf("place_id" to p["placeId"], "name" to p["name"], "formatted_address" to p["address"],
        "geometry" to mapOf("location" to latLng(listOf(p["geo"][1].asDouble(), p["geo"][0].asDouble()))))

    private fun latLng(p: List<Double>) = mapOf("lat" to p[0], "lng" to p[1])

    private fun metres(a: List<Double>, b: List<Double>): Long {
        val dLat = Math.toRadians(b[0] - a[0]); val dLng = Math.toRadians(b[1] - a[1])
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2).let { it * it }
        return (2 * 6371000 * Math.asin(Math.sqrt(h))).roundToLong()
    }

    /** Google's encoded-polyline form of the straight segments through [points] (lat, lng). */
    private fun polyline(points: List<List<Double>>): String {
        val out = StringBuilder()
        var last = listOf(0L, 0L)
        for (p in points) {
            val cur = p.map { (it * 1e5).roundToLong() }
            for (i in 0..1) {
                var v = (cur[i] - last[i]).let { if (it < 0) (it shl 1).inv() else it shl 1 }
                while (v >= 0x20) { out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar()); v = v shr 5 }
                out.append((v + 63).toInt().toChar())
            }
            last = cur
        }
        return out.toString()
    }

    companion object {
        /** Metres per second used to turn a straight-line distance into a duration. */
        const val SPEED = 10.0
    }
}
