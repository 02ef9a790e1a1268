/*
 * Click handler that raises the shared count by one and hands the new value to the fragment; the
 * reference must not hold null.
 */
package unnamed

import android.view.View
import java.util.concurrent.atomic.AtomicReference

class IncrementNumberClickListener(
    private val numberRef: AtomicReference<Double?>,
    private val fragment: PreferredCreateRouteFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val number = numberRef.get()!! + 1.0
        numberRef.set(number)
        fragment.applySeatCount(number)
    }
}
