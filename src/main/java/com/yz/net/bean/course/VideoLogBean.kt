package com.yz.net.bean.course

/**
 * Times are in milliseconds; finish_time is 0 while the course is unfinished.
 */
data class VideoLogBean(
    var finish_time: Long = 0,
    var sum_time: Long = 0,
    var finish_count: Int = 0,
    var total_count: Int = 0,
)
