/*
 * Fetches the current fleet's documents into documents, with loading hidden on success or error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class DocumentsViewModel @Inject constructor() : BaseViewModel() {
    val documents = LiveData2<List<DocumentItem>>()

    fun loadDocuments() {
        showLoading()
        // A null fleet id makes JSONObject.put drop the key.
        launchWithCallbacks(viewModelScope, { repository.getDocuments(JSONObject().put("fleetId", getFleetId())) },
            { hideLoading(); documents.value = it }, onError = { hideLoading(); postError(it) })
    }
}
