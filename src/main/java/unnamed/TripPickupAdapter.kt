/*
 * Shows a RecyclerView list of Book entries, one row per item. Each row is inflated from a single
 * layout and filled by the holder's bind. The adapter keeps the list and its settings as fixed at
 * construction, and passes them with the row position to bind on every onBindViewHolder.
 * manifestIndex sets the mode for every row: 0 shows the pickup address, note and call button, and
 * any other value shows the destination, fare, payment tag and promo. Flags on presenter decide
 * what is visible and which fare is shown, and note and call clicks go to the supplied callbacks.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.lib.ui.ImageView
import com.ydrive.driver.R

class TripPickupAdapter(
    private val showCallButton: Boolean?,
    private val items: List<Book>,
    private val manifestIndex: Int,
    private val presenter: ScheduleDetailViewModel,
    private val onNoteClick: (note: String) -> Unit,
    private val onCallClick: (
        phone: String,
        voipId: String?,
        psgName: String?,
    ) -> Unit,
) : RecyclerView.Adapter<TripPickupAdapter.TripPickupViewHolder>() {
    /**
     * Holds one inflated row. Because manifestIndex is the same for the whole adapter, every row
     * of one adapter takes the same branch. Within a branch, views are shown or hidden in both
     * directions, so a recycled row does not keep an earlier item's visibility.
     */
    inner class TripPickupViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        @SuppressLint("InflateParams", "SetTextI18n")
        fun bind(
            showCallButton: Boolean?,
            item: Book,
            manifestIndex: Int,
            position: Int,
            presenter: ScheduleDetailViewModel,
            onNoteClick: (note: String) -> Unit,
            onCallClick: (
                phone: String,
                voipId: String?,
                psgName: String?,
            ) -> Unit,
        ) {
            // Numbering is 1-based: position 0 shows "1".
            itemView.findViewById<TextView>(R.id.tvNumber).text = (position + 1).toString()
            // A null or empty psgName falls back to the no_name string resource.
            val name =
                if (!item.psgName.isNullOrEmpty()) {
                    item.psgName!!
                } else {
                    itemView.context.getString(R.string.no_name)
                }
            // Names longer than seven characters are cut, so "Passenger" (9 chars) becomes
            // "Passeng...". A seven-character name is shown whole.
            if (name.length > 7) {
                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvPaxName).text =
                    "${name.take(n = 7)}..."
            } else {
                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvPaxName).text = name
            }
            // The pickup time appears only for group-manifest items in pickup mode (manifestIndex
            // 0). It is built with presenter.isAcceptable and a fixed true argument.
            if (item.isGroupManifest && manifestIndex == 0) {
                itemView.findViewById<TextView>(R.id.tvPickUpTime).showView()
                itemView.findViewById<TextView>(R.id.tvPickUpTime).text =
                    item.getPickUpDateTime(
                        itemView.context,
                        presenter.isAcceptable,
                        true,
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tvPickUpTime).hideView()
            }
            itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvPerson).text =
                item.paxNumber.toString()
            itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvLuggage).text =
                item.luggageNumber.toString()
            // Read once and passed to shortAddress for whichever address this mode shows.
            val tripCount = presenter.tripCount
            // Pickup mode: fare and payment views are removed from view, and the note and call
            // button are considered instead.
            if (manifestIndex == 0) {
                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvFare).setViewInvisible()
                itemView.findViewById<LinearLayout>(R.id.llMethods).hideView()
                // The note and its divider line2 are shown only when the note is non-empty. The
                // callback hands the full note text to onNoteClick.
                if (!item.note.isNullOrEmpty()) {
                    itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvNote).showView()
                    itemView.findViewById<View>(R.id.line2).showView()
                    itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvNote).text = item.note
                    itemView
                        .findViewById<com.mivitra.lib.ui.TextView>(R.id.tvNote)
                        .checkEllipsisAndNotify {
                            onNoteClick.invoke(item.note!!)
                        }
                } else {
                    itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvNote).hideView()
                    itemView.findViewById<View>(R.id.line2).hideView()
                }
                val isTracking = presenter.isTracking
                // The call button shows only when showCallButton is exactly true, so null hides it
                // just like false. It also needs one of three conditions: the trip is assigned,
                // tracking is on, or item.isShowVoip(presenter.isEnabled) is true. For example, if
                // the trip is unassigned, tracking is off and VoIP is not shown, the button is
                // hidden.
                if (showCallButton == true) {
                    if (!(presenter.isTripAssigned || isTracking) && !item.isShowVoip(presenter.isEnabled)) {
                        itemView.findViewById<ImageView>(R.id.imvCall).hideView()
                    } else {
                        itemView.findViewById<ImageView>(R.id.imvCall).showView()
                        itemView
                            .findViewById<ImageView>(R.id.imvCall)
                            .setUserClickLogger {
                                // The VoIP account is passed only when isShowVoip holds at click
                                // time, otherwise null. psgPhone must be non-null when clicked
                                // because of the !!.
                                onCallClick.invoke(
                                    item.psgPhone!!,
                                    if (item.isShowVoip(presenter.isEnabled)) {
                                        item.voipAccount
                                    } else {
                                        null
                                    },
                                    item.psgName,
                                )
                            }
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.imvCall).hideView()
                }
                // A missing pickup clears the text, so a recycled row does not show another item's
                // address.
                if (item.pickup != null) {
                    itemView.findViewById<TextView>(R.id.tvAddress).text =
                        item.pickup?.shortAddress(tripCount)
                } else {
                    itemView.findViewById<TextView>(R.id.tvAddress).text = ""
                }
            } else {
                // Destination mode: the note, divider and call button are hidden, and the fare and
                // payment methods are shown.
                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvNote).hideView()
                itemView.findViewById<View>(R.id.line2).hideView()
                itemView.findViewById<ImageView>(R.id.imvCall).hideView()
                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvFare).showView()
                itemView.findViewById<LinearLayout>(R.id.llMethods).showView()
                // A missing destination clears the text for the same reason as the pickup case.
                if (item.destination != null) {
                    itemView.findViewById<TextView>(R.id.tvAddress).text =
                        item.destination?.shortAddress(tripCount)
                } else {
                    itemView.findViewById<TextView>(R.id.tvAddress).text = ""
                }
                // Only this mode gives the number circle the destination drawable.
                itemView.findViewById<TextView>(R.id.tvNumber).background =
                    itemView.context.getDrawableRes(R.drawable.circle_destination)
                // The checks run in order. If isAvailable is set, no fare is shown. A founder-fund
                // item shows fare even after start. A started trip shows totalWithoutPromo. In all
                // other cases fare is shown. For example, a started, non-founder-fund item shows
                // totalWithoutPromo.
                val fare =
                    if (presenter.isAvailable) {
                        null
                    } else if (item.isFounderFund) {
                        item.fare
                    } else if (presenter.isStarted) {
                        item.totalWithoutPromo
                    } else {
                        item.fare
                    }

                itemView.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvFare).text =
                    fare?.let {
                        CurrencyFormatter.format(
                            item.currencyISO,
                            it.toDouble(),
                        )
                    }
                val paymentText = item.getPaymentText(itemView.context)
                // The tag background follows isOfflinePayment, but the tag text is replaced only
                // when getPaymentText returns non-null.
                itemView.findViewById<TextView>(R.id.tvMethod).background =
                    if (item.isOfflinePayment()) {
                        itemView.context.getDrawableRes(R.drawable.bg_tag_offline)
                    } else {
                        itemView.context.getDrawableRes(R.drawable.bg_tag_online)
                    }
                paymentText?.let {
                    itemView.findViewById<TextView>(R.id.tvMethod).text = paymentText
                }
                // An empty or null promoValue hides both the promo text and the founder-fund icon.
                // A founder-fund item shows the fixed founder_fund string and the icon instead of
                // its promo value.
                if (!item.promoValue.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvPromo).showView()
                    if (item.isFounderFund) {
                        itemView.findViewById<AppCompatImageView>(R.id.imvDetailFounderFund).showView()
                        itemView.findViewById<TextView>(R.id.tvPromo).text =
                            itemView.context.getString(R.string.founder_fund)
                        itemView
                            .findViewById<AppCompatImageView>(R.id.imvDetailFounderFund)
                            .setUserClickLogger {
                                // The icon click opens an ACTION_VIEW intent with a fixed URI, but
                                // only when presenter.customerName is non-empty. Otherwise the
                                // click does nothing.
                                if (!presenter.customerName.isNullOrEmpty()) {
                                    val intent =
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("com.ydrive.driver.founder:"),
                                        )
                                    itemView.context.startActivity(intent)
                                }
                            }
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.imvDetailFounderFund).hideView()
                        itemView.findViewById<TextView>(R.id.tvPromo).text = item.promoValue
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvPromo).hideView()
                    itemView.findViewById<AppCompatImageView>(R.id.imvDetailFounderFund).hideView()
                }
            }
        }
    }

    /**
     * The count is the size of the list given at construction. The adapter never changes the list.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TripPickupViewHolder {
        // Inflating with the parent but attachToRoot false takes layout params from the parent and
        // leaves attaching to the RecyclerView.
        val itemView: View =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.trip_pickup_item, parent, false)
        return TripPickupViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: TripPickupViewHolder,
        position: Int,
    ) {
        // Passes the adapter-level settings plus the item at this position and the position
        // itself, which bind uses for the row number.
        holder.bind(showCallButton, items[position], manifestIndex, position, presenter, onNoteClick, onCallClick)
    }
}
