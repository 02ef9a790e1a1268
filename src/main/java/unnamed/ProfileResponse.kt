package unnamed

/**
 * Only the nested Builder holds data; the outer class has no fields.
 */
class ProfileResponse {
    // Posted on the bus once the avatar is changed
    class Builder {
        private var avatar: String? = null

        fun getAvatar() = avatar

        fun setAvatar(avatar: String?) {
            this.avatar = avatar
        }
    }
}
