/*
 * Holds one page of results: its number, size, optional totals and items.
 */
package com.yz.net.bean

data class PageInfo<T>(
    var pageNo: Int = 0,
    var pageSize: Int = 0,
    var totalPages: Int? = 0,
    var totalCount: Int? = 0,
    var content: List<T>? = null,
)
