/*
 * Base activity that the app's screens extend: it sets up their view model, header, foreground
 * tracking service binding, event-bus listeners and system broadcast receivers, and reacts to
 * connection and location events. onCreate wires injected objects, receivers and launcher
 * shortcuts, and onDestroy undoes the bus and receiver registrations. onStart binds the tracking
 * service, and onServiceConnected hands it any location listeners queued by requestLocation.
 * Connection events from the bus go through handleEvent, which can show a status banner, open
 * sign-in, open the update screen or open MockLocationActivity. Several branches skip or change
 * behaviour for specific subclasses, checked with is tests on the running instance.
 */
package com.ralvalix.driver

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.firebase.FirebaseApp
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import com.ralvalix.driver.ui.fleetinfo.FleetActivity
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.server.ServerActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.update.UpdateActivity
import com.mivitra.lib.library.LifecycleTracker
import com.mivitra.mapprovider.utils.LocationUtils
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.KeyValueItem
import unnamed.Logger
import unnamed.AppShortcut
import unnamed.AlertPlayer
import dagger.android.support.DaggerAppCompatActivity
import unnamed.BaseFragment
import androidx.fragment.app.FragmentActivity
import unnamed.BaseViewModel
import unnamed.BooksViewModel
import unnamed.ConnectionEvent
import unnamed.ConnectionState
import unnamed.ConnectivityReceiver
import io.reactivex.Observable
import unnamed.DeviceUtils
import io.reactivex.disposables.Disposable
import unnamed.ErrorDialog
import unnamed.EventBus
import unnamed.ReportManager
import unnamed.ServerConfigResponse
import unnamed.DoAnyThingResponse
import unnamed.TextSanitizer
import unnamed.ForceUpdate
import unnamed.CustomContextWrapper
import unnamed.getColorRes
import unnamed.getIoDispatcher
import unnamed.getMainDispatcher
import unnamed.UiHelperKt
import unnamed.clearDialogs
import unnamed.parseDeepLinkIntent
import unnamed.showLocationRationale
import unnamed.showProgressDialog
import unnamed.showResourceMessageDialog
import unnamed.showToastFromResource

/**
 * T is the concrete view model type. Subclasses supply it through viewModelClass and provide the
 * content layout through layoutResId.
 */
abstract class AppActivity2<T : BaseViewModel> :
    DaggerAppCompatActivity(),
    ServiceConnection {
    /**
     * Injected objects are only usable after super.onCreate, because the dagger.android base class
     * performs injection there.
     */
    @Inject
    lateinit var mAppLifecycleTracker: LifecycleTracker
    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Null before onCreate and after onDestroy. Most uses dereference it with !!, so those calls
     * must run between these two points.
     */
    var viewModel: T? = null

    /**
     * Set by bindHeader. When a layout has no R.id.header view it stays null, and the title and
     * subtitle calls then either fall back to the framework or do nothing.
     */
    private var header: Header? = null
    // activity state: 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed, 6 paused
    var activityState = 0
        /**
         * Only this class writes the state, from its lifecycle callbacks, so subclasses and
         * callers can read it but not change it.
         */
        private set
    /**
     * Records whether connectionListener and popupListener are registered, so onDestroy
     * unregisters only what onCreate registered.
     */
    private var busRegistered = false
    /**
     * Holds the message last passed to openSignIn. onResume takes it, clears it and passes it to
     * openSignIn again.
     */
    private var pendingMessage: DoAnyThingResponse? = null
    /**
     * Becomes true only in onServiceConnected, not when bindService is called. Because of this,
     * onStop unbinds only when a connection was actually made.
     */
    private var serviceBound = false
    /**
     * Local reference to the tracking service, taken from its binder in onServiceConnected.
     */
    protected var service: QUpService? = null
        protected set
    /**
     * Created lazily by showStatus and added as an extra content view. hideStatusView clears this
     * reference, so the next showStatus builds and adds a new view.
     */
    private var statusView: TextView? = null
    /**
     * Pending timer for the location-provider check. It is kept so that a newer provider broadcast
     * can cancel it.
     */
    private var disposable: Disposable? = null
    private var shortcutManager: ShortcutManager? = null

    /**
     * Posted on the status view 2000 ms after a "reconnect" event. The "error" and "reconnecting"
     * events remove it first, so an older hide cannot close a newer banner.
     */
    private val hideStatusRunnable = Runnable {
        hideStatusView()
    }
    /**
     * Listeners that requestLocation queues while no service is connected. onServiceConnected
     * moves them onto the service.
     */
    private val pendingLocationListeners = HashSet<Function1<Location?, Unit>>()
    /**
     * Holds the simple name of the runtime subclass, so every log line shows which screen it came
     * from.
     */
    protected var tag: String = javaClass.simpleName

    private val pendingConnectivityCheck = ConnectivityReceiver()

    /**
     * Handles android.location.PROVIDERS_CHANGED broadcasts.
     */
    private val locationReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (this@AppActivity2 !is LauncherActivity) {
                    // Disposing the previous timer first means a burst of broadcasts leads to a
                    // single check, one second after the last one. For example, broadcasts at 0 ms
                    // and 400 ms give one check at about 1400 ms.
                    if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
                    // The empty error handler swallows failures from the check. The check uses
                    // request code 1170, which onActivityResult matches when the result comes
                    // back.
                    disposable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                        .subscribe({ LocationUtils.checkLocationSettings(this@AppActivity2, 1170, viewModel!!.repository.getTrackingMode(), NoOpAction) }) { }
                }
            }
        }

    /**
     * Handles ACTION_LOCALE_CHANGED by sending the new default language through the view model.
     */
    private val localeReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (this@AppActivity2 !is LauncherActivity) {
                    val locale = Locale.getDefault().language
                    // The receiver can fire after onDestroy has set viewModel to null, so the view
                    // model is fetched again from the provider before use.
                    if (viewModel == null) viewModel = createViewModel()
                    viewModel?.pushLanguage(context, locale)
                }
            }
        }

    private val connectionListener =
        object {
            @Subscribe
            fun onConnectionEvent(event: ConnectionEvent) {
                handleEvent(event)
            }
        }

    private val popupListener =
        object {
            @Subscribe
            fun onPopup(popupModel: KeyValueItem) {
                showPopup(popupModel)
            }
        }

    /**
     * Runs the action inside the activity's lifecycleScope, so the coroutine is cancelled when the
     * activity is destroyed.
     */
    protected fun launchAction(action: () -> Unit) {
        lifecycleScope.launch(block = DelayedActionCoroutine(action))
    }

    /**
     * Delivers one or more locations to the caller through the tracking service, binding to the
     * service first if no service reference is held yet.
     */
    fun requestLocation(location: Function1<Location, Unit>) {
        // The wrapper drops null locations, so the caller's callback only receives non-null
        // values.
        val l = location.toLocationCallback(this)
        // With a live service the listener is added straight away. Otherwise it is queued, any
        // stale binding is released, and a new bind is started. onServiceConnected then drains the
        // queue.
        service?.addLocationListener(l) ?: run {
            if (serviceBound) unbindService(this)
            pendingLocationListeners.add(l)
            bindService(Intent(this, QUpService::class.java), this, BIND_AUTO_CREATE)
        }
    }

    fun getToolbar(): Toolbar? = header?.toolBar

    /**
     * Opens the home screen through a HOME-category intent. This activity is not finished, so it
     * stays in its task.
     */
    protected fun goHome() {
        Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.also { startActivity(it) }
    }

    fun hideKeyboard() {
        // Returns without doing anything when no view has focus, because a window token is needed
        // to hide the keyboard.
        val view = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    fun setHomeButtonEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    fun setHeaderVisibility(visibility: Int) {
        header?.visibility = visibility
    }

    /**
     * The subtitle is passed through TextSanitizer before being shown. When there is no header,
     * the call does nothing.
     */
    fun setSubtitle(title: CharSequence) {
        header?.setSubTitle(TextSanitizer.sanitize(title.toString()))
    }

    /**
     * Makes the header's toolbar the support action bar, so setHomeButtonEnabled and the
     * android.R.id.home menu item act on it.
     */
    fun bindHeader(header: Header) {
        this.header = header
        setSupportActionBar(header.toolBar)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTransparentStatusBar() {
        val window = window
        val winParams = window.attributes
        // The OR keeps every existing window flag and adds the translucent-status flag. Writing
        // the attributes back is what applies the change.
        winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        window.attributes = winParams
    }

    abstract val layoutResId: Int

    abstract val viewModelClass: Class<T>

    /**
     * Adapts a callback that takes a non-null Location to the nullable form the service uses,
     * skipping null values.
     */
    private fun Function1<Location, Unit>.toLocationCallback(context: AppActivity2<T>): Function1<Location?, Unit> =
        LocationCallback(context) { if (it != null) this(it) }

    /**
     * Hook run by onResume's location-settings check through its completion callback. This class
     * runs it for screens other than DispatchActivity and BooksActivity, and only when location
     * permission is held.
     */
    protected open fun onLocationReady() {
    }

    /**
     * Every resource and service lookup of the activity goes through the context returned by
     * CustomContextWrapper.wrap.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CustomContextWrapper.wrap(newBase, "ydrivedriver"))
    }

    protected fun showLoading() {
        showProgressDialog(this)
    }

    /**
     * onLoadingChanged calls this when loading ends. It clears the shown dialogs, including the
     * progress dialog opened by showLoading.
     */
    private fun dismissLocationPrompt() {
        clearDialogs()
    }

    private fun showConnectionError() {
        showToastFromResource(this, R.string.error_connection, false)
    }

    protected fun showPopup(modelPopUp: KeyValueItem) {
        // Fills the popup text with the user's region and full name. All other placeholder slots
        // are passed as null.
        val msg = UiHelperKt.replacePlaceholders(
            modelPopUp.message, null, viewModel!!.getRegion(), null, null, viewModel!!.getFullName(),
            null, null, null, null, null, null, null, null, null,
        )

        // The dialog's action turns the link it provides into an intent with parseDeepLinkIntent
        // and starts it.
        ErrorDialog(this, modelPopUp, msg, { startActivity(parseDeepLinkIntent(it, this)) }, EmptyAction).show()
    }

    fun resetHeader() {
        header?.showToolbar()
    }

    /**
     * Starts the tracking service in the foreground unless it is already running with a connection
     * state other than NOT_CONNECTED.
     */
    fun startServiceIfNeeded() {
        Logger.logIfEnabled(tag, "startServiceIfNeeded")
        // If the service is running but not connected, it is started again anyway, so the start
        // request reaches the existing instance.
        if (DeviceUtils.isServiceRunning(this, QUpService::class.java) && viewModel?.repository?.connectionState != ConnectionState.NOT_CONNECTED) {
            return
        }
        Logger.log(tag, "TrackingLocalData", "service not running $tag")

        val intent = Intent(this, QUpService::class.java).apply {
            putExtra("startByUser", true)
        }

        // The start waits 500 ms on the main dispatcher. runCatching swallows failures from both
        // the wait and the startForegroundService call.
        CoroutineScope(getMainDispatcher()).launch {
            runCatching { delay(500) }.onFailure { }.onSuccess {
                runCatching { ContextCompat.startForegroundService(this@AppActivity2, intent) }
            }
        }
    }

    /**
     * Sends a stopSelf extra through startService rather than calling stopService, so the service
     * handles its own shutdown.
     */
    protected fun stopTrackingService() {
        val intent = Intent(this, QUpService::class.java).apply {
            putExtra("stopSelf", true)
        }
        startService(intent)
    }

    /**
     * For a non-null message, clears all notifications, stops tracking, opens sign-in with the
     * message and finishes every activity in the task. A null message only clears pendingMessage.
     */
    private fun openSignIn(msg: DoAnyThingResponse?) {
        pendingMessage = msg
        msg?.let {
            cancelNotifications()
            stopTrackingService()
            val intent = SignInActivity.createIntent(this, msg)
            startActivity(intent)
            finishAffinity()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when {
            // Request code 1170 is the one used by checkLocationSettings in this class. When its
            // result is OK, the service restarts location tracking.
            resultCode == Activity.RESULT_OK && requestCode == 1170 -> {
                service?.resetLocationTracking()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A BaseFragment that handles the back press itself stops all further handling here.
        if (hasBlockingFragment()) return
        currentFocus?.let {
            if (it is EditText) hideKeyboard()
        }
        // MainActivity, and BooksActivity with no pending booking, fall through to goHome.
        // BooksActivity with a pending booking reopens MainActivity and finishes. Every other
        // screen just finishes.
        if (this is MainActivity) {
            /* DO NOTHING*/
        } else if (this is BooksActivity && (viewModel as BooksViewModel).hasPendingBooking()) {
            startActivity(MainActivity.newIntent(this, null, true))
            finish()
            return
        } else if (this is BooksActivity) {
            /* DO NOTHING*/
        } else {
            finish()
            return
        }
        goHome()
    }

    /**
     * Stops at the first fragment whose onBackPressed returns true, so later fragments are not
     * asked.
     */
    private fun hasBlockingFragment() = supportFragmentManager.fragments.any { it is BaseFragment<*> && it.onBackPressed() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These two calls come before super.onCreate, so they take effect before the base class
        // sets up the activity and its injection.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        FirebaseApp.initializeApp(this)
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) Logger.logIfEnabled(tag, "savedInstanceState:$savedInstanceState")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTransparentStatusBar()
        setContentView(layoutResId)
        // The layout must already be set before findViewById can find R.id.header below.
        activityState = 1

        // Loading and error LiveData are observed with this activity as owner, so updates stop
        // once it is destroyed.
        viewModel = createViewModel().apply {
            loadingState.observe(this@AppActivity2) { onLoadingChanged(it) }
            errorState.observe(this@AppActivity2) { onErrorChanged(it) }
        }

        findViewById<Header>(R.id.header)?.also {
            bindHeader(it)
        }

        bus.register(this)
        // LauncherActivity, SignInActivity and FleetActivity do not receive connection or popup
        // events.
        if (!busRegistered && this !is LauncherActivity && this !is SignInActivity && this !is FleetActivity) {
            busRegistered = true
            bus.register(connectionListener)
            bus.register(popupListener)
            Logger.logIfEnabled(tag, "register")
        }

        registerReceiver(locationReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))

        // The connectivity receiver registration is wrapped so that a failure does not stop
        // onCreate. The locale receiver and shortcut setup below still run.
        try {
            registerReceiver(
                pendingConnectivityCheck,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            )
        } catch (e: Throwable) {
        }

        registerReceiver(localeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))

        // Launcher shortcuts are rebuilt from the view model on each creation. Existing dynamic
        // shortcuts are cleared, then the items are sorted by SortNumberComparator and published.
        val shortList = viewModel!!.getNonPaxItems()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager = ShortcutManager@ getSystemService(ShortcutManager::class.java)
            if (shortcutManager != null) {
                clearDynamicShortcuts()
                if (shortList != null && shortList.isNotEmpty()) {
                    publishShortcuts(shortList.sortedWith(SortNumberComparator<AppShortcut>()))
                }
            }
        }
        Logger.logIfEnabled(tag, "onCreate")
    }

    override fun onDestroy() {
        // Bus and receiver registrations made in onCreate are released here, before the view model
        // reference is dropped.
        activityState = 5
        bus.unregister(this)
        if (busRegistered) {
            busRegistered = false
            bus.unregister(connectionListener)
            bus.unregister(popupListener)
            Logger.logIfEnabled(tag, "unregister")
        }
        unregisterReceiver(locationReceiver)
        unregisterReceiver(pendingConnectivityCheck)
        unregisterReceiver(localeReceiver)

        viewModel = null
        Logger.logIfEnabled(tag, "onDestroy")
        super.onDestroy()
    }

    /**
     * The toolbar's up button goes through the same path as the system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        activityState = 6
        Logger.logIfEnabled(tag, "onPause")
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            // Request code 1108 matches the location permission request made in onResume.
            1108 -> {
                val permission = Manifest.permission.ACCESS_FINE_LOCATION
                // If permission was granted, the service restarts tracking. If it was denied and
                // the system will not show a rationale again, MockLocationActivity opens with
                // warning=true to offer the app settings screen.
                if (DeviceUtils.hasLocationPermission(this)) {
                    service?.resetLocationTracking()
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    startActivity(Intent(this, MockLocationActivity::class.java).putExtra("warning", true))
                } else {
                    /* DO NOTHING */
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Any alarm playing from AlertPlayer is stopped whenever an activity of this kind returns
        // to the foreground.
        AlertPlayer.stopAlarm()
        activityState = 3
        mAppLifecycleTracker.start(this)

        // Without location permission a rationale is shown. Its dismiss action finishes the
        // activity and ends the whole process with exitProcess(0), and its other action requests
        // the permission with code 1108.
        if (!DeviceUtils.hasLocationPermission(this)) {
            val message = getString(R.string.reason_use_location, getString(R.string.app_name))
            showLocationRationale(
                this,
                message,
                null,
                {
                    try {
                        finish()
                        System.runFinalization()
                        exitProcess(0)
                    } catch (e: Throwable) {
                        /* DO NOTHING */
                    }
                },
                {
                    LocationUtils.requestLocationPermission(this, 1108, Manifest.permission.ACCESS_FINE_LOCATION, true)
                },
            )
        } else if (this !is DispatchActivity && this !is BooksActivity) {
            // DispatchActivity and BooksActivity skip the location-settings check, and
            // onLocationReady is not run for them from here.
            LocationUtils.checkLocationSettings(this, 1170, viewModel!!.repository.getTrackingMode()) { onLocationReady() }
        }

        // ReportManager is set up on the IO dispatcher with the repository's report URL and server
        // name. runCatching swallows any failure.
        CoroutineScope(getIoDispatcher()).launch {
            runCatching {
                viewModel?.also { model ->
                    ReportManager.initialize(this@AppActivity2, model.repository.serverReportUrl, model.repository.serverNameRaw)
                }
            }
        }

        Logger.logIfEnabled(tag, "onResume")
        // Taking the message and clearing the field before calling openSignIn means a null message
        // leaves the field null.
        val msg = pendingMessage
        pendingMessage = null
        openSignIn(msg)
    }

    /**
     * The binder is cast to QUpService.LocalBinder, so this only works for an in-process binding
     * to QUpService.
     */
    override fun onServiceConnected(
        name: ComponentName,
        service: IBinder,
    ) {
        serviceBound = true
        this.service = (service as QUpService.LocalBinder).getService()

        if (pendingLocationListeners.isNotEmpty()) {
            // The loop works on a copy because removing from a HashSet while iterating over it
            // would throw ConcurrentModificationException.
            val listeners = HashSet(pendingLocationListeners)
            for (l in listeners) {
                pendingLocationListeners.remove(l)
                this.service!!.addLocationListener(l)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        serviceBound = false
    }

    override fun onStart() {
        super.onStart()
        activityState = 2
        // Binding here and unbinding in onStop ties the service connection to the visible part of
        // the lifecycle.
        bindService(Intent(this, QUpService::class.java), this, BIND_AUTO_CREATE)
        Logger.logIfEnabled(tag, "onStart")
    }

    override fun onStop() {
        activityState = 4
        if (serviceBound) {
            serviceBound = false
            unbindService(this)
        }
        Logger.logIfEnabled(tag, "onStop")
        super.onStop()
    }

    /**
     * Shows a full-width banner under the status bar, reusing statusView or creating and adding
     * one. The top padding equals the status bar height, so the text is not hidden under it.
     */
    private fun showStatus(
        @StringRes textRes: Int,
        @ColorRes colorRes: Int,
    ) {
        val status =
            statusView ?: run {
                val param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                TextView(this).apply {
                    layoutParams = param
                    this.setPadding(0, UiHelperKt.getStatusBarHeight(this@AppActivity2), 0, 1)
                    gravity = Gravity.CENTER
                    setTextColor(getColorRes(context, R.color.colorButtonNormalSecondT))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    window.addContentView(this, param)
                }
            }
        status.setBackgroundResource(colorRes)
        status.setText(textRes)
        status.visibility = View.VISIBLE
        statusView = status
    }

    override fun setTitle(title: CharSequence) {
        val currentHeader = header
        if (currentHeader != null) {
            currentHeader.setTitle(TextSanitizer.sanitize(title.toString()))
        } else {
            super.setTitle(TextSanitizer.sanitize(title.toString()))
        }
    }

    /**
     * A null state, like false, counts as not loading.
     */
    private fun onLoadingChanged(state: Boolean?) {
        when (state) {
            true -> showLoading()
            else -> dismissLocationPrompt()
        }
    }

    private fun onErrorChanged(error: Throwable?) {
        showConnectionError()
    }

    /**
     * The delay lets the view be laid out and attached before focus and the keyboard are
     * requested.
     */
    fun showKeyboard(view: View) {
        view.postDelayed(ShowKeyboardRunnable(view), 100)
    }

    /**
     * Handles ConnectionEvent from the bus. The event is destructured into a type string, an
     * integer code and an optional data payload.
     */
    private fun handleEvent(event: ConnectionEvent) {
        val (type, code, data) = event
        when (type) {
            "location" -> {
                // Finishing activities and the listed subclasses ignore location events. Code -2
                // opens the warning screen. Any other code opens the mock-location dialog, stops
                // tracking and finishes the task.
                if (isFinishing || this is LauncherActivity || this is FleetActivity || this is SignInActivity || this is ServerActivity) return
                if (code == -2) {
                    startActivity(Intent(this, MockLocationActivity::class.java).putExtra("warning", true))
                } else {
                    startActivity(Intent(this, MockLocationActivity::class.java).putExtra("warning", false))
                    stopTrackingService()
                    finishAffinity()
                }
            }
            "error" -> {
                val status = statusView
                status?.removeCallbacks(hideStatusRunnable)

                val resId =
                    if (code == -1) {
                        R.string.error_can_not_connect
                    } else {
                        R.string.error_no_connection
                    }
                // Without a status view only the "can not connect" error (-1) is shown
                if (status != null || code == -1) {
                    showStatus(resId, R.color.no_connect)
                }
            }
            "reconnect" -> {
                val status = statusView
                val messageModel =
                    when (code) {
                        3 -> {
                            DoAnyThingResponse().apply { msg = getString(R.string.duplicated_account) }
                        }
                        10 -> {
                            val serverConfig = data as ServerConfigResponse?
                            DoAnyThingResponse().apply { this.msg = serverConfig?.msg }
                        }
                        7 -> {
                            stopTrackingService()
                            val (packageId, whatIsNew) =
                                when (data) {
                                    is ForceUpdate -> {
                                        // data cannot be null inside an is branch, so the let
                                        // always produces the pair taken from the payload.
                                        data?.let { it.packageId to it.whatIsNew } ?: (null to null)
                                    }
                                    is ServerConfigResponse -> {
                                        data?.let { it.packageId to it.whatIsNew } ?: (null to null)
                                    }
                                    else -> (null to null)
                                }

                            // After this the task is finished and the branch yields null, so
                            // openSignIn is not called for code 7.
                            val updateIntent = UpdateActivity.createIntent(this, 0, packageId, whatIsNew)
                            startActivity(updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            finishAffinity()
                            null
                        }
                        else -> {
                            status?.let {
                                showStatus(R.string.connected, R.color.connected)
                            }
                            null
                        }
                    }

                if (messageModel != null) openSignIn(messageModel)
                // The hide runs only if a banner existed when the event arrived. For code 7 it is
                // posted even though the task is finishing.
                status?.postDelayed(hideStatusRunnable, 2000L)
            }
            "reconnecting" -> {
                statusView?.removeCallbacks(hideStatusRunnable)
                showStatus(R.string.connecting, R.color.connecting)
            }
            "duplicatedAccount" -> openSignIn(DoAnyThingResponse().apply { msg = getString(R.string.duplicated_account) })
            "doAnything" -> {
                val msg = data as DoAnyThingResponse?
                openSignIn(msg)
            }
        }
    }

    /**
     * Hides the banner and drops the reference. The view stays attached to the window, only set to
     * GONE.
     */
    private fun hideStatusView() {
        val v = statusView
        statusView = null
        if (v != null && v.visibility == View.VISIBLE) v.visibility = View.GONE
    }

    fun cancelNotifications() {
        val nowService = Context.NOTIFICATION_SERVICE
        val mNotificationManager = getSystemService(nowService) as NotificationManager?
        mNotificationManager?.cancelAll()
    }

    /**
     * Only cancels a notification posted with the tag "direct_tag" and an id equal to the same
     * bookId's hashCode().
     */
    fun cancelNotification(bookId: String) {
        val nowService = Context.NOTIFICATION_SERVICE
        val mNotificationManager = getSystemService(nowService) as NotificationManager?
        mNotificationManager?.cancel("direct_tag", bookId.hashCode())
    }

    /**
     * Within this activity's ViewModelStore the provider returns the existing instance of
     * viewModelClass, so calling this again does not replace live state.
     */
    private fun createViewModel(): T = ViewModelProvider(this, viewModelFactory).get(viewModelClass)

    private fun clearDynamicShortcuts() {
        // shortcutManager is dereferenced with !!, so this must run only after onCreate has
        // assigned a non-null manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shortcutManager!!.dynamicShortcuts.size > 0) {
            shortcutManager!!.removeAllDynamicShortcuts()
        }
    }

    private fun buildShortcut(
        item: AppShortcut,
        index: Int,
    ): ShortcutInfo? {
        // An item with an empty name gives no shortcut. The shortcut's id and rank are the item's
        // position in the sorted list.
        if (item.name.isEmpty()) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        // Tapping the shortcut fires an ACTION_VIEW intent for the item's action string parsed as
        // a URI.
        val intentShortcut = Intent(Intent.ACTION_VIEW, Uri.parse(item.action))
        return ShortcutInfo.Builder(this, index.toString())
            .setShortLabel(item.name)
            .setLongLabel(item.name)
            .setIcon(Icon.createWithResource(this, UiHelperKt.getShortcutIcon(item.icon)))
            .setIntent(intentShortcut)
            .setRank(index)
            .build()
    }

    private fun publishShortcuts(nonPaxItems: List<AppShortcut>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val listShortcutInfo = ArrayList<ShortcutInfo?>()
        nonPaxItems.forEachIndexed { index, item ->
            listShortcutInfo.add(buildShortcut(item, index))
        }
        if (listShortcutInfo.isNotEmpty()) {
            // The limit of four is applied before unnamed items are dropped. For example, six
            // items where the second has an empty name publish three shortcuts.
            if (listShortcutInfo.size > 4) {
                shortcutManager!!.setDynamicShortcuts(listShortcutInfo.subList(0, 4).filterNotNull())
            } else {
                shortcutManager!!.setDynamicShortcuts(listShortcutInfo.filterNotNull())
            }
        }
    }

    /**
     * Inner class, so it uses the activity's context to reach the input method service.
     */
    private inner class ShowKeyboardRunnable(
        private val v: View,
    ) : Runnable {
        override fun run() {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is shown only if the view actually took focus.
            if (v.requestFocus()) imm.showSoftInput(v, 0)
        }
    }

    /**
     * Standalone screen started with a warning extra. true shows a dialog that leads to this app's
     * system settings page, and false shows the mock-location dialog.
     */
    class MockLocationActivity : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = intent
            handleIntent(intent)
        }

        private fun handleIntent(intent: Intent) {
            if (intent.getBooleanExtra("warning", false)) {
                showResourceMessageDialog(
                    this,
                    R.string.requesting_location_access_rationale,
                    R.string.go_setting,
                    true,
                    {
                        // Opening the settings screen can fail. The failure is ignored and the
                        // activity finishes either way.
                        try {
                            val intent =
                                Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:$packageName"),
                                )
                            startActivity(intent)
                        } catch (e: Throwable) {
                            /* DO NOTHING */
                        }
                        finish()
                    },
                )
            } else {
                LocationUtils.MockLocationDialog
                    .newInstance(true)
                    .apply {
                        show(supportFragmentManager, "mockLocation")
                    }
            }
        }
    }

    /**
     * Static fields shared by every activity in the process. They are not reset when an activity
     * is recreated.
     */
    companion object {
        var lastStartTime = 0L

        var lastStopTime = 0L
        var locationMode = -1
        var lastRequestCode = -1
        var lastResultCode = -1
        var lastHomeBannerTime = 0L
        var lastOtherBannerTime = 0L

        /**
         * Stores the last home-banner time. recordOther does the same for lastOtherBannerTime.
         */
        fun recordHome(time: Long) {
            lastHomeBannerTime = time
        }

        fun recordOther(time: Long) {
            lastOtherBannerTime = time
        }
    }
}
