/*
 * newInstance stores the booking id, the recipient and the tab count as arguments, which survive
 * the fragment being recreated; onViewCreated reads them back to fill the order label, name,
 * address, phone and collect rows.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ydrive.driver.R
import javax.inject.Inject

// One delivery recipient inside PaymentFragment: who received the parcel and the cash to collect on delivery
class RecipientPaymentFragment @Inject constructor() : BaseFragment<BooksViewModel>() {

    override val layoutId: Int = R.layout.recipient_payment_frag

    companion object {
        fun newInstance(bookId: String, recipient: DeliveryOrder.DeliveryParty, tabSize: Int) = RecipientPaymentFragment().apply {
            arguments = Bundle().apply {
                putString("bookId", bookId)
                putSerializable("recipient", recipient)
                putInt("tabSize", tabSize)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Throws if the fragment was made without newInstance's recipient argument.
        val recipient = args.getSerializable("recipient") as DeliveryOrder.DeliveryParty
        val order = view.findViewById<TextView>(R.id.tvRecipientOrder)
        // The order label shows only with more than one recipient tab, e.g. tabSize 3 and order 2
        // reads the drop-off string then 2.
        if (args.getInt("tabSize") > 1) order.text = "${getString(R.string.drop_off)} ${recipient.order ?: ""}" else order.gone()
        view.findViewById<TextView>(R.id.tvRecipientName).text = recipient.name
        view.findViewById<TextView>(R.id.tvRecipientAddress).text = recipient.address?.address
        view.findViewById<TextView>(R.id.tvRecipientPhone).apply {
            text = recipient.phone
            setDebouncedClick { startCall(recipient.phone) }
        }
        // Only a COD recipient with an amount shows the collect rows; otherwise both are hidden.
        val amount = if (recipient.isCOD()) recipient.amountCOD else null
        if (amount == null) {
            view.findViewById<View>(R.id.tvRecipientCollect).gone()
            view.findViewById<View>(R.id.tvRecipientCollectAmount).gone()
        } else view.findViewById<TextView>(R.id.tvRecipientCollectAmount).text = amount
    }
}
