package unnamed

// A failed map-provider call: 1 = token rejected (401), 2 = HTTP or Google status error ("code;1"), 3 = no connection
class ApiError2(val code: Int, val error: String?) : RouteResponse()
