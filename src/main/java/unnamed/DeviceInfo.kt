package unnamed

import android.os.Build

class DeviceInfo {
    fun osName(): String = "Android " + Build.VERSION.RELEASE

    fun manufacturer(): String = Build.MANUFACTURER

    companion object {
        @JvmStatic
        fun getDevice() = DeviceInfo()
    }
}
