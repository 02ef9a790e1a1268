/*
 * Wraps three Stripe SDK steps behind plain callbacks: building an account token for an
 * individual, turning card details into a payment method and confirming a setup intent with it,
 * and reading the setup outcome. confirmCardSetup reports only failures to create the payment
 * method. The confirmation itself, including any bank authentication, comes back through the
 * fragment's activity result, where handleSetupResult must be called to get the final answer.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.SetupIntentResult
import com.stripe.android.StripeIntentResult
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.Stripe
import com.stripe.android.model.AccountParams
import com.stripe.android.model.Address
import com.stripe.android.model.DateOfBirth
import com.stripe.android.model.Token
import java.util.Calendar
import java.util.Date

object FragmentHelper {
    // Stripe account token for the driver as an individual (identity, address and the uploaded identity documents)
    fun submitBankVerification(
        phone: String, email: String, legalDocument1: String?, legalDocument2: String?, legalDoc1Additional: String?,
        legalDoc2Additional: String?, stripe: Stripe, zipcode: String, address: String, city: String, state: String,
        country: String?, firstName: String, lastName: String, dob: Date, onSuccess: (Token) -> Unit, onError: (String?) -> Unit,
    ) {
        // Uses the default time zone, and Calendar months are zero-based, hence the +1: a date on
        // 5 March 1990 gives DateOfBirth(5, 3, 1990).
        val birth = Calendar.getInstance().apply { time = dob }
        // The first Document takes the two main document uploads and the second takes the
        // additional ones, each passed positionally as front then back.
        val individual = AccountParams.BusinessTypeParams.Individual(
            address = Address.Builder().setLine1(address).setCity(city).setState(state).setPostalCode(zipcode).setCountry(country).build(),
            dateOfBirth = DateOfBirth(birth.get(Calendar.DAY_OF_MONTH), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.YEAR)),
            email = email, firstName = firstName, lastName = lastName, phone = phone,
            verification = AccountParams.BusinessTypeParams.Individual.Verification(
                AccountParams.BusinessTypeParams.Individual.Document(legalDocument1, legalDocument2),
                AccountParams.BusinessTypeParams.Individual.Document(legalDoc1Additional, legalDoc2Additional)),
        )
        // The true flag marks the terms of service as accepted; failures reach the caller only as
        // the exception message, which may be null.
        stripe.createAccountToken(AccountParams.create(true, individual), callback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) = onSuccess(result)
            override fun onError(e: Exception) = onError(e.message)
        })
    }

    // Stripe: the card becomes a payment method, then the setup intent of [clientSecret] is confirmed with it (3-D Secure if the bank asks)
    fun confirmCardSetup(fragment: Fragment, stripe: Stripe, cardNumber: String, cvv: String, expDate: IntArray, cardHolder: String, withAddress: Boolean,
                         address: String, postalCode: String, city: String, state: String, country: String, clientSecret: String, onError: (String?) -> Unit) {
        // When withAddress is false the billing details hold only the cardholder name.
        val billing = PaymentMethod.BillingDetails(name = cardHolder, address = if (withAddress)
            Address.Builder().setLine1(address).setPostalCode(postalCode).setCity(city).setState(state).setCountry(country).build() else null)
        // expDate must hold at least two values, month first and year second, e.g. [12, 2027]; a
        // shorter array throws before any Stripe call.
        val card = PaymentMethodCreateParams.Card.Builder().setNumber(cardNumber).setExpiryMonth(expDate[0]).setExpiryYear(expDate[1]).setCvc(cvv).build()
        stripe.createPaymentMethod(PaymentMethodCreateParams.create(card, billing), callback = object : ApiResultCallback<PaymentMethod> {
            // On success nothing is reported to the caller here; confirmation failures arrive
            // later through handleSetupResult, not onError.
            override fun onSuccess(result: PaymentMethod) = stripe.confirmSetupIntent(fragment, ConfirmSetupIntentParams.create(result.id!!, clientSecret))
            override fun onError(e: Exception) = onError(e.message)
        })
    }

    // Stripe's answer to the setup: (0, the payment method id) when it succeeded, else (1, the reason)
    fun handleSetupResult(stripe: Stripe, requestCode: Int, data: Intent?, onResult: (Pair<Int, String?>) -> Unit): Boolean =
        data != null && stripe.onSetupResult(requestCode, data, object : ApiResultCallback<SetupIntentResult> {
            // The Boolean tells the caller whether Stripe claimed the result: null data gives
            // false without asking Stripe, and an unrelated requestCode also yields false with no
            // callback. Any outcome other than SUCCEEDED, such as canceled or failed, maps to 1
            // with a possibly null message.
            override fun onSuccess(result: SetupIntentResult) = onResult(if (result.outcome == StripeIntentResult.Outcome.SUCCEEDED)
                0 to result.intent.paymentMethodId else 1 to result.failureMessage)
            // Exceptions use the same failure code 1 as unsuccessful outcomes, so callers cannot
            // tell them apart by code.
            override fun onError(e: Exception) = onResult(1 to e.message)
        })
}
