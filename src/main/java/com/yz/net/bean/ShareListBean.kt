package com.yz.net.bean

/**
 * sharePic holds several picture paths joined by "|". shareId names the share to delete.
 */
data class ShareListBean(
    var shareId: Int = 0,
    var studentName: String? = null,
    var studentPic: String? = null,
    var shareTitle: String? = null,
    var shareContent: String? = null,
    var sharePic: String? = null,
    var comments: Int = 0,
    var praises: Int = 0,
)
