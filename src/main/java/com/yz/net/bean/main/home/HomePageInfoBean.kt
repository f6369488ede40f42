package com.yz.net.bean.main.home

/**
 * The home page info; no screen reads a field of it yet.
 */
class HomePageInfoBean
