package com.yz.net.bean.course.lecture

/**
 * isDigg is a number (0 = not liked), so Java reads it as int isDigg(). isShowSubComment is a
 * screen flag. replyList defaults to empty because the screen adds it without a null check.
 */
data class LectureComment(
    var commentId: Int = 0,
    var parentId: Int = 0,
    var userId: String? = null,
    var studentName: String? = null,
    var isDigg: Int = 0,
    var diggs: Int = 0,
    var replyList: List<LectureComment> = emptyList(),
    var isShowSubComment: Boolean = false,
    var content: String? = null,
    var createTime: Long = 0,
)
