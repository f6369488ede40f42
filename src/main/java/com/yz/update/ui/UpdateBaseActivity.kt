/*
 * Base for the update screens. It makes the status bar transparent and has the content's direct
 * child layouts fit system windows. It also subscribes the activity to EventBus, so update events
 * reach receiveEvent on the main thread. Subclasses supply showDefaultDialog and may override
 * receiveEvent. checkForceUpdate runs the force-update listener held on
 * UpdateVersionService.builder, then closes the screen.
 */
package com.yz.update.ui

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.yz.base.BaseActivity
import com.yz.update.DownloadApkBuilder
import com.yz.update.ForceUpdateListener
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class UpdateBaseActivity : BaseActivity() {
    override val layoutId: Int get() {
        return 0
    }

    override fun setTitle(): String? {
        return ""
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val window: Window = this.getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //设置 Flag 标识可以更改状态栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //取消状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) // 导航栏半透明
        window.statusBarColor = Color.TRANSPARENT
        //解决贴边问题
        val content = findViewById<ViewGroup>(android.R.id.content)!!
        val childCount = content.childCount
        // Only direct ViewGroup children get fitsSystemWindows and clipToPadding; deeper views
        // keep their own settings.
        for (i in 0 until childCount) {
            val view = content.getChildAt(i)
            if (view is ViewGroup) {
                view.setFitsSystemWindows(true)
                view.clipToPadding = true
            }
        }
    }

    abstract fun showDefaultDialog()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun receiveEvent(event: UpdateEvent<*>?) {

    }

    /**
     * If there is no builder or no listener, nothing happens and the screen stays open. Otherwise
     * the listener runs first, then this activity finishes too.
     */
    protected fun checkForceUpdate() {
        if (UpdateVersionService.builder?.getForceUpdateListener() != null) {
            UpdateVersionService.builder?.getForceUpdateListener()?.onShouldForceUpdate()
            finish()
        }
    }
}
