/*
 * Submits a password change and publishes the repository's result on state, or signals failure if
 * the request fails.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

import org.json.JSONObject

class ChangePasswordViewModel @Inject constructor() : BaseViewModel() {

    val state = LiveData2<PasswordResult>()

    fun changePassword(currentP: String, newP: String) {
        showLoading()
        val queries: JSONObject = RideRequestBuilder
            .buildChangePasswordBody(currentP, newP)
        val req : suspend () -> PasswordResult = {
            repository.changePassword(queries)
        }
        launchRequest(viewModelScope, req , {
            hideLoading()
            // The new password is stored only after the request succeeds, so a failed change never
            // calls setNewPassword.
            repository.setNewPassword(newP)
            state.value = it
        }, onError = {
            state.notifyFailure()
        })
    }

    fun getSessionToken() = repository.getSessionToken()
}
