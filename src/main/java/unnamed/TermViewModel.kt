package unnamed

import javax.inject.Inject

// Terms and conditions of the fleet for drivers, and their acceptance
class TermViewModel @Inject constructor() : BaseViewModel() {
    fun getTermsUrl(): String? = repository.getStatusText(true)

    /**
     * This only ever sets true, so nothing here withdraws acceptance.
     */
    fun accept() = repository.setTermsAccepted(true)
}
