/*
 * A five-character month/year entry field for payment forms. As the user types, the nested watcher
 * pads single months with a leading zero, inserts and de-duplicates the slash, and marks every
 * slash with a padding span. The getters strip the slash, split the digits into month and
 * two-digit year, and expand the year to four digits. An optional listener is told when the text
 * reaches full length.
 */
package com.mivitra.lib.ui.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import unnamed.ExpiryDateValidator;
import unnamed.FullTextListener;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PaddingSpan;
import kotlin.text.Regex;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

public final class MonthYearEditText
extends AppCompatEditText {
    /**
     * Must be set through setFullTextListener before it is read; reading it unset throws, which
     * onTextChanged swallows.
     */
    public FullTextListener listener;
    /**
     * Length of "MM/YY", enforced by the length filter in init and required by isValid.
     */
    public final int maxLength;

    public MonthYearEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.maxLength = 5;
        new LinkedHashMap<>();
        this.init();
    }

    /**
     * Returns the current text, or an empty string when the field has no Editable.
     */
    private final String getString() {
        Editable editable = this.getText();
        String string = "";
        if (editable != null) {
            String text = editable.toString();
            if (text != null) {
                string = text;
            }
        }
        return string;
    }

    /**
     * Strips the slash, splits month from year and parses both, so "12/25" gives {12,
     * toFullYear(25)}. Text shorter than two characters leaves an empty year part, and parsing it
     * throws, so the result is null; "1" and "" both end that way.
     */
    private final int[] getValidDateFields() {
        int[] fields = new int[2];
        String text = String.valueOf(this.getText());
        String[] parts = this.splitDate(new Regex("/").replace(text, ""));
        try {
            String month = parts[0];
            fields[0] = month == null ? 1000 : Integer.parseInt(month);
            String year = parts[1];
            fields[1] = this.toFullYear(year != null ? Integer.parseInt(year) : 1000);
            return fields;
        }
        catch (NumberFormatException numberFormatException) {
            return null;
        }
    }

    /**
     * Uses the device's current calendar as the reference for century choice.
     */
    public final int toFullYear(int year) {
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendar, "getInstance()");
        return this.toFullYearRelativeTo(year, calendar);
    }

    /**
     * Expands a two-digit year to four digits, choosing the century closest to the calendar's year.
     */
    public final int toFullYearRelativeTo(int year, Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        int currentYear = calendar.get(Calendar.YEAR);
        int century = currentYear / 100;
        int yearOfCentury = currentYear % 100;
        // Only the two edges of a century switch it: when the reference year ends in 95 and the
        // input is 3, the century goes up by one and the result is that century times 100 plus 3.
        if (yearOfCentury > 80 && year < 20) {
            ++century;
        } else if (yearOfCentury < 20 && year > 80) {
            --century;
        }
        return century * 100 + year;
    }

    public final void init() {
        // Length filter and watcher are attached once here, from the constructor.
        this.setInputType(4);
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        this.addTextChangedListener(new ExpiryTextWatcher());
    }

    /**
     * Expects digits without the slash: "1225" gives "12" and "25", "1" gives "1" and "". The
     * second part is never null.
     */
    public final String[] splitDate(String string) {
        String[] parts = new String[2];
        if (string.length() >= 2) {
            String month = string.substring(0, 2);
            Intrinsics.checkNotNullExpressionValue(month, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            parts[0] = month;
            String year = string.substring(2);
            Intrinsics.checkNotNullExpressionValue(year, "this as java.lang.String).substring(startIndex)");
            parts[1] = year;
        } else {
            parts[0] = string;
            parts[1] = "";
        }
        return parts;
    }

    public final int[] getExpDate() {
        int[] validDateFields = this.getValidDateFields();
        // getValidDateFields already returns either null or a two-element array, so this passes
        // its result through.
        return validDateFields == null || validDateFields.length != 2 ? null : validDateFields;
    }

    public final String getExpDateYear() {
        int[] validDateFields = this.getValidDateFields();
        String formatted;
        if (validDateFields != null && validDateFields.length == 2) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // Month 3 formats as "03/" followed by the expanded four-digit year, so this yields a
            // full year rather than the typed two digits.
            formatted = String.format(Locale.US, "%02d/%02d",
                    Arrays.copyOf(new Object[]{Integer.valueOf(validDateFields[0]), Integer.valueOf(validDateFields[1])},
                    2));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
        } else {
            formatted = null;
        }
        return formatted;
    }

    public final FullTextListener getListener$qup_android_lib_release() {
        FullTextListener fullTextListener = this.listener;
        if (fullTextListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        return fullTextListener;
    }

    public final boolean isValid() {
        String string = this.getString();
        // Both the external validator and exact full length must pass, so a validator-accepted
        // shorter string still fails.
        return ExpiryDateValidator.Companion.isValid(string) && string.length() == this.maxLength;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Intrinsics.checkNotNullParameter(text, "text");
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        try {
            // Fires on each change that leaves the text exactly at full length. A missing listener
            // or any listener failure is caught and ignored.
            if (text.length() == this.maxLength) {
                this.getListener$qup_android_lib_release().onTextFull(1);
            }
        }
        catch (Exception exception) {}
    }

    public final void setFullTextListener(FullTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.setListener$qup_android_lib_release(listener);
    }

    public final void setListener$qup_android_lib_release(FullTextListener fullTextListener) {
        Intrinsics.checkNotNullParameter(fullTextListener, "<set-?>");
        this.listener = fullTextListener;
    }

    public static final class ExpiryTextWatcher
    implements TextWatcher {
        /**
         * True when the latest change added more characters than it removed. Edits made below
         * re-enter the watcher and overwrite it.
         */
        public boolean inserting;

        public final void addPaddingSpan(int n2, Editable editable) {
            // Spans exactly the one character at the index.
            editable.setSpan(new PaddingSpan(1), n2, n2 + 1, 33);
        }

        public final boolean containsSlash(Editable editable) {
            return StringsKt.contains(editable.toString(), "/", false);
        }

        public final void collapseDoubleSlash(Editable editable) {
            // Turns the "//" produced when the user types a slash after the auto-inserted one back
            // into a single slash.
            int n2 = StringsKt.indexOf(editable.toString(), "//", 0, false);
            if (n2 != -1) {
                editable.replace(n2, n2 + 2, "/");
            }
        }

        public final boolean hasPaddingSpan(int n2, Editable editable) {
            PaddingSpan[] paddingSpanArray = editable.getSpans(n2, n2 + 1, PaddingSpan.class);
            Intrinsics.checkNotNullExpressionValue(paddingSpanArray, "editable.getSpans(index,\u2026 PaddingSpan::class.java)");
            // Used by the loop in afterTextChanged so a slash that already has a span does not get
            // a second one.
            return !(paddingSpanArray.length == 0);
        }

        public final void insertLeadingZero(Editable editable) {
            // Requires at least one character. "4" becomes "0" and then "04".
            char c2 = editable.charAt(0);
            editable.replace(0, 1, "0").append(c2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Intrinsics.checkNotNullParameter(editable, "editable");
            // A first digit of 2 or more cannot start a two-digit month, so it is moved behind a
            // zero.
            if (this.inserting && editable.length() == 1 && Character.getNumericValue(editable.charAt(0)) >= 2) {
                this.insertLeadingZero(editable);
            }
            // Adds the separator once the month is complete, unless the text already has a slash.
            if (this.inserting && editable.length() == 2 && !this.containsSlash(editable)) {
                editable.append('/');
            }
            if (this.inserting) {
                this.collapseDoubleSlash(editable);
            }
            // Runs on deletions too, so every slash left in the text carries a padding span.
            int n2 = editable.length();
            int n3 = 0;
            while (n3 < n2) {
                int n4 = n3++;
                if ('/' != editable.charAt(n4) || this.hasPaddingSpan(n4, editable)) continue;
                this.addPaddingSpan(n4, editable);
            }
            return;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
            Intrinsics.checkNotNullParameter(charSequence, "s");
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
            Intrinsics.checkNotNullParameter(charSequence, "s");
            this.inserting = n4 > n3;
        }

    }

}
