package unnamed

import javax.inject.Inject

import org.json.JSONObject

class ChangePasswordViewModel @Inject constructor() : BaseViewModel() {

    val state = LiveData2<ChangePasswordResponse>()

    fun changePassword(currentP: String, newP: String) {
        showLoading()
        val queries: JSONObject = RideRequestBuilder
            .buildChangePasswordBody(currentP, newP)
        val req : suspend () -> ChangePasswordResponse = {
            repository.submitPasswordChange(queries)
        }
        launchRequest(viewModelScope, req , {
            hideLoading()
            repository.updateStoredPassword(newP)
            state.value = it
        }, onError = {
            state.notifyFailure()
        })
    }

    fun getSessionToken() = repository.storedSessionToken()
}
