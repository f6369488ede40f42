/*
 * A school record: id, name and description, defaulting to 0 or null.
 */
package com.yz.net.bean

data class SchoolBean(
    var schoolId: Int = 0,
    var schoolName: String? = null,
    var schoolDesc: String? = null,
)
