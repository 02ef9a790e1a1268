package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

// The driver's emergency contacts as the server keeps them, for the emergency screen
class EmergencyViewModel @Inject constructor() : BaseViewModel() {
    val contacts = LiveData2<List<EmergencyContact>>()

    fun loadContacts() {
        showLoading()
        // A null contact list is published as empty; loading hides on success and failure alike.
        launchWithCallbacks(viewModelScope, { repository.getContacts() }, onSuccess = { contacts.value = it.contacts.orEmpty() },
            onFinally = { hideLoading() })
    }
}
