/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging for a logged-in driver.
 * For each message the service injects itself, checks that the driver is logged in, and passes the
 * payload's "data" JSON string and "action" name to the shared Dispatcher. Dispatcher.dispatch
 * picks a model type by action, parses the string with Gson or a model's own parser, and hands the
 * result, the repository, the notifier and the context to NotificationHandler or the notifier.
 * After any handled or ignored action, it logs the parsed payload under the action name.
 * onNewToken stores a refreshed device token in the saved user info.
 */
package com.ralvalix.driver.data.source;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ralvalix.driver.ui.dipatching.DispatchActivity;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AcceptBookResponse;
import dagger.android.AndroidInjection;
import unnamed.ArrayUtils;
import unnamed.BookCanceledEvent;
import unnamed.BookNotifier;
import unnamed.Book;
import unnamed.CampaignModel;
import unnamed.CancelEvent;
import unnamed.ChatEvent;
import unnamed.CompleteEvent;
import unnamed.CancelRejected;
import unnamed.CreditWalletModel;
import unnamed.CustomContextWrapper;
import unnamed.DataSource2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.EditEvent;
import unnamed.FlightEvent;
import unnamed.JoinQueueResult;
import unnamed.GroupUpdate;
import unnamed.IncidentEvent;
import unnamed.VoipCallEvent;
import kotlin.jvm.internal.Intrinsics;
import unnamed.KeyValueItem;
import unnamed.KickOutModel;
import unnamed.LocalDataRepository;
import unnamed.Logger;
import unnamed.Notification2;
import unnamed.NotificationHandler;
import unnamed.NotificationModel;
import unnamed.UserInfo;
import unnamed.QueueJoinModel;
import unnamed.ReassignEvent;
import unnamed.ShiftStatus;
import unnamed.StripeConnectEvent;
import unnamed.Trip;
import unnamed.TripEvent;
import unnamed.TripCanceledEvent;
import unnamed.UiHelperKt;
import unnamed.WalletEvent;
import unnamed.TopUpEvent;

public final class NotificationService extends FirebaseMessagingService {
    /**
     * Stateless and shared by all service instances; its dispatch takes everything it needs as
     * arguments.
     */
    public static final Dispatcher dispatcher = new Dispatcher(null);

    // region Properties
    @Inject
    public LocalDataRepository dbSource;

    /**
     * These getters throw until injection has filled the fields, which is why onMessageReceived
     * and onNewToken call AndroidInjection.inject before using them.
     */
    public final LocalDataRepository getDbSource() {
        LocalDataRepository repository = this.dbSource;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbSource");
            throw null;
        }

        return repository;
    }

    @Inject
    public Gson gson;

    public final Gson getGson() {
        Gson gson = this.gson;
        if (gson == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gson");
            throw null;
        }

        return gson;
    }

    @Inject
    public BookNotifier notification;

    public final BookNotifier getNotification() {
        BookNotifier notifier = this.notification;
        if (notifier == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notification");
            throw null;
        }

        return notifier;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomContextWrapper.Companion.wrap(this, "ydrivedriver");
    }

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        // Injection runs on every message and before getDbSource, because the fields are not set
        // in onCreate.
        super.onMessageReceived(remoteMessage);
        AndroidInjection.inject(this);
        // Messages for a logged-out driver are dropped without dispatch or the dispatch log.
        if (this.getDbSource().isLoggedIn()) {
            Map<String, String> data = remoteMessage.getData();
            Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
            Logger.INSTANCE.logIfEnabled("NotificationService", String.valueOf(data));
            // A payload missing either key yields null from the map, and dispatch then returns
            // without doing anything.
            dispatcher.dispatch(this, this.getDbSource(), this.getGson(), this.getNotification(), data.get("data"), data.get("action"));
        }

    }

    @Override
    public void onNewToken( String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        AndroidInjection.inject(this);
        // The new token is stored only when a driver is logged in and user info exists; otherwise
        // it is discarded here, and the superclass is called in every case.
        if (this.getDbSource().isLoggedIn()) {
            UserInfo userInfo = this.getDbSource().getUserInfo();
            if (userInfo != null) {
                userInfo.setDeviceToken(p0);
                this.getDbSource().saveUserInfo(userInfo);
            }
        }

        super.onNewToken(p0);
    }

    public static final class Dispatcher {
        public Dispatcher() {
        }

        public Dispatcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Preconditions are four non-null arguments, checked inside the try so a violation
         * propagates unchanged. Null data or action ends the call silently, while an unknown
         * action runs no handler but is still logged. Parse or handler errors leave through the
         * catch.
         */
        public final void dispatch( Context context,  DataSource2 dbSource,  Gson gson,  BookNotifier notification,  String data,  String action) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(dbSource, "dbSource");
                Intrinsics.checkNotNullParameter(gson, "gson");
                Intrinsics.checkNotNullParameter(notification, "notification");
                if (data == null || action == null) {
                    return;
                }

                // Safe to switch on the string because null was ruled out above; every case ends
                // with break, so exactly one handler runs before the shared logging.
                switch (action) {
                    case "accepted": {
                        // "accepted" is parsed as a BookCanceledEvent and passed to
                        // onBookCanceledByOther.
                        BookCanceledEvent response = gson.fromJson(data, BookCanceledEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        // Gson returns null for an empty string, so a payload of "" makes this
                        // check throw a NullPointerException instead of calling the handler.
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onBookCanceledByOther(response, dbSource, notification, context);
                        break;
                    }
                    case "noShowByOperator": {
                        // Several actions build an empty wrapper event by hand and fill only its
                        // info part from the payload, as here with ShiftStatus.
                        ShiftStatus status = new ShiftStatus();
                        status.setInfo(gson.fromJson(data, ShiftStatus.Info.class));
                        NotificationHandler.INSTANCE.onBookNoShow(status, notification, dbSource, context);
                        break;
                    }
                    case "updateWalletBalance": {
                        WalletEvent model = gson.fromJson(data, WalletEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.notifyVoucher(model, notification, context);
                        break;
                    }
                    case "newAssignedJob": {
                        Book booking = gson.fromJson(data, Book.class);
                        // Parsed without the null check the other Gson cases make, so the handler
                        // can receive null for an empty payload.
                        NotificationHandler.INSTANCE.notifyOrderAssigned(booking, dbSource, notification, context, true);
                        break;
                    }
                    case "incomingCall": {
                        VoipCallEvent response = gson.fromJson(data, VoipCallEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyVoipCall(response, dbSource, notification, context);
                        break;
                    }
                    case "driverTopUpForDriverByWallet": {
                        TopUpEvent topUp = new TopUpEvent();
                        topUp.setInfo(gson.fromJson(data, TopUpEvent.Info.class));
                        NotificationHandler.INSTANCE.notifyPassengerTopUp(topUp, notification, context);
                        break;
                    }
                    // Timeout cancellation below goes through the same path; both parse with
                    // Trip.Companion.parse instead of Gson.
                    case "cancelTripByOperator": {
                        TripCanceledEvent temp = new TripCanceledEvent();
                        temp.setTrip(Trip.Companion.parse(data));
                        NotificationHandler.INSTANCE.onTripCanceled(temp, dbSource, notification, context);
                        break;
                    }
                    case "cancel": {
                        CancelEvent cancel = new CancelEvent();
                        cancel.setInfo(gson.fromJson(data, CancelEvent.Info.class));
                        NotificationHandler.INSTANCE.onBookCanceled(cancel, dbSource, notification, context);
                        break;
                    }
                    case "cancelTripByTimeout": {
                        TripCanceledEvent temp = new TripCanceledEvent();
                        temp.setTrip(Trip.Companion.parse(data));
                        NotificationHandler.INSTANCE.onTripCanceled(temp, dbSource, notification, context);
                        break;
                    }
                    case "accept_success": {
                        AcceptBookResponse response = gson.fromJson(data, AcceptBookResponse.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyGroupAccepted(response, notification, context);
                        break;
                    }
                    case "kickOutQueue": {
                        KickOutModel response = gson.fromJson(data, KickOutModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        // kickOutQueue is parsed as a KickOutModel and passed to
                        // notifyWalletUpdate, and force_enter_queue further down goes to
                        // notifyAnnouncement.
                        handler.notifyWalletUpdate(response, notification, dbSource);
                        break;
                    }
                    case "newJob": {
                        Book response = gson.fromJson(data, Book.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        // Unlike most handlers, this one receives no context.
                        handler.onBookReceived(response, dbSource, notification, true);
                        break;
                    }
                    case "notify": {
                        CampaignModel model = gson.fromJson(data, CampaignModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.notifyPushModel(model, notification);
                        break;
                    }
                    case "completedProfile":
                        // The payload is not read for this action; only the repository, notifier
                        // and context are passed.
                        NotificationHandler.INSTANCE.notifyProfileCompleted(dbSource, notification, context);
                        break;
                    case "complete": {
                        CompleteEvent complete = new CompleteEvent();
                        complete.setInfo(gson.fromJson(data, CompleteEvent.Info.class));
                        NotificationHandler.INSTANCE.onBookCompleted(complete, dbSource, notification, context);
                        break;
                    }
                    case "continue": {
                        CancelRejected response = gson.fromJson(data, CancelRejected.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onCancelRejected(response, dbSource, notification, context);
                        break;
                    }
                    case "topupSuccessful": {
                        CreditWalletModel response = gson.fromJson(data, CreditWalletModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyTopUpResult(response, notification, context);
                        break;
                    }
                    case "assignBookingToTrip": {
                        Book response = gson.fromJson(data, Book.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyIntercityAssigned(response, dbSource, notification, context);
                        break;
                    }
                    case "chat": {
                        ChatEvent response = gson.fromJson(data, ChatEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyChatMessage(response, dbSource, notification, context);
                        break;
                    }
                    case "incident": {
                        IncidentEvent incident = new IncidentEvent();
                        incident.setInfo(gson.fromJson(data, IncidentEvent.Info.class));
                        NotificationHandler.INSTANCE.onBookIncident(incident, dbSource, notification, context);
                        break;
                    }
                    case "setBookIn":
                        // The payload is ignored; the notifier resets the booking state stored in
                        // the repository.
                        notification.resetBookState(dbSource);
                        break;
                    case "popup": {
                        KeyValueItem model = gson.fromJson(data, KeyValueItem.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.notifyFeedback(model, notification, context);
                        break;
                    }
                    case "rqJob": {
                        // The context the notifier currently holds decides whether a
                        // DispatchActivity is open.
                        Context current = notification.getContext2();
                        if (current instanceof DispatchActivity) {
                            // While a DispatchActivity is showing, the request passes only if its
                            // dispatch state is 5 or 4; any other state drops it with a log entry
                            // that carries the shown bookId extra.
                            Integer[] states = {5, 4};
                            DispatchActivity activity = (DispatchActivity) current;
                            // another booking is already on screen
                            if (!ArrayUtils.contains(states, activity.getDispatchState())) {
                                JSONObject log = new JSONObject();
                                Intent intent = activity.getIntent();
                                log.put("showingBookId", intent == null ? null : intent.getStringExtra("bookId"));
                                log.put("message", "book reject because other book showing");
                                log.put("data", UiHelperKt.parseJsonOrNull(data));
                                Logger.log("NotificationService", "rqJob1", log);
                                // This break leaves the switch, not the method, so the general
                                // payload log below still runs.
                                break;
                            }
                        }

                        Book response = gson.fromJson(data, Book.class);
                        String bookId = response.getBookId();
                        // A payload with no bookId throws here and leaves through the catch.
                        Intrinsics.checkNotNull(bookId);
                        Book stored = dbSource.getBook(bookId);
                        // A request is dropped if the booking is already stored with a status
                        // other than 1; a booking not yet stored, or stored with status 1, goes on
                        // to notifyBook. For example, a stored status of 3 is logged with that
                        // status and skipped.
                        if (stored != null && stored.getStatus() != 1) {
                            JSONObject log = new JSONObject();
                            log.put("message", "book reject because book already accept");
                            log.put("bookStatus", stored.getStatus());
                            log.put("data", UiHelperKt.parseJsonOrNull(data));
                            Logger.log("NotificationService", "rqJob1", log);
                            break;
                        }

                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyBook(response, dbSource, notification, true);
                        break;
                    }
                    case "flightNotification": {
                        FlightEvent response = gson.fromJson(data, FlightEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyFlightEvent(response, dbSource, notification, context);
                        break;
                    }
                    case "activated":
                        NotificationHandler.INSTANCE.notifyAccountActivated(dbSource, notification, context);
                        break;
                    case "enter_queue": {
                        QueueJoinModel response = gson.fromJson(data, QueueJoinModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyAlert(response, notification);
                        break;
                    }
                    case "newAssignedTrip": {
                        TripEvent response = gson.fromJson(data, TripEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyTripAssigned(response, dbSource, notification, context);
                        break;
                    }
                    case "stripeConnectStatus": {
                        StripeConnectEvent response = gson.fromJson(data, StripeConnectEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyStripeConnect(response, notification, dbSource, context);
                        break;
                    }
                    case "incompleteProfile": {
                        NotificationModel response = gson.fromJson(data, NotificationModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyProfileIncomplete(response, dbSource, notification, context);
                        break;
                    }
                    case "newInboxDrv": {
                        Notification2 response = gson.fromJson(data, Notification2.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyInbox(response, dbSource, notification, context);
                        break;
                    }
                    case "newAssignedGroup": {
                        GroupUpdate.Info group = gson.fromJson(data, GroupUpdate.Info.class);
                        // The action string is passed along so the handler knows which push
                        // produced the group update.
                        NotificationHandler.INSTANCE.notifyGroupUpdate(group, dbSource, notification, context, action);
                        break;
                    }
                    case "force_enter_queue": {
                        JoinQueueResult response = gson.fromJson(data, JoinQueueResult.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyAnnouncement(response, notification, dbSource);
                        break;
                    }
                    case "assignedJobToAnother": {
                        ReassignEvent reassign = new ReassignEvent();
                        reassign.setInfo(gson.fromJson(data, ReassignEvent.Info.class));
                        NotificationHandler.INSTANCE.notifyBookAssignedOther(reassign, dbSource, notification, context);
                        break;
                    }
                    case "assignedJob": {
                        // Parsed with Book's own parser rather than Gson, and passed on without a
                        // null check.
                        Book tempBook = Book.Companion.parseBook(data);
                        NotificationHandler.INSTANCE.notifyReservationAssigned(tempBook, dbSource, notification, context);
                        break;
                    }
                    case "assignedTripToAnother": {
                        TripEvent response = gson.fromJson(data, TripEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.notifyTripReassigned(response, dbSource, notification, context);
                        break;
                    }
                    case "editBooking": {
                        EditEvent edit = new EditEvent();
                        edit.setInfo(gson.fromJson(data, EditEvent.Info.class));
                        NotificationHandler.INSTANCE.onBookEdited(edit, dbSource, notification, context);
                        break;
                    }
                    default:
                        break;
                }

                // Every path that reaches here, including unknown actions and dropped job
                // requests, logs the payload once under the action name; a JSON object payload is
                // tagged with "fcm": true, and anything else is logged as parsed.
                Object parsed = UiHelperKt.parseJsonOrNull(data);
                if (parsed instanceof JSONObject) {
                    ((JSONObject) parsed).put("fcm", true);
                } else if (parsed instanceof JSONArray) {
                    ((JSONArray) parsed).put("\"fcm\" : true");
                }

                Logger.log("NotificationService", action, parsed);
            } catch (Throwable thrown) {
                // Rethrows the original Throwable as is, neither wrapped nor declared, so callers
                // see the same exception type the parse or handler threw.
                throw rethrow(thrown);
            }
        }

        /**
         * The unchecked cast to T makes the compiler accept throwing any Throwable here; the
         * declared RuntimeException return only lets the caller write throw, and the method never
         * returns normally.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
