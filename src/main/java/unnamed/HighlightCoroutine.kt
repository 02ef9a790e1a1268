package unnamed

import android.view.View
import kotlinx.coroutines.CoroutineScope

// A row that just arrived flashes once, then is no longer highlighted
class HighlightCoroutine(private val view: View, private val book: Book) : suspend CoroutineScope.() -> Unit {
    /**
     * Touches the view, so it must run on the main thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        view.animateLightBackground()
        // Cleared after the flash so a rebind does not flash again.
        book.isHighLight = false
    }
}

suspend fun View.animateLightBackground() {
    // ARGB with alpha 0x33, about 20% opaque. The 0 below is fully transparent.
    setBackgroundColor(0x33FFD54F)
    kotlinx.coroutines.delay(1500)
    setBackgroundColor(0)
}
