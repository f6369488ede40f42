/*
 * Contract for presenters: a view is attached, later detached.
 */
package com.yz.base.mvp

interface BasePresenter<V : BaseView> {
    fun attachView(view: V)
    fun detachView()
}
