package com.elvario.filepicker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.webkit.WebChromeClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test-only MediaStore under authority `media`: rows of _id, _data, media_type, bucket_display_name.
 * Gallery queries select by the media types and the bucket named in the selection; audio and video
 * queries return their type's rows.
 */
class MediaStoreProvider : ContentProvider() {
    companion object {
        var rows: List<Array<Any>> = emptyList()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val types = when (uri.pathSegments[1]) {
            "audio" -> "2"
            "video" -> "3"
            else -> selection!!.substringBefore(" AND ").filter(Char::isDigit)
        }
        val bucket = if (selection?.contains("bucket_display_name=?") == true) args!![0] else null
        return MatrixCursor(projection).apply {
            rows.filter { it[2].toString() in types && (bucket == null || it[3] == bucket) }
                .forEach { addRow(it.copyOf(projection!!.size)) }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** parseResult without a WebView provider: null unless RESULT_OK, else the ClipData items, else data. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? {
            if (resultCode != Activity.RESULT_OK || data == null) return null
            val clip = data.clipData ?: return data.data?.let { arrayOf(it) }
            return Array(clip.itemCount) { clip.getItemAt(it).uri }
        }
    }
}
