package unnamed

// Push/socket `incident`: the operator ended a booking with an incident
class IncidentEvent {
    var id: String? = null
    var info: Info? = null

    class Info {
        var bookId: String = ""
    }
}
