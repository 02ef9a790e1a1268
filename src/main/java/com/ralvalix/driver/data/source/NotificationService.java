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
import unnamed.BookAcceptedEvent;
import unnamed.BookNotifier;
import unnamed.Booking;
import unnamed.CampaignModel;
import unnamed.CancelEvent;
import unnamed.ChatMessage;
import unnamed.CompleteEvent;
import unnamed.ContinueEvent;
import unnamed.CreditWalletModel;
import unnamed.CustomContextWrapper;
import unnamed.DataSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.EditBookingEvent;
import unnamed.FlightEvent;
import unnamed.ForceJoinResponse;
import unnamed.GroupAssignment;
import unnamed.IncidentEvent;
import unnamed.IncomingCallEvent;
import kotlin.jvm.internal.Intrinsics;
import unnamed.KeyValueItem;
import unnamed.KickOutModel;
import unnamed.LocalDataRepository;
import unnamed.Logger;
import unnamed.Notification;
import unnamed.NotificationHandler;
import unnamed.NotificationModel;
import unnamed.PaymentData;
import unnamed.QueueJoinModel;
import unnamed.ReassignEvent;
import unnamed.ShiftStatus;
import unnamed.StripeConnectEvent;
import unnamed.Trip;
import unnamed.TripAssignment;
import unnamed.TripCancelEvent;
import unnamed.UiHelperKt;
import unnamed.WalletEvent;
import unnamed.WalletTopUpEvent;

public final class NotificationService extends FirebaseMessagingService {
    public static final Dispatcher dispatcher = new Dispatcher(null);

    // region Properties
    @Inject
    public LocalDataRepository dbSource;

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
        super.onMessageReceived(remoteMessage);
        AndroidInjection.inject(this);
        if (this.getDbSource().isSplitEnabled()) {
            Map<String, String> data = remoteMessage.getData();
            Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
            Logger.INSTANCE.logIfEnabled("NotificationService", String.valueOf(data));
            dispatcher.dispatch(this, this.getDbSource(), this.getGson(), this.getNotification(), data.get("data"), data.get("action"));
        }

    }

    @Override
    public void onNewToken( String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        AndroidInjection.inject(this);
        if (this.getDbSource().isSplitEnabled()) {
            PaymentData userInfo = this.getDbSource().getUserInfo();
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

        public final void dispatch( Context context,  DataSource dbSource,  Gson gson,  BookNotifier notification,  String data,  String action) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(dbSource, "dbSource");
                Intrinsics.checkNotNullParameter(gson, "gson");
                Intrinsics.checkNotNullParameter(notification, "notification");
                if (data == null || action == null) {
                    return;
                }

                switch (action) {
                    case "accepted": {
                        BookAcceptedEvent response = gson.fromJson(data, BookAcceptedEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onAccepted(response, dbSource, notification, context);
                        break;
                    }
                    case "noShowByOperator": {
                        ShiftStatus status = new ShiftStatus();
                        status.setInfo(gson.fromJson(data, ShiftStatus.BookingInfo.class));
                        NotificationHandler.INSTANCE.onNoShowByOperator(status, notification, dbSource, context);
                        break;
                    }
                    case "updateWalletBalance": {
                        WalletEvent model = gson.fromJson(data, WalletEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.onUpdateWalletBalance(model, notification, context);
                        break;
                    }
                    case "newAssignedJob": {
                        Booking booking = gson.fromJson(data, Booking.class);
                        NotificationHandler.INSTANCE.onNewAssignedJob(booking, dbSource, notification, context, true);
                        break;
                    }
                    case "incomingCall": {
                        IncomingCallEvent response = gson.fromJson(data, IncomingCallEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onIncomingCall(response, dbSource, notification, context);
                        break;
                    }
                    case "driverTopUpForDriverByWallet": {
                        WalletTopUpEvent topUp = new WalletTopUpEvent();
                        topUp.setInfo(gson.fromJson(data, WalletTopUpEvent.Info.class));
                        NotificationHandler.INSTANCE.onDriverTopUpByWallet(topUp, notification, context);
                        break;
                    }
                    case "cancelTripByOperator": {
                        TripCancelEvent temp = new TripCancelEvent();
                        temp.setTrip(Trip.Companion.parse(data));
                        NotificationHandler.INSTANCE.onCancelTrip(temp, dbSource, notification, context);
                        break;
                    }
                    case "cancel": {
                        CancelEvent cancel = new CancelEvent();
                        cancel.setInfo(gson.fromJson(data, CancelEvent.Info.class));
                        NotificationHandler.INSTANCE.onCancel(cancel, dbSource, notification, context);
                        break;
                    }
                    case "cancelTripByTimeout": {
                        TripCancelEvent temp = new TripCancelEvent();
                        temp.setTrip(Trip.Companion.parse(data));
                        NotificationHandler.INSTANCE.onCancelTrip(temp, dbSource, notification, context);
                        break;
                    }
                    case "accept_success": {
                        AcceptBookResponse response = gson.fromJson(data, AcceptBookResponse.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onAcceptSuccess(response, notification, context);
                        break;
                    }
                    case "kickOutQueue": {
                        KickOutModel response = gson.fromJson(data, KickOutModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onKickOutQueue(response, notification, dbSource);
                        break;
                    }
                    case "newJob": {
                        Booking response = gson.fromJson(data, Booking.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onNewJob(response, dbSource, notification, true);
                        break;
                    }
                    case "notify": {
                        CampaignModel model = gson.fromJson(data, CampaignModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.onNotify(model, notification);
                        break;
                    }
                    case "completedProfile":
                        NotificationHandler.INSTANCE.onCompletedProfile(dbSource, notification, context);
                        break;
                    case "complete": {
                        CompleteEvent complete = new CompleteEvent();
                        complete.setInfo(gson.fromJson(data, CompleteEvent.Info.class));
                        NotificationHandler.INSTANCE.onComplete(complete, dbSource, notification, context);
                        break;
                    }
                    case "continue": {
                        ContinueEvent response = gson.fromJson(data, ContinueEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onContinue(response, dbSource, notification, context);
                        break;
                    }
                    case "topupSuccessful": {
                        CreditWalletModel response = gson.fromJson(data, CreditWalletModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onTopupSuccessful(response, notification, context);
                        break;
                    }
                    case "assignBookingToTrip": {
                        Booking response = gson.fromJson(data, Booking.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onAssignBookingToTrip(response, dbSource, notification, context);
                        break;
                    }
                    case "chat": {
                        ChatMessage response = gson.fromJson(data, ChatMessage.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onChat(response, dbSource, notification, context);
                        break;
                    }
                    case "incident": {
                        IncidentEvent incident = new IncidentEvent();
                        incident.setInfo(gson.fromJson(data, IncidentEvent.Info.class));
                        NotificationHandler.INSTANCE.onIncident(incident, dbSource, notification, context);
                        break;
                    }
                    case "setBookIn":
                        notification.setBookIn(dbSource);
                        break;
                    case "popup": {
                        KeyValueItem model = gson.fromJson(data, KeyValueItem.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        handler.onPopup(model, notification, context);
                        break;
                    }
                    case "rqJob": {
                        Context current = notification.getCurrentContext();
                        if (current instanceof DispatchActivity) {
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
                                break;
                            }
                        }

                        Booking response = gson.fromJson(data, Booking.class);
                        String bookId = response.getBookId();
                        Intrinsics.checkNotNull(bookId);
                        Booking stored = dbSource.findBook(bookId);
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
                        handler.onRequestJob(response, dbSource, notification, true);
                        break;
                    }
                    case "flightNotification": {
                        FlightEvent response = gson.fromJson(data, FlightEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onFlightNotification(response, dbSource, notification, context);
                        break;
                    }
                    case "activated":
                        NotificationHandler.INSTANCE.onActivated(dbSource, notification, context);
                        break;
                    case "enter_queue": {
                        QueueJoinModel response = gson.fromJson(data, QueueJoinModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onEnterQueue(response, notification);
                        break;
                    }
                    case "newAssignedTrip": {
                        TripAssignment response = gson.fromJson(data, TripAssignment.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onNewAssignedTrip(response, dbSource, notification, context);
                        break;
                    }
                    case "stripeConnectStatus": {
                        StripeConnectEvent response = gson.fromJson(data, StripeConnectEvent.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onStripeConnectStatus(response, notification, dbSource, context);
                        break;
                    }
                    case "incompleteProfile": {
                        NotificationModel response = gson.fromJson(data, NotificationModel.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onIncompleteProfile(response, dbSource, notification, context);
                        break;
                    }
                    case "newInboxDrv": {
                        Notification response = gson.fromJson(data, Notification.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onNewInbox(response, dbSource, notification, context);
                        break;
                    }
                    case "newAssignedGroup": {
                        GroupAssignment.Data group = gson.fromJson(data, GroupAssignment.Data.class);
                        NotificationHandler.INSTANCE.onNewAssignedGroup(group, dbSource, notification, context, action);
                        break;
                    }
                    case "force_enter_queue": {
                        ForceJoinResponse response = gson.fromJson(data, ForceJoinResponse.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onForceEnterQueue(response, notification, dbSource);
                        break;
                    }
                    case "assignedJobToAnother": {
                        ReassignEvent reassign = new ReassignEvent();
                        reassign.setInfo(gson.fromJson(data, ReassignEvent.Info.class));
                        NotificationHandler.INSTANCE.onAssignedJobToAnother(reassign, dbSource, notification, context);
                        break;
                    }
                    case "assignedJob": {
                        Booking tempBook = Booking.Companion.parse(data);
                        NotificationHandler.INSTANCE.onAssignedJob(tempBook, dbSource, notification, context);
                        break;
                    }
                    case "assignedTripToAnother": {
                        TripAssignment response = gson.fromJson(data, TripAssignment.class);
                        NotificationHandler handler = NotificationHandler.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(response, "response");
                        handler.onAssignedTripToAnother(response, dbSource, notification, context);
                        break;
                    }
                    case "editBooking": {
                        EditBookingEvent edit = new EditBookingEvent();
                        edit.setInfo(gson.fromJson(data, EditBookingEvent.Info.class));
                        NotificationHandler.INSTANCE.onEditBooking(edit, dbSource, notification, context);
                        break;
                    }
                    default:
                        break;
                }

                Object parsed = UiHelperKt.parseJsonOrNull(data);
                if (parsed instanceof JSONObject) {
                    ((JSONObject) parsed).put("fcm", true);
                } else if (parsed instanceof JSONArray) {
                    ((JSONArray) parsed).put("\"fcm\" : true");
                }

                Logger.log("NotificationService", action, parsed);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
