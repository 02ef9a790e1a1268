package com.mivitra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ImageLoader;

public final class ImageView extends AppCompatImageView {

    public ImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        ImageLoader
                .with(getContext())
                .load(resId)
                .into(this);
    }
}
