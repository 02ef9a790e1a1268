package unnamed

// One-line text of a booking address for messages and notifications
object AddressFormatter {
    /**
     * A location without an address gives an empty string, never null.
     */
    fun format(location: BookingLocation): String = location.address ?: ""
}
