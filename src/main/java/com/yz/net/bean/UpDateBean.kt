package com.yz.net.bean

/**
 * UpDateUtils destructures this class, so the order of the properties matters. Every field has a
 * default, so Gson keeps "" for a field the reply leaves out.
 */
data class UpDateBean(
    var downloadUrl: String = "",
    var title: String = "",
    var resType: String = "",
    var cancel: String = "",
    var updateType: String = "",
    var updateNow: String = "",
    var mustVertion: String = "",
    var header: String = "",
    var serVersion: String = "",
)
