/*
 * Lays out RecyclerView items like LinearLayoutManager, except that an IndexOutOfBoundsException
 * thrown during a layout pass is caught and dropped, so that pass stops where it failed instead of
 * propagating.
 */
package com.mivitra.lib.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores IndexOutOfBoundsException thrown while laying out children.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException ignored) {
        }
    }

    public CustomLayoutManager(Context context) {
        super(context);
    }
}
