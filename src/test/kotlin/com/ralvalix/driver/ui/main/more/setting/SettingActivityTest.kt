/*
 * Opens the settings screen, and the screens it leads to, through MoreStandIn, which is stopped
 * after each test. Each choice is checked where it lands. The switches and ringtone are read from
 * the settings view model, dark mode from AppCompatDelegate's default night mode, the ringtone and
 * plate screens from their activity results, and dispatch associates from the server state. Child
 * screens are built from the intent the settings screen started, so each click must come before
 * more.started is called.
 */
package com.ralvalix.driver.ui.main.more.setting

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.ui.main.more.setting.dispatch.SettingDispatchActivity
import com.ralvalix.driver.ui.main.more.setting.license_plate.LicensePlateActivity
import com.ralvalix.driver.ui.main.more.setting.ringtone.RingtoneActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// More -> settings: the settings screen (its notification switch, dark mode) and the screens it opens (ringtone, dispatch associates); the licence plate
// screen opens after sign-in (its settings entry shows only when the fleet info row says licensePlate)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    // the notification switch shows and keeps its choice; dark mode is on from the app's start (the stored choice's default)
    // and the app is dark; turned off, the app is light
    @Test
    fun darkModeAndThePickedRingtoneAreKept() {
        val settings = more.openFromMore(R.id.imgSetting, SettingActivity::class.java)
        val notify = settings.findViewById<SwitchCompat>(R.id.scNotify) // shown for the driver's smsMarketing and the fleet's local notifications
        assertEquals(View.VISIBLE, notify.visibility)
        // Flipping whatever value the switch starts with makes the check hold for either default.
        notify.isChecked = !notify.isChecked
        assertEquals(notify.isChecked, settings.viewModel!!.isNotifyEnabled())
        settings.findViewById<View>(R.id.tvRingtone).performClick()
        val ringtone = more.open(RingtoneActivity::class.java, more.started(settings, RingtoneActivity::class.java))
        // Item position 2 is stored as ringtone 3, both in the view model and in the result
        // intent's ringtone extra.
        shadowOf(ringtone.findViewById<ListView>(R.id.lvItems)).performItemClick(2)
        assertEquals(3, settings.viewModel!!.getRingtone())
        assertEquals(3, shadowOf(ringtone).resultIntent.getIntExtra("ringtone", 0))
        val darkMode = settings.findViewById<SwitchCompat>(R.id.scDarkMode)
        assertTrue(darkMode.isChecked)
        // Masks the night bits out of uiMode to confirm the activity's configuration is dark, not
        // only that the switch is on.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        darkMode.isChecked = false
        assertFalse(settings.viewModel!!.isDarkModeEnabled())
        // Turning the switch off changes the app-wide default night mode, not only this screen.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun pickedPlateBecomesTheVehicle() {
        // The plate screen is opened straight from an intent on the More tab rather than through a
        // settings entry.
        val screen = more.open(LicensePlateActivity::class.java, Intent(more.moreTab(), LicensePlateActivity::class.java))
        val plates = screen.findViewById<RecyclerView>(R.id.rvPlates)
        assertEquals(1, await { plates.adapter?.itemCount?.takeIf { it > 0 } })
        // A RecyclerView binds no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null.
        plates.measure(0, 0)
        plates.layout(0, 0, 1000, 1000)
        plates.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.btnSavePlate).performClick()
        assertEquals(Activity.RESULT_OK, await { shadowOf(screen).resultCode.takeIf { it == Activity.RESULT_OK } })
    }

    @Test
    fun checkedAssociatesAreSaved() {
        val settings = more.openFromMore(R.id.imgSetting, SettingActivity::class.java)
        settings.findViewById<View>(R.id.tv_dispatch_associate).performClick()
        val screen = more.open(SettingDispatchActivity::class.java, more.started(settings, SettingDispatchActivity::class.java))
        val list = screen.findViewById<ListView>(R.id.lvItems)
        await { list.adapter?.count?.takeIf { it > 0 } }
        // Unchecks the first associate and checks the second, so the saved list must read false,
        // then true, in that order.
        list.setItemChecked(0, false)
        list.setItemChecked(1, true)
        screen.findViewById<View>(R.id.btnSave).performClick()
        // The server state is read only after the screen is finishing, which marks the save as
        // done.
        assertEquals(true, await { screen.isFinishing.takeIf { it } })
        assertEquals(listOf(false, true), more.state.associates.map { it["selected"].asBoolean() })
    }
}
