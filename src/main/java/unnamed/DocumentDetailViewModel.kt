/*
 * Loads the driver's copy of one document for the current fleet, hiding loading on either outcome.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class DocumentDetailViewModel @Inject constructor() : BaseViewModel() {
    val detail = LiveData2<DriverDocuments>()

    fun loadDetail(document: DocumentItem) {
        showLoading()
        // A missing fleet or document id is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "documentId" to (document.documentId ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getDriverDocuments(params) },
            { hideLoading(); detail.value = it }, onError = { hideLoading(); postError(it) })
    }
}
