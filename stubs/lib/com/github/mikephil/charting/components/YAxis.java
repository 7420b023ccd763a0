// Stand-in for MPAndroidChart's YAxis: a value axis beside the chart (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
