package com.yz.base.util

import android.content.pm.ApplicationInfo
import android.util.Log

import com.yz.base.ContextHolder

import org.json.JSONArray
import org.json.JSONObject

/**
 * Log helper on android.util.Log. Calls without a tag use the tag "KLog".
 */
object KLog {
    private const val TAG = "KLog"

    /**
     * True when the app is built debuggable (then HTTP traffic is logged too).
     */
    @JvmStatic
    fun isDEBUG(): Boolean {
        val info = ContextHolder.applicationContext?.applicationInfo ?: return false
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * Logs where it was called from.
     */
    @JvmStatic
    fun e() {
        val trace = Thread.currentThread().stackTrace
        val caller = trace.firstOrNull { it.className != KLog::class.java.name && it.className != Thread::class.java.name }
        Log.e(TAG, "at $caller")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, "$msg")
    }

    @JvmStatic
    fun e(t: Throwable?) {
        Log.e(TAG, "$t", t)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, "$msg")
    }

    @JvmStatic
    fun e(msg: String?, t: Throwable?) {
        Log.e(TAG, "$msg", t)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) {
        Log.e(tag, "$msg", t)
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, "$msg")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, "$msg")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, "$msg")
    }

    @JvmStatic
    fun v(msg: String?) {
        Log.v(TAG, "$msg")
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, "$msg")
    }

    @JvmStatic
    fun json(json: String?) {
        json(TAG, json)
    }

    /**
     * Logs a JSON object or array indented; any other text is logged as it is.
     */
    @JvmStatic
    fun json(tag: String?, json: String?) {
        val text = json?.trim() ?: ""
        val pretty = try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(4)
                text.startsWith("[") -> JSONArray(text).toString(4)
                else -> text
            }
        } catch (e: Exception) {
            text
        }
        Log.d(tag, pretty)
    }
}
