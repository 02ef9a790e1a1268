/*
 * Drives a top-up screen: it loads the country list and picks a default calling country, looks up
 * a customer or driver by phone, then sends money to the account found. Results and errors reach
 * the UI only through the LiveData2 fields, and errorMessageRes carries a string resource id
 * rather than text. Country loading reads data off the main thread, then writes allCountries,
 * filteredCountries, selectedCountry and customerCountry on the main dispatcher. Picking a country
 * sets step to 2, and moveToStepOne sets it back to 1. onContextReady starts the first country
 * load, which is skipped once a country is already selected.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ydrive.driver.R
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopupCustomerViewModel @Inject constructor() : BaseViewModel() {

    private val filteredCountries = LiveData2<List<Country>>()
    /**
     * Unfiltered copy of the loaded list. filterCountries always filters this list, so each new
     * query starts from every country, not from the previous result.
     */
    private val allCountries = arrayListOf<Country>()
    private val selectedCountry = LiveData2<Country?>()
    private val step = LiveData2<Int>()
    val customerCountry = LiveData2<Country?>()
    val errorMessageRes = LiveData2<Int>()
    val customerResult = LiveData2<CustomerResponse>()
    val topUpResult = LiveData2<TopUpResult>()
    private val phoneUtil = PhoneNumberUtil.getInstance()

    fun getFilteredCountries(): LiveData2<List<Country>> {
        return filteredCountries
    }

    fun getSelectedCountry(): LiveData2<Country?> {
        return selectedCountry
    }

    fun getStep(): LiveData2<Int> {
        return step
    }

    fun getFavorites(): List<CurrencyLimit?>? {
        return repository.getCurrencyNames()
    }

    fun getRecent(): List<CurrencyLimit?>? {
        return repository.getCurrenciesSorted()
    }

    fun getTransactions() = repository.getPlaces()

    fun lookupCustomerByPhone(phoneModel: Phone, isDriver: Boolean) {
        showLoading()

        // Null phone parts become empty strings, so the request always carries all three keys.
        val phoneData: HashMap<String, Any?> = hashMapOf("country" to (phoneModel.country ?: ""),
                "number" to (phoneModel.number ?: ""),
                "full" to (phoneModel.full ?: ""))
        val dataMap: HashMap<String, Any?> = hashMapOf("phone" to phoneData)

        val phoneFormat = repository.getUserInfo()?.phoneFormat
        // A driver cannot top up their own number. If the stored phone's country matches (ignoring
        // case) and the digits match, the error is shown and no request is sent.
        if (phoneFormat != null && isDriver && phoneFormat.country.equals(phoneModel.country, ignoreCase = true)) {
            val phoneNumber = phoneFormat.number
            // Only digits are compared, so "555-0100" becomes "5550100". The stored number is not
            // stripped, so it must already be digits only to match.
            val phone = phoneModel.number?.replace("[^0-9]".toRegex(), "")
            if (phoneNumber == phone) {
                hideLoading()
                errorMessageRes.value = R.string.error_topup_yourself
                return
            }
        }

        // Drivers are looked up with getDriverByPhone and everyone else with getBooksMap. Both get
        // the same map, and a success goes to customerResult.
        launchRequest(viewModelScope, { if (isDriver) repository.getDriverByPhone(dataMap) else repository.getBooksMap(dataMap) }, {
            hideLoading()
            customerResult.value = it
        }, onError = {
            hideLoading()
            if (it is ApiError) {
                val error = it.code
                // INVALID_PHONE and NOT_FOUND both mean no match. For a driver this shows "not
                // registered", otherwise "invalid phone". Any other code, or an error that is not
                // an ApiError, shows "server unavailable".
                val resId = if (error == "INVALID_PHONE" || error == "NOT_FOUND")
                    if (isDriver) R.string.error_user_not_registered else R.string.invalid_phone_number
                else R.string.error_server_unavailable
                errorMessageRes.value = resId
            } else {
                errorMessageRes.value = R.string.error_server_unavailable
            }
        })
    }

    fun loadCountries(context: Context, countryCodeEdit: String? = null) {
        // The work runs in a new CoroutineScope on ioDispatcher rather than in viewModelScope, so
        // it is not cancelled when the ViewModel is cleared.
        CoroutineScope(ioDispatcher).launch {
            val pair = DeviceUtils.loadCountries(context)
            val allCountries = pair.first
            val mappedCountries: SparseArray<ArrayList<Country>> = pair.second

            withContext(Dispatchers.Main) {
                this@TopupCustomerViewModel.allCountries.clear()
                this@TopupCustomerViewModel.allCountries.addAll(allCountries)
                filteredCountries.value = allCountries

                // An existing selection is kept. Without one, the device's ISO region is mapped to
                // a calling code: "US" gives 1, and the first country under 1 with mPriority 0 is
                // chosen. If none has priority 0, the selection stays null.
                var selected: Country? = selectedCountry.value
                if (selected == null) {
                    val countryId = DeviceUtils.getCountryIso(context)
                    val countryCode = phoneUtil.getCountryCodeForRegion(countryId)

                    val selectedCountries = mappedCountries[countryCode]
                    if (selectedCountries != null) {
                        for (country in selectedCountries) {
                            if (country.mPriority == 0) {
                                selected = country
                                break
                            }
                        }
                    } else {
                        // No country known for this calling code: use the configured default
                        val line = context.getString(R.string.country_line)
                        val line_num = context.resources.getInteger(R.integer.country_num)

                        selected = Country(line, line_num)
                    }
                }

                selectedCountry.value = selected

                // countryCodeEdit is a region code and is resolved the same way to fill
                // customerCountry. When it is null, customerCountry is left as it was.
                if (countryCodeEdit != null) {
                    val countryCodeEdit = phoneUtil.getCountryCodeForRegion(countryCodeEdit)
                    val customerCountries = mappedCountries[countryCodeEdit]

                    if (customerCountries != null) {
                        for (country in customerCountries) {
                            if (country.mPriority == 0) {
                                customerCountry.value = country
                                break
                            }
                        }
                    } else {
                        val line = context.getString(R.string.country_line)
                        val line_num = context.resources.getInteger(R.integer.country_num)

                        customerCountry.value = Country(line, line_num)
                    }
                }
            }
        }
    }

    fun loadDefaultCountries(context: Context) {
        // This guard keeps a country the user already chose from being replaced by the device
        // default.
        if (selectedCountry.value != null) return

        loadCountries(context)
    }


    fun selectCountry(country: Country) {
        selectedCountry.value = country
        moveToStepTwo()
    }

    fun filterCountries(newText: String) {
        // The match is a substring test with both sides upper-cased in Locale.US. An empty query
        // matches every country, and a null mName throws.
        filteredCountries.value = allCountries.filter {
            it.mName!!.uppercase(Locale.US).contains(newText.uppercase(Locale.US), ignoreCase = false)
        }
    }

    fun moveToStepTwo() {
        step.value = 2
    }

    fun moveToStepOne() {
        step.value = 1
    }

    fun topUp(userId: String, amount: Double, currencyISO: String, reason: String, isDriver: Boolean) {
        val dataMap: HashMap<String, Any?> = HashMap()
        // Drivers receive the id as receiverId and customers as customerId. The other fields are
        // the same for both.
        if (isDriver) {
            dataMap.put("receiverId", userId)
        } else {
            dataMap.put("customerId", userId)
        }
        dataMap.put("amount", amount)
        dataMap.put("currencyISO", currencyISO)
        dataMap.put("reason", reason)

        showLoading()

        launchRequest(viewModelScope, { if (isDriver) repository.sendMoneyToDriver(dataMap) else repository.topUpForCustomer(dataMap) }, {
            hideLoading()
            topUpResult.value = it
        }, onError = {
            hideLoading()
            if (it is ApiError) {
                // NO_SUPPORTED shows the "send money off" message. A failure that is not an
                // ApiError calls clearError instead of setting errorMessageRes.
                errorMessageRes.value = if (it.code == "NO_SUPPORTED") R.string.error_send_money_off
                else R.string.error_server_unavailable
            } else {
                clearError()
            }
        })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)

        loadDefaultCountries(context)
    }

}
