// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here: a value axis (left or right),
// its labels and horizontal grid lines.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawZeroLine = true;
    private Float axisMinimum;

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    /** The fixed bottom of the axis, or null when it follows the data (and zero). */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }
}
