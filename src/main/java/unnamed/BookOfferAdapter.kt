/*
 * Binds a RecyclerView list of Book offers into dispatch_group_item rows, and offers queries over
 * the adapter's full item list. Bookings that are not marketplace ones carry a countdown:
 * offerInterval minus the time elapsed since receivedTime. BookViewHolder draws that remainder on
 * a progress bar, and getExpiredOffers removes books whose remainder has reached zero. The
 * presenter supplies display settings such as country, time format, distance unit, fare mode and
 * payment visibility, plus dismissal state. Because holders are reused, bind resets the decline
 * button's text and colour and sets the visibility of most views it toggles in both directions.
 */
package unnamed

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each callback takes the row's Book. onItemClick is attached to the detail view in bind. The
 * accept and decline clicks go through handler objects that receive this adapter and the book.
 */
class BookOfferAdapter(
    internal val presenter: DriverMainViewModel,
    internal val onAcceptClick: (Book?) -> Unit,
    internal val noThanks: (Book?) -> Unit,
    internal val onItemClick: (Book?) -> Unit
) : BaseRecyclerAdapter<Book, RecyclerView.ViewHolder>() {


    /**
     * Every view type inflates the same layout into a BookViewHolder, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.dispatch_group_item, parent, false)
        return BookViewHolder(view)

    }

    /**
     * The cast holds only because onCreateViewHolder never creates any other holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)

        (holder as BookViewHolder).bind(data)
    }

    /**
     * Returns a fresh ArrayList holding only the books that are not marketplace ones, in list
     * order.
     */
    fun getNonMarketplaceBooks(): ArrayList<Book> {
        return allItems.filter { !it.marketplace }.toCollection(ArrayList<Book>())
    }

    /**
     * Example: non-marketplace ids A and C with marketplace B, called with "C", gives ["A"]. A
     * null or absent id leaves the list unchanged, and remove drops only the first match. A
     * non-marketplace book with a null bookId throws on the !! operator.
     */
    fun getBookIdsExcept(exceptBookId: String?): List<String> {
        return allItems.filter { !it.marketplace }.map { it.bookId!! }.toMutableList().apply {
            remove(exceptBookId)
        }

    }

    /**
     * Has a side effect beyond the query: matching books are removed from the adapter and the
     * whole list is redrawn. Marketplace books and those with no interval never match. Offers the
     * presenter reports as dismissed also stay in the list.
     */
    fun getExpiredOffers(): ArrayList<Book> {
        val offers = allItems.filter {
            if (it.marketplace || it.offerInterval.isNullOrEmpty()) {
                return@filter false
            }
            // Example: offerInterval "30000" with receivedTime 31000 ms ago gives 30000 - 31000 =
            // -1000, which is ≤ 0, so the offer has expired. A non-numeric interval throws
            // NumberFormatException from toLong.
            return@filter (!presenter.isOfferDismissed(it.bookId!!) && it.offerInterval!!.toLong() - (System.currentTimeMillis() - it.receivedTime) <= 0)

        }
        // Removal runs after filtering has finished, so the list being filtered is not changed
        // while it is iterated.
        offers.forEach { removeItem(it) }
        notifyDataSetChanged()
        return offers.toCollection(ArrayList<Book>())
    }


    inner class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Captured once, when the holder is created, as the layout's default label. bind restores
         * it on each call because the acceptSuccess branch replaces it with the waiting text.
         */
        private val noThankText = view.findViewById<AppCompatButton>(ViewIds.btn_no_thank).text
        fun bind(book: Book) {
            val id = book.bookId!!
            // The tag is rewritten on every bind, so after recycling it always names the book
            // currently shown in this row.
            itemView.findViewById<ProgressBar>(ViewIds.pb_offer).tag = id
            val offerInterval = book.offerInterval
            if (!book.marketplace && !offerInterval.isNullOrEmpty()) {
                // Example: interval "20000" with 5000 ms elapsed gives max 20000 and progress
                // 15000. Once expired, the remainder goes negative. Both values are narrowed with
                // toInt, which truncates anything beyond the Int range.
                val remainOfferInterval =
                    offerInterval.toLong() - (System.currentTimeMillis() - book.receivedTime)
                val offerIntervalInt = offerInterval.toInt()
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer).max = offerIntervalInt
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer).progress =
                    remainOfferInterval.toInt()

            }


            Log.d("MarketPlaceBookAdapter", id)
            // The detail view is always hidden here, even though a click listener may be attached
            // to it just below.
            itemView.findViewById<TextView>(ViewIds.tv_detail).hideView()


            // The item click is attached unless the book is a marketplace one with status 0 or 1.
            // In that case no listener is set on this bind.
            if (!arrayOf(0, 1).contains(book.status) || !book.marketplace) {
                itemView.findViewById<TextView>(ViewIds.tv_detail).setUserClickLogger {
                    onItemClick(book)
                }
            }


            if (book.isHighLight) {
                // Runs HighlightCoroutine with this row's view and book in a new scope on
                // mainDispatcher.
                CoroutineScope(mainDispatcher).launch(block = HighlightCoroutine(itemView, book))
            }

            // Resets the decline button's colour and text to their defaults before the branches
            // below restyle it.
            itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)
                .setTextColor(itemView.context.getColorRes(R.color.text_hint))
            itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank).text = noThankText

            // Offers that are not marketplace ones get the countdown, both buttons and their
            // handlers. Marketplace rows hide all three, and both buttons have setUserClickLogger
            // called with no handler.
            if (!book.marketplace) {
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer)?.showView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank).showView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)?.showView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)
                    .setUserClickLogger(AcceptClickHandler(this@BookOfferAdapter, book))

                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)
                    .setUserClickLogger(NoThankClickHandler(this@BookOfferAdapter, book))




                // This background is set only in the non-marketplace branch; the marketplace
                // branch leaves viewNow as it was.
                itemView.findViewById<ImageView>(ViewIds.viewNow).background =
                    itemView.context.getDrawableRes(R.drawable.view_nearby_invisible)

            } else {
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept).setUserClickLogger()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank).setUserClickLogger()
            }
            // Runs after the marketplace branch, so an accepted book always ends up with accept
            // hidden. The decline button becomes a yellow "waiting for confirmation" label with no
            // handler.
            if (book.acceptSuccess) {
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)
                    .setTextColor(itemView.context.getColorRes(R.color.yellow_time))
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)?.showView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)
                    .setText(R.string.waiting_for_confirmation)

                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept).setUserClickLogger()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_no_thank)
                    .setUserClickLogger()

            }


            if (book.shortTrip) {
                itemView.findViewById<TextView>(ViewIds.tvShortTrip).showView()
            } else {
                itemView.findViewById<TextView>(ViewIds.tvShortTrip).hideView()
            }
            // The founder-fund text is set only when isFounderFund is true; otherwise the label
            // keeps whatever text it already shows.
            val promoValue = book.promoValue
            if (promoValue.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tv_found_fund).hideView()
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_found_fund).showView()
                if (book.isFounderFund) {
                    itemView.findViewById<TextView>(ViewIds.tv_found_fund)
                        .setText(itemView.context.getString(R.string.founder_fund))
                }
            }
            // The value from getUserCountry is passed as the width argument of
            // BookLocationViews.addLocations below.
            val locationBlockWidth = presenter.getUserCountry()
            // Location labels are shown only when the book has a pickup time.
            val hasPickupTime = !book.pickUpTime.isNullOrEmpty()
            val location = book.listLocationItems(
                showLabel = hasPickupTime,
                use24h = presenter.getTimeFormat()

            )

            // Old location views are cleared first so that a recycled row does not pile up
            // locations from earlier books.
            itemView.findViewById<LinearLayout>(ViewIds.ll_location).removeAllViews()
            BookLocationViews.addLocations(
                location,
                itemView.findViewById<LinearLayout>(ViewIds.ll_location),
                false,
                locationBlockWidth, true, 0, {}, {}
            )

            val addOnPrice = book.etaFare?.addOnPrice ?: 0.0
            val rushHourFee = book.etaFare?.rushHourFee ?: 0.0

            // The add-on icon shows if either the add-on price or the rush-hour fee is positive. A
            // missing etaFare counts as 0.0. The fare block below may hide the icon again.
            if (addOnPrice > 0 || rushHourFee > 0) {
                itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice).showView()
            } else {
                itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice).hideView()
            }

            // Choice of amount: founder-fund books always show fare. Other books show
            // totalWithoutPromo when the presenter asks for it, and fare otherwise, with null read
            // as 0.0. Delivery books always show the total. Other books show it only for an
            // allowed vehicle type without isHideEta; otherwise the total and the add-on icon are
            // both hidden.
            itemView.findViewById<TextView>(ViewIds.tvTotal)?.let {
                if (book.isFounderFund) {
                    it.showView()
                    it.text = CurrencyFormatter.formatCurrency(book.currencyISO, book.fare ?: 0.0)
                } else {
                    val isShowTotalWithoutPromo = presenter.isUsingTotalWithoutPromo
                    val fareToDisplay = if (isShowTotalWithoutPromo) {
                        book.totalWithoutPromo ?: 0.0
                    } else {
                        book.fare ?: 0.0
                    }

                    if (book.isDelivery) {
                        it.showView()
                        it.text = CurrencyFormatter.formatCurrency(book.currencyISO, fareToDisplay)
                    } else {
                        val showTotalPriceLabel =
                            presenter.isVehicleTypeAllowed(book.vehicleType) && !book.isHideEta
                        if (showTotalPriceLabel) {
                            it.text = CurrencyFormatter.formatCurrency(book.currencyISO, fareToDisplay)
                            it.showView()
                        } else {
                            it.hideView()
                            itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice)?.hideView()
                        }
                    }
                }
            }


            // Merchant bookings show the first merchant, others the passenger
            if (book.deliveryInfo?.merchants.isNullOrEmpty()) {
                // A null or empty passenger name falls back to the no_name string.
                val psgName = if (book.psgName.isNullOrEmpty()) {
                    itemView.context.getString(R.string.no_name)
                } else {
                    book.psgName
                }
                itemView.findViewById<TextView>(ViewIds.tvName).text = psgName
                itemView.findViewById<TextView>(ViewIds.tvName).setCompoundDrawables(R.drawable.ic_contact, 0, 0, 0)

            } else {
                // This branch runs only when the merchant list is non-empty, so firstOrNull finds
                // the first merchant.
                book.deliveryInfo?.merchants?.firstOrNull()
                    ?.let {
                        itemView.findViewById<TextView>(ViewIds.tvName).text = it.name
                        itemView.findViewById<TextView>(ViewIds.tvName).setCompoundDrawables(R.drawable.ic_merchant, 0, 0, 0)

                    }
            }
            // jobType picks the label, icon, item count and payment tag. Any unlisted value, null
            // included, falls to the transport branch, which shows vehicleType as the label.
            when(book.jobType){
                "parcel","delivery","shopForYou"-> {
                    itemView.findViewById<TextView>(ViewIds.tvTime).text =  itemView.context.getString(R.string.book_parcel)
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type)
                        .setImageResource(R.drawable.ic_type_delivery)
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).hideView()
                    val deliveryInfo=book.deliveryInfo
                    // Cash on delivery takes precedence; the cash-on-pickup tag shows only when
                    // cashOnDelivery is not true.
                    if (deliveryInfo?.cashOnDelivery==true){
                        val tvDeliveryType= itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type)
                        tvDeliveryType.showView()
                        tvDeliveryType.text=tvDeliveryType.context.getString(R.string.cod)
                        tvDeliveryType.background=tvDeliveryType.context.getDrawableRes(R.drawable.bg_tag_cod)
                    }else if (book.deliveryInfo?.cashOnPickUp==true){
                        val tvDeliveryType= itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type)
                        tvDeliveryType.showView()
                        tvDeliveryType.text=tvDeliveryType.context.getString(R.string.cop)
                        tvDeliveryType.background=tvDeliveryType.context.getDrawableRes(R.drawable.bg_tag_cop)
                    }else{
                        itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    }
                }

                "food"->{
                    itemView.findViewById<TextView>(ViewIds.tvTime).text =  itemView.context.getString(R.string.book_food)
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type)
                        .setImageResource(R.drawable.ic_type_food)
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).showView()


                    // A null itemsCount or deliveryInfo is formatted through toString and so
                    // appears as the text "null".
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).text =
                        itemView.context.getString(R.string.order_items,book.deliveryInfo?.itemsCount.toString())
                }
                "mart"->{
                    itemView.findViewById<TextView>(ViewIds.tvTime).text =  itemView.context.getString(R.string.book_mart)
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type)
                        .setImageResource(R.drawable.ic_type_mart)
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).showView()
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).text =
                        itemView.context.getString(R.string.order_items,book.deliveryInfo?.itemsCount.toString())
                }
                else->{
                    itemView.findViewById<TextView>(ViewIds.tvTime).text=book.vehicleType
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type)
                        .setImageResource(R.drawable.ic_type_transport)
                    itemView.findViewById<TextView>(ViewIds.tvItemNumber).hideView()

                }

            }

            val paymentString = book.getPaymentText(itemView.context)
            // The payment tags show only when getPaymentText returns text and the presenter does
            // not hide payments. Otherwise both tags are hidden.
            if (paymentString != null && !presenter.isPaymentHidden()) {
                itemView.findViewById<TextView>(ViewIds.tvPaymentMethod).showView()

                itemView.findViewById<TextView>(ViewIds.tvPaymentMethod).background =
                    if (book.isOfflinePayment()) {
                        itemView.context?.getDrawableRes(R.drawable.bg_tag_offline)
                    } else {
                        itemView.context?.getDrawableRes(R.drawable.bg_tag_online)
                    }

                itemView.findViewById<TextView>(ViewIds.tvPaymentMethod).text = paymentString
                // Text of the primary partial method, shown in the second tag when
                // showPrimaryPayment is set.
                val subPartialPayment =
                    book.getPaymentText(itemView.context, book.primaryPartialMethod)

                if (book.showPrimaryPayment) {
                    itemView.findViewById<TextView>(ViewIds.tvPaymentMethod2).showView()
                    val tvPaymentMethod2 = itemView.findViewById<TextView>(ViewIds.tvPaymentMethod2)
                    tvPaymentMethod2.showView()
                    tvPaymentMethod2.background =
                        tvPaymentMethod2.context?.getDrawableRes(R.drawable.bg_tag_online)
                    // A null sub-payment text leaves the second tag with whatever text it already
                    // had.
                    subPartialPayment?.let {
                        tvPaymentMethod2.text = it
                    }
                }
                else {
                    itemView.findViewById<TextView>(ViewIds.tvPaymentMethod2).hideView()
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.tvPaymentMethod).hideView()
                itemView.findViewById<TextView>(ViewIds.tvPaymentMethod2).hideView()
            }


            val distanceUnit = presenter.getDistanceUnit()
            val distance = UiHelperKt.formatDistanceWithUnit(itemView.context, book.distance, distanceUnit)
            // estimate is divided by 60 and truncated by toInt before formatting, so 150 becomes
            // 2.
            val estimatePickupTime =
                DateUtils.formatMinutes((book.estimate / 60).toInt(), itemView.context)
            itemView.findViewById<TextView>(ViewIds.tv_on_the_way)
                .setText(
                    itemView.context.getString(
                        R.string.x_away_you,
                        distance, estimatePickupTime
                    )
                )

            val grossEarning = book.grossEarning
            // Overwrites the total text set above with gross earning when the book asks for it.
            // Visibility is unchanged, so a total hidden earlier stays hidden.
            if (book.isShowGrossEarning() && grossEarning != null) {
                itemView.findViewById<TextView>(ViewIds.tvTotal)
                    .setText(CurrencyFormatter.formatCurrency(book.currencyISO, grossEarning))
            }

        }

    }


}
