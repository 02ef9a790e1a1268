package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import backend.BackendStandIn
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.shownList
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// the map tab joins a taxi queue the driver picks, shows the position, leaves it; with the app on screen the server's
// forced join shows the queue, a kick-out clears it and an invitation to a queue joins it once confirmed
// the heat map the map tab asks for the region it shows (the map SDK never gets ready here, so the test asks for the region)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HomeFragmentTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun mapTabJoinsAndLeavesAQueue() {
        val main = signInDriver(backend)
        val home = await { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view }!!
        val button = home.findViewById<Button>(R.id.btn_queue)
        button.performClick()
        // Item 1 is the second queue in the list, the station queue the asserts below expect.
        await { shownList() }!!.performItemClick(null, 1, 1)
        assertEquals("q-station", await { backend.state.queueId })
        // Waits for a non-empty position, which comes after the server confirms the join.
        assertEquals(main.getString(R.string.queue_position, "Central Station", 1), await { home.findViewById<TextView>(R.id.tv_position).text.toString().ifEmpty { null } })
        button.performClick()
        // Waits until the server has left the queue and the position text is cleared.
        assertEquals("", await { home.findViewById<TextView>(R.id.tv_position).text.toString().takeIf { backend.state.queueId == null && it.isEmpty() } })
        assertEquals(main.getString(R.string.join_queue), button.text.toString())

        val tasks = shadowOf(main.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // The queue pushes are handled only while the app is on screen, so the running task list
        // is set to show it on top.
        tasks.setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = main.componentName })) // the app on screen
        fun position() = home.findViewById<TextView>(R.id.tv_position).text.toString()
        // The server's state is set to match each push before it is sent, so later calls to the
        // server agree with what the push said.
        backend.state.queueId = "q-station"
        backend.push("force_enter_queue", backend.state.obj("queueInfo" to backend.state.queues[1], "position" to "2"))
        assertEquals(main.getString(R.string.queue_position, "Central Station", 2), await { position().ifEmpty { null } })
        backend.state.queueId = null
        backend.push("kickOutQueue", backend.state.obj())
        assertEquals("", await { position().takeIf { it.isEmpty() } })
        backend.push("enter_queue", backend.state.obj("queueId" to "q-airport", "name" to "Airport"))
        // The airport queue is joined only after the positive button is tapped.
        await { shownMessage("Airport") }!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals("q-airport", await { backend.state.queueId })
    }

    @Test
    fun heatMapZonesCoverTheOpenPickupsInView() {
        val main = signInDriver(backend)
        val home = await { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        var zones: List<Pair<List<LatLng>, Int>>? = null
        // The map SDK is never ready here, so the region is passed straight to the view model.
        home.viewModel!!.loadHeatMap(LatLngBounds(LatLng(37.78, -122.41), LatLng(37.80, -122.39))).observeForever { zones = it }
        val drawn = await { zones }!!
        // Two zones for the two open offers in view, both in the amber colour.
        assertEquals(listOf(Color.parseColor("#FFC107"), Color.parseColor("#FFC107")), drawn.map { it.second }) // offers B1001 and B1004
        val pickup = LatLng(37.788, -122.4075)
        // The pickup inside the region has to fall within the bounds of at least one zone.
        assertTrue(drawn.any { (points, _) -> LatLngBounds.builder().apply { points.forEach { include(it) } }.build().contains(pickup) })
    }
}
