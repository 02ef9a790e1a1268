package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide request listener that sees both load outcomes but does not act on them. Returning false
 * from each callback leaves Glide to apply its default handling to the target.
 */
class ImageLoadListener : RequestListener<String, Bitmap> {
    override fun onException(
        e: Exception?,
        model: String?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: String?,
        target: Target<Bitmap>?,
        isFromMemoryCache: Boolean,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
