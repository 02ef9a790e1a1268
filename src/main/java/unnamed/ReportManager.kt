/*
 * Records app events as JSON with device details, keeps them in a LogStore and uploads pending
 * records in batches from a background coroutine. initialize must run first: it sets up the store,
 * analytics, upload service and crash handler, and then starts the upload loop. reportEvent builds
 * each record and saves it. On test build types it also appends the record to a cache file; on
 * other builds it sends a Firebase event for a fixed set of event names. The loop calls
 * submitStackTraces until nothing is pending, widening its delay after failures.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object ReportManager {
    /**
     * Scales the wait between upload attempts: the delay is 2 × this seconds, so 1 gives 2 s and,
     * after one failed upload (1 + 5 = 6), 12 s.
     */
    private var backoffMultiplier: Int = 1
    /**
     * Keeps the upload loop running; submitStackTraces clears it when nothing is pending, which
     * ends the coroutine.
     */
    private var sendEnabled = true
    private var checkJob: Job? = null
    private var cacheDir: File? = null
    private var initTime: Long = 0
    var testServer = false
        private set

    private var analytics: FirebaseAnalytics? = null

    @SuppressLint("StaticFieldLeak")
    private var logStore: LogStore? = null
    private var serverUrl: String? = null
    private var uploadService: ReportApiFactory.ReportApi? = null

    @JvmStatic
    fun initialize(context: Context, serverUrl: String, buildType: String) {
        // Case-insensitive, so "Beta" or "LAB" also selects test mode.
        testServer = arrayOf("local", "lab", "beta").contains(buildType.lowercase())
        // Store, analytics, start time and upload service are created only on the first call. A
        // later call with a different serverUrl updates the field but keeps the service built from
        // the first URL.
        if (logStore == null) {
            logStore = LogStore.create(context)
        }
        if (analytics == null) {
            Log.e("ReportManager", "mFirebaseAnalytics init")
            analytics = FirebaseAnalytics.getInstance(context)
        }
        if (initTime == 0L) {
            initTime = System.currentTimeMillis()
        }
        if (uploadService == null) {
            uploadService = ReportApiFactory.create(serverUrl, ReportApiFactory.ReportApi::class.java)
        }
        cacheDir = context.cacheDir
        this.serverUrl = serverUrl
        // DeviceInfo must be initialised before installCrashHandler, which skips installation
        // while appVersion or packageName is empty.
        DeviceInfo.instance.init(context)
        installCrashHandler()
        checkAndSendLog()
    }

    private fun appendLogToFile(logContent: String) {
        try {
            // The file is written only in test mode. Once it exceeds 10 MB it is emptied and
            // restarted rather than trimmed.
            val logFile = File(cacheDir, "log.txt")
            if (!logFile.exists()) logFile.createNewFile()
            // Integer division to kilobytes happens first, so sizes are truncated to whole KB
            // before the float divide; exactly 10,485,760 bytes gives 10.0 and is kept.
            val fileSizeMB = logFile.length() / 1024 / 1024.0f
            if (fileSizeMB > 10) {
                logFile.delete()
                logFile.createNewFile()
            }
            val writer = BufferedWriter(FileWriter(logFile, true))
            writer.append(logContent)
            writer.newLine()
            writer.close()
        } catch (e: Throwable) {
            // ignored
        }
    }

    fun checkAndSendLog() {
        // Starts a new loop only when no job exists or the previous one has finished, so repeated
        // calls never run two loops.
        if (checkJob == null || checkJob?.isActive != true) {
            // Set before launching; otherwise a loop that ended by clearing the flag would exit
            // immediately.
            sendEnabled = true
            checkJob = CoroutineScope(Logger.scope).launch {
                try {
                    while (sendEnabled) {
                        // The wait comes before each upload, so the first batch goes out about 2 s
                        // after initialize.
                        delay(2L * backoffMultiplier * 1000)
                        submitStackTraces()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun isTrackedEvent(event: String): Boolean {
        return arrayOf(
            "cabHailing", "newAssignedTrip", "newAssignedJob",
            "newJob", "rqJob", "rqJobPre", "received", "receivedMP", "receivedJob",
            "accept", "acceptPre", "startTrip",
            "arrive_booking", "pickup", "noShow", "drop",
            "complete", "completeResult", "rq",
            "preauth_result", "pay_outstanding_result"
        ).contains(event)
    }

    private fun collectJsonValues(
        json: JsonObject,
        keys: Array<String>,
        result: HashMap<String, Any?>
    ) {
        // Walks nested objects depth-first and stops the current level once every key has a value.
        // A matching key whose value is an object is stored, not descended into, and a deeper
        // match may overwrite an earlier one.
        for ((key) in json.entrySet()) {
            if (keys.contains(key)) {
                result[key] = json[key]
                if (result.values.size == keys.size) break
            } else if (json[key].isJsonObject) {
                collectJsonValues(json[key].asJsonObject, keys, result)
            }
        }
    }

    private fun resolveStatus(event: String, returnCode: String): String {
        return when {
            // For the two payment events, "113" maps to "3rdPreAuth" and "200" to "success". For
            // any other event, "true", "1" or "200" count as success, so "1" is success for
            // "accept" but failed for "preauth_result".
            event == "pay_outstanding_result" || event == "preauth_result" -> when (returnCode) {
                "113" -> "3rdPreAuth"
                "200" -> "success"
                else -> "failed"
            }
            returnCode in arrayOf("true", "1", "200") -> "success"
            else -> "failed"
        }
    }

    /**
     * A null value gives an empty map, and so does JSON whose top level is not an object.
     */
    private fun parseJsonMap(value: Any?, keys: Array<String>): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        if (value == null) return result
        val parsed = JsonParser.parseString(value.toString())
        if (parsed is JsonObject) {
            collectJsonValues(parsed, keys, result)
        }
        return result
    }

    private fun logFirebaseEvent(event: String, info: JSONObject) {
        val bundle = Bundle()
        // A bookId is taken first when a body is present. The response branch below overwrites it,
        // possibly with null.
        val body = parseJsonMap(info, arrayOf("body"))["body"]?.toString()
        if (!body.isNullOrEmpty()) {
            bundle.putString("bookId", parseJsonMap(info, arrayOf("bookId"))["bookId"]?.toString())
        }
        val response = parseJsonMap(info, arrayOf("response"))["response"]?.toString()
        if (!response.isNullOrEmpty()) {
            val values = parseJsonMap(info, arrayOf("bookId", "returnCode", "code", "stacktrace", "deepLinkUrl"))
            // "returnCode" takes priority over "code".
            val returnCode = values["returnCode"] ?: values["code"]
            val stacktrace = values["stacktrace"]?.toString()
            bundle.putString("returnCode", returnCode?.toString())
            if (returnCode != null) {
                val status = resolveStatus(event, returnCode.toString())
                bundle.putString("status", status)
            }
            val deepLinkUrl = values["deepLinkUrl"]?.toString()
            if (!deepLinkUrl.isNullOrEmpty()) {
                // A deep link overrides whatever status the return code produced.
                bundle.putString("status", "3rdPreAuthWallet")
            }
            bundle.putString("bookId", values["bookId"]?.toString())
            if (!stacktrace.isNullOrEmpty()) {
                // When a stack trace is present, it replaces the return code in the bundle.
                bundle.putString("returnCode", stacktrace)
            }
        }
        bundle.putString("ime", DeviceInfo.instance.ime)
        val eventName = mapEventName(event)
        analytics?.logEvent(eventName, bundle)
    }

    private fun mapEventName(event: String): String {
        return when (event) {
            "rq" -> "requestBooking"
            "accept" -> "acceptBook"
            "arrive_booking" -> "arriveBooking"
            else -> event
        }
    }

    private fun installCrashHandler() {
        if (TextUtils.isEmpty(DeviceInfo.instance.appVersion) || TextUtils.isEmpty(DeviceInfo.instance.packageName))
            return
        // Only wraps an existing handler that is not already a CrashHandler, so repeated
        // initialize calls do not chain it twice.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (previousHandler != null && previousHandler !is CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(previousHandler))
        }
    }

    fun reportEvent(event: String, message: Any?) {
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        val body = JSONObject()
        var info = JSONObject()
        var stacktrace: String? = null
        // A JSONObject is rebuilt from its text, so the puts below do not touch the caller's
        // object. A String is treated as a stack trace, and any other type leaves info with device
        // fields only.
        when (message) {
            is Throwable -> stacktrace = Log.getStackTraceString(message as Throwable)
            is JSONObject -> info = JSONObject(message.toString())
            is String -> stacktrace = message as String?
        }
        if (!TextUtils.isEmpty(stacktrace)) info.put("stacktrace", stacktrace)
        info.put("platform", "android")
        info.put("osBuild", DeviceInfo.instance.osBuild)
        info.put("osVersion", DeviceInfo.instance.osVersion)
        info.put("networkSignal", DeviceInfo.instance.networkSignal)
        info.put("gpsSignal", DeviceInfo.instance.gpsSignal)
        info.put("locationMode", DeviceInfo.instance.locationMode)
        info.put("networkState", DeviceInfo.instance.networkState)
        // If initialize never ran, initTime is 0 and this formats the epoch.
        info.put("initTime", df.format(Date(initTime)))
        info.put("ignoreBattery", DeviceInfo.instance.ignoreBattery)
        info.put("drawOverLays", DeviceInfo.instance.drawOverLays)
        info.put("enableNotification", DeviceInfo.instance.enableNotification)
        body.put("event", event)
        body.put("version", "${DeviceInfo.instance.appName} - ${DeviceInfo.instance.appVersion}")
        body.put("from", DeviceInfo.instance.packageName)
        body.put("ime", DeviceInfo.instance.ime)
        body.put("manufacturer", DeviceInfo.instance.manufacturer)
        body.put("time", df.format(Date()))
        body.put("info", info)
        logStore?.save(body.toString())
        if (testServer) {
            appendLogToFile(body.toString())
        }
        // Firebase events are sent only on non-test builds and only for names listed in
        // isTrackedEvent.
        if (!testServer && isTrackedEvent(event)) {
            logFirebaseEvent(event, info)
        }
    }

    @SuppressLint("CheckResult")
    private suspend fun submitStackTraces() {
        // A failure reading the store counts as nothing pending and stops the loop.
        val stacktraces = try {
            logStore?.pending
        } catch (e: Throwable) {
            null
        }
        if (stacktraces == null || stacktraces.isEmpty()) {
            sendEnabled = false
        } else {
            try {
                val bodyArray = JsonArray()
                for (stacktrace in stacktraces.values) {
                    bodyArray.add(stacktrace)
                }
                // With no upload service, the response is null: nothing is removed and the loop
                // retries at the same delay.
                val response = uploadService?.send(bodyArray)
                Log.e("ReportManager", "response: ${response?.code()}, ${stacktraces.size}")
                // Any non-200 response leaves the batch pending and the backoff unchanged.
                if (response?.code() == 200) {
                    backoffMultiplier = 1
                    LogStore.level = 21
                    logStore?.removeSent(stacktraces)
                }
            } catch (error: Throwable) {
                backoffMultiplier += 5
                if (error is UploadException) {
                    // This adds a new record to the store, so it is uploaded with the next batch.
                    reportEvent("LogError", error)
                    // Starting from 21, repeated UploadExceptions lower the level to 16, 11 and
                    // then 6. The fourth one resets it to 21 and drops the batch.
                    if (LogStore.level <= 6) {
                        LogStore.level = 21
                        logStore?.removeSent(stacktraces)
                    } else {
                        LogStore.level -= 5
                    }
                }
            }
        }
    }
}
