package com.yz.net.bean

/**
 * The OAuth token reply has no data wrapper, so this is read from the whole body; the names are the
 * OAuth ones.
 */
data class LoginBean(
    var access_token: String? = null,
    var refresh_token: String? = null,
    var token_type: String? = null,
)
