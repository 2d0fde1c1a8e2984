/*
 * Writes an image into the shared Pictures/<appFolderName> folder, either from Base64 text or from
 * a file already fetched by DownloadManager, and reports the outcome through SaveImageCallback.
 * Both entry points decode to a Bitmap and re-encode it at quality 100, with the format chosen
 * from the MIME type. On Android 10 and later the image goes through a MediaStore row with a
 * relative path. On older releases it is written as a plain file and then handed to the media
 * scanner. init should run first, because the folder name and the file-name prefix come from the
 * shared appFolderName.
 */
package com.dev.core.common.webview

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import com.dev.core.utils.e
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SaveImage {

    /**
     * Shared by every save and stays "DefaultApp" until init replaces it; it is used both as the
     * folder under Pictures and as the prefix of generated names.
     */
    private var appFolderName: String = "DefaultApp"

    /**
     * Returns the same object so calls can be chained, e.g.
     * SaveImage.init(name).saveImageToGallery(...).
     */
    fun init(appName: String): SaveImage {
        appFolderName = appName
        return this
    }

    /**
     * Matching is exact, so "image/gif" or "IMAGE/PNG" both fall back to PNG.
     */
    private fun toCompressFormat(compress: String): Bitmap.CompressFormat {
        return when (compress) {
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/jpg" -> Bitmap.CompressFormat.JPEG
            "image/jpeg" -> Bitmap.CompressFormat.JPEG
            "image/webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.PNG
        }
    }

    /**
     * mimeType sets both the stored type and the encoder, and extension is appended unchanged to
     * the timestamped name. Any exception raised inside is passed to onFailure with its message
     * rather than being thrown to the caller.
     */
    fun saveImageToGallery(
        mContext: Context,
        base64Data: String?,
        mimeType: String?,
        extension: String?,
        callback: SaveImageCallback
    ) {

        try {
            val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
            // Returns null when the bytes are not a decodable image. On Android 10+ the compress
            // call then throws, and the catch reports it; below that compress is skipped.
            val image = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            // The pre-Android-10 branch writes and returns on its own, so only the MediaStore
            // stream reaches the shared write below.
            val fos: OutputStream?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues()
                // Name is "<appFolderName>_yyyyMMdd_HH_mm_ss" plus extension appended
                // verbatim, so the extension must carry its own dot. Two saves in the same second
                // get the same name.
                contentValues.put(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    appFolderName + "_" + SimpleDateFormat(
                        "yyyyMMdd_HH_mm_ss",
                        Locale.getDefault()
                    )
                        .format(Date()) + extension
                )
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // Places the row under Pictures/<appFolderName>, e.g. Pictures/DefaultApp before
                // init.
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +
                            "/" + appFolderName
                )

                // Insert creates the gallery entry first; the bytes are written to it afterwards
                // through the stream opened on the returned URI.
                val imageUri = mContext.contentResolver
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                if (imageUri != null) {
                    fos = mContext.contentResolver.openOutputStream(imageUri)
                } else {
                    callback.onFailure("Failed to insert image into content resolver.")
                    return
                }
            } else {
                val imagePath = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .toString() + "/" + appFolderName
                )
                if (!imagePath.exists()) {
                    imagePath.mkdirs() // Make directory if not exists
                }

                val imageName = appFolderName + "_" +
                        SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
                            .format(Date()) + extension
                val imageFile = File(imagePath, imageName)
                fos = FileOutputStream(imageFile)
                // A null mimeType or an undecodable image skips compression and leaves compress
                // null, which takes the failure path. Quality 100 has no effect on PNG.
                val compress = mimeType?.let { toCompressFormat(it) }?.let { image?.compress(it, 100, fos) }
                // The stream is flushed and closed before the result is checked, so the file is
                // complete when onSuccess runs.
                fos.flush()
                fos.close()
                if (compress == true) {
                    // Success is reported before the scan is requested, and the scan's result is
                    // not waited for.
                    callback.onSuccess()
                    // Notify the media scanner to make the image visible in the gallery
                    MediaScannerConnection.scanFile(
                        mContext,
                        arrayOf(imageFile.absolutePath),
                        arrayOf(mimeType),
                        null
                    )
                } else {
                    // Nothing was written: the empty file goes.
                    imageFile.delete()
                    callback.onFailure("Failed to save image.")
                }
                return
            }

            // use closes the MediaStore stream after the write, whether compress succeeds, fails
            // or throws.
            fos.use {
                if (fos != null) {
                    // Same encoding rule as the legacy path: a null mimeType gives a null result
                    // and so leads to onFailure.
                    val compress = mimeType?.let { toCompressFormat(it) }?.let { image.compress(it, 100, fos) }
                    if (compress == true) {
                        callback.onSuccess()
                    } else {
                        callback.onFailure("Failed to save image.")
                    }
                } else {
                    callback.onFailure("Failed to get output stream.")
                }
            }

        } catch (exception: Exception) {
            callback.onFailure("Error: ${exception.message}")
        }
    }

    /**
     * fileName is stored unchanged, so it must carry its own extension. mimeType picks the
     * encoder, so a JPEG download saved with "image/png" is stored as PNG data.
     */
    fun saveImageFromUrl(
        mContext: Context,
        downloadId: Long,
        mimeType: String,
        fileName: String,
        callback: SaveImageCallback
    ) {
        // Declared outside try so that finally can close it; finally also runs on each early
        // return below.
        var cursor: Cursor? = null
        var imageBitmap: Bitmap? = null

        try {
            // Create query for the download manager
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val dm = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            cursor = dm.query(query)

            if (cursor.moveToFirst()) {
                // Get the local URI of the downloaded file
                val uriString =
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                // The local URI string is parsed, and the Bitmap is read from it through the
                // content resolver.
                val uri = uriString?.let { Uri.parse(it) }

                // Load Bitmap from the URI
                imageBitmap =
                    MediaStore.Images.Media.getBitmap(mContext.contentResolver, uri)
            } else {
                callback.onFailure("Failed to find download in manager.")
                return
            }

            // The pre-Android-10 branch returns from inside and never yields a value here, so this
            // value is null only when the resolver gives no stream.
            val outputStream: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ and above
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/" + appFolderName
                    )
                }

                val imageUri = mContext.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                )
                if (imageUri != null) {
                    mContext.contentResolver.openOutputStream(imageUri)
                } else {
                    callback.onFailure("Failed to insert image into content resolver.")
                    return
                }
            } else {
                // Android 9 and Below
                val imagePath = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    appFolderName
                )
                if (!imagePath.exists()) {
                    imagePath.mkdirs() // Make directory if not exists
                }

                val image = File(imagePath, fileName)

                // use closes the file even when compress throws.
                FileOutputStream(image).use { fos ->
                    val compress = imageBitmap.compress(toCompressFormat(mimeType), 100, fos)
                    if (compress) {
                        callback.onSuccess()

                        // Notify the media scanner to make the image visible in the gallery
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf(image.absolutePath),
                            arrayOf(mimeType),
                            null
                        )
                    } else {
                        callback.onFailure("Failed to save image.")
                    }
                }
                return
            }

            // For Android 10+ saving the Bitmap into the outputStream
            outputStream?.use { fos ->
                val compress = imageBitmap.compress(toCompressFormat(mimeType), 100, fos)
                if (compress) {
                    callback.onSuccess()
                } else {
                    callback.onFailure("Failed to save image.")
                }
            } ?: run {
                callback.onFailure("Failed to get output stream.")
            }

        } catch (exception: Exception) {
            // The exception message is passed to e with the method name, then reported to the
            // caller.
            e("saveImageFromUrl", exception.message.toString())
            callback.onFailure("Error: ${exception.message}")
        } finally {
            cursor?.close()
        }
    }

    /**
     * A failure message is either fixed text or "Error: " followed by an exception message.
     */
    interface SaveImageCallback {
        fun onSuccess()
        fun onFailure(error: String)
    }
}
