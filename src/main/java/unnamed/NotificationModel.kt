package unnamed

import java.io.Serializable

// A bare push/socket event with only its id (activated, completedProfile, incompleteProfile)
class NotificationModel : Serializable {
    /**
     * The only field read from these events; Serializable, so the model can go in an intent.
     */
    var id: String? = null
}
