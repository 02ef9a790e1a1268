package com.ralvalix.driver.ui.facemask

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.FaceCaptureFragment
import unnamed.LocalDataRepository

// MainActivity.checkFaceMaskRequired -> FaceMaskActivity -> FaceIntroFragment, FaceCaptureFragment -> FaceMaskViewModel: the fleet
// requires the face check, so the main screen sends the driver to the selfie screen; the camera's photo is uploaded, verified, the screen closes
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FaceMaskActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun requiredCheckTakesUploadsAndVerifiesTheSelfie() {
        // Set before signInDriver, so the fleet already requires the check when the main screen
        // comes up.
        backend.state.fleet.with("settings").with("faceMaskAuth").put("enable", true)
        lastFix(37.788, -122.4075)
        val main = signInDriver(backend)
        val start = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == FaceMaskActivity::class.java.name } }!!
        // The recorded geo array holds the longitude at index 0; it must equal the longitude given
        // to lastFix within 1e-6.
        assertEquals(-122.4075, backend.state.driver["faceMaskChecks"][0]["geo"][0].asDouble(), 1e-6)
        val face = Robolectric.buildActivity(FaceMaskActivity::class.java, start).setup().get()
        click(face.findViewById(R.id.btnAction)) // the intro's "take a photo"
        // The capture fragment appears only after the intro's click, so the wait returns its view
        // once it exists.
        click(await { face.supportFragmentManager.fragments.filterIsInstance<FaceCaptureFragment>().firstOrNull()?.view }!!.findViewById(R.id.btnAction))
        val camera = shadowOf(face).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The result carries a 64 by 64 bitmap under the data extra, the way an image-capture
        // activity returns a thumbnail.
        shadowOf(face).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        assertEquals(true, await { face.isFinishing.takeIf { it } })
        assertEquals("faceMask", backend.state.driver["uploads"][0]["name"].asText())
        assertTrue(backend.state.driver.has("faceMaskVerified"))
        assertTrue(LocalDataRepository(face).isFaceMaskVerified(false))
    }
}
