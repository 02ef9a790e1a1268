/*
 * Empty Serializable type whose instances carry no state of their own.
 */
package unnamed

import java.io.Serializable

class FounderFund : Serializable
