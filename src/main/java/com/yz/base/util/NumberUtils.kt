package com.yz.base.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Percentages on a 0–100 scale, rounded down. A total of 0 gives 0.
 */
object NumberUtils {

    /**
     * e.g. 2 of 3 gives 66.66
     */
    @JvmStatic
    fun percentageDownDouble(part: Int, total: Int): Double {
        if (total == 0) return 0.0
        return BigDecimal(part * 100L).divide(BigDecimal(total), 2, RoundingMode.DOWN).toDouble()
    }

    /**
     * e.g. 2 of 3 gives 66
     */
    @JvmStatic
    fun percentageDown(part: Int, total: Int): Int {
        if (total == 0) return 0
        return (part * 100L / total).toInt()
    }
}
