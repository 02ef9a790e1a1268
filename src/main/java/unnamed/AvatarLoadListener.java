package unnamed;

import android.graphics.Bitmap;

public final class AvatarLoadListener implements ImageRequestListener<String, Bitmap> {
    @Override
    public boolean onResourceReady(Bitmap bitmap, String str, ImageTargetRef<Bitmap> imageTargetRef, boolean z, boolean z2) {
        return false;
    }

    @Override
    public boolean onException(Exception exc, String str, ImageTargetRef<Bitmap> imageTargetRef, boolean z) {
        return false;
    }

    public AvatarLoadListener() {
    }
}
