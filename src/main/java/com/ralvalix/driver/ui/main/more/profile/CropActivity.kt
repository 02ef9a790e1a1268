/*
 * Has no screen of its own: onCreate does all the work and finishes. It returns RESULT_CANCELED
 * when there is no "uri" extra or the image cannot be decoded. The companion builds the start
 * intent and cache files, and hands cache files out as FileProvider content Uris under the package
 * name plus ".fileprovider".
 */
package com.ralvalix.driver.ui.main.more.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

// Crops the picked photo ("uri" extra) to the centred square the avatar shows; returns its file as the "data" extra
class CropActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>("uri")
        val bitmap = source?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val side = minOf(bitmap.width, bitmap.height)
            // For a 1200 x 800 photo, side is 800 and the cut starts at x 200, y 0.
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            // The millisecond timestamp gives each crop its own file name.
            val file = createCacheFile(this, "crop_${System.currentTimeMillis()}.png")
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { square.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("data", Uri.fromFile(file)))
        }
        finish()
    }

    companion object {
        fun createIntent(activity: Activity, uri: Uri): Intent = Intent(activity, CropActivity::class.java).putExtra("uri", uri)

        fun createCacheFile(context: Context, name: String): File = File(context.cacheDir, name)

        fun getUriForFile(context: Context, file: File): Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

        // A new empty cache file the camera can write its photo to
        fun createImageUri(context: Context): Uri? = getUriForFile(context, createCacheFile(context, "IMG_${System.currentTimeMillis()}.jpg"))
    }
}
