/*
 * Countdown that ticks each second without action, then on finish re-enables the fragment's reload
 * image and restores its icon.
 */
package unnamed

import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatImageView
import com.ydrive.driver.R

internal class ReloadCountdownTimer(
    millisInFuture: Long,
    private val reportFragment: ReportFragment
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // view is null when the fragment has no view, and then the finish step does nothing.
        val imgReload = reportFragment.view?.findViewById<AppCompatImageView>(R.id.imgReload)
        if (imgReload != null) {
            imgReload.isClickable = true
            imgReload.isEnabled = true
            imgReload.setImageResource(R.drawable.ic_reload)
        }
    }
}
