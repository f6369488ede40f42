package com.yz.net.bean.online

data class VideoOnlineTrial(
    var trialId: Int = 0,
)
