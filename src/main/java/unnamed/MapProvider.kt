/*
 * Fetches place autocomplete, place details, directions and geocoding results by building an
 * ordered parameter map and passing two suspend lambdas to retryIO. The primary lambda calls the
 * public maps host, or the configured server for place calls when customServer is set. The
 * fallback calls the backend mapProvider paths on server through ApiClientFactory. Both lambdas
 * share and change one parameter map, so keys the primary adds, such as key or signature, are also
 * sent by the fallback. The companion flag skipFirstAttempt is shared by every instance, and
 * lambda failures end as ApiError2 values rather than exceptions.
 */
package unnamed

import retrofit2.HttpException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Every ApiClientFactory.create call gets customServer, fleetId, token and channel. Channel is
 * also added as a request parameter when signing.
 */
class MapProvider(private val customServer: Boolean, private var server: String, private var fleetId: String, private var token: String, private var channel: String, key: String) {

    companion object {
        /**
         * A place call reads this when it starts, and its fallback sets it, so a set flag only
         * affects later place calls. Nothing in this class clears it.
         */
        private var skipFirstAttempt = false
    }

    /**
     * Slot 5 supplies the key for place calls, and slots 4 and 3 hold the signing key and client
     * id. The constructor fills only slots 0 and 5.
     */
    private var apiKeys = arrayOfNulls<String>(6)

    init {
        apiKeys[0] = key
        apiKeys[5] = key
    }

    fun release() {}

    private fun urlEncode(input: String?): String {
        try {
            // Spaces become + and reserved characters are escaped, so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(input, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException(e)
        }
    }

    private fun buildQuery(params: Map<*, *>): String {
        val builder = StringBuilder()
        for (param in params.entries) {
            val name = param.key
            val value = param.value
            if (builder.isNotEmpty()) {
                builder.append("&")
            }
            // Only the value is encoded and names go in as given. {origin=1,2, mode=driving} gives
            // "origin=1%2C2&mode=driving" in insertion order.
            builder.append(java.lang.String.format("%s=%s", name.toString(), urlEncode(value.toString())))
        }
        return builder.toString()
    }

    private fun resolveHost(): String {
        var host = server
        // When customServer is set the configured server is used, otherwise the public maps host.
        if (!customServer) {
            host = "https://maps.googleapis.com"
        }
        return host
    }

    suspend fun autocomplete(query: String, sessionToken: String, location: String): RouteResponse {
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["input"] = query
        params["radius"] = "10000"
        params["sessiontoken"] = sessionToken
        params["location"] = location

        // The flag is read here, before the fallback can set it, so the call that first fails
        // still tries the primary.
        return retryIO(primary = {
            val host = resolveHost()
            params["key"] = apiKeys[5] ?: ""
            val client: ApiClient = ApiClientFactory.create(customServer, host, fleetId, token, channel)
            client.autocomplete("/maps/api/place/autocomplete/json", params)
        }, fallback = {
            skipFirstAttempt = true
            val fallback =
                ApiClientFactory.create(customServer, server, fleetId, token, channel)
            fallback.autocomplete(
                path = "/api/mapProvider/place/autocomplete", params = params
            )
        }, skipFirstAttempt)
    }

    suspend fun placeDetail(placeId: String, sessionToken: String): RouteResponse {
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["placeid"] = placeId
        params["sessiontoken"] = sessionToken
        // Uses the same primary-then-fallback pattern as autocomplete, and shares the same
        // companion flag.
        return retryIO(
            primary = {
                val host = resolveHost()
                params["key"] = apiKeys[5] ?: ""
                val client: ApiClient = ApiClientFactory.create(customServer, host, fleetId, token, channel)
                client.details("/maps/api/place/details/json", params)

            },
            fallback = {
                skipFirstAttempt = true
                val fallback =
                    ApiClientFactory.create(customServer, server, fleetId, token, channel)
                fallback.details(
                    path = "api/mapProvider/place/details",
                    params = params
                )

            },
            skipFirstAttempt
        )
    }

    suspend fun directions(
        origin: String, destination: String, isAlternative: Boolean, mode: String
    ): RouteResponse {
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["origin"] = origin
        params["destination"] = destination
        params["alternatives"] = isAlternative
        params["mode"] = toTravelMode(mode)

        // Slot 4 is the signing key. When it is null or empty, the primary call is skipped and the
        // backend path is used directly.
        val useBackend = apiKeys[4].isNullOrEmpty()
        return retryIO(
            primary = {
                addSignature(params, "/maps/api/directions/json")
                val client = ApiClientFactory.create(
                    customServer,
                    "https://maps.googleapis.com",
                    fleetId,
                    token,
                    channel
                )

                client.directions("/maps/api/directions/json", params)
            },
            fallback = { fetchDirections(params) },
            useBackend
        )
    }

    suspend fun directionsWithWaypoints(
        origin: String, points: Array<String>, isAlternative: Boolean, mode: String?
    ): RouteResponse {
        // Points [D, A, B] give destination D and waypoints "optimize:true|A|B". A single point
        // gives no waypoints parameter.
        val waypointBuilder = StringBuilder()
        if (points.isNotEmpty()) {
            for (i in 1 until points.size) {
                if (i == 1) {
                    waypointBuilder.append("optimize:true|")
                }
                waypointBuilder.append(points[i])
                if (i != (points.size - 1)) {
                    waypointBuilder.append("|")
                }
            }
        }
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["origin"] = origin
        // Index 0 is always the destination, so an empty points array throws here.
        params["destination"] = points[0]
        params["alternatives"] = isAlternative
        if (waypointBuilder.isNotEmpty()) {
            params["waypoints"] = waypointBuilder.toString()
        }
        params["mode"] = toTravelMode(mode)
        val useBackend = apiKeys[4].isNullOrEmpty()
        return retryIO(
            primary = {
                addSignature(params, "/maps/api/directions/json")
                val client = ApiClientFactory.create(
                    customServer,
                    "https://maps.googleapis.com",
                    fleetId,
                    token,
                    channel
                )
                client.directions("/maps/api/directions/json", params)

            }, fallback = {
                fetchDirections(params)
            }, useBackend
        )
    }

    /**
     * Sends the shared map, with or without a signature, to the backend directions path on server.
     * Both directions methods use it.
     */
    private suspend fun fetchDirections(params: LinkedHashMap<String, Any>): ApiSuccess {
        return ApiClientFactory.create(customServer, server, fleetId, token, channel)
            .directions("/api/mapProvider/directions", params)
    }

    suspend fun reverseGeoCoding(latlng: String): RouteResponse {
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["latlng"] = latlng
        // The primary is the public geocode endpoint with a signature, and the fallback is
        // fetchGeoCoding.
        val useBackend = apiKeys[4].isNullOrEmpty()
        return retryIO(
            primary = {
                addSignature(params, "/maps/api/geocode/json")
                val client = ApiClientFactory.create(
                    customServer,
                    "https://maps.googleapis.com",
                    fleetId,
                    token,
                    channel
                )
                client.geocode("/maps/api/geocode/json", params)
            }, fallback = {
                fetchGeoCoding(params)
            }, useBackend
        )
    }

    private suspend fun fetchGeoCoding(params: LinkedHashMap<String, Any>): RouteSuccess2 {
        return ApiClientFactory.create(customServer, server, fleetId, token, channel)
            .geocode("/api/mapProvider/geoCoding", params)
    }

    suspend fun geocodeDetail(placeId: String, sessionToken: String): RouteResponse {
        val params: LinkedHashMap<String, Any> = LinkedHashMap()
        params["place_id"] = placeId
        // The id is set under both key spellings, and the same map goes to both endpoints.
        params["placeId"] = placeId
        params["sessiontoken"] = sessionToken
        val useBackend = apiKeys[4].isNullOrEmpty()
        return retryIO(
            primary = {
                addSignature(params, "/maps/api/geocode/json")
                val client = ApiClientFactory.create(
                    customServer,
                    "https://maps.googleapis.com",
                    fleetId,
                    token,
                    channel
                )
                client.details("/maps/api/geocode/json", params)
            }, fallback = {
                fetchGeoCoding(params)
            }, useBackend
        )
    }

    // Adds channel, client id and signature when both the private key and the client id are set
    private fun addSignature(params: LinkedHashMap<String, Any>, path: String) {
        val privateKey = apiKeys[4]
        val apiKey = apiKeys[3]
        // Unless both values are non-empty, nothing is added and the request goes unsigned.
        if (!privateKey.isNullOrEmpty() && !apiKey.isNullOrEmpty()) {
            params["channel"] = channel
            params["client"] = apiKey
            // The signature covers the query as built at this point, channel and client included,
            // in map order. The signature entry is appended afterwards, so it is not part of the
            // signed string.
            val signature = RequestSigner(privateKey).sign(path, buildQuery(params))
            params["signature"] = signature
        }
    }

    /**
     * Convert mode to google travel mode.
     *
     * @param mode string the route mode.
     */
    private fun toTravelMode(mode: String?): String {
        // Any other mode, in any letter case, and null all map to driving.
        return if ("cycling".equals(mode, ignoreCase = true)) "bicycling" else "driving"
    }

    private fun mapError(error: Throwable): RouteResponse {
        if (error is HttpException) {
            val response = error.response()
            // A 401 becomes code 1 with an empty message.
            if (response?.code() == 401) {
                return ApiError2(1, "")
            }
            // Other HTTP statuses become code 2 with "status;1", for example "404;1". A missing
            // response gives "null;1".
            val deviceMessage = String.format("%s;%s", response?.code(), "1")
            return ApiError2(2, deviceMessage)
        }
        // Any throwable that is not an HttpException becomes code 3 with an empty message.
        return ApiError2(3, "")
    }

    /**
     * Runs [primary] unless [useBackend] is set and falls back to [fallback]
     * when it fails or its status is not OK.
     */
    private suspend fun retryIO(
        primary: suspend () -> RouteResponse,
        fallback: suspend () -> RouteResponse,
        useBackend: Boolean
    ): RouteResponse {

        // A throwable or a non-OK status from the primary is dropped, and control falls through to
        // the fallback.
        if (!useBackend) {
            try {
                val routeResponse = primary.invoke()
                if ("OK" == routeResponse.status) {
                    return routeResponse
                }
            } catch (ignored: Throwable) {
            }
        }


        var e: Throwable
        try {
            val routeResponse = fallback.invoke()
            if ("OK" == routeResponse.status) {
                return routeResponse
            }
            // A status missing from ErrorCodes maps to 2007, giving the message "2007;1".
            val code = ErrorCodes.codes()[routeResponse.status]
            val message = String.format(
                "%s;%s",
                code ?: 2007,
                "1",
            )
            return ApiError2(2, message)
        } catch (ignored: Throwable) {
            // Only exceptions from the fallback reach mapError. Those from the primary were
            // already dropped.
            e = ignored
        }
        return mapError(e)
    }
}
