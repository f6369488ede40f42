/*
 * Runs the app update flow. enqueueWork stores the builder in a static field and starts the
 * service, and each start opens UpdateDialogActivity. Over EventBus the service waits for a type
 * 147 event carrying true (storage permission granted). It then downloads the APK with the shared
 * OkHttp client into update.apk and posts EVENT_PROGRESS percents while reading. When the file is
 * complete it starts the package installer, posts 100 and stops itself; any error posts
 * EVENT_FAILED instead. The dialog reads the same static builder, so enqueueWork must set it
 * before the dialog opens.
 */
package com.yz.update.ui

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.content.FileProvider
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import com.yz.net.HttpRequest
import com.yz.update.DownloadApkBuilder
import com.yz.update.UpDateUtils
import com.yz.update.UpdateEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shows the update prompt for the queued builder, downloads the APK once the storage permission
 * is granted (UpdateEvent type 147 from UpdatePermissionDialogActivity) and hands it to the
 * installer. Stopping the service (UpDateUtils.cancelAllMission) cancels the download.
 */
class UpdateVersionService : Service() {
    companion object {
        /** data: Int percent; 100 = downloaded and handed to the installer. */
        const val EVENT_PROGRESS = 148
        /** no data: the download failed. */
        const val EVENT_FAILED = 149

        /**
         * Shared with UpdateDialogActivity and download(); a later enqueueWork call replaces it.
         */
        var builder: DownloadApkBuilder? = null

        fun enqueueWork(builder: DownloadApkBuilder) {
            this.builder = builder
            val context = ContextHolder.applicationContext
            // If the service is already running, onCreate is skipped but onStartCommand runs
            // again, so the prompt is opened once more.
            context.startService(Intent(context, UpdateVersionService::class.java))
        }
    }

    /**
     * Written on the main thread and on OkHttp's callback thread, and read in receiveEvent and
     * onDestroy. While it is non-null, no second download starts.
     */
    @Volatile
    private var call: Call? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Paired with the unregister in onDestroy. Without it, receiveEvent would never see the
        // permission result.
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startActivity(Intent(this, UpdateDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // After the process is killed, the system does not restart the service, so no prompt
        // reappears by itself.
        return START_NOT_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: UpdateEvent<*>?) {
        // A denied permission is left to the dialog. The call check keeps a repeated grant event
        // from starting a parallel download.
        if (event?.type == 147 && event.data == true && call == null) download()
    }

    private fun download() {
        val url = builder?.getDownloadUrl()?.toHttpUrlOrNull()
        if (url == null) {
            UpDateUtils.sendEventBus(EVENT_FAILED)
            return
        }
        // The external cache can be unavailable, so the internal one is the fallback. The fixed
        // name means each download overwrites the last.
        val file = File(externalCacheDir ?: cacheDir, "update.apk")
        val newCall = HttpRequest.instance.okHttpClient.newCall(Request.Builder().url(url).build())
        // Stored before enqueue so that onDestroy can cancel a download that has not answered yet.
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                KLog.e("update download", e)
                // Clearing the call lets a later permission grant start a fresh download.
                this@UpdateVersionService.call = null
                UpDateUtils.sendEventBus(EVENT_FAILED)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val body = response.body
                        // A non-2xx status or a missing body is turned into an IOException, so it
                        // takes the same catch and failure path as a network error.
                        if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code)
                        val length = body.contentLength()
                        var done = 0L
                        var percent = 0
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(8192)
                                var len = input.read(buffer)
                                while (len != -1) {
                                    output.write(buffer, 0, len)
                                    done += len
                                    // Unknown length (-1) posts no progress; 100 is kept for the end.
                                    val now = if (length > 0) (done * 100 / length).toInt().coerceAtMost(99) else 0
                                    if (now != percent) {
                                        percent = now
                                        EventBus.getDefault().post(UpdateEvent(percent, EVENT_PROGRESS))
                                    }
                                    len = input.read(buffer)
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Reuses the failure path: logs the error, clears call and posts EVENT_FAILED.
                    // Returning skips the install.
                    onFailure(call, e)
                    return
                }
                install(file)
                // Posted after the installer starts. On 100 the dialog restores its button and
                // closes unless the update is forced.
                EventBus.getDefault().post(UpdateEvent(100, EVENT_PROGRESS))
                // Ends the service, which runs onDestroy and unregisters it from EventBus.
                stopSelf()
            }
        })
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling an unfinished download makes OkHttp fail the call or the body read. That
        // reaches onFailure, which posts EVENT_FAILED.
        call?.cancel()
        EventBus.getDefault().unregister(this)
    }
}
