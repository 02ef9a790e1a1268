package unnamed

import java.io.Serializable

// Result of joining a queue; also the `force_enter_queue` push
class JoinQueueResult : Serializable {
    var id: String? = null
    var returnCode = 0
    var queueInfo: QueueInfo? = null
    var position: String? = null
    var showToast = false
}
