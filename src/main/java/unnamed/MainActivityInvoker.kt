/*
 * Callback that casts the held activity to MainActivity and calls tab3GoToQueue; any other
 * activity type throws ClassCastException.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.ralvalix.driver.ui.main.MainActivity

class MainActivityInvoker(private val activity: FragmentActivity) : () -> Unit {
    override operator fun invoke() {
        (activity as MainActivity).tab3GoToQueue()
    }
}
