// Stand-in for MPAndroidChart's XAxis: the label axis, drawn along the bottom of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
