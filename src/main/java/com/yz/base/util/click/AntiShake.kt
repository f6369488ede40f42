/*
 * Throttles clicks per key by handing each key's timing check to its own OneClick, kept in a
 * LimitQueue built with 20.
 */
package com.yz.base.util.click

object AntiShake {

    private val queue: LimitQueue<OneClick> = LimitQueue<OneClick>(20)

    /**
     * 判断
     *
     * @return true 表示点击过快，需要拦截
     */
    @JvmStatic
    fun check(key: Any?): Boolean {
        //使用之前需要添加自定义的key，如果不添加，即使不同的按钮同时点击，也会被拦截
        var methodName = key?.toString()

        //可能出现歧义问题
        if (methodName == null) {
            //则使用调用方法名作为key
            val traces = Thread.currentThread().stackTrace
            // With no key, a method name from the current stack is used, so calls from the same
            // method share one tracker.
            methodName = traces[2].methodName
        }
        for (oneClick in queue.arrayList) {
            if (oneClick.methodName == methodName) {
                return oneClick.check()
            }
        }
        // A new key's first check returns false, because lastClickTime starts at 0.
        val click = OneClick(methodName)
        queue.offer(click);
        return click.check()
    }
}
