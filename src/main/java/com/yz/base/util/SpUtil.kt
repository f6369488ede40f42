package com.yz.base.util

import android.content.Context
import android.content.SharedPreferences

import com.yz.base.ContextHolder

/**
 * SharedPreferences files. The signed-in user's data (token, refresh_token, token_type, mobile,
 * phone, userId, studentId, name, birth, teacher, ...) lives in the file "user"; the last account
 * used to sign in stays in the file "phone".
 */
object SpUtil {
    private const val USER = "user"
    private const val PHONE = "phone"

    @JvmStatic
    fun getSp(name: String): SharedPreferences =
        ContextHolder.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getEditor(name: String): SharedPreferences.Editor = getSp(name).edit()

    @JvmStatic
    fun getUser(): SharedPreferences = getSp(USER)

    /**
     * The access token, null when signed out.
     */
    @JvmStatic
    val token: String?
        get() = getUser().getString("token", null)

    /**
     * The token's type with its trailing space (e.g. "bearer "), put before the token in the
     * Authorization header.
     */
    @JvmStatic
    val token_type: String
        get() = getUser().getString("token_type", "") ?: ""

    @JvmStatic
    fun isSign(): Boolean = !token.isNullOrBlank()

    /**
     * The teacher to contact, named in the "no class" message.
     */
    @JvmStatic
    fun getTeacher(): String = getUser().getString("teacher", "") ?: ""

    /**
     * Signs out: the user's file is cleared, so isSign() turns false.
     */
    @JvmStatic
    fun logout() {
        getUser().edit().clear().apply()
    }

    /**
     * Forgets the account used to sign in (a deleted account is not offered again).
     */
    @JvmStatic
    fun removeAccount() {
        getSp(PHONE).edit().clear().apply()
    }
}
