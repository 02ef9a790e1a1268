/*
 * A queue's id and name, Serializable for passing between screens.
 */
package unnamed

import java.io.Serializable

class QueueInfo : Serializable {
    var queueId: String? = null
    var name: String? = null
}
