/*
 * Builds one row of a delivery order screen. The constructor inflates a layout into itself, picks
 * a route icon from the stop's position, may add a COD tag, then calls bindModel to fill text and
 * wire click actions. bindModel reads the party's name, location details, address, phone and menu
 * data, and shows or fills the matching child views found through the stored view. Three callbacks
 * are kept in fields; click handlers reach them through static accessors, and callPhone filters
 * out empty or "no phone" numbers first. The fields must be set before bindModel runs, because its
 * handlers and address text read them.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivitra.lib.ui.ImageView;
import com.ydrive.driver.R;

import java.util.LinkedHashMap;

/**
 * Built only from code: the constructors take order data and callbacks instead of the attribute
 * set a layout inflater would pass.
 */
@SuppressLint("ViewConstructor")
public final class DeliveryPointView extends ConstraintLayout {
   /**
    * Receives a phone number from callPhone once it passes the empty and "no phone" checks.
    */
   public final Function1<String, Unit> listenerCall;
   /**
    * Taken from the constructor's totalOrder argument and used only as the length passed to
    * shortAddress when the address text is set.
    */
   public final int shortAddressLength;
   /**
    * Run when the package info text is clicked; the no-op default applies when mask bit 0x100 is
    * set.
    */
   public final Function0<Unit> listener;
   /**
    * Run when the chat icon is clicked; bindModel wires that only for a delivery at position 2
    * with chat and actions enabled.
    */
   public final Function0<Unit> listenerChat;
   /**
    * Root that the constructor and bindModel search for child views; replacing it through setView
    * redirects later lookups, and null makes them skip.
    */
   public View view;

   // Fills in the defaults for every argument whose bit is set in defaultsMask.
   public DeliveryPointView(Context context, DeliveryOrder.DeliveryParty data, int position, int totalOrder, int total, boolean enableAction, boolean isDelivery, boolean showChat, Function0 listener, Function0 listenerChat, Function1 listenerCall, int defaultsMask, DefaultConstructorMarker marker) {
      // Bits 0x20, 0x40 and 0x80 force enableAction, isDelivery and showChat to false, and 0x100,
      // 0x200 and 0x400 swap in the shared no-op listeners; no other bit is read, so the first
      // five arguments pass through as given. For example, mask 0x600 keeps the caller's listener
      // but uses no-op chat and call callbacks.
      this((Context)context, (DeliveryOrder.DeliveryParty)data, position, totalOrder, total, (defaultsMask & 0x20) != 0 ? false : enableAction, (defaultsMask & 0x40) != 0 ? false : isDelivery, (defaultsMask & 0x80) != 0 ? false : showChat, (defaultsMask & 0x100) != 0 ? (Function0)DefaultListener.INSTANCE : listener, (Function0)((Function0)((defaultsMask & 0x200) != 0 ? (Function0)DefaultChatListener.INSTANCE : listenerChat)), (Function1)((Function1)((defaultsMask & 0x400) != 0 ? (Function1)DefaultCallListener.INSTANCE : listenerCall)));
   }

   /**
    * These static accessors let the local click-handler classes in bindModel reach the callbacks
    * of the enclosing view.
    */
   public static final Function0 getListener(DeliveryPointView pointView) {
      return pointView.listener;
   }

   public static final Function0 getListenerChat(DeliveryPointView pointView) {
      return pointView.listenerChat;
   }

   /**
    * Routes a call request from the call icon's handler through the phone filtering in callPhone.
    */
   public static final void requestCall(DeliveryPointView pointView, String phoneNumber) {
      pointView.callPhone(phoneNumber);
   }

   /**
    * Fills child views from model and wires clicks; a null model leaves everything untouched. Each
    * step looks up its child again through getView, so a missing root or child just skips that
    * step. Visibility changes go one way only (the name can only be hidden, the others only
    * shown), so a later call with different data does not undo an earlier one.
    */
   public final void bindModel(DeliveryOrder.DeliveryParty model, int total, boolean enableAction, int position, boolean showChat, boolean isDelivery) {
      if (model != null) {
         View root = getView();
         TextView addressView = null;
         TextView nameView;
         if (root == null) {
            nameView = null;
         } else {
            nameView = (TextView)root.findViewById(ViewIds.tvName);
         }

         if (nameView != null) {
            // The name is written before the emptiness check, so a null or empty name is set and
            // then its view is hidden.
            nameView.setText(model.getName());
         }

         CharSequence name = model.getName();
         if (name == null || name.length() == 0) {
            View container = getView();
            if (container != null) {
               TextView emptyNameView = (TextView)container.findViewById(ViewIds.tvName);
               if (emptyNameView != null) {
                  UtilsKt.hideView(emptyNameView);
               }
            }
         }

         BookingLocation address = model.getAddress();
         CharSequence locationDetails;
         if (address == null) {
            locationDetails = null;
         } else {
            locationDetails = address.getLocationDetails();
         }

         // Location details are shown and filled only when non-empty; otherwise that view is left
         // unchanged.
         if (locationDetails != null && locationDetails.length() != 0) {
            View container = getView();
            if (container != null) {
               TextView detailsView = (TextView)container.findViewById(ViewIds.tvLocationDetails);
               if (detailsView != null) {
                  UtilsKt.showView(detailsView);
               }
            }

            View detailsContainer = getView();
            TextView detailsTextView;
            if (detailsContainer == null) {
               detailsTextView = null;
            } else {
               detailsTextView = (TextView)detailsContainer.findViewById(ViewIds.tvLocationDetails);
            }

            if (detailsTextView != null) {
               BookingLocation currentAddress = model.getAddress();
               detailsTextView.setText(currentAddress == null ? null : currentAddress.getLocationDetails());
            }
         }

         // With enableAction false, neither the chat nor the call icon is shown or given a
         // handler.
         if (enableAction) {
            // Chat needs showChat, isDelivery and position 2 together; for example, a delivery at
            // position 1 gets no chat icon even with showChat true.
            if (showChat && isDelivery && position == 2) {
               View container = getView();
               if (container != null) {
                  ImageView chatView = (ImageView)container.findViewById(ViewIds.imvChat);
                  if (chatView != null) {
                     UtilsKt.showView(chatView);
                     final class ChatClickListener extends Lambda implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                           invoke((View)o);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(View it) {
                           Intrinsics.checkNotNullParameter(it, "it");
                           // Runs the enclosing view's chat callback at click time.
                           DeliveryPointView.getListenerChat(DeliveryPointView.this).invoke();
                        }

                        public ChatClickListener() {
                           super(1);
                        }
                     }

                     UtilsKt.setUserClickLogger(chatView, new ChatClickListener());
                  }
               }
            }

            CharSequence phone = model.getPhone();
            // A null or empty phone leaves the call icon untouched; any other value shows it, even
            // "no phone", which callPhone then ignores on click.
            if (phone != null && phone.length() != 0) {
               View container = getView();
               if (container != null) {
                  ImageView callView = (ImageView)container.findViewById(ViewIds.imvCall);
                  if (callView != null) {
                     UtilsKt.showView(callView);
                     final class CallClickListener extends Lambda implements Function1 {
                        public final DeliveryOrder.DeliveryParty $model;

                        @Override
                        public Object invoke(Object o) {
                           invoke((View)o);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(View it) {
                           Intrinsics.checkNotNullParameter(it, "it");
                           // The phone is read from the captured model when clicked, not when
                           // bound.
                           DeliveryPointView.requestCall(DeliveryPointView.this, this.$model.getPhone());
                        }

                        public CallClickListener(DeliveryOrder.DeliveryParty model) {
                           super(1);
                           this.$model = model;
                        }
                     }

                     UtilsKt.setUserClickLogger(callView, new CallClickListener(model));
                  }
               }
            }
         }

         // The address text is the short form limited by shortAddressLength; checkNotNull guards
         // the second read of getAddress.
         if (model.getAddress() != null) {
            View container = getView();
            if (container != null) {
               addressView = (TextView)container.findViewById(ViewIds.tvAddress);
            }

            if (addressView != null) {
               BookingLocation currentAddress = model.getAddress();
               Intrinsics.checkNotNull(currentAddress);
               addressView.setText(currentAddress.shortAddress(this.shortAddressLength));
            }
         }

         // Package info appears only with menu data and more than one stop, e.g. total 2; with
         // total 1 it is left unchanged.
         if (model.getMenuData() != null && total > 1) {
            View container = getView();
            if (container != null) {
               TextView packageInfoView = (TextView)container.findViewById(ViewIds.tvPackageInfo);
               if (packageInfoView != null) {
                  UtilsKt.showView(packageInfoView);
               }
            }

            View packageContainer = getView();
            if (packageContainer != null) {
               TextView packageInfoView = (TextView)packageContainer.findViewById(ViewIds.tvPackageInfo);
               if (packageInfoView != null) {
                  final class PackageInfoClickListener extends Lambda implements Function1 {
                     @Override
                     public Object invoke(Object o) {
                        invoke((View)o);
                        return Unit.INSTANCE;
                     }

                     public final void invoke(View it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        // A click runs the enclosing view's general listener.
                        DeliveryPointView.getListener(DeliveryPointView.this).invoke();
                     }

                     public PackageInfoClickListener() {
                        super(1);
                     }
                  }

                  UtilsKt.setUserClickLogger(packageInfoView, new PackageInfoClickListener());
               }
            }
         }
      }

   }

   /**
    * Null or empty numbers and the text "no phone" in any letter case are dropped; anything else
    * reaches listenerCall, e.g. "NO PHONE " with a trailing space, since the comparison does not
    * trim.
    */
   public final void callPhone(String phoneNumber) {
      CharSequence number = (CharSequence)phoneNumber;
      if (number != null && number.length() != 0) {
         if (StringsKt.equals("no phone", phoneNumber, true)) {
            return;
         }

         this.listenerCall.invoke(phoneNumber);
      }

   }

   public final Function1<String, Unit> getListenerCall() {
      return this.listenerCall;
   }

   public final View getView() {
      return this.view;
   }

   public final void setView(View view) {
      this.view = view;
   }

   /**
    * Stores the callbacks and shortAddressLength before inflating and binding, because bindModel's
    * handlers and address text read them. A null context or any null callback throws at the checks
    * below.
    */
   public DeliveryPointView(Context context, DeliveryOrder.DeliveryParty data, int position, int totalOrder, int total, boolean enableAction, boolean isDelivery, boolean showChat, Function0<Unit> listener, Function0<Unit> listenerChat, Function1<? super String, Unit> listenerCall) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(listener, "listener");
      Intrinsics.checkNotNullParameter(listenerChat, "listenerChat");
      Intrinsics.checkNotNullParameter(listenerCall, "listenerCall");
      this.listenerCall = (Function1<String, Unit>)listenerCall;
      this.shortAddressLength = totalOrder;
      this.listener = listener;
      this.listenerChat = listenerChat;
      // The cast needs an Activity context and throws otherwise; with attachToRoot true, inflate
      // adds the layout as children and returns this view itself, so view holds this same object.
      View inflatedView = ((Activity)context).getLayoutInflater().inflate(R.layout.delivery_personal_info_item, this, true);
      this.view = inflatedView;
      // Position picks the route icon: 0 always gets the pick icon, 1 gets pick for a delivery and
      // cart otherwise, and any other value gets a destination icon.
      switch(position) {
      case 0:
         if (inflatedView != null) {
            AppCompatImageView pickIcon = (AppCompatImageView)inflatedView.findViewById(ViewIds.imvPick);
            if (pickIcon != null) {
               pickIcon.setImageResource(R.drawable.ic_pick);
            }
         }
         break;
      case 1:
         if (isDelivery) {
            if (inflatedView != null) {
               AppCompatImageView pickIcon = (AppCompatImageView)inflatedView.findViewById(ViewIds.imvPick);
               if (pickIcon != null) {
                  pickIcon.setImageResource(R.drawable.ic_pick);
               }
            }
         } else if (inflatedView != null) {
            AppCompatImageView cartIcon = (AppCompatImageView)inflatedView.findViewById(ViewIds.imvPick);
            if (cartIcon != null) {
               cartIcon.setImageResource(R.drawable.ic_cart);
            }
         }
         break;
      default:
         // A single stop gets the plain destination icon; with more stops the marker bitmap is
         // loaded with position - 1, e.g. 2 for position 3.
         if (total == 1) {
            if (inflatedView != null) {
               AppCompatImageView destinationIcon = (AppCompatImageView)inflatedView.findViewById(ViewIds.imvPick);
               if (destinationIcon != null) {
                  destinationIcon.setImageResource(R.drawable.ic_des);
               }
            }
         } else if (inflatedView != null) {
            AppCompatImageView destinationIcon = (AppCompatImageView)inflatedView.findViewById(ViewIds.imvPick);
            if (destinationIcon != null) {
               destinationIcon.setImageBitmap(UtilsKt.loadMarkerBitmap(context, R.drawable.ic_des_none, Integer.valueOf(position - 1)));
            }
         }

         Boolean isCod;
         if (data != null) {
            isCod = data.isCOD();
         } else {
            isCod = null;
         }

         // The COD tag is only checked in this branch, so stops at positions 0 and 1 never show
         // it; it also needs isCOD true (null counts as false) and more than one stop.
         if (Intrinsics.areEqual(isCod, Boolean.TRUE) && total > 1) {
            View root = this.view;
            if (root != null) {
               TextView deliveryModeView = (TextView)root.findViewById(ViewIds.tvDeliveryMode);
               if (deliveryModeView != null) {
                  UtilsKt.showView(deliveryModeView);
                  deliveryModeView.setText(context.getString(R.string.cod));
                  deliveryModeView.setBackground(UtilsKt.getDrawableRes(context, R.drawable.bg_tag_cod));
               }
            }
         }
      }

      // Binding runs last, after the icon and COD setup, with the same data, total and flags.
      this.bindModel(data, total, enableAction, position, showChat, isDelivery);
      new LinkedHashMap<>();
   }
}
