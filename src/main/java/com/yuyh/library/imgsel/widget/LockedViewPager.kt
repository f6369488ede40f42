/*
 * A ViewPager whose intercept step catches IllegalArgumentException from the superclass, prints it
 * and reports no interception, so the touch goes on to the child; onTouchEvent only forwards to
 * ViewPager.
 */
package com.yuyh.library.imgsel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class LockedViewPager : ViewPager {
        constructor(context: Context) : super(context) {}
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                return try {
                        super.onInterceptTouchEvent(ev)
                } catch (ex: IllegalArgumentException) {
                        ex.printStackTrace()
                        false
                }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
                return super.onTouchEvent(event)
        }
}
