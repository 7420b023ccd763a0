// Stand-in for MPAndroidChart's AxisBase: the look of an axis line, its grid lines and labels.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Keeps each axis setting in a field that its getter returns; setTextSize stores the size
 * unchanged, whereas MPAndroidChart clamps it to 6–24 and converts dp to pixels.
 */
public class AxisBase {
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true;
    private int axisLineColor = Color.GRAY, gridColor = Color.LTGRAY, textColor = Color.BLACK;
    private float gridLineWidth = 1f, textSize = 10f;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
