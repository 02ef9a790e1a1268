package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class MessagesViewModel @Inject constructor() : BaseViewModel() {
    val messages = LiveData2<List<ChatMessage>>()
    val isTranslationEnabled: Boolean get() = repository.isMultiLanguage()
    val dateFormat: Boolean get() = repository.is24HourFormat()

    // Shows the messages kept on the phone, then the server's list
    fun loadMessages(bookId: String) {
        messages.value = repository.getMessagesForBook(bookId)
        // The server's answer replaces the whole list, including messages still marked as sending.
        launchWithCallbacks(viewModelScope, { repository.getMessages(bookId) }, { messages.value = it })
    }

    // The message shows as sending (2) until the socket answers, then as sent; a failed one (0) can be sent again
    fun send(bookId: String, text: String, pending: ChatMessage = ChatMessage(bookId, "local" + System.nanoTime(), true, text,
        System.currentTimeMillis().toString(), 2, null, null, "driver")) {
        // Reset to sending, so a retried message that had failed shows as sending again.
        pending.status = 2
        // Compared by identity, so a retried message moves to the end instead of showing twice.
        messages.value = messages.value.orEmpty().filter { it !== pending } + pending
        // On success the server's message replaces the pending one by identity and is saved; on
        // error the status is changed in place, so the list is set again only to notify observers.
        launchWithCallbacks(viewModelScope, { repository.chat(JSONObject().put("bookId", bookId).put("message", text)) }, {
            repository.saveMessage(it, bookId)
            messages.value = messages.value.orEmpty().map { m -> if (m === pending) it else m }
        }, onError = {
            pending.status = 0
            messages.value = messages.value
            postError(it)
        })
    }

    // A passenger's message that came while the chat is open
    fun onIncoming(message: ChatMessage, bookId: String) {
        // Ignores other bookings' messages and any id already in the list, so a repeated post adds
        // nothing.
        if (message.bookId == bookId && messages.value.orEmpty().none { it.id == message.id }) messages.value = messages.value.orEmpty() + message
    }

    fun translate(target: String, text: String, messageId: String): LiveData<TranslationResponse?> = liveData {
        val result = fetchWithErrorLogging { repository.translate(JSONObject().put("text", text).put("target", target)) }
        // Only a result with a response is stored for the message; the result is emitted either
        // way, even when null.
        result?.response?.let { repository.setTranslatedMessage(messageId, it) }
        emit(result)
    }
}
