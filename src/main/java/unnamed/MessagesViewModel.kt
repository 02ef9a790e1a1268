package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class MessagesViewModel @Inject constructor() : BaseViewModel() {
    val messages = LiveData2<List<ChatMessage>>()

    // Shows the messages kept on the phone, then the server's list
    fun loadMessages(bookId: String) {
        messages.value = repository.getMessagesForBook(bookId)
        launchWithCallbacks(viewModelScope, { repository.getMessages(bookId) }, { messages.value = it })
    }

    fun send(bookId: String, text: String) {
        showLoading()
        launchWithCallbacks(viewModelScope, { repository.chat(JSONObject().put("bookId", bookId).put("message", text)) }, {
            hideLoading()
            repository.saveMessage(it, bookId)
            messages.value = messages.value.orEmpty() + it
        }, onError = { hideLoading(); postError(it) })
    }
}
