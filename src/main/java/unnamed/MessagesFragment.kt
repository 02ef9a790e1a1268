package unnamed

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ydrive.driver.R
import javax.inject.Inject

// The chat of one booking ("bookId" extra): the messages, then a box to send a new one
class MessagesFragment @Inject constructor() : BaseFragment<MessagesViewModel>() {
    override val layoutId: Int = R.layout.messages_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val bookId = activity?.intent?.getStringExtra("bookId") ?: return
        vm.messages.observe(viewLifecycleOwner) { list ->
            showListItems(view, list?.map { (if (it.isSender) "" else "${it.firstName ?: ""}: ") + (it.message ?: "") })
        }
        val input = view.findViewById<EditText>(R.id.edtMessage)
        view.findViewById<View>(R.id.btnSend).setUserClickLogger {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                vm.send(bookId, text)
                input.text = null
            }
        }
        vm.loadMessages(bookId)
    }
}
