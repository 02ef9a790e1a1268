// Stand-in for Huawei Push Kit's HmsInstanceId: without HMS Core there is no push token, so getToken fails as on a device without HMS.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.adapter.AvailableAdapter

class HmsInstanceId private constructor(private val context: Context) {
    fun getToken(appId: String, scope: String): String {
        val status = AvailableAdapter(0).isHuaweiMobileServicesAvailable(context)
        // Throws even with HMS Core installed; the real call returns a token.
        throw IllegalStateException(if (status == 0) "HMS push service unreachable for $appId/$scope" else "HMS Core not available: $status")
    }

    companion object {
        @JvmStatic fun getInstance(context: Context) = HmsInstanceId(context.applicationContext ?: context)
    }
}
