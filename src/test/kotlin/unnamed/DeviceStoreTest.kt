package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
class DeviceStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = EncryptedDbHelper(context).openWritableDatabase()

    @Test
    fun chosenServerStaysTheRestAddressWhenTheSocketMovesItsDispatchServer() {
        DeviceStore.saveServerInfo(db, "https://api.fleet.test", "Fleet", "fleet1", "https://map.fleet.test",
            "https://report.fleet.test", "client", "secret", "https://signup.fleet.test", "wss://dispatch.fleet.test")
        assertArrayEquals(arrayOf("https://api.fleet.test", "wss://dispatch.fleet.test"), DeviceStore.getServerUrls(db))

        // SocketManager's CHANGE_SERVER answer (code 14)
        DeviceStore.saveServerUrls(db, "wss://dispatch2.fleet.test", "https://map2.fleet.test", "https://report2.fleet.test",
            "https://signup2.fleet.test", "https://menu2.fleet.test", "https://done2.fleet.test", "https://new2.fleet.test")
        assertEquals("https://api.fleet.test", DeviceStore.getServerUrls(db)!![0])
        assertEquals("wss://dispatch2.fleet.test", DeviceStore.getSocketUrls(db)!![0])
        assertEquals("https://map2.fleet.test", DeviceStore.getLocationServerUrl(db))
        assertEquals("https://menu2.fleet.test", DeviceStore.getMenuApiUrl(db))

        DeviceStore.clearServerInfo(db)
        assertNull(DeviceStore.getServerUrls(db))
    }

    @Test
    fun fleetCodeOfTheLegacyDeviceDatabaseRegistersTheDevice() {
        context.openOrCreateDatabase("device.db", 0, null).use {
            it.execSQL("CREATE TABLE device (fleetId TEXT)")
            it.execSQL("INSERT INTO device VALUES ('ACME')")
        }
        DeviceStore.setFleetId(db, OldDeviceDatabaseHelper.getLegacyDeviceId(OldDeviceDatabaseHelper(context).readableDatabase))
        assertEquals("ACME", DeviceStore.getFleetId(db))
        assertTrue(DeviceStore.isRegistered(db))
    }
}
