/*
 * Declares a single callback that receives a changed RectF.
 */
package unnamed;

import android.graphics.RectF;

public interface OnRectListener {
    void onRectChanged(RectF rectF);
}
