package unnamed

class RatingResponse {
    var success: Boolean? = null
}
