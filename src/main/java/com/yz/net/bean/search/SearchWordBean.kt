/*
 * Describes a search word with its id, hot value and creation time.
 */
package com.yz.net.bean.search

data class SearchWordBean(
    var createTime: Long = 0,
    var hot: Int = 0,
    var word: String = "",
    var wordId: Int = 0,
)
