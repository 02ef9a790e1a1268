/*
 * Checks whether the device's location setup meets a required mode and, if it does not, guides the
 * user through fixing it before running a callback. checkLocationSettings branches on Google Play
 * services availability. When services are usable it asks the settings client. Otherwise, or when
 * that check fails, it falls back to handleLocation, which reads the raw GPS and network flags
 * through getLocationMode. While the mode still falls short, SettingActivity hosts a
 * LocationSettingDialog and re-checks on every resume, finishing once the mode is met; permission,
 * Play services and mock-location problems each get their own dialog fragment, and
 * isBetterLocation ranks two fixes by age, accuracy, distance and provider.
 */
package com.mivitra.mapprovider.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import kotlin.system.exitProcess
import unnamed.LocationProvider
import com.ydrive.driver.R
import unnamed.UiHelperKt.configureWebView

/**
 * The nested activities and dialogs pass data through the "requiredMode" and "finish" keys, so a
 * reader must use the same key and the same fallback of 13 as its writer or the mode silently
 * reverts to 13.
 */
object LocationUtils {
    /**
     * The listener is not guaranteed to run from here: when a resolution prompt, an error dialog
     * or SettingActivity is shown instead, the outcome reaches the caller later, for the first two
     * as an activity result under requestCode.
     */
    @JvmStatic
    fun checkLocationSettings(context: FragmentActivity, requestCode: Int, requiredMode: Int, listener: () -> Unit) {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        when (result) {
            // With Play services missing or invalid the settings client cannot be used, so the
            // decision falls back to reading the providers directly.
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_INVALID -> return handleLocation(context, listener = listener, requiredMode = requiredMode)
            ConnectionResult.SUCCESS -> {
                // Settings are checked against the shared request held by LocationProvider, so
                // whether this passes depends on how that request is configured.
                val locationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(LocationProvider.mLocationRequest)
                    .build()
                val client = LocationServices.getSettingsClient(context)
                // Both callbacks run asynchronously, after checkLocationSettings has already
                // returned.
                client.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener { onSettingsSuccess(listener, it) }
                    .addOnFailureListener { onSettingsFailure(context, requestCode, requiredMode, listener, it) }

            }
            else -> {
                // Resolvable errors, such as a services version that needs updating, show Google's
                // error dialog; any other error skips the location check entirely and runs the
                // listener at once.
                if (googleAPI.isUserResolvableError(result))
                    return PlayServicesErrorDialog.newInstance(requestCode, result).show(context.supportFragmentManager, "errorDialog")
                else return listener.invoke()

            }
        }
    }

    /**
     * The response is not inspected; reaching the success callback alone means the current
     * settings satisfy the request.
     */
    fun onSettingsSuccess(listener: () -> Unit, response: LocationSettingsResponse) {
        listener.invoke()
    }

    fun onSettingsFailure(context: FragmentActivity, requestCode: Int, requiredMode: Int, listener: () -> Unit, e: Exception) {
        // The system resolution prompt is used only when getLocationMode reports 0, meaning no
        // provider is on; if any provider is enabled, or the exception is not resolvable,
        // handleLocation decides against requiredMode instead.
        if (e is ResolvableApiException && getLocationMode(context) == 0)
            try {
                e.startResolutionForResult(context, requestCode)

            } catch (e: Throwable) {
                // If launching the resolution throws, the decision falls back to the provider
                // check.
                handleLocation(context, listener = listener, requiredMode = requiredMode)
            }
        else handleLocation(context, listener = listener, requiredMode = requiredMode)
    }

    @JvmStatic
    fun requestLocationPermission(activity: FragmentActivity, code: Int, permission: String, fromButton: Boolean) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            PermissionDialog.newInstance(code, fromButton).show(activity.supportFragmentManager, "dialog")
        else {
            val permissions = arrayListOf(permission)
            // On API 23 and above coarse location is requested together with the given permission
            // in a single system prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), code)
        }
    }

    // 1: GPS and network enabled, 2: network only, 3: GPS only, 0: none
    @JvmStatic
    fun getLocationMode(context: Context): Int {
        // The checks run in order: both providers give 1, network alone gives 2, GPS alone gives
        // 3. For example, GPS on with network off fails the first two tests and returns 3.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return if (gpsEnabled && networkEnabled) 1 else if (networkEnabled) 2 else if (gpsEnabled) 3 else 0
    }

    /**
     * Only requiredMode values 1, 3 and 13 can ever be satisfied, so any other value never invokes
     * the listener. Example: requiredMode 13 with network only (mode 2) fails, and with fromButton
     * true SettingActivity is started. Launch errors are swallowed, leaving the listener uncalled.
     */
    private fun handleLocation(fm: FragmentActivity, requiredMode: Int, fromButton: Boolean = true, listener: () -> Unit) {
        val mode = getLocationMode(fm)
        // requiredMode 13 accepts mode 1 or 3; modes 1 and 3 must match exactly
        if (mode in arrayOf(1, 3) && requiredMode == 13 || mode == 1 && requiredMode == 1 || mode == 3 && requiredMode == 3) listener.invoke()
        else if (fromButton)
            try {
                // SettingActivity calls this with fromButton false from its own onResume, so a
                // failed check there never starts another copy of itself.
                fm.startActivity(SettingActivity.createIntent(fm, requiredMode))
            } catch (t: Throwable) {
            }
    }

    /**
     * Two null providers compare equal, so they count as the same provider.
     */
    fun isSameProvider(provider1: String?, provider2: String?): Boolean = provider1 == provider2


    /**
     * Times are in milliseconds, so 20000 is 20 seconds. Accuracy is a radius in metres, so a
     * larger value is worse. A missing current best always loses to the new fix.
     */
    @JvmStatic
    fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) return true
        val timeDelta = location.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > 20000
        val isSignificantlyOlder = timeDelta < -20000
        val isNewer = timeDelta > 0
        // Truncating to Int makes differences under 1 m count as equal; for example, 10.6 against
        // 10.0 gives 0, which is neither less nor more accurate.
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        // True when the new fix reports a smaller radius, i.e. it is more precise.
        val isLowAccuracy = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 30
        // Movement of more than 5 m between the two fixes.
        val locationDelta = currentBestLocation.distanceTo(location) > 5

        // Example: a new fix 25 s newer at 40 m against 20 m has accuracyDelta 20, not over 30; if
        // it moved 10 m it wins here. A fix 10 s newer at 50 m against 10 m (delta 40) falls
        // through every branch and returns false.
        if (isSignificantlyNewer && !isSignificantlyLessAccurate && locationDelta) return true
        else if (isSignificantlyOlder) return false
        else if (isLowAccuracy) return true
        else if (isNewer && !isLessAccurate) return true
        else if (isNewer && !isSignificantlyLessAccurate && isSameProvider(location.provider, currentBestLocation.provider)) return true
        else return false
    }


    /**
     * Stays open while the device falls short of requiredMode and finishes itself once onResume
     * finds the mode satisfied, for example after the user returns from system settings.
     */
    class SettingActivity : AppCompatActivity() {
        /**
         * Falls back to 13 when the starting intent carries no mode.
         */
        private var requiredMode = 13

        fun showSettingDialog() = LocationSettingDialog.newInstance(true, requiredMode).show(supportFragmentManager, "SettingDialog")


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requiredMode = intent.getIntExtra("requiredMode", 13)
            // The dialog is created with the finish flag set, so dismissing it also finishes this
            // activity.
            showSettingDialog()
        }

        override fun onNewIntent(intent: Intent?) {
            super.onNewIntent(intent)
            if (intent == null) {
                return
            }
            // A repeat launch updates the mode, and the dialog is shown only if none is attached
            // yet, which avoids stacking duplicates.
            requiredMode = intent.getIntExtra("requiredMode", 13)
            if (supportFragmentManager.findFragmentByTag("SettingDialog") == null) {
                showSettingDialog()
            }
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, including the first one after onCreate; if the mode is already
            // met, the activity finishes immediately.
            handleLocation(this, requiredMode, false, listener = { finish() })
        }


        companion object {
            fun createIntent(context: Context, mode: Int) = Intent(context, SettingActivity::class.java).putExtra("requiredMode", mode)
        }
    }

    /**
     * Non-cancelable prompt whose text and advice page follow requiredMode (3, 13 or any other
     * value).
     */
    class LocationSettingDialog : DialogFragment() {
        private var requiredMode = 13
        private var finishOnDismiss = false
        /**
         * AlertDialog button clicks dismiss the dialog automatically, so with the finish flag set
         * either button also finishes the host activity through onDismiss.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = requireArguments()
            finishOnDismiss = bundle.getBoolean("finish")
            requiredMode = bundle.getInt("requiredMode", 13)
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setCancelable(false)
                .setMessage(if (requiredMode == 3) R.string.setting_location_gps else if (requiredMode == 13) R.string.setting_location_high_gps else R.string.setting_location)
                .setNeutralButton(R.string.how, { dialog, which ->
                    startActivity(LocationAdviceActivity.createIntent(activity, requiredMode))
                })
                .setPositiveButton(R.string.go_setting, { dialog, which ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                })
                .create()
        }

        /**
         * The activity may already be detached at this point, hence the null check before
         * finishing.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity = activity
            if (finishOnDismiss && activity != null) {
                activity.finish()
            }
        }


        companion object {
            /**
             * Arguments go into a Bundle so they survive the fragment being recreated.
             */
            fun newInstance(finish: Boolean, mode: Int): LocationSettingDialog = LocationSettingDialog().apply {
                val bundle = Bundle()
                bundle.putBoolean("finish", finish)
                bundle.putInt("requiredMode", mode)
                arguments = bundle
            }
        }
    }

    /**
     * Shows a web guide chosen by Android version and required mode, with the toolbar's up arrow
     * closing the screen.
     */
    class LocationAdviceActivity : AppCompatActivity() {
        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.location_advice_act)
            val requiredMode = intent.getIntExtra("requiredMode", 13)
            val webView = findViewById<WebView>(R.id.wvTerm)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                title = ""
            }
            configureWebView(webView)

            // API 28 and above gets one set of pages and older versions another; within each set,
            // mode 3, mode 13 and every other mode load separate pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (requiredMode == 3)
                    webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_9.0_GPS_only.html")
                else if (requiredMode == 13)
                    webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_9.0.html")
                else webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_9.0_High_accuracy.html")
            } else {
                if (requiredMode == 3)
                    webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_4.4_GPS_only.html")
                else if (requiredMode == 13)
                    webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_4.4.html")
                else webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_4.4_High_accuracy.html")
            }
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                // The event is still passed to the superclass after finishing.
                android.R.id.home -> finish()
            }
            return super.onOptionsItemSelected(item)
        }

        companion object {
            fun createIntent(context: Context, requiredMode: Int): Intent = Intent(context, LocationAdviceActivity::class.java).putExtra("requiredMode", requiredMode)
        }
    }


    /**
     * Wraps Google's own error dialog for a Play services status code so the fragment manager can
     * keep it across recreation.
     */
    class PlayServicesErrorDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val arguments = requireArguments()
            val requestCode = arguments.getInt(ARG_REQUEST_CODE)
            val errorCode = arguments.getInt("errorCode")
            // The returned dialog starts the services resolution under requestCode; it is made
            // non-cancelable to match the fragment.
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), errorCode, requestCode)
            dialog?.setCancelable(false)
            return dialog!!
        }

        companion object {
            private const val ARG_REQUEST_CODE = "requestCode"
            fun newInstance(code: Int, error: Int): PlayServicesErrorDialog {
                val f = PlayServicesErrorDialog()
                // The fragment is also non-cancelable, so back presses and outside touches cannot
                // dismiss it.
                f.isCancelable = false
                val bundle = Bundle()
                bundle.putInt(ARG_REQUEST_CODE, code)
                bundle.putInt("errorCode", error)
                f.arguments = bundle
                return f
            }
        }
    }

    /**
     * Tells the user about mock locations and shuts the whole process down, either on OK or when
     * the dialog is dismissed with the finish flag set.
     */
    class MockLocationDialog : DialogFragment() {
        private var finishOnDismiss = false
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = requireArguments()
            finishOnDismiss = bundle.getBoolean("finish")
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setCancelable(false)
                .setMessage(R.string.error_mock_location)
                .setPositiveButton(android.R.string.ok, { dialog, which ->
                    finishOnDismiss = false
                    this@MockLocationDialog.activity?.finish()
                    System.runFinalization()
                    exitProcess(0)
                })
                .create()
        }

        /**
         * Ends the process when dismissed by any route other than the OK button, provided the
         * finish flag was set.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity = activity
            if (finishOnDismiss && activity != null) {
                activity.finish()
                System.runFinalization()
                exitProcess(0)
            }
        }


        companion object {
            fun newInstance(finish: Boolean): MockLocationDialog {
                val bundle = Bundle()
                bundle.putBoolean("finish", finish)
                val f = MockLocationDialog()
                f.arguments = bundle
                return f
            }
        }
    }

    /**
     * Explains the location permission, then either requests it or ends the app.
     */
    class PermissionDialog : DialogFragment() {
        private var finishOnDismiss = false
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = requireArguments()
            // The request code is reused so the permission result arrives under the same code the
            // caller passed in.
            val code = bundle.getInt("requestCode")
            finishOnDismiss = bundle.getBoolean("finish")
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setMessage(R.string.requesting_location_access_rationale)
                .setPositiveButton(android.R.string.ok, { dialog, which ->
                    val permissions = arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), code)
                    // Cleared so the dismissal after this click does not finish the activity,
                    // leaving it open to receive the permission result.
                    finishOnDismiss = false
                })
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, { dialog, which ->
                    finishOnDismiss = false
                    // Cancel ends the whole process, not just the activity.
                    requireActivity().finish()
                    System.runFinalization()
                    exitProcess(0)
                }).create()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity = activity
            // Reached with the flag still true only when the dialog closes without either button.
            if (finishOnDismiss && activity != null) {
                activity.finish()
            }
        }

        companion object {
            fun newInstance(code: Int, finish: Boolean): PermissionDialog {
                val bundle = Bundle()
                bundle.putInt("requestCode", code)
                bundle.putBoolean("finish", finish)
                val f = PermissionDialog()
                f.arguments = bundle
                return f
            }
        }
    }
}
