package com.yz.net.bean.course

/**
 * The watch position of one video; times in milliseconds.
 */
data class VideoPositionBean(
    var courseVideoId: Long = 0,
    var currentTime: Long = 0,
    var lastCurrentTime: Long = 0,
    var totalTime: Long = 0,
    var viewRatio: Double = 0.0,
)
