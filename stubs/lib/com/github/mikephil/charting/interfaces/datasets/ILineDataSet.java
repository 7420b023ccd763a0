// Stand-in for MPAndroidChart's ILineDataSet: what LineChart reads of a line's entries and style.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getYVals();

    String getLabel();

    int getColor();

    float getLineWidth();

    float getCircleRadius();

    float getCircleHoleRadius();

    int getCircleHoleColor();

    int getCircleColor(int index);

    boolean isDrawValuesEnabled();

    int getHighLightColor();

    boolean isHorizontalHighlightIndicatorEnabled();

    boolean isVerticalHighlightIndicatorEnabled();
}
