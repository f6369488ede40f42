/*
 * Holds a nullable list of Course entries and a separate count.
 */
package com.yz.net.bean.course

data class WeekLatelyCourseBean(
    var weekLatelyCourses: List<Course>? = null,
    var weekLatelyCourseCount: Int = 0,
)
