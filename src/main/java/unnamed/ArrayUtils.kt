/*
 * Java-callable static wrapper over Kotlin's Array.contains, which compares by equals.
 */
package unnamed

object ArrayUtils {
    @JvmStatic
    fun <T> contains(array: Array<T>, value: T): Boolean = array.contains(value)
}
