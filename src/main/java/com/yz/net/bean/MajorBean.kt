/*
 * A major record: id, name and description, defaulting to 0 or null.
 */
package com.yz.net.bean

data class MajorBean(
    var majorId: Int = 0,
    var majorName: String? = null,
    var majorDesc: String? = null,
)
