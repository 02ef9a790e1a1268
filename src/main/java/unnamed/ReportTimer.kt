package unnamed

import android.os.CountDownTimer
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.report_frag.*

// After a report load the reload button stays off for [millis]; this turns it back on
class ReportTimer(millis: Long, private val fragment: ReportFragment) : CountDownTimer(millis, millis) {
    // The interval equals the duration, so ticks do nothing; only onFinish acts.
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        // The view may be gone when the timer ends, and imgReload cannot be reached then.
        if (fragment.view == null) return
        fragment.imgReload.apply {
            isClickable = true
            isEnabled = true
            setImageResource(R.drawable.ic_reload)
        }
    }
}
