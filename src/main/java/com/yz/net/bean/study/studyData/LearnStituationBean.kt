package com.yz.net.bean.study.studyData

/**
 * One point of a learning chart: its date label and the day's values (totalWatchTime in
 * milliseconds).
 */
data class LearnStituationBean(
    var date: String? = null,
    var totalWatchTime: Long = 0,
    var days: Int = 0,
    var times: Int = 0,
    var finishNum: Int = 0,
)
