/*
 * Walks the app's start on a 360 x 740 dp screen with native graphics, so views get real sizes,
 * and presses controls by synthetic touches on the root view instead of performClick. reach checks
 * a control the way a finger meets it: it scrolls the control into view, takes its middle and
 * hit-tests down from the root with touched. The test gives answerAsDriver a typing function that
 * reaches each field first, and tap as the press. It then visits every bottom-bar cell and reaches
 * every control on the page shown.
 */
package com.ralvalix.driver.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView
import com.ralvalix.driver.answerAsDriver
import com.ralvalix.driver.await
import com.ralvalix.driver.phone
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.more.setting.SettingActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

// On a phone of 360 x 740 dp, from the app's first screen to each tab of the main screen by touch: every control that a
// screen shows has a size, lies on the screen (scrolled to, as a driver scrolls) and is the view that a touch on it reaches
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Resource ids are positive. A view without one (NO_ID is -1) is named by its class instead.
     */
    private fun View.name() = if (id > 0) resources.getResourceEntryName(id) else javaClass.simpleName

    /** The view that a touch at ([x], [y]) on the screen reaches: the topmost clickable one there. */
    private fun touched(view: View, x: Int, y: Int): View? {
        // Children are checked last to first, since later children draw on top, and the deepest
        // clickable view under the point wins. A view with nothing clickable under the point gives
        // null, and the search moves on to the siblings below it.
        val place = IntArray(2).also { view.getLocationOnScreen(it) }
        if (view.visibility != View.VISIBLE || x < place[0] || y < place[1] || x >= place[0] + view.width || y >= place[1] + view.height) return null
        if (view is ViewGroup) (view.childCount - 1 downTo 0).forEach { i -> touched(view.getChildAt(i), x, y)?.let { return it } }
        return view.takeIf { it.isClickable }
    }

    /** Fails unless [control] has a size, is (scrolled) on the screen and a touch on its middle reaches it; its middle. */
    private fun reach(control: View): Pair<Int, Int> {
        // immediate = true asks the ancestors to scroll without animation, so the position read
        // after the short settle is final.
        control.requestRectangleOnScreen(Rect(0, 0, control.width, control.height), true)
        settle(100)
        val root = control.rootView
        val place = IntArray(2).also { control.getLocationOnScreen(it) }
        // For example, a 200 x 48 px control at (20, 100) has its middle at (120, 124).
        val x = place[0] + control.width / 2
        val y = place[1] + control.height / 2
        check(control.width > 0 && control.height > 0) { "${control.name()} is ${control.width} x ${control.height} px" }
        check(x in 0 until root.width && y in 0 until root.height) { "${control.name()} is off the screen at $x, $y" }
        val hit = touched(root, x, y)
        // Passes when the hit view is the control or lies inside it, found by walking up the hit
        // view's parents. A touch landing on an overlay or a sibling fails.
        check(generateSequence(hit) { it.parent as? View }.any { it === control }) { "a touch on ${control.name()} reaches ${hit?.name()}" }
        return x to y
    }

    /** A driver's tap on [control]. */
    private fun tap(control: View) {
        settle(1000)
        val (x, y) = reach(control)
        val root = control.rootView
        // DOWN and UP carry the same time and point, so no movement or long press is seen. Each
        // event is recycled after dispatch.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            MotionEvent.obtain(time, time, action, x.toFloat(), y.toFloat(), 0).also { root.dispatchTouchEvent(it) }.recycle()
        }
        settle(300)
    }

    /** The page that [pager] shows. */
    private fun shown(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }

    /** Each control that [page] shows (of a pager, its page on screen), save the slide-out views under a list row's surface. */
    private fun controls(page: View): List<View> = when {
        page.visibility != View.VISIBLE -> emptyList()
        page is ViewPager -> controls(shown(page))
        // A clickable group counts as a control itself, and its children are still searched.
        page is ViewGroup -> (if (page.isClickable) listOf(page) else emptyList()) + (0 until page.childCount).flatMap { controls(page.getChildAt(it)) }
        // Leaves whose class is exactly View are left out.
        page.isClickable && page.javaClass != View::class.java -> listOf(page)
        else -> emptyList()
    }

    @Test
    fun fromTheFirstScreenToEachTab() {
        var intent: Intent = Intent(phone(), LauncherActivity::class.java)
        var screen: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            settle(500)
            if (screen is MainActivity) break
            screen.answerAsDriver(backend, { field, text -> reach(field); field.setText(text) }, ::tap)
            // Every screen of the start must start another; otherwise the walk fails, naming that
            // screen.
            intent = await { shadowOf(screen).nextStartedActivity } ?: error("${screen.javaClass.simpleName} opened nothing")
        }
        val main = screen as MainActivity
        settle()
        val tabs = main.findViewById<SpaceNavigationView>(R.id.customBottomBar)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // the bar's cells (the centre button, going online or offline, sits between the second and third)
        val cells = (0 until tabs.childCount).map { tabs.getChildAt(it) }.filterIsInstance<ViewGroup>().map { it.getChildAt(0) }
        cells.forEachIndexed { index, cell ->
            tap(cell)
            settle()
            // The cell at index i must bring up pager page i.
            assertEquals("the tab shown after a touch on the bar's cell $index", index, pager.currentItem)
            // Every control on the shown page must pass reach, which throws at the first one that
            // does not.
            controls(shown(pager)).forEach { reach(it) }
        }
        // Intents started earlier in the walk are cleared, so the next one read comes from the
        // settings tap.
        shadowOf(main).clearNextStartedActivities()
        tap(main.findViewById(R.id.imgSetting))
        assertEquals(SettingActivity::class.java.name, await { shadowOf(main).nextStartedActivity }?.component?.className)
    }
}
