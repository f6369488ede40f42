package com.yz.net.bean.course

/**
 * The times and viewRatio are copied in from VideoPositionBean; isSelect and isPlaying are screen
 * flags.
 */
data class CourseVideo(
    var courseVideoId: Long = 0,
    var videoUrl: String? = null,
    var currentTime: Long = 0,
    var lastCurrentTime: Long = 0,
    var totalTime: Long = 0,
    var viewRatio: Double = 0.0,
    var isSelect: Boolean = false,
    var isPlaying: Boolean = false,
    var videoName: String? = null,
)
