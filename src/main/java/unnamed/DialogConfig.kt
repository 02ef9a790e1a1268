/*
 * Holds a dialog's title resource, yes and no button text and colours, image and transient flag,
 * each defaulted.
 */
package unnamed

data class DialogConfig(
    val titleRes: Int = 0,
    val yesText: Any? = null,
    val yesBgColor: String? = null,
    val yesTextColor: String? = null,
    val noText: Any? = null,
    val noBgColor: String? = null,
    val noTextColor: String? = null,
    val imageUrl: String? = null,
    val isTransient: Boolean = false,
)
