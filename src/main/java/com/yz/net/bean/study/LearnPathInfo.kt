package com.yz.net.bean.study

/**
 * courseName, type (0 to 3) and isSelect are set by the learning path screen; the rest comes from
 * the server.
 */
data class LearnPathInfo(
    var courseName: String? = null,
    var type: Int = 0,
    var isSelect: Boolean = false,
    var score: String? = null,
    var hasHomeWork: String? = null,
    var begin_month: String? = null,
    var hwscore: String? = null,
)
