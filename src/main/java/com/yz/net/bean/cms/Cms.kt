/*
 * An article record: id, title, description, content, creation time, click count and cover URL.
 */
package com.yz.net.bean.cms

data class Cms(
    var cmsId: Int = 0,
    var cmsTitle: String? = null,
    var cmsDesc: String? = null,
    var cmsContent: String? = null,
    var createTime: Long = 0,
    var clicks: Int = 0,
    var cmsCoverUrl: String? = null,
)
