package com.ralvalix.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.fasterxml.jackson.databind.node.ObjectNode
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.LocalDataRepository
import unnamed.MoreFragment

// The More tab's jobs on the backend stand-in: the seeded driver signs in, the More tab opens, an item is tapped and
// the screen it starts opens on the stand-in (fleet settings turned on: documents, SOS contacts, events,
// account deletion page)
class MoreStandIn {
    val backend = BackendStandIn().also {
        it.start()
        (it.state.fleet["settings"] as ObjectNode).setAll<ObjectNode>(it.state.obj("documentMenu" to true,
            "SOS" to mapOf("driver" to true),
            "event" to mapOf("availableOnDrv" to true, "urlOfDrv" to it.url + "/events"),
            "socialSetting" to mapOf("showDeleteButton" to mapOf("androidDriver" to true), "deletionWeblinkDriver" to it.url + "/delete")))
    }
    val state get() = backend.state
    var main: MainActivity? = null

    /** Signs in (once) and opens the More tab. */
    fun moreTab(): MainActivity {
        val main = main ?: signInDriver(backend).also { main = it }
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3, false)
        return main
    }

    /** Signs in, opens the More tab and taps [item]; returns the screen it started, opened. */
    fun <A : Activity> openFromMore(item: Int, type: Class<A>): A {
        val main = moreTab()
        // in the More tab's own views (the reports tab next to it has views with the same ids)
        val view = await { main.supportFragmentManager.fragments.firstOrNull { it is MoreFragment }?.view?.findViewById<View>(item)
            ?.takeIf { it.visibility == View.VISIBLE } } ?: error("no visible More item")
        view.performClick()
        return open(type, started(main, type))
    }

    /** The next intent [from] started for [type] (other screens it started on the way are skipped). */
    fun started(from: Activity, type: Class<*>): Intent = await {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
    } ?: error("${from.javaClass.simpleName} did not start ${type.simpleName}")

    fun <A : Activity> open(type: Class<A>, intent: Intent): A {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        await { true }
        return activity
    }

    fun local() = LocalDataRepository(main!!)

    fun stop() = stopWithApp(backend)
}
