package unnamed

import android.app.Activity
import com.ydrive.driver.R

// Tells the driver why the payment service refused the card
class PaymentResultCallback(private val activity: Activity) : (String?) -> Unit {
    /**
     * A null message falls back to the generic error_415 text.
     */
    override fun invoke(message: String?) = activity.showToast(message ?: activity.getString(R.string.error_415), true)
}
