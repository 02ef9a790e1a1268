package com.ralvalix.driver

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import backend.BackendStandIn
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.trip_detail.TripDetailActivity
import com.ncorti.slidetoact.SlideToActView
import com.ralvalix.driver.ui.term.TermActivity
import com.ydrive.driver.R
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.Book
import unnamed.ConfirmedTripsFragment
import unnamed.LocalDataRepository
import unnamed.TripsFragment
import java.time.Duration
import java.time.Instant

// The app's start against the backend stand-in, for the job tests: a device id and location on (as on a phone), the server
// saved as the server screen saves it, and the seeded driver (4155550142 / secret123) signed in through the sign-in screen

/** Idles the main looper until [get] answers (REST answers come on OkHttp's threads); null after ~30 s. */
fun <T> await(get: () -> T?): T? {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** Clicks [view] after a second of the main looper's time (the app's click guards drop clicks that follow too soon). */
fun click(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    view.performClick()
}

/** Taps the action [id] in the screen's toolbar, as a driver does: it must be shown and enabled there. */
fun tapAction(screen: AppActivity2<*>, id: Int) {
    shadowOf(Looper.getMainLooper()).idle()
    fun find(view: View): androidx.appcompat.view.menu.ActionMenuItemView? = when (view) {
        is androidx.appcompat.view.menu.ActionMenuItemView -> view.takeIf { it.itemData.itemId == id && it.visibility == View.VISIBLE }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    val action = find(screen.getToolbar() ?: error("${screen.javaClass.simpleName} shows no toolbar"))
        ?: error("${screen.javaClass.simpleName}'s toolbar shows no ${screen.resources.getResourceEntryName(id)}")
    check(action.isEnabled) { "${action.text} is disabled" }
    click(action)
}

/** Lets the app run for [millis] ms (REST answers land, loading comes and goes). */
fun settle(millis: Long = 2000) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The message or question on screen whose text contains [text] (a dialog still showing; the spinner has no text). */
fun shownMessage(text: String): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
    .lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains(text) == true }

/** The choices on screen: a list dialog still showing (the main screen's spinner may show and go after it, so not the latest dialog). */
fun shownList() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstNotNullOfOrNull { it.listView?.takeIf { _ -> it.isShowing } }

/** Taps the dialog's button [which] (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE), which the dialog must offer. */
fun AlertDialog.tap(which: Int) {
    val button = getButton(which)
    check(button?.visibility == View.VISIBLE) { "the dialog offers no button $which" }
    button.performClick()
}

/** The stand-in running for each test: started before it, stopped after it. */
fun running(backend: BackendStandIn): TestRule = object : ExternalResource() {
    override fun before() { backend.start() }
    override fun after() = stopWithApp(backend)
}

/** Stops the stand-in, and the app's screens close with it (as when the driver closes the app), so that what the app still runs in
 *  the background (its reconnects) reaches none of them in a later test. */
fun stopWithApp(backend: BackendStandIn) {
    backend.stop()
    val monitor = ActivityLifecycleMonitorRegistry.getInstance()
    Stage.values().filter { it != Stage.PRE_ON_CREATE && it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }
        .forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
}

fun useBackend(backend: BackendStandIn, fleetCode: String = "ydrive") {
    val app = phone()
    LocalDataRepository(app).saveServerInfo(backend.url, "stand-in", fleetCode, 0, true, backend.url, backend.url, "", "", "",
        backend.url, backend.url, backend.url)
}

/** The device as a phone has it: an ANDROID_ID, location permitted and GPS on. */
fun phone(): android.app.Application {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60")
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    return app
}

/** The phone's last GPS fix (what the app reads when it asks for the location once). */
fun lastFix(latitude: Double, longitude: Double) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude })

/** Signs the seeded driver in and opens the main screen with the intent the sign-in screen started. */
fun signInDriver(backend: BackendStandIn, password: String = "secret123"): MainActivity {
    useBackend(backend)
    val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
    signIn.findViewById<EditText>(R.id.edtPhone).setText("4155550142")
    signIn.findViewById<EditText>(R.id.edtPassword).setText(password)
    signIn.findViewById<View>(R.id.btnSignIn).performClick()
    val main = await { shadowOf(signIn).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }
        ?: error("the sign-in screen did not open the main screen: " + signIn.findViewById<TextView>(R.id.tvMessage).text)
    return Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
}

/** The Trips tab's Confirmed list (the main screen's first tab and page), once it shows a row. */
fun confirmedList(main: MainActivity) = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>()
    .firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<ConfirmedTripsFragment>()?.firstOrNull()?.view
    ?.findViewById<RecyclerView>(R.id.rvMyTrips)?.takeIf { it.getChildAt(0) != null } }!!

/** The driver signed in taps the seeded reservation B1002 in Trips > Confirmed: its detail screen. */
fun openReservation(backend: BackendStandIn): TripDetailActivity {
    val main = signInDriver(backend)
    lastFix(37.6213, -122.379)
    click(confirmedList(main).getChildAt(0))
    val detail = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == TripDetailActivity::class.java.name } }!!
    return Robolectric.buildActivity(TripDetailActivity::class.java, detail).setup().get()
}

/** B1002 started as a driver starts a reservation (its pickup three hours ahead): its detail's slider, OK to "starts in", the trip screen. */
fun openTrip(backend: BackendStandIn): BooksActivity {
    val soon = backend.state.time(Instant.now().plusSeconds(3 * 3600))
    backend.state.booking("B1002")!!.let { it.with("time").put("expectedPickupTime", soon); it.with("request").put("pickUpTime", soon) }
    val detail = openReservation(backend)
    val slider = detail.findViewById<SlideToActView>(R.id.btn_arrived)
    slider.onSlideCompleteListener!!.onSlideComplete(slider)
    val startsIn = detail.getString(R.string.confirm_till_start_trip, "\u0000").substringBefore("\u0000")
    await { shownMessage(startsIn) }!!.tap(DialogInterface.BUTTON_POSITIVE)
    val trip = await { shadowOf(detail).nextStartedActivity?.takeIf { it.component?.className == BooksActivity::class.java.name } }!!
    return Robolectric.buildActivity(BooksActivity::class.java, trip).setup().get()
}

/** The trip screen's next step (arrive, pick up, drop off) tapped, until the server and the phone have B1002 at [status]. */
fun BooksActivity.step(backend: BackendStandIn, status: String) {
    click(findViewById(R.id.btn_trip_action))
    val onPhone = Book().apply { setStatus(status) }.status
    await { (backend.state.booking("B1002")!!["status"].asText() == status && LocalDataRepository(this).getBook("B1002")?.status == onPhone).takeIf { it } }
        ?: error("B1002 is not $status on the server and the phone")
}

/** B1002, paid in cash, started, picked up and dropped off: the trip screen on its payment once the server's receipt shows. */
fun openPayment(backend: BackendStandIn): BooksActivity {
    backend.state.booking("B1002")!!.with("request").put("paymentType", 1)
    val trip = openTrip(backend)
    listOf("arrived", "engaged", "droppedOff").forEach { trip.step(backend, it) }
    await { trip.findViewById<TextView>(R.id.tvTotal)?.text?.toString()?.takeIf { it.contains("58") } } ?: error("no receipt on the payment screen")
    return trip
}

/** The app opened from its icon before signing in: the driver accepts the fleet's terms where the app's start shows them. */
fun acceptTerms() {
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    val next = await { shadowOf(launcher).nextStartedActivity } ?: error("the app's start opened nothing")
    if (next.component?.className == TermActivity::class.java.name)
        Robolectric.buildActivity(TermActivity::class.java, next).setup().get().findViewById<View>(R.id.btnAccept).performClick()
}

/** The driver's answer to a screen of the app's start (the stand-in's address, fleet code "ydrive", the terms, the seeded driver),
 *  typed with [type] and pressed with [press]; nothing for another screen. */
fun android.app.Activity.answerAsDriver(backend: BackendStandIn, type: (EditText, String) -> Unit, press: (View) -> Unit) {
    fun type(id: Int, text: String) = type(findViewById(id), text)
    when (this) {
        is com.ralvalix.driver.ui.server.ServerActivity -> { type(R.id.edtServerUrl, backend.url); type(R.id.edtSocketUrl, backend.url); press(findViewById(R.id.btnSave)) }
        is com.ralvalix.driver.ui.fleetinfo.FleetActivity -> { type(R.id.edtFleetCode, "ydrive"); press(findViewById(R.id.btnNext)) }
        is TermActivity -> press(findViewById(R.id.btnAccept))
        is SignInActivity -> { type(R.id.edtPhone, "4155550142"); type(R.id.edtPassword, "secret123"); press(findViewById(R.id.btnSignIn)) }
    }
}

/** A link or shortcut tapped outside the app: the app's screen that its start (the activity that takes the link) opened for it (the
 *  location settings that a signed-in driver's start asks for with only GPS on left aside). [intoRunningApp]: the app's task runs
 *  already, so the start lands on top of it (not the task's root). */
fun tapLink(uri: String, intoRunningApp: Boolean = false): android.content.Intent {
    val app = RuntimeEnvironment.getApplication()
    val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(android.content.Intent.CATEGORY_BROWSABLE)
    val handler = app.packageManager.resolveActivity(link, 0)!!.activityInfo
    check(handler.name == LauncherActivity::class.java.name) { "the link opens ${handler.name}" }
    // Robolectric keeps the screens started before (a stack, the newest first): only what this start opens counts
    shadowOf(app).clearNextStartedActivities()
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java, link.setClassName(app, handler.name))
        .also { shadowOf(it.get()).setIsTaskRoot(!intoRunningApp) }.setup().get()
    return await { generateSequence { shadowOf(launcher).nextStartedActivity }.firstOrNull { it.component?.className?.startsWith("com.ralvalix.driver.ui.") == true } }
        ?: error("the app's start opened nothing for $uri")
}
