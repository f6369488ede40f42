/*
 * Draws a line chart over five horizontal grid lines. The setters only store values, dates, axis
 * range, unit, text size and interpolator and do not invalidate, so a change shows at the next
 * redraw, when onDraw reads them all again. onDraw sizes the text from the view width and insets
 * the plot by the text height. It spreads one dot per value evenly across the plot and lifts each
 * dot by its share of the axis range times progress, which startAnim drives from 0 to 1.
 */
package com.yz.widget.chart

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil

/**
 * 折线图：每个数值一个点，点上方写“数值+单位”，点下方写对应日期；纵轴从 axisMinValue 到 axisMaxValue。
 * startAnim 让折线从底部按插值器升到实际位置。
 */
class LineChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var values: List<Int> = emptyList()
    private var dates: List<String> = emptyList()
    private var unit = ""
    private var axisMin = 0
    private var axisMax = 100
    /** 文字大小，占视图宽度的百分比 */
    private var textSizePercent = 3f
    private var interpolator: TimeInterpolator? = null
    private var progress = 1f
    private var animator: ValueAnimator? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3F87F5")
        style = Paint.Style.STROKE
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3F87F5") }
    private val gridPaint = Paint().apply { color = Color.parseColor("#E5E5E5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textAlign = Paint.Align.CENTER
    }
    private val path = Path()

    fun setValues(values: List<Int>) {
        this.values = values
    }

    fun setDateList(dates: List<String>) {
        this.dates = dates
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    fun setAxisMinValue(min: Int) {
        axisMin = min
    }

    /** @throws IllegalArgumentException 最大值不大于最小值时（纵轴没有高度） */
    fun setAxisMaxValue(max: Int) {
        // Keeps the divisor axisMax - axisMin in onDraw positive; with min 0 and max 100, a value
        // of 50 sits halfway up the plot.
        require(max > axisMin) { "axis max $max must be greater than axis min $axisMin" }
        axisMax = max
    }

    /** 数值的单位，写在每个数值后面 */
    fun setValueText(unit: String) {
        this.unit = unit
    }

    /** 文字大小，以视图宽度的百分比计（4.5 即宽度的 4.5%） */
    fun setTextSize(size: Float) {
        textSizePercent = size
    }

    /** 用 duration 毫秒把折线从底部升到实际位置 */
    fun startAnim(duration: Long) {
        // Cancelling first keeps an earlier animation from writing progress alongside the new one.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            interpolator = this@LineChartView.interpolator
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With the default 3 percent, a 1080 px wide view gets 32.4 px text, a 5.4 px stroke and
        // dots of radius 8.1 px.
        textPaint.textSize = width * textSizePercent / 100f
        linePaint.strokeWidth = textPaint.textSize / 6
        val textHeight = textPaint.fontSpacing
        val left = paddingLeft + textHeight
        val right = width - paddingRight - textHeight
        val top = paddingTop + textHeight * 1.5f
        val bottom = height - paddingBottom - textHeight * 1.5f
        // 五条横向网格线
        for (i in 0..4) {
            val y = top + (bottom - top) * i / 4
            canvas.drawLine(left, y, right, y, gridPaint)
        }
        val count = values.size
        if (count == 0) return
        // A single value gives stepX 0, so that point is centred and labelStep stays 1 instead of
        // dividing by zero.
        val stepX = if (count > 1) (right - left) / (count - 1) else 0f
        // 文字太密时每隔 labelStep 个点写一次
        val widest = (values.map { "$it$unit" } + dates).maxOf { textPaint.measureText(it) }
        // Counts how many steps one label needs: a widest label of 60 px and a stepX of 40 px give
        // ceil(72 / 40) = 2, so every second point gets its texts.
        val labelStep = if (count > 1) maxOf(1, ceil(widest * 1.2f / stepX).toInt()) else 1
        path.reset()
        for (i in 0 until count) {
            val x = if (count > 1) left + stepX * i else (left + right) / 2
            // With top 50, bottom 450, axis 0..100, value 25 and progress 1, y = 450 - 400 * 25 /
            // 100 = 350; at progress 0 every point lies on bottom.
            val y = bottom - (bottom - top) * (values[i] - axisMin) / (axisMax - axisMin) * progress
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            canvas.drawCircle(x, y, linePaint.strokeWidth * 1.5f, dotPaint)
            if (i % labelStep == 0) {
                canvas.drawText("${values[i]}$unit", x, y - textHeight / 2, textPaint)
                if (i < dates.size) canvas.drawText(dates[i], x, bottom + textHeight * 1.2f, textPaint)
            }
        }
        canvas.drawPath(path, linePaint)
    }
}
