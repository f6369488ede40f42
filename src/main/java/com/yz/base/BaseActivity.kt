/*
 * Base for screens. onCreate stores the activity in ContextHolder, makes the status bar
 * transparent, keeps the soft keyboard hidden at start and forces portrait. It then builds the
 * content view and calls the subclass's initView and then initData. When setTitle() returns
 * non-null, the layout is inflated under a TopBarView in a vertical LinearLayoutCompat whose back
 * click finishes the activity. Activity results are passed to every fragment and its nested
 * children, a tap outside the focused EditText hides the keyboard, and EventBus registration is
 * removed in onDestroy.
 */
package com.yz.base

import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.yz.base.util.KLog
import com.yz.base.util.SoftKeyBoardListener
import com.yz.base.widget.TopBarView

import org.greenrobot.eventbus.EventBus

/**
 * Activity 基类
 *
 */
abstract class BaseActivity : AppCompatActivity() {
    protected lateinit var activity: BaseActivity
    /**
     * Assigned only when setTitle() returns non-null; otherwise setTopBarTitle and
     * setTopBarBackgroundWhite throw UninitializedPropertyAccessException.
     */
    protected lateinit var topBarView: TopBarView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        // Also reset in onResume, so currentActivity follows the foreground activity.
        ContextHolder.currentActivity = activity
        setStatusBarFullTransparent()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) //软键盘不会自动弹出
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //禁止横屏
        }
        // initView runs after the content view exists, so subclasses can look up their views
        // there, and initData then runs on initialised views.
        initContentView()
        initView(savedInstanceState)
        initData()
    }

    private fun initContentView() {
        val layoutId = layoutId
        // With a layoutId of 0, setContentView is never called here and setTitle() is not asked.
        if (layoutId != 0) {
            val title = setTitle()
            if (title != null) {
                val linearLayout = LinearLayoutCompat(activity)
                linearLayout.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                linearLayout.orientation = LinearLayoutCompat.VERTICAL
                linearLayout.layoutTransition = LayoutTransition()
                topBarView = TopBarView(activity)
                linearLayout.addView(topBarView.setTopBarLeftClick { finish() }.setTitle(title))
                // inflate with attachToRoot true returns linearLayout itself, so the whole column
                // with the bar on top becomes the content view.
                setContentView(LayoutInflater.from(activity).inflate(layoutId, linearLayout, true))
            } else {
                setContentView(layoutId)
            }

        }

    }

    protected abstract val layoutId: Int
    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun initData()

    protected fun setTopBarTitle(title: CharSequence?): TopBarView {
        return topBarView.setTitle(title)
    }


    /**
     * Returning null means no top bar is built.
     */
    protected abstract fun setTitle(): String?


    protected fun setTopBarBackgroundWhite() {
        topBarView.setBackgroundResource(R.color.white)
    }

    override fun onResume() {
        super.onResume()
        ContextHolder.currentActivity = activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subclasses register themselves when needed; only a registered instance is unregistered
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    protected fun startActivity(clazz: Class<out AppCompatActivity?>?) {
        startActivity(Intent(activity, clazz))
    }

    protected fun startActivity(bundle: Bundle, clazz: Class<out AppCompatActivity?>?) {
        startActivity(Intent(activity, clazz).putExtras(bundle))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment gets each result, whichever one made the request, and handleResult
        // recurses through child fragment managers so nested fragments receive it too.
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null) {
                handleResult(fragment, requestCode, resultCode, data)
            }
        }
    }

    private fun handleResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
        val fragments = fragment.childFragmentManager.fragments
        for (childFragment in fragments) {
            if (childFragment != null) {
                handleResult(childFragment, requestCode, resultCode, data)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try {
                currentFocus?.let {
                    if (it is EditText) {
                        val location = intArrayOf(0, 0)
                        it.getLocationInWindow(location)
                        // A down event strictly inside the focused EditText keeps the keyboard.
                        // For example, with left 40 and width 600, x must lie strictly between 40
                        // and 640; a tap anywhere else hides it.
                        val left = location[0]
                        val top = location[1]
                        if (!(ev.x > left && ev.x < left + it.getWidth() //判断触摸event的点x,y坐标
                                    && ev.y > top && ev.y < top + it.getHeight())
                        ) {
                            SoftKeyBoardListener.hideSoftKeyboard(it)
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setStatusBarFullTransparent() {
        try {
            val window = window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window?.decorView
            // LAYOUT_FULLSCREEN lets content draw under the transparent status bar, and
            // LIGHT_STATUS_BAR asks for dark status-bar icons.
            decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT //设置状态栏颜色
        } catch (e: Exception) {
            KLog.e(e)
        }
    }


}
