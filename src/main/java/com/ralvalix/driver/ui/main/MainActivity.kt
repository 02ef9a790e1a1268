/*
 * Hosts the driver's four-tab home screen: a pager with swiping turned off, showing trips, map,
 * report and more fragments, driven by a custom bottom bar whose centre button toggles the
 * driver's book status. Launch and new intents go first through handleBookEvent, which may open a
 * booking screen and finish, then through handleLaunchIntent for deep links, notification actions
 * and queue payloads. Otto @Subscribe handlers and view-model LiveData keep badges, the status
 * tint, banners and fragment warnings in step. RxJava timers drive banner rotation, book-off
 * resumption, a five-minute data reload and an upload timeout. A profile WebView's file chooser
 * passes through permission requests, onActivityResult and onResume by way of shared callback
 * fields.
 */
package com.ralvalix.driver.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.gson.Gson
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.change_password.ChangePasswordActivity
import com.ralvalix.driver.ui.delivery.DeliveryActivity
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import com.ralvalix.driver.ui.dispatchinggroup.DispatchGroupActivity
import com.ralvalix.driver.ui.facemask.FaceMaskActivity
import com.ralvalix.driver.ui.main.more.profile.CropActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ralvalix.driver.ui.referral.ReferralActivity
import com.mivitra.lib.ui.TextView
import com.mivitra.lib.ui.ViewPager
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView
import com.squareup.otto.Subscribe
import com.ydrive.driver.R

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import unnamed.AmountEvent
import unnamed.Logger
import unnamed.BadgeCountEvent
import unnamed.Banner
import unnamed.BannerDialog
import unnamed.BaseFragment
import unnamed.Book
import unnamed.BookNotifier
import unnamed.BookOffTimer
import unnamed.DriverJob
import unnamed.BookUpdatedEvent
import unnamed.ConfirmAction
import unnamed.ConnectionEvent
import unnamed.DeviceUtils
import unnamed.DriverMainViewModel
import unnamed.FleetInfo
import unnamed.FragmentPagerAdapterBase
import unnamed.HomeFragment
import unnamed.InboxUnreadResponse
import unnamed.IntercityDialog
import unnamed.JoinQueueResult
import unnamed.JsResponse
import unnamed.KeyValueItem
import unnamed.KickOutModel
import unnamed.LauncherEvent
import unnamed.MainEvent
import unnamed.MoreFragment
import unnamed.NavigationItem
import unnamed.NotificationHandler
import unnamed.NotificationModel
import unnamed.UriPathResolver
import unnamed.QueueAction
import unnamed.RecreateEvent
import unnamed.RefreshEvent
import unnamed.ReloadEvent
import unnamed.ReportFragment
import unnamed.ResetEvent
import unnamed.ScheduleEmptyEvent
import unnamed.ServerConfigResponse
import unnamed.ShareModel
import unnamed.SpaceClickListener
import unnamed.TooltipBuilder
import unnamed.TripsFragment
import unnamed.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import unnamed.UiHelperKt.configureWebView
import unnamed.createBottomSheetDialog
import unnamed.createDialogBuilder
import unnamed.clearDialogs
import unnamed.getColorRes
import unnamed.getIoDispatcher
import unnamed.hideView
import unnamed.isEqualIgnoreCase
import unnamed.loadImageAndNotify
import unnamed.parseDeepLinkIntent
import unnamed.rotateView
import unnamed.setBackgroundTintFromColor
import unnamed.setUserClickLogger
import unnamed.showConfirmAction
import unnamed.showConfirmResDialog
import unnamed.showMessageDialog
import unnamed.showResourceMessageDialog
import unnamed.showToastFromResource
import unnamed.showView

class MainActivity : AppActivity2<DriverMainViewModel>() {

    /**
     * Badge view shown by updateUnreadBadge; it is added to bottomNavItem only when it is not
     * already its child, and after that it is only shown or hidden.
     */
    private var badgeContainer: View? = null
    private var bottomNavItem: BottomNavigationItemView? = null
    /**
     * Becomes true once the centre button has been tinted in setupBottomBar; most event handlers
     * skip badge updates until then.
     */
    private var isBottomBarReady: Boolean = false
    /**
     * Book-off resumption timer from startWaitTimer; stopBookOffCheck disposes it when the driver
     * goes online.
     */
    private var checkBookOffDisposable: Disposable? = null
    /**
     * Repeating five-minute reload that lives only between onResume and onPause.
     */
    private var dataCheckDisposable: Disposable? = null
    /**
     * Timer that advances to the next banner; showBanner replaces it and cancelBannerTimer
     * disposes it.
     */
    private var bannerDisposable: Disposable? = null
    /**
     * One-shot delayed reload of home banners after a banner is closed, set by
     * scheduleBannerAgain.
     */
    private var bannerRefreshDisposable: Disposable? = null
    internal var bannerDialog: BannerDialog? = null
    /**
     * Pending WebView file-chooser callback. Each path below hands it a value (a result, an empty
     * array or null) and then clears it, so a later chooser request can store a fresh one.
     */
    internal var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Accept types from the last chooser request; getMimeTypes turns them into MIME filters for
     * the gallery pick.
     */
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * True while a chooser result is still on its way. onResume answers filePathCallback with an
     * empty array only when this is false, then resets it.
     */
    private var isFileChooserPending: Boolean = false
    /**
     * Set in onPause so onResume can tell a return from pause, which reopens pending dispatch
     * screens, from the first resume.
     */
    private var isPaused: Boolean = false
    /**
     * 30-second guard around resolving a picked file, started by startBookingTimeout.
     */
    private var bookingTimeoutDisposable: Disposable? = null
    /**
     * Coroutine that resolves the picked file; the timeout cancels it if it is still active.
     */
    private var uploadJob: Job? = null
    /**
     * Index of the banner on screen; it starts at -1 so the first showNextBanner lands on 0.
     */
    internal var bannerIndex: Int = -1
    /**
     * Output Uri for a camera capture; launchFileChooser creates it and onActivityResult delivers
     * it for request code 3.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Permissions requested before opening the chooser. onRequestPermissionsResult checks the
     * grants against this list, so it must be set before code 103 returns.
     */
    private var permissionsToRequest: ArrayList<String>? = null
    /**
     * Chooser request code (3 or 5) to resume after the permission dialog; it is reset to -1 once
     * used.
     */
    private var pendingPermissionRequestCode: Int = 0
    /**
     * Minutes until the book-off wait ends, with 0 for the until choice. startWaitTimer reads it,
     * so it must be set before that timer starts.
     */
    private var waitMinutes: Int = 0

    override val layoutResId: Int get() = R.layout.main_act

    override val viewModelClass: Class<DriverMainViewModel>  get() = DriverMainViewModel::class.java

    /**
     * Order matters: the service is started first, and when handleBookEvent opens a booking screen
     * it has already called finish, so the rest of setup is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startServiceIfNeeded()
        if (handleBookEvent(intent)) {
            return
        }
        handleLaunchIntent(intent)

        findViewById<ViewPager>(ViewIds.viewPager).let {
            // Swiping is off, so tabs change only through the bottom bar or code. A limit of 4
            // keeps all four pages attached.
            it.setAllowSwipe(false)
            it.adapter = MainPagerAdapter(supportFragmentManager)
            it.offscreenPageLimit = 4
            it.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}

                // Mirrors the selected page onto radio buttons drb1 to drb4; any other position is
                // ignored.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> findViewById<RadioButton>(ViewIds.drb1).isChecked = true
                        1 -> findViewById<RadioButton>(ViewIds.drb2).isChecked = true
                        2 -> findViewById<RadioButton>(ViewIds.drb3).isChecked = true
                        3 -> findViewById<RadioButton>(ViewIds.drb4).isChecked = true
                    }
                }
            })
        }

        // Bottom bar setup runs through launchAction, and isBottomBarReady stays false until its
        // centre-button callback runs.
        launchAction {
            setupBottomBar(savedInstanceState)
        }

        val vm = viewModel!!
        // Each non-empty banner list moves on to the next banner, with image paths prefixed by the
        // image server URL.
        vm.queueList.observe(this) { list ->
            if (list != null && !list.isEmpty()) {
                showNextBanner(list, viewModel!!.getImageServerUrl())
            }
        }
        // Any wallet update clears open dialogs and shows the complete-profile WebView.
        vm.walletLiveData.observe(this) {
            clearDialogs()
            showCompleteProfileWebView()
        }
        viewModel!!.inboxUnreadLive.observe(this) { unread -> onUnreadLive(unread) }

        // Builds one runtime request with code 102. It holds the calendar permissions for which
        // DeviceUtils.hasPermission returns true, plus fine and background location on API 29 and
        // up. That result falls through to super in onRequestPermissionsResult.
        val permissions = ArrayList<String>()
        if (DeviceUtils.hasPermission(this, "android.permission.WRITE_CALENDAR")) {
            permissions.add("android.permission.WRITE_CALENDAR")
        }
        if (DeviceUtils.hasPermission(this, "android.permission.READ_CALENDAR")) {
            permissions.add("android.permission.READ_CALENDAR")
        }
        if (Build.VERSION.SDK_INT >= 29) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION")
            permissions.add("android.permission.ACCESS_BACKGROUND_LOCATION")
        }
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 102)
        }

        // Permission check mode 1 runs the manufacturer and overlay settings prompts right away.
        if (viewModel!!.getPermissionCheckMode() == 1) {
            showSettingPermission()
        }

        // When the app is not exempt from battery optimisation, this asks the system for the
        // exemption; any failure to open that screen is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
            val appPackage = packageName
            if (!manager.isIgnoringBatteryOptimizations(appPackage)) {
                try {
                    val batteryIntent = Intent()
                    batteryIntent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    batteryIntent.data = Uri.parse("package:" + appPackage)
                    startActivity(batteryIntent)
                } catch (ignored: Throwable) {
                }
            }
        }

        viewModel!!.loadInitialData()

        // The face-mask check is skipped whenever the intent carries isPaidCash, and newIntent
        // adds that extra only when a value is passed.
        if (intent != null && !intent.hasExtra("isPaidCash")) {
            checkFaceMaskRequired()
        }

        if (viewModel!!.needsChangePassword() && !viewModel!!.isLoggedIn() && viewModel!!.canChangePassword()) {
            startActivity(ChangePasswordActivity.createIntent(this, true))
        }

        // If the device language differs from the stored language code (case ignored), the device
        // language is pushed. For example, device "th" against stored "en" pushes "th".
        val langServer: String? = viewModel!!.getLanguageCode()
        val deviceLanguage = Locale.getDefault().language
        if (!isEqualIgnoreCase(deviceLanguage, langServer)) {
            viewModel!!.pushLanguage(this, deviceLanguage)
        }

        // Picks up any book-off wait saved before this activity was created.
        resumeWaitTimer()
        viewModel!!.onContextReady(this@MainActivity)
    }

    /**
     * Uses the same routing as onCreate, then wakes the screen and handles queue payloads. Each
     * handled payload switches to page 1 and removes its notification, using tag direct_tag and
     * the model's hashCode as id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (handleBookEvent(intent)) {
            return
        }
        handleLaunchIntent(intent)
        wakeUpScreen()

        //ENTER QUEUE
        val bw = intent?.getSerializableExtra("EnterQueueIntentModel") as? QueueAction
        bw?.let {
            tab3GoToQueue()

            // Action 1 joins the queue by id; action 2 passes the whole model to HomeFragment as a
            // join request.
            if (bw.action == 1) {
                val homeParcel = getFragmentAt(1) as? HomeFragment
                homeParcel?.joinQueue(bw.model.queueId)
            }

            if (bw.action == 2) {
                val homeParcel = getFragmentAt(1) as? HomeFragment
                homeParcel?.onQueueJoinRequest(bw.model)
            }

            val notificationManager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("direct_tag", bw.model.hashCode())
        }

        //ENTER QUEUE - FORCE
        val modelForceEnterQueue = intent?.getSerializableExtra("modelForceEnterQueue") as? JoinQueueResult
        modelForceEnterQueue?.let {
            tab3GoToQueue()

            val homeParcel = getFragmentAt(1) as? HomeFragment
            homeParcel?.onForceJoinQueue(it)

            val notificationManager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("direct_tag", it.hashCode())
        }

        //KICKOUT QUEUE
        val kickoutQueueModel = intent?.getSerializableExtra("KickoutQueue") as? KickOutModel
        kickoutQueueModel?.let {
            tab3GoToQueue()

            val homeParcel = getFragmentAt(1) as? HomeFragment
            homeParcel?.onKickedOutOfQueue(kickoutQueueModel)

            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("direct_tag", it.hashCode())
        }
    }

    override fun onBackPressed() {
        // The visible fragment gets the first chance to consume back. Next, hasBlockingFragment
        // may consume it by handling the WebView or returning to page 0. Only after both does the
        // activity handle back.
        val parcelable = this.currentFragment()
        if (parcelable?.onBackPressed() == true || this.hasBlockingFragment()) {
            return
        }
        super.onBackPressed()
    }

    public override fun onResume() {
        super.onResume()
        startServiceIfNeeded()
        // Only a return from pause reopens screens: pending group book ids open
        // DispatchGroupActivity and a current book id opens DispatchActivity, and both can start.
        val wasPaused = isPaused
        isPaused = false
        if (wasPaused) {
            val restored = BookNotifier.getPendingBookIds()
            if (restored.isNotEmpty()) {
                startActivity(DispatchGroupActivity.createIntent(this, restored))
            }
            val bookId = BookNotifier.getCurrentBookId()
            if (!bookId.isNullOrEmpty()) {
                startActivity(DispatchActivity.createIntent(this, bookId, false))
            }
        }

        // If no chooser result is under way, for example after a gallery pick that was not OK, the
        // WebView is answered with an empty array. A pending flag set by the gallery or permission
        // path defers this, and the flag is cleared here.
        if (!isFileChooserPending) {
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(arrayOf())
                filePathCallback = null
            }
        }
        isFileChooserPending = false

        // On the map tab this refreshes the visible map region 200 ms later and reloads home
        // banners. When no banner dialog object exists it always reloads. With one, it reloads
        // only when the inner dialog reports not showing; if that inner dialog is null, nothing
        // loads.
        val pager = findViewById<ViewPager>(ViewIds.viewPager)
        if (pager != null && pager.currentItem == getMapTabIndex()) {
            findViewById<ViewPager>(ViewIds.viewPager)?.postDelayed({
                (getFragmentAt(1) as? HomeFragment)?.refreshVisibleRegion()
            }, 200L)
            if (bannerDialog != null) {
                if (bannerDialog?.dialog?.isShowing == false) {
                    loadHomeBanners()
                }
            } else {
                loadHomeBanners()
            }
        }

        // Restarts the five-minute reload, which onPause cancels.
        startDataCheck()
    }

    override fun onPause() {
        // Recorded before super so the next onResume treats itself as a return from pause.
        isPaused = true
        cancelDataCheck()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Code 103 comes from launchFileChooser. The pending flag stops the following onResume
        // from answering the callback. If every requested permission is granted, the chooser is
        // relaunched with the saved code; otherwise the page gets null.
        if (requestCode == 103) {
            isFileChooserPending = true
            if (DeviceUtils.checkPermissionsGranted(
                    arrayOf<String?>(*permissions),
                    grantResults,
                    permissionsToRequest!!.toTypedArray<String?>()
                )
            ) {
                // The code is cleared before the relaunch so it cannot be reused;
                // launchFileChooser stores it again if it has to ask once more.
                val code = pendingPermissionRequestCode
                pendingPermissionRequestCode = -1
                launchFileChooser(code)
            } else {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Codes 3 and 5 come back from the camera and gallery launches in launchFileChooser. Code
        // 5469 returns from a settings screen and re-runs the permission prompts.
        when (requestCode) {
            3 -> {
                // The camera Uri prepared before launch is delivered only on RESULT_OK, and any
                // other outcome answers null. The callback is cleared either way.
                val uri = cameraImageUri
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    this.filePathCallback?.onReceiveValue(arrayOf(uri))
                } else {
                    this.filePathCallback?.onReceiveValue(null)
                }
                this.filePathCallback = null
            }

            5 -> {
                // A gallery result with no callback or no data returns early. A result that is not
                // OK leaves the callback for onResume to answer with an empty array.
                if (this.filePathCallback == null) {
                    return
                }
                if (intent == null) {
                    return
                }
                val results = AtomicReference<Array<Uri>?>()
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the result as pending so the onResume that follows does not answer the
                    // callback before the coroutine does.
                    this.isFileChooserPending = true
                    val selectedUri = intent.data
                    if (selectedUri != null) {
                        showLoading()
                        // A loading indicator is shown, then file resolution runs on the IO
                        // dispatcher under the 30-second timeout.
                        uploadJob = lifecycleScope.launch(getIoDispatcher()) {
                            startBookingTimeout()
                            // When a file name resolves, the Uri comes from
                            // CropActivity.getUriForFile, or falls back to the picked Uri if that
                            // throws. When it does not resolve, the picked Uri is used. Read
                            // permission is granted to this package for whichever Uri is used.
                            val url = UriPathResolver.resolveFileName(this@MainActivity, selectedUri)
                            val uris: Array<Uri>
                            if (!url.isNullOrEmpty()) {
                                val parcelable: Uri = try {
                                    CropActivity.getUriForFile(this@MainActivity, File(url))
                                } catch (e: Throwable) {
                                    selectedUri
                                }
                                this@MainActivity.grantUriPermission(
                                    this@MainActivity.packageName,
                                    parcelable,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                                uris = arrayOf(parcelable)
                            } else {
                                this@MainActivity.grantUriPermission(
                                    this@MainActivity.packageName,
                                    selectedUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                                uris = arrayOf(selectedUri)
                            }
                            // The AtomicReference carries the array from the IO coroutine to the
                            // main-thread continuation.
                            results.set(uris)
                            // Logs the provider name and authority of the pick under SignUpUpload,
                            // then stops the timeout before switching to the main dispatcher.
                            val json = JSONObject()
                            json.put(
                                "provider",
                                UriPathResolver.getProviderName(
                                    this@MainActivity, selectedUri
                                )
                            )
                            json.put("authority", selectedUri.authority)
                            Logger.log("tAG", "SignUpUpload", json)
                            cancelBookingTimeout()
                            // Deliver the result on the main thread
                            withContext(
                                Dispatchers.Main,
                                FileChooserResultContinuation(this@MainActivity, results)
                            )
                        }
                    }
                }
            }

            5469 -> showSettingPermission()
        }
    }

    /**
     * Dismisses the banner dialog before the state is saved; any exception from dismissing is
     * swallowed, so saving always goes ahead.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        try {
            bannerDialog?.dismissDialog()
        } catch (ignored: Throwable) {
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The init callback tints the centre button green and rotates it to 360 when book status is 1.
     * Otherwise it is grey at 0. It then syncs badges and sets isBottomBarReady.
     */
    private fun setupBottomBar(savedInstanceState: Bundle?) {
        findViewById<SpaceNavigationView>(ViewIds.customBottomBar).let { bar ->
            bar.initWithSaveInstanceState(savedInstanceState) {
                findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()?.let { centre ->
                    if (viewModel!!.getBookStatus() == 1) {
                        centre.rotateView(360f)
                        centre.setBackgroundTintFromColor(R.color.green_book)
                    } else {
                        centre.rotateView(0f)
                        centre.setBackgroundTintFromColor(R.color.text_disable)
                    }
                    updateBadgesFromEvent()
                    isBottomBarReady = true
                }
            }
            // Four icon-only items map to pager pages 0 to 3; the centre button is handled apart
            // from these indices.
            bar.addSpaceItem(NavigationItem("", R.drawable.ic_menu_trips))
            bar.addSpaceItem(NavigationItem("", R.drawable.ic_menu_navigate))
            bar.addSpaceItem(NavigationItem("", R.drawable.ic_menu_report))
            bar.addSpaceItem(NavigationItem("", R.drawable.ic_menu_more))
            bar.showIconOnly(true)
            bar.setCentreButtonIconColorFilterEnabled(false)

            /**
             * Add OnSpaceListener to SpaceNavigationView
             */
            bar.setSpaceOnClickListener(object : SpaceClickListener {
                // Only logged-in drivers can toggle status; everyone else sees the profile
                // warning.
                override fun onCentreButtonClick(view: View) {
                    if (viewModel!!.isLoggedIn()) {
                        toggleCentreButton(view)
                    } else {
                        showProfileWarning()
                    }
                }

                override fun onItemClick(itemIndex: Int, itemName: String) {
                    when (itemIndex) {
                        // Tabs 0 and 1 refresh the map and reload banners only when they host the
                        // map, matching getMapTabIndex. Tab 0 does so when the map mode is set and
                        // is not "map"; tab 1 does so when it is "map". A null mode refreshes
                        // neither.
                        0 -> {
                            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, false)
                            val mapMode: String? = viewModel?.getMapMode()
                            if (mapMode != null && mapMode != "map") {
                                val homeFrag = getFragmentAt(1) as? HomeFragment
                                homeFrag?.refreshVisibleRegion()
                                this@MainActivity.loadHomeBanners()
                            }
                        }

                        1 -> {
                            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(1, false)
                            val mapMode: String? = viewModel?.getMapMode()
                            if (mapMode != null && mapMode == "map") {
                                val homeFragment = getFragmentAt(1) as? HomeFragment
                                homeFragment?.refreshVisibleRegion()
                                this@MainActivity.loadHomeBanners()
                            }
                        }

                        // The report tab resets its navigation with no action, and the more tab
                        // refreshes its warning view.
                        2 -> {
                            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(2, false)
                            val reportFragment = getFragmentAt(2) as? ReportFragment
                            reportFragment?.handleNavigation(null)
                        }

                        3 -> {
                            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(3, false)
                            val moreFragment = getFragmentAt(3) as? MoreFragment
                            moreFragment?.updateWarningView()
                        }
                    }
                }

                override fun onItemReselected(itemIndex: Int, itemName: String) {}
            })

            // In map mode, bar item 1 is selected after 100 ms so the screen starts on the map
            // page.
            bar.showView()
            if (viewModel!!.getMapMode() == "map") {
                findViewById<ViewPager>(ViewIds.viewPager).postDelayed({
                    findViewById<SpaceNavigationView>(ViewIds.customBottomBar).changeCurrentItem(1)
                }, 100L)
            }
            this.showReceiveJobTooltip()
        }
    }

    @Subscribe
    fun onBookUpdated(event: BookUpdatedEvent) {
        // Update status 5 only reports the driver's location for the book. Every other status
        // refreshes the trip badge once the bar is ready.
        if (event.book.updateStatus == 5) {
            reportBookReceived(event.book)
            return
        }
        if (isBottomBarReady) {
            updateBadgesFromEvent()
        }
    }

    @Subscribe
    fun onOperationEvent(operationEvent: DriverJob) {
        // Re-runs book routing with no intent, which can open a booking screen and finish, then
        // applies the new status to the bar.
        this.handleBookEvent(null)
        applyBookStatus(operationEvent.status)
    }

    @Subscribe
    fun onMainEvent(refreshEvent: MainEvent) {
        if (isBottomBarReady) {
            updateBadgesFromEvent()
        }
    }

    @Subscribe
    fun onScheduleEmptyEvent(scheduledEmptyEvent: ScheduleEmptyEvent) {
        if (isBottomBarReady) {
            updateBadgesFromEvent()
        }
    }

    @Subscribe
    fun onReloadEvent(event: ReloadEvent) {
        // Without an active account the screen closes; otherwise badges are refreshed, even before
        // the bar is ready.
        if (!viewModel!!.hasActiveAccount()) {
            this.finish()
        } else {
            updateBadgesFromEvent()
        }
    }

    @Subscribe
    fun onServerConfig(serverConfigEvent: ServerConfigResponse) {
        (getFragmentAt(0) as? TripsFragment)?.updateUnderReviewView()
        (getFragmentAt(1) as? HomeFragment)?.updateReviewBanner()
        (getFragmentAt(3) as? MoreFragment)?.updateWarningView()
        // Besides refreshing the review and warning views in three fragments, this retries the
        // tooltip and, for logged-in drivers, requests status active with minutes -1.
        showReceiveJobTooltip()
        if (viewModel!!.isLoggedIn()) {
            requestBookStatus(true, -1)
        }
    }

    @Throws(JSONException::class)
    @Subscribe
    fun onLauncherEvent(launcherEvent: LauncherEvent) {
        viewModel!!.refreshForNewEvent(this)
    }

    @Subscribe
    fun onBadgeEvent(newInboxEvent: BadgeCountEvent) {
        updateUnreadBadge(newInboxEvent.value)
    }

    @Subscribe
    fun onAmountEvent(amountEvent: AmountEvent) {
        updateBadgesFromEvent()
    }

    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        (getFragmentAt(0) as? TripsFragment)?.resetToFirstTab()
        // A refresh also returns the trips fragment to its first tab before the badges update.
        if (isBottomBarReady) {
            updateBadgesFromEvent()
        }
    }

    @Subscribe
    fun onRecreateEvent(recreateEvent: RecreateEvent) {
        recreate()
    }

    @Subscribe
    fun onConnectivityEvent(connectivityEvent: ConnectionEvent) {
        // On reconnect, repeats the face-mask check if one was started earlier and resumes any
        // book-off wait.
        if (connectivityEvent.type == "reconnect") {
            if (isFaceMaskActive) {
                checkFaceMaskRequired()
            }
            resumeWaitTimer()
        }
    }

    @Subscribe
    fun onResetEvent(resetEvent: ResetEvent) {
        applyBookStatus(viewModel!!.getBookStatus())
    }

    @Subscribe
    fun onProfileIncomplete(profileIncomplete: NotificationModel) {
        // Marks the profile as in progress, refreshes the same three views as a server config, and
        // offers a confirm that marks it pending. The notification is removed only while
        // mAppLifecycleTracker reports active.
        viewModel!!.setProfileStatus("inProgress")
        (getFragmentAt(0) as? TripsFragment)?.updateUnderReviewView()
        (getFragmentAt(1) as? HomeFragment)?.updateReviewBanner()
        (getFragmentAt(3) as? MoreFragment)?.updateWarningView()
        // show profile incomplete
        showConfirmAction(
            R.string.profile_incomplete,
            R.string.txt_continue
        ) {
            viewModel!!.markPending()
        }

        if (mAppLifecycleTracker.isActive) {
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("direct_tag", profileIncomplete.hashCode())
        }
    }

    /**
     * Logged-in drivers open referrals only when they have referral access; without it the call
     * does nothing. Others see the profile warning.
     */
    fun openReferralOrWarn() {
        if (viewModel!!.isLoggedIn()) {
            if (viewModel!!.hasReferralAccess()) {
                startActivity(Intent(this, ReferralActivity::class.java))
            }
        } else {
            this.showProfileWarning()
        }
    }

    /**
     * Shows the badge for any positive count and hides it for zero or less. The view is added to
     * bottomNavItem only when it is not already a child, so repeated calls never add it twice.
     */
    fun updateUnreadBadge(count: Int) {
        badgeContainer?.let { badge ->
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
            if (bottomNavItem?.indexOfChild(badge) == -1) {
                bottomNavItem?.addView(badge)
            }
        }
    }

    /**
     * Opens a booking from the bookId extra, for logged-in drivers only. Delivery bookings go to
     * DeliveryActivity and the rest to MarketPlaceDetailActivity; a null response opens nothing.
     */
    private fun handleBookIntent(intent: Intent?) {
        val bookId: String? = intent?.getStringExtra("bookId")
        if (bookId.isNullOrEmpty()) {
            return
        }
        // Launch Booking Detail
        if (viewModel!!.isLoggedIn()) {
            viewModel!!.getBookingDetail(bookId).observe(this) { response ->
                val book = response?.response
                if (book != null) {
                    if (book.isDelivery) {
                        startActivity(DeliveryActivity.createIntent(this, book))
                    } else {
                        startActivity(MarketPlaceDetailActivity.createIntent(this, book))
                    }
                }
            }
        }
    }

    /**
     * Grey is applied first, so any status other than 1 ends grey. Status 1 stops the book-off
     * check, clears the saved timer and turns the button green. Any other status starts the wait
     * timer with the current waitMinutes. The map and trips fragments receive the status too.
     */
    private fun applyBookStatus(status: Int) {
        val item = findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()
        item ?: return

        item.setBackgroundTintFromColor(R.color.text_disable)
        // stop countdown if user go online
        if (status == 1) {
            stopBookOffCheck()
            viewModel!!.setBookOffTimer(null)
            item.setBackgroundTintFromColor(R.color.green_book)
        } else {
            startWaitTimer()
        }

        this.showStatusText(R.string.status_available, R.drawable.bg_status_available, status)

        (getFragmentAt(1) as? HomeFragment)?.setDriverStatus(status)
        (getFragmentAt(0) as? TripsFragment)?.updateStatusOffText(status)
    }

    /**
     * Flashes the available label for 2 seconds, and only for status 1.
     */
    private fun showStatusText(textRes: Int, backgroundRes: Int, status: Int) {
        if (status == 1) {
            findViewById<TextView>(ViewIds.tv_status).setText(textRes)
            findViewById<TextView>(ViewIds.tv_status).setBackgroundResource(backgroundRes)
            findViewById<TextView>(ViewIds.tv_status).showView()
            findViewById<TextView>(ViewIds.tv_status).postDelayed({
                findViewById<TextView>(ViewIds.tv_status)?.hideView()
            }, 2000L)
        }
    }

    private fun resetBottomBarBadge() {
        // Wrapped in runCatching so a failure in the bar or the fragment is swallowed.
        runCatching {
            findViewById<SpaceNavigationView>(ViewIds.customBottomBar).hideBadgeAtIndex(0)
            (getFragmentAt(0) as? TripsFragment)?.hideConfirmedDot()
        }
    }

    /**
     * Shows the count on bar item 0 and the confirmed dot in the trips fragment; failures are
     * swallowed.
     */
    private fun updateTripBadge(badge: Int) {
        runCatching {
            findViewById<SpaceNavigationView>(ViewIds.customBottomBar).showBadgeAtIndex(
                0,
                badge,
                getColorRes(R.color.badge_background_color)
            )
            (getFragmentAt(0) as? TripsFragment)?.showConfirmedDot()
        }
    }

    /**
     * Runs up to three independent prompts: MIUI devices needing the setting, OPPO devices needing
     * background running, and any device on API 23 and up without overlay permission. Each prompt
     * opens settings with code 5469, and that result calls this method again, so a prompt returns
     * while its condition still holds.
     */
    private fun showSettingPermission() {
        if (DeviceUtils.isMiui() && viewModel!!.needsSettingPermission()) {
            this.showResourceMessageDialog(
                R.string.setting_permission_require,
                R.string.go_setting,
                true,
            ) {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + this.getPackageName())
                )
                try {
                    this.startActivityForResult(intent, 5469)
                } catch (ignored: Throwable) {
                }
            }
        }

        if (Build.MANUFACTURER.equals("oppo", true)
            && viewModel!!.needsBackgroundPermission()
        ) {
            this.showResourceMessageDialog(
                R.string.require_running_background,
                R.string.go_setting,
                true,
            ) {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + this.getPackageName())
                )
                try {
                    this.startActivityForResult(intent, 5469)
                } catch (ignored: Throwable) {
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // show setting & request permission overlay
            this.showResourceMessageDialog(
                R.string.confirm_setting_system_alert,
                R.string.go_setting,
                true,
            ) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName())
                )
                try {
                    this.startActivityForResult(intent, 5469)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Offers until, 15, 30 or 60 minutes. Each choice passes toOnline and its minutes, with 0 for
     * until, to applyBookOffWait; the no button closes the dialog. Touching outside does not
     * dismiss it.
     */
    private fun showBookOffDialog(toOnline: Boolean) {
        val alertDialogBuilder = this.createDialogBuilder()
        val viewItem = layoutInflater.inflate(R.layout.dialog_confirm_book_off, null, false)
        val tvNo = viewItem.findViewById<android.widget.TextView>(R.id.btnNo)
        val tv15Mins = viewItem.findViewById<android.widget.TextView>(R.id.btn15Min)
        val tv30Mins = viewItem.findViewById<android.widget.TextView>(R.id.btn30Min)
        val tv1Hour = viewItem.findViewById<android.widget.TextView>(R.id.btn1Hour)
        val tvUntil = viewItem.findViewById<android.widget.TextView>(R.id.btnUntil)
        alertDialogBuilder.setView(viewItem)
        val editAlertDialog = alertDialogBuilder.create()
        editAlertDialog.setCanceledOnTouchOutside(false)
        tvNo.setUserClickLogger(DialogCancelListener(editAlertDialog))
        tv15Mins.setText(getString(R.string.format_min, "15"))
        tv30Mins.setText(getString(R.string.format_min, "30"))
        tv1Hour.setText(getString(R.string.format_hour, "1"))
        tvUntil.setUserClickLogger { // until
            applyBookOffWait(toOnline, editAlertDialog, 0)
        }
        tv15Mins.setUserClickLogger { // 15 mins
            applyBookOffWait(toOnline, editAlertDialog, 15)
        }
        tv30Mins.setUserClickLogger { // 30 mins
            applyBookOffWait(toOnline, editAlertDialog, 30)
        }
        tv1Hour.setUserClickLogger { // 1 hr
            applyBookOffWait(toOnline, editAlertDialog, 60)
        }
        editAlertDialog.show()
    }

    /**
     * Saves the choice with the current time so resumeWaitTimer can work out what is left after a
     * restart, then sends the status request. For example, 30 chosen at time t saves
     * BookOffTimer(30, t).
     */
    private fun applyBookOffWait(toOnline: Boolean, editAlertDialog: AlertDialog, minutes: Int) {
        waitMinutes = minutes
        val timeMillis = System.currentTimeMillis()
        val bookOffTimer = BookOffTimer(minutes, timeMillis)
        viewModel!!.setBookOffTimer(bookOffTimer)
        requestBookStatus(toOnline, minutes)
        editAlertDialog.cancel()
    }

    /**
     * Results 1 and 2 update the bar, 3, 4 and 5 show their error toasts, and any other value is
     * ignored.
     */
    private fun requestBookStatus(active: Boolean, minutes: Int) {
        viewModel!!.updateBookStatus(active, minutes).observe(this) { status ->
            when (status) {
                1, 2 -> applyBookStatus(status)
                3 -> showToastFromResource(R.string.error_over_shift, false)
                4 -> showToastFromResource(R.string.error_book_off, false)
                5 -> showToastFromResource(R.string.license_plate_required, false)
            }
        }
    }

    /**
     * A confirm result of 1 marks the profile pending; the handler returns true for every result.
     */
    internal fun showProfileWarning() {
        IntercityDialog().apply {
            this.setProfileName(viewModel!!.getProfileStatus())
            this.setProfileId(viewModel!!.getUserId())
            onConfirm { it ->
                if (it == 1) {
                    viewModel!!.markPending()
                }
                true
            }
        }.show(supportFragmentManager, "warning_profile")
    }

    /**
     * Opened from onShowFileChooser. The sheet cannot be cancelled, so one of its three buttons
     * must be used to leave it, and each button's listener is built with the sheet and this
     * activity.
     */
    @SuppressLint("InflateParams")
    private fun showAvatarPicker() {
        val inflater = this.layoutInflater
        val view = inflater.inflate(R.layout.more_profile_avatar_dialog, null)
        val bottomSheetDialog = this.createBottomSheetDialog()
        val btnTakePhoto = view.findViewById<Button>(R.id.btnTakePhoto)
        val btnLibrary = view.findViewById<Button>(R.id.btnLibrary)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        bottomSheetDialog.setCancelable(false)
        btnTakePhoto.setUserClickLogger(SheetDismissTab3Listener(bottomSheetDialog, this))
        btnLibrary.setUserClickLogger(SheetDismissTab5Listener(bottomSheetDialog, this))
        btnCancel.setUserClickLogger(SheetDismissClearCallbackListener(bottomSheetDialog, this))
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Shown for logged-in drivers whose view model reports the tooltip as due. It is anchored
     * above the centre button, and touch does not dismiss it.
     */
    private fun showReceiveJobTooltip() {
        if (viewModel!!.isLoggedIn()) {
            if (viewModel!!.hasReceiveJobTooltip()) {
                val builder: TooltipBuilder = TooltipBuilder(this).apply {
                    this.anchor(
                        findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()
                    )
                    this.text(getString(R.string.tooltip_receive_job))
                    this.layout(R.layout.tooltip)
                    this.gravity(Gravity.TOP)
                    this.backgroundColor(Color.parseColor("#5891D8"))
                    this.arrow(true)
                    this.radius(0f)
                    this.dismissOnTouch(false)
                }
                builder.build().show()
            }
        }
    }

    /**
     * Dialogs are cleared once the response arrives. The booking opens only when it has a book id
     * and its driver is the current user.
     */
    private fun loadAcceptedBook(bookId: String) {
        showLoading()
        viewModel!!.getBookingDetail(bookId).observe(this) { response ->
            clearDialogs()
            val book = response?.response
            if (!book?.bookId.isNullOrEmpty()) {
                if (book!!.driverUserId == viewModel!!.getUserId()) {
                    openBookIfValid(book)
                }
            }
        }
    }

    /**
     * Reveals the profile WebView, wires its client, the file chooser and the bridge object named
     * JSBridge, then loads the complete-profile URL when one is set.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun showCompleteProfileWebView() {
        WebView.setWebContentsDebuggingEnabled(true)
        findViewById<WebView>(ViewIds.mWebView)?.showView()
        configureWebView(findViewById<WebView>(ViewIds.mWebView))
        findViewById<WebView>(ViewIds.mWebView).webViewClient = MainWebViewClient()
        findViewById<WebView>(ViewIds.mWebView).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: FileChooserParams?
            ): Boolean {
                // A new chooser request answers any earlier callback with null before storing the
                // new one. Resetting the pending flag lets the next onResume answer an abandoned
                // pick. Returning true tells WebView that the activity will deliver the result.
                isFileChooserPending = false
                if (filePathCallback != null) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
                filePathCallback = callback
                fileChooserParams = params
                showAvatarPicker()
                return true
            }
        }
        findViewById<WebView>(ViewIds.mWebView).addJavascriptInterface(JsBridge(), "JSBridge")
        val url = viewModel!!.getCompleteProfileUrl()
        if (!url.isNullOrEmpty()) {
            findViewById<WebView>(ViewIds.mWebView).loadUrl(url)
        }
    }

    /**
     * If any permission is listed, this requests code 103, remembers the chooser code and returns,
     * and onRequestPermissionsResult relaunches. Otherwise code 3 builds a camera capture into a
     * fresh Uri, and code 5 builds an openable any-type picker narrowed by accept types. If no app
     * handles the intent, the callback gets null.
     */
    internal fun launchFileChooser(requestCode: Int) {
        permissionsToRequest = ArrayList()
        if (DeviceUtils.hasPermission(this, "android.permission.CAMERA")) {
            permissionsToRequest!!.add("android.permission.CAMERA")
        }
        if (DeviceUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionsToRequest!!.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }
        if (permissionsToRequest!!.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest!!.toTypedArray(), 103)
            pendingPermissionRequestCode = requestCode
            return
        }
        val chooserIntent = Intent()
        if (requestCode == 3) {
            try {
                // If creating the Uri throws, the earlier cameraImageUri stays and is passed as
                // the output.
                cameraImageUri = CropActivity.createImageUri(this)
            } catch (ignored: Throwable) {
            }
            chooserIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            chooserIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
            chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        } else if (requestCode == 5) {
            chooserIntent.action = Intent.ACTION_GET_CONTENT
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
            chooserIntent.type = "*/*"
            val mimeTypes = getMimeTypes(fileChooserParams?.acceptTypes ?: arrayOf())
            if (mimeTypes.isNotEmpty()) {
                chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }
        }
        try {
            startActivityForResult(chooserIntent, requestCode)
        } catch (e: ActivityNotFoundException) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    /**
     * Accepts either one comma-joined entry or several entries. Extensions are trimmed and mapped
     * to MIME types. Other entries are kept only if MimeTypeMap knows an extension for them, and
     * duplicates are dropped. Example: [".jpg,.jpeg,.png"] gives image/jpeg once, then image/png.
     */
    private fun getMimeTypes(acceptTypes: Array<String>): List<String> {
        val mimeTypes = ArrayList<String>()
        val types = if (acceptTypes.size == 1 && acceptTypes[0].contains(",")) {
            acceptTypes[0].split(",")
        } else {
            acceptTypes.toList()
        }
        val mimeTypeMap = MimeTypeMap.getSingleton()
        for (type in types) {
            if (type.trim().startsWith(".")) {
                val extension = type.trim().substring(1, type.trim().length)
                val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)
                if (mimeType != null && !mimeTypes.contains(mimeType)) {
                    mimeTypes.add(mimeType)
                }
            } else if (mimeTypeMap.getExtensionFromMimeType(type) != null && !mimeTypes.contains(type)) {
                mimeTypes.add(type)
            }
        }
        return mimeTypes
    }

    /**
     * A saved timer of 0 minutes (until) never resumes by itself. For example, 30 minutes saved 12
     * minutes ago leaves waitMinutes at 18 and starts the timer. At 30 or more elapsed minutes, it
     * requests going active with minutes -1. startWaitTimer calls back here when it fires, so that
     * second pass finds the wait over.
     */
    private fun resumeWaitTimer() {
        val timer = viewModel?.getBookOffTimer()
        if (timer != null) {
            val min = timer.min
            if (min != 0) {
                val elapsed = System.currentTimeMillis() - timer.time
                val elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
                if (elapsedMinutes >= min) {
                    requestBookStatus(true, -1)
                } else {
                    waitMinutes = min - elapsedMinutes.toInt()
                    startWaitTimer()
                }
            }
        }
    }

    /**
     * Runs for logged-in drivers only and needs a location; a null location ends the check.
     */
    private fun checkFaceMaskRequired() {
        if (!viewModel!!.isLoggedIn()) {
            return
        }
        requestLocation { location ->
            if (location == null) {
                return@requestLocation
            }
            viewModel?.checkFaceMask(location)?.observe(this) { setting ->
                onFaceMaskSetting(setting)
            }
        }
    }

    /**
     * Opens FaceMaskActivity only when the fleet setting asks for verification on app open and the
     * view model requires it. The shared flag then lets reconnects repeat the check.
     */
    private fun onFaceMaskSetting(setting: FleetInfo.FaceMaskAuth?) {
        if (setting?.needToVerify?.openApp == true) {
            if (viewModel!!.isFaceMaskRequired()) {
                isFaceMaskActive = true
                startActivity(Intent(this, FaceMaskActivity::class.java))
            }
        }
    }

    /**
     * Restarts the 30-second guard. If it fires before cancelBookingTimeout, on the main thread
     * the page gets null, an active upload job is cancelled and an error toast shows.
     */
    private fun startBookingTimeout() {
        cancelBookingTimeout()
        bookingTimeoutDisposable = Observable.timer(30L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            if (uploadJob?.isActive == true) {
                try {
                    uploadJob?.cancel()
                } catch (ignored: Throwable) {
                }
            }
            showToastFromResource(R.string.error_update_image_instruction, true)
        }, {})
    }

    private fun cancelBookingTimeout() {
        val disposable = bookingTimeoutDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Sums the new, upcoming and offer counts. For example, 2 + 1 + 0 = 3 shows 3 on the trips
     * item, while a total of 0 hides the badge.
     */
    private fun updateBadgesFromEvent() {
        val count = viewModel!!.getNewBookCount() + viewModel!!.getUpcomingCount() + viewModel!!.getOfferCount()
        if (count > 0) {
            updateTripBadge(count)
        } else {
            resetBottomBarBadge()
        }
    }

    /**
     * Skipped if the activity is finishing by the time the location arrives; the location is
     * passed on as is, even if null.
     */
    private fun loadHomeBanners() {
        requestLocation { location ->
            if (!isFinishing) {
                viewModel?.loadBanners(Banner.ApplyType.HOME, location)
            }
        }
    }

    /**
     * Closes the current banner and schedules one reload. The setting's value counts minutes when
     * its type is "min" and seconds otherwise. For example, 5 with "min" gives 300000 ms, 20
     * otherwise gives 20000 ms, and a missing setting gives 0 and fires at once. The reload
     * happens only if the pager is still on the map tab.
     */
    fun scheduleBannerAgain() {
        bannerDialog?.dismissDialog()
        bannerDialog = null
        val setting = viewModel!!.getBannerSetting()
        val after: Long
        val unit: Int
        if (setting?.displayBannerAgainAfterType == "min") {
            after = setting!!.displayBannerAgainAfter.toLong()
            unit = 60000
        } else {
            after = setting?.displayBannerAgainAfter?.toLong() ?: 0L
            unit = 1000
        }
        val delayMillis = after * unit
        val disposable = bannerRefreshDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
        bannerRefreshDisposable = Observable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            val pager = findViewById<ViewPager>(ViewIds.viewPager)
            if (pager != null && pager.currentItem == getMapTabIndex()) {
                loadHomeBanners()
            }
        }, {})
    }

    internal fun cancelBannerTimer() {
        val disposable = bannerDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Sets both fragments to status 1 even when no timer was running.
     */
    private fun stopBookOffCheck() {
        (getFragmentAt(1) as? HomeFragment)?.setDriverStatus(1)
        (getFragmentAt(0) as? TripsFragment)?.updateStatusOffText(1)
        val disposable = checkBookOffDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
            Log.d("stopCheckBookOff", "Stopped")
        }
    }

    /**
     * Every 300000 ms (5 minutes), reloads initial data on the main thread; errors are ignored.
     */
    private fun startDataCheck() {
        cancelDataCheck()
        dataCheckDisposable = Observable.interval(300000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            viewModel!!.loadInitialData()
        }, {})
    }

    private fun cancelDataCheck() {
        val disposable = dataCheckDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
            Log.d("getDataCheckIntercity", "Stopped")
        }
    }

    /**
     * Fires once after waitMinutes and calls resumeWaitTimer, which decides whether the wait is
     * over.
     */
    private fun startWaitTimer() {
        checkBookOffDisposable = Observable.timer(waitMinutes.toLong(), TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe({
            resumeWaitTimer()
        }, {})
    }

    /**
     * Only when the screen is off, window flags let this screen show over the lock screen and turn
     * the display on; the flags are not cleared here afterwards.
     */
    private fun wakeUpScreen() {
        val manager = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        if (!manager.isScreenOn) {
            val currentWindow = window ?: return
            currentWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            currentWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            currentWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    private fun onUnreadLive(unread: InboxUnreadResponse?) {
        if (unread != null) {
            updateUnreadBadge(unread.unread)
        }
    }

    /**
     * For a valid book, a started trip opens BooksActivity and closes this screen. A reservation
     * is posted on the bus as update status 2 and gets a reminder using the repository's interval
     * minutes.
     */
    private fun openBookIfValid(book: Book) {
        if (viewModel!!.isBookValid(book)) {
            if (book.isStartTrip) {
                startActivity(BooksActivity.createIntent(this, book.bookId!!))
                finish()
            } else if (book.isReservation) {
                book.updateStatus = 2
                bus.post(BookUpdatedEvent(book))
                NotificationHandler.scheduleBookReminder(this, viewModel!!.repository.getIntervalMinutes(), book)
            }
        }
    }

    /**
     * Sends the book, its origin and the current location to the view model, with false as the
     * last argument.
     */
    private fun reportBookReceived(book: Book) {
        requestLocation { location ->
            viewModel?.updateBookLocation(book, book.bookFrom, location, false)
        }
    }

    private fun clearBookMessage(book: Book) {
        viewModel!!.removeBookMessage(book.bookId)
    }

    /**
     * Rotates the button towards the new state before the request: to 0 when online (status 1),
     * otherwise to 360.
     */
    private fun toggleCentreButton(button: View) {
        val active = (viewModel!!.getBookStatus() == 1)
        //on/off button revert
        button.rotateView(if (active) 0f else 360f)
        toggleBookOff(active)
    }

    /**
     * When passed true (currently online), shows the book-off duration dialog, which then requests
     * inactive with the chosen minutes. When passed false, requests active at once with minutes
     * -1.
     */
    private fun toggleBookOff(toOnline: Boolean) {
        if (toOnline) {
            showBookOffDialog(!toOnline)
            return
        }
        requestBookStatus(!toOnline, -1)
    }

    /**
     * Called from the JavaScript bridge, so the work is posted to the UI thread. Empty messages
     * are ignored. Data "close" asks for confirmation and passes the result to
     * MainWebViewRefresher. Data "profileCompleted" hides the WebView, stores completed and
     * refreshes the three fragment views.
     */
    fun handleJsMessage(message: String) {
        this.runOnUiThread {
            if (message.length > 0) {
                val data = Gson().fromJson(message, JsResponse::class.java).data
                if (data == "close") {
                    showConfirmResDialog(R.string.confirm_close_webview, onConfirm = MainWebViewRefresher(this))
                } else if (data == "profileCompleted") {
                    findViewById<WebView>(ViewIds.mWebView)?.hideView()
                    viewModel!!.setProfileStatus("completed")
                    (getFragmentAt(0) as? TripsFragment)?.updateUnderReviewView()
                    (getFragmentAt(1) as? HomeFragment)?.updateReviewBanner()
                    (getFragmentAt(3) as? MoreFragment)?.updateWarningView()
                }
            }
        }
    }

    /**
     * Map mode "map" puts the map on page 1; any other or null mode puts it on page 0.
     */
    private fun getMapTabIndex(): Int {
        return if (viewModel!!.getMapMode() == "map") 1 else 0
    }

    /**
     * Jumps to page 1 without animation; the bottom bar selection is not changed here.
     */
    fun tab3GoToQueue() {
        findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(1, false)
    }

    /**
     * The campaign is tracked only for notification launches with a campaign id. The rest runs
     * 1000 ms later on the pager's queue. bookIn and bookOff toggle only when the status would
     * change. report and job select their tab in both bar and pager, and job also opens a booking
     * by id. completeProfile opens the WebView when the driver is not logged in and the profile is
     * not completed. Any share model is shared afterwards.
     */
    private fun handleCampaignIntent(intent: Intent?) {
        val fromNotify = intent != null && intent.getBooleanExtra("is_from_notification", false)
        val campaignCode = intent?.getStringExtra("campaignId")
        if (fromNotify && !campaignCode.isNullOrEmpty()) viewModel?.trackNotify(campaignCode)
        findViewById<ViewPager>(ViewIds.viewPager).postDelayed({
            val shareModel = intent?.getSerializableExtra("shareModel") as? ShareModel
            val actionInMain = intent?.getStringExtra("actionInMain")
            val actionInReport = intent?.getStringExtra("actionInReport")
            val actionInJob = intent?.getStringExtra("actionInJob")
            when (actionInMain) {
                "bookIn" -> {
                    if (viewModel!!.getBookStatus() != 1) {
                        toggleBookOff(false)
                    }
                }

                "report" -> {
                    (getFragmentAt(2) as? ReportFragment)?.handleNavigation(actionInReport)
                    findViewById<SpaceNavigationView>(ViewIds.customBottomBar)?.changeCurrentItem(2)
                    findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(2, false)
                }

                "job" -> {
                    (getFragmentAt(0) as? TripsFragment)?.selectTabDelayed(actionInJob)
                    findViewById<SpaceNavigationView>(ViewIds.customBottomBar)?.changeCurrentItem(0)
                    findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, false)
                    handleBookIntent(intent)
                }

                "map" -> {
                    findViewById<SpaceNavigationView>(ViewIds.customBottomBar)?.changeCurrentItem(1)
                    findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(1, false)
                }

                "bookOff" -> {
                    if (viewModel!!.getBookStatus() == 1) {
                        toggleBookOff(true)
                    }
                }

                "completeProfile" -> {
                    if (!viewModel!!.isLoggedIn() && viewModel!!.getProfileStatus() != "completed") {
                        showCompleteProfileWebView()
                    }
                }
            }
            if (shareModel != null) {
                viewModel!!.shareContent(shareModel, this)
            }
        }, 1000L)
    }

    /**
     * Steps run in this order: campaign tracking, deep link, cancelled-book notification, promo
     * pop-up, then the incomplete-profile flag. A deep link whose host is providersignup, in any
     * case, starts any intent parsed from it, then closes the whole task and stops here.
     */
    private fun handleLaunchIntent(intentIn: Intent?) {
        // Track Notification campaign
        this.handleCampaignIntent(intentIn)
        // Handle deep link
        val intentString: String? = intentIn?.dataString
        if (!intentString.isNullOrEmpty()) {
            (parseDeepLinkIntent(intentString, this))?.let { startActivity(it) }
            if (isEqualIgnoreCase("providersignup", Uri.parse(intentString).host)) {
                this.finishAffinity()
                return
            }
        }
        // Handle book cancel -> navigate book detail
        val bookUpdatedEvent = intentIn?.getSerializableExtra("event") as? BookUpdatedEvent
        // Any book update other than -1 removes that book's notification and selects the trips
        // item.
        if (bookUpdatedEvent != null) {
            val book: Book = bookUpdatedEvent.book
            if (book.updateStatus != -1) {
                this.cancelNotification(book.bookId!!)
                findViewById<SpaceNavigationView>(ViewIds.customBottomBar)?.changeCurrentItem(0)
            }
        }
        // Handle from notification promo
        val intercityPopUpModel: KeyValueItem? =
            intentIn?.getSerializableExtra("PopUpModel") as KeyValueItem?
        intercityPopUpModel?.let { this.showPopup(it) }

        // Incomplete profile from notification
        val checkForceProfile: ConfirmAction? =
            intentIn?.getSerializableExtra("IncompleteProfileIntent") as? ConfirmAction

        if (checkForceProfile != null) {
            viewModel!!.markPending()
        }
    }

    /**
     * Returns true only after starting BooksActivity and finishing. viewOtherScreen set to true
     * skips all routing, and an accepted book with an id is loaded and returns false. Otherwise
     * books come from the current group, else the current trip, else all active books, and the
     * first canceled one is preferred: for [A, B canceled], B opens.
     */
    private fun handleBookEvent(intent: Intent?): Boolean {
        val event = intent?.getSerializableExtra("event") as? BookUpdatedEvent
        if (intent?.getBooleanExtra("viewOtherScreen", false) == true) {
            return false
        }
        if (event?.book?.acceptSuccess == true) {
            if (!event.book.bookId.isNullOrEmpty()) {
                loadAcceptedBook(event.book.bookId!!)
                return false
            }
        }
        val trip = viewModel!!.getCurrentTrip()
        val group = viewModel!!.getCurrentGroup()
        val books = if (group != null) {
            group.booksByStatus
        } else if (trip != null) {
            viewModel!!.getBooksByTrip(trip.tripId, trip.status)
        } else {
            viewModel!!.getActiveBooks()
        }
        if (books.isNotEmpty()) {
            val book = books.firstOrNull { it.canceled == 1 } ?: books[0]
            startActivity(BooksActivity.createIntent(this, book.bookId!!, event))
            finish()
            return true
        }
        // A group with no books is cleared before the trip check.
        if (group != null) {
            viewModel!!.clearGroup(group.id!!)
        }
        // A completed trip with no books opens BooksActivity by trip id.
        if (trip != null && trip.isComplete) {
            startActivity(BooksActivity.createIntent(this, trip.tripId!!, event))
            finish()
            return true
        }
        // A -1 update carrying a message removes the stored message, then shows it in a cancelable
        // dialog.
        if (event != null) {
            val book = event.book
            if (book.updateStatus == -1 && book.msg.length > 0) {
                clearBookMessage(book)
                showMessageDialog(book.msg, cancelable = true)
            }
        }
        return false
    }

    private fun showNextBanner(banners: List<Banner>, imageUrl: String?) {
        // Pre-increments, so the first call from -1 shows index 0.
        showBannerAt(++bannerIndex, banners, imageUrl)
    }

    internal fun showBannerAt(index: Int, banners: List<Banner>, imageUrl: String?) {
        // Wraps indices that are out of range: with 3 banners, 3 becomes 0 and -1 becomes 2.
        var position = index
        if (position > banners.size - 1) {
            position = 0
        } else if (position < 0) {
            position = banners.size - 1
        }
        showBanner(banners, banners[position], imageUrl, position)
    }

    /**
     * Stores the index, builds the full image URL and stops any rotation timer before checking
     * canShowBanner, so a refusal also halts rotation. Once the image loads, and only if
     * activityState is 3, 1 or 2, more than one banner schedules the next after this banner's
     * duration in seconds. A dialog is created only when none exists and the WebView is hidden,
     * and it then shows the image with the count and position.
     */
    private fun showBanner(banners: List<Banner>, banner: Banner, imageUrl: String?, index: Int) {
        bannerIndex = index
        val url = imageUrl + banner.imageUrl
        val vm = viewModel!!
        val canShow = vm.canShowBanner(viewModel!!.getLastBannerTime())
        cancelBannerTimer()
        if (!canShow) {
            return
        }
        bannerDialog?.showButtons()
        loadImageAndNotify(url) {
            if (!arrayOf(3, 1, 2).contains(activityState)) {
                return@loadImageAndNotify
            }
            if (banners.size > 1) {
                bannerDisposable = Observable.timer(banner.duration.toLong(), TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    bannerIndex = bannerIndex + 1
                    showBannerAt(bannerIndex, banners, imageUrl)
                }, {})
            }
            if (bannerDialog == null && findViewById<WebView>(ViewIds.mWebView).visibility == View.GONE) {
                bannerDialog = BannerDialog()
                bannerDialog?.blocked = viewModel!!.isLoggedIn()
                bannerDialog?.onResult = (
                    BannerIndexHandler(this@MainActivity, url, banner, banners, imageUrl)
                )
                bannerDialog?.show(supportFragmentManager, "banners")
            }
            bannerDialog?.showBanner(url, banner, banners.size, banners.indexOf(banner))
        }
    }

    /**
     * Returns the fragment behind the current pager page, or null when the adapter or the fragment
     * is missing.
     */
    private fun currentFragment(): BaseFragment<*>? {
        val adapter = findViewById<ViewPager>(ViewIds.viewPager).adapter as? MainPagerAdapter
        return adapter?.getFragment(findViewById<ViewPager>(ViewIds.viewPager).currentItem) as? BaseFragment<*>
    }

    private fun getFragmentAt(position: Int): BaseFragment<*>? {
        val adapter = findViewById<ViewPager>(ViewIds.viewPager).adapter as? MainPagerAdapter
        return adapter?.getFragment(position) as? BaseFragment<*>
    }

    /**
     * A visible WebView consumes back, going back in its history or asking to confirm hiding it.
     * Otherwise any page but 0 returns to page 0. Only on page 0 does back pass through.
     */
    fun hasBlockingFragment(): Boolean {
        // Handle webview
        if (findViewById<WebView>(ViewIds.mWebView).getVisibility() == View.VISIBLE) {
            if (findViewById<WebView>(ViewIds.mWebView).canGoBack()) {
                findViewById<WebView>(ViewIds.mWebView).goBack()
            } else {
                this.showConfirmResDialog(R.string.confirm_close_webview) {
                    val webView = findViewById<WebView>(ViewIds.mWebView)
                    webView.hideView()
                }
            }
            return true
        }
        // Handle main fragment
        val currentPage = findViewById<ViewPager>(ViewIds.viewPager).currentItem
        if (currentPage != 0) {
            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, false)
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by every instance. It is set when FaceMaskActivity is opened and can be set from
         * outside through setFaceMaskActive.
         */
        private var isFaceMaskActive = false

        /**
         * viewOtherScreen is always stored, so handleBookEvent reads an explicit value. isPaidCash
         * is stored only when given, because its mere presence skips the face-mask check.
         */
        fun newIntent(context: Context?, isPaidCash: Boolean? = null, viewOtherScreen: Boolean = false): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (isPaidCash != null) {
                intent.putExtra("isPaidCash", isPaidCash)
            }
            intent.putExtra("viewOtherScreen", viewOtherScreen)
            return intent
        }

        /**
         * This factory and the three after it use the same new-task and clear-top flags, plus one
         * extra that onNewIntent or handleLaunchIntent reads.
         */
        fun createForceJoinIntent(context: Context?, model: JoinQueueResult): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("modelForceEnterQueue", model)
            return intent
        }

        fun createKickOutIntent(context: Context?, model: KickOutModel): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("KickoutQueue", model)
            return intent
        }

        fun createConfirmIntent(context: Context?, model: ConfirmAction): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("IncompleteProfileIntent", model)
            return intent
        }

        fun createQueueIntent(context: Context?, model: QueueAction): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("EnterQueueIntentModel", model)
            return intent
        }

        fun setFaceMaskActive(active: Boolean) {
            isFaceMaskActive = active
        }
    }

    /**
     * Creates a fresh fragment for each position: 0 trips, 1 home, 2 report and any other position
     * more, over four pages.
     */
    inner class MainPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapterBase<Fragment>(manager) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> TripsFragment()
                1 -> HomeFragment()
                2 -> ReportFragment()
                else -> MoreFragment()
            }
        }

        /**
         * Return the number of views available.
         */
        override fun getCount(): Int = 4
    }

    /**
     * Exposed to the page under the name JSBridge; its one method forwards the message string to
     * handleJsMessage.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun showMessageInNative(message: String) {
            handleJsMessage(message)
        }
    }
}
