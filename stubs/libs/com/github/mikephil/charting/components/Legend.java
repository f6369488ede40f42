// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here: the colour key under
// the chart (the data set's colour and label).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
