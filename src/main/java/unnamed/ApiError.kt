package unnamed

// A call the server refused with an error code in its answer (e.g. "PhoneAlreadyExists", "OverLapTrip")
class ApiError(val code: String?) : Exception(code)
