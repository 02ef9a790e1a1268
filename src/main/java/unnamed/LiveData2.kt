package unnamed

import androidx.lifecycle.MutableLiveData

// A view model's result holder; a null value tells observers that the request gave nothing (failed or reset)
class LiveData2<T> : MutableLiveData<T>() {
    fun call() {
        value = null
    }

    fun clear() = call()

    fun clearValue() = call()

    fun notifyFailure() = call()
}
