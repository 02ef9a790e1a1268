/*
 * Backs a screen for adding, editing and deleting an emergency contact, with a two-step flow where
 * a country is picked from a searchable list. Each contact call builds a map body, shows loading
 * and passes a repository call to launchNetworkBoundResource. Its success and failure handlers
 * hide loading and post to saveResult, deleteResult or errorMessage. Country data is read on
 * ioDispatcher, copied into allCountries on mainDispatcher and then filtered by name.
 * selectCountry records the choice and moves currentStep to 2, while onContextReady starts a
 * default load only when no country is selected yet.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ydrive.driver.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmergencyAddViewModel @Inject constructor(

) : BaseViewModel() {
    val saveResult = LiveData2<Any>()
    val deleteResult = LiveData2<Any>()
    val errorMessage = LiveData2<Int>()
    val countries = LiveData2<List<Country>>()

    /**
     * The unfiltered source for filterCountries, refilled by loadCountries.
     */
    val allCountries: ArrayList<Country> = ArrayList()
    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    val selectedCountry = LiveData2<Country>()
    val editCountry = LiveData2<Country>()
    val currentStep = LiveData2<Int>()


    fun saveContact(phone: Phone, name: String, autoAlert: Boolean) {
        showLoading()
        val body = HashMap<String, Any>()
        body["phone"] = phone
        body["name"] = name
        body["autoAlert"] = autoAlert

        launchNetworkBoundResource(viewModelScope, {
            repository.addContact(body)
        }, {
            hideLoading()
            saveResult.value = it
        }) {
            hideLoading()
            // The two known ApiError codes map to specific messages; any other code, or any
            // failure that is not an ApiError, shows the server-unavailable string.
            errorMessage.value = if (it is ApiError)
                when (it.code) {
                    "PhoneFormatInvalid" -> R.string.error_phone_number_invalid
                    "PhoneAlreadyExists" -> R.string.error_contact_exist
                    else -> R.string.error_server_unavailable
                }
            else R.string.error_server_unavailable
        }
    }

    fun updateContact(emergencyContact: EmergencyContact) {
        showLoading()
        val body = HashMap<String, Any>()
        // A null phone throws NullPointerException here, before the request is made.
        body["phone"] = emergencyContact.phone!!
        body["name"] = emergencyContact.name
        body["autoAlert"] = emergencyContact.autoAlert
        // The body is the same as in saveContact, plus _id.
        body["_id"] = emergencyContact._id

        launchNetworkBoundResource(viewModelScope, {
            repository.updateContact(body)
        }, {
            hideLoading()
            saveResult.value = it
        }) {
            hideLoading()
            errorMessage.value = if (it is ApiError)
                when (it.code) {
                    "PhoneFormatInvalid" -> R.string.error_phone_number_invalid
                    "PhoneAlreadyExists" -> R.string.error_contact_exist
                    else -> R.string.error_server_unavailable
                }
            else R.string.error_server_unavailable
        }
    }

    fun deleteContact(id: String) {
        showLoading()
        val body = HashMap<String, Any>()
        body["_id"] = id

        launchNetworkBoundResource(viewModelScope, {
            repository.removeContact(body)
        }, {
            hideLoading()
            deleteResult.value = it
        }) {
            hideLoading()
            // A failed delete is signalled through deleteResult.call() rather than through
            // errorMessage.
            deleteResult.call()
        }
    }

    /**
     * Uses a case-insensitive substring match on mName, so "ger" matches both "Germany" and
     * "Algeria". A null name never matches, and an empty query keeps every country that has a
     * name.
     */
    fun filterCountries(newText: String) {
        val filtered = ArrayList<Country>()
        allCountries.forEach {
            if (it.mName?.contains(newText, ignoreCase = true) == true) {
                filtered.add(it)
            }
        }
        countries.value = filtered
    }

    fun selectCountry(country: Country) {
        selectedCountry.value = country
        goToStepTwo()
    }

    fun goToStepTwo() {
        currentStep.value = 2
    }

    fun goToStepOne() {
        currentStep.value = 1
    }

    fun loadDefaultCountries(context: Context) {
        // An existing selection stops the load, so a repeated onContextReady keeps the chosen
        // country.
        if (selectedCountry.value != null) {
            return
        }
        viewModelScope.launch(ioDispatcher) { LoadCountries(context, this@EmergencyAddViewModel)(this) }
    }

    fun loadCountries(context: Context, countryCodeEdit: String? = null) {
        val ioScope = CoroutineScope(ioDispatcher)
        ioScope.launch {
            val (_countries, _mapCountries) = DeviceUtils.loadCountries(context)
            // allCountries and the LiveData values are changed only after switching to
            // mainDispatcher.
            withContext(mainDispatcher) {
                allCountries.clear()
                allCountries.addAll(_countries)
                countries.value = _countries
                // Default country
                var defaultCountry = selectedCountry.value
                // The device ISO is turned into a calling code, for example "DE" becomes 49, and
                // that code's list is searched for mPriority 0. If the code has no list, a Country
                // built from the country_line and country_num resources is used. If the list has
                // no priority-0 entry, defaultCountry stays null.
                if (defaultCountry == null) {
                    val mccIso = DeviceUtils.getCountryIso(context)
                    val mccNum: Int = phoneNumberUtil.getCountryCodeForRegion(mccIso)
                    _mapCountries[mccNum]?.also { list ->
                        defaultCountry = list.firstOrNull { it.mPriority == 0 }
                    } ?: let {
                        val countryLine: String = context.getString(R.string.country_line)
                        val countryNum = context.resources.getInteger(R.integer.country_num)
                        defaultCountry = Country(countryLine, countryNum)
                    }
                }
                selectedCountry.value = defaultCountry
                // Edit country
                if (countryCodeEdit != null) {
                    val mccNum: Int = phoneNumberUtil.getCountryCodeForRegion(countryCodeEdit)
                    _mapCountries[mccNum]?.also { list ->
                        list.firstOrNull { it.mPriority == 0 }?.let { editCountry.value = it }
                    } ?: let {
                        val countryLine: String = context.getString(R.string.country_line)
                        val countryNum = context.resources.getInteger(R.integer.country_num)
                        editCountry.value = Country(countryLine, countryNum)
                    }
                }
            }
        }
    }


    override fun onContextReady(context: Context) {
        // super runs first, then the default country load starts.
        super.onContextReady(context)
        loadDefaultCountries(context)
    }
}
