package com.ralvalix.driver.ui.main.more.profile

import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DoAnyThingResponse
import unnamed.LocalDataRepository
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J9 (More -> profile): log out tells the server, opens sign-in and stops the driver service
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ProfileActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun logOutOpensSignInAndStopsTheService() {
        more.state.online = true
        val profile = more.openFromMore(R.id.ctlProfile, ProfileActivity::class.java)
        shadowOf(profile).clickMenuItem(R.id.actionLogOut)
        assertEquals("logout", (more.started(profile, SignInActivity::class.java).getSerializableExtra("msg") as DoAnyThingResponse?)?.code)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val stop = generateSequence { app.nextStartedService }.firstOrNull { it.getBooleanExtra("stopSelf", false) }
        assertEquals(QUpService::class.java.name, stop?.component?.className)
        assertEquals(false, more.state.online)
        assertEquals(null, LocalDataRepository(profile).getUserId())
    }
}
