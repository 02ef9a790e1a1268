/*
 * Drives a RecyclerView of Book rows that mixes time-limited offers (marketplace false) with
 * marketplace jobs, grouping rows under date headers through the HeaderAdapter contract. The rows
 * live in BaseRecyclerAdapter's items, and the filtering methods reshape them through
 * replaceItems. BookViewHolder and HeaderViewHolder read each Book plus presenter settings at bind
 * time. Offer countdowns are not stored: the progress bar and refreshExpiredOffers both recompute
 * them from offerInterval, receivedTime and the current clock. Taps reach the two callbacks only
 * while the presenter reports the offer as not dismissed.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * isCustomSelected is asked again on every header bind, so its answer can change between binds
 * without rebuilding the adapter; onAcceptClick and onItemClick receive the bound Book.
 */
class BookListAdapter(
    private val presenter: DriverMainViewModel,
    private val isCustomSelected: () -> Boolean,
    private val onAcceptClick: (Book) -> Unit,
    private val onItemClick: (Book) -> Unit
) : BaseRecyclerAdapter<Book, RecyclerView.ViewHolder>(),
    HeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Returns the index just after the last non-marketplace book; for [offer, offer, market]
     * indexOfLast is 1 and the result 2, and with no offers at all -1 plus 1 gives 0.
     */
    fun getMarketplaceInsertPosition(): Int {
        return items.indexOfLast { !it.marketplace }.plus(1)
    }

    /**
     * The items list becomes exactly the books that pass the filter, so marketplace books,
     * dismissed offers and offers still counting down are dropped. Example: offerInterval "30000"
     * received 40000 ms ago gives 30000 - 40000 = -10000, which is at most 0, so that book stays.
     * The && chain short-circuits, so bookId!! and offerInterval!! are reached only for
     * non-marketplace books and throw there on null.
     */
    fun refreshExpiredOffers() {
        // Collects the non-marketplace offers whose countdown has run out
        replaceItems(items.filter { book ->
            !book.marketplace && !presenter.isOfferDismissed(book.bookId!!) && book.offerInterval!!.toLong() - (System.currentTimeMillis() - book.receivedTime) <= 0
        })
        // Whole-list refresh, since the filter can remove rows at any position.
        this.notifyDataSetChanged()
    }

    /**
     * Satisfies HeaderAdapter by forwarding RecyclerView's own getItemCount.
     */
    override fun itemCount(): Int = itemCount

    /**
     * Rows with equal ids share one header. Position -1 yields -1, and every new-tips row shares
     * one fixed id. Other rows use the hash of their formatted pickup date, so two rows with the
     * same formatted date fall under one header.
     */
    override fun getHeaderId(position: Int): Long {
        return if (position != -1) {
            if (getItem(position).isNewTips) 1367112494L
            else {
                // A missing pickup time falls back to the current UTC instant rendered by
                // Date.toString(), so immediate bookings group under whatever date formatDate
                // gives for that string.
                DateUtils.formatDate((if (getItem(position).pickUpTime == null) DateTime.now(
                    DateTimeZone.UTC
                ).toDate().toString()
                else getItem(position).pickUpTime)!!)
                    .hashCode().toLong()
            }
        }else{
            -1
        }
    }

    /**
     * Inflated with the parent for layout params but not attached; the returned holder is filled
     * later through bindItem.
     */
    override fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Only HeaderViewHolder instances are bound here; any other holder passed in is ignored.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(getItem(position))
        }
    }

    /**
     * The cast relies on onCreateViewHolder building a BookViewHolder for every view type; any
     * other holder would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BookViewHolder).bind(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is not consulted, so offers and marketplace jobs both use the market_place_item
        // layout.
        return BookViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.market_place_item, parent, false)
        )
    }

    /**
     * Keeps only marketplace books, in their existing order, and drops every offer.
     */
    fun filterMarketplace(){
        val list = mutableListOf<Book>()
        items.forEach {
            if (it.marketplace){
                list.add(it)
            }
        }
        replaceItems(list)
    }

    fun countNewTips(): Int = items.count { it.isNewTips }

    fun countNonMarketplace(): Int = items.count { !it.marketplace }

    /**
     * Ids of all non-marketplace books except the excluded one: offers A, B, C with excludedId B
     * yield [A, C]. remove drops only the first match and leaves the list unchanged if the id is
     * absent. bookId!! throws if an offer has no id.
     */
    fun getOtherBookIds(excludedId: String): List<String> {
        val otherBooks = items.filterNot { it.marketplace }
        return otherBooks.map { it.bookId!! }.toMutableList().apply { remove(excludedId) }
    }

    inner class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(book: Book) {
            // The bar's tag becomes the current book id, replacing the id of whatever book the
            // recycled row showed before.
            itemView.findViewById<ProgressBar>(ViewIds.pb_offer).tag = book.bookId!!
            val offerInterval: String? = book.offerInterval
            // Written onto the Book from the presenter before isShowGrossEarning() is read further
            // down in this method.
            book.showGrossEarning = presenter.isGrossEarningShown
            if (!book.marketplace && offerInterval != null && offerInterval.isNotEmpty()) {
                // Remaining time is the interval minus the time since the offer arrived. With
                // interval "30000" received 10000 ms ago, max is 30000 and progress 20000.
                // ProgressBar clamps a negative remainder to its minimum. toLong and toInt throw
                // NumberFormatException on a non-integer string.
                val intervalRest = offerInterval.toLong() - (System.currentTimeMillis() - book.receivedTime)
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer).max = offerInterval.toInt()
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer).progress = intervalRest.toInt()
            }
            // The row tap handler is installed unless the book is a marketplace job with status 0
            // or 1; offers always get it.
            if (!listOf(0, 1).contains(book.status) || !book.marketplace)  {
                itemView.setUserClickLogger {
                    if (!presenter.isOfferDismissed(book.bookId!!)) {
                        onItemClick(book)
                    }
                }
            }

            // Highlighted rows start animateLightBackground in a coroutine launched on
            // mainDispatcher, and bind returns without waiting for it.
            if (book.isHighLight) {
                CoroutineScope(mainDispatcher).launch {
                    itemView.animateLightBackground()
                }
            }

            // Offers show the countdown bar and accept button, and an accept tap is forwarded only
            // while the offer is not dismissed. viewNow is cleared here, but the pickup-time block
            // below may set it again.
            if (!book.marketplace) {
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer)?.makeVisible()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)?.makeVisible()

                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept).setUserClickLogger {
                    if (!presenter.isOfferDismissed(book.bookId!!)) {
                        onAcceptClick(book)
                    }
                }
                itemView.findViewById<ImageView>(ViewIds.viewNow).background = itemView.context.getDrawableRes(R.drawable.view_nearby_invisible)
            } else {
                // Marketplace rows hide both controls and call setUserClickLogger on the button
                // with no handler argument.
                itemView.findViewById<ProgressBar>(ViewIds.pb_offer)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept)?.hideView()
                itemView.findViewById<AppCompatButton>(ViewIds.btn_accept).setUserClickLogger()
            }

            if (book.shortTrip) {
                itemView.findViewById<TextView>(ViewIds.tvShortTrip).makeVisible()
            } else {
                itemView.findViewById<TextView>(ViewIds.tvShortTrip).hideView()
            }
            // When the promo tag is shown, its text is replaced only for founder-fund books;
            // otherwise it keeps the text the view already holds.
            val promoValue = book.promoValue
            if (promoValue == null || promoValue.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tv_found_fund).hideView()
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_found_fund).makeVisible()
                if (book.isFounderFund)
                    itemView.findViewById<TextView>(ViewIds.tv_found_fund).text = itemView.context.getString(R.string.founder_fund)
            }

            // Null and empty pickup times both count as an immediate booking. Only marketplace
            // rows get the now marker here; offers keep the background cleared above.
            if (book.pickUpTime == null || book.pickUpTime!!.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvTime).text = itemView.context.getString(R.string.now)
                itemView.findViewById<TextView>(ViewIds.tvTime).setTextColor(itemView.context.getColorRes(R.color.yellow_time))
                if (book.marketplace) {
                    itemView.findViewById<ImageView>(ViewIds.viewNow).background = itemView.context.getDrawableRes(R.drawable.view_nearby_now)
                }
            } else {
                // Milliseconds until pickup: a positive value is a future booking, and zero or
                // less falls through to the now display.
                val timenop = DateUtils.parseDate(book.pickUpTime!!).time - System.currentTimeMillis()
                if (timenop > 0) {
                    itemView.findViewById<ImageView>(ViewIds.viewNow).background = itemView.context.getDrawableRes(R.drawable.view_nearby_invisible)
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(timenop)
                    // toMinutes truncates, so 45 min 30 s shows as 45 and 59 min 59 s as 59. From
                    // 60 minutes on, the clock time is shown using the presenter's time format and
                    // the pickup's timezone.
                    if (minutes < 60) {
                        itemView.findViewById<TextView>(ViewIds.tvTime).text = itemView.context.getString(R.string.in_count_min, minutes.toString())
                        itemView.findViewById<TextView>(ViewIds.tvTime).setTextColor(itemView.context.getColorRes(R.color.red_3))
                    } else {
                        itemView.findViewById<TextView>(ViewIds.tvTime).text =
                            DateUtils.formatTime(book.pickUpTime!!, presenter.getTimeFormat(), book.pickup?.timezone)
                        itemView.findViewById<TextView>(ViewIds.tvTime).setTextColor(itemView.context.getColorRes(R.color.text_blue))
                    }
                } else {
                    // A pickup time already reached shows as now and sets the now marker for
                    // offers and marketplace rows alike.
                    itemView.findViewById<TextView>(ViewIds.tvTime).text = itemView.context.getString(R.string.now)
                    itemView.findViewById<TextView>(ViewIds.tvTime).setTextColor(itemView.context.getColorRes(R.color.yellow_time))
                    itemView.findViewById<ImageView>(ViewIds.viewNow).background = itemView.context.getDrawableRes(R.drawable.view_nearby_now)
                }
            }


            // The value from getUserCountry is handed to shortAddress. A missing pickup writes an
            // empty string so a recycled row does not keep the previous address.
            val addressLength: Int = presenter.getUserCountry()
            val pickup = book.pickup
            if (pickup != null) {
                itemView.findViewById<TextView>(ViewIds.tvPickup).text = pickup.shortAddress(addressLength)
            } else {
                itemView.findViewById<TextView>(ViewIds.tvPickup).text = ""
            }

            val addOnPrice = book.etaFare?.addOnPrice ?: 0.0
            val rushHourFee = book.etaFare?.rushHourFee ?: 0.0
            // Missing fare parts default to 0.0, so the icon shows when either fee is positive,
            // for example addOnPrice null and rushHourFee 1.5. The total block below can hide it
            // again.
            if (addOnPrice > 0 || rushHourFee > 0) { // rush hour
                itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice).makeVisible()
            } else {
                itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice).hideView()
            }
            // Founder-fund books always show the fare. Other books pick totalWithoutPromo or fare
            // per the presenter flag. Delivery books then show it unconditionally, and the rest
            // only when their vehicle type is allowed and the ETA is not hidden. A null amount
            // hides the view in every branch.
            itemView.findViewById<TextView>(ViewIds.tvTotal)?.apply totalView@{
                if(book.isFounderFund) {
                    makeVisible()
                    val total = book.fare
                    if(total != null){
                        text = CurrencyFormatter.format(book.currencyISO, total)
                    }else{
                        hideView()
                    }
                }else {
                    val totalWithoutPromo = if (presenter.isUsingTotalWithoutPromo) book.totalWithoutPromo else book.fare
                    if (totalWithoutPromo == null) {
                        hideView()
                    } else if (book.isDelivery) {
                        makeVisible()
                        text = CurrencyFormatter.format(book.currencyISO, totalWithoutPromo)
                    } else {
                        val isVehicleAllow = presenter.isVehicleTypeAllowed(book.vehicleType)
                        if (isVehicleAllow && !book.isHideEta) {
                            text = CurrencyFormatter.format(book.currencyISO, totalWithoutPromo)
                            makeVisible()
                        } else {
                            // Hiding the total here also hides the add-on icon, overriding the
                            // visibility chosen above.
                            hideView()
                            itemView.findViewById<com.mivitra.lib.ui.ImageView>(ViewIds.imvAddOnPrice)?.hideView()
                        }
                    }
                }
            }
            // Only the text is replaced; a total view hidden above stays hidden.
            val grossEarning = book.grossEarning
            if (book.isShowGrossEarning() && grossEarning != null) {
                itemView.findViewById<TextView>(ViewIds.tvTotal).text = CurrencyFormatter.format(book.currencyISO, grossEarning)
            }

            // Typed CharSequence because the shuttle label comes from getText, which can carry
            // styled text, while the other branches supply Strings.
            var serviceName: CharSequence
            // Branch order sets priority, so a book flagged both food and delivery is shown as
            // food. Each branch picks an icon, sets or hides the payment tag, and resolves a name
            // from presenter.getNameForKey, falling back to a string resource.
            when {
                book.isFood -> {
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type).setImageResource(R.drawable.ic_type_food)
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    serviceName = presenter.getNameForKey("food") ?: itemView.context.getString(R.string.book_food)
                }
                book.isMart -> {
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type).setImageResource(R.drawable.ic_type_mart)
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    serviceName = presenter.getNameForKey("mart") ?: itemView.context.getString(R.string.book_mart)
                }
                book.isDelivery -> {
                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type).setImageResource(R.drawable.ic_type_delivery)

                    // Cash on delivery wins over cash on pickup when both are true. With neither,
                    // or with no deliveryInfo, the tag is hidden.
                    if (book.deliveryInfo?.cashOnDelivery == true) {
                        itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).apply {
                            makeVisible()
                            text = context.getString(R.string.cod)
                            background = context.getDrawableRes(R.drawable.bg_tag_cod)
                        }
                    } else if (book.deliveryInfo?.cashOnPickUp == true) {
                        itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).apply {
                            makeVisible()
                            text = context.getString(R.string.cop)
                            background = context.getDrawableRes(R.drawable.bg_tag_cop)
                        }
                    } else {
                        itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()
                    }

                    // The assertion throws on a delivery book with null deliveryInfo. Shop-for-you
                    // bookings take a fixed label instead of the presenter name.
                    serviceName = if(book.deliveryInfo!!.isShopForYou()){
                        itemView.context.getString(R.string.shop_for_you)
                    }else{
                        presenter.getNameForKey("delivery") ?: itemView.context.getString(R.string.book_parcel)
                    }
                }
                else -> {
                    itemView.findViewById<android.widget.TextView>(ViewIds.tv_delivery_type).hideView()

                    itemView.findViewById<AppCompatImageView>(ViewIds.imv_job_type).setImageResource(R.drawable.ic_type_transport)
                    serviceName = if (book.isShuttle) {
                        itemView.context.getText(R.string.shuttle)
                    } else {
                        presenter.getNameForKey("transport") ?: itemView.context.getString(R.string.book_city)
                    }
                }
            }

            // A vehicle-type display name, when present, takes precedence over the service name
            // chosen above.
            itemView.findViewById<TextView>(ViewIds.tv_service_type).text = book.vehicleTypeAppDisplayName ?: serviceName
            // Only immediate bookings show the distance and ETA line. estimate is divided by 60
            // and truncated before formatMinutes, so 330 becomes 5.
            if (book.pickUpTime == null || book.pickUpTime!!.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tv_on_the_way).makeVisible()
                val distanceUnit = presenter.getDistanceUnit()
                val distance = UiHelperKt.formatDistanceWithUnit(itemView.context, book.distance, distanceUnit)
                val eta = (book.estimate / 60).toInt()
                val estimate = DateUtils.formatMinutes(eta, itemView.context)
                itemView.findViewById<TextView>(ViewIds.tv_on_the_way).text =
                    itemView.context.getString(R.string.x_away_you, distance, estimate)
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_on_the_way).hideView()
            }
        }
    }

    /**
     * Fills a section header from the Book handed over by bindItem.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(book: Book) {
            // Headers are hidden for offers, so only marketplace groups get a visible header.
            if (!book.marketplace) {
                itemView.hideView()
            } else {
                itemView.makeVisible()
            }

            // Uses the same current-UTC fallback as getHeaderId, so the label matches the grouping
            // key.
            val pickUpTimeLabel = book.pickUpTime ?: DateTime.now(DateTimeZone.UTC).toDate().toString()

            val timeLabel = when {
                book.isNewTips -> itemView.context.getString(R.string.new_jobs)
                else -> DateUtils.formatDate(pickUpTimeLabel)
            }
            itemView.findViewById<android.widget.TextView>(ViewIds.title_text).text = timeLabel

            // When isCustomSelected returns true, the header adds a today or tomorrow tag;
            // otherwise the date tag is hidden.
            if (isCustomSelected.invoke()) {
                val calTommorow = Calendar.getInstance()
                val pickupDate = Calendar.getInstance().apply { timeInMillis = DateUtils.parseDate(pickUpTimeLabel).time }
                val nowDate = calTommorow[Calendar.DAY_OF_MONTH]
                // Adding one to DAY_OF_MONTH on a lenient Calendar rolls over: on the last day of
                // a 31-day month, 32 reads back as day 1 with MONTH advanced to the next month.
                calTommorow[Calendar.DAY_OF_MONTH] = nowDate + 1
                val tomorrowDate = calTommorow[Calendar.DAY_OF_MONTH]

                when {
                    android.text.format.DateUtils.isToday(pickupDate.timeInMillis) -> {
                        itemView.findViewById<android.widget.TextView>(ViewIds.title_text_date).text = itemView.context.getString(R.string.today)
                    }
                    // Day and month must both match; the year is not compared.
                    tomorrowDate == pickupDate[Calendar.DAY_OF_MONTH] && calTommorow[Calendar.MONTH] == pickupDate[Calendar.MONTH] -> {
                        itemView.findViewById<android.widget.TextView>(ViewIds.title_text_date).text = itemView.context.getString(R.string.tomorrow)
                    }
                    else -> {
                        itemView.findViewById<android.widget.TextView>(ViewIds.title_text_date).hideView()
                    }
                }
            } else {
                itemView.findViewById<android.widget.TextView>(ViewIds.title_text_date).hideView()
            }
        }
    }

}
