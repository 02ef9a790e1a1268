/*
 * Nothing is drawn until initWithSaveInstanceState posts build, so items and the icon-only and
 * colour-filter flags must be set before that posted run. build turns each item into a cell
 * holding an icon, an optional label and a hidden badge, and puts the fixed-size centre button in
 * the middle. itemViews and badges run parallel to items, and selection shows only through icon
 * alpha. A tap calls changeCurrentItem, so taps and code take the same path to the listener.
 */
package com.mivitra.lib.ui.bottom_navigate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.NavigationItem
import unnamed.SpaceClickListener

// Bottom bar: the items split in two halves around a round centre button, each item with a badge
class SpaceNavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val items = ArrayList<NavigationItem>()
    private val itemViews = ArrayList<ImageView>()
    private val badges = ArrayList<TextView>()
    private var listener: SpaceClickListener? = null
    private var iconColorFilter = true
    private var iconOnly = false
    private var currentItem = 0
    private var centreButton: ImageView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    // Builds the bar once the items are added, then calls onReady
    fun initWithSaveInstanceState(savedInstanceState: Bundle?, onReady: () -> Unit) {
        // A null bundle or a missing key starts on item 0.
        currentItem = savedInstanceState?.getInt("currentItem", 0) ?: 0
        // post runs build after the current UI-thread work, so items added right after this call
        // still get cells.
        post {
            build()
            onReady()
        }
    }

    fun addSpaceItem(item: NavigationItem) {
        items.add(item)
    }

    fun showIconOnly(iconOnly: Boolean) {
        this.iconOnly = iconOnly
    }

    fun setCentreButtonIconColorFilterEnabled(enabled: Boolean) {
        iconColorFilter = enabled
    }

    fun setSpaceOnClickListener(listener: SpaceClickListener) {
        this.listener = listener
    }

    fun getCentreButton(): View? = centreButton

    // Selects the item as a tap on it would
    fun changeCurrentItem(index: Int) {
        if (index < 0 || index >= items.size) return
        // Worked out before currentItem is overwritten: choosing the index already selected
        // reports onItemReselected, and any other valid index reports onItemClick.
        val reselected = index == currentItem
        currentItem = index
        updateSelection()
        if (reselected) listener?.onItemReselected(index, items[index].name)
        else listener?.onItemClick(index, items[index].name)
    }

    fun showBadgeAtIndex(index: Int, count: Int, color: Int) {
        // badges is filled only by build, so before the posted build runs, or for an index outside
        // the items, this does nothing.
        val badge = badges.getOrNull(index) ?: return
        badge.text = count.toString()
        badge.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
        badge.visibility = View.VISIBLE
    }

    fun hideBadgeAtIndex(index: Int) {
        badges.getOrNull(index)?.visibility = View.GONE
    }

    private fun build() {
        // Clearing the views and both lists together keeps each list index equal to the item's
        // index when build runs again.
        removeAllViews()
        itemViews.clear()
        badges.clear()
        // This is 56 dp in pixels. At density 2.0 it is 112, and each badge square is 112 / 3 =
        // 37.
        val size = (56 * resources.displayMetrics.density).toInt()
        // The centre button goes in before the item at index items.size / 2. With 4 items that is
        // item 2, leaving two icons on each side. With 5 items it is also item 2, leaving three on
        // the right. With no items, no button is added.
        items.forEachIndexed { index, item ->
            if (index == items.size / 2) addCentreButton(size)
            val cell = FrameLayout(context)
            val icon = ImageView(context).apply {
                setImageResource(item.icon)
                // index is the item's position in items, not its child position, which the centre
                // button shifts.
                setOnClickListener { changeCurrentItem(index) }
            }
            val badge = TextView(context).apply {
                setTextColor(Color.WHITE)
                textSize = 10f
                gravity = Gravity.CENTER
                visibility = View.GONE
            }
            cell.addView(icon, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, size))
            if (!iconOnly && item.name.isNotEmpty()) {
                cell.addView(TextView(context).apply { text = item.name }, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
            }
            cell.addView(badge, FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP or Gravity.END))
            // Width 0 with weight 1 makes the item cells share equally the width left after the
            // centre button.
            addView(cell, LayoutParams(0, size, 1f))
            itemViews.add(icon)
            badges.add(badge)
        }
        updateSelection()
    }

    private fun addCentreButton(size: Int) {
        val button = ImageView(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
            if (iconColorFilter) setColorFilter(Color.WHITE)
            setOnClickListener { listener?.onCentreButtonClick(it) }
        }
        addView(button, LayoutParams(size, size))
        centreButton = button
    }

    private fun updateSelection() {
        itemViews.forEachIndexed { index, view -> view.alpha = if (index == currentItem) 1f else 0.5f }
    }
}
