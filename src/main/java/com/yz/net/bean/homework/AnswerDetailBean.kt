package com.yz.net.bean.homework

import com.google.gson.JsonElement

/**
 * A saved answer, with the fields the app sends when it saves one. answerDetail is the JSON the
 * app built, kept as a tree.
 */
data class AnswerDetailBean(
    var answerId: Int = 0,
    var homeworkId: Int = 0,
    var answerDetail: JsonElement? = null,
    var answerUrl: String? = null,
)
