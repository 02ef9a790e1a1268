package unnamed

import java.io.Serializable

/**
 * Every field is optional. Only name is used for sorting, by SupportMethodComparator.
 */
class SupportMethod : Serializable {
    var name: String? = null
    var logo: String? = null
    var parameter: String? = null
}
