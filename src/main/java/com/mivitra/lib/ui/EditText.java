/*
 * Text field that, once inflated, listens to its own text changes, appends a shared
 * TextInputFilter to its input filters unless the input type is exactly 33, and then applies
 * drawables and a background from the Compat styleable attributes. The constructor calls
 * setupWatchers before applyStyledDrawables, and both rely only on state the super constructor
 * built from the same attributes.
 */
package com.mivitra.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import com.ydrive.driver.R;
import unnamed.TextInputFilter;

import java.util.Arrays;

public class EditText extends androidx.appcompat.widget.AppCompatEditText implements TextWatcher {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatchers();
        applyStyledDrawables(context, attrs);
    }

    /**
     * Field initializers run right after the super constructor returns, so filter is already set
     * when the constructor calls setupWatchers.
     */
    public final TextInputFilter filter = new TextInputFilter();

    /**
     * Each call registers the listener again and appends another copy of filter.
     */
    public final void setupWatchers() {
        this.addTextChangedListener(this);
        // The input type is read once, after the super constructor applied the XML inputType, so a
        // later setInputType neither adds nor removes the filter; 33 combined with any extra flag
        // is still filtered.
        if (getInputType() != 33) {
            // An array one slot longer keeps the existing filters in order and puts filter last,
            // e.g. two filters become three with filter at index 2.
            InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
            filters[filters.length - 1] = filter;
            setFilters(filters);//don't filter text where an email address is entered
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Serves both as the TextWatcher callback and as the override of TextView's own onTextChanged
     * hook, and in both roles only delegates to TextView.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @SuppressLint("CustomViewStyleable")
    public final void applyStyledDrawables(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.TextView
            );

            Drawable drawableStart, drawableEnd, drawableBottom, drawableTop, background;

            if (Build.VERSION.SDK_INT >= 21) {
                drawableStart = a.getDrawable(
                        R.styleable.TextView_drawableStartCompat
                );
                drawableEnd = a.getDrawable(
                        R.styleable.TextView_drawableEndCompat
                );
                drawableBottom = a.getDrawable(
                        R.styleable.TextView_drawableBottomCompat
                );
                drawableTop = a.getDrawable(
                        R.styleable.TextView_drawableTopCompat
                );
                background = a.getDrawable(
                        R.styleable.TextView_backgroundCompat
                );
            } else {
                // Below API 21, -1 marks an unset attribute, and set ids load through
                // AppCompatResources, which can inflate vector drawables there.
                int drawableStartResId = a.getResourceId(
                        R.styleable.TextView_drawableStartCompat,
                        -1
                );
                int drawableEndResId = a.getResourceId(
                        R.styleable.TextView_drawableEndCompat,
                        -1
                );
                int drawableBottomResId = a.getResourceId(
                    R.styleable.TextView_drawableBottomCompat,
                    -1
                );
                int drawableTopResId = a.getResourceId(
                        R.styleable.TextView_drawableTopCompat,
                        -1
                );
                int backgroundResId = a.getResourceId(
                        R.styleable.TextView_backgroundCompat,
                        -1
                );

                drawableStart = drawableStartResId != -1
                        ? AppCompatResources.getDrawable(context, drawableStartResId)
                        : null;
                drawableEnd = drawableEndResId != -1
                        ? AppCompatResources.getDrawable(context, drawableEndResId)
                        : null;
                drawableBottom = drawableBottomResId != -1
                        ? AppCompatResources.getDrawable(context, drawableBottomResId)
                        : null;
                drawableTop = drawableTopResId != -1
                        ? AppCompatResources.getDrawable(context, drawableTopResId)
                        : null;
                background = backgroundResId != -1
                        ? AppCompatResources.getDrawable(context, backgroundResId)
                        : null;
            }

            // Relative drawables come back as start, top, end, bottom; a side whose Compat
            // attribute is unset keeps its current drawable, e.g. with only drawableEndCompat
            // given, start, top and bottom stay as set before.
            Drawable[] current = this.getCompoundDrawablesRelative();
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart != null ? drawableStart : current[0],
                drawableTop != null ? drawableTop : current[1],
                drawableEnd != null ? drawableEnd : current[2],
                drawableBottom != null ? drawableBottom : current[3]
            );

            if (background != null) {
                this.setBackground(background);
            }

            a.recycle();
        }
    }
}
