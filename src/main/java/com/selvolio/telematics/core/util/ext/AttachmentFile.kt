/*
 * Places attachment files in the Downloads folder under getExternalStorageDir() and can empty that
 * folder.
 */
package com.selvolio.telematics.core.util.ext

import android.os.Environment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttachmentFile{

    companion object{
        fun create(name: String): File {
            return File("${getExternalStorageDir()}/${Environment.DIRECTORY_DOWNLOADS}", name)
        }

        /**
         * Runs on the IO dispatcher and deletes every child of the folder recursively but keeps
         * the folder itself; a missing folder means nothing is done.
         */
        suspend fun clearAll() = withContext(Dispatchers.IO){
            val path = "${getExternalStorageDir()}/${Environment.DIRECTORY_DOWNLOADS}"
            val file = File(path)
            if (!file.exists()) return@withContext
            if (file.isDirectory) {
                try {
                    file.listFiles()?.forEach { child ->
                        child.deleteRecursively()
                    }
                // Deletion failures are ignored.
                }catch (e: Exception){}
            }
        }
    }
}
