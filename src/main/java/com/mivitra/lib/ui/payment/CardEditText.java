/*
 * Numeric card-number input that listens to its own edits: after each change it detects the card
 * type from the digits, caps the input length at that type's maximum and, unless the gateway is
 * "Payfort" in any letter case, redraws the spacing spans and the brand icon. configure must run
 * before the first edit, because afterTextChanged and updateCardType null-check the gateway and
 * throw when it is unset. Once the text reaches the type's maximum length, the full-text listener
 * receives onTextFull(0). Spans attach to existing characters without inserting any, so
 * getCardNumber and isValid see only the typed digits.
 */
package com.mivitra.lib.ui.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.CardType;
import unnamed.FullTextListener;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PaddingSpan;
import kotlin.text.StringsKt;

public final class CardEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Called from updateCardType only when the detected type actually changes, and never for the
     * Payfort gateway.
     */
    public interface CardTypeListener {
        void onCardTypeChanged(@NotNull CardType cardType);
    }
    /**
     * Receives onTextFull(0) whenever an edit leaves the text at the card type's maximum length;
     * skipped while null.
     */
    @Nullable
    public FullTextListener listener;
    /**
     * Compared case-insensitively with "Payfort" to switch off spans, icons and type callbacks; it
     * must be non-null by the first text change.
     */
    @Nullable
    public String gateway;
    /**
     * Starts as UNKNOWN and is replaced by updateCardType on each edit.
     */
    @NotNull
    public CardType cardType = CardType.UNKNOWN;
    @Nullable
    public CardTypeListener cardTypeListener;

    public CardEditText(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        // initView registers this view as its own TextWatcher, so every edit passes through
        // afterTextChanged.
        initView();
    }

    // adds a padding span before each space position that fits in the text
    public final void applyPaddingSpans(android.text.Editable s, int[] indexes) {
        int sLength = s.length();
        int[] positions = indexes;
        int count = indexes.length;

        for(int i = 0; i < count; ++i) {
            int index = positions[i];
            // Indices beyond the current text are skipped; example: with indices {4, 8, 12} and 6
            // typed digits, only one span is added, over the character at offset 3.
            if (index <= sLength) {
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the one-character span does not
                // grow over text typed at either edge.
                s.setSpan(new PaddingSpan(0, 1), index - 1, index, 33);
            }
        }

    }

    @Override
    public void afterTextChanged(@NotNull Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
        // Runs first so that cardType and the length filter are current before spans and icon are
        // built from them.
        this.updateCardType();
        String gateway = this.gateway;
        // Throws if configure has not supplied a gateway.
        Intrinsics.checkNotNull(gateway);
        if (!StringsKt.equals("Payfort", gateway, true)) {
            // Old spans are removed before new ones are applied, otherwise edits would leave spans
            // on shifted positions and stack extra padding.
            PaddingSpan[] paddingSpans = editable.getSpans(0, editable.length(), PaddingSpan.class);
            Intrinsics.checkNotNullExpressionValue(paddingSpans, "paddingSpans");
            PaddingSpan[] spans = paddingSpans;
            int count = paddingSpans.length;

            for(int i = 0; i < count; ++i) {
                PaddingSpan paddingSpan = spans[i];
                editable.removeSpan(paddingSpan);
            }

            CardType cardType = this.cardType;
            applyPaddingSpans(editable, cardType.getSpaceIndices());
            // An empty field shows no brand icon.
            if (editable.length() == 0) {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, cardType.getFrontResource(), 0);
            }
        }

        Editable text = this.getText();
        // Because the length filter caps input at the same maximum, equality means the number is
        // complete; the callback fires on every edit that leaves it at that length.
        boolean full = text != null && text.length() == this.cardType.getMaxCardLength();
        if (full) {
            if (this.listener != null) {
                //noinspection ConstantConditions
                this.listener.onTextFull(0);
            }
        }
    }

    @Override
    public void beforeTextChanged(@NotNull final CharSequence s, int i, int i1, int i2) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    public final void initView() {
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, giving a numeric keyboard.
        this.setInputType(2);
        this.addTextChangedListener((TextWatcher)this);
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Stores the full-text listener, the type-change listener and the gateway that
     * afterTextChanged and updateCardType depend on.
     */
    public final void configure(@NotNull FullTextListener listener, @NotNull CardTypeListener mOnCardTypeChangedListener, @NotNull String gateway) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(mOnCardTypeChangedListener, "mOnCardTypeChangedListener");
        Intrinsics.checkNotNullParameter(gateway, "gateway");
        this.listener = listener;
        this.gateway = gateway;
        this.cardTypeListener = mOnCardTypeChangedListener;
    }

    public final void updateCardType() {
        CardType newCardType = CardType.Companion.fromCardNumber(String.valueOf(this.getText()));
        // Work is done only on a type change: the length filter is replaced, the view is redrawn
        // and, outside Payfort, the listener is told the new type.
        if (this.cardType != newCardType) {
            this.cardType = newCardType;
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.cardType.getMaxCardLength())});
            this.invalidate();
            String gateway = this.gateway;
            Intrinsics.checkNotNull(gateway);
            if (!StringsKt.equals("Payfort", gateway, true)) {
                CardTypeListener cardTypeListener = this.cardTypeListener;
                if (cardTypeListener != null) {
                    //noinspection ConstantConditions
                    cardTypeListener.onCardTypeChanged(this.cardType);
                }
            }
        }

    }

    @NotNull
    public final String getCardNumber() {
        Editable text = this.getText();
        String number = text != null ? text.toString() : null;
        // Returns an empty string when the view has no text.
        return number == null ? "" : number;
    }

    @NotNull
    public final CardType getCardType() {
        return this.cardType;
    }

    public final boolean isValid() {
        CardType type = this.cardType;
        // UNION_PAY numbers count as valid without calling validate; every other type, UNKNOWN
        // included, decides through its own validate.
        return type == CardType.UNION_PAY || type.validate(String.valueOf(this.getText()));
    }

    @Override
    public void onTextChanged( @NotNull CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Intrinsics.checkNotNullParameter(text, "text");
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Sets the field without changing the length filter or notifying the listener, and the next
     * edit's updateCardType may replace it.
     */
    public final void setCardType( @NotNull CardType cardType) {
        Intrinsics.checkNotNullParameter(cardType, "<set-?>");
        this.cardType = cardType;
    }
}
