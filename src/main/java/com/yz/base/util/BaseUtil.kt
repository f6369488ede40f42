/*
 * Stateless helpers for Android chores, most reaching the application context or current activity
 * through ContextHolder instead of taking a Context parameter. Several wrap their work in
 * try/catch and fall back to an empty string or no action rather than throwing.
 */
package com.yz.base.util

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.yz.base.ContextHolder

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

object BaseUtil {

    /**
     * True only for a non-null activity that is neither finishing nor destroyed.
     */
    fun activityIsNotDestroy(mActivity: AppCompatActivity?): Boolean =
        mActivity != null && !mActivity.isFinishing && !mActivity.isDestroyed

    @JvmStatic
    fun networkIsNotConnected(): Boolean {
        val connectivityManager =
            ContextHolder.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // Reports not connected when there is no active network or when any of its
        // connected-or-connecting, connected or available flags is false.
        return activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting || !activeNetInfo.isConnected || !activeNetInfo.isAvailable
    }

    @JvmStatic
    fun handleSSLHandshake() {
        try {
            // Null trust managers: the platform's default trust store checks the server.
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, null, java.security.SecureRandom())
            // Replaces the default factory for every HttpsURLConnection in the process. Any
            // exception during setup is ignored, and the previous default stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun deleteStrWithIndex(strings: Array<String>, index: Int): Array<String> {
        // An out-of-range index returns the same array instance, not a copy.
        if (index < 0 || index >= strings.size) {
            return strings
        }
        var i = 0
        // For example, [a, b, c] with index 1 gives a two-slot array filled as a, c, where i
        // tracks the next free slot in result.
        val result = Array<String>(strings.size - 1) { "" }
        for (i1 in strings.indices) {
            if (i1 != index) {
                result[i] = strings[i1]
                i++
            }
        }
        return result
    }

    @JvmStatic
    fun getColor(colorRes: Int): Int =
        ContextCompat.getColor(ContextHolder.applicationContext, colorRes)

    @JvmStatic
    fun loadDataWithBaseURLAddHead(webView: WebView?, content: String) {
        // Wraps the fragment in a full HTML page with a stylesheet, including a rule that keeps
        // images within the view width. A null WebView does nothing.
        webView?.loadDataWithBaseURL(
            null,
            "<html><head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}</style></head><body>$content</body></html>",
            "text/html", "utf-8", null
        )
    }

    @JvmStatic
    fun loadDataWithBaseURL(webView: WebView?, content: String?) {
        // Null, empty or whitespace-only content leaves the WebView's current page in place.
        if (content != null && content.isNotEmpty() && content.isNotBlank()) {
            webView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }
    }

    @JvmStatic
    fun getResString(resId: Int, vararg formatArgs: Any?): String =
        ContextHolder.applicationContext.getString(resId, *formatArgs)

    @JvmStatic
    fun getText(textView: TextView?): String {
        return try {
            // Trims every character up to and including the space code at both ends, so tabs and
            // newlines go too. A null view or null text yields an empty string.
            textView?.text?.toString()?.trim { it <= ' ' } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getHint(textView: TextView?): String =
        textView?.hint?.toString()?.trim { it <= ' ' } ?: ""

    /**
     * 请求存储权限
     */
    @JvmStatic
    fun requestPermissions() {
        try {
            val permissions: Array<String>
            // Below Android 11 only the read and write permissions are requested. From Android 11
            // on, MANAGE_EXTERNAL_STORAGE is added to the same request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
            // Results arrive in the current activity's permission callback under request code
            // 7771.
            ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771)
        } catch (e: Exception) {
            KLog.e(e)
        }
    }

    @JvmStatic
    fun getFileExtension(path: String): String {
        try {
            val segments: Array<String> =
                path.split(Regex("[\\\\/]")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (segments.isNotEmpty()) {
                val nameParts =
                    segments[segments.size - 1].split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                val length = nameParts.size
                // For example, dir/photo.tar.gz yields gz and README yields an empty string. The
                // name .bashrc splits into an empty part and bashrc, yielding bashrc.
                if (length > 1) {
                    return nameParts[length - 1]//取最后一个
                }
            }
        } catch (e: Exception) {
            KLog.e(e)
        }
        return ""
    }

}
