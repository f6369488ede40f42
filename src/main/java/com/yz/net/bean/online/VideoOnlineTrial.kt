/*
 * A trial course record: id, name, cover URL, detail text and teacher name.
 */
package com.yz.net.bean.online

data class VideoOnlineTrial(
    var trialId: Int = 0,
    var trialName: String? = null,
    var trialCoverUrl: String? = null,
    var trialDetail: String? = null,
    var teacherName: String? = null,
)
