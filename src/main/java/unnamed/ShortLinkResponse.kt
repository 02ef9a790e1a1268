package unnamed

class ShortLinkResponse {
    /**
     * Snake case matches the key in the answer.
     */
    var short_url: String? = null
}
