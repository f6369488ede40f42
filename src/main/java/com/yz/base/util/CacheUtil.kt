/*
 * Measures and clears the app's cache directories: always the internal cache dir, and the external
 * one only while external storage is mounted. Size comes from a recursive walk that sums file
 * lengths, formatted for display. Clearing deletes each tree depth-first.
 */
package com.yz.base.util

import android.os.Environment
import android.text.format.Formatter

import com.yz.base.ContextHolder

import java.io.File

object CacheUtil {

    @JvmStatic
    val totalCacheSize: String
        get() {
            val context = ContextHolder.applicationContext
            // A null or unlistable directory contributes 0 bytes, so an unreadable subtree is left
            // out of the total.
            var cacheSize = getFolderSize(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cacheSize += getFolderSize(context.externalCacheDir)
            }
            return Formatter.formatFileSize(context, cacheSize)
        }

    /**
     * 递归求取目录文件大小
     */
    private fun getFolderSize(f: File?): Long {
        var size = 0L
        if (f != null) {
            val fileList = f.listFiles()
            if (fileList != null && fileList.isNotEmpty()) {
                for (file in fileList) {
                    size = size + if (file.isDirectory) {
                        getFolderSize(file)
                    } else {
                        file.length()
                    }
                }
            }
        }
        return size
    }

    @JvmStatic
    fun clearAllCache() {
        // deleteDir removes the cache directories themselves as well as their contents, and its
        // result is ignored here.
        deleteDir(ContextHolder.applicationContext.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(ContextHolder.applicationContext.externalCacheDir)
        }
    }

    @JvmStatic
    fun deleteDir(dir: File?): Boolean {
        try {
            if (dir != null && dir.isDirectory) {
                val children = dir.list()
                if (children != null) {
                    for (i in children.indices) {
                        // Stops at the first child that cannot be deleted and returns false,
                        // leaving the remaining children and the directory in place.
                        val success = deleteDir(File(dir, children[i]))
                        if (!success) {
                            return false
                        }
                    }
                }
            }
            // A plain file reaches here directly and is deleted. A null argument or any exception
            // yields false.
            return dir != null && dir.delete()
        } catch (e: Exception) {
            return false
        }
    }

}
