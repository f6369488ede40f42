package com.yz.base.mvp

/**
 * Holds the view between attachView and detachView. mView is a field so Java presenters and
 * their callbacks can test it for null once the screen is gone.
 */
open class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

    @JvmField
    protected var mView: V? = null

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }
}
