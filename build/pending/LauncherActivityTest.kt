package com.ralvalix.driver.ui.launcher

import android.os.Looper
import com.ralvalix.driver.ui.server.ServerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @Test
    fun newInstallWithoutServerOpensTheServerScreen() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ServerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
