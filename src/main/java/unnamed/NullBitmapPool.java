/*
 * Implements the bitmap pool with no storage: clearing and trimming do nothing, remove always
 * reports false, and both get methods always return null.
 */
package unnamed;

import android.graphics.Bitmap;

public class NullBitmapPool implements ReusableBitmapPool {
    @Override
    public void clearMemory() {
    }

    @Override
    public void trimMemory(int i) {
    }

    @Override
    public boolean remove(Bitmap bitmap) {
        return false;
    }

    @Override
    public Bitmap get(int i, int i2, Bitmap.Config config) {
        return null;
    }

    @Override
    public Bitmap getDirty(int i, int i2, Bitmap.Config config) {
        return null;
    }
}
