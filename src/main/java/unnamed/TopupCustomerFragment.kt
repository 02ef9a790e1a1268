package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.top_up_customer_frag.*

// Top up a customer or driver: find a customer or another driver by phone, then top up their wallet from the credit wallet (in its currency, "currencyISO");
// the view model's step 1 is the country list, step 2 the form, as on the emergency contact screen
class TopupCustomerFragment @Inject constructor() : BaseFragment<TopupCustomerViewModel>() {
    private var country: Country? = null
    private var receiver: CustomerResponse? = null
    private var receiverIsDriver = false
    private var maxAmount: Double? = null
    override val layoutId: Int = R.layout.top_up_customer_frag

    // Read from the intent on every use. It is null when the extra is missing, and the top-up then
    // sends an empty string.
    private val currencyISO get() = requireActivity().intent.getStringExtra("currencyISO")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val countries = CountryListAdapter(requireActivity())
        lvCountry.adapter = countries
        // vm!! throws without a view model, and everything below assumes one.
        with(vm!!) {
            getFilteredCountries().observe(viewLifecycleOwner) { countries.clear(); countries.addAll(it) }
            // A null selection keeps the previous country.
            getSelectedCountry().observe(viewLifecycleOwner) { selected ->
                country = selected ?: return@observe
                tvCountryCode.text = selected.mCountryCodeStr
                imvFlag.setImageResource(selected.getResId(requireContext()))
            }
            getStep().observe(viewLifecycleOwner) { step ->
                if (step == 1) { llTopUp.hideView(); countryView.showView() } else { countryView.hideView(); llTopUp.showView() }
            }
            customerResult.observe(viewLifecycleOwner, ::showReceiver)
            errorMessageRes.observe(viewLifecycleOwner) { it?.let { requireActivity().showMessageDialog(getString(it)) } }
            // Code 200 posts BookNavArgs for "topup" and closes the screen. Any other code shows
            // its error, and a null result shows nothing.
            topUpResult.observe(viewLifecycleOwner) { result ->
                if (result?.returnCode == 200) { bus.post(BookNavArgs(true, "topup", false)); requireActivity().finish() }
                else if (result != null) requireActivity().showMessageDialog(getString(ErrorCode.getErrorResource(result.returnCode)))
            }
        }
        // Tapping the dialling code goes back to the country list (step 1).
        tvCountryCode.setUserClickLogger { vm!!.moveToStepOne() }
        search_src_text.addTextChangeListener { vm!!.filterCountries(it) }
        lvCountry.setOnItemClickListener { _, _, position, _ -> vm!!.selectCountry(lvCountry.getItemAtPosition(position) as Country) }
        btnSearch.setUserClickLogger {
            val number = edtPhoneNumber.text.toString()
            // The driver/customer choice is taken when searching, so showReceiver uses the kind
            // that was looked up, not a later toggle.
            receiverIsDriver = rbDriver.isChecked
            // The amount part stays hidden until a lookup answers.
            llAmount.hideView()
            // The full number is the dialling code followed by the typed digits.
            vm!!.lookupCustomerByPhone(Phone(country?.mCountryISO, number, "${country?.mCountryCodeStr}$number"), receiverIsDriver)
        }
        edtAmount.addTextChangeListener { checkAmount() }
        btnConfirm.setUserClickLogger {
            // Enabled only by checkAmount, so the amount always parses here. receiver is set
            // because the amount part only shows after a person is found.
            vm!!.topUp(receiver!!.userId!!, edtAmount.text.toString().toDouble(), currencyISO.orEmpty(), edtReason.text.toString(), receiverIsDriver)
        }
    }

    /** The person found: their name, and for a driver the fleet's most per top-up in this currency. */
    private fun showReceiver(found: CustomerResponse?) {
        // A null result keeps the previous person and leaves the amount part hidden.
        receiver = found ?: return
        // Missing name parts are skipped, so a lone last name shows with no leading space.
        tvName.text = listOfNotNull(found.firstName, found.lastName).joinToString(" ")
        // Only a driver gets a cap: the first favorites value in this currency, if it is above 0.
        // Everyone else has no cap.
        maxAmount = if (!receiverIsDriver) null else vm!!.getFavorites()?.firstOrNull { it?.currencyISO == currencyISO }?.value?.takeIf { it > 0 }
        edtAmount.hint = maxAmount?.let { getString(R.string.max_must_be, CurrencyFormatter.formatCurrency(currencyISO, it)) } ?: getString(R.string.amount)
        llAmount.showView()
        // Check again, because an amount typed for the previous person may break the new cap.
        checkAmount()
    }

    /** Confirm only for an amount above zero and within the cap of the person found (an amount typed before stays in the field). */
    private fun checkAmount() {
        // With a cap of 500, "0" and "600" disable Confirm and "250" enables it. Empty or
        // non-numeric text disables it. With no cap, any positive amount is allowed.
        btnConfirm.isEnabled = edtAmount.text.toString().toDoubleOrNull()?.let { it > 0 && it <= (maxAmount ?: Double.MAX_VALUE) } == true
    }

    override fun onBackPressed(): Boolean {
        // On the country list, Back returns to the form and is consumed. Otherwise the activity
        // handles it.
        val countryShown = countryView.visibility == View.VISIBLE
        if (countryShown) vm!!.moveToStepTwo()
        return countryShown
    }
}
