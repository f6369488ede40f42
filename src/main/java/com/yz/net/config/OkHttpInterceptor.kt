/*
 * Logs HTTP traffic for debugging as an OkHttp interceptor. It first passes the request down the
 * chain. Then, only when KLog debug mode is on and the final URL does not look like a file
 * transfer or image, it writes method, status, timing, URL, headers and both bodies to the log.
 * The response is returned as it came back, whether or not anything was logged.
 */
package com.yz.net.config

import com.yz.base.util.KLog
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * okhttp 打印拦截器
 */
class OkHttpInterceptor(private val charset: Charset) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Taken before proceed, so the logged duration covers the whole rest of the chain and the
        // network round trip.
        val startime = System.nanoTime()
        val request = chain.request()
        val response = chain.proceed(request)
        // Uses response.request rather than the original request, so a redirected call is judged
        // and logged by its final URL.
        val url = response.request.url.toString()
        // The substring checks are case-sensitive, while the extension checks ignore case, so both
        // ".PNG" and ".png" skip logging.
        if (url.contains("group1") || url.contains("upload") ||
            url.contains("download") || url.endsWith("jpg", true) ||
            url.endsWith("jpeg", true) || url.endsWith("png", true)
        ) {
        } else {
            if (KLog.isDEBUG()) {
                //请求
                val requestBody = request.body
                val buffer = okio.Buffer()
                // A request without a body, such as a GET, leaves the buffer empty, so requestText
                // becomes an empty string.
                requestBody?.writeTo(buffer)
                val requestCharset = requestBody?.contentType()?.charset(charset) ?: charset
                val requestText = buffer.readString(requestCharset)
                // 响应
                val duration =
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startime)
                var responseText = ""
                val responseBody = response.body
                val source = responseBody?.source()
                // Pulls the whole body into the source's buffer; reading a clone leaves those
                // bytes in place, so the caller can still consume the body afterwards.
                source?.request(Long.MAX_VALUE)
                try {
                    responseText = source?.buffer?.clone()?.readString(
                        responseBody?.contentType()?.charset(charset) ?: charset
                    ) ?: ""
                } catch (e: Exception) {
                    KLog.e(e)
                }
                KLog.d(
                    "response",
                    "收到响应 %s %s %s  %sms\n请求url：%s\n请求头: %s\n请求body：%s\n响应body：\n".format(
                        response.request.method,
                        response.code,
                        response.message,
                        duration,
                        response.request.url,
                        response.request.headers,
                        requestText,
                    )
                )
                KLog.json("response", responseText)
            }
        }
        return response
    }
}
