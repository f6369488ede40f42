package com.yz.net.bean.main.home

/**
 * cover is a server path; url is the video's address.
 */
data class BbsVideosBean(
    var cover: String? = null,
    var title: String? = null,
    var url: String? = null,
)
