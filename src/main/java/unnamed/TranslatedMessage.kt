/*
 * Serializable holder of a translation result: output text, provider and a nullable sameLanguage
 * flag.
 */
package unnamed

import java.io.Serializable

class TranslatedMessage : Serializable {
    var output: String? = null
    var provider: String? = null
    var sameLanguage: Boolean? = null
}
