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

    fun start(port: Int): Int {
        mapRoutes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return server.address.port
    }

    fun stop() = http?.stop(0)

    private fun handle(ex: HttpExchange) = try {
        val path = "/" + ex.requestURI.path.trim('/')
        val req = s.obj()
        ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split('=', limit = 2) + "").map { p -> URLDecoder.decode(p, "UTF-8") }
            req.put(k, v)
        }
        val body = ex.requestBody.readBytes()
        if (body.isNotEmpty() && ex.requestHeaders.getFirst("Content-Type")?.contains("json") != false)
            runCatching { BackendState.JSON.readTree(body) }.getOrNull()?.let { if (it is ObjectNode) req.setAll<JsonNode>(it) else req.set<JsonNode>("items", it) }
        val route = routes[path]
        val out = if (route == null) null else synchronized(s) { route(req) }
        val bytes = BackendState.JSON.writeValueAsBytes(out ?: s.obj("returnCode" to 404, "msg" to "No stand-in path $path"))
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (route == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    } finally {
        ex.close()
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
