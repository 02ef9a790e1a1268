// Stands in for the app's backend: its data (fleet, driver, vehicle, bookings, inbox, wallets, report, taxi queues, dispatch associates, intercity routes, delivery menus), in memory, seeded from seed.json.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicInteger

class BackendState(seed: JsonNode) {
    val fleet = seed["fleet"] as ObjectNode
    val driver = seed["driver"] as ObjectNode
    val vehicle = seed["vehicle"] as ObjectNode
    val drivers = seed["drivers"] as ArrayNode // the fleet's other drivers, whom a wallet top-up can reach
    val bookings = seed["bookings"] as ArrayNode
    val inbox = seed["inbox"] as ArrayNode
    val wallets = seed["wallets"] as ObjectNode
    val report = seed["report"] as ObjectNode
    val places = seed["places"] as ArrayNode
    val queues = seed["queues"] as ArrayNode
    val associates = seed["associates"] as ArrayNode
    val routes = seed["routes"] as ArrayNode
    val menus = seed["menus"] as ArrayNode
    val more = seed["more"] as ObjectNode // more
    val chats = JSON.createArrayNode()
    var online = false
    var queueId: String? = null
    private val seq = AtomicInteger(0)

    fun nextId(prefix: String) = prefix + System.currentTimeMillis() + "-" + seq.incrementAndGet()
    /** A moment as the server writes it (the app reads `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`). */
    fun time(at: Instant): String = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(at)
    fun now(): String = time(Instant.now())
    fun obj(vararg pairs: Pair<String, Any?>): ObjectNode = JSON.valueToTree(linkedMapOf(*pairs))

    fun booking(id: String?): ObjectNode? = bookings.firstOrNull { it["bookId"].asText() == id } as ObjectNode?
    fun bookingsWith(vararg statuses: String) = bookings.filter { it["status"].asText() in statuses }
    fun mine(b: JsonNode) = b["drvInfo"]?.get("userId")?.asText() == driver["userId"].asText()

    /** Null when the login names no seeded driver, else whether the password matches. */
    fun checkLogin(req: JsonNode): Boolean? {
        val number = req["phone"]?.get("number")?.textValue()?.filter(Char::isDigit)
        val user = req["username"]?.textValue()
        val known = if (!number.isNullOrEmpty()) driver["phone"]["number"].asText().endsWith(number)
        else user != null && listOf("userName", "email").any { user.equals(driver[it].asText(), true) } || user == driver["phone"]["number"].asText()
        if (!known || req["fleetId"]?.textValue().let { !it.isNullOrEmpty() && it != fleet["fleetId"].asText() }) return null
        return req["password"]?.textValue() == driver["password"].asText()
    }

    fun userInfo(): ObjectNode = obj(
        "userId" to driver["userId"], "fleetId" to fleet["fleetId"], "firstName" to driver["firstName"], "lastName" to driver["lastName"],
        "countryCode" to driver["phone"]["country"], "phoneNumber" to driver["phone"]["number"],
        "phone" to "+1" + driver["phone"]["number"].asText(), "email" to driver["email"], "userName" to driver["userName"],
        "language" to driver["language"], "locationMode" to driver["locationMode"], "isActive" to (driver["isActive"] ?: true), "isComplete" to true,
        "statusReview" to (driver["statusReview"] ?: "completed"), "agreement" to true, "avatar" to driver["avatar"], "voipAccount" to driver["voipAccount"])

    /** The fleet's referral programme as the app's referral model reads it (history shown once someone was referred, the passengers' promo). */
    fun referral(): ObjectNode = (fleet["referral"] ?: obj()).let { p -> obj("isActive" to (p["active"]?.asBoolean() == true),
        "canShowHistory" to (p["active"]?.asBoolean() == true && more["referrals"].size() > 0),
        "isDrvReferDrvActive" to (p["driverReferDriver"]?.asBoolean() == true), "isDrvReferPaxActive" to (p["driverReferPassenger"]?.asBoolean() == true),
        "packages" to listOf(mapOf("passenger" to mapOf("promoCode" to p["passengerPromo"])))) }

    /** The driver's referral code and whether it was edited (getReferralCode / updateKeyReferralEdited change them). */
    fun referralInfo(): ObjectNode = obj("code" to (driver["referralCode"] ?: driver["referralToken"]), "edited" to (driver["referralEdited"]?.asBoolean() == true))

    fun operation(): ObjectNode = obj("status" to if (online) "bookIn" else "bookOff", "vehicle" to vehicle, "incomingJobs" to driver["incomingJobs"],
        "currentBook" to bookings.filter { mine(it) && it["status"].asText() in ACTIVE }).apply { driver["rating"]?.let { set<JsonNode>("rating", it) } }

    fun fleetInfo(): ObjectNode = obj("fleetId" to fleet["fleetId"], "name" to fleet["name"]).setAll(fleet["settings"] as ObjectNode)

    /** Moves a booking to [status] when it is in one of [from]; stamps the time and takes it for the driver. */
    fun move(id: String?, status: String, vararg from: String): ObjectNode? {
        val b = booking(id) ?: return null
        if (b["status"].asText() !in from) return null
        b.put("status", status)
        b.with("time").put(status, now())
        b.with("drvInfo").put("userId", driver["userId"].asText())
        return b
    }

    /** Applies a driver's booking action (`accept`, `arrive_booking`, `pickup`, `drop`, `complete`, `noShow`, `cancel`...). */
    /** The driver turns an offer down: it goes back to the pool. */
    fun decline(id: String?): ObjectNode? = booking(id)?.takeIf { it["status"].asText() in listOf("offered", "pre") }?.put("status", "pending")

    fun act(action: String, id: String?): ObjectNode? {
        // an accepted reservation is confirmed (the app reads it as not started: Trips > Confirmed, "Start job"); startBooking books it
        val reserved = action == "accept" && booking(id)?.get("reservation")?.asBoolean() == true
        val (status, from) = MOVES[if (reserved) "acceptPre" else action] ?: return null
        val b = move(id, status, *from) ?: return null
        if (status == "canceled" && action != "passenger_cancel") b.with("drvCancel").put("status", "canceled")
        return b
    }

    /** The driver takes the passengers' trip request [tripId]: it leaves its route's requests and joins his trips, confirmed, the seats
     *  of its bookings booked. */
    fun takeTrip(tripId: String?): ObjectNode? {
        val trip = routes.firstNotNullOfOrNull { r -> (r["requests"] as ArrayNode?)?.let { a ->
            a.indexOfFirst { it["tripId"].asText() == tripId }.takeIf { it >= 0 }?.let { a.remove(it) as ObjectNode } } } ?: return null
        trip.put("status", 1).put("bookedSeats", trip["bookings"]?.sumOf { it["request"]?.get("paxNumber")?.asInt() ?: 0 } ?: 0)
        driver.withArray("trips").add(trip)
        return trip
    }

    /** Records a chat message of a booking, sent by the driver or by its passenger (fields of the app's ChatMessage / chat push). */
    fun addChat(bookId: String?, byDriver: Boolean, text: String?): ObjectNode {
        val who = if (byDriver) driver else booking(bookId)?.get("psgInfo")
        val m = obj("id" to nextId("M"), "bookId" to bookId, "message" to text, "body" to text, "time" to System.currentTimeMillis().toString(),
            "isSender" to byDriver, "status" to if (byDriver) 1 else 3, "firstName" to who?.get("firstName"), "lastName" to who?.get("lastName"),
            "senderAppType" to if (byDriver) "driver" else "passenger")
        chats.add(m)
        return m
    }

    /** Adds [amount] to the credit or cash wallet and records the transaction. */
    fun credit(wallet: String, amount: Double, type: String, description: String): ObjectNode {
        val key = if (wallet == "cash") "cashBalance" else "creditBalance"
        val balance = wallets[key].asDouble() + amount
        wallets.put(key, balance)
        val t = obj("transactionId" to nextId("T"), "type" to type, "wallet" to wallet, "amount" to amount, "newBalance" to balance,
            "createdDate" to now(), "description" to description)
        (wallets["transactions"] as ArrayNode).insert(0, t)
        return t
    }

    /** The seeded place nearest to [lat],[lng]. */
    fun nearestPlace(lat: Double, lng: Double): JsonNode = places.minByOrNull {
        val g = it["geo"]; (g[1].asDouble() - lat) * (g[1].asDouble() - lat) + (g[0].asDouble() - lng) * (g[0].asDouble() - lng)
    }!!

    // payment
    /** A booking's receipt as the app's Receipt reads it: the fare as subtotal, the passenger (a walk-in of a street trip goes by
     *  "Car-hailing", the name the app hides) and their wallet, and once completed the payment: its total is what was charged and
     *  the driver's gross earning. */
    fun ticket(b: JsonNode): ObjectNode = fare(b).let { fare -> val psg = b["psgInfo"]; val paid = b["payment"]?.get("total")
        obj("bookId" to b["bookId"], "currencyISO" to wallets["currencyISO"], "bookFrom" to b["bookFrom"],
        "subTotal" to fare, "fare" to fare,
        "customerFirstName" to psg?.get("firstName"), "customerLastName" to psg?.get("lastName"),
        "customerName" to (psg?.let { listOfNotNull(it["firstName"]?.asText(), it["lastName"]?.asText()).joinToString(" ") }
            ?: "Car-hailing".takeIf { b["bookFrom"]?.asText() == "streetSharing" }),
        "paxWalletBalance" to (psg?.get("walletBalance") ?: 0),
        "paymentType" to (b["payment"]?.get("paymentType") ?: b["request"]?.get("paymentType")), "total" to paid, "totalCharged" to paid, "grossEarning" to paid,
        "travellerSignature" to fleet["settings"]["travellerSignature"]) }
    fun fare(b: JsonNode): JsonNode? = b["request"]?.get("estimate")?.get("fare")?.get("etaFare")

    /** The driver completes a dropped-off booking with its payment: the socket's completeResult carries the receipt. */
    fun complete(req: JsonNode): ObjectNode {
        val b = act("complete", req["bookId"]?.asText()) ?: return obj("returnCode" to 304, "bookId" to req["bookId"],
            "response" to obj("message" to "Booking " + req["bookId"]?.asText() + " is " + (booking(req["bookId"]?.asText())?.get("status")?.asText() ?: "unknown")))
        b.set<JsonNode>("payment", req)
        return obj("returnCode" to 200, "bookId" to b["bookId"], "response" to obj("ticket" to ticket(b)))
    }

    companion object {
        val JSON = ObjectMapper()
        val ACTIVE = listOf("booked", "arrived", "engaged", "droppedOff", "confirmed")
        private val OPEN = arrayOf("offered", "pending", "pre", "confirmed", "booked", "arrived")
        val MOVES = mapOf(
            "accept" to ("booked" to arrayOf("offered", "pending", "confirmed")), "acceptPre" to ("confirmed" to arrayOf("offered", "pre", "pending")),
            "arrive_booking" to ("arrived" to arrayOf("booked")), "pickup" to ("engaged" to arrayOf("booked", "arrived")),
            "startTrip" to ("engaged" to arrayOf("booked", "arrived")), "drop" to ("droppedOff" to arrayOf("engaged")),
            "complete" to ("completed" to arrayOf("droppedOff")), "noShow" to ("noShow" to arrayOf("booked", "arrived")),
            "cancel" to ("canceled" to OPEN), "driver_cancel" to ("canceled" to OPEN), "passenger_cancel" to ("canceled" to OPEN))

        /** Reads the seed file: system property `backend.seed`, else stubs/backend/seed.json from the project directory. */
        fun load(path: String = System.getProperty("backend.seed") ?: "stubs/backend/seed.json") = BackendState(JSON.readTree(File(path)))
    }
}
