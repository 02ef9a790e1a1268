/*
 * Wraps a GifBitmapWrapper as a Glide Resource, rejecting null in the constructor so get, getSize
 * and recycle can use the wrapper without further checks.
 */
package unnamed;

import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class BitmapResource implements Resource<GifBitmapWrapper> {

    public final GifBitmapWrapper data;

    public BitmapResource(GifBitmapWrapper data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }

    /**
     * Recycles the bitmap and GIF resources the wrapper holds, skipping either one that is null.
     */
    @Override
    public void recycle() {
        Resource<Bitmap> bitmap = data.getBitmapResource();
        if (bitmap != null) {
            bitmap.recycle();
        }

        Resource<GifDrawable> gif = data.getGifResource();
        if (gif != null) {
            gif.recycle();
        }
    }


    @Override
    public GifBitmapWrapper get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.getSize();
    }
}
