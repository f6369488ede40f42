/*
 * Four learning counters (video notes, courses, videos and learning days), all defaulting to 0.
 */
package com.yz.net.bean.study

data class LearnInfoBean(
    var videoNoteCount: Int = 0,
    var learnCourseNum: Int = 0,
    var learnVideoNum: Int = 0,
    var learnDays: Int = 0,
)
