/*
 * Static Android UI helpers: themed AlertDialogs, custom-view toasts, debounced clicks, view
 * visibility and drawable setters, image loading, WebView and Custom Tab setup, plus distance,
 * JSON and placeholder formatting and an intent-based launcher for an external payment app. The
 * dialog and toast helpers share one piece of state, currentDialog. showDialog cancels whatever it
 * holds before showing a new dialog and records each non-transient one, while the button handlers,
 * toasts and progress dialog all go through dismissCurrentDialog. Each content dialog follows the
 * same path: inflate a layout, fill text, style buttons through styleButton and start
 * loadImageInto, then build with createAlertBuilder, show through showDialog, and only then attach
 * debounced handlers that close the dialog before running the caller's callback. The remaining
 * helpers are independent and hold no state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivitra.lib.ui.ImageView;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.text.HtmlCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

public final class UiHelperKt {
    /**
     * The one tracked dialog, or null. showDialog stores only non-transient dialogs here, and
     * dismissCurrentDialog cancels it if it is showing and resets it to null, so at most one
     * tracked dialog exists at a time.
     */
    public static AlertDialog currentDialog;

    /**
     * Fills in the default for isTransient: a mask with bit value 2 set means the caller omitted
     * it, and false is used. No other bit is read, and obj is ignored.
     */
    public static AlertDialog showDialog$default(androidx.fragment.app.FragmentActivity fragmentActivity, AlertDialog.Builder builder, boolean isTransient, int i, Object obj) {
        if ((i & 2) != 0) {
            isTransient = false;
        }
        return showDialog(fragmentActivity, builder, isTransient);
    }

    /**
     * Returns the shown dialog, or null when the activity is finishing or when showing throws.
     * Every call first cancels the tracked dialog, even when the new one is transient, so a
     * transient dialog still replaces a tracked one but is never replaced by a later
     * dismissCurrentDialog.
     */
    public static final AlertDialog showDialog(final androidx.fragment.app.FragmentActivity $this$showDialog, AlertDialog.Builder builder, boolean isTransient) {
        Intrinsics.checkNotNullParameter($this$showDialog, "<this>");
        Intrinsics.checkNotNullParameter(builder, "builder");
        AlertDialog dialog = null;
        // Skips showing on a finishing activity; currentDialog is left untouched in that case.
        if (!$this$showDialog.isFinishing()) {
            try {
                // Cancelling the old dialog before builder.show() keeps two tracked dialogs from
                // stacking on screen.
                dismissCurrentDialog();
                // Only non-transient dialogs are remembered as the current dialog.
                if (isTransient) {
                    dialog = builder.show();
                } else {
                    AlertDialog show = builder.show();
                    dialog = show;
                    UiHelperKt.currentDialog = show;
                }
            } catch (Throwable th) {
                // Any failure from show() is swallowed and reported as null. By this point
                // dismissCurrentDialog has already run, so the previous tracked dialog stays
                // closed.
                return null;
            }
        }
        return dialog;
    }

    /**
     * Bit value 4 in the mask marks the callback as omitted, and a no-op that returns Unit is used
     * instead. The message and config have no defaults.
     */
    public static AlertDialog showInformDialog$default(androidx.fragment.app.FragmentActivity fragmentActivity, String str, DialogConfig dialogConfig, Function0 callback, int i, Object obj) {
        if ((i & 4) != 0) {
            callback = () -> Unit.INSTANCE;
        }
        return showInformDialog(fragmentActivity, str, dialogConfig, callback);
    }

    /**
     * Shows a one-button dialog with the message, an optional title, an optional image and a
     * styled OK button, and returns the dialog from showDialog, which may be null. The dialog
     * cannot be cancelled by back press or outside touch, so the OK button is the only way out.
     */
    public static final AlertDialog showInformDialog(final androidx.fragment.app.FragmentActivity $this$showInformDialog, String message, final DialogConfig optionMessage, final Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter($this$showInformDialog, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(optionMessage, "optionMessage");
        Intrinsics.checkNotNullParameter(listener, "listener");
        View view = $this$showInformDialog.getLayoutInflater().inflate(com.ydrive.driver.R.layout.dialog_inform, null);
        TextView informMessageView = (TextView) view.findViewById(ViewIds.tv_content_mess);
        TextView informTitleView = (TextView) view.findViewById(ViewIds.tvTitle);
        Button btnOK = (Button) view.findViewById(ViewIds.btnOK);
        informMessageView.setText(message);
        // A title resource of 0 means no title. The title view stays as inflated, and only a
        // non-zero id makes it visible and sets its text.
        if (optionMessage.getTitleRes() != 0) {
            Intrinsics.checkNotNullExpressionValue(informTitleView, "tvTitle");
            makeVisible(informTitleView);
            informTitleView.setText(optionMessage.getTitleRes());
        }
        Intrinsics.checkNotNullExpressionValue(btnOK, "btnOK");
        // The config's yes-values drive the single OK button. Empty colors keep the layout's
        // styling, and text can be a String or a non-zero resource id.
        styleButton(btnOK, optionMessage.getYesText(), optionMessage.getYesBgColor(), optionMessage.getYesTextColor());
        ImageView imageView = (ImageView) view.findViewById(ViewIds.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
        ProgressBar progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
        Intrinsics.checkNotNullExpressionValue(progressBar, "view.progress");
        // Returns at once when the URL is null or empty, so dialogs without an image never show
        // the progress bar.
        loadImageInto($this$showInformDialog, imageView, progressBar, optionMessage.getImageUrl());
        AlertDialog.Builder builder = createAlertBuilder($this$showInformDialog).setView(view).setCancelable(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // The config decides whether this dialog becomes currentDialog. When showDialog returns
        // null the handler below still runs, but the cancel step is skipped.
        final AlertDialog alertDialog = showDialog($this$showInformDialog, builder, optionMessage.isTransient());
        // Attached after showing, so the handler captures the actual dialog instance. Debouncing
        // keeps a fast double tap from running the listener twice.
        setDebouncedClick(btnOK, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = alertDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                // Clearing currentDialog before the listener runs matters. If the listener opens
                // another dialog, that new one is recorded by showDialog and is not cancelled by
                // this handler afterwards.
                UiHelperKt.dismissCurrentDialog();
                listener.invoke();
                return Unit.INSTANCE;
            }
        });
        return alertDialog;
    }

    /**
     * Mask bits select defaults: 2 gives noText 0, 4 gives yesText 0, 8 gives isTransient false,
     * 16 gives a no-op listenerBottom, and 32 gives a no-op listenerTop. For example, passing only
     * a message with mask 62 shows the layout's own button labels, and both buttons simply close
     * the dialog.
     */
    public static AlertDialog showConfirmDialog$default(androidx.fragment.app.FragmentActivity fragmentActivity, String str, int i, int i2, boolean z, Function0 callback, Function0 callback2, int i3, Object obj) {
        if ((i3 & 2) != 0) {
            i = 0;
        }
        if ((i3 & 4) != 0) {
            i2 = 0;
        }
        if ((i3 & 8) != 0) {
            z = false;
        }
        if ((i3 & 16) != 0) {
            callback = () -> Unit.INSTANCE;
        }
        if ((i3 & 32) != 0) {
            callback2 = () -> Unit.INSTANCE;
        }
        return showConfirmDialog(fragmentActivity, str, i, i2, z, callback, callback2);
    }

    /**
     * Two-button version of the inform dialog. btnYes runs listenerTop and btnNo runs
     * listenerBottom, and each first cancels this dialog and clears currentDialog. Returns the
     * dialog from showDialog, which may be null.
     */
    public static final AlertDialog showConfirmDialog(final androidx.fragment.app.FragmentActivity $this$showConfirmDialog, String message, int noText, int yesText, boolean isTransient, final Function0<Unit> listenerBottom, final Function0<Unit> listenerTop) {
        Intrinsics.checkNotNullParameter($this$showConfirmDialog, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(listenerBottom, "listenerBottom");
        Intrinsics.checkNotNullParameter(listenerTop, "listenerTop");
        View view = $this$showConfirmDialog.getLayoutInflater().inflate(com.ydrive.driver.R.layout.dialog_confirm, null);
        TextView informMessageView = (TextView) view.findViewById(ViewIds.tv_content_mess);
        Button btnYes = (Button) view.findViewById(ViewIds.btnYes);
        Button btnNo = (Button) view.findViewById(ViewIds.btnNo);
        // The message is parsed as HTML with flags 0 (legacy mode), so simple tags such as bold
        // render, and a literal '<' in the text is treated as markup.
        informMessageView.setText(HtmlCompat.fromHtml(message, 0));
        // Button labels are string resource ids. 0 keeps whatever text the layout provides.
        if (yesText != 0) {
            btnYes.setText(yesText);
        }
        if (noText != 0) {
            btnNo.setText(noText);
        }
        AlertDialog.Builder builder = createAlertBuilder($this$showConfirmDialog).setView(view).setCancelable(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        final AlertDialog alertDialog = showDialog($this$showConfirmDialog, builder, isTransient);
        Intrinsics.checkNotNullExpressionValue(btnYes, "btnYes");
        // Cancel, clear, then call the listener, for the same reason as in showInformDialog: a
        // dialog opened by the listener survives.
        setDebouncedClick(btnYes, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = alertDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                UiHelperKt.dismissCurrentDialog();
                listenerTop.invoke();
                return Unit.INSTANCE;
            }
        });
        Intrinsics.checkNotNullExpressionValue(btnNo, "btnNo");
        // Negative button: same close sequence, then listenerBottom.
        setDebouncedClick(btnNo, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = alertDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                UiHelperKt.dismissCurrentDialog();
                listenerBottom.invoke();
                return Unit.INSTANCE;
            }
        });
        return alertDialog;
    }

    /**
     * Same confirm layout as showConfirmDialog, but both buttons are styled from the config's yes
     * and no text and colors, an image may load from the config URL, and the config decides
     * transience. No title is set here.
     */
    public static final AlertDialog showConfirmDialogWithOptions(final androidx.fragment.app.FragmentActivity $this$showConfirmDialogWithOptions, String message, final DialogConfig optionMessage, final Function0<Unit> listenerBottom, final Function0<Unit> listenerTop) {
        Intrinsics.checkNotNullParameter($this$showConfirmDialogWithOptions, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(optionMessage, "optionMessage");
        Intrinsics.checkNotNullParameter(listenerBottom, "listenerBottom");
        Intrinsics.checkNotNullParameter(listenerTop, "listenerTop");
        View view = $this$showConfirmDialogWithOptions.getLayoutInflater().inflate(com.ydrive.driver.R.layout.dialog_confirm, null);
        TextView informMessageView = (TextView) view.findViewById(ViewIds.tv_content_mess);
        Button btnYes = (Button) view.findViewById(ViewIds.btnYes);
        Button btnNo = (Button) view.findViewById(ViewIds.btnNo);
        informMessageView.setText(HtmlCompat.fromHtml(message, 0));
        Intrinsics.checkNotNullExpressionValue(btnYes, "btnYes");
        // styleButton ignores empty colors and a 0 or non-String, non-Integer text, so a partial
        // config only overrides what it supplies.
        styleButton(btnYes, optionMessage.getYesText(), optionMessage.getYesBgColor(), optionMessage.getYesTextColor());
        Intrinsics.checkNotNullExpressionValue(btnNo, "btnNo");
        styleButton(btnNo, optionMessage.getNoText(), optionMessage.getNoBgColor(), optionMessage.getNoTextColor());
        ImageView imageView = (ImageView) view.findViewById(ViewIds.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
        ProgressBar progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
        Intrinsics.checkNotNullExpressionValue(progressBar, "view.progress");
        loadImageInto($this$showConfirmDialogWithOptions, imageView, progressBar, optionMessage.getImageUrl());
        AlertDialog.Builder builder = createAlertBuilder($this$showConfirmDialogWithOptions).setView(view).setCancelable(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        final AlertDialog alertDialog = showDialog($this$showConfirmDialogWithOptions, builder, optionMessage.isTransient());
        setDebouncedClick(btnYes, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = alertDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                UiHelperKt.dismissCurrentDialog();
                listenerTop.invoke();
                return Unit.INSTANCE;
            }
        });
        setDebouncedClick(btnNo, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = alertDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                UiHelperKt.dismissCurrentDialog();
                listenerBottom.invoke();
                return Unit.INSTANCE;
            }
        });
        return alertDialog;
    }

    /**
     * Shows a non-cancelable spinner dialog on a running activity. It is always tracked as
     * currentDialog, so the next showDialog, toast or dialog-button tap closes it. That is the
     * only way it goes away, since nothing here returns it.
     */
    public static final void showProgressDialog(androidx.fragment.app.FragmentActivity $this$showProgressDialog) {
        Intrinsics.checkNotNullParameter($this$showProgressDialog, "<this>");
        if (!$this$showProgressDialog.isFinishing()) {
            // Duplicates the cancel that showDialog performs anyway, so the progress dialog never
            // overlaps another tracked dialog.
            dismissCurrentDialog();
            View inflate = $this$showProgressDialog.getLayoutInflater().inflate(com.ydrive.driver.R.layout.progress_bar, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder($this$showProgressDialog, com.ydrive.driver.R.style.AppCompat_Progress).setCancelable(false).setView(inflate);
            Intrinsics.checkNotNullExpressionValue(builder, "builder");
            // Mask 2 selects the default isTransient=false, which records this dialog as
            // currentDialog so it can be dismissed later.
            showDialog$default($this$showProgressDialog, builder, false, 2, null);
        }
    }

    /**
     * Shows a toast with a custom layout, a close button and an HTML message, near the top of the
     * screen. Any failure, such as inflation or toast errors, is swallowed silently. Does nothing
     * on a finishing activity.
     */
    public static final void showToast(androidx.fragment.app.FragmentActivity $this$showToast, String message, boolean isLong) {
        Intrinsics.checkNotNullParameter($this$showToast, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        if (!$this$showToast.isFinishing()) {
            try {
                final Toast toast = new Toast($this$showToast);
                View view = $this$showToast.getLayoutInflater().inflate(com.ydrive.driver.R.layout.transient_notification_p, null, false);
                ImageButton btnClose = (ImageButton) view.findViewById(ViewIds.btn_close);
                TextView toastMessage = (TextView) view.findViewById(ViewIds.message);
                Intrinsics.checkNotNullExpressionValue(btnClose, "btnClose");
                setDebouncedClick(btnClose, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        // The close button cancels only this toast instance, captured by the
                        // handler.
                        toast.cancel();
                        return Unit.INSTANCE;
                    }
                });
                toast.setView(view);
                // 48 is Gravity.TOP. The toast sits horizontally centered by its offset of 0 and
                // 40 pixels down from the top edge.
                toast.setGravity(48, 0, 40);
                // 1 and 0 are Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
                toast.setDuration(isLong ? 1 : 0);
                toastMessage.setText(HtmlCompat.fromHtml(message, 0));
                // A tracked dialog, such as a progress spinner, is cancelled when any toast is
                // shown, so feedback toasts replace blocking dialogs.
                dismissCurrentDialog();
                toast.show();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Identical to showToast except for the inflated layout. The same top gravity, duration
     * mapping, HTML message and dismissal of the tracked dialog apply.
     */
    public static final void showTransientToast(androidx.fragment.app.FragmentActivity $this$showTransientToast, String message, boolean isLong) {
        Intrinsics.checkNotNullParameter($this$showTransientToast, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        if (!$this$showTransientToast.isFinishing()) {
            try {
                final Toast toast = new Toast($this$showTransientToast);
                View view = $this$showTransientToast.getLayoutInflater().inflate(com.ydrive.driver.R.layout.transient_notification, null, false);
                ImageButton btnClose = (ImageButton) view.findViewById(ViewIds.btn_close);
                TextView toastMessage = (TextView) view.findViewById(ViewIds.message);
                Intrinsics.checkNotNullExpressionValue(btnClose, "btnClose");
                setDebouncedClick(btnClose, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        toast.cancel();
                        return Unit.INSTANCE;
                    }
                });
                toast.setView(view);
                toast.setGravity(48, 0, 40);
                toast.setDuration(isLong ? 1 : 0);
                toastMessage.setText(HtmlCompat.fromHtml(message, 0));
                dismissCurrentDialog();
                toast.show();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Opens the URL in a Custom Tab without the page title in the toolbar.
     */
    public static final void openCustomTab(Context $this$openCustomTab, String url) {
        Intrinsics.checkNotNullParameter($this$openCustomTab, "context");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        Intrinsics.checkNotNullExpressionValue(customTabsIntent, "builder.build()");
        // When a package is resolved, the intent is pinned to that browser. Otherwise the system
        // picks a handler for the URI.
        String customTabPackage = CustomTabPackageResolver.INSTANCE.resolveCustomTabPackage($this$openCustomTab);
        if (customTabPackage != null) {
            customTabsIntent.intent.setPackage(customTabPackage);
        }
        customTabsIntent.launchUrl($this$openCustomTab, Uri.parse(url));
    }

    /**
     * Starts an external payment app for a transaction and returns whether it was launched. The
     * result arrives later in the activity's onActivityResult with requestCode. Returns false,
     * without starting anything, if orderId, txnToken or mid is null or empty, if the app is not
     * reported installed, or if its version name cannot be read.
     */
    public static final boolean launchPaytmPayment(Activity activity, Double purchaseAmount, String orderId, String txnToken, String mid, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        String paytmVersionName = getPaytmVersionName(activity);
        // Each check short-circuits. For example, an empty txnToken returns false before
        // installation or version are queried.
        if ((orderId == null || orderId.length() == 0) || (txnToken == null || txnToken.length() == 0) || (mid == null || mid.length() == 0) || !DeviceUtils.INSTANCE.isPaytmInstalled(activity) || paytmVersionName == null || paytmVersionName.length() == 0) {
            return false;
        }
        // The version comparison picks one of two launch contracts. When
        // isServerVersionNewer("8.6.0", installedVersion) is false, the splash component gets the
        // ids wrapped in a "bill" bundle. Otherwise the payment activity gets flat extras.
        if (!CurrencyFormatter.INSTANCE.isServerVersionNewer("8.6.0", paytmVersionName)) {
            Intent paymentIntent = new Intent();
            Bundle postBundle = new Bundle();
            // The amount is optional in this branch. It is put only when non-null, under the
            // bundle key shown.
            if (purchaseAmount != null) {
                postBundle.putDouble("nativeSdkForMerchantAmount", purchaseAmount.doubleValue());
            }
            postBundle.putString("orderid", orderId);
            postBundle.putString("txnToken", txnToken);
            postBundle.putString("mid", mid);
            paymentIntent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
            paymentIntent.putExtra("paymentmode", 2);
            paymentIntent.putExtra("bill", postBundle);
            activity.startActivityForResult(paymentIntent, requestCode);
        } else {
            Intent paymentIntent2 = new Intent();
            // Second contract: the ids and flags are plain intent extras rather than a nested
            // bundle, and the amount is passed as text.
            paymentIntent2.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
            paymentIntent2.putExtra("paymentmode", 2);
            paymentIntent2.putExtra("enable_paytm_invoke", true);
            paymentIntent2.putExtra("paytm_invoke", true);
            // String.valueOf on the boxed Double gives its decimal text, for example 150.0 becomes
            // "150.0".
            paymentIntent2.putExtra("price", String.valueOf(purchaseAmount));
            paymentIntent2.putExtra("nativeSdkEnabled", true);
            paymentIntent2.putExtra("orderid", orderId);
            paymentIntent2.putExtra("txnToken", txnToken);
            paymentIntent2.putExtra("mid", mid);
            activity.startActivityForResult(paymentIntent2, requestCode);
        }
        return true;
    }

    /**
     * Tries the string as a JSON object first and then as a JSON array, and returns the first that
     * parses. If neither parses, the input string itself is returned unchanged, so callers must
     * check the type: JSONObject, JSONArray or String.
     */
    public static final Object parseJsonOrNull(String $this$parseJsonOrNull) {
        Object result = $this$parseJsonOrNull;
        Intrinsics.checkNotNullParameter($this$parseJsonOrNull, "<this>");
        try {
            JSONObject jSONObject = new JSONObject($this$parseJsonOrNull);
            result = jSONObject;
        } catch (Throwable th) {
            // Reached for input such as "[1,2]", which JSONObject rejects and JSONArray accepts.
            try {
                JSONArray jSONArray = new JSONArray($this$parseJsonOrNull);
                result = jSONArray;
            } catch (Throwable th2) {
            }
        }
        return result;
    }

    /**
     * Returns null both when the key is absent and when it maps to JSON null, so callers cannot
     * tell the two apart. Otherwise returns the element, which may be a primitive, object or
     * array.
     */
    public static final JsonElement getJsonElementOrNull(JsonObject $this$getJsonElementOrNull, String key) {
        Intrinsics.checkNotNullParameter($this$getJsonElementOrNull, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        if ($this$getJsonElementOrNull.has(key) && !$this$getJsonElementOrNull.get(key).isJsonNull()) {
            return $this$getJsonElementOrNull.get(key);
        }
        return null;
    }

    public static final void makeVisible(View $this$makeVisible) {
        Intrinsics.checkNotNullParameter($this$makeVisible, "<this>");
        $this$makeVisible.setVisibility(View.VISIBLE);
    }

    /**
     * Registers a global layout listener on the view. After each layout pass it checks whether the
     * last line is ellipsized, and if so adds the start and detail icons and routes clicks to
     * listener. The listener is never removed here, so the check runs again on every layout pass
     * of the view tree.
     */
    public static final void addLayoutListener(final TextView $this$addLineCount, final int startRes, final Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter($this$addLineCount, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        $this$addLineCount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                UiHelperKt.addLayoutListener$lambda$6($this$addLineCount, startRes, listener);
            }
        });
    }

    /**
     * Bit value 1 in the mask means startRes was omitted, and 0 means no start icon.
     */
    public static void addLayoutListener$default(TextView textView, int i, Function0 callback, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = 0;
        }
        addLayoutListener(textView, i, callback);
    }

    // When the last line is ellipsized, shows the detail icon and makes the text clickable.
    public static final void addLayoutListener$lambda$6(TextView this_addLineCount, int $startRes, final Function0 listener) {
        Intrinsics.checkNotNullParameter(this_addLineCount, "$this_addLineCount");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        // getLayout() is null before the first layout, so early callbacks do nothing.
        Layout layout = this_addLineCount.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // getEllipsisCount on the last line is non-zero only when text was cut off there. A
            // view without ellipsizing, or with text that fits, never gets the icon or the click
            // handler.
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                // startRes goes at the start edge and the detail icon at the end. The 0 values
                // leave the top and bottom empty.
                setCompoundDrawables(this_addLineCount, $startRes, 0, com.ydrive.driver.R.drawable.ic_detail, 0);
                // Each qualifying layout pass installs a fresh debounced listener with its own
                // timestamp, replacing the earlier one.
                setDebouncedClick(this_addLineCount, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        listener.invoke();
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    /**
     * Wraps the listener so it fires at most once per 300 ms per view. The timestamp lives in a
     * LongRef captured by this one listener, so each call to setDebouncedClick starts with its own
     * independent timer.
     */
    public static final void setDebouncedClick(View $this$setDebouncedClick, final Function1<? super View, Unit> listener) {
        Intrinsics.checkNotNullParameter($this$setDebouncedClick, "<this>");
        // Starts at 0, and elapsedRealtime counts from boot, so the very first click always passes
        // the check.
        final Ref.LongRef click = new Ref.LongRef();
        $this$setDebouncedClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UiHelperKt.setDebouncedClick$lambda$7(click, listener, view);
            }
        });
    }

    // Ignores clicks that come within 300 ms of the previous accepted click.
    public static final void setDebouncedClick$lambda$7(Ref.LongRef $click, Function1 $listener, View it) {
        Intrinsics.checkNotNullParameter($click, "$click");
        // Example: a click accepted at 10000 ms sets the stamp. A click at 10200 is dropped
        // because 200 < 300, and one at 10300 is accepted. Dropped clicks do not move the stamp,
        // so steady tapping still gets through every 300 ms.
        if (SystemClock.elapsedRealtime() - $click.element >= 300) {
            $click.element = SystemClock.elapsedRealtime();
            // A null listener still updates the stamp, so clicks are silently absorbed.
            if ($listener != null) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                $listener.invoke(it);
            }
        }
    }

    /**
     * Cancels the tracked dialog if it is currently showing, then forgets it. Exceptions, such as
     * a window already gone, are swallowed so callers can invoke this at any time.
     */
    public static final void dismissCurrentDialog() {
        try {
            if (currentDialog != null) {
                AlertDialog alertDialog = currentDialog;
                boolean z = true;
                // A dialog that was already closed, for example by its own button, is not
                // cancelled twice, but the reference is still cleared below.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    z = false;
                }
                if (z) {
                    AlertDialog alertDialog2 = currentDialog;
                    if (alertDialog2 != null) {
                        alertDialog2.cancel();
                    }
                }
            }
            currentDialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * Converts dp to pixels with the system display density (unit 1 is COMPLEX_UNIT_DIP), so no
     * Context is needed. Math.rint rounds half to even: at density 1.5, 16 dp becomes 24 px and 3
     * dp becomes 4.5, which rounds to 4.
     */
    public static final int dpToPx(int $this$dpToPx) {
        return (int) ((float) Math.rint(TypedValue.applyDimension(1, (float) $this$dpToPx, Resources.getSystem().getDisplayMetrics())));
    }

    /**
     * Bottom sheet themed with the app's base bottom-sheet style.
     */
    public static final BottomSheetDialog createBottomSheetDialog(Context $this$createBottomSheetDialog) {
        Intrinsics.checkNotNullParameter($this$createBottomSheetDialog, "<this>");
        return new BottomSheetDialog($this$createBottomSheetDialog, com.ydrive.driver.R.style.BaseBottomSheetDialog);
    }

    /**
     * Returns a new width×height ARGB_8888 bitmap with the source stretched to fill it. The aspect
     * ratio is not kept, since the x and y ratios are independent. Bitmap filtering (Paint flag 2)
     * smooths the scaling.
     */
    public static final Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float ratioX = ((float) width) / ((float) bitmap.getWidth());
        float ratioY = ((float) height) / ((float) bitmap.getHeight());
        float middleX = ((float) width) / 2.0f;
        float middleY = ((float) height) / 2.0f;
        Matrix scaleMatrix = new Matrix();
        // Scaling is about the target center. For example, 100×50 to 200×100 gives ratios of 2,
        // the center (100, 50) and a draw origin of (50, 25). The left edge 50 maps to 100 +
        // 2·(50−100) = 0 and the right edge 150 maps to 200.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // bitmap.getWidth() / 2 is integer division, so an odd source width shifts the draw origin
        // by half a pixel before scaling.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(2));
        Intrinsics.checkNotNullExpressionValue(scaledBitmap, "scaledBitmap");
        return scaledBitmap;
    }

    /**
     * Applies optional overrides to a button. A non-empty bgColor becomes a single-color
     * background tint for all states, a non-empty textColor becomes the text color, and text sets
     * the label when it is a String or a non-zero Integer resource id. Null, 0 or any other type
     * leaves the label alone.
     */
    public static final void styleButton(Button $this$styleButton, Object text, String bgColor, String textColor) {
        boolean z = false;
        if (!(bgColor == null || bgColor.length() == 0)) {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or known names like
            // "red", and throws IllegalArgumentException otherwise. That exception is not caught
            // here.
            $this$styleButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bgColor)));
        }
        if (!(textColor == null || textColor.length() == 0)) {
            $this$styleButton.setTextColor(Color.parseColor(textColor));
        }
        if (text instanceof String) {
            $this$styleButton.setText((CharSequence) text);
        } else if (text instanceof Integer) {
            // An Integer of 0 is treated as "no text", matching the resource-id convention used
            // for titles and buttons.
            if (!Intrinsics.areEqual(text, (Object) 0)) {
                z = true;
            }
            if (z) {
                $this$styleButton.setText(((Number) text).intValue());
            }
        }
    }

    /**
     * Sets up a WebView for pages that need JavaScript, DOM storage, wide viewport and UTF-8 by
     * default. File and content URLs can load, but file-scheme pages are blocked from reaching
     * other files or other origins through scripts. Scripts may open new windows without a user
     * gesture.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public static final void configureWebView(WebView $this$configureWebView) {
        Intrinsics.checkNotNullParameter($this$configureWebView, "<this>");
        $this$configureWebView.getSettings().setDefaultTextEncodingName("utf-8");
        $this$configureWebView.getSettings().setUseWideViewPort(true);
        $this$configureWebView.getSettings().setJavaScriptEnabled(true);
        $this$configureWebView.getSettings().setAllowFileAccess(true);
        $this$configureWebView.getSettings().setAllowContentAccess(true);
        $this$configureWebView.getSettings().setDomStorageEnabled(true);
        $this$configureWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        $this$configureWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        $this$configureWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    // Wraps the text in left-to-right marks (U+200E).
    public static final String wrapWithDirectionMarks(String $this$wrapWithDirectionMarks) {
        return "\u200e" + $this$wrapWithDirectionMarks + "\u200e";
    }

    /**
     * Shared themed builder for the inform and confirm dialogs. Callers add view and
     * cancelability.
     */
    public static final AlertDialog.Builder createAlertBuilder(androidx.fragment.app.FragmentActivity $this$createAlertBuilder) {
        Intrinsics.checkNotNullParameter($this$createAlertBuilder, "<this>");
        return new AlertDialog.Builder($this$createAlertBuilder, com.ydrive.driver.R.style.AppCompat_AlertDialog);
    }

    /**
     * Treats distance as meters. "mi" divides by 1609.344 and any other unit divides by 1000. For
     * example, 5000 gives 5000/1000 = 5 for km and about 3.107 for mi before formatDecimal shapes
     * it.
     */
    public static final String formatDistance(double distance, String unitDistance) {
        Intrinsics.checkNotNullParameter(unitDistance, "unitDistance");
        if (Intrinsics.areEqual((Object) "mi", (Object) unitDistance)) {
            return CurrencyFormatter.INSTANCE.formatDecimal(distance / 1609.344d);
        }
        return CurrencyFormatter.INSTANCE.formatDecimal(distance / 1000);
    }

    /**
     * Same conversion as formatDistance, followed by a space and the localized unit label, for
     * example the number for 5000 m with the km string resource. The comparison with "mi" is exact
     * and case-sensitive, so "MI" falls back to km.
     */
    public static final String formatDistanceWithUnit(Context $this$formatDistanceWithUnit, double distance, String unitDistance) {
        String format;
        Intrinsics.checkNotNullParameter($this$formatDistanceWithUnit, "context");
        Intrinsics.checkNotNullParameter(unitDistance, "unitDistance");
        if (Intrinsics.areEqual((Object) "mi", (Object) unitDistance)) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            format = String.format("%s %s", Arrays.copyOf(new Object[]{CurrencyFormatter.INSTANCE.formatDecimal(distance / 1609.344d), $this$formatDistanceWithUnit.getString(StringResources.mi)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        } else {
            StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
            format = String.format("%s %s", Arrays.copyOf(new Object[]{CurrencyFormatter.INSTANCE.formatDecimal(distance / 1000), $this$formatDistanceWithUnit.getString(StringResources.km)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        }
        return format;
    }

    /**
     * Maps a shortcut name to its drawable, ignoring case. Unknown names fall through to the
     * default icon.
     */
    public static final int getShortcutIcon(String $this$shortcutIcon) {
        Intrinsics.checkNotNullParameter($this$shortcutIcon, "name");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        // Locale.US keeps lowercasing locale-independent. Under a Turkish default locale
        // "ACTIVITY" would lower to a dotless-i form and miss the "activity" case.
        String lowerCase = $this$shortcutIcon.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        switch (lowerCase) {
            case "activity":
                return com.ydrive.driver.R.drawable.ic_shortcut_activity;
            case "gohome":
                return com.ydrive.driver.R.drawable.ic_shortcut_home;
            case "gowork":
                return com.ydrive.driver.R.drawable.ic_shortcut_work;
            case "parcel":
                return com.ydrive.driver.R.drawable.ic_shortcut_package;
            case "promotion":
                return com.ydrive.driver.R.drawable.ic_shortcut_promo;
            case "wallet":
                return com.ydrive.driver.R.drawable.ic_shortcut_wallet;
            case "referral":
                return com.ydrive.driver.R.drawable.ic_shortcut_share;
            case "food":
                return com.ydrive.driver.R.drawable.ic_shortcut_food;
            case "mart":
                return com.ydrive.driver.R.drawable.ic_shortcut_mart;
            case "intercity":
                return com.ydrive.driver.R.drawable.ic_shortcut_intercity;
            case "transport":
                return com.ydrive.driver.R.drawable.ic_shortcut_transport;
            default:
                break;
        }
        return com.ydrive.driver.R.drawable.ic_shortcut_default;
    }

    /**
     * Returns the installed payment app's versionName, or null when the package is not installed.
     * versionName itself can also be null, which the launcher checks.
     */
    public static final String getPaytmVersionName(Context $this$paytmVersionName) {
        Intrinsics.checkNotNullParameter($this$paytmVersionName, "context");
        PackageManager pm = $this$paytmVersionName.getPackageManager();
        try {
            // Flag 1 is GET_ACTIVITIES, which asks for the activity list in addition to basic
            // package info.
            PackageInfo packageInfo = pm.getPackageInfo("net.one97.paytm", 1);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "pm.getPackageInfo(\"net.o\u2026geManager.GET_ACTIVITIES)");
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels.
     */
    public static final int getStatusBarHeight(androidx.fragment.app.FragmentActivity $this$statusBarHeight) {
        Intrinsics.checkNotNullParameter($this$statusBarHeight, "<this>");
        // getIdentifier returns 0 when the platform lacks the resource, and the height then falls
        // back to 0.
        int resourceId = $this$statusBarHeight.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? $this$statusBarHeight.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static final void setGone(View $this$setGone) {
        Intrinsics.checkNotNullParameter($this$setGone, "<this>");
        $this$setGone.setVisibility(View.GONE);
    }

    /**
     * Each bit from 1 up to 16384 marks one of the fifteen strings as omitted, and that argument
     * becomes null. The bits follow parameter order, so bit 1 is the template and bit 16384 is
     * policyAmount.
     */
    public static String replacePlaceholders$default(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        return replacePlaceholders(str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? null : str6, (i & 64) != 0 ? null : str7, (i & 128) != 0 ? null : str8, (i & 256) != 0 ? null : str9, (i & 512) != 0 ? null : str10, (i & 1024) != 0 ? null : str11, (i & 2048) != 0 ? null : str12, (i & 4096) != 0 ? null : str13, (i & 8192) != 0 ? null : str14, (i & 16384) != 0 ? null : str15);
    }

    /**
     * Replaces each {TOKEN} in the template with its value, but only when that value is non-null
     * and non-empty. Otherwise the literal token stays in the text. Matching is case-sensitive.
     * For example, "Hi {PAX_NAME}, at {TIME}" with paxName "Ann" and time null gives "Hi Ann, at
     * {TIME}".
     */
    public static final String replacePlaceholders(String template, String warnCreditAmount, String fleetName, String bookId, String paxName, String driverName, String email, String queueName, String minute, String time, String pickup, String destination, String maxOfReservation, String maxOfJobs, String policyAmount) {
        String result = template;
        // A null or empty template is returned as is.
        if (!(template == null || template.length() == 0)) {
            // Replacements run in this fixed order, and each runs on the output of the ones before
            // it. A value containing a token checked later, such as a name holding "{TIME}", is
            // itself replaced by the later step.
            if (StringsKt.contains(result, "{POLICY_AMOUNT}", false) && !(policyAmount == null || policyAmount.length() == 0)) {
                result = StringsKt.replace(result, "{POLICY_AMOUNT}", policyAmount, false);
            }
            if (StringsKt.contains(result, "{WARN_CREDIT_AMOUNT}", false) && !(warnCreditAmount == null || warnCreditAmount.length() == 0)) {
                result = StringsKt.replace(result, "{WARN_CREDIT_AMOUNT}", warnCreditAmount, false);
            }
            if (StringsKt.contains(result, "{FLEET_NAME}", false) && !(fleetName == null || fleetName.length() == 0)) {
                result = StringsKt.replace(result, "{FLEET_NAME}", fleetName, false);
            }
            if (StringsKt.contains(result, "{BOOK_ID}", false) && !(bookId == null || bookId.length() == 0)) {
                result = StringsKt.replace(result, "{BOOK_ID}", bookId, false);
            }
            if (StringsKt.contains(result, "{PAX_NAME}", false) && !(paxName == null || paxName.length() == 0)) {
                result = StringsKt.replace(result, "{PAX_NAME}", paxName, false);
            }
            if (StringsKt.contains(result, "{DRIVER_NAME}", false) && !(driverName == null || driverName.length() == 0)) {
                result = StringsKt.replace(result, "{DRIVER_NAME}", driverName, false);
            }
            if (StringsKt.contains(result, "{EMAIL}", false) && !(email == null || email.length() == 0)) {
                result = StringsKt.replace(result, "{EMAIL}", email, false);
            }
            if (StringsKt.contains(result, "{QUEUE_NAME}", false) && !(queueName == null || queueName.length() == 0)) {
                result = StringsKt.replace(result, "{QUEUE_NAME}", queueName, false);
            }
            if (StringsKt.contains(result, "{MINUTE}", false) && !(minute == null || minute.length() == 0)) {
                result = StringsKt.replace(result, "{MINUTE}", minute, false);
            }
            if (StringsKt.contains(result, "{TIME}", false) && !(time == null || time.length() == 0)) {
                result = StringsKt.replace(result, "{TIME}", time, false);
            }
            if (StringsKt.contains(result, "{PICKUP}", false) && !(pickup == null || pickup.length() == 0)) {
                result = StringsKt.replace(result, "{PICKUP}", pickup, false);
            }
            if (StringsKt.contains(result, "{DESTINATION}", false) && !(destination == null || destination.length() == 0)) {
                result = StringsKt.replace(result, "{DESTINATION}", destination, false);
            }
            if (StringsKt.contains(result, "{MAX_OF_RESERVATION}", false) && !(maxOfReservation == null || maxOfReservation.length() == 0)) {
                result = StringsKt.replace(result, "{MAX_OF_RESERVATION}", maxOfReservation, false);
            }
            if (StringsKt.contains(result, "{MAX_OF_JOBS}", false) && !(maxOfJobs == null || maxOfJobs.length() == 0)) {
                result = StringsKt.replace(result, "{MAX_OF_JOBS}", maxOfJobs, false);
            }
        }
        return result;
    }

    /**
     * 4 is View.INVISIBLE: hidden but still taking up layout space, unlike setGone.
     */
    public static final void setInvisible(View $this$setInvisible) {
        Intrinsics.checkNotNullParameter($this$setInvisible, "<this>");
        $this$setInvisible.setVisibility(4);
    }

    /**
     * Loads a remote image as a bitmap through Glide and shows a progress bar while it loads. A
     * null or empty URL returns at once, with neither view changed.
     */
    public static final void loadImageInto(Context $this$loadImageInto, final android.widget.ImageView imageView, final ProgressBar progressBar, String imageUrl) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return;
        }
        makeVisible(progressBar);
        // A SimpleTarget rather than the view itself receives the bitmap, so the callbacks below
        // control which views are visible.
        Glide.with($this$loadImageInto).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                UiHelperKt.setGone(progressBar);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                UiHelperKt.setGone(progressBar);
                UiHelperKt.makeVisible(imageView);
                // A null bitmap hides the image view again right after it was made visible.
                if (resource != null) {
                    imageView.setImageBitmap(resource);
                } else {
                    UiHelperKt.setGone(imageView);
                }
            }
        });
    }

    /**
     * Sets start, top, end and bottom drawables by resource id. Start and end follow layout
     * direction, so they flip in right-to-left locales, and 0 leaves a side empty.
     */
    public static final void setCompoundDrawables(TextView $this$setCompoundDrawables, int start, int top, int end, int bottom) {
        Intrinsics.checkNotNullParameter($this$setCompoundDrawables, "<this>");
        $this$setCompoundDrawables.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    /**
     * Bits 1, 2, 4 and 8 in the mask mark start, top, end and bottom as omitted, and each defaults
     * to 0, meaning no drawable.
     */
    public static void setCompoundDrawables$default(TextView textView, int i, int i2, int i3, int i4, int i5, Object obj) {
        if ((i5 & 1) != 0) {
            i = 0;
        }
        if ((i5 & 2) != 0) {
            i2 = 0;
        }
        if ((i5 & 4) != 0) {
            i3 = 0;
        }
        if ((i5 & 8) != 0) {
            i4 = 0;
        }
        setCompoundDrawables(textView, i, i2, i3, i4);
    }
}
