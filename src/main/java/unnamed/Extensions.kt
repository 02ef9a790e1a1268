/*
 * Short-named Kotlin extensions that forward to other helpers for view visibility, debounced
 * clicks, text watching and bottom-sheet callbacks.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * gone and hide both call hideView, and visible and show both call showView, so each pair behaves
 * the same.
 */
fun View.gone() = hideView()

fun View.visible() = showView()

fun View.hide() = hideView()

fun View.show() = showView()

fun View.setDebouncedClick(listener: (View) -> Unit) = setSafeOnClickListener(listener)

// Calls [listener] with the new text after each change
fun EditText.afterTextChanged(listener: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    // Only the after-change callback does work; the other two are empty.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    // A null Editable reaches the listener as an empty string.
    override fun afterTextChanged(s: Editable?) = listener(s?.toString() ?: "")
})

fun EditText.addTextChangeListener(listener: (String) -> Unit) = afterTextChanged(listener)

/**
 * onSlide is optional; when it is null, slide events are ignored and only state changes reach the
 * caller.
 */
fun BottomSheetBehavior<*>.setBottomSheetCallbacks(onSlide: ((View, Float) -> Unit)? = null, onStateChanged: (Int) -> Unit) =
    addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) = onStateChanged(newState)
        override fun onSlide(bottomSheet: View, slideOffset: Float) { onSlide?.invoke(bottomSheet, slideOffset) }
    })
