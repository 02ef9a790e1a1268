package unnamed

// A call the server refused with an error code in its answer (e.g. "PhoneAlreadyExists", "OverLapTrip"), and its detail text
class ApiError(val code: String?, val details: String? = null) : Exception(code)
