package unnamed

import java.io.Serializable

// Push/socket `enter_queue`: the driver is near a queue and may join it
class QueueJoinModel : Serializable {
    /**
     * Every field may be null; Serializable so that QueueAction can carry it.
     */
    var id: String? = null
    var queueId: String? = null
    var name: String? = null
}
