/*
 * Resolves files under the app's external files directories: a temp directory for random-named,
 * photo and audio files, and a base directory for route files. Each getter creates the directory
 * when it is missing, but never the file itself. clearAll empties both directories and keeps the
 * directories.
 */
package com.selvolio.telematics.core.util.ext

import android.content.Context
import java.io.File
import java.util.UUID

class TemporaryFile {

    companion object {
        private const val DIR_TEMP = "temp"
        private const val DIR_BASE = "base"

        private const val TEMP_FILE_PHOTO = "photo.jpg"
        private const val TEMP_FILE_RECORD = "record.mp3"
        private const val TEMP_FILE_ROUTE = "route.json"

        /**
         * A random UUID makes each name distinct, and a null or empty extension adds no dot, so
         * "jpg" gives <uuid>.jpg.
         */
        fun create(context: Context?, extension: String? = null): File {
            val fileName = if (extension.isNullOrEmpty()) {
                UUID.randomUUID().toString()
            } else {
                "${UUID.randomUUID()}.$extension"
            }
            return File(createDirInFilesDir(context, DIR_TEMP), fileName)
        }

        /**
         * Every call returns the same path, so a later photo replaces the earlier one.
         */
        fun photo(context: Context?): File {
            return File(createDirInFilesDir(context, DIR_TEMP), TEMP_FILE_PHOTO)
        }

        fun audio(context: Context?): File {
            return File(createDirInFilesDir(context, DIR_TEMP), TEMP_FILE_RECORD)
        }

        fun route(context: Context?, name: String? = null): File {
            return File(createDirInFilesDir(context, DIR_BASE), name ?: TEMP_FILE_ROUTE)
        }

        /**
         * A null context or unavailable storage returns null, and File(null, name) then treats
         * name as a path relative to the working directory.
         */
        private fun createDirInFilesDir(context: Context?, name: String): File? {
            val file = context?.getExternalFilesDir(name)
            if (file?.exists() == false) {
                file.mkdirs()
            }
            return file
        }

        fun clearAll(context: Context?) {
            context?.getExternalFilesDir(DIR_BASE)?.apply {
                if (exists() && isDirectory) {
                    // Deletion errors are swallowed so the temp directory is still cleared.
                    try {
                        listFiles()?.forEach {
                            it.deleteRecursively()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            context?.getExternalFilesDir(DIR_TEMP)?.apply {
                if (exists() && isDirectory) {
                    try {
                        listFiles()?.forEach {
                            it.deleteRecursively()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
