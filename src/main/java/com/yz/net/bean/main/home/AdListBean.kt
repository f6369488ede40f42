package com.yz.net.bean.main.home

/**
 * adId is what HomePresenter.addAdClicks counts a click against; adImgUrl is a path relative to
 * the CDN, adLink the page a tap opens.
 */
data class AdListBean(
    var adId: Long = 0,
    var adImgUrl: String? = null,
    var adLink: String? = null,
)
