/*
 * Tests UserDao over a writable database from EncryptedDbHelper. login() saves one active user
 * with a fixed id, password, fleet and Vietnamese phone number. The first test reads the user back
 * through UserDao and also reads the mk column with raw SQL, expecting it to differ from the plain
 * password. The second test checks that an in-progress review status marks the driver inactive.
 */
package unnamed

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class UserDaoTest {
    /**
     * JUnit creates a new instance for each test, so each test opens its own handle here.
     */
    private val db = EncryptedDbHelper(RuntimeEnvironment.getApplication()).openWritableDatabase()

    private fun login() = UserDao.INSTANCE.saveUser(db, UserInfo().apply {
        userId = "5f1e0c2a9b8d7e6f5a4b3c2d"
        password = "s3cret"
        fleetId = "fleet1"
        isActive = true
        phoneFormat = Phone("vn", "912345678", "+84912345678")
    })

    @Test
    fun userSavedAtLoginIsReadBackWithItsPasswordStoredEncrypted() {
        login()
        val user = UserDao.INSTANCE.getCurrentUser(db)!!
        assertEquals("5f1e0c2a9b8d7e6f5a4b3c2d", user.userId)
        assertEquals("s3cret", user.password)
        assertEquals("+84912345678", user.phoneFormat?.full)
        assertEquals("fleet1", UserDao.INSTANCE.getUserAndFleetIds(db)["fleetId"])
        // Raw SQL bypasses UserDao, so this shows the value as stored in the table, not as UserDao
        // decodes it.
        val cursor = db.rawQuery("SELECT mk FROM User", null)
        cursor.moveToFirst()
        assertNotEquals("s3cret", cursor.getString(0))
        cursor.close()
    }

    @Test
    fun reviewInProgressDeactivatesTheDriver() {
        login()
        assertTrue(UserDao.INSTANCE.isActive(db))
        UserDao.INSTANCE.updateStatusReview(db, UserInfo.STATUS_IN_PROGRESS)
        assertFalse(UserDao.INSTANCE.isActive(db))
        assertEquals("inProgress", UserDao.INSTANCE.getStatusReview(db))
    }
}
