package com.yz.net.bean.user

/**
 * isSign is a number (0 = contract not signed), so Java reads it as int isSign().
 */
data class Student(
    var studentId: Long = 0,
    var idCard: String? = null,
    var declarant: String? = null,
    var contractPdf: String? = null,
    var isSign: Int = 0,
)
