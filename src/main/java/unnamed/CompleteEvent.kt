package unnamed

// Push/socket `complete`: the operator completed a booking; carries the receipt
class CompleteEvent {
    var id: String? = null
    var info: Info? = null

    class Info {
        /**
         * The receipt may be null.
         */
        var ticket: Receipt? = null
        var onShift: Boolean? = null
    }
}
