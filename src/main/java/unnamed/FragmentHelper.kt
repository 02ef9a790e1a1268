package unnamed

import com.stripe.android.ApiResultCallback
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
        val birth = Calendar.getInstance().apply { time = dob }
        val individual = AccountParams.BusinessTypeParams.Individual(
            address = Address.Builder().setLine1(address).setCity(city).setState(state).setPostalCode(zipcode).setCountry(country).build(),
            dateOfBirth = DateOfBirth(birth.get(Calendar.DAY_OF_MONTH), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.YEAR)),
            email = email, firstName = firstName, lastName = lastName, phone = phone,
            verification = AccountParams.BusinessTypeParams.Individual.Verification(
                AccountParams.BusinessTypeParams.Individual.Document(legalDocument1, legalDocument2),
                AccountParams.BusinessTypeParams.Individual.Document(legalDoc1Additional, legalDoc2Additional)),
        )
        stripe.createAccountToken(AccountParams.create(true, individual), callback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) = onSuccess(result)
            override fun onError(e: Exception) = onError(e.message)
        })
    }
}
