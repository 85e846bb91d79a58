/*
 * Checks a local file chosen as a message attachment and writes a prepared copy into a new
 * temporary file. The copy's absolute path is returned as output under the same "file_path" key
 * the input uses. Images are downsampled and re-encoded as JPEG at quality 80, and other files are
 * copied unchanged. A zero size, or a non-image whose size() is above 2, fails with output
 * "message" = "size-limit". A missing path, a missing file or a failed compression fails with no
 * output data.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.util.ext.TemporaryFile
import com.selvolio.telematics.core.util.ext.isImage
import com.selvolio.telematics.core.util.ext.size
import org.koin.core.KoinComponent
import java.io.File
import java.io.FileOutputStream

class PrepareAttachmentWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), KoinComponent {

    companion object {
        private const val TAG = "PrepareAttachmentWorker"
        private const val KEY_FILE_PATH = "file_path"
        private const val FAILED_MESSAGE = "size-limit"

        /**
         * Every request carries TAG as well as the caller's tags, so all attachment jobs can be
         * found under one tag.
         */
        fun create(file: File, vararg tag: String): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(PrepareAttachmentWorker::class.java)
                .setInputData(workDataOf(KEY_FILE_PATH to file.absolutePath))
                .addTag(TAG)
                .apply { tag.forEach { addTag(it) } }
                .build()
        }
    }

    override fun doWork(): Result {
        val filePath = inputData.getString(KEY_FILE_PATH)
        Log.d(TAG, "File path: $filePath")
        if (filePath.isNullOrEmpty()) {
            Log.e(TAG, "File path is null")
            return Result.failure()
        }
        val file = File(filePath)
        if (!file.exists()) {
            Log.e(TAG, "File not exists")
            return Result.failure()
        }

        // The check uses the Float from size(), so only an exact 0 value counts as empty.
        if (file.size() == 0F){
            Log.e(TAG, "File has 0 size")
            return Result.failure(workDataOf("message" to FAILED_MESSAGE))
        }

        // Only non-images are capped here. An image of any size goes on to compression.
        if (!file.isImage && file.size() > 2F){
            Log.e(TAG, "File is too big - ${file.size()}")
            return Result.failure(workDataOf("message" to FAILED_MESSAGE))
        }

        // The temporary file keeps the source file's extension whether it gets a copy or a
        // re-encoded image.
        val newFile = TemporaryFile.create(applicationContext, file.extension)
        Log.d(TAG, "New file name: ${newFile.name}")

        if (file.isImage){
            Log.d(TAG, "File is image")
            if (!compressImage(file, newFile)) return Result.failure()
        } else {
            Log.d(TAG, "File is not image")
            // With overwrite set to true, an existing file at newFile is replaced instead of
            // causing an error.
            file.copyTo(newFile, true)
        }

        return Result.success(
            workDataOf(
                KEY_FILE_PATH to newFile.absolutePath
            )
        )
    }

    /**
     * Returns true only when both scaling and compression finish without an exception. The stream
     * is flushed and closed in both cases.
     */
    private fun compressImage(file: File, newFile: File):Boolean{
        var fos: FileOutputStream? = null
         try {
            fos = FileOutputStream(newFile)
             scaleImage(file).compress(Bitmap.CompressFormat.JPEG, 80, fos)
            return true
        } catch (e: Exception) {
            Log.e(TAG,"Compress failed: ", e)
        } finally {
             fos?.flush()
             fos?.close()
        }
        return false
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds to pick a sample size, and the
     * second decodes the pixels at that reduced size, with 350x350 as the default target.
     */
    private fun scaleImage(file: File, reqWidth: Int = 350, reqHeight: Int = 350): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }

    // Largest power of two that keeps both halved dimensions at or above the requested size.
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // An image no larger than the target on both sides keeps a sample size of 1 and decodes at
        // full size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // For a 1600x1200 image and a 350x350 target, the halves are 800 and 600. At 1, both
            // halves are at least 350, so the size becomes 2. At 2, the height half is 300, below
            // 350, so the loop stops at 2 and the image decodes at about 800x600.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
