/*
 * Drives a two-step face mask check: the screen moves between steps through stepState, then passes
 * a captured image to verifyFaceMask, which uploads it as a multipart PNG and reports the outcome
 * through verifyState. Outcomes are 0 for a detected mask, -1 once the attempt count reaches the
 * configured skip threshold, and -2 for a failure before that point. Configuration and the
 * last-verified time are read from and saved to the repository inherited from BaseViewModel.
 */
package unnamed

import com.ralvalix.driver.ui.main.MainActivity
import java.io.File
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FaceMaskViewModel @Inject constructor() : BaseViewModel() {

    private val stepState = LiveData2<Int>()
    private val verifyState = LiveData2<Int>()
    private var attempts = 0


    fun getFaceMaskConfig(): FleetInfo.FaceMaskAuth? {
        return repository.faceMaskAuth
    }

    fun getVerifyStateLiveData(): LiveData2<Int> = verifyState

    fun getStepStateLiveData(): LiveData2<Int> = stepState

    /**
     * True only while routing is turned off in the repository.
     */
    fun isFaceMaskEnabled() = !repository.isRoutingEnabled()

    fun setStepOne() {
        stepState.value = 1
    }

    fun setStepTwo() {
        stepState.value = 2
    }

    fun clearFaceMask() {
        repository.saveLastVerifiedTime()
    }

    fun verifyFaceMask(file: File?) {
        // Counted before the null check, so a call without a file also uses up an attempt.
        attempts++
        val faceMaskAuth = repository.faceMaskAuth
        // Defaults to 2 when no config exists, so with that default the first failure emits -2 and
        // the second emits -1.
        val skipVerifyTimes = faceMaskAuth?.skipVerifyTimes ?: 2
        file ?: run {
            if (attempts >= skipVerifyTimes) {
                verifyState.value = -1
            } else {
                verifyState.value = -2
            }
            return
        }
        showLoading()
        val requestFile = file.asRequestBody("image/png".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        launchWithCallbacks(viewModelScope, {
            repository.uploadFaceMask(body)
        }, onSuccess = {
            hideLoading()
            if (it.mask) {
                MainActivity.setFaceMaskActive(false)
                repository.saveLastVerifiedTime()
                getVerifyStateLiveData().value = 0
            } else {
                if (attempts >= skipVerifyTimes) {
                    getVerifyStateLiveData().value = -1
                } else
                    getVerifyStateLiveData().value = -2
            }
        }, onError = {
            hideLoading()
            if (attempts >= skipVerifyTimes) {
                getVerifyStateLiveData().value = -1
            } else
                getVerifyStateLiveData().value = -2
        })
    }
}
