package com.yz.net.bean.main.home

import com.yz.net.bean.course.Course

/**
 * The home page info: the image banner (absolute image URLs), the live courses of the live banner
 * and the videos of the video banner.
 */
data class HomePageInfoBean(
    var banners: List<String>? = null,
    var liveCourses: List<Course>? = null,
    var bbsVideos: List<BbsVideosBean>? = null,
)
