package com.yz.base.util

import com.google.gson.Gson

import org.json.JSONObject

import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    /**
     * Parses json into the given type. Parse errors are thrown to the caller.
     */
    @JvmStatic
    fun <T> toBean(json: String, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun toJsonString(any: Any?): String =
        if (any is JSONObject) any.toString() else gson.toJson(any)
}
