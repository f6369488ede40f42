/*
 * A class record: id, name, description and an isDefault number.
 */
package com.yz.net.bean

data class ClassBean(
    var classId: Int = 0,
    var className: String? = null,
    var classDesc: String? = null,
    var isDefault: Int = 0,
)
