/*
 * Counts down in one-second ticks and shows the remaining seconds on the yes button's label. When
 * it ends, it re-enables all six buttons, any of which may be null, and restores the plain label.
 */
package unnamed

import android.os.CountDownTimer
import android.widget.Button
import com.ydrive.driver.R
import java.util.concurrent.TimeUnit

internal class ButtonCountDownTimer(
    millisInFuture: Long,
    private val fragment: PaymentFragment,
    private val btnYes: Button?,
    private val btnNo: Button?,
    private val btnPartial: Button?,
    private val btnCash: Button?,
    private val btnReSend: Button?,
    private val btnTopUp: Button?
) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        btnYes?.isEnabled = true
        btnNo?.isEnabled = true
        btnPartial?.isEnabled = true
        btnCash?.isEnabled = true
        btnReSend?.isEnabled = true
        btnTopUp?.isEnabled = true
        btnYes?.setText(R.string.other_methods)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Updates are skipped once the fragment has no activity, because getString needs an
        // attached context.
        if (fragment.activity != null) {
            // toSeconds truncates and the result is padded to two digits. For example, 9500 ms
            // left gives "(09)".
            val time = "(" + String.format(
                "%02d",
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
            ) + ")"
            if (this.btnYes != null) {
                this.btnYes.text = "${fragment.getString(R.string.other_methods)} $time"
            }
        }
    }
}
