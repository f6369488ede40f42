package com.yz.net.bean.main.home

/**
 * A banner of the shop; no screen reads a field of it yet.
 */
class HomeShopBannerBean
