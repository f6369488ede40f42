/*
 * Tracks one key's last accepted click and reports true while no more than 1500 ms have passed
 * since then.
 */
package com.yz.base.util.click

class OneClick(val methodName: String) {

    @Volatile
    private var lastClickTime: Long = 0

    /**
     * 判断
     *
     * @return true 表示点击过快，需要拦截
     */
    fun check(): Boolean {
        val time = System.currentTimeMillis()
        // If the last pass was at 10000 and the click is at 11000, the gap is 1000, so it returns
        // true and leaves the time unchanged.
        if (time - lastClickTime > CLICK_DELAY_TIME) {
            lastClickTime = time
            return false
        }
        return true
    }

    companion object {
        private const val CLICK_DELAY_TIME = 1500
    }
}
