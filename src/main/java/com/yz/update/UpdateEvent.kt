package com.yz.update

/**
 * Posted on EventBus between the update screens and UpdateVersionService; subscribers tell events
 * apart by type (147 = storage permission result, see UpdateVersionService for the download ones).
 */
class UpdateEvent<T>(val data: T?, val type: Int)
