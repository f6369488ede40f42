package com.yz.net.bean.online

/**
 * A video of a trial course; isSelect and isPlaying are screen flags.
 */
data class VideoOnline(
    var isSelect: Boolean = false,
    var isPlaying: Boolean = false,
    var videoName: String? = null,
    var videoUrl: String? = null,
)
