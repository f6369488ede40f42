/*
 * Base fragment that inflates layoutRes once and returns the same root view each time the view is
 * recreated. initView runs only on the first inflation, while initData runs after every view
 * creation. EventBus registration is removed in onDestroy.
 */
package com.yz.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

/**
 * fragment基类
 */
abstract class BaseFragment : Fragment() {
    private var mRootView: View? = null
    @JvmField
    protected var activity: AppCompatActivity? = null

    abstract fun setBundle(bundle: Bundle?)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment's own host, not the foreground activity of the moment.
        activity = requireActivity() as AppCompatActivity
        // On reuse the root is detached from its old parent, since a view that has a parent cannot
        // join the new container. Fields and view state set in initView carry over.
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutRes, container, false)
            initView(mRootView!!)
        } else {
            val parent = mRootView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    @get:LayoutRes
    protected abstract val layoutRes: Int
    protected abstract fun initData()
    protected abstract fun initView(mRootView: View)
    /**
     * activity is set only in onCreateView, so calling this earlier gives Intent a null context.
     */
    protected fun startActivity(clazz: Class<out AppCompatActivity?>) {
        startActivity(Intent(activity, clazz))
    }

    protected fun startActivity(bundle: Bundle, clazz: Class<out AppCompatActivity?>) {
        startActivity(Intent(activity, clazz).putExtras(bundle))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
