/*
 * Forwards fragment placement to the activity's addFragment and replaceFragment extensions;
 * showFragment and setFragment both call replaceFragment, so they behave the same.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object ActivityUtils {
    fun addFragmentToActivity(activity: FragmentActivity, fragment: Fragment, frameId: Int) = activity.addFragment(fragment, frameId)

    fun showFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) = activity.replaceFragment(fragment, frameId)

    fun setFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) = activity.replaceFragment(fragment, frameId)
}
