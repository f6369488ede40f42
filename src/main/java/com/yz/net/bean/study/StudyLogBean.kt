package com.yz.net.bean.study

data class StudyLogBean(
    var learnDays: Int = 0,
    var dateList: List<DateListBean>? = null,
) {
    /**
     * stateDate is "yyyy-MM-dd"; watchTime is in milliseconds.
     */
    data class DateListBean(
        var stateDate: String? = null,
        var watchTime: Long = 0,
    )
}
