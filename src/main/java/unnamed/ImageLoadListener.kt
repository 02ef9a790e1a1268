package unnamed

import android.graphics.Bitmap

class ImageLoadListener : ea1<String, Bitmap> {
    override fun a(
        e: Exception?,
        model: String?,
        target: xa1<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun b(
        resource: Bitmap?,
        model: String?,
        target: xa1<Bitmap>?,
        isFromMemoryCache: Boolean,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
