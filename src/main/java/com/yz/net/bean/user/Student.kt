package com.yz.net.bean.user

/**
 * isSign is a number (0 = contract not signed), so Java reads it as int isSign().
 * declarant / declarantEn are the uploaded paths of the declaration's signatures (Chinese and English name), empty
 * until the student has declared; photoImg, idCardFrontImg, idCardBackImg are uploaded picture paths.
 */
data class Student(
    var studentId: Long = 0,
    var idCard: String? = null,
    var declarant: String? = null,
    var contractPdf: String? = null,
    var isSign: Int = 0,
    var studentName: String? = null,
    var mobile: String? = null,
    var tempMajor: String? = null,
    var education: String? = null,
    var channelCode: String? = null,
    var province: String? = null,
    var city: String? = null,
    var county: String? = null,
    var country: String? = null,
    var workingLife: String? = null,
    var email: String? = null,
    var address: String? = null,
    var photoImg: String? = null,
    var idCardFrontImg: String? = null,
    var idCardBackImg: String? = null,
    var declarantEn: String? = null,
)
