package com.yz.net.bean.city

/**
 * An area (province, city or county); its areaId is the parentAreaId of the areas under it.
 */
data class CityBean(
    var areaId: String? = null,
    var areaName: String? = null,
)
