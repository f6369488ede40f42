package com.yz.net.bean.main

/**
 * url is a relative image path; link is the web page the ad opens.
 */
data class ShowFestivalAdBean(
    var url: String? = null,
    var link: String? = null,
)
