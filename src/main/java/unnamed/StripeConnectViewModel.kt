package unnamed

import androidx.lifecycle.liveData
import javax.inject.Inject

class StripeConnectViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Null when there are no user settings, or they hold no status.
     */
    fun status(): String? = repository.getUserSettings()?.stripeConnectStatus

    // The link of Stripe's onboarding page (account not set up yet) or of the account's dashboard
    fun pageUrl(onboarding: Boolean) = liveData {
        showLoading()
        val result = fetchWithErrorLogging { if (onboarding) repository.getStripeOnBoarding() else repository.getStripeDashboard() }
        hideLoading()
        // Loading is hidden before the emit on every path. Observers get null when there is no
        // result or no link.
        emit(result?.url)
    }
}
