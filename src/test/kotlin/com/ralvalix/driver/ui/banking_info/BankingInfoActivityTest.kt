/*
 * Runs the banking screen against MoreStandIn, which opens it from More and keeps the server state
 * the assertions read. The test types every field through type, answers both document pickers with
 * a generated image, picks the beneficiary radio, and saves. It then reopens the screen with the
 * same intent and compares each field's label and shown text with shown. That save, reopen and
 * check cycle runs twice, so a changed value and a changed ownership choice must both reach the
 * server and both come back.
 */
package com.ralvalix.driver.ui.banking_info

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import com.google.android.material.textfield.TextInputLayout
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.tapAction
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
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

// More -> Banking (shown as the fleet's banking setting says, which lets the driver edit it): the bank account typed in
// is saved at the server for payouts, with the driver's e-mail and phone as the profile has them; "not my own account" asks for the
// beneficiary, "my own account" doesn't and is saved as the owner's; reopened, each value shows in its labelled field (the account
// number and SSN masked) and the radio as saved; Edit, then a change, enables Save, and an emptied required field disables it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BankingInfoActivityTest {
    private val more = MoreStandIn()
    /**
     * Parallel to labels and to every value list by index: fields[3] is the account number, whose
     * label is labels[3].
     */
    private val fields = listOf(R.id.edtBankName, R.id.edtBranchName, R.id.edtAccName, R.id.edtAccNumber, R.id.edtSSN, R.id.edtBirthDate,
        R.id.edtAddress, R.id.edtCity, R.id.edtState, R.id.edtZipCode)
    /**
     * Each label must equal the field's hint exactly, including the " *" of required fields and
     * the spacing as written.
     */
    private val labels = listOf("Bank name", "Routing/transit/branch number  *", "Name on account *", "Account number *", "SSN/NI *",
        "Date of birth *", "Address *", "City *", "State *", "Postal code *")

    @After
    fun stop() = more.stop()

    /**
     * zip stops at the shorter list, so passing fewer values leaves the later fields untouched.
     */
    private fun type(screen: Activity, values: List<String>) = fields.zip(values).forEach { (id, v) -> screen.findViewById<EditText>(id).setText(v) }

    /** Each field's label (its TextInputLayout's hint) and text. */
    private fun shown(screen: Activity) = fields.map { id -> screen.findViewById<EditText>(id).let { (it.parent.parent as? TextInputLayout)?.hint?.toString() to it.text.toString() } }

    /**
     * The click must start an activity for result; its intent is answered with RESULT_OK and the
     * file URI of a 4x4 PNG written to the cache, standing in for a picked photo.
     */
    private fun pickDocument(screen: Activity, upload: Int) {
        click(screen.findViewById(upload))
        val picked = File(screen.cacheDir, "id.png").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    }

    /**
     * ifEmpty returns null while the account number is blank, so await keeps polling until the
     * saved info has loaded into the new screen.
     */
    private fun reopen(screen: Activity) = more.open(BankingInfoActivity::class.java, screen.intent)
        .also { s -> await { s.findViewById<EditText>(R.id.edtAccNumber).text.ifEmpty { null } } }

    @Test
    fun bankAccountIsSavedAtTheServer() {
        val screen = more.openFromMore(R.id.tvBanking, BankingInfoActivity::class.java)
        val save = screen.getToolbar()!!.menu.findItem(R.id.actionSave)
        // The branch list fills asynchronously; the first entry it offers becomes the typed value,
        // so the field holds a choice the list accepts.
        val bank = await { screen.findViewById<AutoCompleteTextView>(R.id.edtBranchName).adapter?.takeIf { it.count > 0 } }!!.getItem(0).toString()
        type(screen, listOf("Chase Bank", bank, "Alex Rivera", "000123456789", "123456789", "01/15/1990", "1 Market St", "San Francisco", "CA", "94105"))
        pickDocument(screen, R.id.imvDocumentUpload)
        pickDocument(screen, R.id.imvDocumentUploadBack)
        val beneficiary = screen.findViewById<View>(R.id.tl_id_ic)
        screen.findViewById<RadioButton>(R.id.rbNo).performClick()
        assertEquals(View.VISIBLE, beneficiary.visibility)
        // Every field is typed and both documents are picked, yet Save stays disabled until the
        // beneficiary ID is filled in.
        assertFalse(save.isEnabled)
        screen.findViewById<EditText>(R.id.edt_id_ic).setText("B7654321")
        assertTrue(save.isEnabled)
        tapAction(screen, R.id.actionSave)
        val saved = await { more.state.driver["bankInfo"] }!!
        assertEquals("000123456789", saved["bankNumber"].asText())
        // Neither the e-mail nor the phone was typed on this screen.
        assertEquals("alex.rivera@example.com", saved["email"].asText())
        assertEquals("+14155550142", saved["phone"].asText())
        assertEquals(false, saved["isBankAccountOwner"].asBoolean())

        val reopened = reopen(screen)
        // The account number shows as "*" and its last four digits ("000123456789" becomes
        // "*6789"), while the nine-digit SSN shows as twelve asterisks, so the mask's length does
        // not follow the SSN's.
        assertEquals(labels.zip(listOf("Chase Bank", bank, "Alex Rivera", "*6789", "************", "01/15/1990", "1 Market St", "San Francisco", "CA", "94105")),
            shown(reopened))
        assertTrue(reopened.findViewById<RadioButton>(R.id.rbNo).isChecked)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.tl_id_ic).visibility)
        val menu = reopened.getToolbar()!!.menu
        // Fields are only editable after Edit; one changed name enables Save and emptying City, a
        // required field, disables it again.
        tapAction(reopened, R.id.actionEdit)
        reopened.findViewById<EditText>(R.id.edtAccName).setText("Alex J Rivera")
        assertTrue(menu.findItem(R.id.actionSave).isEnabled)
        reopened.findViewById<EditText>(R.id.edtCity).setText("")
        assertFalse(menu.findItem(R.id.actionSave).isEnabled)
        // Retyping all ten values refills City, so Save can be enabled again once the radio
        // changes.
        type(reopened, listOf("Chase NA", bank, "Alex J Rivera", "000987654321", "987654321", "02/20/1991", "2 Mission St", "Oakland", "NV", "94607"))
        reopened.findViewById<RadioButton>(R.id.rbYes).performClick()
        assertTrue(menu.findItem(R.id.actionSave).isEnabled)
        tapAction(reopened, R.id.actionSave)
        // Waiting for the new account number avoids reading the first save, which had
        // isBankAccountOwner false.
        assertEquals(true, await { more.state.driver["bankInfo"].takeIf { it["bankNumber"].asText() == "000987654321" } }!!["isBankAccountOwner"].asBoolean())

        val again = reopen(reopened)
        assertEquals(labels.zip(listOf("Chase NA", bank, "Alex J Rivera", "*4321", "************", "02/20/1991", "2 Mission St", "Oakland", "NV", "94607")),
            shown(again))
        assertTrue(again.findViewById<RadioButton>(R.id.rbYes).isChecked)
        // With "my own account" chosen, the beneficiary field is gone after reopening, not just
        // empty.
        assertEquals(View.GONE, again.findViewById<View>(R.id.tl_id_ic).visibility)
    }
}
