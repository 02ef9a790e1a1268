/*
 * Cardholder-name field built on the library EditText; at construction it sets input type 1,
 * InputType.TYPE_CLASS_TEXT, so the keyboard offers plain text instead of digits.
 */
package com.mivitra.lib.ui.payment;

import android.content.Context;
import android.util.AttributeSet;

import com.mivitra.lib.ui.EditText;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class CardHolderEditText extends EditText {

    public CardHolderEditText(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setupInputType();
    }

    private final void setupInputType() {
        this.setInputType(1);
    }
}
