/*
 * Lets the user drag a row of the list sideways to reveal its last child. A mostly horizontal drag
 * moves the row's content through scrollX, between 0 and that child's width. On release the row
 * snaps open if it is past half, otherwise closed. Each ACTION_DOWN records the start point, the
 * touched row and the width of its last child. Touching another row, tapping, or dragging the list
 * closes the open row.
 */
package com.yz.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 侧滑删除列表：向左滑动一行，这一行整体左移，露出它的删除按钮。
 *
 * 行布局约定：每行的根是 ViewGroup（如横向 LinearLayout），第一个子 View 宽 match_parent 占满一行，
 * 最后一个子 View 是固定宽度的删除按钮，排在屏幕右边之外；滑动距离即删除按钮的宽度。
 * 按住别的行、在打开的行上点一下（包括点删除按钮）或滚动列表，都会把打开的行收回。
 */
class SlideRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The system's minimum finger travel before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /** 正在滑动或已经打开的行 */
    private var row: ViewGroup? = null
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false
    private var animator: ObjectAnimator? = null

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Ends any running snap so the row's scrollX is final before the new gesture reads
                // it.
                if (animator?.isRunning == true) animator?.end()
                downX = e.x
                downY = e.y
                lastX = e.x
                sliding = false
                val touched = findChildViewUnder(e.x, e.y) as? ViewGroup
                // Runs before row is reassigned, so it closes the previously open row when the
                // touch lands on another row or on empty space (touched is null).
                if (touched !== row) smoothTo(0)
                row = touched
                // menuWidth is 0 when the row has one child or fewer, or is not a ViewGroup;
                // startsSlide then never allows sliding.
                menuWidth = touched?.let { if (it.childCount > 1) it.getChildAt(it.childCount - 1).width else 0 } ?: 0
            }
            // Returning true takes the gesture from the row's children, so the remaining events go
            // to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (startsSlide(e)) return true
            // Reached when a child handled the whole tap, the delete button included. The child
            // still gets the UP, so its click fires, and the row then closes.
            MotionEvent.ACTION_UP -> smoothTo(0)
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // When not sliding, RecyclerView scrolls as usual. A move can still start a slide here
        // when no child took the down event.
        if (!sliding && !(e.actionMasked == MotionEvent.ACTION_MOVE && startsSlide(e))) {
            if (e.actionMasked == MotionEvent.ACTION_UP) smoothTo(0)
            return super.onTouchEvent(e)
        }
        val r = row ?: return true
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left raises scrollX. Example: scrollX 40, lastX 300 and x 280
                // give 60, clamped to the range 0 to menuWidth.
                r.scrollTo((r.scrollX + lastX - e.x).toInt().coerceIn(0, menuWidth), 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // CANCEL also ends sliding and snaps, so an interrupted drag never leaves a row
                // half open.
                sliding = false
                // 过半则打开，否则收回
                smoothTo(if (r.scrollX > menuWidth / 2) menuWidth else 0)
            }
        }
        return true
    }

    /** 横向移动超过 touchSlop 且比纵向多时开始侧滑 */
    private fun startsSlide(e: MotionEvent): Boolean {
        val dx = e.x - downX
        // Example with touchSlop 16: dx -30 and dy 10 start a slide; dx 20 and dy 25 do not,
        // because the vertical move is larger.
        sliding = menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)
        return sliding
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Once the list itself starts being dragged, the open row closes.
        if (state == SCROLL_STATE_DRAGGING) smoothTo(0)
    }

    /** 把当前行滑到 x（0 收回，menuWidth 打开） */
    private fun smoothTo(x: Int) {
        val r = row ?: return
        // Skips an animation when the row is already in place, for example a closed row being
        // closed.
        if (r.scrollX == x) return
        if (animator?.isRunning == true) animator?.end()
        // Animates the view's scrollX through its setter over 200 ms. The instance is kept so a
        // later touch or snap can end it.
        animator = ObjectAnimator.ofInt(r, "scrollX", x).setDuration(200).apply { start() }
    }
}
