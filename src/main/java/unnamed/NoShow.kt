package unnamed

import java.io.Serializable

/**
 * Declares no fields; Serializable, so it can be put in an intent or bundle.
 */
class NoShow : Serializable
