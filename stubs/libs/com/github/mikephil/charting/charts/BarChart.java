// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here: a view that draws the
// bars of its BarData (one slot per x value), value labels on the bars, x labels below, y labels and grid lines,
// legend and description underneath. No touch, no zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarChart extends View {

    private static final int Y_STEPS = 5;
    private static final int LINE_COLOR = 0xFFE0E0E0;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    /**
     * This fixed text is used when setNoDataText is not called. It differs from MPAndroidChart's
     * own default no-data message.
     */
    private String noDataText = "暂无数据";
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Value labels are drawn only while the chart has at most this many bars. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** This chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This chart does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Calls invalidate() itself. In MPAndroidChart, callers are expected to call invalidate()
     * after setData to redraw.
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Bars appear left to right over durationX ms and grow to their height over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        animatePhase(durationX, true);
        animatePhase(durationY, false);
    }

    private void animatePhase(int duration, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(a -> {
            if (x) {
                phaseX = (float) a.getAnimatedValue();
            } else {
                phaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 8 * dp;
        float textHeight = paint.getTextSize() * 1.5f;
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (BarEntry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
        if (axisLeft.getAxisMinimum() != null) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        String desc = description.isEnabled() ? description.getText() : null;
        boolean footer = legend.isEnabled() || (desc != null && !desc.isEmpty());
        float top = pad + textHeight;
        float bottom = getHeight() - pad - (footer ? textHeight : 0) - (xAxis.isEnabled() ? textHeight : 0);
        float left = pad + (axisLeft.isEnabled() ? labelWidth(axisLeft, yMin, yMax) : 0);
        float right = getWidth() - pad - (axisRight.isEnabled() ? labelWidth(axisRight, yMin, yMax) : 0);
        float slot = (right - left) / (xMax - xMin + 1);

        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // y grid lines and labels
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_STEPS;
            float y = bottom - (bottom - top) * i / Y_STEPS;
            paint.setColor(LINE_COLOR);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.GRAY);
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format(axisLeft.getValueFormatter(), value), left - 4 * dp, y, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(format(axisRight.getValueFormatter(), value), right + 4 * dp, y, paint);
            }
        }
        float zeroY = bottom - (bottom - top) * (Math.max(0, yMin) - yMin) / (yMax - yMin);
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp);
            canvas.drawLine(left, zeroY, right, zeroY, paint);
            paint.setStrokeWidth(0);
        }

        // bars (from the zero line, or the axis bottom when it is above zero), shadows and value labels
        paint.setTextAlign(Paint.Align.CENTER);
        int shown = (int) Math.ceil(entries.size() * phaseX);
        for (int i = 0; i < shown; i++) {
            BarEntry e = entries.get(i);
            float cx = left + (e.getX() - xMin + 0.5f) * slot;
            float half = slot * 0.85f / 2;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(cx, top, cx, bottom, paint);
            }
            if (drawBarShadow) {
                paint.setColor(0xFFD8D8D8);
                canvas.drawRect(cx - half, top, cx + half, bottom, paint);
            }
            float value = Math.max(yMin, Math.min(yMax, e.getY() * phaseY));
            float barTop = bottom - (bottom - top) * (value - yMin) / (yMax - yMin);
            paint.setColor(set.getColor());
            canvas.drawRect(cx - half, Math.min(barTop, zeroY), cx + half, Math.max(barTop, zeroY), paint);
            // This draws value labels when the bar count equals the limit too. MPAndroidChart
            // draws them only while the entry count is below the limit, scaled by the zoom.
            if (entries.size() <= maxVisibleValueCount) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format(set.getValueFormatter(), e.getY()), cx, Math.min(barTop, zeroY) - 2 * dp, paint);
            }
        }

        // x labels: one per bar slot, every step-th slot so at most labelCount show; forced: labelCount evenly
        paint.setColor(Color.GRAY);
        float labelY = bottom + textHeight * 0.8f;
        if (xAxis.isEnabled() && xAxis.isForceLabelsEnabled()) {
            int count = xAxis.getLabelCount();
            for (int k = 0; k < count; k++) {
                float x = xMin + (xMax - xMin) * k / (count - 1);
                canvas.drawText(format(xAxis.getValueFormatter(), x), left + (x - xMin + 0.5f) * slot, labelY, paint);
            }
        } else if (xAxis.isEnabled()) {
            int step = (int) Math.ceil((xMax - xMin + 1) / xAxis.getLabelCount());
            for (float x = xMin; x <= xMax; x += step) {
                canvas.drawText(format(xAxis.getValueFormatter(), x), left + (x - xMin + 0.5f) * slot, labelY, paint);
            }
        }

        float footerY = getHeight() - pad;
        if (legend.isEnabled()) {
            float box = paint.getTextSize() * 0.8f;
            paint.setColor(set.getColor());
            canvas.drawRect(pad, footerY - box, pad + box, footerY, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), pad + box + 4 * dp, footerY, paint);
        }
        if (desc != null && !desc.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(desc, getWidth() - pad, footerY, paint);
        }
    }

    private float labelWidth(YAxis axis, float yMin, float yMax) {
        float width = 0;
        for (int i = 0; i <= Y_STEPS; i++) {
            width = Math.max(width, paint.measureText(format(axis.getValueFormatter(), yMin + (yMax - yMin) * i / Y_STEPS)));
        }
        return width + 4 * dp;
    }

    /** Without a formatter a value shows as a number, with no decimals when it is whole. */
    private static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
