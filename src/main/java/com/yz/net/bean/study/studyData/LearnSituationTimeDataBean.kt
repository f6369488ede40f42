package com.yz.net.bean.study.studyData

/**
 * Times are in milliseconds; bxFinishRate is a share from 0 to 1.
 */
data class LearnSituationTimeDataBean(
    var todayLearnTime: Long = 0,
    var totalLearnTime: Long = 0,
    var continuousLearnDays: Int = 0,
    var learnTotalDays: Int = 0,
    var watchLiveTimes: Int = 0,
    var finishCourseNum: Int = 0,
    var finishBXCourseNum: Int = 0,
    var finishXXCourseNum: Int = 0,
    var bxFinishRate: Double = 0.0,
)
