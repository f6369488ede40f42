package com.yz.net.bean

/**
 * The is* fields are numbers (0, 1, 2), so Java reads them as int isFirstSign() and so on.
 * signId names the session a sign-in or sign-back is for, classId the class a leave is asked in.
 */
data class SignInListBean(
    var signId: Int = 0,
    var classId: Int = 0,
    var courseName: String? = null,
    var courseCoverUrl: String? = null,
    var beginTime: Long = 0,
    var endTime: Long = 0,
    var isFirstSign: Int = 0,
    var isLastSign: Int = 0,
    var isLeave: Int = 0,
)
