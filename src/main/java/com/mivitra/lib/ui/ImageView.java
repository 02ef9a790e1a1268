/*
 * Image view whose setImageResource hands the resource to Glide, which loads it asynchronously
 * into this view using the view's context, instead of setting the drawable at once.
 */
package com.mivitra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public final class ImageView extends AppCompatImageView {

    public ImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        Glide
                .with(getContext())
                .load(resId)
                .into(this);
    }
}
