/*
 * Creates the presenter by reflection from the subclass's type arguments and attaches the activity
 * as its view before super.onCreate. It then lets the subclass read the launching Intent, and
 * detaches the presenter after super.onDestroy.
 */
package com.yz.base.mvp

import android.content.Intent
import android.os.Bundle

import com.yz.base.BaseActivity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseMVPActivity<V : BaseView, P : BasePresenterImpl<V>> : BaseActivity(),
    BaseView {

    @JvmField
    protected var mPresenter: P? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = getInstance<P>()
        mPresenter?.attachView(this as V)

        val intent = intent
        if (intent != null) {
            // Runs before super.onCreate, so values read from the intent are already set when
            // BaseActivity.onCreate executes.
            getBundle(intent)
        }
        super.onCreate(savedInstanceState)
    }

    protected abstract fun getBundle(intent: Intent)

    // Instantiates the presenter class given as the second type argument
    @Suppress("UNCHECKED_CAST")
    private fun <P> getInstance(): P? {
        try {
            val type: Type = javaClass.genericSuperclass
            // This works only when the runtime class directly extends BaseMVPActivity with
            // concrete arguments and P has a public no-arg constructor. Otherwise the exception is
            // swallowed and the presenter stays null.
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
