/*
 * Collects device, telephony, permission and app-state helpers in one object that also holds
 * shared HMS state. The country lookup chains several sources: getCountryIso may pass the SIM line
 * number to getRegionCodeForPhone, then falls back to the network country and the default locale.
 * getDeviceId falls back from getImei to ANDROID_ID. HMS setup shares two mutable fields: initHms
 * runs the availability check once, may start a resolution through resolveHmsError and
 * findActivity, and onHmsUpdateResult updates the same fields when that resolution reports back.
 * The other helpers wrap AES encryption, asset reading, serialization copies and package-installed
 * checks.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.huawei.hms.adapter.AvailableAdapter
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DeviceUtils {
    /**
     * Parses with no default region, so libphonenumber only accepts numbers in international form
     * such as "+44 20 7946 0000". A national-only number like "020 7946 0000" throws
     * NumberParseException and yields null.
     */
    @JvmStatic
    fun getRegionCodeForPhone(phone: String?): String? {
        if (phone == null) return null
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            phoneUtil.getRegionCodeForNumber(phoneUtil.parse(phone, null)) ?: null
        } catch (e: NumberParseException) {
            null
        }
    }

    /**
     * for hms status
     */
    @JvmField
    var hmsInitialized = false

    // becomes 0 once HMS is known to be available
    @JvmField
    var hmsStatus = 12

    /**
     * Callback passed to startResolution by resolveHmsError. Only a success is stored in
     * hmsStatus, which makes later initHms calls return at once. A failure leaves hmsStatus
     * unchanged but clears hmsInitialized, so the next initHms call runs the availability check
     * again instead of returning 1.
     */
    @JvmStatic
    fun onHmsUpdateResult(result: Int) {
        if (result == ConnectionResult.SUCCESS) {
            hmsStatus = result
            Log.i("HmsUpdateUtil", "HMS update start success")
        } else {
            Log.e("HmsUpdateUtil", "HMS update failed: $result")
            hmsInitialized = false
        }
    }

    /**
     * Only SERVICE_INVALID and SERVICE_MISSING count as unavailable. Any other code, including
     * SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED, returns true.
     */
    @JvmStatic
    fun isGmsAvailable(context: Context): Boolean {
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return when (resultCode) {
            ConnectionResult.SERVICE_INVALID,
            ConnectionResult.SERVICE_MISSING -> false
            else -> true
        }
    }

    /**
     * Reverses encrypt: it base64-decodes the input, then runs AES/CBC with PKCS5 padding using
     * the same fixed IV and the UTF-8 bytes of key. The key must encode to 16, 24 or 32 bytes,
     * otherwise init throws. That, bad base64, wrong padding and any other failure are swallowed
     * and return null.
     */
    @JvmStatic
    fun decrypt(decrypted: String, key: String): String? {
        return try {
            val IV = "acmecorp12345678"
            val characterEncoding = "UTF-8"
            val ivParameterSpec = IvParameterSpec(IV.toByteArray(charset(characterEncoding)))
            val skeySpec = SecretKeySpec(key.toByteArray(charset(characterEncoding)), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
            val original = cipher.doFinal(Base64.decode(decrypted, Base64.DEFAULT))
            String(original, charset(characterEncoding))
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Encrypts the UTF-8 text with the same cipher settings as decrypt and returns base64 in
     * DEFAULT form, which wraps lines at 76 characters and ends with a newline; decrypt accepts
     * that form. Any failure, such as a key that is not 16, 24 or 32 bytes, gives null.
     */
    @JvmStatic
    fun encrypt(encrypted: String, key: String): String? {
        return try {
            val IV = "acmecorp12345678"
            val characterEncoding = "UTF-8"
            val ivParameterSpec = IvParameterSpec(IV.toByteArray(charset(characterEncoding)))
            val skeySpec = SecretKeySpec(key.toByteArray(charset(characterEncoding)), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec)
            val cipherText = cipher.doFinal(encrypted.toByteArray(charset(characterEncoding)))
            val buffer = Base64.encode(cipherText, Base64.DEFAULT)
            String(buffer, charset(characterEncoding))
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Produces an upper-case ISO country code from three sources in order: the region of the SIM
     * line number, then the network country, then the default locale's country.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getCountryIso(paramContext: Context): String? {
        val context = paramContext.applicationContext ?: paramContext
        var telephonyManager: TelephonyManager? = null
        if (!hasPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            )
        ) telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryIso = if (telephonyManager == null || hasPermission(
                context,
                Manifest.permission.READ_PHONE_NUMBERS
            )
        ) {
            null
        } else {
            val phoneNumber = telephonyManager.line1Number
            if (TextUtils.isEmpty(phoneNumber)) {
                null
            } else {
                // A line number made only of zeros, such as "0000000000", is treated as absent and
                // is not parsed.
                val matcher: Regex = """^0*$""".toRegex()
                if (!matcher.matches(phoneNumber)) {
                    getRegionCodeForPhone(phoneNumber)
                } else {
                    null
                }
            }
        }
        if (countryIso == null) {
            // The network country is used only when non-empty. For example, with no telephony
            // manager and a default locale of en_GB this yields "GB". A locale without a country
            // gives an empty string, not null.
            countryIso = telephonyManager?.networkCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        }
        // Locale.US keeps locale-specific case rules from changing letters; telephony reports
        // lower-case codes such as "gb".
        return countryIso?.uppercase(Locale.US)
    }

    /**
     * Prefers the IMEI and falls back to Settings.Secure.ANDROID_ID when getImei returns null or
     * an empty string, for example when READ_PHONE_STATE is denied.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(paramContext: Context): String {
        val deviceId = getImei(paramContext)
        return if (deviceId.isNullOrEmpty()) {
            return Settings.Secure.getString(
                paramContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } else {
            deviceId
        }
    }

    /**
     * Returns null without touching TelephonyManager unless READ_PHONE_STATE is granted (0 is
     * PERMISSION_GRANTED). From API 26 it reads imei, and earlier deviceId. Any throwable, such as
     * the SecurityException the platform raises for apps not allowed to read hardware IDs, is
     * swallowed and gives null.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String? {
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
            null
        } else {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var deviceId: String? = null
            try {
                deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.imei
                } else {
                    telephonyManager.deviceId
                }
            } catch (ignore: Throwable) {
            }
            deviceId
        }
    }

    /**
     * Looks only at the most recent task and compares its top activity's package with this app's.
     * An empty task list, a null top activity or any exception counts as not in the foreground.
     */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        try {
            val tasks = activityManager.getRunningTasks(1)
            if (tasks != null && tasks.isNotEmpty()) {
                val topActivity = tasks[0].topActivity
                return topActivity?.packageName == context.packageName
            }
        } catch (ignored: Exception) {
        }

        return false
    }

    /**
     * True when the ro.miui.ui.version.name value read by getMiuiVersion is non-null and
     * non-empty.
     */
    @JvmStatic
    fun isMiui() = !TextUtils.isEmpty(getMiuiVersion())

    /**
     * Scans every running service the ActivityManager reports and matches on both class name and
     * this app's package, so a class with the same name in another package does not count.
     */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                if (context.packageName == service.service.packageName) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        val isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        return if (!isGranted) {
            val op = AppOpsManagerCompat.permissionToOp(permission)
            if (op != null && op.isNotEmpty())
                AppOpsManagerCompat.noteOp(context, op, Process.myUid(), context.packageName) != AppOpsManager.MODE_ALLOWED || !isGranted
            else false
        } else false
    }

    /**
     * Counts indexes where the requested name equals grantPermissions at the same index and the
     * result there is PERMISSION_GRANTED, then requires that count to equal permission.size. For
     * permission [A, B], grantPermissions [A, B] and results [GRANTED, DENIED], the count is 1, so
     * the result is false. Names are compared by index, so a reordered grant array also fails.
     */
    @JvmStatic
    fun checkPermissionsGranted(
        grantPermissions: Array<String?>,
        grantResults: IntArray,
        permission: Array<String?>
    ): Boolean {
        return grantPermissions.foldIndexed(0) { index, accumulator, value ->
            if (permission[index] == value) {
                accumulator + if (grantResults[index] == PackageManager.PERMISSION_GRANTED) 1 else 0
            } else accumulator
        }.let { it == permission.size }
    }

    /**
     * Reads countries.dat line by line and creates one Country per line, with ids 0, 1, 2 in file
     * order. It returns the flat list together with a SparseArray that groups countries by
     * mCountryCode; each key holds a list because several countries can share one code. An
     * IOException stops reading and returns whatever was loaded so far, possibly two empty
     * collections.
     */
    fun loadCountries(context: Context): Pair<ArrayList<Country>, SparseArray<ArrayList<Country>>> {
        val countryCodeToCountries = SparseArray<ArrayList<Country>>()
        // 233 is only the initial capacity; more lines simply grow the list.
        val countries = ArrayList<Country>(233)
        var reader: BufferedReader? = null
        try {
            reader =
                BufferedReader(InputStreamReader(context.applicationContext.assets.open("countries.dat"), "UTF-8"))
            var id = 0
            val iterator: Iterator<String> = reader.lineSequence().iterator()
            while (iterator.hasNext()) {
                val line = iterator.next()
                val c = Country(line, id++)
                countries.add(c)
                var list = countryCodeToCountries[c.mCountryCode] as ArrayList<Country>?
                if (list == null) {
                    list = ArrayList()
                    countryCodeToCountries.put(c.mCountryCode, list)
                }
                list.add(c)
            }
        } catch (ignore: IOException) {
        } finally {
            // Closing in finally releases the asset stream even when reading stops with an
            // exception.
            try {
                reader?.close()
            } catch (ignore: IOException) {
            }
        }
        return Pair(countries, countryCodeToCountries)
    }

    /**
     * for hms status
     */

    fun resolveHmsError(requestApi: AvailableAdapter, context: Context) {
        Log.i("HmsUpdateUtil", "HMS update start :")
        // Resolution needs an Activity, so the context is unwrapped first. With a plain
        // application context no prompt is shown and onHmsUpdateResult is never called, which
        // leaves hmsInitialized true.
        val activity = findActivity(context)
        if (activity != null) {
            requestApi.startResolution(activity, ::onHmsUpdateResult)
        } else {
            Log.e("HmsUpdateUtil", "HMS is not available26")
        }
    }

    /**
     * Returns the asset's contents decoded as UTF-8, or null on any failure such as a missing
     * file.
     */
    fun readAsset(filename: String, context: Context): String? {
        return try {
            val manager = context.assets
            val file = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()
            String(formArray, charset("UTF-8"))
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Copies by writing the object through Java serialization into memory and reading it back, so
     * every object reachable from it must also be Serializable. Unlike most helpers here it
     * catches nothing: NotSerializableException, IOException and ClassNotFoundException reach the
     * caller. Null in gives null out.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> deepCopy(serializable: T?): T? {
        if (serializable == null) return null

        val byteOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteOutputStream)
        objectOutputStream.writeObject(serializable)
        objectOutputStream.close()

        val byteInputStream = ByteArrayInputStream(byteOutputStream.toByteArray())
        val objectInputStream = ObjectInputStream(byteInputStream)

        return objectInputStream.readObject() as T
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity. A null, or a
     * context that is neither an Activity nor a wrapper, ends the walk with null; an application
     * context, for example, yields null.
     */
    fun findActivity(context: Context?): Activity? {
        return context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { findActivity(it) }
    }

    /**
     * Runs getprop as a child process and returns its first output line. If exec fails the result
     * is null. A property that is not set prints an empty line, which isMiui treats as false.
     */
    fun getMiuiVersion(): String? {
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            return input.readLine()
        } catch (ignore: Throwable) {
        } finally {
            try {
                input?.close()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
        return null
    }

    /**
     * This and the other is...Installed helpers each delegate to isPackageInstalled with one fixed
     * package name.
     */
    fun isGrabDriverInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.grabtaxi.driver2", pm)
    }

    /**
     * A stored success returns 0 at once. Otherwise, if a check already ran, the call returns 1
     * without asking again. The first call queries AvailableAdapter and sets hmsInitialized before
     * any resolution starts. It stores the raw result in hmsStatus even when that result is an
     * error, so later calls return 1 until onHmsUpdateResult clears the flag.
     */
    fun initHms(context: Context): Int {
        if (hmsStatus == ConnectionResult.SUCCESS) return hmsStatus
        Log.d("HmsUpdateUtil", "isInitialized is:$hmsInitialized")
        if (hmsInitialized) {
            return 1
        }
        val requestHuaweiMobileServiceAPi = AvailableAdapter(50000300)
        val result = requestHuaweiMobileServiceAPi.isHuaweiMobileServicesAvailable(context)
        Log.i("HmsUpdateUtil", "HMS update result is: $result")
        hmsInitialized = true
        when {
            result == ConnectionResult.SUCCESS -> {
                Log.i("HmsUpdateUtil", "HMS is avaiable")
            }
            // A user-resolvable error is handed to resolveHmsError, which prompts from an
            // Activity; other errors are only logged.
            requestHuaweiMobileServiceAPi.isUserResolvableError(result) -> resolveHmsError(requestHuaweiMobileServiceAPi, context)
            else -> {
                Log.e("HmsUpdateUtil", "HMS is not avaiable 26")
            }
        }
        hmsStatus = result
        return result
    }

    fun isInDriverInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("sinet.startup.inDriver", pm)
    }

    fun isJomRidesInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.jomrides.provider", pm)
    }

    fun hasLocationPermission(context: Context): Boolean {
        return !hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            && !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun isMulaDriverInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mula.person.driver", pm)
    }

    fun isCarAsiaInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mycarasia.drvpartner", pm)
    }

    fun isMygoDriverInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mygo.driver", pm)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app. That and any other throwable map to false.
     */
    fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (ignore: Throwable) {
            false
        }
    }

    fun isPaytmInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("net.one97.paytm", pm)
    }

    fun isSaferInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.safer.provider", pm)
    }
}
