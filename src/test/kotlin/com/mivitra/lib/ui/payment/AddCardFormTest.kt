/*
 * Inflates the real add-card layout under the app theme and wires the number, expiry and CVV
 * fields to one FullTextListener that records each field's index. The number field's brand
 * listener sets the CVV's card type, which is how the CVV length follows the brand. Keys are
 * appended one character at a time, so the fields react as they would to typing. The tests check
 * brand detection, Luhn and length checks, CVV length per brand, and expiry formatting and date
 * bounds.
 */
package com.mivitra.lib.ui.payment

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.ydrive.driver.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import unnamed.CardType
import unnamed.FullTextListener
import java.util.Calendar

/** The card form of "add a payment card" (layout add_card_frag), driven through its real widgets. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class AddCardFormTest {
    private val form = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        .inflate(R.layout.add_card_frag, null)
    private val number: CardEditText = form.findViewById(R.id.edtCardNumber)
    private val expiry: MonthYearEditText = form.findViewById(R.id.edtExpDate)
    private val cvv: CvvEditText = form.findViewById(R.id.edtCVV)
    /**
     * Indices reported by onTextFull, in order: the assertions expect 0 for the number, 1 for the
     * expiry and 2 for the CVV.
     */
    private val full = mutableListOf<Int>()

    init {
        val listener = object : FullTextListener {
            override fun onTextFull(index: Int) { full += index }
        }
        number.configure(listener, CardEditText.CardTypeListener { cvv.setCardType(it) }, "Stripe")
        expiry.setFullTextListener(listener)
        cvv.setFullTextListener(listener)
    }

    private fun type(view: android.widget.EditText, keys: String) = keys.forEach { view.text.append(it) }
    /**
     * clear() returns the Editable, so the keys are typed only after the field is emptied.
     */
    private fun retype(view: android.widget.EditText, keys: String) = view.text.clear().also { type(view, keys) }

    @Test
    fun cardNumberBrandLuhnAndLength() {
        type(number, "4242424242424242")
        assertEquals(CardType.VISA, number.cardType)
        assertTrue(number.isValid)
        assertEquals(listOf(0), full)
        // A 17th digit after a full Visa number is ignored.
        type(number, "4")
        assertEquals("4242424242424242", number.cardNumber)

        // Same length with the last digit changed, so the Luhn check fails.
        retype(number, "4242424242424241")
        assertFalse(number.isValid)
        // Twelve digits are too short for a valid number.
        retype(number, "424242424242")
        assertFalse(number.isValid)

        // Amex numbers have 15 digits, so the 16th digit typed is dropped.
        retype(number, "3782822463100051")
        assertEquals(CardType.AMEX, number.cardType)
        assertEquals("378282246310005", number.cardNumber)
        assertTrue(number.isValid)
        retype(number, "5555555555554444")
        assertEquals(CardType.MASTERCARD, number.cardType)
        assertTrue(number.isValid)
    }

    @Test
    fun securityCodeLengthFollowsTheCardBrand() {
        type(number, "4242424242424242")
        type(cvv, "123")
        assertTrue(cvv.isValid)
        // distinct() lets the same field report full more than once.
        assertEquals(listOf(0, 2), full.distinct())
        type(cvv, "4")
        assertEquals("123", cvv.text.toString())
        // Two digits are too short for a Visa security code.
        cvv.setText("12")
        assertFalse(cvv.isValid)

        // A new brand clears the CVV; Amex needs four digits, so three are invalid and the fourth
        // makes it valid.
        retype(number, "378282246310005")
        assertEquals("", cvv.text.toString())
        type(cvv, "123")
        assertFalse(cvv.isValid)
        type(cvv, "4")
        assertTrue(cvv.isValid)
    }

    @Test
    fun expiryIsFormattedAndMustNotBeInThePast() {
        // Two-digit year three years from now, wrapped modulo 100.
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 3) % 100
        // A single month digit then the year: the field pads the month and inserts the slash,
        // giving 05/YY.
        type(expiry, "5%02d".format(year))
        assertEquals("05/%02d".format(year), expiry.text.toString())
        assertTrue(expiry.isValid)
        // expDate holds the month and the four-digit year, the two-digit year plus 2000.
        assertArrayEquals(intArrayOf(5, 2000 + year), expiry.expDate)
        assertEquals("05/%d".format(2000 + year), expiry.expDateYear)
        assertEquals(listOf(1), full)

        expiry.setText("")
        // Month 13 is out of range.
        type(expiry, "13%02d".format(year))
        assertFalse(expiry.isValid)
        expiry.setText("")
        // (current year + 3) - 4 is last year, so the date lies in the past.
        type(expiry, "01%02d".format(year - 4))
        assertFalse(expiry.isValid)
    }
}
