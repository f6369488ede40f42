package com.yz.net.bean

/**
 * isSelect is a screen flag, not sent by the server; Java sees isSelect() and setSelect().
 */
data class Dict(
    var value: String? = null,
    var isSelect: Boolean = false,
    var label: String? = null,
)
