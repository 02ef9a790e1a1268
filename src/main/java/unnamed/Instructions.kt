/*
 * Declares a serializable text content with an optional list of image strings.
 */
package unnamed

import java.io.Serializable

class Instructions : Serializable {
    var content: String? = null
    var images: ArrayList<String>? = null
}
