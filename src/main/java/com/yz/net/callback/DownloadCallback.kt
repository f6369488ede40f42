package com.yz.net.callback

import java.io.File

/**
 * Progress and result of HttpRequest.download, called on the download thread.
 */
interface DownloadCallback {
    /**
     * @param progress 0–100
     */
    fun onDownloading(progress: Int)
    fun onDownloadSuccess(file: File)
    fun onDownloadFailed(e: Exception?)
}
