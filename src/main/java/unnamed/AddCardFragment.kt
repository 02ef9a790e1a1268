/*
 * Collects card details in a form, enables the save action only while the fields pass validation,
 * and sends the card to be added through the view model. On save, submitCard builds a JSON body
 * from the fields. For the Stripe gateway, which is the default when no payment method is known,
 * it first needs a publishable key and a client secret: it requests the secret, runs again when
 * the token LiveData delivers it, confirms the card setup, and submits the body with the resulting
 * id in onActivityResult. Other gateways submit the body directly. An add-card response either
 * opens a third-party page (request code 102), whose returned URL runs submitCard again as
 * data3ds, or returns the parsed CreditCard to the host activity under "cardAdded".
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.google.gson.Gson
import com.ralvalix.driver.ui.card.AddCardActivity
import com.ralvalix.driver.ui.third_party.ThirdPartyActivity
import com.mivitra.lib.ui.payment.CardEditText
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.ydrive.driver.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.add_card_frag.*
import org.json.JSONObject

class AddCardFragment @Inject constructor() : BaseFragment<AddCardViewModel>(), CardEditText.CardTypeListener,
    FullTextListener {

    /**
     * When its gateway is non-null, it overrides the view model's payment method and supplies the
     * zone id and the Stripe key.
     */
    @Inject
    @JvmField
    var gatewayConfig: CardRequest? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * Set from the payment method in onViewCreated; it controls whether the address block is
     * shown, sent in the body and required by updateSaveButton.
     */
    private var zipCodeRequired = false
    private var saveMenuItem: MenuItem? = null
    /**
     * Set to true only in setupHints, and only for the jetpay gateway.
     */
    private var stateRequired = false
    private var nameRequired = false
    private var emailRequired = false
    private var gatewayDetails: PaymentConfig? = null
    private var stripe: Stripe? = null
    /**
     * Stripe setup secret; it is cleared on every save tap and filled by onTokenReceived, so each
     * save fetches a fresh one.
     */
    private var clientSecret: String? = null
    /**
     * Holds the submitted body across the Stripe confirmation so that onActivityResult can add the
     * sca and token fields before resubmitting.
     */
    private var requestBody: JSONObject? = null
    /**
     * When non-empty and email is required, updateEmailField prefills the email field with it and
     * locks it.
     */
    private var savedEmail: String? = ""
    private var zoneId = ""
    /**
     * Email from the last submit, passed to onCardAdded once the card is accepted.
     */
    private var email = ""
    override val layoutId: Int = R.layout.add_card_frag

    /**
     * Moves focus on when a field is full: index 0 goes to expiry and 1 goes to CVV. Any other
     * index goes to email if it is required and editable, otherwise to address if zip is required.
     * For example, index 2 with a prefilled (disabled) email and zip required lands on address.
     */
    override fun onTextFull(index: Int) {
        if (index == 0) {
            edtExpDate.requestFocus()
        } else if (index == 1) {
            edtCVV.requestFocus()
        } else if (emailRequired && edtEmail.isEnabled) {
            edtEmail.requestFocus()
        } else if (zipCodeRequired) {
            edtAddress.requestFocus()
        }
    }

    /**
     * Reads the view model's payment method, not the paymentMethod field, which may come from
     * gatewayConfig; the gateway name falls back to "Stripe".
     */
    private fun setupCardFields() {
        val model = viewModel!!
        val method = model.paymentMethod
        val gateway = if (method != null) method.gateway else "Stripe"
        edtCardNumber.configure(this, this, gateway!!)
        edtExpDate.setFullTextListener(this)
        edtCVV.setFullTextListener(this)
    }

    /**
     * data3ds is null on a normal submit and holds the third-party page URL after verification.
     */
    private fun submitCard(data3ds: String?) {
        val activity = activity ?: return
        val gateway = if (paymentMethod != null) {
            paymentMethod!!.gateway!!
        } else {
            "Stripe"
        }

        val cardHolder = edtCardHolder.text.toString()
        val expDateYear = edtExpDate.expDateYear
        val cvv = edtCVV.text.toString()
        val address = edtAddress.text.toString()
        val city = edtCity.text.toString()
        val state = edtState.text.toString()
        val postalCode = edtPostalCode.text.toString()
        val cardNumber = edtCardNumber.cardNumber
        val country = autoCountry.text.toString()
        val emailValue = edtEmail.text.toString()
        email = emailValue

        val cardBody = JSONObject()
        cardBody.put("rv", "4.6.6100")
        cardBody.put("cardNumber", cardNumber)
        cardBody.put("expiredDate", expDateYear)
        cardBody.put("cvv", cvv)
        cardBody.put("cardHolder", cardHolder)
        // Android's JSONObject.put removes the key when the value is null, so data3ds is left out
        // of a first submit.
        cardBody.put("data3ds", data3ds)
        if (emailRequired) {
            cardBody.put("email", emailValue)
        }
        // name repeats the card holder text and is sent only when the method requires it.
        if (nameRequired) {
            cardBody.put("name", cardHolder)
        }
        // The address fields are sent only when zip is required, even if the user typed them.
        if (zipCodeRequired) {
            cardBody.put("postalCode", postalCode)
            cardBody.put("street", address)
            cardBody.put("city", city)
            cardBody.put("state", state)
            cardBody.put("country", country)
        }
        val zoneModel = viewModel!!
        // zoneId stays "" unless gatewayDetails supplied one.
        if (zoneModel.isZoneRequired) {
            cardBody.put("zoneId", zoneId)
        }

        // The comparison ignores case, so "stripe" also takes this path.
        if (gateway.equals("Stripe", true)) {
            val details = gatewayDetails
            // Prefers the key from gatewayDetails and falls back to the view model.
            val stripeKey = if (details != null) {
                details.getKey(false)
            } else {
                val keyModel = viewModel!!
                keyModel.getStripeKey(false)
            }
            if (stripeKey.isNullOrEmpty()) {
                showToastFromResource(activity, R.string.error_415, false)
                return
            }
            val secret = clientSecret
            // First pass of two: the save tap cleared the secret, so this requests one and
            // returns; onTokenReceived stores it and calls submitCard(null), which then gets past
            // this check.
            if (secret.isNullOrEmpty()) {
                val secretModel = viewModel!!
                secretModel.requestClientSecret()
                return
            }

            val expDate = edtExpDate.expDate

            // Configures Stripe globally with the key and reads the publishable key back; stripe
            // is kept so onActivityResult can handle the setup result.
            PaymentConfiguration.init(activity, stripeKey)
            stripe = Stripe(activity, PaymentConfiguration.getInstance(activity).publishableKey)
            // Stored before confirming, because the confirmation result arrives later in
            // onActivityResult.
            requestBody = cardBody
            FragmentHelper.confirmCardSetup(
                this,
                stripe!!,
                cardNumber,
                cvv,
                expDate,
                cardHolder,
                zipCodeRequired,
                address,
                postalCode,
                city,
                state,
                country,
                secret,
                PaymentResultCallback(activity)
            )

        } else {
            // Non-Stripe gateways post the body at once, with no client secret step.
            val submitModel = viewModel!!
            submitModel.submitRequest(true, cardBody)
        }
    }

    /**
     * A non-empty saved email is shown but disabled, which also makes onTextFull skip the email
     * field.
     */
    private fun updateEmailField() {
        if (emailRequired) {
            showView(edtEmail)
            if (!savedEmail.isNullOrEmpty()) {
                edtEmail.setText(savedEmail)
                edtEmail.isEnabled = false
            }
        } else {
            hideView(edtEmail)
        }
    }

    override fun onBackPressed(): Boolean {
        // Leaving with back reports a cancelled result to the caller.
        requireActivity().setResult(Activity.RESULT_CANCELED, Intent())
        return super.onBackPressed()
    }

    override fun onCardTypeChanged(cardType: CardType) {
        edtCVV.setCardType(cardType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three checks below are independent, and every one runs on each result.
        stripe?.let {
            // The result pair's first value 0 means success, and its second is then the id;
            // otherwise the second is an error message, shown only if non-empty.
            FragmentHelper.handleSetupResult(it, requestCode, data) { result ->
                val progressModel = viewModel!!
                progressModel.getProgressState().value = false
                val payStatus = result.first
                if (payStatus == 0) {
                    // Extends the stored body with sca=true and token {"mId": id}, then posts it.
                    requestBody!!.put("sca", true)
                    requestBody!!.put("token", JSONObject().put("mId", result.second))
                    val submitModel = viewModel!!
                    submitModel.submitRequest(true, requestBody!!)
                } else {
                    val msg = result.second
                    if (!msg.isNullOrEmpty()) {
                        activity?.let { showToast(it, msg, true) }
                    }
                }
            }
        }

        // 102 matches the startActivityForResult in handleAddCardResponse; the "new3rdUrl" extra
        // is sent back as data3ds.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {

            val url = data?.getSerializableExtra("new3rdUrl")
            submitCard(
                url as String
            )
        }
        // Only a Senangpay cancellation also closes the host; this check is case-sensitive, unlike
        // the isEqualIgnoreCase checks in onViewCreated.
        if (resultCode == Activity.RESULT_CANCELED) {
            val method = paymentMethod ?: return
            val gatewayName = method.gateway.orEmpty()
            val senangpay = gatewayName.contains("Senangpay")
            if (senangpay) {
                requireActivity().setResult(Activity.RESULT_CANCELED, Intent())
                requireActivity().finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save, menu)
        // Cached so that updateSaveButton can toggle it; calling that at once makes the initial
        // enabled state match the current fields.
        saveMenuItem = menu.findItem(R.id.actionSave)
        updateSaveButton()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionSave) {
            // Forces a new client secret for each Stripe save.
            clientSecret = null
            submitCard(null)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The payment method and the requirement flags must be set before the immediate submit,
     * setupHints and updateEmailField, which all read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        val model = viewModel!!
        savedEmail = model.savedEmail

        val details = gatewayConfig?.gateway
        gatewayDetails = details
        // A gateway from gatewayConfig wins over the view model's method.
        val method = if (details != null) {
            details.gateway
        } else {
            val methodModel = viewModel!!
            methodModel.paymentMethod
        }
        paymentMethod = method

        val currentDetails = gatewayDetails
        currentDetails?.let {
            // zoneId comes only from gatewayDetails; otherwise it stays empty.
            zoneId = it.zoneId
        }

        val currentMethod = paymentMethod
        if (currentMethod != null) {
            zipCodeRequired = currentMethod.zipCode
            nameRequired = currentMethod.requireName
            emailRequired = currentMethod.requireEmail

            val nameMethod = paymentMethod
            val name = nameMethod?.gateway
            val checkoutMethod = paymentMethod
            // Senangpay, eGHL and checkout-page methods hide the card form and submit straight
            // away with the empty fields, before the field listeners exist.
            val show =
                "Senangpay".isEqualIgnoreCase(name)
                        || "eGHL".isEqualIgnoreCase(name)
                        || (checkoutMethod != null && checkoutMethod.useCheckoutPage)
            if (show) {
                hideView(llCardInfo)
                submitCard(null)
            }
        }

        if (zipCodeRequired) {
            showView(clContainZipcode)
        } else {
            hideView(clContainZipcode)
        }

        setupCardFields()
        setupCountryInput()
        setupHints(paymentMethod)

        val responseModel = viewModel!!
        // Card responses go to handleAddCardResponse, and client secrets go to onTokenReceived.
        responseModel.getAddCardResponse()
            .observe(this) {
                handleAddCardResponse(
                    it
                )
            }

        val tokenModel = viewModel!!
        tokenModel.getTokenResponse()
            .observe(this) { onTokenReceived(it) }
    }

    private fun onTokenReceived(secret: String?) {
        // An empty secret ends the Stripe flow with an error toast instead of requesting again.
        if (secret.isNullOrEmpty()) {
            activity?.let { showToastFromResource(it, R.string.error_415, false) }
        } else {
            clientSecret = secret
            submitCard(null)
        }
    }

    /**
     * 466 shows an error and finishes; 200 is handled and returns; 470 turns on the email field
     * and shows an error; any other code only shows the error toast.
     */
    private fun handleAddCardResponse(event: CreditTokenResponse?) {
        val activity = activity ?: return
        if (event == null) {
            return
        }

        var cancel = false
        when (event.returnCode) {
            466 -> {
                cancel = true
            }
            200 -> {
                viewModel?.hideLoading()
                val response = event.response!!
                // The response asks for an extra web step: ThirdPartyActivity opens the URL, and
                // its result comes back through onActivityResult with code 102.
                if (response.has("3ds_url")) {
                    // the card must be verified in a web page first
                    val open3ds = TopUpGCashResponse.TopUpGCashResult()
                    open3ds.url = response["3ds_url"].asString
                    if (response.has("type")) {
                        open3ds.type = response["type"].asString
                    }

                    val ctx = requireContext()
                    val intent = ThirdPartyActivity.createIntent(ctx, open3ds)
                    startActivityForResult(intent, 102)
                } else {
                    val model = viewModel!!
                    model.onCardAdded(email)

                    // The response JSON is parsed into a CreditCard with Gson and returned to the
                    // caller under "cardAdded".
                    val card = Gson().fromJson(
                        response.toString(),
                        CreditCard::class.java
                    )
                    val data = Intent()
                    data.putExtra("cardAdded", card)
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
                return
            }
            470 -> {
                emailRequired = true
                updateEmailField()
            }
        }

        // With message "x", the toast reads "<error text> (x)"; a missing or empty message shows
        // only the error text. For 470 the activity stays open so the user can enter an email.
        val response = event.response
        if (response != null && response.has("message")) {
            val msg1 = response["message"].asString
            if (msg1.isNotEmpty()) {
                val message = String.format(
                    "%s (%s)",
                    getString(ErrorCode.getErrorResource(event.returnCode)),
                    msg1
                )
                showToast(activity, message, false)
            } else {
                showToastFromResource(activity, ErrorCode.getErrorResource(event.returnCode), false)
            }
        } else {
            showToastFromResource(activity, ErrorCode.getErrorResource(event.returnCode), false)
        }
        if (cancel) {
            activity.finish()
        }
    }

    /**
     * Otto event handler for Senangpay add-card results; only codes 200 and 437 are acted on.
     */
    @Subscribe
    fun onCreditEvent(model: AddCardSenangpayResponse) {
        when (model.returnCode) {
            200 -> {
                // A 200 without credit data is ignored.
                if (model.credit == null) return
                val cardModel = viewModel!!
                cardModel.onCardAdded(email)

                val card = Gson().fromJson(
                    model.credit.toString(),
                    CreditCard::class.java
                )
                viewModel?.hideLoading()
                val ctx = requireContext()
                // Relaunches AddCardActivity with the same gatewayConfig and true, then finishes
                // this host with the card as the result.
                startActivity(AddCardActivity.createIntent(ctx, gatewayConfig!!, true))
                val data = Intent()
                data.putExtra("cardAdded", card)
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
            // Shows the error text with the server message appended when there is one, then
            // relaunches AddCardActivity and closes this host.
            437 -> {
                val msg = getString(ErrorCode.getErrorResource(model.returnCode))
                val message = model.errorMessage
                val activity = activity
                if (message.isNullOrEmpty()) {
                    if (activity != null) {
                        UiHelperKt.showTransientToast(activity, msg, true)
                    }
                } else {
                    val msgMessage = String.format("%s (%s)", msg, model.errorMessage)
                    if (activity != null) {
                        UiHelperKt.showTransientToast(activity, msgMessage, true)
                    }
                }
                viewModel?.hideLoading()
                val ctx = requireContext()
                startActivity(AddCardActivity.createIntent(ctx, gatewayConfig!!, true))
                if (activity != null) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Run when the CVV field loses focus; an invalid value is coloured and a valid one restored to
     * the text colour.
     */
    private fun validateCvv() {
        edtCVV.apply {
            if (!isValid()) {
                setTextColor(Color.parseColor("#DE6C59"))
            } else {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
    }

    private fun validateCardNumber() {
        edtCardNumber.apply {
            if (!isValid()) {
                setTextColor(Color.parseColor("#DE6C59"))
            } else {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
    }

    /**
     * Empty card fields are reset to the normal colour so a cleared field no longer shows as
     * invalid.
     */
    private fun updateSaveButton() {
        edtCardNumber.apply {
            if (text.isNullOrEmpty()) {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
        edtCVV.apply {
            if (text.isNullOrEmpty()) {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
        edtExpDate.apply {
            if (text.isNullOrEmpty()) {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
        // Each flag is true only for an empty field that is required. With zipCodeRequired false
        // all five are false, and state blocks save only when zip and state are both required
        // (jetpay).
        val txtInvalidAddress = edtAddress.text.isNullOrEmpty() && zipCodeRequired
        val txtInvalidCity = edtCity.text.isNullOrEmpty() && zipCodeRequired
        val txtInvalidState = edtState.text.isNullOrEmpty() && zipCodeRequired && stateRequired
        val txtInvalidCountry = autoCountry.text.isNullOrEmpty() && zipCodeRequired
        val txtInvalidPostal = edtPostalCode.text.isNullOrEmpty() && zipCodeRequired

        // Email must be non-empty and pass Validator.isValidEmail, but only when it is required.
        val emailInvalid = if (emailRequired) {
            edtEmail.text.isNullOrEmpty() || !Validator.isValidEmail(edtEmail.text.toString())
        } else {
            false
        }

        saveMenuItem?.apply {
            // Save needs a card holder, a non-empty valid number, a valid expiry and a valid CVV,
            // plus the conditional checks above.
            isEnabled = !edtCardHolder.text.isNullOrEmpty()
                    && !edtCardNumber.text.isNullOrEmpty() && edtCardNumber.isValid()
                    && !edtExpDate.text.isNullOrEmpty() && edtExpDate.isValid()
                    && !edtCVV.text.isNullOrEmpty() && edtCVV.isValid()
                    && !txtInvalidAddress
                    && !txtInvalidCity
                    && !txtInvalidState
                    && !txtInvalidCountry
                    && !txtInvalidPostal
                    && !emailInvalid
        }
    }

    /**
     * Run when the expiry field loses focus, using the same colouring rule as validateCvv.
     */
    private fun validateExpDate() {
        edtExpDate.apply {
            if (!isValid()) {
                setTextColor(Color.parseColor("#DE6C59"))
            } else {
                setTextColor(getColorRes(requireContext(), R.color.text))
            }
        }
    }

    private fun setupCountryInput() {
        // Create an ArrayAdapter using the countries list
        val activity = requireActivity()
        val adapter = CountryAdapter(activity)
        // The dropdown is filled from the full CountryList.
        adapter.addAll(CountryList.countries())
        autoCountry.setAdapter(adapter)
        autoCountry.setOnFocusChangeListener { view, hasFocus ->
            onCountryFocusChanged(view, hasFocus)
        }
    }

    /**
     * Every hint except State is marked required with " *", even fields this method does not need.
     */
    private fun setupHints(method: PaymentMethod?) {
        //required
        tilCardHolder.hint = getString(R.string.card_holder).plus(" *")
        tilCardNumber.hint = getString(R.string.card_number).plus(" *")
        tilExpDate.hint = getString(R.string.exp_date).plus(" *")
        tilCVV.hint = getString(R.string.security_code).plus(" *")
        tilAddress.hint = getString(R.string.address).plus(" *")
        tilCity.hint = getString(R.string.city).plus(" *")
        tilPostalCode.hint = getString(R.string.postal_code).plus(" *")
        tilCountry.hint = getString(R.string.select_country).plus(" *")
        tilEmail.hint = getString(R.string.email).plus(" *")

        //overwrite requirements
        val nulll = method != null
        // The jetpay match ignores case; stateRequired is reset here, so this runs after
        // paymentMethod is known.
        if (nulll && method!!.gateway.equals("jetpay", true)) {
            edtState.hint = getString(R.string.state).plus(" *")
            stateRequired = true
        } else {
            stateRequired = false
            edtState.hint = getString(R.string.state)
        }
        // Called here so that the email field's visibility matches emailRequired before any edits.
        updateEmailField()

        //listeners
        edtCardHolder.addTextChangeListener {
            updateSaveButton()
        }
        edtCardNumber.addTextChangeListener {
            updateSaveButton()
        }
        // Card number, expiry and CVV are checked for validity when they lose focus, so errors
        // show only after leaving a field.
        edtCardNumber.setOnFocusChangeListener { view, hasFocus ->
            onCardNumberFocusChanged(view, hasFocus)
        }
        edtExpDate.addTextChangeListener {
            updateSaveButton()
        }
        edtExpDate.setOnFocusChangeListener { view, hasFocus ->
            onExpDateFocusChanged(view, hasFocus)
        }
        edtCVV.addTextChangeListener {
            updateSaveButton()
        }
        edtCVV.setOnFocusChangeListener { view, hasFocus ->
            onCvvFocusChanged(view, hasFocus)
        }
        edtAddress.addTextChangeListener {
            updateSaveButton()
        }
        edtCity.addTextChangeListener {
            updateSaveButton()
        }
        edtState.addTextChangeListener {
            updateSaveButton()
        }
        edtPostalCode.addTextChangeListener {
            updateSaveButton()
        }
        autoCountry.addTextChangeListener {
            updateSaveButton()
        }
        edtEmail.addTextChangeListener {
            updateSaveButton()
        }
    }

    private fun onExpDateFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            validateExpDate()
        }
    }

    private fun onCvvFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            validateCvv()
        }
    }

    private fun onCountryFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Opens the country list as soon as the field gains focus, without waiting for typing.
            autoCountry.showDropDown()
        }
    }

    private fun onCardNumberFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            validateCardNumber()
        }
    }

    companion object
}
