/*
 * Turns a content or file Uri into a local filesystem path or a provider label. getPathFromUri
 * dispatches on the document provider's authority, tries the _data column through queryDataColumn,
 * and falls back to resolveFileName or copyUriToTempFile, which streams the content into a cache
 * file and returns that file's path. The authority helpers at the end feed both getPathFromUri and
 * getProviderName. queryDataColumn and copyUriToTempFile catch exceptions and return null instead.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import com.ralvalix.driver.ui.main.more.profile.CropActivity
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

object UriPathResolver {

    /**
     * Recognised document providers get a fixed label, while any other document Uri and every
     * non-document Uri return the raw authority, which may be null.
     */
    fun getProviderName(context: Context, uri: Uri): String? {
        return if (DocumentsContract.isDocumentUri(context, uri)) {
            when {
                isExternalStorageDocument(uri) -> "external_storage"
                isDownloadsDocument(uri) -> "download_document"
                isMediaDocument(uri) -> "media_document"
                isGooglePhotosUri(uri) -> "google_photos"
                isGoogleDriveUri(uri) -> "google_drive"
                else -> uri.authority
            }
        } else uri.authority
    }

    /**
     * Photos-provider Uris yield their last path segment, drive-provider Uris are always copied to
     * cache, and anything else uses the _data column, copying to cache when that value is null or
     * empty.
     */
    fun resolveFileName(context: Context, uri: Uri): String? {
        return when {
            isGooglePhotosUri(uri) -> uri.lastPathSegment
            isGoogleDriveUri(uri) -> copyUriToTempFile(context, uri)
            else -> queryDataColumn(context, uri)
                .let { if (TextUtils.isEmpty(it)) copyUriToTempFile(context, uri) else it }
        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the cursor; returns null when the query gives no
     * cursor or the column is absent.
     */
    fun queryDisplayName(contentResolver: ContentResolver, uri: Uri): String? {
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor ?: return null

        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (columnIndex >= 0) {
            val value: String = cursor.getString(columnIndex)
            cursor.close()
            return value
        }

        return null
    }

    /**
     * Writes the Uri's bytes to a cache file named from the display name with a random 0-99 suffix
     * before the extension, so scan.png becomes, for example, scan_42.png, and returns its
     * absolute path, or null when no stream or display name is available or a step throws.
     */
    fun copyUriToTempFile(context: Context, uri: Uri): String? {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val displayName = queryDisplayName(context.contentResolver, uri)?.let { File(it).name }
                if (displayName != null) {
                    // The extension keeps its leading dot, so it is stripped from the name and
                    // re-appended after the suffix.
                    val extension = displayName.substring(displayName.lastIndexOf("."))
                    val nameWithoutExt = displayName.replace(extension, "")
                    val i = Random.nextInt(100)
                    val newFileName = "${nameWithoutExt}_$i${extension}"
                    val file = CropActivity.createCacheFile(context, newFileName)
                    val outputStream = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } > 0) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.close()
                    inputStream.close()
                    return file.absolutePath
                }
            }
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Returns the first row's _data value for the optional selection; the cursor is closed in
     * finally on every path, and a missing row or a query error yields null.
     */
    fun queryDataColumn(
        context: Context,
        uri: Uri,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): String? {
        val column = "_data"
        val projection = arrayOf(column)
        var cursor: Cursor? = null
        try {
            cursor =
                context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return null
    }

    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val documentId = DocumentsContract.getDocumentId(uri)
                // External storage document ids take the form volume:relative path; only the
                // primary volume is mapped onto the external storage directory, and other volumes
                // fall through to null.
                val split = documentId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                try {
                    val id: String? = DocumentsContract.getDocumentId(uri)
                    // Ids starting with raw:/ already carry a file path, which is parsed out
                    // directly.
                    if (id?.startsWith("raw:/") == true) {
                        return Uri.parse(id).path
                    } else {
                        val contentUriPrefixesToTry = arrayOf(
                            "content://downloads/public_downloads",
                            "content://downloads/my_downloads")
                        for (contentUriPrefix in contentUriPrefixesToTry) {
                            // A non-numeric id breaks out at once and goes straight to the cache
                            // copy; a numeric id such as 42 is appended to each prefix in turn
                            // until one query returns a path.
                            val numericId = id?.toLongOrNull() ?: break
                            val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix),
                                numericId)
                            val path: String? = queryDataColumn(context, contentUri)
                            if (path != null) {
                                return path
                            }
                        }

                        return copyUriToTempFile(context, uri)
                    }
                } catch (e: Exception) {
                }
            } else if (isMediaDocument(uri)) {
                val split = DocumentsContract.getDocumentId(uri)
                    .split(":".toRegex()).toTypedArray()
                // Media document ids look like image:17, where the type picks the MediaStore table
                // and the number is matched against _id.
                val contentUri: Uri? = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                val selectionArgs = arrayOf(split[1])
                contentUri ?: return null
                return queryDataColumn(context, contentUri, "_id=?", selectionArgs)
            } else {
                return if ("content".equals(uri.scheme, ignoreCase = true)) resolveFileName(context,
                    uri) else copyUriToTempFile(context, uri)
            }
        } else {
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                return resolveFileName(context, uri)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        }
        return null
    }

    /**
     * Authority checks are exact, case-sensitive comparisons, and a null authority matches none of
     * them.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean =
        "com.android.externalstorage.documents" == uri.authority

    fun isDownloadsDocument(uri: Uri): Boolean =
        "com.android.providers.downloads.documents" == uri.authority

    fun isMediaDocument(uri: Uri): Boolean =
        "com.android.providers.media.documents" == uri.authority

    fun isGooglePhotosUri(uri: Uri): Boolean =
        "com.google.android.apps.photos.contentprovider" == uri.authority

    fun isGoogleDriveUri(uri: Uri): Boolean =
        "com.google.android.apps.docs.storage" == uri.authority

}
