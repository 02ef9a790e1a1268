/*
 * Loads the about settings for the current fleet, with a loading indicator around a repository
 * call. On a 200 reply it saves the reply locally and publishes only its driver part. On any other
 * code, or on failure, it publishes the locally stored about record into setting instead. A
 * missing fleet id is sent as an empty string.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class AboutViewModel @Inject constructor() : BaseViewModel() {

    private val driver = LiveData2<FleetInfo.About.AboutDriver?>()
    private val setting = LiveData2<FleetInfo.About?>()

    fun getSetting(): LiveData2<FleetInfo.About?> { return setting }
    fun getDriver(): LiveData2<FleetInfo.About.AboutDriver?> { return driver }
    val accessToken get() = repository.getSessionToken()

    fun getSettingFromLocal() {
        showLoading()
        val queries = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""))
        launchWithCallbacks(viewModelScope, {
            repository.getAboutSetting(queries)
        }, { response ->
            hideLoading()
            if(response.returnCode == 200) {
                repository.saveAbout(response.response)
                driver.value = response.response?.driver
            }else setting.value = repository.getAbout()
        },null, {
            hideLoading()
            setting.value = repository.getAbout()
        })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        // Clearing active before loading means only the first context callback triggers the
        // request.
        if(active) {
            active = false
            getSettingFromLocal()
        }
    }

}
