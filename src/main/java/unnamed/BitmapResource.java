package unnamed;

import android.graphics.Bitmap;

public class BitmapResource implements Resource<ImageData> {

    public final ImageData data;

    public BitmapResource(ImageData data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }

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
    public ImageData get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.getSize();
    }
}
