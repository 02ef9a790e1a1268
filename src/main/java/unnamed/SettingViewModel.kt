/*
 * Passes the settings screen's reads and writes straight to the repository from BaseViewModel;
 * dark mode is the only setting that also acts on the running app at once.
 */
package unnamed

import androidx.appcompat.app.AppCompatDelegate
import javax.inject.Inject

class SettingViewModel @Inject constructor() : BaseViewModel() {
    fun getRingtone(): Int = repository.getRingtone()
    fun isLicensePlateEnabled(): Boolean = repository.isLicensePlateEnabled()
    fun hasActiveJob(): Boolean = repository.isOnTrip()
    fun getNotifyOptions(): List<*>? = repository.getOptions()
    /**
     * False when no notification setting is stored at all, as well as when it is stored disabled.
     */
    fun isNotifyAvailable(): Boolean = repository.getNotificationSetting()?.enable ?: false
    fun isNotifyEnabled(): Boolean = repository.isNotificationOn()
    fun setNotifyEnabled(enabled: Boolean) = repository.setNotifyEnabled(enabled)
    fun isDarkModeEnabled(): Boolean = repository.isNightMode()

    fun setDarkModeEnabled(enabled: Boolean) {
        repository.setDarkMode(enabled)
        AppCompatDelegate.setDefaultNightMode(if (enabled) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}
