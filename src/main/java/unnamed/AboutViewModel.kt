package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class AboutViewModel @Inject constructor() : BaseViewModel() {

    private val driver = SingleLive<FleetInfo.About.AboutDriver?>()
    private val setting = SingleLive<FleetInfo.About?>()

    fun getSetting(): SingleLive<FleetInfo.About?> { return setting }
    fun getDriver(): SingleLive<FleetInfo.About.AboutDriver?> { return driver }
    val userId get() = repository.userId()
    val accessToken get() = repository.accessToken()

    fun getSettingFromLocal() {
        showLoading()
        val queries = hashMapOf<String, Any>("fleetId" to repository.fleetId())
        launchRequest(viewModelScope, {
            repository.fetchSetting(queries)
        }, { response ->
            hideLoading()
            if(response.returnCode == 200) {
                repository.cacheSetting(response.response)
                driver.value = response.response?.driver
            }else setting.value = repository.cachedSetting()
        },null, {
            hideLoading()
            setting.value = repository.cachedSetting()
        })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        if(isActive()) {
            setActive(false)
            getSettingFromLocal()
        }
    }

}
