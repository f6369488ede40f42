/*
 * Rewrites remote http(s) video addresses into loopback addresses served by the VideoCacheServer
 * singleton, starting that server on first use. shutdown stops the server and deletes the cached
 * files.
 */
package com.yz.videocache

import com.yz.base.ContextHolder
import com.yz.base.util.CacheUtil
import java.io.File

/**
 * 视频缓存代理：把远程视频地址换成本机 VideoCacheServer 的地址交给播放器，视频存在 cacheDir/video-cache。
 */
class HttpProxyCacheServer private constructor() {

    private val cacheDir: File
        get() = File(ContextHolder.applicationContext.cacheDir, "video-cache")

    /** http(s) 地址换成 http://127.0.0.1:<端口>/<scheme>/<host>/<path>，其他地址（本地文件等）原样返回 */
    fun getProxyUrl(url: String): String {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url
        val port = VideoCacheServer.getInstance().start(cacheDir)
        return "http://127.0.0.1:$port/" + url.replaceFirst("://", "/")
    }

    /** 停止本机服务并清掉缓存的视频 */
    fun shutdown() {
        VideoCacheServer.getInstance().stopRunning()
        // Deleting after stopping means no new request starts writing into the folder through this
        // server.
        CacheUtil.deleteDir(cacheDir)
    }

    companion object {
        private val proxy = HttpProxyCacheServer()

        @JvmStatic
        fun getProxy(): HttpProxyCacheServer = proxy
    }
}
