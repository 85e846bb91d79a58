package com.selvolio.telematics.core.util.ext

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.selvolio.telematics.core.manager.service.DownloadServiceManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import org.koin.core.context.KoinContextHandler

/**
 * Matched case-sensitively against `File.extension`, the text after the last dot, so "photo.JPG"
 * does not count as an image.
 */
private val IMAGE_EXTENSIONS = arrayListOf("jpg", "png", "gif", "jpeg", "bmp")
private val AUDIO_EXTENSIONS = arrayListOf("mp3", "wav")

val File?.isImage: Boolean get() = this != null && extension in IMAGE_EXTENSIONS

val File?.isAudio: Boolean get() = this != null && extension in AUDIO_EXTENSIONS

/**
 * Gives the size in mebibytes: 1,048,576 bytes gives 1.0. `length()` returns 0 for a missing file,
 * so a missing file and a null receiver both give 0.
 */
fun File?.size(): Float = if (this != null) length() / 1024f / 1024f else 0f

fun File?.rename(name: String?) {
    // Keeps the file in its current directory and changes only its name. The result of `renameTo`
    // is discarded, and the receiver still refers to the old path afterwards.
    if (!name.isNullOrEmpty() && this != null) renameTo(File(parent, name))
}

fun File?.mimeType(): String = if (this != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*" else "*/*"

fun File?.copyFromAsset(context: Context?, path: String): Boolean {
    if (context == null) return false
    var assetPath = path
    if (path.startsWith("file:///android_asset/")) {
        assetPath = path.substring(22)
    }
    var `is`: InputStream? = null
    var os: OutputStream? = null
    try {
        `is` = context.assets.open(assetPath)
        // Overwrites any existing file. With a null receiver the stream cannot be created, and the
        // catch below returns false.
        os = FileOutputStream(this)
        val buffer = ByteArray(1024)
        var length = 0
        // Copies in 1 KB chunks until `read` returns -1 at the end of the asset.
        while (`is`.read(buffer).also { length = it } != -1) os.write(buffer, 0, length)
    } catch (e: Exception) {
        // Any failure returns false after `finally` closes both streams; bytes already written
        // stay in the target file.
        return false
    } finally {
        `is`?.close()
        os?.flush(); os?.close()
    }
    return true
}

/**
 * Replaces the whole file with the UTF-8 bytes of `text`. Unlike the other helpers, this one
 * throws on failure instead of returning false.
 */
@Throws(IOException::class)
fun File?.saveText(text: String) = FileOutputStream(this).use { stream -> stream.write(text.toByteArray(Charsets.UTF_8)) }

fun File?.downloadWithManager(url: String?) {
    if (this != null && !url.isNullOrEmpty()) {
        // Resolves the manager from the global Koin context, so Koin must have been started before
        // this is called.
        KoinContextHandler.get().get<DownloadServiceManager>().download(this, url)
    }
}

/**
 * Blocks the calling thread for the whole transfer. Returns true only after the body has been read
 * to its end.
 */
fun File?.download(url: String?, progressListener: ((progress: Long) -> Unit)? = null): Boolean {
    if (this == null || url == null) return false
    var input: BufferedInputStream? = null
    var fos: FileOutputStream? = null
    try {
        val u = URL(url)
        val urlConnection = u.openConnection()
        urlConnection.connect()
        // `contentLength` is -1 when the server sends no length, and progress is then never
        // reported.
        val totalSize = urlConnection.contentLength
        // The same connection supplies both the length header and the body.
        input = BufferedInputStream(urlConnection.getInputStream())
        fos = FileOutputStream(this)
        val buffer = ByteArray(1024)
        var size = 0L
        var len: Int
        while (input.read(buffer).also { len = it } != -1) {
            size += len
            // Reports whole percentages: after 512 of 2048 bytes this gives 25. `size` is a Long,
            // so `size * 100` cannot overflow Int.
            if (totalSize > 0) progressListener?.invoke((size * 100) / totalSize)
            fos.write(buffer, 0, len)
        }
        return true
    } catch (e: Exception) {
        // A failed connection or read returns false; a partially written file is left in place.
        return false
    } finally {
        input?.close()
        fos?.flush()
        fos?.close()
    }
}

fun File?.open(context: Context?, chooser: Boolean = false): Boolean {
    if (this == null || context == null) return false
    // A missing file returns false before any intent is built.
    if (!exists()) return false
    try {
        // The read grant lets the viewer app read the FileProvider URI, and NEW_TASK lets a
        // non-Activity context start it.
        Intent(Intent.ACTION_VIEW, fileProviderUri(context, this)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION).run {
            context.startActivity(if (chooser) Intent.createChooser(this, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else this)
        }
        return true
    } catch (e: Exception) { }
    return false
}

// ktlint-disable no-multi-spaces
fun Fragment?.pickFile(title: String = "", requestCode: Int) { if (this != null) startActivityForResult(Intent.createChooser(pickFileIntent(), title), requestCode) }
/**
 * The picked content comes back in `onActivityResult` under `requestCode`; a null receiver does
 * nothing.
 */
fun Activity?.pickFile(title: String = "", requestCode: Int) { if (this != null) startActivityForResult(Intent.createChooser(pickFileIntent(), title), requestCode) }

/**
 * The camera writes its image to the URI placed in the intent by `takePhotoIntent`, not into the
 * returned data.
 */
fun Fragment?.takePhoto(requestCode: Int) = if (this != null) startActivityForResult(takePhotoIntent(requireContext()), requestCode) else Unit
fun Activity?.takePhoto(requestCode: Int) = if (this != null) startActivityForResult(takePhotoIntent(this), requestCode) else Unit
// ktlint-enable no-multi-spaces

fun Uri?.rawPath(context: Context?): String? {
    // Tries three cases in order: document URIs by provider authority, other content URIs through
    // their data column, and file URIs by their path. Returns null when no case yields a path.
    var selection: String?
    var selectionArgs: Array<String>?
    var path: String? = null
    if (this != null && context != null) {
        if (DocumentsContract.isDocumentUri(context, this)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == authority) {
                val docId = DocumentsContract.getDocumentId(this)
                // A document id such as "primary:DCIM/a.jpg" gives the type "primary" and the path
                // `<external storage>/DCIM/a.jpg`. Other volume types leave the path null.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true))
                    path = "${getExternalStorageDir().path}/${split[1]}"
            } else if ("com.android.providers.downloads.documents" == authority) { // DownloadsProvider
                var id = DocumentsContract.getDocumentId(this)
                // A "raw:" id already holds a path: "raw:/storage/emulated/0/Download/x.pdf"
                // becomes "/storage/emulated/0/Download/x.pdf".
                if (id.startsWith("raw:"))
                    id = id.substring(4)
                val contentUris = arrayOf(
                    "content://downloads/public_downloads",
                    "content://downloads/my_downloads"
                )
                // Tries each downloads table in turn. A non-numeric id makes `toLong` throw, and
                // the catch moves on to the next prefix.
                for (contentUriPrefix in contentUris) {
                    try {
                        val dataColumn = getDataColumn(context, ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.toLong()), null, null)
                        if (dataColumn.isNullOrEmpty()) continue
                        path = dataColumn
                        break
                    } catch (e: Exception) { }
                }
                // This is the fallback when no table returned a path but the id itself is a raw
                // path under the primary emulated storage.
                if ((path == null || path.isEmpty()) && id.startsWith("/storage/emulated/0/"))
                    path = id
            } else if ("com.android.providers.media.documents" == authority) { // MediaProvider
                val docId = DocumentsContract.getDocumentId(this)
                // A document id such as "image:42" selects the external images table and queries
                // it with "_id=?" and "42". Types other than image, video and audio leave the path
                // null.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]

                var contentUri: Uri? = null
                when (type) {
                    "image" ->
                        contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" ->
                        contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" ->
                        contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                selection = "_id=?"
                if (contentUri != null) {
                    selectionArgs = arrayOf(split[1])
                    path = getDataColumn(context, contentUri, selection, selectionArgs)
                }
            }
        } else if ("content".equals(scheme, ignoreCase = true)) { // MediaStore (and general)
            // Google Photos URIs carry the path as their last segment
            path = if ("com.google.android.apps.photos.content" == authority) this.lastPathSegment else getDataColumn(context, this, null, null)
        } else if ("file".equals(scheme, ignoreCase = true)) { // File
            path = this.path
        }
    }
    return path
}

/**
 * Reads only the first row of the DATA column. Returns null when the cursor is null, there are no
 * rows, or any exception occurs; the cursor is always closed.
 */
private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    var result: String? = null

    var cursor: Cursor? = null
    val col = MediaStore.Files.FileColumns.DATA
    val projection = arrayOf(col)
    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(col)
            result = cursor.getString(columnIndex)
        }
    } catch (e: Exception) { }
    finally { cursor?.close() }
    return result
}

/**
 * Intent to pick one or more images, PDFs or audio files from local storage
 */
// ktlint-disable no-multi-spaces
private fun pickFileIntent() = Intent(Intent.ACTION_GET_CONTENT).apply {
    type = "*/*"
    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf", "audio/*"))
    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
}

/**
 * Each call creates the target through `TemporaryFile.photo` and passes it to the camera as a
 * FileProvider URI.
 */
private fun takePhotoIntent(context: Context) =
    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply { putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri(context, TemporaryFile.photo(context))) }
// ktlint-enable no-multi-spaces

private fun fileProviderUri(context: Context, file: File) = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

internal fun getExternalStorageDir(): File = Environment.getExternalStorageDirectory()
