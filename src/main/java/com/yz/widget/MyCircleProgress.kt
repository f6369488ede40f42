/*
 * Draws a completion ring: a light gray full circle, then a blue arc that starts at the top and
 * runs clockwise over current percent of the circle. setCurrent clamps the value and triggers a
 * redraw.
 */
package com.yz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 完成率圆环：灰色底环上从顶部顺时针画出 current% 的彩色弧。
 */
class MyCircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    /** 设置完成率，0–100，超出范围的值被截到两端 */
    fun setCurrent(current: Int) {
        // Example: 130 becomes 100 and -5 becomes 0, so the arc never passes a full turn.
        this.current = current.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
        // line stays inside the view. For example, 200×100 gives stroke 10 and an oval from (5,5)
        // to (195,95).
        val stroke = minOf(width, height) / 10f
        paint.strokeWidth = stroke
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#E5E5E5")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#3F87F5")
        // -90° is the top of the circle and each percent is 3.6°, so 25 gives a 90° arc.
        canvas.drawArc(oval, -90f, current * 3.6f, false, paint)
    }
}
