package unnamed

// The driver's past shifts, latest first
class ShiftHistory {
    var list: List<Item>? = null

    class Item {
        var startTime: String? = null
        var endTime: String? = null

        /**
         * Example: a shift with no end shows as "08:00 – ".
         */
        override fun toString() = "$startTime – ${endTime ?: ""}"
    }
}
