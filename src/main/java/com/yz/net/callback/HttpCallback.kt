package com.yz.net.callback

import com.yz.net.bean.Result

/**
 * Result of an HttpRequest call, delivered on the main thread. Must be implemented directly
 * (HttpCallback<X> as the class's first interface): HttpRequest reads X from it to parse data.
 */
interface HttpCallback<T> {
    fun onSuccess(result: Result<T?>)
    fun onError(result: Result<T?>)
}
