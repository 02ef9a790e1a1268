/*
 * Shows one booking's chat, reading the booking id from the host activity's intent on every
 * access. The view model owns the list: loadMessages fills its messages LiveData, and the observer
 * refills the adapter on each emission. Sends, retries and Otto-delivered incoming messages all go
 * back to the view model.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

// The chat of one booking ("bookId" extra): the messages, then a box to send a new one
class MessagesFragment @Inject constructor() : BaseFragment<MessagesViewModel>() {
    override val layoutId: Int = R.layout.messages_frag
    private val bookId: String? get() = activity?.intent?.getStringExtra("bookId")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model or booking id nothing is wired, and the screen stays blank.
        val vm = viewModel ?: return
        val bookId = bookId ?: return
        val adapter = MessagesAdapter(requireContext(), this, vm, false) { }
        view.findViewById<ListView>(R.id.lvItems).adapter = adapter
        // The adapter is released with the view's lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = adapter.release()
        })
        // The whole list is replaced on each emission, and the empty text shows for null or empty.
        vm.messages.observe(viewLifecycleOwner) { list ->
            adapter.clear()
            adapter.addAll(list.orEmpty())
            view.findViewById<View>(R.id.tvEmpty).visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        val input = view.findViewById<EditText>(R.id.edtMessage)
        view.findViewById<View>(R.id.btnSend).setUserClickLogger {
            // Blank input after trimming is not sent; the box is cleared only after a send.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                vm.send(bookId, text)
                input.text = null
            }
        }
        vm.loadMessages(bookId)
    }

    fun retryMessage(message: ChatMessage) {
        // Passes the original message along with its text, so the view model can tie the resend to
        // it.
        viewModel?.send(bookId ?: return, message.message.orEmpty(), message)
    }

    @Subscribe
    fun onChatMessage(message: ChatMessage) {
        // Dropped when the intent carries no booking id.
        viewModel?.onIncoming(message, bookId ?: return)
    }
}
