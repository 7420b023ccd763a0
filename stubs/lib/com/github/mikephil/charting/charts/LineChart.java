// Stand-in for MPAndroidChart's LineChart: a View that draws its LineData as plain lines and reports the touched entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

/** No zoom gesture: setScaleEnabled and setPinchZoom are accepted and change nothing. */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private String description = "", noDataText = "No chart data available.", noDataTextDescription;
    private boolean touchEnabled = true, dragEnabled = true, drawGridBackground = true, drawBorders;
    private int gridBackgroundColor = Color.rgb(240, 240, 240), borderColor = Color.BLACK;
    private float borderWidth = 1f, visibleXRangeMaximum, viewX, phaseX = 1f, yMin, yMax, downX, downViewX;
    private float left, top, right, bottom;
    private boolean dragged;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setVisibleXRangeMaximum(float max) {
        visibleXRangeMaximum = max;
    }

    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data == null ? Collections.<ILineDataSet>emptyList() : data.getDataSets())
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        float pad = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        yMin -= pad;
        yMax += pad;
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void area() {
        left = (axisLeft.isDrawLabelsEnabled() ? 36 : 8) * dp;
        right = getWidth() - (axisRight.isDrawLabelsEnabled() ? 36 : 8) * dp;
        top = 8 * dp;
        bottom = getHeight() - ((xAxis.isDrawLabelsEnabled() ? 20 : 8) + (legend.isEnabled() ? 16 : 0)) * dp;
    }

    private float range() {
        float all = Math.max(data.getXVals().size() - 1, 1);
        return visibleXRangeMaximum > 0 ? Math.min(visibleXRangeMaximum, all) : all;
    }

    private float lowestX() {
        return Math.max(0, Math.min(viewX, data.getXVals().size() - 1 - range()));
    }

    private float px(float x) {
        return left + (x - lowestX()) / range() * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private void text(Canvas canvas, String s, float x, float y, int color, float size, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size * dp);
        paint.setTextAlign(align);
        canvas.drawText(s, x, y, paint);
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width * dp);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            text(canvas, noDataText, getWidth() / 2f, getHeight() / 2f, Color.rgb(247, 189, 51), 12, Paint.Align.CENTER);
            if (noDataTextDescription != null)
                text(canvas, noDataTextDescription, getWidth() / 2f, getHeight() / 2f + 16 * dp, Color.rgb(247, 189, 51), 12, Paint.Align.CENTER);
            return;
        }
        List<String> xVals = data.getXVals();
        List<ILineDataSet> sets = data.getDataSets();
        area();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // Each x index in view gets a grid line and a label, even when labels overlap;
        // MPAndroidChart instead skips labels that would collide with their neighbours.
        for (int i = (int) Math.ceil(lowestX()); i <= lowestX() + range() && i < xVals.size(); i++) {
            if (xAxis.isDrawGridLinesEnabled())
                line(canvas, px(i), top, px(i), bottom, xAxis.getGridColor(), xAxis.getGridLineWidth());
            // Labels always go below the plot in this stub, whatever XAxis.setPosition was given;
            // MPAndroidChart places them by that position and puts them on top by default.
            if (xAxis.isDrawLabelsEnabled())
                text(canvas, xVals.get(i), px(i), bottom + (xAxis.getTextSize() + 3) * dp, xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
        }
        for (int k = 0; k <= 4; k++) {
            float v = yMin + (yMax - yMin) * k / 4, y = py(v);
            String label = String.format("%.1f", v);
            // One set of horizontal grid lines is drawn, in the left axis's colour and width, if
            // either axis enables them; MPAndroidChart draws each axis's grid in that axis's own
            // style.
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled())
                line(canvas, left, y, right, y, axisLeft.getGridColor(), axisLeft.getGridLineWidth());
            if (axisLeft.isDrawLabelsEnabled())
                text(canvas, label, left - 3 * dp, y, axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
            if (axisRight.isDrawLabelsEnabled())
                text(canvas, label, right + 3 * dp, y, axisRight.getTextColor(), axisRight.getTextSize(), Paint.Align.LEFT);
        }
        axisLine(canvas, axisLeft, left, top, left, bottom);
        axisLine(canvas, axisRight, right, top, right, bottom);
        axisLine(canvas, xAxis, left, bottom, right, bottom);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * dp);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        canvas.save();
        canvas.clipRect(left - 8 * dp, top - 8 * dp, right + 8 * dp, bottom + 8 * dp);
        for (ILineDataSet set : sets) {
            List<Entry> es = set.getYVals();
            int shown = (int) Math.ceil(es.size() * phaseX);
            for (int i = 1; i < shown; i++)
                line(canvas, px(es.get(i - 1).getXIndex()), py(es.get(i - 1).getVal()), px(es.get(i).getXIndex()), py(es.get(i).getVal()), set.getColor(), set.getLineWidth());
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown; i++) {
                Entry e = es.get(i);
                float x = px(e.getXIndex()), y = py(e.getVal());
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius() * dp, paint);
                }
                if (set.isDrawValuesEnabled())
                    text(canvas, String.valueOf(e.getVal()), x, y - (set.getCircleRadius() + 3) * dp, set.getColor(), 9, Paint.Align.CENTER);
            }
        }
        if (highlight != null) {
            ILineDataSet set = sets.get(highlight.getDataSetIndex());
            for (Entry e : set.getYVals())
                if (e.getXIndex() == highlight.getXIndex()) {
                    if (set.isVerticalHighlightIndicatorEnabled())
                        line(canvas, px(e.getXIndex()), top, px(e.getXIndex()), bottom, set.getHighLightColor(), 1);
                    if (set.isHorizontalHighlightIndicatorEnabled())
                        line(canvas, left, py(e.getVal()), right, py(e.getVal()), set.getHighLightColor(), 1);
                }
        }
        canvas.restore();
        if (description != null && description.length() > 0)
            text(canvas, description, right, bottom - 4 * dp, Color.DKGRAY, 9, Paint.Align.RIGHT);
        if (legend.isEnabled()) {
            float x = left, y = getHeight() - 6 * dp, size = legend.getFormSize() * dp;
            for (ILineDataSet set : sets)
                if (set.getLabel() != null && set.getLabel().length() > 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, y - size, x + size, y, paint);
                    text(canvas, set.getLabel(), x + size + 4 * dp, y, legend.getTextColor(), 10, Paint.Align.LEFT);
                    x += size + 12 * dp + paint.measureText(set.getLabel());
                }
        }
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        if (axis.isDrawAxisLineEnabled())
            line(canvas, x0, y0, x1, y1, axis.getAxisLineColor(), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || data == null)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                area();
                downX = ev.getX();
                downViewX = lowestX();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragged && dragEnabled && right > left)
                    moveViewToX(downViewX - (ev.getX() - downX) / (right - left) * range());
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged)
                    select(ev.getX(), ev.getY());
                break;
        }
        return true;
    }

    /**
     * Picks the entry nearest the touch by screen distance over all data sets. Tapping the value
     * that is already highlighted selects it again and calls onValueSelected, whereas
     * MPAndroidChart clears the highlight and calls onNothingSelected.
     */
    private void select(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        double bestDist = Double.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++)
            for (Entry e : data.getDataSets().get(s).getYVals()) {
                double d = Math.hypot(px(e.getXIndex()) - x, py(e.getVal()) - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = s;
                }
            }
        highlight = best == null ? null : new Highlight(best.getXIndex(), bestSet);
        invalidate();
        if (listener == null)
            return;
        if (best == null)
            listener.onNothingSelected();
        else
            listener.onValueSelected(best, bestSet, highlight);
    }
}
