/*
 * Wraps a response with a message, a code that defaults to 404, and data.
 */
package com.yz.net.bean

data class Result<T>(
    var message: String = "",
    var code: Int = 404,
) {
    /**
     * Being declared outside the constructor, data is left out of equals, toString and copy.
     */
    var data: T? = null
}
