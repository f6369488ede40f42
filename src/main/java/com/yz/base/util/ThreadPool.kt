package com.yz.base.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs background work on a shared pool.
 */
object ThreadPool {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
