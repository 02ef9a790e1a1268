/*
 * Checks how LocalDataRepository stores server addresses and moves the fleet code out of an older
 * database. The first test saves a full server record, then replaces the addresses the socket
 * hands out, and shows that the REST address and client id survive. The second test plants the
 * older database before constructing the repository.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class LocalDataRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun chosenServerStaysTheRestAddressWhenTheSocketMovesItsDispatchServer() {
        val local = LocalDataRepository(context)
        // DataRepository.saveServer's order: ..., client id, client secret, sign-up, socket, payment, chat
        local.saveServerInfo("https://api.fleet.test", "Fleet", "fleet1", 0, true, "https://map.fleet.test",
            "https://report.fleet.test", "client", "secret", "https://signup.fleet.test", "wss://dispatch.fleet.test", null, null)
        // getServerUrls pairs the REST address with the socket address.
        assertArrayEquals(arrayOf("https://api.fleet.test", "wss://dispatch.fleet.test"), local.getServerUrls())

        // SocketManager's CHANGE_SERVER answer (code 14): dispatch, map, report, sign-up, menu, sign-up completed, sign-up new
        local.saveServerUrls("wss://dispatch2.fleet.test", "https://map2.fleet.test", "https://report2.fleet.test",
            "https://signup2.fleet.test", "https://menu2.fleet.test", "https://done2.fleet.test", "https://new2.fleet.test")
        // saveServerUrls takes no REST address, so the chosen server is left as saved.
        assertEquals("https://api.fleet.test", local.getServerUrl())
        assertEquals("wss://dispatch2.fleet.test", local.getSocketUrl())
        assertEquals("https://map2.fleet.test", local.getLocationServerUrl())
        assertEquals("https://menu2.fleet.test", local.getMenuApiUrl())
        assertEquals("client", local.getClientId())

        local.clearServerInfo()
        // After clearing, the pair is null rather than an empty array.
        assertNull(local.getServerUrls())
    }

    @Test
    fun fleetCodeOfTheLegacyDeviceDatabaseIsMovedIntoTheEncryptedStore() {
        // use closes the database before the repository is built, so the repository can read the
        // file and delete it.
        context.openOrCreateDatabase("device.db", 0, null).use {
            it.execSQL("CREATE TABLE device (fleetId TEXT)")
            it.execSQL("INSERT INTO device VALUES ('ACME')")
        }
        val local = LocalDataRepository(context)
        assertEquals("ACME", local.getFleetId())
        // The old file is gone once its fleet code has been moved.
        assertFalse(context.getDatabasePath("device.db").exists())
    }
}
