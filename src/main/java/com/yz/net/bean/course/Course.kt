package com.yz.net.bean.course

/**
 * progressData defaults to an empty log because screens read it without a null check.
 * focus is the follower count; isFocus is 0 while the user does not follow the course. Java calls
 * getIsFocus()/setIsFocus(), hence the JvmName (a plain isFocus would clash with setFocus).
 * score, hasHomeWork, begin_month and hwscore come from the learning path info.
 */
data class Course(
    var courseId: Long = 0,
    var courseName: String? = null,
    var courseTitle: String? = null,
    var courseDesc: String? = null,
    var courseDetail: String? = null,
    var courseCoverUrl: String? = null,
    var courseType: Int = 0,
    var courseSource: Int = 0,
    var begin_enable: Int = 0,
    var beginTime: Long = 0,
    var liveStatus: String? = null,
    var professor: String? = null,
    var professorDesc: String? = null,
    var focus: Int = 0,
    @get:JvmName("getIsFocus") @set:JvmName("setIsFocus")
    var isFocus: Int = 0,
    var progressData: VideoLogBean = VideoLogBean(),
    var begin_month: String? = null,
    var score: String? = null,
    var hasHomeWork: String? = null,
    var hwscore: String? = null,
)
