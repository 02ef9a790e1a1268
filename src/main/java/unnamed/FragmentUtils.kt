/*
 * Replaces whatever fragment sits in the container frameId with the given fragment, committing
 * even after state is saved, so that change can be lost on restore.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    @JvmStatic
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) = activity.replaceFragment(fragment, frameId)

    fun replaceFragment(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        manager.beginTransaction().replace(frameId, fragment).commitAllowingStateLoss()
    }
}
