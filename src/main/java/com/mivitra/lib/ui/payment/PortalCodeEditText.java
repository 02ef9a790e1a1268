/*
 * An AppCompatEditText subclass that adds only non-null checks on its constructor arguments and
 * otherwise behaves exactly like the base widget.
 */
package com.mivitra.lib.ui.payment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PortalCodeEditText
        extends AppCompatEditText {

    public PortalCodeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        new LinkedHashMap<>();
    }
}
