/*
 * Checks that LocationHelper keeps a single last-known location and an in-China flag, starting
 * empty and false.
 */
package unnamed

import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class LocationHelperTest {
    private val helper = LocationHelper(RuntimeEnvironment.getApplication())

    private fun location(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Test
    fun keepsOnlyTheLastKnownLocationAndIgnoresZeroZero() {
        assertNull(helper.loadLocation())
        helper.saveLocation(location(10.5, 106.7))
        // The second save replaces the first, so only its coordinates read back.
        helper.saveLocation(location(21.0, 105.8))
        val last = helper.loadLocation()!!
        // A delta of 0.0 demands exact equality of the stored doubles.
        assertEquals(21.0, last.latitude, 0.0)
        assertEquals(105.8, last.longitude, 0.0)
        // A 0,0 fix counts as no location, so the load after it is null rather than the earlier
        // point.
        helper.saveLocation(location(0.0, 0.0))
        assertNull(helper.loadLocation())
    }

    @Test
    fun rememberedInChinaFlag() {
        assertFalse(helper.isInChina())
        helper.setInChina(true)
        assertTrue(helper.isInChina())
        helper.setInChina(false)
        assertFalse(helper.isInChina())
    }
}
