package com.ralvalix.driver.ui.bookings

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.click
import com.ralvalix.driver.openPayment
import com.ralvalix.driver.ui.signature.SignatureActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

// after completeResult the summary shows the amount paid and the passenger, rates the passenger (a low rating needs a reason) and sends the customer's signature
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripSummaryJobTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun lowRatingNeedsAReasonAndTheSignatureReachesTheServer() {
        // B1002 paid in cash on the payment screen; completing it opens the summary
        val payment = openPayment(backend)
        click(payment.findViewById(R.id.tvPaymentCompleted))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val summary = await { shadowOf(payment).nextStartedActivity?.takeIf { it.hasExtra("completeModel") } }!!
        // The summary intent is started as BooksActivity. completeModel makes it show the receipt.
        val books = Robolectric.buildActivity(BooksActivity::class.java, summary).setup().get()
        // the receipt shows what was paid and to whom: the fare B1002 was paid at, its passenger's name
        assertEquals(listOf("$58.00", "John"), listOf(R.id.tvTotalTop, R.id.tvFullNamePsg).map { books.findViewById<TextView>(it).text.toString() })
        val rating = await { books.findViewById<View>(R.id.ratingView)?.takeIf { it.isShown } }!!
        // Three stars counts as low, so a submit without a comment sends nothing (checked below).
        rating.findViewById<RatingBar>(R.id.rtbDriver).rating = 3f
        rating.findViewById<View>(R.id.btnSubmit).performClick()
        books.findViewById<View>(R.id.tvSignature).performClick()
        val sign = shadowOf(books).nextStartedActivityForResult
        assertEquals(SignatureActivity::class.java.name, sign.intent.component?.className)
        // the customer signs on the pad (a 300x200 PNG, more than the 64 KB a socket.io server takes by default)
        val pad = Robolectric.buildActivity(SignatureActivity::class.java, sign.intent).setup().get()
        val surface = await { pad.findViewById<FrameLayout>(R.id.flPad)?.getChildAt(0) }!!
        // Gives the pad surface its 300x200 size before it is touched.
        surface.layout(0, 0, 300, 200)
        val t = SystemClock.uptimeMillis()
        // One stroke from (10,10) to (120,80), 50 ms apart, so the pad has something to save.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120f, 80f, 0))
        pad.findViewById<View>(R.id.btnDone).performClick()
        val signed = shadowOf(pad).resultIntent
        // The pad's result is handed back to the summary as if the pad had returned it.
        shadowOf(books).receiveResult(sign.intent, Activity.RESULT_OK, signed)
        assertEquals(signed.getStringExtra("base64"), await { backend.state.booking("B1002")!!["signature"]?.asText() })
        // The low rating from the first submit, which had no comment, hasn't reached the server.
        assertNull(backend.state.booking("B1002")!!["driverRating"])
        rating.findViewById<EditText>(R.id.edtComment).setText("Rude to the driver")
        rating.findViewById<View>(R.id.btnSubmit).performClick()
        // With a reason given, the 3-star rating is stored at the server.
        assertEquals(3, await { backend.state.booking("B1002")!!["driverRating"] }?.asInt())
    }
}
