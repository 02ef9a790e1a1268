/*
 * Turns decoded push events into stored state changes and user-facing notifications. Each handler
 * takes the booking, trip, wallet or chat data out of its event and usually looks up the stored
 * booking through DataSource2. It then saves, updates or removes it there, builds a localized
 * message from string resources and passes the result to one BookNotifier method. Many handlers
 * set updateStatus and msg on the Book before passing it on, so the notifier gets the kind of
 * change and its text together. Booking removals also delete the calendar reminder and often end
 * calls through CallManager, while reservation assignment schedules a calendar entry and an exact
 * alarm through scheduleBookReminder.
 */
package unnamed

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.CalendarContract
import com.ralvalix.driver.data.source.AlarmReceiver
import com.ralvalix.driver.data.source.QUpVoipImpl
import com.ydrive.driver.R
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no state of its own; every function receives the DataSource2, BookNotifier and Context it
 * works with as arguments.
 */
object NotificationHandler {

    /**
     * Accepts a BookWrapper (using its info) or a Book. Any other type, or a null booking or
     * bookId, returns with nothing stored. A booking whose id is "0" is neither stored nor shown.
     * The booking is inserted even when intercityInfo is null; only the notification depends on
     * it.
     */
    fun notifyIntercityAssigned(model: Any, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val booking = when (model) {
            is BookWrapper -> model.info
            is Book -> model
            else -> null
        } ?: return
        val bookId = booking.bookId ?: return
        val intercityInfo = booking.intercityInfo
        if (bookId != "0") {
            dbSource.insertBook(booking)

            if (intercityInfo != null) {
                val routeFromZone = intercityInfo.routeFromZone
                val routeToZone = intercityInfo.routeToZone
                // pickUpTime and pickup are force-unwrapped, so an intercity booking lacking
                // either throws NullPointerException here, after the insert above has already
                // happened.
                val originTime = DateUtils.formatTime(booking.pickUpTime!!, booking.pickup!!.timezone, dbSource.getLanguage())
                val msg = context.getString(R.string.new_book_assign_trip, booking.tripId, routeFromZone, routeToZone, originTime)
                booking.msg = msg
                notification.showScheduleNotification(booking)
            }
        }
    }

    // Notification Background Handler
    fun onBookReceived(response: Book, dbSource: DataSource2, notification: BookNotifier, notifyUser: Boolean) {
        // save booking
        val booking = response
        // receivedTime is the device's wall-clock time in milliseconds at handling, and
        // showGrossEarning copies the current fare-display setting onto the booking.
        booking.receivedTime = System.currentTimeMillis()
        booking.showGrossEarning = dbSource.isShowFare()
        var needUpdate = true
        // marketplace & reservation bookings are highlighted instead of saved
        if (booking.marketplace || booking.isReservation) {
            booking.isNewTips = true
            booking.isHighLight = true
        } else {
            // The Boolean from insertBook decides whether the booking is dispatched; a false
            // result stops it here. Marketplace and reservation bookings skip the insert, keep
            // needUpdate true and so are dispatched every time.
            needUpdate = dbSource.insertBook(booking)
        }
        if (needUpdate) {
            // trigger booking event
            notification.dispatchBook(dbSource, booking, notifyUser)
        }
    }

    /**
     * The subject is the notification text. Only a null subject falls back to the new_inbox
     * template filled with the app name; an empty subject is shown as it is.
     */
    fun notifyInbox(response: Notification2, dbSource: DataSource2, notificationManager: BookNotifier, context: Context) {
        val inboxMsg = response
        var msgError = inboxMsg.subject
        if (msgError == null) {
            msgError = String.format(context.getString(R.string.new_inbox), context.getString(R.string.app_name))
        }
        // The inbox is marked as notified before the unread count is read, and that count goes to
        // the notifier with the message and its image.
        dbSource.markInboxNotified(true)
        val unread = dbSource.unreadInboxCount
        notificationManager.showNotificationDetail(inboxMsg, msgError, unread, inboxMsg.image)
    }

    /**
     * Returns silently when no booking is stored for the event's bookId. msgId starts at
     * flight_change and only the six known eventcode values replace it, so a null or unknown code
     * still gives the generic flight_change text.
     */
    fun notifyFlightEvent(response: FlightEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val lookup = response
        val booking = dbSource.getBook(lookup.bookId) ?: return

        val eventcode = lookup.eventcode
        var msgId = R.string.flight_change
        eventcode?.let {when (it) {
            "departure" -> msgId = R.string.flight_departure
            "arrival" -> msgId = R.string.flight_arrive
            "filed" -> msgId = R.string.flight_filed
            "diverted" -> msgId = R.string.flight_diverted
            "cancelled" -> msgId = R.string.flight_canceled
            "minutes_out" -> msgId = R.string.flight_minutes_out
        }}

        // pre-fill data
        val longDesc = lookup.long_desc
        // The long description is preferred; without it the raw eventcode is shown, which may
        // itself be null.
        val eventDesc = if (longDesc != null) longDesc else lookup.eventcode
        // The event's airline wins over the booking's, and an empty string is used when neither
        // has one. For example, a null event airline with a stored booking airline gives the
        // booking's value.
        val airlineDesc: String = if (lookup.airline != null) {
            lookup.airline!!
        } else {
            if (booking.airline == null) {
                ""
            } else {
                booking.airline!!
            }
        }
        // Every flight template receives the same five arguments in the same order: airline,
        // flight number, booking id, formatted pickup, event description. A null pickup throws
        // here before anything is shown.
        val msg = context.getString(msgId, airlineDesc, booking.flightNumber,
                lookup.bookId, AddressFormatter.format(booking.pickup!!), eventDesc)
        booking.msg = msg
        notification.showMainActivityNotification(booking)
    }

    /**
     * Pass-through with no checks of its own; dbSource is handed to the notifier instead of being
     * used here.
     */
    fun notifyAnnouncement(response: JoinQueueResult, notification: BookNotifier, dbSource: DataSource2) {
        val queueResult = response
        notification.showForceJoinQueue(queueResult, dbSource)
    }

    fun notifyWalletUpdate(response: KickOutModel, notification: BookNotifier, dbSource: DataSource2) {
        val kickOut = response
        notification.showKickOutNotification(kickOut, dbSource)
    }


    fun notifyAlert(response: QueueJoinModel, notification: BookNotifier) {
        val queueJoin = response
        notification.showQueueJoinConfirm(queueJoin)
    }

    /**
     * Needs both an id in the event and a stored booking; otherwise nothing happens. The booking
     * is read before removeBook, so its id and pickup are still available for the message after it
     * leaves the store.
     */
    fun notifyBookAssignedOther(response: ReassignEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val reassignRx = response.info?.bookId ?: return
        val booking = dbSource.getBook(reassignRx) ?: return
        dbSource.removeBook(reassignRx)

        removeCalendarReminder(context, reassignRx)

        val msg = context.getString(R.string.order_assigned_another_driver, booking.bookId, AddressFormatter.format(booking.pickup!!))
        // -1 is the updateStatus every removal handler here sets: reassign, no-show, cancel by
        // others, cancel and trip cancel. The incident handler uses -2, edits use 1, assignments
        // 2, a rejected cancel 3 and completion 4.
        booking.updateStatus = -1
        booking.msg = msg
        notification.showBookNotification(booking)
    }

    fun notifyFeedback(response: KeyValueItem, notification: BookNotifier, context: Context) {
        notification.showPopupNotification(context, response)
    }

    /**
     * notifyUser is false when the caller omits it.
     */
    fun notifyBook(book: Book, dbSource: DataSource2, notification: BookNotifier, notifyUser: Boolean = false) {
        notification.showNewBook(book, dbSource, notifyUser)
    }

    /**
     * Chooses one of three base messages. A status equal to "success" (ignoring case) gives the
     * success text. Otherwise, from equal to "cc" gives the resource chosen by ErrorCode for
     * errorCode. Every other case gives the generic failure text.
     */
    fun notifyTopUpResult(response: CreditWalletModel, notificationManager: BookNotifier, context: Context) {
        val model = response
        var msg = ""
        if ("success".equals(model.status, true)) {
            // got later ID.
            msg = context.getString(R.string.topup_success_later_noid)
        } else if ("cc".equals(model.from, true)) {
            msg = context.getString(ErrorCode.getErrorResource(model.errorCode))
        } else {
            msg = context.getString(R.string.topup_failed_noid)
        }
        val errorMsg = model.errorMessage
        // A non-empty errorMessage is appended in parentheses, even on success. For example, a
        // base "Failed" with "Card declined" becomes "Failed (Card declined)".
        if (!errorMsg.isNullOrEmpty()) {
            msg = String.format(Locale.getDefault(), "%s (%s)", msg, errorMsg)
        }
        notificationManager.showCreditWalletNotification(model, msg)
    }

    /**
     * A from value of 3 selects the dispatcher wording; every other value uses the customer
     * wording. A missing stored booking ends the call.
     */
    fun onDispatcherDestinationChanged(from: Int, response: DestinationChangeEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // dispatcher changed destination of current booking
        val destinationChanged = response
        val booking = dbSource.getBook(destinationChanged.bookId) ?: return
        val msg: String = if (from == 3)
            context.getString(R.string.book_destination_changed_by_dispatcher)
        else
            context.getString(R.string.book_destination_changed_by_customer)
        // mark dest changed
        val destination = destinationChanged.destination
        booking.updateStatus = 1
        booking.msg = msg
        booking.destination = destination
        // update destination coordinate
        val dropAddr = booking.doPoints?.let { it.first() }
        dropAddr?.address = destination
        // update etaFare & typeRate that effect to 1st point
        val etaFare = destinationChanged.estimate?.fare?.etaFare
        var typeRate = destinationChanged.estimate?.fare?.typeRate
        etaFare?.let{ booking.fare = it}
        typeRate?.let{ booking.typeRate = it}

        // The flag is set before the database write, so it is part of what updateBook receives as
        // well as what the notifier gets.
        booking.updateDestination = true
        // push critical update to db
        dbSource.updateBook(booking)
        notification.showMainActivityNotification(booking)
    }

    /**
     * Same steps as onDispatcherDestinationChanged, but for the extra destination. A from value of
     * 1 gives the extra-destination customer text; every other value gives the general customer
     * text.
     */
    fun onExtraDestinationChanged(from: Int, response: DestinationChangeEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // extra destination of current booking changed
        val destinationChanged = response
        val booking = dbSource.getBook(destinationChanged.bookId) ?: return
        val msg: String = if (from == 1) {
            context.getString(R.string.book_extra_destination_changed_by_customer)
        } else {
            context.getString(R.string.book_destination_changed_by_customer)
        }
        // mark dest changed
        val extraDestinations = destinationChanged.extraDestination
        booking.updateStatus = 1
        booking.msg = msg
        booking.extraDestination = extraDestinations
        // update extra destination coordinate
        val dropAddr = booking.doPoints?.let { it.lastOrNull() }
        dropAddr?.address = extraDestinations?.let { it.lastOrNull() }
        // update etaFare & typeRate that effect to LAST point
        val etaFare = destinationChanged.estimate?.fare?.etaFare
        var typeRate = destinationChanged.estimate?.fare?.typeRate
        etaFare?.let{ booking.fare = it}
        typeRate?.let{ booking.typeRate = it}

        booking.updateDestination = true
        // push critical update to db
        dbSource.updateBook(booking)
        notification.showMainActivityNotification(booking)
    }

    /**
     * A null trip does nothing at all, not even the availability publish at the end.
     */
    fun onTripCanceled(response: TripCanceledEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val canceledRx = response
        val tripData = canceledRx.trip
        if (tripData != null) {
            // check status = canceled?
            val status = tripData.status
            // isCanceled chooses between removing the trip and updating it in the store.
            if (tripData.isCanceled) {
                // change db status
                dbSource.removeTrip(tripData.tripId!!)
                // show message
                val booking = Book()
                booking.bookId = tripData.tripId
                booking.updateStatus = -1
                var msg = ""
                // Only the finish reasons "timeout" and "operator" (ignoring case) produce a
                // message. Any other finishedBy leaves msg empty, so the trip is removed without a
                // notification.
                if ("timeout".equals(tripData.finishedBy, true)) {
                    msg = context.getString(R.string.trip_canceled_by_timeout, tripData.tripId, tripData.routeFromZoneName, tripData.routeToZoneName)

                } else if ("operator".equals(tripData.finishedBy, true)) {
                    // trip canceled by operator
                    val date = if (tripData.startTime != null) tripData.startTime else ""
                    // A null startTime is formatted as an empty string, with no timezone.
                    val sDate = DateUtils.formatTime(date!!, null, dbSource.getLanguage())
                    msg = context.getString(R.string.cancel_trip_by_operator, tripData.tripId, tripData.routeFromZoneName, tripData.routeToZoneName, sDate)
                }
                booking.msg = msg
                if (msg.isNotEmpty()) {
                    // trigger notify
                    notification.showMainEvent(booking)
                }
            } else {
                // trip still available -> push update to db
                dbSource.updateTrip(canceledRx.trip!!)
            }
            // Availability is published for both branches, after either the removal or the update.
            notification.publishAvailability()
        }
    }

    /**
     * Drops calls older than 30 seconds. A null timestamp counts as 0, which makes the age the
     * whole epoch time, so such calls are always dropped. For example, a timestamp 10 000 ms old
     * passes, while one 31 000 ms old returns here.
     */
    fun notifyVoipCall(response: VoipCallEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // 30s timeout
        if (System.currentTimeMillis() - (response.timestamp?.toLong() ?: 0L) >= 1000 * 30) {
            return
        }
        // The VoIP service is started before the incoming-call notification is shown.
        QUpVoipImpl.startVoIPService(context, dbSource)
        val msg = context.getString(R.string.voip_is_calling, response.name)

        notification.showCallNotification(msg, response.callId, response.name)
    }

    /**
     * Sets a daily repeating broadcast to AlarmReceiver with action "notify", at the hour and
     * minute in localNotification.time on today's date in the device time zone. Title, time and
     * body travel as extras.
     */
    fun scheduleLocalNotification(context: Context, localNotification: LocalNotification) {
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("ALARM_NOTIFY_TITLE", localNotification.title)
        intent.putExtra("ALARM_NOTIFY_TIME", localNotification.time)
        intent.putExtra("ALARM_NOTIFY_MSS", localNotification.body)
        intent.action = "notify"
        // The request code is the notification's hashCode. Extras are not part of PendingIntent
        // matching, so two notifications with the same hashCode map to the same PendingIntent.
        val pi = PendingIntent.getBroadcast(context, localNotification.hashCode(), intent, PendingIntentHelper.flags())
        val stringCurrent = localNotification.time

        // time must look like "07:30", which gives hour 7 and minute 30. A null time throws
        // NullPointerException, a value without ':' throws IndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        val hour = stringCurrent!!.split(":")[0].toInt()
        val minute = stringCurrent.split(":")[1].toInt()

        // Only hour and minute are replaced, so seconds and milliseconds come from the current
        // time. A time already past today gives a trigger in the past, which AlarmManager delivers
        // right away.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)

        val triggerTime = calendar.timeInMillis
        // setInexactRepeating lets the system shift delivery to batch alarms, and INTERVAL_DAY
        // repeats it every day until a matching PendingIntent is cancelled.
        mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, pi)
    }

    /**
     * The new connect status is stored first, then the whole event goes to the notifier.
     */
    fun notifyStripeConnect(response: StripeConnectEvent, notification: BookNotifier, dbSource: DataSource2, context: Context) {
        val stripe = response
        dbSource.updateStripeConnectStatus(stripe.status)
        notification.showStripeConnectNotification(stripe, context)
    }


    fun notifyVoucher(response: WalletEvent, notification: BookNotifier, context: Context) {
        val callRx = response
        notification.showWalletBalanceNotification(context, callRx)
    }

    /**
     * Needs a bookId and a stored booking. It then copies remainingAmount, writes the booking back
     * and publishes the raw event, in that order.
     */
    fun onRemainingAmountChanged(response: ModelEvent, dbSource: DataSource2, notification: BookNotifier) {
        val model = response
        val addr = model.bookId ?: return
        val bookRx = dbSource.getBook(addr) ?: return
        bookRx.remainingAmount = (model.remainingAmount)
        dbSource.updateBook(bookRx)
        notification.publishEvent(model)
    }

    /**
     * Skips entries with a null or empty time, which would otherwise throw while
     * scheduleLocalNotification parses it; the rest are scheduled in list order.
     */
    fun scheduleLocalNotifications(context: Context, localNotifications: ArrayList<LocalNotification>) {
        for (localNotification in localNotifications) {
            if (!localNotification.time.isNullOrEmpty()) {
                scheduleLocalNotification(context, localNotification)
            }
        }
    }

    fun scheduleBookReminder(context: Context, reminderTime: Int, book: Book) {
        // The pickup time is turned into epoch milliseconds once and serves as both the calendar
        // event start and the alarm base. A null pickUpTime throws before anything is written.
        val timeInMillis = DateUtils.parseDate(book.pickUpTime!!).time
        val write = DeviceUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR)
        if (!write) {
            val cr = context.contentResolver
            // The event is titled with title_reminder and the booking id. removeCalendarReminder
            // rebuilds the same title to find it, so both must keep the same resource and
            // arguments.
            val values = ContentValues()
            values.put(CalendarContract.Events.DTSTART, timeInMillis)
            values.put(CalendarContract.Events.TITLE, context.getString(R.string.title_reminder, book.bookId))
            values.put(CalendarContract.Events.DESCRIPTION, book.note)
            values.put(CalendarContract.Events.EVENT_LOCATION, AddressFormatter.format(book.pickup!!))
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            values.put(CalendarContract.Events.CALENDAR_ID, 1)
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            values.put(CalendarContract.Events.DURATION, "+P0H")
            values.put(CalendarContract.Events.HAS_ALARM, true)

            val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)

            if (uri != null) {
                // get the event ID that is the last element in the Uri
                val eventId = uri.lastPathSegment?.toLong() ?: 0L

                // add alarms/reminders to the event
                val reminderValues = ContentValues()
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                reminderValues.put(CalendarContract.Reminders.MINUTES, reminderTime)

                // Existing reminder rows for this event id are updated, or one is inserted when
                // none matched. Any provider failure is swallowed, so the alarm below is still
                // set.
                try {
                    // update alarms if they exist
                    val updated = cr.update(CalendarContract.Reminders.CONTENT_URI, reminderValues, CalendarContract.Reminders.EVENT_ID + "=?", arrayOf(eventId.toString()))
                    if (updated == 0) {
                        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
                    }
                } catch (ignored: Throwable) {
                }
            }

        }
        // extra alarm
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("bookId", book.bookId)
        intent.action = "reminder"
        // The request code is the bookId's hashCode with action "reminder", so scheduling the same
        // booking again maps to the same PendingIntent.
        val pi = PendingIntent.getBroadcast(context, book.bookId.hashCode(), intent, PendingIntentHelper.flags())
        // reminderTime is in minutes; for example, a pickup at 10:00 with 15 gives 09:45. The
        // product is Int arithmetic, so values above about 35 791 minutes overflow.
        val schedulerTime = timeInMillis - reminderTime * 60 * 1000
        // setExactAndAllowWhileIdle (API 23+) can fire during Doze; older versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, schedulerTime, pi)
        } else {
            mgr.setExact(AlarmManager.RTC_WAKEUP, schedulerTime, pi)
        }
    }

    fun removeCalendarReminder(context: Context, bookId: String) {
        val read = DeviceUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)
        if (!read) {
            val projection = arrayOf(CalendarContract.Events._ID)
            // Matches events by their exact title, built the same way as in scheduleBookReminder.
            val c = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, CalendarContract.Events.TITLE + "=?", arrayOf(context.getString(R.string.title_reminder, bookId)), null)
            if (c != null) {
                // Only the first matching event is deleted; further events with the same title
                // stay.
                if (c.moveToFirst()) {
                    val eventId = c.getLong(c.getColumnIndex(CalendarContract.Events._ID))
                    val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                    context.contentResolver.delete(deleteUri, null, null)
                }
                // The cursor is closed whether or not a row matched.
                c.close()
            }
        }
    }

    /**
     * Builds a new Book with only bookId, acceptSuccess and msg for the notifier; nothing is
     * stored.
     */
    fun notifyGroupAccepted(response: AcceptBookResponse, notification: BookNotifier, context: Context) {
        val groupAccept = response
        val jobId = groupAccept.bookId
        val msg = context.getString(R.string.accept_group_success)

        val book = Book()
        book.bookId = jobId
        book.acceptSuccess = true
        book.msg = msg
        notification.showBooksNotification(book)

    }

    fun notifyPushModel(model: CampaignModel, notification: BookNotifier) {
        notification.showCampaignNotification(model)
    }

    fun notifyPassengerTopUp(response: TopUpEvent, notification: BookNotifier, context: Context) {
        val lookup = response
        // A null info ends silently. Otherwise the changed amount is formatted with its ISO
        // currency code into the message.
        val info = lookup.info ?: return
        val currency = info.currencyISO
        val amount = info.changedAmount
        val msg = context.getString(R.string.driver_top_up_for_pax_by_wallet, CurrencyFormatter.formatCurrency(currency, amount))
        notification.showWalletNotification(msg, context)
    }

    fun onNoteChanged(response: NoteEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val noteChanged = response
        val bookId = dbSource.getBook(noteChanged.bookId)
        if (bookId != null) {
            // Only for stored bookings. The database note becomes an empty string when the new
            // note is null, while the in-memory booking gets the null itself.
            dbSource.updateBookNote(noteChanged.bookId, if (noteChanged.note == null) "" else noteChanged.note!!)
            bookId.note = noteChanged.note

            bookId.updateStatus = 1
            val msg = context.getString(R.string.note_changed_by_customer)
            bookId.msg = msg
            notification.showMainActivityNotification(bookId)
        }
    }

    fun notifyGroupUpdate(info: GroupUpdate.Info?, dbSource: DataSource2, notification: BookNotifier, context: Context, action: String) {
        if (info == null) return
        // pickDate is empty when the group has no pickUpTime.
        val pickDate = info.pickUpTime?.let { DateUtils.formatDate(it, dbSource.getLanguage()) } ?: ""
        var msg = ""
        // An unknown action leaves msg empty, and that empty text is still passed to the notifier.
        when (action) {
            "removedBookingFromGroup","canceledBookingInGroup" -> {
                msg = context.getString(R.string.noti_group_updated, info.groupId)
            }
            "newAssignedGroup" -> {
                msg = context.getString(R.string.noti_group_assigned, info.groupId, pickDate)
            }
            "addedNewBookingToGroup" -> {
                msg = context.getString(R.string.noti_group_added_new_booking, info.groupId, pickDate)
            }
            "assignedGroupToAnother" -> {
                // Only "assignedGroupToAnother" and "ungroup" remove the group's stored bookings,
                // and only when groupId is present.
                info.groupId?.let {   dbSource.removeGroupBooking(it) }
                msg = context.getString(R.string.noti_group_assigned_another_driver, info.groupId, pickDate)
            }
            "ungroup" -> {
                info.groupId?.let {   dbSource.removeGroupBooking(it) }
                msg = context.getString(R.string.noti_group_removed, info.groupId, pickDate)
            }
            "unassignedDriver" -> {
                // This text uses the booking id rather than the group id.
                msg = context.getString(R.string.noti_group_unassigned_driver, info.bookId, pickDate)
            }
        }

        // The third argument is true for every action except "assignedGroupToAnother" and
        // "ungroup". The second is always null here and the fourth always false.
        notification.showReservationNotification(msg, null, !arrayOf("assignedGroupToAnother", "ungroup").contains(action), false, info.groupId)
    }

    /**
     * Returns early for a null or empty tripId or a trip not in the store. Only STARTED and
     * IN_TRANSIT trips lead to queries of the stored bookings by status.
     */
    fun updateTripStatus(dbSource: DataSource2, tripId: String?) {
        if (tripId.isNullOrEmpty()) return
        val trip = dbSource.getTrip(tripId) ?: return
        val tripStatus = trip.status_2
        when (tripStatus) {
            Trip.BookStatus.STARTED -> {
                if (!dbSource.hasBookWithStatus(tripId, 3)) {
                    // trip transit: check trip booking list.
                    val bookingList = dbSource.getBooksByStatus(tripId, Trip.BookStatus.IN_TRANSIT)
                    if (bookingList.isNullOrEmpty()) {
                        dbSource.hasBookWithStatus(tripId, 4)
                    }
                }
            }
            Trip.BookStatus.IN_TRANSIT -> dbSource.hasBookWithStatus(tripId, 4)
            else -> {
            }
        }
    }

    fun notifyBadgeCount(count: Int, notification: BookNotifier) {
        notification.showLocationAdvice(count)
    }

    /**
     * Same removal order as the cancel handlers: read the booking, remove it and its calendar
     * reminder, notify with updateStatus -1, then end calls. A null CallManager.instance means no
     * calls are ended.
     */
    fun onBookNoShow(response: ShiftStatus, notification: BookNotifier, dbSource: DataSource2, context: Context) {
        val shiftStatus = response
        val earning = shiftStatus.info
        val bookId = earning?.bookId
            ?: return
        val booking = dbSource.getBook(bookId) ?: return
        dbSource.removeBook(bookId)
        removeCalendarReminder(context, bookId)
        val msg = context.getString(R.string.book_no_show_by_operator, bookId)
        booking.updateStatus = -1
        booking.msg = msg
        notification.showMainEvent(booking)
        val callManager = CallManager.instance
        callManager?.terminateCalls(bookId)
    }

    fun onBookCanceledByOther(response: BookCanceledEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val canceled = response
        val booking = dbSource.getBook(canceled.bookId) ?: return
        dbSource.removeBook(canceled.bookId)
        removeCalendarReminder(context, canceled.bookId)
        // A stored canceled value of 1 selects book_canceled_by_other_driver_accepted. Any other
        // value uses the text with id and pickup, where a null pickup throws.
        val msg = if (booking.canceled == 1)
            context.getString(R.string.book_canceled_by_other_driver_accepted)
        else
            context.getString(R.string.book_canceled_by_cc_assign_other_driver, booking.bookId, AddressFormatter.format(booking.pickup!!))
        booking.updateStatus = -1
        booking.msg = msg
        notification.showBookNotification(booking)
    }

    fun notifyAccountActivated(dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // Activation is stored before the message is built with the fleet name.
        // LauncherEvent(true, false) is the reverse of the pair notifyProfileCompleted passes.
        dbSource.markAccountActivated()
        val msg = context.getString(R.string.account_actived, dbSource.getFleetName())
        val launcherEvent = LauncherEvent(true, false)
        notification.showLauncherNotification(context, msg, launcherEvent)
    }

    /**
     * Null or "0" ids stop here. The booking is flagged as assigned with updateStatus 2 and
     * inserted. A reminder is then scheduled getLocationInterval minutes before pickup.
     */
    fun notifyReservationAssigned(booking: Book, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val bookIdRx = booking.bookId ?: return
        if (bookIdRx == "0") return
        // set assigned flags
        booking.isAssignedJob = true
        booking.updateStatus = 2
        dbSource.insertBook(booking)

        val minutes = dbSource.getLocationInterval()
        // scheduleBookReminder throws on a null pickUpTime, by which time the insert has already
        // happened.
        scheduleBookReminder(context, minutes, booking)

        // The raw pickup address string is used here, not AddressFormatter output.
        val msg = context.getString(R.string.assigned_book_reservation, bookIdRx, booking.pickup!!.address,
                DateUtils.formatPickup(booking.pickUpTime!!, booking.pickup!!.timezone))
        booking.msg = msg
        notification.showTripDetailNotification(booking)
    }

    /**
     * Sets the same assigned flags as notifyReservationAssigned, but schedules no reminder and
     * works without a pickup.
     */
    fun notifyOrderAssigned(booking: Book?, dbSource: DataSource2, notification: BookNotifier, context: Context, notifyUser: Boolean = false) {
        val order = booking ?: return
        val bookIdRx = order.bookId ?: return
        if (bookIdRx == "0") return
        // set assigned flags
        order.isAssignedJob = true
        order.updateStatus = 2
        // save booking
        dbSource.insertBook(order)
        // fall back to the merchant address when the order has no pickup
        val pickupAdr = order.pickup ?: order.deliveryInfo?.merchants?.let { it.last() }?.address
        var msg: String
        val sStartTime = order.pickUpTime
        // A null or empty pickUpTime gives the "now" text with no date. A null address is passed
        // to the template as null.
        if (sStartTime.isNullOrEmpty()) {
            msg = context.getString(R.string.new_order_assigned_now, bookIdRx, pickupAdr?.address)
        } else {
            val sDate = DateUtils.formatPickup(order.pickUpTime!!, pickupAdr?.timezone)
            msg = context.getString(R.string.new_order_assigned, bookIdRx,
                    pickupAdr?.address, sDate)
        }
        order.msg = msg
        // notify trip event.
        notification.showStartTripNotification(order, notifyUser)
    }

    /**
     * Saves the trip, then reports it with the formatted start time, which is empty when missing.
     */
    fun notifyTripAssigned(response: TripEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val tripEvent = response
        val trip = tripEvent.trip ?: return
        // add trip
        dbSource.saveTrip(trip)
        val sDate = DateUtils.formatTime(trip.startTime ?: "", null, dbSource.getLanguage())
        val msg = context.getString(R.string.assigned_trip, trip.tripId, trip.routeFromZoneName, trip.routeToZoneName, sDate)
        notification.showReservationNotification(msg, trip.tripId, true, false, null)
    }

    fun notifyTripReassigned(response: TripEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val tripEvent = response
        val trip = tripEvent.trip ?: return
        // A null tripId is passed to removeTrip as an empty string. The third notifier argument is
        // false, as for the removal actions in notifyGroupUpdate.
        dbSource.removeTrip(trip.tripId ?: "")
        val sDate = DateUtils.formatTime(trip.startTime ?: "", null, dbSource.getLanguage())
        val msg = context.getString(R.string.assigned_trip_to_another, trip.tripId, trip.routeFromZoneName, trip.routeToZoneName, sDate)
        notification.showReservationNotification(msg, trip.tripId, false, false, null)
    }

    fun onBookCanceled(response: CancelEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val cancelRx = response
        val earning = cancelRx.info?: return
        val bookId = earning.bookId
        // The booking is read before removal, so its flags and pickup still shape the message.
        val booking = dbSource.getBook(bookId) ?: return
        dbSource.removeBook(bookId)
        removeCalendarReminder(context, bookId)

        if (booking.isIntercity) {
            // update trip status
            updateTripStatus(dbSource, booking.tripId)
        }
        // For group manifests, state 4 is set on the whole group; groupId must be non-null or this
        // throws.
        if (booking.isGroupManifest) {
            dbSource.setGroupBooksState(booking.groupId!!, 4)
        }
        // Only an explicit false onShift sets operation status 2; null or true leaves it
        // unchanged.
        if (earning.onShift != null && !earning.onShift!!) {
            dbSource.setOperationStatus(2)
        }
        var msg = ""
        // The address is formatted for every canceller, even when the chosen text does not use it,
        // so a null pickup throws before any message.
        val address = AddressFormatter.format(booking.pickup!!)
        // The canceller is lowercased, so matching ignores case; a null or unknown canceller gets
        // the customer text. The intercity passenger and cc texts need a non-null event pickup for
        // its timezone and use an empty time when pickUpTime is missing.
        when (earning.canceller?.lowercase()) {
            "operator" -> msg = context.getString(R.string.book_x_canceled, bookId)
            "passenger" -> msg = if (booking.isIntercity) {
                val intercityInfo = earning.intercityInfo
                val time = DateUtils.formatPickup(if (earning.time?.pickUpTime != null) earning.time!!.pickUpTime!! else "", earning.pickup!!.timezone)
                context.getString(R.string.psg_cancel_booking_in_trip, booking.tripId, intercityInfo?.routeFromZone, intercityInfo?.routeToZone, time)
            } else {
                context.getString(R.string.book_canceled_by_customer, bookId, address)
            }
            "cc" -> msg = if (booking.isIntercity) {
                val intercityInfo = earning.intercityInfo
                val time = DateUtils.formatPickup(if (earning.time?.pickUpTime != null) earning.time!!.pickUpTime!! else "", earning.pickup!!.timezone)
                context.getString(R.string.cc_cancel_booking_in_trip, booking.tripId, intercityInfo?.routeFromZone, intercityInfo?.routeToZone, time)
            } else {
                if (booking.isDelivery) {
                    context.getString(R.string.order_canceled_by_cc, bookId, address)
                } else {
                    context.getString(R.string.book_canceled_by_operator, bookId, address)
                }
            }
            "api" -> msg = context.getString(R.string.booking_canceled_by_api, bookId, address)
            "partner" -> msg = context.getString(R.string.book_canceled_by_partner, bookId, address)
            "mdispatcher" -> msg = context.getString(R.string.book_canceled_by_mDispatcher, bookId, address)
            "corpad" -> msg = context.getString(R.string.book_canceled_by_corporate, bookId, address)
            "dmc" -> msg = context.getString(R.string.booking_canceled_by_dmc, bookId, address)
            "merchant" -> msg = context.getString(R.string.merchant_reject_order)
            "webbooking" -> msg = context.getString(R.string.book_canceled_by_wb, bookId, address)
            else -> msg = context.getString(R.string.book_canceled_by_customer, bookId, address)
        }
        booking.updateStatus = -1
        booking.msg = msg
        notification.showMainEvent(booking)
        val callManager = CallManager.instance
        callManager?.terminateCalls(bookId)
    }

    fun onBookCompleted(response: CompleteEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // saving receipt
        val completeRx = response
        val earning = completeRx.info ?: return
        val ticket = earning.ticket ?: return
        // The receipt is saved and status 5 set only when info, ticket, the ticket's bookId and a
        // stored booking all exist. Unlike cancellation, the booking stays in the store.
        val bookId = ticket.bookId ?: return

        val booking = dbSource.getBook(bookId) ?: return
        dbSource.saveReceipt(ticket)
        dbSource.setBookStatus(bookId, 5)

        if (booking.isIntercity) {
            // update trip status
            updateTripStatus(dbSource, booking.tripId)
        }
        if (booking.isGroupManifest) {
            dbSource.setGroupBooksState(booking.groupId!!, 4)
        }
        if (earning.onShift != null && !earning.onShift!!) {
            dbSource.setOperationStatus(2)
        }
        val msg: String
        booking.updateStatus = 4

        // Text priority: delivery first (pending or completed by cc), then pending payment, then
        // intercity with the passenger name, then the generic text.
        if (booking.isDelivery) {
            if (ticket.isPending) {
                msg = context.getString(R.string.job_completed_pending, bookId)
            } else {
                msg = context.getString(R.string.job_completed_by_cc, bookId)
            }
        } else if (ticket.isPending) {
            msg = context.getString(R.string.book_payment_pending_driver, ticket.bookId)
        } else if (booking.isIntercity) {
            msg = context.getString(R.string.book_intercity_completed_by_cc, bookId, booking.psgName)
        } else {
            msg = context.getString(R.string.book_completed_by_cc)
        }
        // onShift is passed as it arrived, null included.
        notification.showBooksActivity(earning.onShift, booking, msg)
        val callManager = CallManager.instance
        callManager?.terminateCalls(bookId)
    }


    fun notifyProfileCompleted(dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // The user status is set to "completed" before the launcher notification is built.
        dbSource.updateUserStatus("completed")
        val msg = context.getString(R.string.profile_completed)
        val launcherEvent = LauncherEvent(false, true)
        notification.showLauncherNotification(context, msg, launcherEvent)
    }

    fun onCancelRejected(response: CancelRejected, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val cancelRejected = response
        // Restores the server's status, clears canceled to 0 and sets updateStatus 3. Both state
        // fields are written to the store before the notifier gets the booking and the user id.
        val booking = dbSource.getBook(cancelRejected.bookId) ?: return
        // reset booking status
        booking.status = cancelRejected.status
        booking.canceled = 0
        booking.updateStatus = 3
        // update wrong status on db
        dbSource.updateBookState(cancelRejected.bookId, booking.canceled, booking.status)
        // notify
        val msg = context.getString(R.string.book_cannot_cancel, cancelRejected.bookId)
        booking.msg = msg
        notification.showDialNotification(booking, dbSource.getUserId())
    }

    fun onBookEdited(response: EditEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val editEvent = response
        val info = editEvent.info ?: return
        val bookModel = dbSource.getBook(info.bookId) ?: return
        // Returns without saving when info, the stored booking or dt is missing.
        val dt = info.dt ?: return
        // Each field is copied only when the edit carries it. Destination and pickup also need
        // geo, and the string fields are skipped when empty, so an edit can't blank them.
        if (dt.destination != null && dt.destination!!.geo != null)
            bookModel.destination = dt.destination
        if (dt.extraDestination != null)
            bookModel.extraDestination = dt.extraDestination
        if (dt.pickup != null && dt.pickup!!.geo != null)
            bookModel.pickup = dt.pickup
        if (!dt.vehicleType.isNullOrEmpty())
            bookModel.vehicleType = dt.vehicleType
        if (!dt.note.isNullOrEmpty())
            bookModel.note = dt.note
        if (!dt.vehicleType.isNullOrEmpty())
            bookModel.vehicleType = dt.vehicleType
        if (!dt.pickUpTime.isNullOrEmpty())
            bookModel.pickUpTime = dt.pickUpTime
        if (!dt.flightNumber.isNullOrEmpty())
            bookModel.flightNumber = dt.flightNumber
        if (!dt.airline.isNullOrEmpty())
            bookModel.airline = dt.airline
        if (dt.type != null) {
            bookModel.type = dt.type
        }
        if (!dt.ident.isNullOrEmpty())
            bookModel.ident = dt.ident
        if (!dt.faFlightID.isNullOrEmpty())
            bookModel.faFlightID = dt.faFlightID
        if (dt.departureTime != null) {
            bookModel.departureTime = dt.departureTime
        }
        if (dt.arrivalTime != null) {
            bookModel.arrivalTime = dt.arrivalTime
        }
        if (dt.services != null) {
            bookModel.services = dt.services
        }
        if (dt.fare != null) {
            bookModel.fare = dt.fare
        }
        if (dt.etaFare != null) {
            bookModel.etaFare = dt.etaFare
        }
        if (dt.totalWithoutPromo != null) {
            bookModel.totalWithoutPromo = dt.totalWithoutPromo
        }
        if (dt.typeRate != null) {
            bookModel.typeRate = dt.typeRate
        }
        if (dt.paymentType != null) {
            bookModel.paymentType = dt.paymentType
        }
        if (dt.promoValue != null) {
            bookModel.promoValue = dt.promoValue
        }
        if (dt.paxNumber != null) {
            bookModel.paxNumber = dt.paxNumber
        }
        if (dt.luggageNumber != null) {
            bookModel.luggageNumber = dt.luggageNumber
        }
        if (dt.puPoints != null) {
            bookModel.puPoints = dt.puPoints
        }
        if (dt.doPoints != null) {
            bookModel.doPoints = dt.doPoints
        }
        if (dt.isMultiPoints != null) {
            bookModel.isMultiPoints = dt.isMultiPoints
        }
        // Delivery info is merged field by field into the existing order, or into a new
        // DeliveryOrder. addRecipient is set whenever deliveryInfo is present, even if no field in
        // it changes.
        if (dt.deliveryInfo != null) {
            val delivery = bookModel.deliveryInfo ?: DeliveryOrder()
            bookModel.addRecipient = true
            if (dt.deliveryInfo!!.pickup != null) {
                delivery.pickup = dt.deliveryInfo!!.pickup
            }
            if (!dt.deliveryInfo!!.merchants.isNullOrEmpty()) {
                delivery.merchants = dt.deliveryInfo!!.merchants
            }
            if (!dt.deliveryInfo!!.recipients.isNullOrEmpty()) {
                delivery.recipients = dt.deliveryInfo!!.recipients
            }
            if (dt.deliveryInfo!!.cashOnDelivery != null) {
                delivery.cashOnDelivery = dt.deliveryInfo!!.cashOnDelivery
            }
            bookModel.deliveryInfo = delivery
        }
        if (!dt.walletName.isNullOrEmpty()) {
            bookModel.walletName = dt.walletName
        }
        if (!dt.iconUrl.isNullOrEmpty()) {
            bookModel.iconUrl = dt.iconUrl
        }
        // Instructions merge the same way: only non-null content and images replace the stored
        // ones.
        if (dt.instructions != null) {
            val instructions = bookModel.instructions ?: Instructions()
            if (dt.instructions!!.content != null) {
                instructions.content = dt.instructions!!.content
            }
            if (dt.instructions!!.images != null) {
                instructions.images = dt.instructions!!.images
            }
            bookModel.instructions = instructions
        }

        // The store is updated before the message is chosen, so a failure in formatting leaves the
        // edit saved.
        dbSource.updateBook(bookModel)

        val intercityInfo = info.intercityInfo
        var msg: String
        // Only an editFrom of exactly "passenger" (case-sensitive) selects the passenger texts;
        // anything else uses the cc texts.
        val editedByPsg = "passenger" == info.editFrom
        if (editedByPsg) {
            if (intercityInfo != null) {
                // The time falls back to an empty string and the timezone to null when they are
                // missing.
                val time = DateUtils.formatPickup(if (info.time?.pickUpTime != null) info.time!!.pickUpTime!! else "", if (info.pickup?.timezone != null) info.pickup!!.timezone else null)
                msg = context.getString(R.string.psg_edit_intercity_booking, bookModel.tripId, intercityInfo.routeFromZone, intercityInfo.routeToZone, time, info.psgFirstName)
            } else {
                msg = context.getString(R.string.book_edit_by_psg, bookModel.bookId)
            }
        } else {
            if (intercityInfo?.hashCode() ?: 0 > 0) {
                val time = DateUtils.formatPickup(if (info.time?.pickUpTime != null) info.time!!.pickUpTime!! else "", if (info.pickup?.timezone != null) info.pickup!!.timezone else null)
                msg = context.getString(R.string.cc_edit_intercity_booking, bookModel.tripId, intercityInfo!!.routeFromZone, intercityInfo!!.routeToZone, time, info.psgFirstName)
            } else {
                msg = context.getString(R.string.book_edit_by_cc, bookModel.bookId)
            }
        }
        bookModel.updateStatus = 1
        bookModel.msg = msg
        notification.showMainActivityNotification(bookModel)

    }

    fun onBookIncident(response: IncidentEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        val incident = response
        val data = incident.info ?: return
        val info = data
        // Same removal order as onBookCanceled, but without the onShift check and with
        // updateStatus -2.
        val booking = dbSource.getBook(info.bookId) ?: return
        dbSource.removeBook(info.bookId)
        removeCalendarReminder(context, info.bookId)

        if (booking.isIntercity) {
            // update trip status
            updateTripStatus(dbSource, booking.tripId)
        }
        if (booking.isGroupManifest) {
            dbSource.setGroupBooksState(booking.groupId!!, 4)
        }

        var msg: String
        // The intercity check comes before the delivery check, so an intercity delivery gets the
        // intercity text.
        if (booking.isIntercity) {
            msg = context.getString(R.string.cc_incident_booking_in_trip, booking.psgName)
        } else if (booking.isDelivery) {
            msg = context.getString(R.string.job_incident_by_cc, booking.bookId)
        } else {
            msg = context.getString(R.string.book_canceled_by_incident)
        }
        booking.updateStatus = -2
        booking.msg = msg
        notification.showBookNotification(booking)
        val callManager = CallManager.instance
        callManager?.terminateCalls(info.bookId)
    }

    fun notifyProfileIncomplete(model: NotificationModel, dbSource: DataSource2, notification: BookNotifier, context: Context) {
        // The user status is set to "inProgress" before the notification is shown.
        dbSource.updateUserStatus("inProgress")
        val msg = context.getString(R.string.profile_incomplete)
        notification.showModelNotification(model, msg)
    }


    fun notifyChatMessage(model: ChatEvent, dbSource: DataSource2, notification: BookNotifier, context: Context) {

        val bookId = model.bookId
        // Messages for bookings not in the store are dropped; the booking itself is not used
        // further.
        dbSource.getBook(bookId) ?: return
        // Media messages show a fixed label instead of the body. A body that starts with "http"
        // and ends in ".jpg" shows chat_image, while the stored message keeps the full body.
        val type = getMediaType(model.body)
        // 0 = image, 1 = voice
        var msg = when(type){
            0 -> context.getString(R.string.chat_image)
            1 -> context.getString(R.string.chat_voice)
            else -> model.body
        }

        // The timestamp is the local receive time in epoch milliseconds, stored as a string.
        val message = ChatMessage(bookId, model.id, false, model.body, Date().time.toString(), 3,
                                  model.firstName, model.lastName, model.senderAppType)
        // save chat
        dbSource.addBookMessage(message, bookId)
        // A null body with type -1 gives an empty notification text.
        notification.showMessageNotification(bookId, msg ?: "", message)
    }

    // 0 = image, 1 = voice, -1 = text (media messages carry the file's url)
    fun getMediaType(body: String?): Int {
        // Only bodies starting with "http" are checked. The extension is the text after the last
        // dot, lowercased, so ".PNG" counts as an image. A body with no dot uses the whole body as
        // the extension, and a query string after the extension also makes this return -1.
        val ext = body?.takeIf { it.startsWith("http") }?.substringAfterLast('.')?.lowercase() ?: return -1
        return when (ext) {
            "jpg", "jpeg", "png", "gif", "webp" -> 0
            "m4a", "aac", "mp3", "3gp", "amr", "wav" -> 1
            else -> -1
        }
    }
}
