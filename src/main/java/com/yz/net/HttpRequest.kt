/*
 * Sends HTTP requests through one lazily built OkHttpClient and delivers the results to callers as
 * Result objects on the main thread. Each request method checks connectivity first, then builds
 * its request with a saved token, basic credentials or multipart file parts, and enqueues it.
 * Failures go to dealException and replies go to parseResponseJson, which decodes the server's
 * JSON envelope of code, message and data. download instead streams the body into the activity's
 * external cache directory behind a progress dialog, then hands the file to its callback or opens
 * it in a viewer.
 */
package com.yz.net

import android.accounts.NetworkErrorException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.GsonUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.bean.Result
import com.yz.net.callback.DownloadCallback
import com.yz.net.callback.HttpCallback
import com.yz.net.config.OkHttpInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The constructor is private, so callers reach the object through instance, and later calls reuse
 * the object stored in mInstance.
 */
class HttpRequest private constructor() {

    companion object {

        private const val AUTHORIZATION = "Authorization"
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
        private val MEDIA_TYPE_OCTET = "application/octet-stream".toMediaType()
        private val MEDIA_TYPE_PNG = "image/png".toMediaType()

        /**
         * Volatile, so a thread that skips the lock in the getter still sees an instance that
         * another thread has fully assigned.
         */
        @Volatile
        private var mInstance: HttpRequest? = null
        /**
         * Kept in the companion and filled by the okHttpClient getter on first use, so later calls
         * reuse the same client, its timeouts and its connection pool.
         */
        @Volatile
        private var mOkHttpClient: OkHttpClient? = null

        @JvmStatic
        val instance: HttpRequest
            get() {
                // Double-checked locking: the outer check avoids taking the lock once the instance
                // exists, and the inner check stops two racing threads from each creating one.
                if (mInstance == null) {
                    synchronized(HttpRequest::class.java) {
                        if (mInstance == null) mInstance = HttpRequest()
                    }
                }
                return mInstance ?: HttpRequest()
            }
    }

    /**
     * Bound to the main looper. Every HttpCallback result in this class is posted through it, so
     * onSuccess and onError run on the UI thread and not on OkHttp's worker threads.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    val okHttpClient: OkHttpClient
        get() {
            if (mOkHttpClient == null) {
                // Each limit is 600 seconds, and callTimeout caps the whole call, including its
                // retries and redirects, at ten minutes.
                val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .callTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(600, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .pingInterval(600, TimeUnit.SECONDS)
                // The logging interceptor is added only when KLog reports a debug build.
                if (KLog.isDEBUG()) builder.addInterceptor(OkHttpInterceptor(StandardCharsets.UTF_8))
                // Platform default trust store
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                // The first trust manager is taken from the factory. The same object goes to both
                // the SSL context and the builder, because OkHttp needs the trust manager that
                // matches the socket factory.
                val trustManager: X509TrustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
                val sslSocketFactory: SSLSocketFactory? = getSSLSocketFactory(trustManager)
                // If building the context fails, the builder keeps OkHttp's own default socket
                // factory.
                if (sslSocketFactory != null) builder.sslSocketFactory(sslSocketFactory, trustManager)
                mOkHttpClient = builder.build()
            }
            return mOkHttpClient ?: OkHttpClient()
        }

    /**
     * Both messages are read from resources once, when the instance is constructed.
     */
    private val networkError: String = BaseUtil.getResString(com.yz.base.R.string.network_error)
    private val systemError: String = BaseUtil.getResString(com.yz.base.R.string.system_error)


    /**
     * Builds a TLS context backed only by the given trust manager. Any exception is printed, and
     * null is returned.
     */
    private fun getSSLSocketFactory(trustManager: X509TrustManager): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ssfFactory
    }

    /**
     * Sends a GET and reports the decoded reply to callback on the main thread. A null callback
     * still sends the request but reports nothing.
     */
    fun <T> get(
        url: String,
        params: Map<String, String>?,
        callback: HttpCallback<T>?
    ) {
        // When offline, the request is not sent at all, and networkError is posted instead.
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        var path: String = url
        if (null != params && params.isNotEmpty()) {
            val builder = StringBuilder(url)
            builder.append("?")
            for (key in params.keys) {
                builder.append(key).append("=").append(params[key]).append("&")
            }
            // The last character, a trailing "&", is dropped. For url "a" and params x=1, y=2 this
            // gives "a?x=1&y=2&", which becomes "a?x=1&y=2".
            path = builder.deleteCharAt(builder.length - 1).toString()
        }
        val requestBuilder: Request.Builder = Request.Builder()
        var token = SpUtil.token
        // The header value is token_type joined straight onto the token, so any separator has to
        // be part of token_type. hasToken later decides whether a 401 may log the user out.
        val hasToken = if (token != null && token.isNotEmpty() && !token.isBlank()) {
            requestBuilder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
            true
        } else {
            false
        }
        // enqueue returns at once. onFailure and onResponse run on OkHttp's dispatcher threads,
        // which is why the parsers post back through mHandler.
        okHttpClient.newCall(requestBuilder.url(path).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    parseResponseJson(response, hasToken, false, callback)
                }
            })
    }

    fun <T> postMap(
        url: String,
        params: Map<String, String>?,
        callback: HttpCallback<T>?
    ) {
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        val formBody = FormBody.Builder()
        // A key whose value is null is sent as an empty string.
        if (params != null) for (key in params.keys) formBody.add(key, params[key] ?: "")
        val requestBuilder = Request.Builder()
        var token = SpUtil.token
        val hasToken = if (token != null && token.isNotEmpty() && !token.isBlank()) {
            requestBuilder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
            true
        } else {
            false
        }
        okHttpClient.newCall(requestBuilder.url(url).post(formBody.build()).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // True only for URLs starting with this prefix, compared ignoring case. For
                    // those URLs a body code of 2000 also counts as success.
                    parseResponseJson(response, hasToken,
                        url.startsWith("https://service.sample-host.example/haip-biz/student/checkInfo?studentId=", true), callback)
                }
            })
    }

    /**
     * Posts the JSON object's text as the body, with the JSON media type in UTF-8, and attaches
     * the saved token when one exists.
     */
    fun <T> postJson(
        url: String,
        jsonObject: JSONObject,
        callback: HttpCallback<T>?
    ) {
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        val requestBuilder = Request.Builder()
        var token = SpUtil.token
        val hasToken = if (token != null && token.isNotEmpty() && !token.isBlank()) {
            requestBuilder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
            true
        } else {
            false
        }
        okHttpClient.newCall(
            requestBuilder.url(url).post(
                jsonObject.toString().toRequestBody(MEDIA_TYPE_JSON)
            ).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, hasToken, false, callback)
            }
        })
    }

    /**
     * Uses basic client credentials in place of the saved token. hasToken is passed as false, so a
     * 401 here never logs the user out.
     */
    fun <T> postAuth(url: String, params: Map<String, String>?, callback: HttpCallback<T>) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        val formBody = FormBody.Builder()
        if (params != null) {
            for (key in params.keys) formBody.add(key, params[key] ?: "")
        }
        val request = Request.Builder().url(url).post(
            formBody.build()
        ).header(
            AUTHORIZATION, Credentials.basic("your-client-id", "your-client-secret")
        ).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    /**
     * Sends one file as the multipart part "file", with an octet-stream type and no Authorization
     * header.
     */
    fun <T> upload(file: File, callback: HttpCallback<T>) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        val request = Request.Builder().url("http://upload.sample-host.example/upload")
            .post(
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, file.asRequestBody(MEDIA_TYPE_OCTET))
                    .build()
            ).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    fun <T> uploadMany(files: List<File>, callback: HttpCallback<T>) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post { callback.onError(Result(networkError)) }
            return
        }
        val mBuilder = MultipartBody.Builder()
        mBuilder.setType(MultipartBody.FORM)
        // Each file becomes its own "files" part, and every part is labelled image/png whatever
        // its content.
        for (file in files) mBuilder.addFormDataPart("files", file.name, file.asRequestBody(MEDIA_TYPE_PNG))
        val request = Request.Builder()
            .url("http://upload.sample-host.example/upload-many")
            .post(mBuilder.build()).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    /**
     * Downloads url into the external cache directory. DownloadCallback methods are called
     * directly on OkHttp's threads, and only dialog changes and the viewer launch are posted to
     * the main thread.
     */
    fun download(url: String?, activity: AppCompatActivity, callback: DownloadCallback?) {
        if (url.isNullOrEmpty() and (url?.isBlank() == true)) return
        // A null url stops here, before permissions are requested or the dialog is shown.
        if (url == null) return
        BaseUtil.requestPermissions()
        // Any url that does not begin with "http" is treated as a path on the CDN, so "docs/a.pdf"
        // becomes the base address followed by "/docs/a.pdf". An https url is used as it is.
        val finalUrl = if (!url.startsWith("http")) "https://cdn.sample-host.example/$url" else url
        // Shown before the call is enqueued. It is dismissed only in onFailure and openFile, and
        // both post the dismissal to the main thread.
        val dialog = ProgressLoadingDialog(activity, "正在下载…请稍后")
        dialog.show()
        val request: Request = Request.Builder().url(finalUrl).build()
        // A running byte count, updated by the read loop and compared against the Content-Length.
        var alreadyDownLength: Long = 0
        okHttpClient.newCall(request).enqueue(object : Callback {
            // Called by OkHttp, and also directly from onResponse for an error status or a stream
            // exception, so the dialog is closed on every failure path.
            override fun onFailure(call: Call, e: IOException) {
                mHandler.post { dialog.dismiss() }
                KLog.e("downloadFailure", e)
                callback?.onDownloadFailed(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // An error status is a failed download: its body is not saved as the file.
                if (!response.isSuccessful) {
                    response.close()
                    return onFailure(call, IOException("HTTP " + response.code))
                }
                val cacheDir = activity.externalCacheDir
                if (cacheDir != null && cacheDir.exists()) cacheDir.mkdirs()
                // The name is the text after the last slash, so ".../files/report.pdf" saves as
                // "report.pdf". Any query string stays part of the name.
                val fileName = finalUrl.substring(finalUrl.lastIndexOf("/") + 1)
                // contentLength is -1 when the server sends no length.
                val length = response.body?.contentLength() ?: 0
                val inputStream: InputStream? = response.body?.byteStream()

                val file = File(cacheDir, fileName)
                // A cached file whose size equals the announced length is reused without reading
                // the body. With an unknown length of -1 no size matches, so the file is
                // downloaded again.
                if (file.isFile && file.length() == length) {
                    response.close()
                    openFile(call, file)
                    return
                }
                var fileOutputStream: FileOutputStream? = null
                try {
                    fileOutputStream = FileOutputStream(file)
                    // Reads may return fewer than 2048 bytes, so the number of progress updates
                    // depends on the stream and not only on the file size.
                    val buffer = ByteArray(2048) //缓冲数组2kB
                    var len: Int
                    // read returns -1 at the end of the body, and that ends the loop.
                    while (inputStream?.read(buffer).also { len = it ?: 0 } != -1) {
                        alreadyDownLength += len.toLong()
                        fileOutputStream.write(buffer, 0, len)
                        //计算已经下载的百分比 (0 while the length is unknown)
                        val progress = if (length > 0) alreadyDownLength * 100 / length else 0
                        KLog.d("onResponse: $progress")
                        // Example: for length 4096, if each read returns a full 2048 bytes, the
                        // first read reports onDownloading(50). The second read reaches 4096 and
                        // calls openFile instead of reporting 100.
                        if (response.isSuccessful && length == alreadyDownLength) openFile(call, file)
                        else callback?.onDownloading(progress.toInt())
                    }
                    // With no (or a zero) Content-Length no count matches, so the body's end completes it.
                    if (length <= 0) openFile(call, file)
                } catch (e: IOException) {
                    // An error in the middle of the stream goes through onFailure, which dismisses
                    // the dialog and calls onDownloadFailed. The partial file stays in the cache,
                    // and its size will not match on the next attempt.
                    onFailure(call, e)
                } finally {
                    // Both streams are closed even after a failure. An error while closing is only
                    // logged.
                    try {
                        inputStream?.close()
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                        KLog.e(e)
                    }
                }
            }

            // Completes a download: it cancels the call so the connection is released, dismisses
            // the dialog, and then either notifies callback or opens the file.
            private fun openFile(call: Call, file: File) {
                call.cancel()
                mHandler.post { dialog.dismiss() }
                if (callback != null) {
                    callback.onDownloadSuccess(file)
                } else {
                    mHandler.post {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            var uri: Uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                uri = FileProvider.getUriForFile(
                                    activity,
                                    activity.packageName + ".fileprovider",
                                    file
                                )
                            } else {
                                uri = Uri.fromFile(file)
                            }
                            // The MIME type comes from the URI's file extension. An unknown
                            // extension gives a null type and leaves the choice of viewer to the
                            // system.
                            intent.setDataAndType(
                                uri,
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                                )
                            )
                            // If no app can handle the intent, the exception is caught and logged,
                            // and nothing else happens.
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            KLog.e("downloadException", e)
                        }
                    }
                }
            }
        })
    }

    /**
     * Turns a reply into exactly one onSuccess or onError, posted to the main thread. For example,
     * HTTP 200 with {"code":1000,"data":{...}} succeeds, while HTTP 200 with {"code":4001} fails
     * with 4001.
     */
    private fun <T> parseResponseJson(
        response: Response,
        hasToken: Boolean,
        ignore2000: Boolean,
        callback: HttpCallback<T>?
    ) {
        // With no callback the response is closed, so its connection can be reused.
        if (callback == null) return response.close()
        val body = response.body
        if (body != null) {
            // The whole body is read and closed here on the OkHttp thread. Only the resulting
            // string and status code are passed to the main thread.
            val result = body.string()
            val resCode = response.code
            mHandler.post {
                val backResult: Result<T?> = Result()
                try {
                    val jsonObj = JSONObject(result)
                    // A body with no code field counts as 1000, so a plain HTTP 200 JSON reply
                    // with no envelope is treated as success.
                    backResult.code = jsonObj.optInt("code", 1000)
                    // The message comes from "message", then from "error_description", then from
                    // the HTTP reason phrase.
                    backResult.message = jsonObj.optString("message", jsonObj.optString("error_description", response.message))
                    val cusCode: Int = backResult.code
                    if (resCode != 200) {
                        // Example: a token was sent, the status is 401 and the body code is 3000.
                        // The result code becomes 401, onError runs, and only then is the user
                        // logged out.
                        if (hasToken && resCode == 401 && cusCode == 3000) {
                            backResult.code = 401
                            callback.onError(backResult)
                            SpUtil.logout()
                        } else {
                            // Any other status other than 200 replaces the body code with the HTTP
                            // status, such as 500.
                            backResult.code = resCode
                            callback.onError(backResult)
                        }
                    } else {
                        if (cusCode == 1000 || cusCode == 200 || (ignore2000 && cusCode == 2000)) {
                            try {
                                // The data type is read from the callback's first generic
                                // interface. A callback whose class does not directly implement a
                                // parameterized interface fails the cast, and that lands in the
                                // 5000 branch.
                                val type: Type =
                                    (callback.javaClass.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
                                // Both a missing "data" field and a JSON null give the string
                                // "null".
                                val dataStr = jsonObj.optString("data", "null")
                                if (dataStr.isEmpty() || dataStr.isBlank()) backResult.data = dataStr as T
                                else if (dataStr == "null") {
                                    // With no data field, the whole body is parsed as the target
                                    // type. If that fails, an empty string is delivered.
                                    backResult.data = try {
                                        GsonUtil.toBean(result, type)
                                    } catch (e: Exception) {
                                        "" as T
                                    }
                                } else if (dataStr.startsWith("{") || dataStr.startsWith("[")) {
                                    // Objects and arrays are parsed with Gson into the callback's
                                    // type argument.
                                    backResult.data = GsonUtil.toBean(dataStr, type)
                                } else {
                                    // Numbers, booleans and plain text are delivered as their
                                    // string form.
                                    backResult.data = dataStr as T
                                }
                                callback.onSuccess(backResult)
                            } catch (e: Exception) {
                                KLog.e(e)
                                // 5000 marks a reply that arrived but whose data could not be
                                // decoded.
                                backResult.code = 5000
                                if (backResult.message.isNullOrBlank()) backResult.message = systemError
                                callback.onError(backResult)
                            }
                        } else {
                            // HTTP 200 with a body code that is not a success code is reported
                            // with that code and message unchanged.
                            callback.onError(backResult)
                        }
                    }
                } catch (e: Exception) {
                    // A body that is not JSON ends up here. The code becomes the HTTP status, and
                    // a blank message becomes systemError.
                    KLog.e(e)
                    backResult.code = resCode
                    if (backResult.message.isNullOrBlank()) backResult.message = systemError
                    callback.onError(backResult)
                }
            }
        } else {
            mHandler.post { callback.onError(Result(systemError)) }
        }
    }

    /**
     * Maps a request failure to a user-facing message and posts it through onError. The exception
     * is logged even when callback is null.
     */
    private fun <T> dealException(throwable: Throwable, callback: HttpCallback<T>?) {
        KLog.e("dealException", throwable)
        if (callback != null) {
            val result: Result<T?> = Result()
            // Being offline when the failure arrives gives networkError whatever the exception
            // type.
            if (BaseUtil.networkIsNotConnected()) {
                result.message = networkError
            } else {
                // The cause is matched, or the exception itself when it has none (as OkHttp passes
                // a timeout or an unknown host). No match falls through to the stack-trace check.
                when (throwable.cause ?: throwable) {
                    is SocketTimeoutException, is NetworkErrorException, is SocketException,
                        is UnknownHostException, is ConnectException -> result.message = networkError
                    else -> {
                        // Any other exception falls back to the stack-trace check, which returns
                        // an empty string when nothing matches.
                        result.message = logAndCheckStackTrace(throwable)
                    }
                }
            }
            // Every path that leaves the message blank reports systemError.
            if (result.message.isNullOrBlank()) result.message = systemError
            mHandler.post { callback.onError(result) }
        }
    }

    /**
     * Looks only at the top stack frame. A throw from inside Inet4Address or Inet6Address, which
     * are address-handling classes, is treated as a network problem. Any other throw returns an
     * empty string for the caller to replace.
     */
    private fun logAndCheckStackTrace(throwable: Throwable): String {
        val stackTrace = throwable.stackTrace
        if (stackTrace.isNotEmpty()) {
            val errorMsg = stackTrace[0].toString()
            if (errorMsg.contains("Inet6Address") || errorMsg.contains("Inet4Address")) return networkError
        }
        return ""
    }
}
