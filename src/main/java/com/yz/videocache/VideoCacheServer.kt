/*
 * Acts as a loopback HTTP server that fronts remote video files. start binds a free port and runs
 * an accept loop on a daemon thread, and each connection gets its own thread running serve. serve
 * reads the request line and any Range header, turns the path back into the remote address, and
 * asks fetch for the local copy. fetch downloads the whole file once per address, under a lock per
 * file name, into a .tmp file that is renamed when complete. serve then answers from that file
 * with 200 or 206. stopRunning closes the socket, which ends the accept loop.
 */
package com.yz.videocache

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLConnection
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * 本机视频缓存服务：在 127.0.0.1 的随机端口上收 HTTP GET，路径 /<scheme>/<host>/<path> 对应远程地址
 * <scheme>://<host>/<path>（这样 m3u8 里的相对地址也会回到这里）。每个远程地址只下载一次，存进 cacheDir
 * 下的文件，之后都从文件回应（支持 Range: bytes=起-止）。
 */
class VideoCacheServer private constructor() {

    /**
     * Null while stopped. start and stopRunning are synchronized, so the check-and-set on this
     * field cannot race.
     */
    private var serverSocket: ServerSocket? = null
    /** 每个缓存文件一把锁，同一地址同时来的请求只下载一次 */
    private val locks = ConcurrentHashMap<String, Any>()

    /** 未运行时启动，返回端口 */
    @Synchronized
    fun start(cacheDir: File): Int {
        serverSocket?.let { return it.localPort }
        // Port 0 lets the system pick a free port, and the backlog is 8. Binding to loopback keeps
        // the server unreachable from other devices.
        val socket = ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        serverSocket = socket
        thread(name = "VideoCacheServer", isDaemon = true) {
            try {
                while (true) {
                    // After stopRunning closes the socket, accept throws a SocketException (an
                    // IOException), and the loop ends in the outer catch.
                    val client = socket.accept()
                    thread(isDaemon = true) {
                        try {
                            // use closes the client socket after the response, and also when serve
                            // throws.
                            client.use { serve(it, cacheDir) }
                        } catch (ignored: Exception) {
                            // 播放器中途断开等，只结束这一个连接
                        }
                    }
                }
            } catch (ignored: IOException) {
                // stopRunning 关闭了 socket
            }
        }
        return socket.localPort
    }

    @Synchronized
    fun stopRunning() {
        serverSocket?.close()
        serverSocket = null
    }

    private fun serve(client: Socket, cacheDir: File) {
        val reader = client.getInputStream().bufferedReader()
        // "GET /https/host/a.mp4 HTTP/1.1" gives "/https/host/a.mp4". A client that closes early
        // yields null, and nothing is sent.
        val target = reader.readLine()?.split(" ")?.getOrNull(1) ?: return
        var range: String? = null
        while (true) {
            val header = reader.readLine()
            // The blank line ends the headers; null means the client closed the connection.
            if (header.isNullOrEmpty()) break
            // "Range: bytes=100-199" becomes "100-199".
            if (header.startsWith("Range:", true)) range = header.substringAfter("=").trim()
        }
        val out = client.getOutputStream()
        val remote = target.removePrefix("/").replaceFirst("/", "://")
        val file = try {
            fetch(remote, cacheDir)
        } catch (e: IOException) {
            // The remote download failed, so the player receives an empty 502 and the connection
            // closes.
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        val length = file.length()
        val start = range?.substringBefore("-")?.toLongOrNull() ?: 0L
        // Example: for a 1000-byte file, "500-" gives start 500 and end 999. "0-2000" is capped to
        // 999, which makes the Content-Length 1000.
        val end = range?.substringAfter("-")?.toLongOrNull()?.coerceAtMost(length - 1) ?: (length - 1)
        // The query is removed so the extension decides the type. Unknown extensions fall back to
        // octet-stream.
        val type = URLConnection.guessContentTypeFromName(remote.substringBefore("?")) ?: "application/octet-stream"
        val status = if (range == null) "200 OK" else "206 Partial Content"
        val contentRange = if (range == null) "" else "Content-Range: bytes $start-$end/$length\r\n"
        out.write(("HTTP/1.1 $status\r\nContent-Type: $type\r\nContent-Length: ${end - start + 1}\r\n" +
                "Accept-Ranges: bytes\r\n${contentRange}Connection: close\r\n\r\n").toByteArray())
        // Sends exactly end-start+1 bytes in chunks of up to 64 KiB, and stops early if the file
        // ends first.
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(start)
            val buffer = ByteArray(64 * 1024)
            var left = end - start + 1
            while (left > 0) {
                val n = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (n < 0) break
                out.write(buffer, 0, n)
                left -= n
            }
        }
        out.flush()
    }

    /** 返回远程地址的缓存文件，没有就先整个下载下来（先写 .tmp，完成后改名） */
    private fun fetch(remote: String, cacheDir: File): File {
        // The hex MD5 of the remote address is the file name, so the same address always maps to
        // the same file. BigInteger drops leading zeros, which can make a name shorter than 32
        // characters.
        val name = BigInteger(1, MessageDigest.getInstance("MD5").digest(remote.toByteArray())).toString(16)
        // On this concurrent map getOrPut never replaces an existing value, so every thread for
        // one name locks the same object.
        synchronized(locks.getOrPut(name) { Any() }) {
            val file = File(cacheDir, name)
            // A thread that waited on the lock finds the finished file here and skips downloading.
            if (file.exists()) return file
            cacheDir.mkdirs()
            // Writing to .tmp first means the final name only ever exists for a complete download,
            // which is what the exists check relies on.
            val tmp = File(cacheDir, "$name.tmp")
            val connection = URL(remote).openConnection() as HttpURLConnection
            try {
                // A non-2xx status becomes an IOException, which serve turns into a 502.
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $remote")
                connection.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            // If the rename fails, the file is not stored, and this request answers 502.
            if (!tmp.renameTo(file)) throw IOException("cannot save $file")
            return file
        }
    }

    companion object {
        private val instance = VideoCacheServer()

        @JvmStatic
        fun getInstance(): VideoCacheServer = instance
    }
}
