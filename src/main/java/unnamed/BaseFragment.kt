/*
 * Base class for Dagger-injected fragments hosted by an AppActivity2: it takes the host activity's
 * view model as its presenter and forwards toolbar, loader, keyboard and notification calls to the
 * host. onCreateView captures the host and presenter and registers the fragment on the event bus
 * once. onDestroy unregisters it and drops both references. Later lifecycle callbacks record a
 * numeric state, and the push-token and calling helpers need the fragment attached because they
 * use requireContext or requireActivity.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.iid.FirebaseInstanceId
import com.huawei.hms.aaid.HmsInstanceId
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.Header
import com.mivitra.mapprovider.utils.LocationUtils
import com.ralvalix.driver.data.source.QUpVoipImpl
import com.ralvalix.driver.ui.voip.CallActivity
import com.ydrive.driver.R
import dagger.android.support.DaggerFragment
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Pass a [BaseViewModel] subclass as the generic argument for easier use
 * of its utilities **/
abstract class BaseFragment<T : BaseViewModel> : DaggerFragment() {

    @Inject
    lateinit var bus: EventBus
    abstract val layoutId: Int
    var presenter: T? = null
    /**
     * JvmName gives this getter a JVM name other than getViewModel, which would otherwise clash
     * with the getViewModel() function below.
     */
    val viewModel: T? @JvmName("viewModelOrNull") get() = presenter
    val vm: T? get() = presenter
    private var activity: AppActivity2<*>? = null

    val toolbar: Toolbar? get() = activity?.getToolbar()

    private val tag: String = javaClass.simpleName

    // Whether this fragment is registered on the bus
    private var registered = false

    // Lifecycle state: 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed, 6 paused
    var state: Int = 0
        private set

    /**
     * Reports 5, the same code this class uses for destroyed, when no host activity is held.
     */
    val presenterMode: Int get() = activity?.activityState ?: 5

    /**
     * Uses Firebase when Google services are present, otherwise the HMS token when initHms returns
     * 0; if neither applies, callBack is never called. The token goes to updateDeviceToken only
     * when it is non-empty and differs from getAuthToken() ignoring case, so "AbC" against "abc"
     * sends nothing. Exceptions from either path are swallowed.
     */
    fun getFCMToken(callBack: (String?) -> Unit = {}) {
        if (DeviceUtils.isGmsAvailable(requireContext()))
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        try {
                            if (task.isSuccessful) {
                                val token = task.result?.token
                                callBack(token)
                                if (!token.isNullOrEmpty() && !isEqualIgnoreCase(presenter?.getAuthToken(), token))
                                    presenter?.updateDeviceToken(token)
                            }
                        } catch (err: Throwable) {

                        }
                    }
                    .addOnFailureListener {

                    }
        else {
            if (DeviceUtils.initHms(requireContext()) == 0)
                // The HMS token request runs on ioDispatcher, so callBack is invoked on that
                // background thread, not the main thread.
                CoroutineScope(ioDispatcher).launch {
                    try {
                        val appId = getString(R.string.hw_app_id)
                        val pushToken = HmsInstanceId.getInstance(requireContext()).getToken(appId, "HCM")
                        callBack(pushToken)
                        if (!pushToken.isNullOrEmpty() && !isEqualIgnoreCase(presenter?.getAuthToken(), pushToken))
                            presenter?.updateDeviceToken(pushToken)
                    } catch (err: Throwable) {
                    }
                }
        }
    }


    fun getViewModel(): T? = presenter

    fun getEventBus(): EventBus = bus

    /**
     * Only asks the host to cancel its notifications.
     */
    fun hideLoader() {
        activity?.cancelNotifications()
    }

    /**
     * Cancels the host notification keyed by bookId; nothing is opened here.
     */
    fun openBook(bookId: String) {
        activity?.cancelNotification(bookId)
    }

    fun releasePresenter() {
        presenter?.hideLoading()
    }

    /**
     * The result is dropped if the fragment is no longer added when the location arrives.
     */
    fun requestLocation(location: (Location) -> Unit) {
        activity?.requestLocation {
            if (isAdded)
                location(it)
        }
    }

    fun requestLocationPermission(action: () -> Unit) {
        val host = activity ?: return
        // Without permission, action is not run; the host only receives a permission request with
        // code 1108.
        if (DeviceUtils.hasLocationPermission(host)) action()
        else LocationUtils.requestLocationPermission(host, 1108, Manifest.permission.ACCESS_FINE_LOCATION, true)
    }

    /**
     * Forwards the flag to the host's home button enabled state.
     */
    fun setLoading(isLoading: Boolean) {
        activity?.setHomeButtonEnabled(isLoading)
    }

    fun setNavigationIcon(resId: Int) {
        activity?.setHeaderVisibility(resId)
    }

    fun setToolbarTitle(title: CharSequence) {
        activity?.setSubtitle(title)
    }

    fun setScreenTitle(title: CharSequence) {
        activity?.title = title
    }

    /**
     * The toolbar is read from the host after bindHeader, then installed as the support action
     * bar.
     */
    fun setHeader(header: Header) {
        activity?.bindHeader(header)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    /**
     * Runs action on mainDispatcher after 100 ms in a new scope not bound to this fragment;
     * anything action throws is swallowed.
     */
    fun schedule(action: () -> Unit) {
        CoroutineScope(mainDispatcher).launch {
            try {
                delay(100)
                action.invoke()
            } catch (err: Throwable) { }
        }
    }

    fun showKeyboard(view: View) {
        activity?.showKeyboard(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host and presenter are captured on every view creation, but the registered flag
        // keeps bus registration to one per fragment instance, even when the view is recreated.
        return inflater.inflate(layoutId, container, false)
                .also {
                    activity = getActivity() as? AppActivity2<*>
                    state = 1
                    presenter = activity?.viewModel as? T
                    Logger.logIfEnabled(tag, "onCreateView")
                    if (!registered) {
                        registered = true
                        bus.register(this)
                        Logger.logIfEnabled(tag, "register")
                    }
                }
    }

    override fun onDestroy() {
        state = 5
        // Unregistering happens in onDestroy rather than when the view is destroyed, so the
        // fragment stays on the bus while its view is gone.
        if (registered) {
            registered = false
            bus.unregister(this)
            Logger.logIfEnabled(tag, "unregister")
        }
        activity = null
        presenter = null
        Logger.logIfEnabled(tag, "onDestroy")
        super.onDestroy()
    }

    override fun onPause() {
        state = 6
        Logger.logIfEnabled(tag, "onPause")
        super.onPause()
    }

    fun pausePresenter(){
        presenter?.showLoading()
    }
    fun resumePresenter(){
        presenter?.clearError()
    }

    override fun onResume() {
        super.onResume()
        state = 3
        // The host is read again here because it can change between onCreateView and resume; the
        // presenter itself is not reloaded.
        activity = getActivity() as? AppActivity2<*>
        presenter?.onContextReady(requireActivity())
        Logger.logIfEnabled(tag, "onResume")
    }

    override fun onStart() {
        super.onStart()
        state = 2
        Logger.logIfEnabled(tag, "onStart")
    }

    override fun onStop() {
        state = 4
        Logger.logIfEnabled(tag, "onStop")
        super.onStop()
    }

    open fun onBackPressed() = false

    open fun clearViewCache() {}

    /**
     * Only resets the host header.
     */
    fun hideKeyboard() {
        activity?.resetHeader()
    }

    fun refreshActivity() {
        activity?.recreate()
    }

    /**
     * Opens the dialer for a usable number; a null, empty or "No Phone" value (compared in
     * lowercase) shows a toast instead, choosing the fleet message first, then the merchant one,
     * then the generic one. If startActivity fails, for example because no dialer exists, the
     * not-supported toast is shown at the top.
     */
    fun startCall(phone: String?, isSourceMerchant: Boolean = false, isSourceFleet: Boolean = false) {
        try {
            run {
                if (!phone.isNullOrEmpty() && "no phone" != phone.toLowerCase(Locale.US)) {
                    val numberUri = Uri.parse("tel:$phone")
                    startActivity(Intent(Intent.ACTION_DIAL, numberUri))
                } else
                    activity?.showToastFromResource(if (isSourceFleet) R.string.error_fleet_none_phone
                    else if (isSourceMerchant) R.string.error_merchant_none_phone else R.string.error_none_phone,
                            fromTop = false)
            }
        } catch (err: Throwable) {
            activity?.showToastFromResource(R.string.device_not_support_call, fromTop = true)
        }
    }

    @SuppressLint("InflateParams")
    fun showCallOption(voipSip: String?, phone: String?, name: String?, sourceQup: Boolean = true, bookId: String? = null, sourceFleet: Boolean = false) {
        // Without a VoIP address, the regular dialer is used directly, passing only the fleet
        // flag.
        if (voipSip.isNullOrEmpty()) {
            startCall(phone, isSourceFleet = sourceFleet)
            return
        }
        val view = layoutInflater.inflate(R.layout.call_option_dialog, null)
        val freeButton: Button = view.findViewById(R.id.btnFreeCall)
        val regularButton: Button = view.findViewById(R.id.btnRegularCall)
        val cancelButton: Button = view.findViewById(R.id.btnCancel)
        // The regular-call button is hidden when there is no phone or the call is not sourceQup.
        if (phone.isNullOrEmpty() || !sourceQup)
            hideView(regularButton)
        // Because the dialog is not cancelable, only its three buttons close it.
        val dialog = requireActivity().createDialogBuilder()
                .setView(view)
                .setCancelable(false)
                .show()
        freeButton.setUserClickLogger {
            if (!isAdded) return@setUserClickLogger
            dialog.cancel()
            val call = CallManager.core?.currentCall
            // If a call is already active, its call screen is opened instead of a new VoIP call
            // being placed.
            if (call != null) {
                startActivity(CallActivity.createIntent(requireActivity(),
                        call.state,
                        null, name))
                return@setUserClickLogger
            }
            QUpVoipImpl.checkAndCall(requireContext(), presenter!!.repository.localDataSource, voipSip, name, bookId)
        }
        regularButton.setUserClickLogger {
            dialog.cancel()
            // The regular button dials without the fleet or merchant flags, so a missing number
            // shows the generic message.
            startCall(phone)
        }
        cancelButton.setUserClickLogger {
            dialog.cancel()
        }
    }

    companion object
}
