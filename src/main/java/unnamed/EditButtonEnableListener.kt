package unnamed

import android.view.View

/**
 * Enables the edit view only for numeric text. When the limit is active, the value must also be at
 * most limitValue; for example, "5" with a limit of 3 disables it. Blank or non-numeric text
 * always disables it.
 */
class EditButtonEnableListener(
    private val btnEdit: View,
    private val limitActive: Boolean,
    private val limitValue: Double
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        btnEdit.isEnabled = it.toDoubleOrNull()?.let { value -> !limitActive || value <= limitValue } == true
    }
}
