package com.yz.base.mvp

import android.os.Bundle

import com.yz.base.BaseFragment

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseMVPFragment<V : BaseView, P : BasePresenterImpl<V>> : BaseFragment(), BaseView {

    @JvmField
    protected var mPresenter: P? = null

    // The presenter is attached in onCreate, before onCreateView runs initView and initData.
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getInstance<P>()
        mPresenter?.attachView(this as V)
    }

    // Instantiates the presenter class given as the second type argument
    @Suppress("UNCHECKED_CAST")
    private fun <P> getInstance(): P? {
        try {
            val type: Type = javaClass.genericSuperclass
            val clazz: Class<*> = (type as ParameterizedType).actualTypeArguments[1] as Class<*>
            return clazz.newInstance() as P?
        } catch (e: Exception) {
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }
}
