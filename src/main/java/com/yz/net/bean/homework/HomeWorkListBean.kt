package com.yz.net.bean.homework

/**
 * attach holds attachment paths joined by commas.
 */
data class HomeWorkListBean(
    var homeworkId: Int = 0,
    var homeworkName: String? = null,
    var homeworkDetail: String? = null,
    var answerId: Int = 0,
    var answerState: Int = 0,
    var attach: String? = null,
)
