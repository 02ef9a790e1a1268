/*
 * Binds each card's mask and an icon: a remote logo for supported methods, a built-in brand icon
 * otherwise. A card shows a check mark when its _id equals selectedCardId, and it is activated
 * when it belongs to the deletion selection set through setSelectedCards.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ydrive.driver.R

// The saved cards and e-wallets to pay a top-up with; the chosen one is checked, the ones picked for deletion are highlighted
class ListCardAdapter(private val cards: MutableList<CreditCard>, private val selectedCardId: String?, private val imageBaseUrl: String) :
    RecyclerView.Adapter<ListCardAdapter.Holder>() {
    /**
     * Holds the cards picked for deletion; a card found here is drawn activated.
     */
    private var selectedCards: List<CreditCard> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_card_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = cards[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvCardMask).text = card.cardMask
        val icon = view.findViewById<ImageView>(R.id.imvCardType)
        // The logo URL is imageBaseUrl with the card's logo path appended.
        if (card.isSupportMethod) Glide.with(view.context).load(imageBaseUrl + card.logo).into(icon)
        else icon.setImageResource(getCardBrandIcon(card.cardType))
        view.findViewById<View>(R.id.imvChecked).visibility = if (card._id == selectedCardId) View.VISIBLE else View.GONE
        view.isActivated = selectedCards.contains(card)
    }

    fun setSelectedCards(cards: List<CreditCard>) {
        // A copy is kept, so later changes to the caller's list do not alter the highlighting
        // until this method is called again.
        selectedCards = ArrayList(cards)
        notifyDataSetChanged()
    }

    /**
     * Removes the cards from the backing list and clears the highlighting without notifying the
     * adapter, so the list redraws only when the caller notifies it.
     */
    fun removeCards(removed: ArrayList<CreditCard>) {
        cards.removeAll(removed)
        selectedCards = emptyList()
    }
}
