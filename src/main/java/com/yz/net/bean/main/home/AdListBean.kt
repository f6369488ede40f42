package com.yz.net.bean.main.home

/**
 * adId is what HomePresenter.addAdClicks counts a click against.
 */
data class AdListBean(
    var adId: Long = 0,
)
