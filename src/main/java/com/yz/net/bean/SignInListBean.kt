package com.yz.net.bean

/**
 * The is* fields are numbers (0, 1, 2), so Java reads them as int isFirstSign() and so on.
 */
data class SignInListBean(
    var courseName: String? = null,
    var courseCoverUrl: String? = null,
    var beginTime: Long = 0,
    var endTime: Long = 0,
    var isFirstSign: Int = 0,
    var isLastSign: Int = 0,
    var isLeave: Int = 0,
)
