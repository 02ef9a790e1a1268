/*
 * View pager whose swiping can be switched off and which, while swiping is on, grows to fit its
 * tallest ListView page. onMeasure measures every adapter row of each ListView child, sets that
 * list's layout height to the total and measures the pager at exactly the largest total. With
 * allowSwipe off, touches are neither intercepted nor handled.
 */
package com.mivitra.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class ViewPager extends androidx.viewpager.widget.ViewPager {
    public boolean allowSwipe = true;
    
    public final boolean getAllowSwipe(){return allowSwipe;}

    public final void setAllowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowSwipe && super.onInterceptTouchEvent(ev);
    }

    // Sizes the pager to the tallest ListView page
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Switching swiping off also switches off the content-height sizing.
        if(!allowSwipe){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightAdjusted = 0;
        for(int i = 0; i < getChildCount(); i ++){
            View view = getChildAt(i);
            if(view instanceof ListView){
                ListView listView = ((ListView)view);
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null){
                    continue;
                }
                int cumulativeHeight = 0;
                View item = null;
                // In UNSPECIFIED mode each row picks its own width; the size given is only a hint.
                int itemWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.UNSPECIFIED);
                Iterator iterator = RangesKt.until(0, adapter.getCount()).iterator();
                while (iterator.hasNext())
                {
                    // The previous row view goes back as convertView, so the adapter may reuse one
                    // view for every row.
                    item = adapter.getView(((IntIterator) iterator).nextInt(), item, ((ViewGroup) view));
                    assert item != null;
                    item.measure(itemWidth, View.MeasureSpec.UNSPECIFIED);
                    cumulativeHeight += item.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Adds one divider between each pair of rows, e.g. three 48 px rows with 2 px
                // dividers give 144 + 2 × 2 = 148.
                params.height = cumulativeHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
                view.setLayoutParams(params);
                if (params.height > heightAdjusted){
                    heightAdjusted = params.height;
                }
            }
        }
        // If no ListView gave a height, the original height spec is used.
        super.onMeasure(widthMeasureSpec, heightAdjusted != 0
                ? View.MeasureSpec.makeMeasureSpec(heightAdjusted, View.MeasureSpec.EXACTLY)
                : heightMeasureSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return allowSwipe && super.onTouchEvent(ev);
    }
}
