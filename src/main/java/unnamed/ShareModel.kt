package unnamed

import java.io.Serializable

// A share request from a campaign or deep link: the URL, the constants to append (comma separated) and whether to shorten it
class ShareModel(var urlShare: String? = null, var constVar: String? = null, var isShortLink: String? = null) : Serializable
