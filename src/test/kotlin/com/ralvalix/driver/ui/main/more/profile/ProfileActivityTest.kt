/*
 * Tests the profile screen reached from the More tab through MoreStandIn, which serves the server
 * state and is stopped after each test. The logout test follows every effect: the sign-in screen
 * opens with a logout message, QUpService gets a stop request, the server's online flag is cleared
 * and no user id remains stored. The avatar test walks the picker dialog, the library result,
 * CropActivity and the upload. It checks the cropped size, the stored image and the saved path.
 */
package com.ralvalix.driver.ui.main.more.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.click
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import unnamed.DoAnyThingResponse
import unnamed.LocalDataRepository
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// More -> profile: log out tells the server, opens sign-in and stops the driver service
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ProfileActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun logOutOpensSignInAndStopsTheService() {
        // Starting online lets the later check show that logging out turned the flag off.
        more.state.online = true
        val profile = more.openFromMore(R.id.ctlProfile, ProfileActivity::class.java)
        tapAction(profile, R.id.actionLogOut)
        assertEquals("logout", (more.started(profile, SignInActivity::class.java).getSerializableExtra("msg") as DoAnyThingResponse?)?.code)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the started services until one carries stopSelf=true. Earlier service starts are
        // skipped, and a null ends the sequence.
        val stop = generateSequence { app.nextStartedService }.firstOrNull { it.getBooleanExtra("stopSelf", false) }
        assertEquals(QUpService::class.java.name, stop?.component?.className)
        assertEquals(false, more.state.online)
        // A null user id shows that the local sign-in data was cleared.
        assertEquals(null, LocalDataRepository(profile).getUserId())
    }

    // More -> profile -> avatar -> library -> crop: the picked picture, cropped to its centred square, is uploaded and the server's path kept
    @Test
    fun pickedAvatarIsCroppedUploadedAndSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = more.openFromMore(R.id.ctlProfile, ProfileActivity::class.java)
        click(profile.findViewById(R.id.imgAvatar))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnLibrary).performClick()
        // A 6×4 image is not square, so a 4×4 crop shows that the shorter side set the square.
        val picked = File(profile.cacheDir, "picked.png").also { ImageIO.write(BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Feeds the library picker's result back as the picked file's URI. The crop request is
        // read only afterwards, since it starts in response to this result.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(profile).nextStartedActivityForResult.intent
        val cropped = shadowOf(Robolectric.buildActivity(CropActivity::class.java, crop).setup().get())
        // The crop's output file URI comes in the data extra. 4 to 4 is min(6, 4) on each side.
        assertEquals(4 to 4, ImageIO.read(File(cropped.resultIntent.getParcelableExtra<Uri>("data")!!.path!!)).let { it.width to it.height })
        shadowOf(profile).receiveResult(crop, cropped.resultCode, cropped.resultIntent)
        // Waits for the server to record an avatar path; the elvis fails the test if none arrives.
        val path = await { more.state.driver["avatar"]?.asText() } ?: error("no avatar uploaded")
        // Reading the image back from the server's images route shows the upload stored a readable
        // picture.
        assertNotNull(ImageIO.read(URL(more.backend.url + "/images/" + path)))
        // The saved avatar may carry a query suffix, so only the part before ? is compared with
        // the server path.
        assertEquals(path, await { LocalDataRepository(profile).getUserInfo()?.avatar?.substringBefore("?")?.takeIf { it == path } })
    }
}
