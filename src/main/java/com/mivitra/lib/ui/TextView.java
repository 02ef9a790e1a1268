/*
 * Text view that, when inflated from XML, reads start, top, end and bottom drawables plus a
 * background from the Compat styleable attributes and applies them in its constructor. Drawables
 * are resolved directly from the TypedArray on API 21 and later, and through AppCompatResources
 * from resource ids on older versions.
 */
package com.mivitra.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import com.ydrive.driver.R;

public class TextView extends androidx.appcompat.widget.AppCompatTextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledDrawables(context, attrs);
    }

    public final void applyStyledDrawables(Context context, AttributeSet attrs) {
        // A null attrs skips all reading, leaving the view as the super constructor built it.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TextView
            );

            Drawable drawableStart, drawableEnd, drawableBottom, drawableTop, background;

            // On API 21 and later getDrawable returns null for any attribute that is unset.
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
                // Below API 21, -1 marks an unset attribute; set ids are loaded through
                // AppCompatResources, which handles vector drawables on these versions.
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

            // Unset sides are passed as null, so this replaces all four relative compound
            // drawables, including any the super constructor set from other attributes; unlike the
            // EditText version it does not keep the current ones.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart,
                drawableTop,
                drawableEnd,
                drawableBottom
            );

            // The background changes only when backgroundCompat resolved to a drawable.
            if (background != null) {
                this.setBackground(background);
            }

            // Recycled after the last read; the TypedArray must not be touched afterwards.
            a.recycle();
        }
    }
}
