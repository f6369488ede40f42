/*
 * Asks a remote endpoint whether a newer app version exists and, if so, passes its details to
 * UpdateVersionService. inspectUpDate sends the local version, the OS and resType as query
 * parameters. Its success callback compares the server version with the local one part by part.
 * Only when the server's version is higher does it fill a DownloadApkBuilder and enqueue it.
 * sendEventBus posts an UpdateEvent with a null payload, and cancelAllMission stops
 * UpdateVersionService through the application context.
 */
package com.yz.update

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.UpDateBean
import com.yz.net.callback.HttpCallback
import com.yz.update.ui.UpdateVersionService
import org.greenrobot.eventbus.EventBus

object UpDateUtils {
    @JvmStatic
    fun sendEventBus(updateEventType: Int) {
        // The payload is null, so only the type carries meaning; UpdateBaseActivity.receiveEvent
        // gets it on the main thread.
        EventBus.getDefault().post(UpdateEvent(null, updateEventType))
    }

    @JvmStatic
    fun cancelAllMission() {
        // Uses the application context, so no activity is needed to stop UpdateVersionService.
        ContextHolder.getApplicationContext().stopService(
            Intent(
                ContextHolder.getApplicationContext(),
                UpdateVersionService::class.java
            )
        )
    }

    @JvmStatic
    fun inspectUpDate(
        resType: String = "1",
        context: AppCompatActivity?,
        type: Int,
        versionName: String
    ) {
        val map: MutableMap<String, String> = HashMap()
        map["version"] = versionName
        map["appOs"] = "android"
        map["resType"] = resType
        HttpRequest.instance
            .get(
                "https://api.update-service.example/haip-biz/app/versionverify",
                map,
                object : HttpCallback<UpDateBean?> {
                    override fun onSuccess(result: Result<UpDateBean?>) {
                        result.data?.let {
                            // Destructuring binds by component order, not by property name, so
                            // reordering UpDateBean's properties would silently change what each
                            // variable holds; the third component is skipped.
                            val (downloadUrl, title, _, cancel, updateType, updateNow, mustVertion, header, serVersion) = it
                            // An empty or "0" mustVertion ends the check before any comparison,
                            // with no dialog and no toast even when type is 2.
                            if (mustVertion.isEmpty() || "0" == mustVertion) {
                                return
                            }
                            if (!serVersion.isBlank() && serVersion.length > 0) {
                                var serVersionValue: Int = 0
                                var curVersionValue: Int = 0
                                try {
                                    // Versions are compared part by part as numbers, a missing part
                                    // counting as 0, e.g. "2.10.0" is older than "3.0": the values
                                    // are the first parts that differ. If parsing fails, both stay 0.
                                    val upVer = serVersion.split(".").map { it.toInt() }
                                    val curVer = versionName.split(".").map { it.toInt() }
                                    for (i in 0 until maxOf(upVer.size, curVer.size)) {
                                        // "1.2" against "1.2.0" runs to the end with both values
                                        // 0, so it counts as equal, not newer.
                                        serVersionValue = upVer.getOrElse(i) { 0 }
                                        curVersionValue = curVer.getOrElse(i) { 0 }
                                        if (serVersionValue != curVersionValue) break
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                KLog.e("onGetVideoListSuccess:upVer= $serVersionValue,curVer= $curVersionValue")
                                //超过当前版本号，允许更新提示
                                if (serVersionValue > curVersionValue) {
                                    if (type == 2) {
                                        ToastUtil.show("当前不是最新版本")
                                    }
                                    val builder = DownloadApkBuilder()
                                    builder.setDownloadUrl(downloadUrl)
                                    builder.setTitle(header)
                                    builder.setContent(title)
                                    // When cancel holds exactly this literal, updateNow goes on
                                    // button 1 and cancel on button 2; any other cancel text,
                                    // including empty, swaps them.
                                    if (cancel.length > 0 && cancel == "以后再说") {
                                        builder.setButton1(updateNow)
                                        builder.setButton2(cancel)
                                    } else {
                                        builder.setButton1(cancel)
                                        builder.setButton2(updateNow)
                                    }
                                    // Only updateType "2" installs a listener, which finishes the
                                    // passed activity, or nothing if context is null;
                                    // UpdateBaseActivity.checkForceUpdate reads it back through
                                    // UpdateVersionService.builder.
                                    if ("2" == updateType) {
                                        builder.setForceUpdateListener(object : ForceUpdateListener {
                                            override fun onShouldForceUpdate() {
                                                context?.finish()
                                            }
                                        })
                                    }
                                    UpdateVersionService.enqueueWork(builder)
                                } else {
                                    if (type == 2) {
                                        ToastUtil.show("当前是最新版本")
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(result: Result<UpDateBean?>) {
                        // Shown whatever the type, unlike the version toasts.
                        ToastUtil.show(result.message)
                    }
                })
    }
}
