package unnamed

import java.io.Serializable

// A queue notification's answer for MainActivity: 0 no, 1 join, 2 open the request
class QueueAction(val model: QueueJoinModel, val action: Int) : Serializable
