package com.yz.net.bean.main.home

data class BbsVideosBean(
    var cover: String? = null,
)
