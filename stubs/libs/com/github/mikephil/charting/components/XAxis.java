// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here: the x axis, one slot per bar,
// labels below the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private int labelCount = 6;
    private boolean forceLabels;

    /** Bottom is the only place this stand-in draws the labels. */
    public void setPosition(XAxisPosition position) {
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** At most count labels; force puts exactly count labels evenly over the axis instead of one per bar slot. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(count, 2);
        forceLabels = force;
    }
}
