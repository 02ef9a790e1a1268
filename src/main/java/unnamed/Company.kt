/*
 * As a data class, two companies with the same name are equal and hash alike.
 */
package unnamed

import java.io.Serializable

data class Company(val name: String?) : Serializable
