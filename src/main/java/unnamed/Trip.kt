package unnamed

import java.io.Serializable

class Trip : Serializable {
    // Trip progress, named after the status of its bookings (3 picked up next, 4 on board, 5 dropped off)
    enum class BookStatus(val value: Int) { STARTED(3), IN_TRANSIT(4), COMPLETED(5) }
}
