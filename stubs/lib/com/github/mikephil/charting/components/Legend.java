// Stand-in for MPAndroidChart's Legend: a square of each line's colour with its label, centred below the chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    public enum LegendForm { SQUARE }

    private boolean enabled = true;
    private float formSize = 8f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Ignored in this stub: the legend starts at the plot's left edge, where MPAndroidChart
     * centres BELOW_CHART_CENTER.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
