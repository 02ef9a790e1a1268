/*
 * confirmPayment must come first; the fragment then passes its activity result to
 * handleActivityResult, which reports the outcome through onResult.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.StripeIntentResult
import com.stripe.android.model.ConfirmPaymentIntentParams

// Confirms a Stripe payment intent from a fragment, then reads Stripe's answer: (0, null) paid, else (1, the reason)
object PaymentFragmentHelper {
    fun confirmPayment(fragment: Fragment, stripe: Stripe, clientSecret: String) =
        stripe.confirmPayment(fragment, ConfirmPaymentIntentParams.create(clientSecret))

    /**
     * Returns false without calling onResult when data is null or Stripe doesn't claim
     * requestCode, so the caller can handle other results.
     */
    fun handleActivityResult(stripe: Stripe, requestCode: Int, data: Intent?, onResult: (Pair<Int, String?>) -> Unit): Boolean =
        data != null && stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            // Canceled and other non-SUCCEEDED outcomes count as 1, with a reason that may be
            // null.
            override fun onSuccess(result: PaymentIntentResult) =
                onResult(if (result.outcome == StripeIntentResult.Outcome.SUCCEEDED) 0 to null else 1 to result.failureMessage)

            override fun onError(e: Exception) = onResult(1 to e.message)
        })
}
