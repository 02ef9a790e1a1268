/*
 * Guards a location callback: nothing runs once the activity is finishing, and a null fix also
 * shows a toast after the callback, except on the launcher screen.
 */
package com.ralvalix.driver

import android.location.Location
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ydrive.driver.R
import unnamed.showToastFromResource

class LocationCallback(private val activity: AppActivity2<*>, private val callback: (Location?) -> Unit) : (Location?) -> Unit {
     override operator fun invoke(location: Location?) {
        if (!activity.isFinishing) {
            callback(location)
            if (location == null && activity !is LauncherActivity) {
                showToastFromResource(activity, R.string.location_cannot_determined, true)
            }
        }
    }
}
