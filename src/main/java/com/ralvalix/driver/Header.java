/*
 * A toolbar header view configured from XML: the constructor reads title, subtitle, mode,
 * navigation icon and background from the Header styleable attributes, then setupToolbar inflates
 * the toolbar layout into this LinearLayout and applies title, subtitle and background. The mode
 * integer becomes a Mode through Mode.Companion.fromValue and then a layout resource through
 * getLayoutRes. Child lookups go through findCachedView, which keeps findViewById results in
 * viewCache. The toolbar found after inflation is kept in toolBar for the setters and showToolbar.
 */
package com.ralvalix.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ydrive.driver.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.appcompat.content.res.AppCompatResources;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import com.ydrive.driver.R;
import androidx.appcompat.widget.TintTypedArray;
import unnamed.ViewIds;

public final class Header extends LinearLayout {
    /**
     * Subtitle and title from XML; the constructor stores an empty string when an attribute is
     * absent, and setSubTitle and setTitle fall back to these fields when given null.
     */
    public String subtitle;
    public String title;
    /**
     * Raw mode integer from XML; 0 means TITLE_CENTER_AND_BACK_BUTTON, and any unknown value also
     * falls back to it.
     */
    public int mode = 0;
    /**
     * Drawable from the background attribute, or the white color resource when the attribute is
     * absent; setupToolbar applies it to the inflated root.
     */
    public Drawable background;

    //region Views
    public Toolbar toolBar;
    //endregion Views

    public Map<Integer, View> viewCache = new LinkedHashMap();

    static {
        new Companion(null);
    }

    /**
     * TintTypedArray is restricted to the AppCompat library group, which is why the lint check is
     * suppressed here.
     */
    @SuppressLint("RestrictedApi")
    public Header(Context context,  AttributeSet attrs) {
        super(context, attrs);

        subtitle = "";
        title = "";

        // Reads the Header attributes with no default style attribute or style resource, so only
        // values set on the view or in its theme are seen.
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.Header, 0, 0);

        Drawable icon = null;
        try {
            String subtitle = typedArray.getString(R.styleable.Header_subtitle);
            this.subtitle = subtitle != null ? subtitle : "";
            String title = typedArray.getString(R.styleable.Header_title);
            this.title = title != null ? title : "";
            this.mode = typedArray.getInt(R.styleable.Header_mode, 0);
            icon = typedArray.getDrawable(R.styleable.Header_icon);
            Drawable background = typedArray.getDrawable(R.styleable.Header_background);
            if (background == null) background = AppCompatResources.getDrawable(context,R.color.white);
            this.background = background;
        } finally {
            // Recycled in finally so the typed array goes back to its pool even when a read
            // throws.
            typedArray.recycle();
        }

        // Must come before the icon is applied, because the toolbar child exists only after
        // inflation.
        setupToolbar();

        if (icon != null) {
            // Lookup through the cache; the not-null check throws if the inflated layout has no
            // view with the toolbar id.
            Toolbar old = (Toolbar) this.findCachedView(ViewIds.toolbar);
            Intrinsics.checkNotNull(old);
            old.setNavigationIcon(icon);
        }
    }

    /**
     * Flag that determine the layout of the toolbar.
     */
    public enum Mode {
        TITLE_CENTER_AND_BACK_BUTTON(0),
        TITLE_CENTER_AND_CLOSE_BUTTON(1);

        /**
         * fromValue matches the XML integer against this field, and because enum constants are
         * shared, calling setValue changes the mapping for every later lookup.
         */
        public int value;

        Mode(int value) {
            this.value = value;
        }

        public static final Companion Companion = new Companion(null);

        public final int getValue() {
            return value;
        }

        public final void setValue(int value) {
            this.value = value;
        }

        public static final class Companion {
            /**
             * Used to parse integer values into Mode values.
             * Return TITLE_CENTER_AND_BACK_BUTTON if value isn't found.
             * @return The Mode that value represents.
             */
            public final Mode fromValue(int value) {
                // For example, fromValue(1) returns TITLE_CENTER_AND_CLOSE_BUTTON, while
                // fromValue(7) finds no match, logs a warning and falls through to the back-button
                // mode.
                for (Mode mode : Mode.values()) {
                    if (mode.getValue() == value) {
                        return mode;
                    }
                }

                Log.w("header", "Value: " + value + " not found for Header.Mode enum!");
                return Mode.TITLE_CENTER_AND_BACK_BUTTON;
            }

            public Companion() {
            }

            public Companion(DefaultConstructorMarker cd) {
                this();
            }
        }
    }

    /**
     * Inflate the correct layout from layoutRes and setup the toolbar.
     */
    public final void setupToolbar() {
        int layoutRes = getLayoutRes(Mode.Companion.fromValue(this.mode));

        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so binding is this Header and the background is set on it.
        View binding = View.inflate(getContext(), layoutRes, this);
        Toolbar boundToolBar = (Toolbar) this.findCachedView(ViewIds.toolbar);

        // Fails with the message "toolbar" if the inflated layout has no toolbar view.
        Intrinsics.checkNotNullExpressionValue(boundToolBar, "toolbar");
        setToolBar(boundToolBar);
        getToolBar().setTitle(this.title);
        getToolBar().setSubtitle(this.subtitle);

        // Null only when both the attribute and the white fallback gave no drawable.
        if (this.background != null) {
            binding.setBackground(this.background);
        }
    }

    /**
     * Return the layout resource for the specified mode.
     *
     * @param mode The Mode to use.
     * @return Layout resource representing the mode.
     */
    public final int getLayoutRes(Mode mode) {
        // Both modes map to the same layout, so mode selects nothing visible in this class; a null
        // mode fails on the switch itself, and the default branch covers no existing constant.
        switch (mode) {
            case TITLE_CENTER_AND_BACK_BUTTON:
            case TITLE_CENTER_AND_CLOSE_BUTTON:
                return R.layout.tools_bar;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Make the toolbar show.
     */
    public final void showToolbar() {
        getToolBar().setVisibility(View.VISIBLE);
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setupToolbar has stored the
     * toolbar.
     */
    public final Toolbar getToolBar() {
        Toolbar toolBar = this.toolBar;
        if (toolBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolBar");
            throw null;
        }
        return toolBar;
    }

    public final void setSubTitle(CharSequence subTitle) {
        // Passing null restores the subtitle from XML rather than clearing it.
        getToolBar().setSubtitle(subTitle != null ? subTitle : this.subtitle);
    }

    public final void setTitle(CharSequence title) {
        // Passing null restores the title from XML rather than clearing it.
        getToolBar().setTitle(title != null ? title : this.title);
    }

    public final void setToolBar(Toolbar toolBar) {
        Intrinsics.checkNotNullParameter(toolBar, "<set-?>");
        this.toolBar = toolBar;
    }

    /**
     * Only successful lookups are stored: a first call for the toolbar id searches the hierarchy
     * and stores the view, and later calls return it from the map, while a missing id returns null
     * each time and is searched again on the next call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View cached = (View)cache.get(id);
        if (cached == null) {
            cached = (View)this.findViewById(id);
            if (cached == null) {
                return null;
            }

            cache.put(id, cached);
        }

        return cached;
    }

    /**
     * Has no members; the static initializer creates one instance and does not keep it.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker cd) {
            this();
        }
    }
}
