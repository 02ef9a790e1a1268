/*
 * Numeric security-code field whose allowed length follows the card type given to it. Until
 * setCardType is called, it accepts up to 4 digits and shows no hint icon; setCardType narrows the
 * length filter to that type's code length and clears any digits already typed. On focus changes
 * it shows the type's security-code icon while focused or when alwaysDisplayHint is set. When the
 * text length equals the type's code length, onTextChanged reports onTextFull(2), so
 * setFullTextListener must be called before the code can be completed.
 */
package com.mivitra.lib.ui.payment;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.CardType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FullTextListener;
import kotlin.jvm.internal.Intrinsics;

public final class CvvEditText extends TextInputEditText implements TextWatcher {
    /**
     * Read through getListener$qup_android_lib_release, which throws when this is still null.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    public FullTextListener listener;
    @Nullable
    public CardType cardType;
    /**
     * Only read in onFocusChanged, so a new value changes the icon at the next focus change, not
     * when it is set.
     */
    public boolean alwaysDisplayHint;

    static {
        new Companion(null);
    }

    // falls back to 4 digits while the card type is not known
    private final int getSecurityCodeLength() {
        return cardType == null ? 4 : this.cardType.getSecurityCodeLength();
    }

    public CvvEditText(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.init();
    }

    @Override
    public void afterTextChanged( @NotNull Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void beforeTextChanged( @NotNull CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    public final void init() {
        this.addTextChangedListener((TextWatcher)this);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER; the 4-digit filter matches the length used
        // while no card type is set.
        this.setInputType(2);
        this.setFilters(new InputFilter[]{(InputFilter)(new InputFilter.LengthFilter(4))});
    }

    @NotNull
    public final FullTextListener getListener$qup_android_lib_release() {
        FullTextListener listener = this.listener;
        if (listener == null) {
            // Throws UninitializedPropertyAccessException, so completing the code without a
            // listener makes onTextChanged fail.
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        return listener;
    }

    public final boolean isValid() {
        // Requires an exact length, not a maximum; example: with a code length of 3, "12" is
        // invalid and "123" is valid, and with no card type exactly 4 digits are needed.
        return String.valueOf(this.getText()).length() == getSecurityCodeLength();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        int iconResource;

        // No icon is shown while the card type is unknown, even if focused or alwaysDisplayHint is
        // set.
        if ((focused || alwaysDisplayHint) && this.cardType != null) {
            CardType cardType = this.cardType;
            iconResource =  cardType.getSecurityCodeResource();
        } else {
            iconResource = 0;
        }

        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconResource, 0);
    }

    @Override
    public void onTextChanged( @NotNull CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Checked before the superclass call; the empty-text test stops the clear in setCardType
        // from counting as full.
        if (this.cardType != null && !TextUtils.isEmpty(text) && text.length() == this.cardType.getSecurityCodeLength()) {
            (this.getListener$qup_android_lib_release()).onTextFull(2);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public final void setAlwaysDisplayHint(boolean alwaysDisplayHint) {
        this.alwaysDisplayHint = alwaysDisplayHint;
        this.invalidate();
    }

    public final void setCardType( @NotNull CardType cardType) {
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        this.cardType = cardType;
        // Digits typed under the old filter could be longer than the new code length, so the text
        // is cleared after the filter changes.
        this.setFilters(new InputFilter[]{(InputFilter)(new InputFilter.LengthFilter(cardType.getSecurityCodeLength()))});
        Editable text = this.getText();
        if (text != null) {
            text.clear();
        }

        this.invalidate();
    }

    /**
     * Public way to set the listener that onTextChanged needs once the code is complete.
     */
    public final void setFullTextListener( @NotNull FullTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.setListener$qup_android_lib_release(listener);
    }

    public final void setListener$qup_android_lib_release( @NotNull FullTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "<set-?>");
        this.listener = listener;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
