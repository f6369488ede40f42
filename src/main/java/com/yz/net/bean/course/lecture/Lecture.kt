package com.yz.net.bean.course.lecture

/**
 * lectureUrl is a path relative to the CDN.
 */
data class Lecture(
    var lectureId: Int = 0,
    var lectureName: String? = null,
    var lectureCoverUrl: String? = null,
    var lectureUrl: String? = null,
    var lectureDesc: String? = null,
)
