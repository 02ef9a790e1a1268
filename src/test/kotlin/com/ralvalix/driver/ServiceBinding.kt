package com.ralvalix.driver

import android.content.ComponentName
import android.content.Intent
import com.ralvalix.driver.data.source.QUpService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Robolectric answers bindService with a null name and binder unless told which service binds: hand it QUpService's own
fun bindQUpService() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, QUpService::class.java), Robolectric.setupService(QUpService::class.java).onBind(Intent()))
}
