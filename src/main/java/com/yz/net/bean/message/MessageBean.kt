/*
 * A notice record: id, title, content, files text, creation time and isRead number.
 */
package com.yz.net.bean.message

data class MessageBean(
    var noticeId: Int = 0,
    var title: String? = null,
    var content: String? = null,
    var files: String? = null,
    var createTime: Long = 0,
    var isRead: Int = 0,
)
