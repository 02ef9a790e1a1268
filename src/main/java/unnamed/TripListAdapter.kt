/*
 * Renders a driver's job list, which mixes Book, Trip and GroupBooking items, as swipeable rows
 * grouped under date headers. onBindViewHolder hands each row its position. TripViewHolder reads
 * the item at that position and picks a bind method by the item's runtime type. Header grouping
 * and header text both come from resolveDisplayTime passed through formatTitle, so the headers
 * follow the same times the rows show. startRefresh rebinds all rows once a minute so countdowns
 * stay current, and it keeps running until stopRefresh is called. selectedPosition and isEnabled
 * are read only at bind time. Row clicks go to listener objects that receive the adapter and the
 * item.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import com.daimajia.swipe.SwipeLayout
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import unnamed.DateUtils.formatTime
import unnamed.DateUtils.parseDate
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * presenter supplies display settings, service names, fares policy and sub-bookings for every
 * bind; the two callbacks take a Pair of item and flag and are reachable through the internal
 * properties.
 */
class TripListAdapter(
  internal val presenter: DriverMainViewModel,
  internal val onItemClick: (Pair<Any, Boolean>) -> Unit,
  internal val onDeleteClick: (Pair<Any, Boolean>) -> Unit,
) :
  BaseRecyclerAdapter<Any, BaseViewHolder>(), HeaderAdapter<BaseViewHolder> {

  /**
   * Read only by bindPickUpTrip when enabling swipe, so a change shows after rows are rebound.
   */
  var isEnabled: Boolean = true
  /**
   * -1 means no selection; the row at this index gets the bg_item_my_trips_first background in all
   * three bind methods.
   */
  var selectedPosition = -1
  /**
   * Holds the once-a-minute redraw subscription; null until startRefresh first runs.
   */
  private var refreshDisposable: Disposable? = null


  /**
   * viewType is ignored, so every list row uses my_trip_swipe_item and the same holder, whatever
   * the item type.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return TripViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.my_trip_swipe_item, parent, false)
    )
  }

  @SuppressLint("NotifyDataSetChanged")
  fun startRefresh() {
    stopRefresh()
    if (isRefreshing()) return

    // Re-render every minute so the relative pickup times stay current
    refreshDisposable = Observable.interval(1, 1, TimeUnit.MINUTES)
      .subscribeOn(Schedulers.computation())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ notifyDataSetChanged() }, { })
  }

  /**
   * A null field gives null == false, which is false, so a never-started adapter reports not
   * refreshing.
   */
  private fun isRefreshing(): Boolean = refreshDisposable?.isDisposed == false

  /**
   * Does nothing when nothing was started or the subscription is already disposed; the disposed
   * reference stays in the field.
   */
  fun stopRefresh() {
    if (refreshDisposable?.isDisposed == false) {
      refreshDisposable?.dispose()
    }
  }

  override fun itemCount(): Int = itemCount
  /**
   * Rows whose display times give the same formatTitle text get equal ids and so share one header;
   * position -1 is answered with -1 without reading an item.
   */
  override fun getHeaderId(position: Int): Long {
    if (position == -1) return -1

    val sortDate = resolveDisplayTime(getItem(position))
    return formatTitle(sortDate).hashCode().toLong()
  }

  /**
   * The position, not the item, is passed; TripViewHolder.bind looks the item up itself.
   */
  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    holder.bind(position)
  }

  /**
   * Passes the item itself, which is what HeaderViewHolder.bind expects; TripViewHolder.bind
   * ignores anything that is not an Int.
   */
  override fun bindItem(holder: BaseViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  override fun createHeaderViewHolder(parent: ViewGroup): BaseViewHolder {
    return HeaderViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.view_header, parent, false)
    )
  }

  /**
   * One layout serves all three item kinds. Because holders are recycled, each bind method must
   * set or hide every view it relies on, or the previous item's values stay visible.
   */
  inner class TripViewHolder(val view: View) : BaseViewHolder(view) {
    override fun bind(item: Any) {
      // A non-Int argument returns with the row left as it was; the local item then shadows the
      // parameter.
      val position = item as? Int ?: return
      val item = getItem(position)
      // Check and bind based on the data type
      when (item) {
        is Book -> bindPickUpTrip(item, position)
        is Trip -> bindEstimateTrip(item, position)
        is GroupBooking -> bindSharedTrip(item, position)
        else -> {}
      }
    }

    /**
     * Steps run in order: reset tags, selection background, COD/COP tag, service icon and label,
     * pickup-time status, in-progress override, address, fare, then swipe and click wiring. Later
     * steps overwrite earlier ones on the same views.
     */
    fun bindPickUpTrip(item: Book, position: Int) {
      itemView.apply {
        findViewById<TextView>(R.id.tvSeat).hideView()
        findViewById<TextView>(R.id.tvTripStatus).hideView()
        findViewById<TextView>(R.id.tv_item_value).hideView()
        findViewById<android.widget.TextView>(R.id.tv_delivery_type).hideView()

        if (selectedPosition != -1 && selectedPosition == position) {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips_first)
        } else {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips)
        }

        // Copied onto the Book before the fare block below calls item.isShowGrossEarning().
        item.showGrossEarning = presenter.isGrossEarningShown

        findViewById<TextView>(R.id.tv_item_value).hideView()
        findViewById<android.widget.TextView>(R.id.tv_delivery_type).hideView()
        // Cash on delivery wins over cash on pickup. Only COD also fills tv_item_value, with the
        // amount in bold through HTML.
        if (item.deliveryInfo?.cashOnDelivery == true) {
          findViewById<android.widget.TextView>(R.id.tv_delivery_type).apply {
            showView()
            text = context.getString(R.string.cod)
            background = getDrawableRes(context, R.drawable.bg_tag_cod)
          }
          val totalAmountCOD = item.deliveryInfo?.totalAmountCOD
          findViewById<TextView>(R.id.tv_item_value).apply {
            showView()
            text = HtmlCompat.fromHtml(
              String.format(
                "%s <b>%s</b>",
                context.getString(R.string.item_value),
                totalAmountCOD
              ),
              HtmlCompat.FROM_HTML_MODE_LEGACY
            )
          }
        } else if (item.deliveryInfo?.cashOnPickUp == true) {
          findViewById<android.widget.TextView>(R.id.tv_delivery_type).apply {
            showView()
            text = context.getString(R.string.cop)
            background = getDrawableRes(context, R.drawable.bg_tag_cop)
          }
        }

        // The first matching flag decides the icon and label, checked as food, mart, delivery,
        // then transport. For each, a presenter name for the key is preferred over the string
        // resource.
        var sType: CharSequence = ""
        if (item.isFood) {
          val totalAmount = item.deliveryInfo?.merchants?.let { it.firstOrNull() }

          // The elvis binds tighter than &&, so a missing first merchant counts as not preferred.
          // Cash is accepted only when that merchant is preferred and the payment is not offline.
          val acceptCash = totalAmount?.isPreferred ?: false && !item.isOfflinePayment()
          val currency = item.currencyISO
          val totalValue = item.etaFare?.itemValue ?: 0.0
          val formatCurrency: String = CurrencyFormatter.format(currency, totalValue)

          // For food this always replaces any COD text set above, showing either no_need_to_pay or
          // need_to_pay with etaFare.itemValue, which is 0.0 when absent.
          findViewById<TextView>(R.id.tv_item_value).apply {
            showView()
            if (acceptCash) {
              this.text = context.getString(R.string.no_need_to_pay)
            } else {
              this.text = HtmlCompat.fromHtml(
                String.format(
                  "%s <b>%s</b>", context.getString(R.string.need_to_pay), formatCurrency
                ), HtmlCompat.FROM_HTML_MODE_LEGACY
              )
            }
          }

          findViewById<AppCompatImageView>(R.id.imv_job_type)
            .setImageResource(R.drawable.ic_type_food)
          sType = presenter.getNameForKey("food") ?: context.getString(R.string.book_food)
        } else if (item.isMart) {
          findViewById<AppCompatImageView>(R.id.imv_job_type)
            .setImageResource(R.drawable.ic_type_mart)
          sType = presenter.getNameForKey("mart") ?: context.getString(R.string.book_mart)
        } else if (item.isDelivery) {
          findViewById<AppCompatImageView>(R.id.imv_job_type)
            .setImageResource(R.drawable.ic_type_delivery)
          // Delivery items are assumed to carry deliveryInfo; the !! throws when it is null.
          sType = if (item.deliveryInfo!!.isShopForYou()) {
            context.getString(R.string.shop_for_you)
          } else {
            presenter.getNameForKey("delivery") ?: context.getString(R.string.book_parcel)
          }
        } else {
          findViewById<AppCompatImageView>(R.id.imv_job_type)
            .setImageResource(R.drawable.ic_type_transport)
          sType = if (item.isShuttle) {
            context.getText(R.string.shuttle)
          } else {
            presenter.getNameForKey("transport") ?: context.getString(R.string.book_city)
          }
        }

        findViewById<TextView>(R.id.tv_service_type).apply {
          // A vehicle-type display name, when present, overrides the label chosen above.
          text = item.vehicleTypeAppDisplayName ?: sType
        }

        if (!item.pickUpTime.isNullOrEmpty()) {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.bg_item_my_trips)
          // diffInMillis is pickup minus now. For example, +25 min shows "in 25 min" in red; +90
          // min shows the formatted clock time in blue; -2 min (-120000 > -300000) shows now in
          // yellow; -10 min shows reservation_time_out in red.
          val diffInMillis = parseDate(item.pickUpTime!!).time - System.currentTimeMillis()
          if (diffInMillis > 0) {
            // toMinutes truncates, so 59 min 59 s still counts as 59 and stays in the countdown
            // branch.
            val minutesUntilPickup = TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
            if (minutesUntilPickup < 60) {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                context.getString(R.string.in_count_min, minutesUntilPickup.toString())
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.red_3
                )
              )
            } else {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                formatTime(item.pickUpTime!!, presenter.getTimeFormat())
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.text_blue
                )
              )
            }
          } else {
            if (diffInMillis > -300000) {/*within 5 minutes*/
              findViewById<TextView>(R.id.tvPickUpTime).text = context.getString(R.string.now)
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.yellow_time
                )
              )
            } else {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                context.getString(R.string.reservation_time_out)
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.red_3
                )
              )
            }
          }
        } else {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.view_nearby_now)
        }

        // Placed after the time block so an in-progress trip always shows in_progress, whatever
        // the pickup time.
        if (item.isStartTrip) {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.view_nearby_now)
          findViewById<TextView>(R.id.tvPickUpTime).text = context.getString(R.string.in_progress)
          findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
            getColorRes(
              context, R.color.yellow_1
            )
          )
        }

        if (item.pickup != null) {
          // The !! is needed because pickup is re-read after the null check and cannot be
          // smart-cast.
          findViewById<TextView>(R.id.tvPickUp).text =
            item.pickup!!.shortAddress(presenter.getUserCountry())
        } else {
          findViewById<TextView>(R.id.tvPickUp).text = ""
        }

        findViewById<TextView>(R.id.tvETAFare).apply {
          // Delivery jobs always allow the fare and never hide the ETA. Other jobs depend on the
          // presenter's vehicle-type check and item.isHideEta.
          val canDisplayFare: Boolean
          val fareItem: Double?
          val hideEta: Boolean
          if (item.isDelivery) {
            canDisplayFare = true
            fareItem = item.getFare(presenter.isUsingTotalWithoutPromo)
            hideEta = false
          } else {
            canDisplayFare = presenter.isVehicleTypeAllowed(item.vehicleType)
            fareItem = item.getFare(presenter.isUsingTotalWithoutPromo)
            hideEta = item.isHideEta
          }
          if (canDisplayFare && !hideEta && fareItem != null) {
            this.text = CurrencyFormatter.format(item.currencyISO, fareItem)
            showView()
          } else {
            hideView()
          }
          // Gross earning replaces only the text and never calls showView, so it is visible only
          // if the fare step showed the view. A missing gross earning hides the view.
          if (item.isShowGrossEarning()) {
            val grossEarning = item.grossEarning
            if (grossEarning == null) {
              hideView()
              return@apply
            }
            this.text = CurrencyFormatter.format(item.currencyISO, grossEarning)
          }
        }

        // Swipe setup repeats on every bind; dragging from the right edge pulls out the action
        // view.
        findViewById<SwipeLayout>(R.id.swipe)
          .setShowMode(SwipeLayout.ShowMode.PullOut)

        findViewById<SwipeLayout>(R.id.swipe)
          .addDrag(SwipeLayout.DragEdge.Right, findViewById<View>(R.id.action))

        // Three separate targets: the pulled-out action view, the swipe surface and the whole row,
        // each with its own listener.
        findViewById<View>(R.id.action).setSafeOnClickListener(
          BookOpenClickListener(this@TripListAdapter, item)
        )
        findViewById<SwipeLayout>(R.id.swipe).surfaceView.setSafeOnClickListener(
          BookActionClickListenerOne(item, this@TripListAdapter)
        )

        findViewById<SwipeLayout>(R.id.swipe)
          .setSwipeEnabled(item.isShowCancel(presenter.getCancelPolicy(item.vehicleType)) && isEnabled)
        setSafeOnClickListener(
          BookActionClickListenerTwo(item, this@TripListAdapter)
        )
      }
    }

    /**
     * Always shows the transport icon and the shared_transfer label, and always disables swiping.
     */
    fun bindSharedTrip(item: GroupBooking, position: Int) {
      itemView.apply {
        findViewById<TextView>(R.id.tvTripStatus).hideView()
        findViewById<TextView>(R.id.tv_item_value).hideView()
        findViewById<android.widget.TextView>(R.id.tv_delivery_type).hideView()
        if (selectedPosition != -1 && selectedPosition == position) {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips_first)
        } else {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips)
        }

        findViewById<AppCompatImageView>(R.id.imv_job_type)
          .setImageResource(R.drawable.ic_type_transport)
        var transfer = context.getString(R.string.shared_transfer)
        findViewById<TextView>(R.id.tv_service_type).apply {
          text = transfer
        }

        findViewById<TextView>(R.id.tvSeat).apply {
          showView()
          // Null counts become 0; for example, 3 booked and 1 available gives "3/4".
          val seats =
            String.format(
              "%s/%s",
              item.bookedSeats ?: 0L,
              (item.availableSeats ?: 0L) + (item.bookedSeats ?: 0L)
            )
          this.text = seats
        }

        findViewById<TextView>(R.id.tvPickUp).text =
          context.getString(R.string.x_stops, item.totalStop.toString())
        findViewById<TextView>(R.id.tvPickUp).setCompoundDrawables(0, 0, 0, 0)

        findViewById<SwipeLayout>(R.id.swipe).setSwipeEnabled(false)

        // Picks the child booking with the earliest parsed pickup time, as resolveDisplayTime
        // does, so the row matches its header. Bookings without a time sort last via
        // Long.MAX_VALUE, and a null or empty list gives null.
        val booking2 = item.bookings?.minByOrNull { it.pickUpTime?.let { t -> parseDate(t).time } ?: Long.MAX_VALUE }
        var pickupTime = booking2?.pickUpTime
        // Same thresholds as bindPickUpTrip: under 60 min a countdown, later a clock time, up to 5
        // min late "now", then timed out.
        if (!pickupTime.isNullOrEmpty()) {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.bg_item_my_trips)
          val diffInMillis = parseDate(pickupTime).time - System.currentTimeMillis()
          if (diffInMillis > 0) {
            val minutesUntilPickup = TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
            if (minutesUntilPickup < 60) {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                context.getString(R.string.in_count_min, minutesUntilPickup.toString())
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.red_3
                )
              )
            } else {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                formatTime(pickupTime, presenter.getTimeFormat())
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.text_blue
                )
              )
            }
          } else if (diffInMillis > -300000) {/*within 5 minutes*/
            findViewById<TextView>(R.id.tvPickUpTime).text = context.getString(R.string.now)
            findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
              getColorRes(
                context, R.color.yellow_time
              )
            )
          } else {
            findViewById<TextView>(R.id.tvPickUpTime).text =
              context.getString(R.string.reservation_time_out)
            findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
              getColorRes(
                context, R.color.red_3
              )
            )
          }
        } else {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.view_nearby_now)
        }

        if (item.isStartTrip) {
          findViewById<ImageView>(R.id.viewNow)
            .background = getDrawableRes(context, R.drawable.view_nearby_now)
          findViewById<TextView>(R.id.tvPickUpTime).text = context.getString(R.string.in_progress)
          findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
            getColorRes(
              context, R.color.yellow_1
            )
          )
        }

        // When no child booking exists, tvETAFare is left untouched. Otherwise the group total is
        // shown in the earliest booking's currency, and only while gross earning is not shown.
        if (booking2 != null) {
          findViewById<TextView>(R.id.tvETAFare).apply {
            val canDisplayFare = presenter.isVehicleTypeAllowed(booking2.vehicleType)
            val fareItem = item.totalFare(presenter.isUsingTotalWithoutPromo)
            if (canDisplayFare && fareItem != null && !presenter.isGrossEarningShown) {
              this.text = CurrencyFormatter.format(booking2.currencyISO, fareItem)
              this.showView()
            } else {
              this.hideView()
            }
          }
        }

        findViewById<SwipeLayout>(R.id.swipe)
          .surfaceView.setSafeOnClickListener(
            GroupSelectClickListenerOne(this@TripListAdapter, item)
          )
        setSafeOnClickListener(
          GroupSelectClickListenerTwo(this@TripListAdapter, item)
        )
      }
    }

    /**
     * Clears the pickup, time and fare text first, then fills them only when the trip has a
     * tripId.
     */
    @SuppressLint("NewApi")
    fun bindEstimateTrip(item: Trip, position: Int) {
      itemView.apply {
        if (selectedPosition != -1 && selectedPosition == position) {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips_first)
        } else {
          findViewById<View>(R.id.viewTrip).setBackgroundResource(R.drawable.bg_item_my_trips)
        }

        findViewById<TextView>(R.id.tvSeat).showView()
        findViewById<TextView>(R.id.tvPickUp).text = ""
        findViewById<TextView>(R.id.tvPickUpTime).text = ""
        findViewById<TextView>(R.id.tvETAFare).text = ""
        findViewById<TextView>(R.id.tv_item_value).hideView()
        findViewById<android.widget.TextView>(R.id.tv_delivery_type).hideView()

        if (!item.tripId.isNullOrEmpty()) {
          val subBookingList =
            presenter.getBookingsByTripId(item.tripId ?: "")
          // Both seat counts must be non-null here, or !! throws. A trip still short of required
          // seats shows the status tag and leaves the pickup address blank.
          if (item.bookedSeats!! < item.requiredSeats!!) {
            findViewById<TextView>(R.id.tvTripStatus).showView()
          } else {
            findViewById<TextView>(R.id.tvTripStatus).hideView()
            if (subBookingList.isNotEmpty()) {
              // Guarded by isNotEmpty because minBy throws on an empty list. A null pickUpOrder
              // counts as 0, so that booking is chosen first.
              val nearestPickUpBooking = subBookingList.minBy { it.pickUpOrder ?: 0 }
              nearestPickUpBooking.pickup?.let {
                findViewById<TextView>(R.id.tvPickUp).text =
                  it.shortAddress(presenter.getUserCountry())
              } ?: run {
                findViewById<TextView>(R.id.tvPickUp).text = ""
              }
            }
          }
          // The fare appears only when sub-bookings exist, an estimate is present and gross
          // earning is hidden. It then follows the presenter's with-or-without-promo choice;
          // otherwise the text is set to null.
          val fare = if (subBookingList.isNotEmpty() && item.estimate != null && !presenter.isGrossEarningShown) {
            if (presenter.isUsingTotalWithoutPromo) item.estimate?.totalWithoutPromo
            else item.estimate?.fare
          } else null
          findViewById<TextView>(R.id.tvETAFare).text =
            fare?.let { CurrencyFormatter.format(item.currencyISO, it.toDouble()) }
          findViewById<TextView>(R.id.tvSeat).text =
            String.format("%s/%s", item.bookedSeats, item.seats)
          findViewById<TextView>(R.id.tv_service_type).text =
            String.format("%s - %s", item.routeFromZoneName, item.routeToZoneName)
          if (!item.startTime.isNullOrEmpty()) {
            // Counted from startTime with the same 60-minute and 5-minute thresholds used for
            // bookings.
            val diffInMillis = parseDate(item.startTime!!).time - System.currentTimeMillis()
            if (diffInMillis > 0) {
              val minutesUntilPickup = TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
              if (minutesUntilPickup < 60) {
                findViewById<TextView>(R.id.tvPickUpTime).text =
                  context.getString(R.string.in_count_min, minutesUntilPickup.toString())
                findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                  getColorRes(
                    context, R.color.red_3
                  )
                )
              } else {
                // For preferred or requested trips, a far-off time shows a pickUpTime to startTime
                // range in the trip's timezone, which needs pickUpTime to be non-null. Other trip
                // types show startTime alone.
                if (item.tripType.equals("preferred")
                  || item.tripType.equals("requested")
                ) {
                  val startTimeWithTimezone = formatTime(
                    item.pickUpTime!!, presenter.getTimeFormat(), item.timezone
                  )
                  val endTimeWithTimezone = formatTime(
                    item.startTime!!, presenter.getTimeFormat(), item.timezone
                  )
                  findViewById<TextView>(R.id.tvPickUpTime).text = String.format(
                    "%s - %s",
                    startTimeWithTimezone,
                    endTimeWithTimezone
                  )
                } else {
                  findViewById<TextView>(R.id.tvPickUpTime).text =
                    formatTime(item.startTime!!, presenter.getTimeFormat())
                }
                findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                  getColorRes(
                    context, R.color.text_blue
                  )
                )
              }
            } else if (diffInMillis > -300000) {
              findViewById<TextView>(R.id.tvPickUpTime).text = context.getString(R.string.now)
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.yellow_time
                )
              )
            } else {
              findViewById<TextView>(R.id.tvPickUpTime).text =
                context.getString(R.string.reservation_time_out)
              findViewById<TextView>(R.id.tvPickUpTime).setTextColor(
                getColorRes(
                  context, R.color.red_3
                )
              )
            }
          }
        }

        findViewById<SwipeLayout>(R.id.swipe)
          .setShowMode(SwipeLayout.ShowMode.PullOut)

        findViewById<SwipeLayout>(R.id.swipe)
          .addDrag(SwipeLayout.DragEdge.Right, findViewById<View>(R.id.action))

        findViewById<View>(R.id.action).setSafeOnClickListener(
          TripOpenClickListenerOne(this@TripListAdapter, item)
        )
        findViewById<SwipeLayout>(R.id.swipe).surfaceView.setSafeOnClickListener(
          TripActionClickListenerOne(this@TripListAdapter, item)
        )
        // Swiping here depends only on the trip not having started; isEnabled is not consulted.
        findViewById<SwipeLayout>(R.id.swipe).setSwipeEnabled(item.isNotStarted)

        findViewById<AppCompatImageView>(R.id.imv_job_type)
          .setImageResource(R.drawable.ic_type_transport)

        setSafeOnClickListener(
          TripActionClickListenerTwo(this@TripListAdapter, item)
        )
      }
    }
  }

  /**
   * Receives the item itself rather than a position. It labels the header through formatTitle and
   * adds today or tomorrow when the date matches.
   */
  inner class HeaderViewHolder(view: View) : BaseViewHolder(view) {
    override fun bind(item: Any) {
      itemView.apply {
        val sortDate = resolveDisplayTime(item)
        findViewById<android.widget.TextView>(R.id.title_text).text = formatTitle(sortDate)
        val now = Calendar.getInstance()
        val dateToCompare = Calendar.getInstance().apply {
          timeInMillis = parseDate(sortDate).time
        }

        val todayDate = now.get(Calendar.DAY_OF_MONTH)
        // Calendar rolls day overflow into the next month. For example, on Jan 31 the day becomes
        // Feb 1, so tomorrowDate is 1 and the month check compares against February. The year is
        // not compared.
        now.set(Calendar.DAY_OF_MONTH, todayDate + 1)
        val tomorrowDate = now.get(Calendar.DAY_OF_MONTH)

        if (android.text.format.DateUtils.isToday(dateToCompare.timeInMillis)) {
          findViewById<android.widget.TextView>(R.id.title_text_date).text = context.getString(R.string.today)
        } else if (tomorrowDate == dateToCompare.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == dateToCompare.get(
            Calendar.MONTH
          )
        ) {
          findViewById<android.widget.TextView>(R.id.title_text_date).text = context.getString(R.string.tomorrow)
        } else {
          // A date that is neither today nor tomorrow hides the date label.
          findViewById<android.widget.TextView>(R.id.title_text_date).hideView()
        }
      }
    }
  }

  companion object {
    /**
     * Book uses timePickUp, Trip uses startTime, and GroupBooking uses its earliest child pickup
     * time. Unknown types and empty results fall back to the current UTC instant's
     * Date.toString(), which parseDate and formatTitle must then accept.
     */
    fun resolveDisplayTime(item: Any): String = when (item) {
      is Book -> {
        item.timePickUp ?: ""
      }

      is Trip -> {
        item.startTime ?: ""
      }

      is GroupBooking -> {
        val childBooking = item.bookings?.minByOrNull {
          it.pickUpTime?.let { t -> parseDate(t).time } ?: Long.MAX_VALUE
        }
        childBooking?.pickUpTime ?: ""
      }

      else -> DateTime.now(DateTimeZone.UTC).toDate().toString()
    }.ifEmpty { DateTime.now(DateTimeZone.UTC).toDate().toString() }
  }
}
