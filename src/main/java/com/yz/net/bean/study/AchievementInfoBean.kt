package com.yz.net.bean.study

/**
 * totalLearnTime is in milliseconds.
 */
data class AchievementInfoBean(
    var totalLearnTime: Long = 0,
)
