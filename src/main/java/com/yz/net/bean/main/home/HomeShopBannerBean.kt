package com.yz.net.bean.main.home

/**
 * A banner of the shop: pic is an absolute image URL, url the shop page it opens.
 */
data class HomeShopBannerBean(
    var pic: String? = null,
    var url: String? = null,
)
