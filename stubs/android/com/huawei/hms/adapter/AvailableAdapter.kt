// Stand-in for Huawei HMS Core's AvailableAdapter: reports whether the HMS Core app (com.huawei.hwid) is installed in the required version.
package com.huawei.hms.adapter

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

class AvailableAdapter(private val minVersion: Int) {
    fun interface AvailableCallBack { fun onComplete(result: Int) }

    fun isHuaweiMobileServicesAvailable(context: Context): Int = try {
        val info = context.packageManager.getPackageInfo(HMS_PACKAGE, 0)
        if (info.longVersionCode >= minVersion) SUCCESS else SERVICE_VERSION_UPDATE_REQUIRED
    } catch (e: PackageManager.NameNotFoundException) {
        SERVICE_MISSING
    }

    fun isUserResolvableError(result: Int) = result == SERVICE_MISSING || result == SERVICE_VERSION_UPDATE_REQUIRED

    // No app store to install HMS Core from here: the resolution ends with the device's current status.
    fun startResolution(activity: Activity, callback: AvailableCallBack) = callback.onComplete(isHuaweiMobileServicesAvailable(activity))

    private companion object {
        const val HMS_PACKAGE = "com.huawei.hwid"
        const val SUCCESS = 0
        const val SERVICE_MISSING = 1
        const val SERVICE_VERSION_UPDATE_REQUIRED = 2
    }
}
