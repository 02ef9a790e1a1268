/*
 * Shows wallet transactions in a RecyclerView, one inflated row per item. bind() maps each item's
 * type to a status label, a reason line and a sign for the amount, then formats the amount in the
 * item's currency and colors it by sign. Rows with a booking id get a copy icon and a
 * CopyClickListener that hands that id to the constructor's onClick function. Tip rows with a fee
 * get a detail icon and a TipClickListener that opens showTipDialog. Because holders are reused,
 * bind first clears the icons and listeners it may set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ItemViewHolder> {

    /**
     * The list reference is kept as given; getItemCount and onBindViewHolder read it directly on
     * each call.
     */
    public final List<TransactionHistoryResponse.TransactionItem> items;
    /**
     * Passed to DateUtils.formatDate for every row's date.
     */
    public final boolean showTime;
    /**
     * Receives the booking id when a row's reason line is tapped.
     */
    public final Function1<String, Unit> onClick;

    public TransactionHistoryAdapter(List<TransactionHistoryResponse.TransactionItem> list, boolean showTime, Function1<? super String, Unit> onClick) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        items = list;
        this.showTime = showTime;
        // The cast drops the wildcard so the field can be invoked with a String.
        this.onClick = (Function1<String, Unit>) onClick;
    }

    /**
     * Used by CopyClickListener to reach the callback.
     */
    public static final Function1 getOnClick(TransactionHistoryAdapter adapter) {
        return adapter.onClick;
    }

    public static final boolean getShowTime(TransactionHistoryAdapter adapter) {
        return adapter.showTime;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Every bind rewrites the status, reason and amount views, so a recycled holder does not
        // keep an earlier item's text there.
        holder.bind(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "from(parent.context).inf\u2026      false\n            )");
        return new ItemViewHolder(v);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @SuppressLint("SetTextI18n")
        public final void bind(TransactionHistoryResponse.TransactionItem data) {
            Intrinsics.checkNotNullParameter(data, "data");

            final View itemView = this.itemView;
            String dateCreate = data.getDate();
            // When the date is null the date view is not written.
            if (dateCreate != null) {
                ((TextView) itemView.findViewById(ViewIds.tvDate)).setText(DateUtils.INSTANCE.formatDate(dateCreate, showTime));
            }

            // A holder is used because the booking id is picked inside the switch and must be read
            // later by CopyClickListener. It starts empty so rows without an id get no copy
            // action.
            final ElementHolder<String> copy = new ElementHolder<>();
            String status = "";
            copy.element = "";
            // Raw amount; the switch flips its sign for outgoing types before it is formatted and
            // colored.
            double amount = data.getAmount();

            TextView tvStatus = ((TextView) itemView.findViewById(ViewIds.tvStatus));
            Intrinsics.checkNotNullExpressionValue(tvStatus, "tvStatus");
            // Reset the status icon and click handler first, since a recycled row may still carry
            // the tip detail icon and listener from an earlier tip item.
            UiHelperKt.setCompoundDrawables(tvStatus, 0, 0, 0, 0);
            TextView tvStatus2 = ((TextView) itemView.findViewById(ViewIds.tvStatus));
            Intrinsics.checkNotNullExpressionValue(tvStatus2, "tvStatus");
            UtilsKt.setUserClickLogger(tvStatus2, null);
            String reason = "";
            String type = data.getType();
            // A null or unmatched type leaves status, reason and copy empty, so the row shows only
            // date and amount with no actions.
            if (type != null) {
                switch (type) {
                    case "creditWallet":
                        // Outgoing transfer: an amount of 50.0 becomes -50.0, which then formats
                        // as negative and takes the non-green color.
                        amount = amount * (double)-1.0F;
                        status = itemView.getContext().getString(R.string.transfer_to_credit_wallet);
                        break;
                    case "payout":
                        amount = amount * (double)-1.0F;
                        // Formatting with "%s" turns a null reason into the text "null".
                        reason = String.format("%s", Arrays.copyOf(new Object[]{data.getReason()}, 1));
                        Intrinsics.checkNotNullExpressionValue(reason, "format(format, *args)");
                        status = itemView.getContext().getString(R.string.type_payout);
                        break;
                    case "bankAccount":
                        amount = amount * (double)-1.0F;
                        // The account gets an asterisk prefix, so 1234 shows as *1234.
                        reason = String.format("*%s", Arrays.copyOf(new Object[]{data.getReceiverAccount()}, 1));
                        Intrinsics.checkNotNullExpressionValue(reason, "format(format, *args)");
                        status = itemView.getContext().getString(R.string.transfer_to_bank_account);
                        break;
                    case "tipAfterCompleted":
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        status = itemView.getContext().getString(R.string.tip_after_ride);
                        // The booking id becomes copyable, as it does for promo and the earning
                        // types below.
                        copy.element = data.getBookId();
                        // The detail icon and dialog listener are added only when a fee was
                        // charged; a fee of 0 keeps the reset state from above.
                        if (data.getTipTransactionFee() > (double)0.0F) {
                            tvStatus = (TextView)itemView.findViewById(ViewIds.tvStatus);
                            Intrinsics.checkNotNullExpressionValue(tvStatus, "tvStatus");
                            UiHelperKt.setCompoundDrawables(tvStatus, 0, 0, R.drawable.ic_menu_detail, 0);
                            tvStatus2 = (TextView)itemView.findViewById(ViewIds.tvStatus);
                            Intrinsics.checkNotNullExpressionValue(tvStatus2, "tvStatus");
                            ViewExtensionsKt.setUserClickLogger(tvStatus2, new TipClickListener(this, itemView, data));
                        }
                        break;
                    case "promo":
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        status = itemView.getContext().getString(R.string.booking_promotion);
                        copy.element = data.getBookId();
                        break;
                    case "updatedBalance":
                        // Balance updates keep the sign they arrive with.
                        reason = String.format("%s", Arrays.copyOf(new Object[]{data.getReason()}, 1));
                        Intrinsics.checkNotNullExpressionValue(reason, "format(format, *args)");
                        status = itemView.getContext().getString(R.string.type_update_balance);
                        break;
                    case "partialEarning":
                        status = itemView.getContext().getString(R.string.partial_earning);
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        copy.element = data.getBookId();
                        break;
                    case "referralEarning":
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        status = itemView.getContext().getString(R.string.referral_earning);
                        copy.element = data.getBookId();
                        break;
                    case "netEarning":
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        status = itemView.getContext().getString(R.string.net_earning);
                        copy.element = data.getBookId();
                        break;
                    case "itemValue":
                        reason = itemView.getContext().getString(R.string.booking_id_x, data.getBookId());
                        status = itemView.getContext().getString(R.string.item_value);
                        copy.element = data.getBookId();
                        break;
                    default:
                        break;
                }
            }

            TextView tvStatus3 = ((TextView)itemView.findViewById(ViewIds.tvStatus));
            // Set even when empty, so a recycled row loses an earlier item's label.
            tvStatus3.setText(status);
            TextView tvReason = ((TextView)itemView.findViewById(ViewIds.tvReason));
            tvReason.setText(reason);

            // a booking id can be copied by tapping the reason line
            CharSequence element = copy.element;
            // getBookId may give null or an empty string, so both are checked before offering the
            // copy action.
            if (element != null && element.length() != 0) {
                TextView tvReason2 = (TextView) itemView.findViewById(ViewIds.tvReason);
                Intrinsics.checkNotNullExpressionValue(tvReason2, "tvReason");
                UiHelperKt.setCompoundDrawables(tvReason2, 0, 0, R.drawable.ic_copy, 0);
                TextView tvReason3 = (TextView) itemView.findViewById(ViewIds.tvReason);
                Intrinsics.checkNotNullExpressionValue(tvReason3, "tvReason");
                // The listener keeps the holder itself and reads its value when tapped.
                ViewExtensionsKt.setUserClickLogger(tvReason3, new CopyClickListener(TransactionHistoryAdapter.this, copy));
            } else {
                // Clears any copy listener and icon left on this recycled row by an earlier bind.
                TextView tvReason2 = (TextView) itemView.findViewById(ViewIds.tvReason);
                Intrinsics.checkNotNullExpressionValue(tvReason2, "tvReason");
                UtilsKt.setUserClickLogger(tvReason2, null);
                TextView tvReason3 = (TextView) itemView.findViewById(ViewIds.tvReason);
                Intrinsics.checkNotNullExpressionValue(tvReason3, "tvReason");
                UiHelperKt.setCompoundDrawables(tvReason3, 0, 0, 0, 0);
            }

            android.widget.TextView tvAmount = (TextView) itemView.findViewById(ViewIds.tvAmount);
            // Uses the amount after the sign flip above.
            tvAmount.setText(CurrencyFormatter.INSTANCE.formatCurrency(data.getCurrencyISO(), amount));
            int textColor;
            // Zero counts as non-negative and gets the green_book color; only negative amounts get
            // the fixed parsed color.
            if (amount >= 0.0) {
                Context context = tvAmount.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                textColor = UtilsKt.getColorRes(context, R.color.green_book);
            } else {
                textColor = Color.parseColor("#F9645B");
            }
            tvAmount.setTextColor(textColor);
        }

        /**
         * Shows the tip breakdown only when the context is a FragmentActivity and a builder can be
         * made; otherwise it returns without showing anything.
         */
        public final void showTipDialog(Context context, TransactionHistoryResponse.TransactionItem data) {
            androidx.fragment.app.FragmentActivity activity = null;
            if (context instanceof androidx.fragment.app.FragmentActivity) {
                activity = (androidx.fragment.app.FragmentActivity) context;
            }
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
            if (activity != null) {
                dialogBuilder = ViewExtensionsKt.createDialogBuilder(activity);
            }
            if (dialogBuilder == null) {
                return;
            }
            // Inflated with no parent because the view is handed to the dialog with setView below.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_history, null, false);
            ((android.widget.TextView) view.findViewById(ViewIds.tvTransferredValue))
                    .setText(CurrencyFormatter.INSTANCE.formatCurrency(data.getCurrencyISO(), data.getAmount()));
            ((android.widget.TextView) view.findViewById(ViewIds.tvTipValue))
                    .setText(CurrencyFormatter.INSTANCE.formatCurrency(data.getCurrencyISO(), data.getTipAmount()));
            ((android.widget.TextView) view.findViewById(ViewIds.tvTransactionFeeValue))
                    .setText(CurrencyFormatter.INSTANCE.formatCurrency(data.getCurrencyISO(), data.getTipTransactionFee()));
            // The content view is set on the created dialog before show, so it is in place when
            // the dialog appears.
            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "dialogBuilder.create()");
            dialog.setView(view);
            dialog.show();
        }

        /**
         * Static entry point for TipClickListener; it forwards to the holder's showTipDialog.
         */
        public static final void openTipDialog(ItemViewHolder holder, Context context, TransactionHistoryResponse.TransactionItem data) {
            holder.showTipDialog(context, data);
        }

    }

}
