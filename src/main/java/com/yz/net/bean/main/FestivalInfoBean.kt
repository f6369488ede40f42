package com.yz.net.bean.main

/**
 * url is a relative image path; id tells festivals apart so each is shown once.
 */
data class FestivalInfoBean(
    var id: Int = 0,
    var url: String? = null,
)
