// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here: what a BarChart shows.
package com.github.mikephil.charting.data;

public class BarData {

    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
