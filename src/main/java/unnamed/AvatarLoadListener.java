/*
 * Glide listener for String-to-Bitmap loads that leaves every outcome to Glide's default handling.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class AvatarLoadListener implements RequestListener<String, Bitmap> {
    @Override
    public boolean onResourceReady(Bitmap bitmap, String str, Target<Bitmap> imageTargetRef, boolean z, boolean z2) {
        // False lets Glide still deliver the bitmap to the target.
        return false;
    }

    @Override
    public boolean onException(Exception exc, String str, Target<Bitmap> imageTargetRef, boolean z) {
        // False lets Glide still run the target's failure handling.
        return false;
    }

    public AvatarLoadListener() {
    }
}
