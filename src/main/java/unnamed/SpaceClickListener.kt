/*
 * Callbacks for a centre button and for item taps or re-taps.
 */
package unnamed

import android.view.View

interface SpaceClickListener {
    fun onCentreButtonClick(view: View)

    fun onItemClick(itemIndex: Int, itemName: String)

    fun onItemReselected(itemIndex: Int, itemName: String)
}
