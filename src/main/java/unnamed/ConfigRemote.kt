/*
 * The domain field is itself a ConfigRemote, so configs can nest; reset defaults to false.
 */
package unnamed

class ConfigRemote {
    var reset: Boolean = false
    var domain: ConfigRemote? = null
}
