package com.yz.base.util.click

/**
 * A queue holding at most limit elements; offering one more drops the oldest.
 */
class LimitQueue<E>(private val limit: Int) {
    val arrayList: ArrayList<E> = ArrayList()

    fun offer(e: E) {
        if (arrayList.size >= limit) arrayList.removeAt(0)
        arrayList.add(e)
    }
}
