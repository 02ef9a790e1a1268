/*
 * Starts the real application under Robolectric and checks that it built its lifecycle tracker and
 * registered a notification channel under a fixed id.
 */
package com.ralvalix.driver

import android.app.NotificationManager
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {
    @Test
    fun realApplicationStartsWithItsDaggerGraph() {
        // The cast fails unless Robolectric created the app's own application class.
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        assertNotNull(app.lifecycleTracker)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("8959869"))
    }
}
