package com.ralvalix.driver.ui.emergency

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.emergency.add.EmergencyAddActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// More -> emergency: emergency contacts are kept by the server; the add screen offers "save" only for a complete contact
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class EmergencyActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    /**
     * Returns only after the country code view shows text, so every test starts from a loaded add
     * screen.
     */
    private fun addScreen(): EmergencyAddActivity {
        val list = more.openFromMore(R.id.tvEmergency, EmergencyActivity::class.java)
        list.findViewById<View>(R.id.btnAddContact).performClick()
        val add = more.open(EmergencyAddActivity::class.java, more.started(list, EmergencyAddActivity::class.java))
        await { add.findViewById<TextView>(R.id.tvCountryCode).text.toString().ifEmpty { null } }
        return add
    }

    /**
     * Sets both fields and taps save without waiting, so callers wait on the outcome themselves.
     */
    private fun save(add: EmergencyAddActivity, name: String, phone: String) {
        add.findViewById<EditText>(R.id.edtContactName).setText(name)
        add.findViewById<EditText>(R.id.edtPhoneNumber).setText(phone)
        tapAction(add, R.id.actionSave)
    }

    @Test
    fun newContactIsSavedOnTheServerAndListed() {
        val add = addScreen()
        save(add, "Jo Rivera", "4155550199")
        assertEquals(true, await { add.isFinishing.takeIf { it } })
        val saved = more.state.more["contacts"][0]
        assertEquals("Jo Rivera", saved["name"].asText())
        // Only digits are compared, so the stored formatting does not matter: the ten typed digits
        // must come back with a leading 1, eleven digits in all.
        assertEquals("14155550199", saved["phone"]["full"].asText().filter(Char::isDigit))
        // A new list screen is opened after the add screen finishes, and it must show the one
        // saved contact.
        val list = more.openFromMore(R.id.tvEmergency, EmergencyActivity::class.java).findViewById<RecyclerView>(R.id.rvContacts)
        assertEquals(1, await { list.adapter?.itemCount?.takeIf { it > 0 } })
    }

    @Test
    fun saveStaysHiddenUntilNameAndPhoneAreGiven() {
        val add = addScreen()
        val save = add.getToolbar()!!.menu.findItem(R.id.actionSave)
        assertFalse(save.isVisible)
        add.findViewById<EditText>(R.id.edtContactName).setText("Jo Rivera")
        assertFalse(save.isVisible)
        add.findViewById<EditText>(R.id.edtPhoneNumber).setText("4155550199")
        assertTrue(save.isVisible)
        // A name of only spaces counts as missing, so the save action hides again.
        add.findViewById<EditText>(R.id.edtContactName).setText("  ")
        assertFalse(save.isVisible)
    }

    @Test
    fun phoneTheServerAlreadyHasIsRefusedWithItsMessage() {
        save(addScreen(), "Jo Rivera", "4155550199")
        await { more.state.more["contacts"].size().takeIf { it > 0 } }
        val again = addScreen()
        save(again, "Jo again", "4155550199")
        assertNotNull(await { shownMessage(again.getString(R.string.error_contact_exist)) })
        // The server still holds one contact, and the add screen stays open with the error.
        assertEquals(1, more.state.more["contacts"].size())
        assertFalse(again.isFinishing)
    }
}
