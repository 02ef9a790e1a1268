// Stands in for the app's backend REST API and its map-provider proxy (/api/mapProvider/...), on the JDK HTTP server.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.roundToLong

class BackendRest(private val app: BackendStandIn) {
    private val s = app.state
    private var http: HttpServer? = null
    private val routes = LinkedHashMap<String, (ObjectNode) -> Any?>()
    /** The session tokens refreshToken gave. */
    private val tokens = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    init {
        mapRoutes()
        driverRoutes()
        reportRoutes() // reports
        moreRoutes()
        tripAndAccountRoutes()
        creditTransferRoutes()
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
        val (code, bytes) = serve(ex.requestURI.rawPath, ex.requestURI.rawQuery, ex.requestHeaders.getFirst("Content-Type"), ex.requestBody.readBytes(),
            ex.requestHeaders.getFirst("Authorization"))
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    } finally {
        ex.close()
    }

    /** Answers one REST call: query and JSON body merged into one request object; returns the HTTP status and the JSON bytes.
     *  A driver path other than the [PUBLIC] ones needs a session token that refreshToken gave (else 401, as the backend answers). */
    fun serve(rawPath: String, rawQuery: String?, contentType: String?, body: ByteArray, authorization: String?): Pair<Int, ByteArray> {
        val path = "/" + URLDecoder.decode(rawPath, "UTF-8").trim('/')
        if (path.startsWith("/api/driver/") && path.removePrefix("/api/driver/") !in PUBLIC && authorization.orEmpty().removePrefix("Bearer ") !in tokens)
            return 401 to BackendState.JSON.writeValueAsBytes(s.obj("errorCode" to "Unauthorized", "msg" to "No valid session token"))
        val req = s.obj()
        rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split('=', limit = 2) + "").map { p -> URLDecoder.decode(p, "UTF-8") }
            req.put(k, v)
        }
        if (body.isNotEmpty() && contentType?.contains("json") != false)
            runCatching { BackendState.JSON.readTree(body) }.getOrNull()?.let { if (it is ObjectNode) req.setAll<JsonNode>(it) else req.set<JsonNode>("items", it) }
        if (contentType?.startsWith("multipart/") == true) parts(contentType, body, req)
        val route = routes[path]
        val out = if (route == null) null else synchronized(s) { route(req) }
        if (out is ByteArray) return 200 to out // a stored file
        val status = (out as? ObjectNode)?.remove("httpStatus")?.asInt() // more
        return (status ?: if (route == null) 404 else 200) to BackendState.JSON.writeValueAsBytes(out ?: s.obj("returnCode" to 404, "msg" to "No stand-in path $path"))
    }

    private fun mapRoutes() {
        // Each leg is the straight great-circle distance between two stops, with a duration at the
        // fixed SPEED. The overview polyline and the bounds also follow only those straight
        // segments. Google's Directions API routes legs along roads. Here origin, destination and
        // waypoints are read only as "lat,lng" numbers. Waypoints that start with neither a digit
        // nor a minus, such as Google's "optimize:true" or "place_id:" entries, are dropped rather
        // than resolved. Google accepts addresses and place IDs there.
        routes["/api/mapProvider/directions"] = { r ->
            val stops = (listOf(r["origin"].asText()) + (r["waypoints"]?.asText()?.split('|')?.filter { it.first().isDigit() || it.first() == '-' }
                ?: emptyList()) + r["destination"].asText()).map { p -> p.split(',').map { it.trim().toDouble() } }
            val legs = stops.zipWithNext { a, b -> metres(a, b).let { m -> mapOf("distance" to mapOf("value" to m), "duration" to mapOf("value" to (m / SPEED).roundToLong()),
                "start_location" to latLng(a), "end_location" to latLng(b)) } }
            mapOf("status" to "OK", "routes" to listOf(mapOf("legs" to legs, "overview_polyline" to mapOf("points" to polyline(stops)),
                "bounds" to mapOf("northeast" to latLng(listOf(stops.maxOf { it[0] }, stops.maxOf { it[1] })),
                    "southwest" to latLng(listOf(stops.minOf { it[0] }, stops.minOf { it[1] }))))))
        }
        // A place ID is looked up only among the seeded places. A latlng gives the single nearest
        // seeded place rather than Google's list of addresses at that point, so the answer always
        // carries exactly one result with status OK.
        routes["/api/mapProvider/geoCoding"] = { r ->
            val byId = (r["place_id"] ?: r["placeId"])?.asText()?.let { id -> s.places.firstOrNull { it["placeId"].asText() == id } }
            val p = byId ?: r["latlng"].asText().split(',').let { s.nearestPlace(it[0].toDouble(), it[1].toDouble()) }
            mapOf("status" to "OK", "results" to listOf(place(p)))
        }
        // Matching is a case-insensitive substring test on the seeded names and addresses, not
        // Google's predictions. An empty or missing input matches every seeded place, because
        // every string contains the empty string.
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

    /** Registers [h] as the answer of each /api/driver/ path named. */
    private fun r(vararg names: String, h: (ObjectNode) -> Any?) = names.forEach { routes["/api/driver/$it"] = h }
    private fun ok(vararg pairs: Pair<String, Any?>) = s.obj("returnCode" to 200, *pairs)
    private fun fail(code: Int, msg: String) = s.obj("returnCode" to code, "msg" to msg)
    /** A refusal as an HTTP error with the app's {errorCode} (RemoteDataSource reads it as an ApiError). */
    private fun refuse(code: String) = s.obj("httpStatus" to 400, "errorCode" to code)

    private fun driverRoutes() {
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
        r("refreshToken") { q -> ok("access_token" to s.nextId("tok-").also { tokens.add(it) }, "refresh_token" to s.nextId("ref-"), "expires_in" to 3600, "token_type" to "Bearer",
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
            "vehicleTypes" to listOf(mapOf("vehicleType" to s.vehicle["vehicleType"], "appDisplayName" to s.vehicle["vehicleType"],
                "ty" to s.vehicle["vehicleType"], "maxPassengers" to s.vehicle["maxPassengers"], "intercity" to true,
                "ch" to s.vehicle["carHailing"], "streetSharing" to s.vehicle["streetSharing"])),
            "currenciesCompleted" to listOf(mapOf("iso" to s.wallets["currencyISO"], "symbol" to "$")),
            "driverCashWallet" to s.obj("enable" to true), // reports: CashWalletSetting is an object (a number failed the whole answer)
            "bankingInfo" to s.fleet["banking"], "smsMarketing" to s.fleet["smsMarketing"], "referral" to s.referral(), "referralInfo" to s.referralInfo()) }
        r("getMyTrips", "fetchMyTrips") { ok("bookReservation" to s.bookings.filter { s.mine(it) && it["reservation"]?.asBoolean() == true &&
            it["status"].asText() in BackendState.ACTIVE }, "intercityTrip" to s.driver.withArray("trips").filter { it["status"].asInt() in 0..4 },
            "groupBookings" to emptyList<Any>()) }
        r("resetPassword") { q ->
            if (q["phone"]?.get("number")?.asText()?.let { s.driver["phone"]["number"].asText() == it.filter(Char::isDigit) } == true)
                ok("msg" to "A new password was sent to " + s.driver["email"].asText()) else fail(404, "Unknown phone number")
        }
        r("changePassword") { q ->
            if ((q["oldPassword"] ?: q["currentPassword"])?.asText() != s.driver["password"].asText()) s.obj("httpStatus" to 400, "errorCode" to "IncorrectPassword") // more
            else { s.driver.put("password", (q["newPassword"] ?: q["password"]).asText()); ok() }
        }
        r("logout") { s.online = false; ok() }
        r("getAboutSetting") { ok("response" to s.fleet["settings"]["about"]) }
        // start: book in (3 past the driver's shiftEnd, 5 no plate where the fleet needs one) / off (4 during a trip, minutes kept)
        r("updateStatusSetting") { q ->
            val bookIn = q["status"]?.asText().let { it == "bookIn" || it == "1" || it == "true" }
            when {
                bookIn && s.driver["shiftEnd"]?.let { java.time.Instant.parse(it.asText()).isBefore(java.time.Instant.now()) } == true -> fail(3, "Over shift")
                bookIn && s.fleet["settings"]["licensePlate"]?.asBoolean() == true && s.vehicle["plateNumber"]?.asText().isNullOrEmpty() -> fail(5, "Licence plate required")
                !bookIn && s.bookings.any { s.mine(it) && it["status"].asText() in BackendState.ACTIVE - "confirmed" } -> fail(4, "Book off blocked during a trip")
                else -> { s.online = bookIn; s.driver.put("bookOffMinutes", if (bookIn) null else q["minutes"]?.asInt()); s.operation().put("returnCode", 200) }
            }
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
        r("getSettingMarketplace", "getZoneList") { ok("zones" to s.fleet["zones"]) }
        r("getPendingCount") { s.bookingsWith("offered", "pending").size }
        // the receipt from the drop-off on (payment screens), with its ticket
        r("getReceipt") { q -> s.booking(q["bookId"]?.asText())?.takeIf { it["status"].asText() in listOf("droppedOff", "completed") }?.let {
            ok("bookId" to it["bookId"], "currencyISO" to s.wallets["currencyISO"], "total" to s.fare(it), "info" to it,
                "ticket" to s.ticket(it))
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
            if (queue == null) fail(404, "No queue " + q["queueId"]?.asText()) else { s.queueId = queue["queueId"].asText(); s.obj("returnCode" to 1, "queueInfo" to queue, "position" to "1") } // start: 1 = joined, as HomeFragment reads it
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
                    "routeFromZoneName" to from, "routeToZoneName" to to, "seats" to q["seats"]?.asInt(), "tripType" to q["tripType"]?.asText(),
                    "bookedSeats" to 0, "requiredSeats" to 0) // a new offer: no seat booked, none asked by a passenger's request
                s.driver.withArray("trips").add(trip); ok("code" to "Success", "trip" to trip)
            }
        }
        // intercity: route list and detail, route search, pickup zone, passengers' requests, the driver's trips (accept, start)
        fun route(id: String?) = s.routes.firstOrNull { it["_id"].asText() == id } as ObjectNode?
        fun trips() = s.driver.withArray("trips")
        fun trip(id: String?) = (trips() + s.routes.flatMap { it["requests"] ?: emptyList() }).firstOrNull { it["tripId"].asText() == id } as ObjectNode?
        r("getListRoute") { q -> s.routes.drop(((q["page"]?.asInt() ?: 1) - 1) * 20).take(20) }
        r("getRouteDetail") { q -> route(q["tripId"]?.asText())?.deepCopy()?.put("routeNumber", q["type"]?.asInt() ?: 1) }
        r("checkIntercity", "checkIntercityInList") { s.obj("checkScheduled" to trips().any { it["status"].asInt() == 0 }, "checkRequested" to s.routes.any { it["requests"]?.size() ?: 0 > 0 }) }
        r("searchRoute") { q ->
            val (dep, arr) = (q["departure"]?.asText() ?: "") to (q["arrival"]?.asText() ?: "")
            fun hit(r: JsonNode, a: String, b: String) = r[a]["name"].asText().contains(dep, true) && r[b]["name"].asText().contains(arr, true)
            s.routes.mapNotNull { r -> when { hit(r, "firstLocation", "secondLocation") -> 1; hit(r, "secondLocation", "firstLocation") -> 2; else -> null }
                ?.let { (r as ObjectNode).deepCopy().put("routeNumber", it) } }
        }
        r("getIntercityZoneName") { q ->
            val (lng, lat) = q["geo"].asText().split(",").map { it.toDouble() }
            s.obj("zoneName" to s.routes.flatMap { listOf(it["firstLocation"], it["secondLocation"]) }.minByOrNull {
                val g = it["geo"]; (g[1].asDouble() - lat) * (g[1].asDouble() - lat) + (g[0].asDouble() - lng) * (g[0].asDouble() - lng) }?.get("name"))
        }
        r("getTripList") { q -> route(q["routeId"]?.asText())?.get("requests")?.filter { it["routeNumber"].asInt() == q["routeNumber"]?.asInt() }
            ?.drop(((q["page"]?.asInt() ?: 1) - 1) * (q["limit"]?.asInt() ?: 20))?.take(q["limit"]?.asInt() ?: 20) ?: emptyList<Any>() }
        r("getTripDetail") { q -> trip(q["tripId"]?.asText()) }
        r("acceptTrip") { q -> trip(q["tripId"]?.asText())?.let { t -> if (t in trips()) t else s.takeTrip(t["tripId"].asText()) } }
        r("startTripIntercity") { q -> trip(q["tripId"]?.asText())?.takeIf { it in trips() && it["status"].asInt() < 3 }?.let { it.put("status", 3); s.obj("returnCode" to 1) }
            ?: s.obj("returnCode" to 0) }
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
        // payment: SOS number, street hailing (create, fare, passengers on and off)
        r("getSosNumber") { ok("sosPhoneNumber" to s.fleet["settings"]["sosPhone"]) }
        // the trip is shared when the driver's vehicle type does street sharing; its fare is the passengers' fares the app sent
        r("requestCabHailing") { q ->
            val fare = q["streetSharing"]?.get("passengers")?.sumOf { it["totalFare"]?.asDouble() ?: 0.0 } ?: 0.0
            val b = s.obj("bookId" to s.nextId("S"), "status" to "engaged", "bookFrom" to "streetSharing",
                "jobType" to if (s.vehicle["streetSharing"]?.asBoolean() == true) "streetSharing" else "transport",
                "drvInfo" to s.obj("userId" to s.driver["userId"]), "streetSharing" to q["streetSharing"],
                "request" to s.obj("paymentType" to 1, "pickup" to q["streetSharing"]?.get("waypoints")?.get(0)?.get("address"),
                    "estimate" to s.obj("fare" to s.obj("etaFare" to fare))))
            s.bookings.add(b)
            s.obj("code" to true, "booking" to s.obj("bookId" to b["bookId"], "jobType" to b["jobType"], "streetSharing" to q["streetSharing"], "request" to b["request"],
                "currencyISO" to s.wallets["currencyISO"]))
        }
        r("getFareEstimate") { q ->
            val pax = q["numOfPax"]?.asInt() ?: 0
            val rate = s.fleet["streetFare"]
            val each = rate["base"].asDouble() + rate["perPassenger"].asDouble() * (pax - 1).coerceAtLeast(0) / pax.coerceAtLeast(1)
            ok("response" to s.obj("currencyISO" to s.wallets["currencyISO"], "totalFare" to each * pax, "passengers" to List(pax) { mapOf("totalFare" to each) }))
        }
        r("postStreetQuery") { q ->
            val b = s.booking(q["bookId"]?.asText()) ?: return@r fail(404, "No booking " + q["bookId"]?.asText())
            val passengers = b.with("streetSharing").withArray("passengers")
            // a walk-in picked up on the way adds what one more passenger adds to the fleet's street fare
            val fare = b.with("request").with("estimate").with("fare")
            q["pickupPassengers"]?.forEach { p -> (p as ObjectNode).put("totalFare", p["totalFare"]?.asDouble() ?: s.fleet["streetFare"].let { it["base"].asDouble() + it["perPassenger"].asDouble() })
                fare.put("etaFare", (fare["etaFare"]?.asDouble() ?: 0.0) + p["totalFare"].asDouble()); passengers.add(p) }
            // the app's JSON writes a whole fare without its ".0": numbers match by value
            val same = Comparator<JsonNode> { x, y -> if (x.isNumber && y.isNumber) x.asDouble().compareTo(y.asDouble()) else if (x == y) 0 else 1 }
            q["dropPassengers"]?.forEach { d -> passengers.indexOfFirst { it.equals(same, d) }.takeIf { it >= 0 }?.let { passengers.remove(it) } }
            b.with("streetSharing").withArray("waypoints").add(s.obj("address" to q["address"], "duration" to q["duration"]))
            if (passengers.isEmpty && s.act("drop", b["bookId"].asText()) != null) s.obj("returnCode" to 1, "streetSharing" to b["streetSharing"], "paymentResult" to s.complete(s.obj("bookId" to b["bookId"], "paymentType" to 1, "total" to s.fare(b))))
            else s.obj("returnCode" to 1, "streetSharing" to b["streetSharing"])
        }
        r("checkRequiredFields") { ok("response" to s.fleet["bankForm"]) }
        r("checkBankingStatus") { ok("response" to s.obj("isVerified" to (s.driver["bankVerified"]?.asBoolean() == true), "bankInfo" to s.driver["bankInfo"])) }
        r("updateBankInfo") { q -> s.driver.set<JsonNode>("bankInfo", q); s.driver.put("bankVerified", false)
            ok("response" to s.obj("isBankVerified" to false, "message" to "Bank account saved; verification pending")) }
        r("removeBankProfile") { s.driver.remove(listOf("bankInfo", "bankVerified")); ok() }
        r("uploadDocumentStripe") { q -> ok("documentFileId" to q["documentFront"]?.let { s.nextId("file_") }, "documentFileIdBack" to q["documentBack"]?.let { s.nextId("file_") },
            "addlDocumentFileId" to q["additionalFront"]?.let { s.nextId("file_") }, "addlDocumentFileIdBack" to q["additionalBack"]?.let { s.nextId("file_") }) }
        r("uploadFaceMask") { q -> q["file"]?.let { store(it, "faceMask") } // the photo kept, the verification recorded
            ok("mask" to (s.driver["wearsMask"]?.asBoolean() != false).also { if (it) s.driver.put("faceMaskVerified", s.now()) }) }
        // wallets and reports
        r("getCashWalletInfo", "checkDriverBalance") { ok("currencyISO" to s.wallets["currencyISO"], "creditBalance" to s.wallets["creditBalance"],
            "cashBalance" to s.wallets["cashBalance"], "balance" to s.wallets["creditBalance"]) }
        r("getTopUpHistory") { q -> page(s.wallets["transactions"].filter { it["type"].asText() == "topUp" }, q) }
        // wallets
        fun cur() = s.wallets["currencyISO"]
        fun limit(v: Any?) = s.obj("currencyISO" to cur(), "value" to v)
        fun history(wallet: String, q: ObjectNode): ObjectNode {
            val types = q["types"]?.map { it.asText() }?.filter { it != "all" }.orEmpty()
            val items = s.wallets["transactions"].filter { it["wallet"].asText() == wallet && (types.isEmpty() || it["type"].asText() in types) }
            val size = q["size"]?.asInt()?.takeIf { it > 0 } ?: 20
            return ok("list" to items.drop(q["from"]?.asInt() ?: 0).take(size).map { (it as ObjectNode).deepCopy().put("currencyISO", cur().asText()) }, "total" to items.size)
        }
        r("getWalletBalance") { ok("currencyISO" to cur(), "creditBalance" to s.wallets["creditBalance"], "cashBalance" to s.wallets["cashBalance"],
            "creditWallet" to s.obj("creditWallet" to limit(s.wallets["creditBalance"]), "minimum" to limit(s.wallets["topUpMin"]), "maximum" to limit(s.wallets["topUpMax"]))) }
        r("getListTransactionHistory") { q -> history("credit", q) }
        r("getCashWalletHistory") { q -> history("cash", q) }
        r("getDefaultValueTopup") { ok("driverApp" to s.wallets["topUpValues"].map { s.obj("values" to listOf(limit(it))) }) }
        r("getBonusTopUp") { q -> val amount = q["amount"]?.asDouble() ?: 0.0; val b = s.wallets["topUpBonus"]
            ok("bonus" to if (amount >= b["from"].asDouble()) amount * b["percent"].asDouble() / 100 else 0.0, "description" to b["description"], "banner" to "") }
        r("getListCard") { ok("payment" to s.wallets["cardGateway"], "stripe" to s.obj("publicKey" to "pk_test_standin", "publicKeyQUp" to "pk_test_standin"),
            "zoneId" to s.wallets["zoneId"], "data" to s.wallets["cards"],
            "paymentClearanceHouses" to listOf(s.wallets["cardGateway"]) + s.wallets["walletGateways"].toList()) }
        r("deleteCreditToken") { q -> val gone = q["listCard"].map { it["localToken"].asText() }
            (s.wallets["cards"] as ArrayNode).removeAll { it["localToken"].asText() in gone }; ok() }
        // a card top-up is charged by the card's payment service (Stripe): unpaid, the answer is 113 with its client secret for the app
        // to confirm the payment there, unless a test's own call set wallets.cardPaid; a paid top-up credits the wallet
        r("topUpCreditWallet") { q -> val amount = q["amount"]?.asDouble() ?: 0.0
            if (amount < s.wallets["topUpMin"].asDouble() || amount > s.wallets["topUpMax"].asDouble()) fail(476, "Amount out of the top-up limits")
            else if (s.wallets["cardPaid"]?.asBoolean() == true) { app.topUp(amount); ok() }
            else { s.wallets.set<JsonNode>("pendingTopUp", q); s.obj("returnCode" to 113, "clientSecret" to s.nextId("pi_standin_") + "_secret") } }
        // adding a card: the payment service's setup secret; the card itself comes from that service, never from here
        r("getClientSecret") { ok("clientSecret" to s.nextId("seti_standin_").also { s.wallets.put("pendingSetup", it) } + "_secret") }
        // an e-wallet top-up answers with the e-wallet's payment page; nothing is paid until that page says so: the link it returns
        // to the app (sent back as data3ds) completes the top-up when its status is success (credited), else it stays unpaid (201)
        r("topUpByWallet") { q -> val back = q["data3ds"]?.asText().orEmpty()
            if (back.isEmpty()) ok("response" to s.obj("url" to "https://pay.example.com/" + q["gateway"]?.asText().orEmpty() + "?amount=" + q["amount"]?.asText(),
                "isDeeplink" to false, "transactionId" to s.nextId("W")))
            else if ("status=success" in java.net.URI(back).query.orEmpty().split('&')) ok("response" to s.obj("transactionId" to app.topUp(q["amount"].asDouble())["transactionId"]))
            else fail(201, "The e-wallet page did not confirm the payment") }
        r("withdrawCashWallet") { q -> val amount = q["amount"]?.asDouble() ?: 0.0; val to = q["destination"]?.asText()
            when {
                amount <= 0.0 || amount > s.wallets["cashBalance"].asDouble() -> fail(427, "The amount is more than the cash wallet balance")
                to == "creditWallet" -> { s.credit("credit", amount, "cashWallet", "From cash wallet"); ok("balance" to s.credit("cash", -amount, "creditWallet", "To credit wallet")["newBalance"]) }
                to == "bankAccount" && s.driver["bankInfo"] != null -> ok("balance" to s.credit("cash", -amount, "bankAccount", "To bank account")["newBalance"])
                else -> fail(428, "No bank account for payouts")
            }
        }
        r("getStripeOnBoarding", "getStripeDashboard", "getStripeLogin") { ok("url" to "https://connect.stripe.com/express/" + s.driver["userId"].asText()) }
        r("getEarning") { ok("trips" to s.report["totalTrips"], "grossEarning" to s.report["grossEarning"], "totalEarning" to s.report["netEarning"],
            "currencyISO" to s.wallets["currencyISO"], "from" to s.report["from"], "to" to s.report["to"]) }
        r("getStatement") { q ->
            val from = q["from"]?.asText() ?: q["fromDate"]?.asText(); val to = q["to"]?.asText() ?: q["toDate"]?.asText()
            val inPeriod = (from == null || from <= s.report["to"].asText()) && (to == null || to >= s.report["from"].asText())
            ok("currencyISO" to s.wallets["currencyISO"]).setAll<ObjectNode>(if (inPeriod) s.report else
                s.obj("from" to from, "to" to to, "totalTrips" to 0, "onlineHours" to 0, "grossEarning" to 0, "tips" to 0, "commission" to 0, "netEarning" to 0))
        }
        // trips: status check, flight, driver cancel (fee, daily limit), starting a reservation; the app reads returnCode 1 as done here
        r("getBookStatus") { q -> s.booking(q["bookId"]?.asText())?.let { ok("bookId" to it["bookId"], "status" to it["status"]) } ?: fail(404, "No booking") }
        r("getFlightInfo") { q -> s.bookings.firstOrNull { it["flight"]?.get("ident")?.asText() == q["ident"]?.asText() }?.get("flight") ?: fail(404, "No flight") }
        r("getCancelAmount") { q -> s.booking(q["bookId"]?.asText())?.let { b -> (b["driverCancelFee"]?.asDouble() ?: 0.0).let { fee ->
            ok("charge" to (fee > 0), "value" to fee.toString(), "currencyISO" to s.wallets["currencyISO"]) } } ?: fail(404, "No booking") }
        fun underCancelLimit() = (s.driver["cancelCount"]?.asInt() ?: 0) < s.fleet["settings"]["driverCancelLimit"].asInt()
        r("callCheckCancelable") { ok("cancellable" to underCancelLimit()) }
        val cancel = routes["/api/driver/cancel"]!!
        // a done cancel is also told over the socket (driver_cancel_result 4: the driver's own cancel went through; 2 is the customer's),
        // which is how the reservation detail learns it; one over the fleet's daily limit is refused, there too (5)
        fun told(code: Int, bookId: JsonNode?) = app.push("driver_cancel_result", s.obj("returnCode" to code, "bookId" to bookId, "onShift" to s.online))
        r("cancel", "cancelPricingBook") { q -> if (!underCancelLimit()) s.obj("returnCode" to 5, "bookId" to q["bookId"]).also { told(5, q["bookId"]) }
            else (cancel(q) as ObjectNode).apply {
                if (get("returnCode").asInt() == 200) { put("returnCode", 1); s.driver.put("cancelCount", (s.driver["cancelCount"]?.asInt() ?: 0) + 1); told(4, get("bookId")) } } }
        val start = routes["/api/driver/startBooking"]!!
        r("startBooking") { q -> s.move(q["bookId"]?.asText(), "booked", "confirmed", "booked")?.let { ok("returnCode" to 1, "bookId" to it["bookId"], "status" to it["status"]) } ?: start(q) }
        // uploads, the fleet's face-mask check (on until the driver's last verified photo is timeRangeToVerify minutes old; each check kept
        // with its position), the fleet's promo banners (their images served) and the heat map: open bookings' pickups in the bounds, per 0.01° cell
        r("uploadImage") { q -> storeFiles(q, q["name"]?.asText()) }
        r("requestFaceMaskAuth") { q ->
            s.driver.withArray("faceMaskChecks").add(s.obj("geo" to q["geo"], "time" to s.now()))
            val a = s.fleet["settings"]["faceMaskAuth"].deepCopy<ObjectNode>(); val last = s.driver["faceMaskVerified"]?.let { Instant.parse(it.asText()) }
            a.put("isTurnOnVerify", a["enable"].asBoolean() && (last == null || last.plusSeconds(60 * a["timeRangeToVerify"].asLong()) < Instant.now()))
        }
        s.fleet["banners"].forEach { b -> routes[b["imageUrl"].asText()] = { java.io.ByteArrayOutputStream().also { out -> javax.imageio.ImageIO.write(
            java.awt.image.BufferedImage(320, 160, 1).apply { createGraphics().run { color = java.awt.Color.decode(b["color"].asText()); fillRect(0, 0, 320, 160) } }, "png", out) }.toByteArray() } }
        r("getBanners") { q -> s.fleet["banners"].filter { q["applyTo"] == null || it["apply"].asText() == q["applyTo"].asText() } }
        r("getHeatMapsLocation") { q ->
            val (ne, sw) = listOf("northeast", "southwest").map { k -> q[k].map { it.asDouble() } }
            val cells = s.bookingsWith("offered", "pending", "pre").map { it["request"]["pickup"]["geo"].map { g -> g.asDouble() } }
                .filter { it[0] in sw[0]..ne[0] && it[1] in sw[1]..ne[1] }.groupBy { g -> g.map { Math.floor(it / 0.01) * 0.01 } }
            ok("heatMaps" to cells.map { (c, list) -> s.obj("color" to if (list.size > 1) "#F44336" else "#FFC107", "coordinates" to
                listOf(0 to 0, 1 to 0, 1 to 1, 0 to 1, 0 to 0).map { (x, y) -> listOf(c[0] + x * 0.01, c[1] + y * 0.01) }) })
        }
    }

    // reports: earnings/fare report, settlement, receipt list and referral report, all from the closed bookings (seeded ones close
    // closedAgoMinutes before now, so the current week has data); report periods are the app's local "yyyy-MM-dd HH:mm:ss"
    private fun reportRoutes() {
        val iso = s.wallets["currencyISO"].asText()
        val zone = ZoneId.systemDefault()
        val local = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        fun at(b: JsonNode): LocalDateTime = (b["time"]?.get(b["status"].asText())?.asText()?.let(Instant::parse)
            ?: Instant.now().minusSeconds(b["closedAgoMinutes"].asLong() * 60)).atZone(zone).toLocalDateTime()
        fun closed(b: JsonNode) = b["status"].asText() in listOf("completed", "canceled", "noShow")
        fun cur(b: JsonNode) = b["currencyISO"]?.asText() ?: iso
        fun money(b: JsonNode): ObjectNode {
            val fare = if (b["status"].asText() == "completed") s.fare(b)?.asDouble() ?: 0.0 else 0.0
            return s.obj("fare" to fare, "subTotal" to fare, "total" to fare, "grossEarning" to fare, "netEarning" to fare, "ridePayment" to fare, "promoCustomerType" to "")
                .setAll(b["receipt"] as ObjectNode? ?: s.obj())
        }
        fun ticket(b: JsonNode) = money(b).setAll<ObjectNode>(s.obj("bookId" to b["bookId"], "bookingStatus" to b["status"], "currencyISO" to cur(b),
            "completedTime" to s.time(at(b).atZone(zone).toInstant()), "totalEarning" to money(b)["netEarning"]))
        fun period(q: ObjectNode) = LocalDateTime.parse(q["from"].asText(), local)..LocalDateTime.parse(q["to"].asText(), local)
        fun sum(list: List<JsonNode>, key: String) = list.sumOf { it[key]?.asDouble() ?: 0.0 }
        // the dashboard asks with type weekly/monthly (earnings of completed bookings, per day); the fare report with a filter index
        r("getReport") { q ->
            val range = period(q)
            val all = s.bookings.filter { s.mine(it) && closed(it) && cur(it) == (q["currencyISO"]?.asText() ?: iso) && at(it) in range }
                .sortedByDescending { at(it) }
            val done = all.filter { it["status"].asText() == "completed" }
            val picked = when (q["type"]?.asText()) {
                "0" -> all; "1" -> done.filter { it["request"]["paymentType"].asInt() == 2 }; "2" -> done.filter { it["request"]["paymentType"].asInt() == 1 }
                "3" -> all.filter { it["status"].asText() == "canceled" }; "4" -> all.filter { it["status"].asText() == "noShow" }
                "weekly", "monthly" -> done; else -> emptyList()
            }
            val tickets = picked.map { ticket(it) }
            val days = if (q["type"]?.asText() == "weekly") 7L else ChronoUnit.DAYS.between(range.start.toLocalDate(), range.endInclusive.toLocalDate()) + 1
            val stats = (0 until days).map { range.start.toLocalDate().plusDays(it) }.map { d ->
                s.obj("date" to d.toString(), "totalEarning" to sum(tickets.filterIndexed { i, _ -> at(picked[i]).toLocalDate() == d }, "totalEarning"))
            }
            val keys = listOf("fare", "partnerCommission", "promoAmount", "total", "tipAfterCompleted", "subTotal", "netEarning", "grossEarning", "ridePayment", "tax", "tip", "tollFee")
            val offset = q["offset"]?.asInt() ?: 0
            ok("response" to s.obj("totalEarning" to sum(tickets, "totalEarning"), "statistics" to stats,
                "ticket" to tickets.drop(offset).take(q["limit"]?.asInt() ?: tickets.size),
                "total" to s.obj("totalReceipts" to tickets.size, *keys.map { it to sum(tickets, it) }.toTypedArray())))
        }
        // one line per week (from Monday) with completed bookings in the currency; weeks before this one are settled
        r("getSettlementReport") { q ->
            val monday = { b: JsonNode -> at(b).toLocalDate().with(DayOfWeek.MONDAY) }
            val weeks = s.bookings.filter { s.mine(it) && it["status"].asText() == "completed" && cur(it) == (q["currencyISO"]?.asText() ?: iso) }.groupBy(monday)
            ok("list" to weeks.toSortedMap(reverseOrder()).map { (w, list) -> s.obj("from" to w.toString(), "to" to w.plusDays(6).toString(),
                "totalBookings" to list.size, "amount" to list.sumOf { money(it)["netEarning"].asDouble() }, "currencyISO" to cur(list[0]),
                "status" to if (w < LocalDate.now(zone).with(DayOfWeek.MONDAY)) "settled" else "pending") })
        }
        // receipts: with bookId the one booking (driverRoutes), else a page of the driver's completed bookings of type intercity or the rest
        val oneReceipt = routes["/api/driver/getReceipt"]!!
        r("getReceipt") { q -> if (q.has("bookId")) oneReceipt(q) else {
            val list = s.bookings.filter { s.mine(it) && it["status"].asText() == "completed" && (it["jobType"]?.asText() == "intercity") == (q["type"]?.asText() == "intercity") }
                .sortedByDescending { at(it) }.drop(q["from"]?.asInt() ?: 0).take(q["size"]?.asInt() ?: 20)
            ok("response" to list.map { b -> ticket(b).setAll<ObjectNode>(s.obj("pickup" to b["request"]["pickup"]["address"], "destination" to b["request"]["destination"]?.get("address"),
                "customerName" to "${b["psgInfo"]["firstName"].asText()} ${b["psgInfo"]["lastName"].asText()}", "typeBooking" to b["jobType"],
                "carTypeService" to if (b["jobType"].asText() == "transport") "rideHailing" else b["jobType"], "paymentType" to b["request"]["paymentType"], "transactionStatus" to if (b["request"]["paymentType"].asInt() == 1) "cash" else "credit")) })
        } }
        // the fare report e-mailed: the request is kept as the mail sent
        r("sendMailApp") { q -> s.driver.withArray("reportMails").add(q); ok("email" to q["email"]) }
        // completed bookings in the period of passengers the driver referred: a percent of the subtotal (capped) or a fixed amount
        r("getReferralReport") { q ->
            val range = period(q)
            val size = q["size"]?.asInt()?.takeIf { it > 0 } ?: 20
            val list = s.bookings.filter { it["status"].asText() == "completed" && it["psgInfo"]["referredBy"]?.asText() == s.driver["userId"].asText() && at(it) in range }
                .sortedByDescending { at(it) }.map { b ->
                    val ref = b["referral"]; val sub = money(b)["subTotal"].asDouble() - (money(b)["promoAmount"]?.asDouble() ?: 0.0)
                    val percent = ref["type"].asText() == "percent"
                    s.obj("date" to s.time(at(b).atZone(zone).toInstant()), "bookingId" to b["bookId"], "customerName" to "${b["psgInfo"]["firstName"].asText()} ${b["psgInfo"]["lastName"].asText()}",
                        "currencyISO" to cur(b), "referralType" to ref["type"], "subTotalAfterPromotion" to sub, "referralPercent" to ref["percent"],
                        "referralMaxAmount" to ref["maxAmount"], "isReferralMaxAmount" to ref.has("maxAmount"),
                        "referralEarning" to if (!percent) ref["amount"].asDouble() else (sub * ref["percent"].asDouble() / 100).let { e -> ref["maxAmount"]?.asDouble()?.let { minOf(it, e) } ?: e })
                }
            ok("list" to list.drop((q["page"]?.asInt() ?: 0) * size).take(size), "total" to list.size)
        }
    }

    // more: emergency contacts, documents, referral history, shifts, incentives (failures answer with an HTTP error and the app's {errorCode})
    private fun moreRoutes() {
        val contacts = s.more.withArray("contacts")
        fun checkPhone(q: ObjectNode): ObjectNode? {
            val full = q["phone"]?.get("full")?.asText().orEmpty().filter(Char::isDigit)
            return if (full.length < 8) refuse("PhoneFormatInvalid")
            else if (contacts.any { it["_id"].asText() != q["_id"]?.asText() && it["phone"]["full"].asText().filter(Char::isDigit) == full }) refuse("PhoneAlreadyExists")
            else null
        }
        r("getContacts") { s.obj("contacts" to contacts) }
        r("addContact") { q -> checkPhone(q) ?: s.obj("_id" to s.nextId("C"), "userId" to s.driver["userId"], "name" to q["name"], "phone" to q["phone"],
            "autoAlert" to q["autoAlert"]).also { contacts.add(it) } }
        r("updateContact") { q -> checkPhone(q) ?: (contacts.firstOrNull { it["_id"].asText() == q["_id"]?.asText() } as ObjectNode?)
            ?.setAll<ObjectNode>(q) ?: refuse("ContactNotFound") }
        r("removeContact") { q -> val gone = contacts.removeAll { it["_id"].asText() == q["_id"]?.asText() }; if (gone) s.obj("_id" to q["_id"]) else refuse("ContactNotFound") }
        r("getDocuments") { s.more["documents"].map { d -> (d.deepCopy() as ObjectNode).setAll<ObjectNode>(s.more["driverDocuments"][d["documentId"].asText()] as ObjectNode? ?: s.obj()) } }
        r("getDriverDocuments") { q -> s.more["driverDocuments"][q["documentId"]?.asText()] ?: s.obj("status" to "missing") }
        r("getReferralHistory") { s.obj("list" to s.more["referrals"]) }
        r("getShiftHistory") { s.obj("list" to s.more["shifts"]) }
        r("getIncentives", "getIncentiveHistory") { s.obj("list" to s.more["incentives"]) }
    }

    /** a multipart body's parts into [req]: a text field as text, a file as {filename, contentType, data}. */
    private fun parts(type: String, body: ByteArray, req: ObjectNode) = String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=").trim('"'))
        .drop(1).dropLast(1).forEach { p ->
            val (head, data) = p.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
            val bytes = data.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            req.set<JsonNode>(Regex("; name=\"([^\"]*)\"").find(head)!!.groupValues[1], if (file == null) s.obj("v" to String(bytes))["v"]
                else s.obj("filename" to file, "contentType" to Regex("Content-Type: *([^\r\n]*)").find(head)?.groupValues?.get(1), "data" to bytes))
        }

    /** Keeps every file part of [q] (see [store]); answers their URLs. */
    private fun storeFiles(q: ObjectNode, name: String?) = q.fields().asSequence().filter { it.value.has("filename") }.map { store(it.value, name) }.toList()

    /** keeps an uploaded file in the driver's uploads and serves it at the URL answered. */
    private fun store(file: JsonNode, name: String?): String {
        val path = "/uploads/" + s.nextId("F") + "/" + file["filename"].asText()
        routes[path] = { file["data"].binaryValue() }
        s.driver.withArray("uploads").add(s.obj("url" to app.url + path, "name" to name, "filename" to file["filename"], "size" to file["data"].binaryValue().size, "time" to s.now()))
        return app.url + path
    }

    // the rest of RemoteDataSource's paths: booking steps, ETAs, group and intercity trips, cards, referral, lists (seed "more"), uploads
    private fun tripAndAccountRoutes() {
        fun onBook(q: ObjectNode, h: (ObjectNode) -> Any?) = s.booking(q["bookId"]?.asText())?.let(h) ?: fail(404, "No booking " + q["bookId"]?.asText())
        fun latLng(geo: JsonNode?) = geo?.takeIf { it.size() == 2 }?.let { listOf(it[1].asDouble(), it[0].asDouble()) } // [lng, lat]
        fun fare(b: JsonNode) = s.fare(b)?.asDouble() ?: b["receipt"]?.get("total")?.asDouble() ?: 0.0
        // ETA from the driver (request's location, else the last one sent) to the pickup, or to the destination once on board
        r("callChauffeurEta", "callStreetETA", "getStreetSharingEta", "getPickupEta") { q ->
            val b = s.booking(q["bookId"]?.asText())
            val from = latLng(q["currentLocation"] ?: q["geo"] ?: s.driver["lastLocation"]?.get("geo") ?: s.driver["geo"])
            val to = latLng(b?.get("request")?.get(if (b["status"].asText() == "engaged") "destination" else "pickup")?.get("geo"))
            val m = if (from != null && to != null) metres(from, to) else null
            ok("bookId" to q["bookId"], "distance" to m, "duration" to m?.let { (it / SPEED).roundToLong() }, "jobType" to q["jobType"])
        }
        // booking steps: extra stop dropped, new destination or route, on-the-way distance, meter, status, tip, payment method
        r("dropExtraDestination") { q -> onBook(q) { b -> b.with("request").withArray("extraDestination").firstOrNull { !it.has("droppedTime") }
            ?.let { (it as ObjectNode).put("droppedTime", s.now()) }; ok("bookId" to b["bookId"], "extraDestination" to b["request"]["extraDestination"]) } }
        r("updateDestination") { q -> onBook(q) { b -> b.with("request").set<JsonNode>("destination", q["destination"] ?: q); ok("bookId" to b["bookId"], "destination" to b["request"]["destination"]) } }
        for ((path, key) in listOf("updateTripRoute" to "route", "updateOnTheWayDistance" to "onTheWay", "sendMeter" to "meter", "sendFeedback" to "feedback"))
            r(path) { q -> onBook(q) { b -> b.set<JsonNode>(key, q); ok("bookId" to b["bookId"], "status" to b["status"], key to q) } }
        r("updateBookingStatus") { q -> onBook(q) { b -> q["status"]?.asText()?.let { b.put("status", it).with("time").put(it, s.now()) }; ok("bookId" to b["bookId"], "status" to b["status"]) } }
        r("getTipOptions") { q -> onBook(q) { b -> ok("currencyISO" to s.wallets["currencyISO"], "options" to s.more["tipPercents"].map { s.obj("percent" to it, "amount" to fare(b) * it.asDouble() / 100) }) } }
        r("sendTip") { q -> onBook(q) { b -> b.put("tip", (q["tip"] ?: q["amount"])?.asDouble() ?: 0.0); ok("bookId" to b["bookId"], "tip" to b["tip"]) } }
        r("requestChangePaymentMethod") { q -> onBook(q) { b -> q["paymentType"]?.let { b.with("request").set<JsonNode>("paymentType", it) }; b.set<JsonNode>("paymentChange", q); ok("bookId" to b["bookId"]) } }
        r("requestPaymentStatus") { q -> onBook(q) { b -> ok("bookId" to b["bookId"], "status" to b["status"], "payment" to b["payment"], "paymentChange" to b["paymentChange"]) } }
        r("getInvoice", "getTicketDetail") { q -> onBook(q) { b -> ok("ticket" to s.ticket(b).setAll<ObjectNode>(b["receipt"] as ObjectNode? ?: s.obj()), "status" to b["status"], "invoices" to b["invoices"]) } }
        for ((path, key) in listOf("reportIssue" to "issues", "sendSms" to "sms", "otherApps" to "otherApps")) r(path) { q ->
            s.driver.withArray(key).add(q.deepCopy().put("id", s.nextId("I")).put("time", s.now())); ok("id" to s.driver[key].last()["id"], "count" to s.driver[key].size()) }
        r("translate") { q -> ok("response" to s.obj("output" to q["text"], "provider" to "stand-in", "sameLanguage" to (q["target"]?.asText() == s.driver["language"].asText()))) }
        // group bookings: the bookings of a groupId; starting it starts the confirmed ones
        fun group(q: ObjectNode) = s.bookings.filter { it["groupId"]?.asText() == q["groupId"]?.asText() }.let { list -> s.obj("_id" to q["groupId"], "bookIDS" to list.map { it["bookId"] },
            "bookings" to list, "driverID" to s.driver["userId"], "isActive" to list.isNotEmpty(), "status" to if (list.any { it["status"].asText() == "engaged" }) 2 else 1) }
        r("getGroupBooking", "getBooksByGroup") { q -> group(q) }
        r("startGroupBookings") { q -> val g = group(q); g["bookings"].forEach { s.move(it["bookId"].asText(), "booked", "confirmed") }
            if (g["bookings"].isEmpty) s.obj("returnCode" to 0) else s.obj("returnCode" to 1, "group" to group(q).put("status", 2)) }
        // intercity: a trip's finished bookings, the driver's trip cancelled
        r("getBookingsFinished") { q -> (s.driver.withArray("trips").firstOrNull { it["tripId"].asText() == q["tripId"]?.asText() }?.deepCopy<ObjectNode>() ?: s.obj("tripId" to q["tripId"]))
            .set<ObjectNode>("bookings", BackendState.JSON.valueToTree<JsonNode>(s.bookings.filter { it["tripId"]?.asText() == q["tripId"]?.asText() && it["status"].asText() == "completed" })) }
        r("cancelTripIntercity") { q -> s.obj("code" to if (s.driver.withArray("trips").removeAll { it["tripId"].asText() == q["tripId"]?.asText() }) 1 else 0) }
        // cards: a card the payment service confirmed (its id in token.mId) is kept with its last digits; 470 without an e-mail
        r("createCreditToken") { q -> if (q["email"]?.asText().isNullOrEmpty() && s.driver["email"]?.asText().isNullOrEmpty()) fail(470, "E-mail required") else {
            val card = s.obj("_id" to s.nextId("C"), "localToken" to (q["token"]?.get("mId")?.asText() ?: s.nextId("tok_")), "cardHolder" to q["cardHolder"],
                "cardMask" to "XXXXXXXXXXXX" + q["cardNumber"]?.asText().orEmpty().takeLast(4), "expiredDate" to q["expiredDate"], "gateway" to s.wallets["cardGateway"]["gateway"])
            (s.wallets["cards"] as ArrayNode).add(card); ok("response" to card) } }
        r("getCreditToken") { ok("credits" to s.wallets["cards"]) }
        // referral: the driver's code (edited once; one another driver holds is taken), its share text, a referred person
        r("getReferralCode") { q -> if (s.drivers.any { it["referralCode"]?.asText().equals(q["code"]?.asText(), true) }) refuse("CodeAlreadyExists")
            else { s.driver.put("referralCode", q["code"]?.asText()); s.obj("code" to s.driver["referralCode"]) } }
        r("updateKeyReferralEdited") { s.driver.put("referralEdited", true); s.obj("code" to (s.driver["referralCode"] ?: s.driver["referralToken"]), "edited" to true) }
        r("getContentShareReferral") { q -> val text = "${s.fleet["name"].asText()}: sign up with my code ${q["referral_code"]?.asText()}" + (q["promo"]?.asText()?.takeIf { it.isNotEmpty() }?.let { " and promo $it" } ?: "")
            s.obj("socialMedia" to s.obj("sendReferralsCode" to text, "sendReferralsCodeSubject" to s.fleet["name"])) }
        r("referUser") { q -> s.more.withArray("referrals").add(s.obj("refereeName" to (q["name"] ?: q["phone"]), "phone" to q["phone"])); ok("total" to s.more["referrals"].size()) }
        // lists: incentives, bonuses, plans, rewards (seed "more"), payouts (bank withdrawals), zones, menu items, dispatch associates found by name
        for ((path, key) in listOf("getBonusList" to "bonuses", "getPlans" to "plans", "getRewards" to "rewards")) r(path) { ok("list" to s.more[key]) }
        r("getPayoutHistory") { ok("list" to s.wallets["transactions"].filter { it["type"].asText() == "bankAccount" }) }
        r("getListItems") { q -> s.menus.filter { q["menuId"] == null || it["menuId"] == q["menuId"] }.flatMap { it["categories"] }.flatMap { it["items"] } }
        r("searchDispatchAssociate") { q -> val name = (q["keyword"] ?: q["name"] ?: q["search"])?.asText().orEmpty()
            s.obj("associates" to s.associates.filter { it["name"].asText().contains(name, true) }) }
        // profile and uploads (kept and served by store; the avatar also under the images URL the app puts before it)
        r("editProfile") { q -> listOf("firstName", "lastName", "email", "gender", "address").forEach { k -> q[k]?.let { s.driver.set<JsonNode>(k, it) } }; ok("userInfo" to s.userInfo()) }
        r("uploadAvatar") { q -> val bytes = java.util.Base64.getMimeDecoder().decode(URLDecoder.decode(q["avatar"].asText(), "UTF-8"))
            val path = store(s.obj("filename" to "avatar.png", "data" to bytes), "avatar").removePrefix(app.url + "/")
            routes["/images/$path"] = routes["/$path"]!!; s.driver.put("avatar", path); ok("response" to s.obj("avatar" to path)) }
        r("uploadImageChat") { q -> storeFiles(q, q["bookId"]?.asText()) }
    }

    // Top up a customer or driver: a customer (a passenger of the bookings) or another of the fleet's drivers found by phone, and the driver's credit moved
    // to their wallet; NO_SUPPORTED when the fleet's setting for it is off or the amount is over the credit balance (the one refusal the app names), NOT_FOUND for no one
    private fun creditTransferRoutes() {
        fun digits(n: JsonNode?) = n?.asText().orEmpty().filter(Char::isDigit)
        fun customers(match: (JsonNode) -> Boolean) = s.bookings.mapNotNull { it["psgInfo"] as ObjectNode? }.filter(match)
        fun found(p: JsonNode?) = p?.let { ok("userId" to it["userId"], "firstName" to it["firstName"], "lastName" to it["lastName"]) } ?: refuse("NOT_FOUND")
        r("getCustomerByPhone") { q -> found(customers { digits(it["phone"]) == digits(q["phone"]?.get("full")) }.firstOrNull()) }
        r("getDriverByPhone") { q -> found(s.drivers.firstOrNull { digits(it["phone"]["number"]) == digits(q["phone"]?.get("number")) &&
            it["phone"]["country"].asText().equals(q["phone"]?.get("country")?.asText(), true) }) }
        fun move(q: ObjectNode, type: String, setting: String, to: List<ObjectNode>, wallet: String): ObjectNode {
            val amount = q["amount"].asDouble()
            if (s.fleet["settings"][setting]?.asBoolean() != true) return refuse("NO_SUPPORTED")
            if (to.isEmpty()) return refuse("NOT_FOUND")
            if (amount > s.wallets["creditBalance"].asDouble()) return refuse("NO_SUPPORTED")
            to.forEach { it.put(wallet, (it[wallet]?.asDouble() ?: 0.0) + amount) }
            return ok("balance" to s.credit("credit", -amount, type, "To ${to[0]["firstName"].asText()} ${to[0]["lastName"].asText()}")["newBalance"])
        }
        r("topUpForCustomer") { q -> move(q, "topUpForCustomer", "allowDrvTopupPaxViaCreditWallet", customers { it["userId"].asText() == q["customerId"]?.asText() }, "walletBalance") }
        r("sendMoneyToDriver") { q -> move(q, "sendMoneyToDriver", "allowDrvTopupDriverViaCreditWallet", s.drivers.filter { it["userId"].asText() == q["receiverId"]?.asText() }.map { it as ObjectNode }, "creditBalance") }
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
        /** The driver paths the app calls without a session token (ApiService's allowAuthorization false). */
        val PUBLIC = setOf("refreshToken", "checkFleetCode", "getConfigRemote", "logConfig", "getFleetInfoById")
    }
}
