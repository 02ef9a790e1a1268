package unnamed

import java.io.Serializable

// A book-off for min minutes (0 = until the driver books in again) started at time (ms)
class BookOffTimer(val min: Int, val time: Long) : Serializable
