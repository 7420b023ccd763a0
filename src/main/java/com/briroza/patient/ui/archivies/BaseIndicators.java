/*
 * Shows a patient's recorded indicators as a line chart, one indicator type at a time, chosen by
 * six buttons whose ids carry the codes XY, XT, NL, TW, TZ and SG. Each code's records are fetched
 * through ThreadManager.doLoadBaseIndicators for the logged-in patient. The result arrives in
 * doLoadBaseIndicatorsFinished, which stores the list in that code's cache field and redraws the
 * chart. Button taps reuse a non-empty cache and only fetch when it is null or empty. Tapping a
 * point offers to open AddBaseIndicators for that record; an OK result from that screen clears all
 * caches and reloads XY. When both SG and TZ lists are loaded, a value derived from their latest
 * records appears in tvBmi.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BaseIndicators extends RXPActivity implements View.OnClickListener {

    /**
     * The single chart shared by all six codes; every show method clears it, replaces its data and
     * replaces its value-selected listener.
     */
    private LineChart lcBaseInds;

    /**
     * The order these buttons are listed in resetButtonStyle's array fixes their index there: XY
     * 0, XT 1, NL 2, TW 3, TZ 4, SG 5.
     */
    Button btnXY;
    Button btnXT;
    Button btnNL;
    Button btnTW;
    Button btnTZ;
    Button btnSG;

    /**
     * Shown only while both sgInds and tzInds hold records, otherwise set to GONE by showBMI.
     */
    TextView tvBmi;

    /**
     * One cache per code, filled only by doLoadBaseIndicatorsFinished. A null or empty list makes
     * onClick fetch again; a non-empty one is redrawn without a fetch. showBMI reads sgInds and
     * tzInds no matter which code is on screen.
     */
    List<BaseIndicator> sgInds;
    List<BaseIndicator> tzInds;
    List<BaseIndicator> twInds;
    List<BaseIndicator> xtInds;
    List<BaseIndicator> xyInds;
    List<BaseIndicator> nlInds;

    /**
     * Set while the edit dialog is open so that further point taps do not stack a second dialog;
     * both dialog buttons reset it.
     */
    private boolean isAlert;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be looked up after setContentView, and the listeners below need the buttons
        // to be non-null.
        setContentView(R.layout.a_ar_base_indicators);

        btnXY = (Button) findViewById(R.id.btnXY);
        btnXT = (Button) findViewById(R.id.btnXT);
        btnNL = (Button) findViewById(R.id.btnNL);
        btnTW = (Button) findViewById(R.id.btnTW);
        btnTZ = (Button) findViewById(R.id.btnTZ);
        btnSG = (Button) findViewById(R.id.btnSG);

        tvBmi = (TextView) findViewById(R.id.tvBmi);

        lcBaseInds = (LineChart) findViewById(R.id.lcBaseInds);

        isAlert = false;


        btnXY.setOnClickListener(this);
        btnXT.setOnClickListener(this);
        btnNL.setOnClickListener(this);
        btnTW.setOnClickListener(this);
        btnTZ.setOnClickListener(this);
        btnSG.setOnClickListener(this);

        // The first screen always requests XY, matching the XY-first button order; the chart
        // styling applied right after stays in place because the show methods only clear and
        // replace data.
        initData();
        initLineChart();
    }

    /**
     * Empties every cache so that the next tap on any button fetches fresh records instead of
     * redrawing stale ones, then requests XY. The null checks are needed because the caches stay
     * null until their first load result arrives.
     */
    private void initData() {
        if(sgInds!=null && sgInds.size()>0)
        {
            sgInds.clear();
        }
        if (tzInds != null && tzInds.size() > 0) {
            tzInds.clear();
        }
        if (twInds != null && twInds.size() > 0) {
            twInds.clear();
        }
        if (xtInds != null && xtInds.size() > 0) {
            xtInds.clear();
        }
        if (xyInds != null && xyInds.size() > 0) {
            xyInds.clear();
        }
        if (nlInds != null && nlInds.size() > 0) {
            nlInds.clear();
        }

        // Paired with the hideInProcess call at the start of doLoadBaseIndicatorsFinished.
        showInProcess();
        ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "XY", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btn_add, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate, so the title is restored when
        // returning from AddBaseIndicators.
        setTitleText("日常指标");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used both by the add menu and by the edit dialog, so either path lands
        // here. The XY button is re-selected because initData reloads XY.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                resetButtonStyle(0);
                initData();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.btnAdd:
                intent = new Intent(this, AddBaseIndicators.class);
                // Started for a result so onActivityResult can reload the chart after a record is
                // added.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a finished load only when resultCode is 1001; any other code leaves the chart and
     * caches as they were. str1 names which cache to fill, so one callback serves all six codes.
     */
    public void doLoadBaseIndicatorsFinished(MessageObject msgObj) {

        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // A null result list clears the chart but leaves the matching cache untouched, so the
            // next tap on that button fetches again.
            if (msgObj.obj0 == null) {
                lcBaseInds.clear();
            } else {

                if (msgObj.str1.equals("SG")) {
                    sgInds = (List<BaseIndicator>) msgObj.obj0;
                    showSGData();
                    // Recomputed after every load except XT, since the value depends on sgInds and
                    // tzInds, which may already be cached from earlier loads.
                    showBMI();
                }

                if (msgObj.str1.equals("TZ")) {
                    tzInds = (List<BaseIndicator>) msgObj.obj0;
                    showTZData();
                    showBMI();
                }

                if (msgObj.str1.equals("TW")) {
                    twInds = (List<BaseIndicator>) msgObj.obj0;
                    showTWData();
                    showBMI();
                }


                if (msgObj.str1.equals("XT")) {
                    xtInds = (List<BaseIndicator>) msgObj.obj0;
                    showXTData();
                }

                if (msgObj.str1.equals("XY")) {
                    xyInds = (List<BaseIndicator>) msgObj.obj0;
                    showXYData();
                    showBMI();
                }

                if (msgObj.str1.equals("NL")) {
                    nlInds = (List<BaseIndicator>) msgObj.obj0;
                    showNLData();
                    showBMI();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first highlights its button, then either redraws from its cache or shows the
        // progress indicator and requests that code; the chart for a fetched code appears only
        // once doLoadBaseIndicatorsFinished runs.
        if (v.getId() == R.id.btnXY) {
            resetButtonStyle(0);

            if (xyInds != null && xyInds.size() > 0) {
                showXYData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "XY", true);
            }
        }

        if (v.getId() == R.id.btnXT) {
            resetButtonStyle(1);
            if (xtInds != null && xtInds.size() > 0) {
                showXTData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "XT", true);
            }
        }

        if (v.getId() == R.id.btnNL) {
            resetButtonStyle(2);

            if (nlInds != null && nlInds.size() > 0) {
                showNLData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "NL", true);
            }
        }

        if (v.getId() == R.id.btnTW) {
            resetButtonStyle(3);

            if (twInds != null && twInds.size() > 0) {
                showTWData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "TW", true);
            }
        }

        if (v.getId() == R.id.btnTZ) {
            resetButtonStyle(4);

            if (tzInds != null && tzInds.size() > 0) {
                showTZData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "TZ", true);
            }
        }

        if (v.getId() == R.id.btnSG) {
            resetButtonStyle(5);

            if (sgInds != null && sgInds.size() > 0) {
                showSGData();
            } else {
                showInProcess();
                ThreadManager.doLoadBaseIndicators(this, PatientSvc.loginPatientID(), "SG", true);
            }
        }
    }

    /**
     * Paints the button at index selected with white text on the tinted background and resets all
     * others, so exactly one button looks selected. An index outside 0 to 5 leaves every button
     * unselected.
     */
    private void resetButtonStyle(int selected) {
        Button[] btns = {btnXY, btnXT, btnNL, btnTW, btnTZ, btnSG};
        for (int i = 0; i < btns.length; i++) {
            if (i == selected) {
                btns[i].setTextColor(0xffffffff);
                btns[i].setBackgroundResource(R.drawable.btn_tint_bg_tint_bd);

            } else {
                btns[i].setTextColor(getResources().getColor(R.color.colorSendBtn));
                btns[i].setBackgroundResource(R.drawable.btn_trans_bg_tint_bd);
            }
        }
    }

    /**
     * Only chart and legend styling lives here; data and the selection listener are set by the
     * show methods each time a code is displayed.
     */
    private void initLineChart() {
        lcBaseInds.setDrawBorders(true);
        lcBaseInds.setDescription("");
        // This text is shown while the chart holds no data, for example after clear on an empty
        // load result.
        lcBaseInds.setNoDataTextDescription("暂无数据");
        lcBaseInds.setDrawGridBackground(true);
        lcBaseInds.setGridBackgroundColor(getResources().getColor(R.color.app_bg));
        lcBaseInds.setTouchEnabled(true);
        lcBaseInds.setDragEnabled(true);
        lcBaseInds.setScaleEnabled(true);
        lcBaseInds.setPinchZoom(false);
        lcBaseInds.setBackgroundColor(getResources().getColor(R.color.app_bg));

        Legend mLegend = lcBaseInds.getLegend();
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(getResources().getColor(R.color.text_core));
    }

    /**
     * Builds one labelled line from sgInds. X labels are the formatted record dates plus one
     * padding label at each end, so a point's x index is its list position plus one. For three
     * records the labels are pad, r0, r1, r2, pad and the entries sit at x 1, 2 and 3.
     */
    private void showSGData() {
        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        for (BaseIndicator ind : sgInds) {
            xValues.add(DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm"));
        }
        // Inserts a label at index 0, which is why entries below use indexOf plus one.
        addFirstAndLastXval(xValues, sgInds);

        for (BaseIndicator ind : sgInds) {

            // indexOf uses equals, so the x position depends on how BaseIndicator compares
            // records.
            int i = sgInds.indexOf(ind) + 1;
            Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
            // Attaching the record lets the selection listener recover which record a tapped point
            // belongs to.
            entry.setData(ind);
            yValues.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "身高");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(RXPApplication.Vordiplom[0]);
        lineDataSet.setCircleColor(RXPApplication.Vordiplom[0]);
        lineDataSet.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(lineData);

        // With more than five labels the chart is limited to a five-label window and scrolled so
        // the newest labels show: 8 labels move the view to x 3, covering x 3 to 7.
        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }

        // Replaced on every redraw so the listener always belongs to the chart's current data.
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Same construction as showSGData but over nlInds and drawn in the second Vordiplom colour.
     */
    private void showNLData() {
        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        for (BaseIndicator ind : nlInds) {
            xValues.add(DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm"));
        }

        // Must run after the date loop and before the entries, so index 0 is the padding label.
        addFirstAndLastXval(xValues, nlInds);

        for (BaseIndicator ind : nlInds) {

            int i = nlInds.indexOf(ind) + 1;
            Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
            entry.setData(ind);
            yValues.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "尿量");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(RXPApplication.Vordiplom[1]);
        lineDataSet.setCircleColor(RXPApplication.Vordiplom[1]);
        lineDataSet.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(lineData);

        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Same construction as showSGData over twInds, drawn in the second Vordiplom colour.
     */
    private void showTWData() {
        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        for (BaseIndicator ind : twInds) {
            xValues.add(DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm"));
        }
        addFirstAndLastXval(xValues, twInds);

        for (BaseIndicator ind : twInds) {

            int i = twInds.indexOf(ind) + 1;
            Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
            entry.setData(ind);
            yValues.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "体温");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(RXPApplication.Vordiplom[1]);
        lineDataSet.setCircleColor(RXPApplication.Vordiplom[1]);
        lineDataSet.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(lineData);

        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Same construction as showSGData over tzInds, drawn in the first Vordiplom colour.
     */
    private void showTZData() {
        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        for (BaseIndicator ind : tzInds) {
            xValues.add(DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm"));
        }
        addFirstAndLastXval(xValues, tzInds);

        for (BaseIndicator ind : tzInds) {

            int i = tzInds.indexOf(ind) + 1;
            Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
            entry.setData(ind);
            yValues.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "体重");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(RXPApplication.Vordiplom[0]);
        lineDataSet.setCircleColor(RXPApplication.Vordiplom[0]);
        lineDataSet.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(lineData);

        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Each XY value is a text pair "high/low" split on the slash; the first part feeds the high
     * line and the second the low one, both at the same x. For a value of 120/80 the first line
     * gets 120 and the second 80 at that record's position.
     */
    private void showXYData() {
        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> lValues = new ArrayList<>();
        ArrayList<Entry> hValues = new ArrayList<>();

        for (BaseIndicator ind : xyInds) {
            xValues.add(DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm"));
        }
        addFirstAndLastXval(xValues, xyInds);

        for (BaseIndicator ind : xyInds) {

            // Both entries of a record share one x index so the two lines stay aligned per record.
            int i = xyInds.indexOf(ind) + 1;

            String[] list = ind.getIndValue().split("/");

            Entry entry = new Entry(ValueUtil.parseFloat(list[0]), i);
            // Both entries carry the same record, so tapping either line opens the same indicator
            // for editing.
            entry.setData(ind);
            lValues.add(entry);

            entry = new Entry(ValueUtil.parseFloat(list[1]), i);
            entry.setData(ind);
            hValues.add(entry);
        }

        LineDataSet ld = new LineDataSet(lValues, "高压");
        ld.setLineWidth(1.75f);
        ld.setCircleSize(3f);
        ld.setColor(RXPApplication.Vordiplom[2]);
        ld.setCircleColor(RXPApplication.Vordiplom[2]);
        ld.setHighLightColor(Color.RED);

        LineDataSet hd = new LineDataSet(hValues, "低压");
        hd.setLineWidth(1.75f);
        hd.setCircleSize(3f);
        hd.setColor(RXPApplication.Vordiplom[3]);
        hd.setCircleColor(RXPApplication.Vordiplom[3]);
        hd.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(ld);
        lineDataSets.add(hd);
        LineData data = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(data);

        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * The XT list mixes records whose enName is XT or XTH, and other enNames are skipped. Records
     * with the same formatted minute share one x label, so an XT and an XTH reading at 08:00 plot
     * at the same x on their two lines.
     */
    private void showXTData() {

        lcBaseInds.clear();

        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> lValues = new ArrayList<>();
        ArrayList<Entry> hValues = new ArrayList<>();

        for (BaseIndicator ind : xtInds) {

            if (!ind.getEnName().equals("XT") && !ind.getEnName().equals("XTH")) continue;

            // Timestamps are compared after formatting to the minute, so readings seconds apart
            // merge into one x label.
            String strX = DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd HH:mm");
            boolean exsit = false;
            for (String str : xValues) {
                if (str.equals(strX)) {
                    exsit = true;
                    break;
                }
            }
            if (!exsit)
                xValues.add(strX);

            // The plus one reserves x 0 for the padding label that addFirstAndLastXval inserts
            // after the loop.
            int i = xValues.indexOf(strX) + 1;

            if (ind.getEnName().equals("XT")) {
                Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
                entry.setData(ind);
                lValues.add(entry);
            }

            if (ind.getEnName().equals("XTH")) {
                Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
                entry.setData(ind);
                hValues.add(entry);
            }
        }
        // The padding labels come from the first and last records of the whole xtInds list,
        // including records skipped by the enName filter.
        addFirstAndLastXval(xValues, xtInds);

        LineDataSet ld = new LineDataSet(lValues, "血糖（空腹）");
        ld.setLineWidth(1.75f);
        ld.setCircleSize(3f);
        ld.setColor(RXPApplication.Vordiplom[2]);
        ld.setCircleColor(RXPApplication.Vordiplom[2]);
        ld.setHighLightColor(Color.RED);

        LineDataSet hd = new LineDataSet(hValues, "血糖（饭后两小时）");
        hd.setLineWidth(1.75f);
        hd.setCircleSize(3f);
        hd.setColor(RXPApplication.Vordiplom[3]);
        hd.setCircleColor(RXPApplication.Vordiplom[3]);
        hd.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(ld);
        lineDataSets.add(hd);
        LineData data = new LineData(xValues, lineDataSets);

        lcBaseInds.setData(data);

        // Counted after padding, so the window logic matches the other codes.
        if (xValues.size() > 5) {
            lcBaseInds.setVisibleXRangeMaximum(5);
            lcBaseInds.moveViewToX(xValues.size() - 5);
        }
        lcBaseInds.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                BaseIndicator bi = (BaseIndicator) e.getData();

                isAlertUpdateBaseIndicator(bi);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Asks whether to edit the tapped record and, on confirmation, opens AddBaseIndicators with
     * the record's indId under the key indId using request code 0, so a saved change reloads
     * through onActivityResult. While isAlert is true, further taps are ignored.
     */
    private void isAlertUpdateBaseIndicator(final BaseIndicator bi) {
        if (isAlert == false) {
            isAlert = true;
            new AlertDialog.Builder(this)
                    .setTitle("是否要修改当前指标")
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isAlert = false;
                        }
                    })
                    .setNegativeButton("不用了",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    isAlert = false;
                                }
                            })
                    .setPositiveButton("修改",

                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Guards against entries created without attached data; the
                                    // flag is reset either way so the next tap can open a dialog
                                    // again.
                                    if (bi != null) {
                                        Intent intent = new Intent(BaseIndicators.this, AddBaseIndicators.class);
                                        intent.putExtra("indId", bi.getIndId());
                                        startActivityForResult(intent, 0);
                                    }
                                    isAlert = false;
                                }
                            }).show();
        }
    }

    /**
     * Uses the last record of tzInds and of sgInds, divides the SG value by 100 and computes tz
     * over sg squared, rounded half up to two places. With TZ 70 and SG 175: 175 / 100 is 1.75,
     * squared 3.0625, 70 / 3.0625 is 22.857, shown as 22.86.
     */
    private void showBMI() {
        if (sgInds != null && sgInds.size() > 0
                && tzInds != null && tzInds.size() > 0) {

            BaseIndicator tzind = tzInds.get(tzInds.size() - 1);
            BaseIndicator sgInd = sgInds.get(sgInds.size() - 1);

            // Double.parseDouble throws on text that is not a number.
            double tz = Double.parseDouble(tzind.getIndValue());
            double sg = Double.parseDouble(sgInd.getIndValue()) / 100;
            // Rounding through BigDecimal keeps the display at exactly two decimals.
            BigDecimal bd = new BigDecimal(tz / (sg * sg)).setScale(2,
                    BigDecimal.ROUND_HALF_UP);

            tvBmi.setText(String.format("体重系数为:%s", bd));
            tvBmi.setVisibility(View.VISIBLE);
        } else {
            tvBmi.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one padding label before and one after the real labels: the first record's date one day
     * earlier and the last record's date one day later (DateTimeUtil.addToDate with -1 or 1 and
     * 6). An empty list adds nothing, so the labels then start at index 0 with no padding.
     */
    private void addFirstAndLastXval(List<String> xVals, List<BaseIndicator> inds) {
        if (inds.size() > 0) {
            BaseIndicator fi = inds.get(0);
            // Inserted at position 0, shifting every real label up by one; all callers rely on
            // this shift for their plus-one x indices.
            xVals.add(0, DateTimeUtil.format(DateTimeUtil.addToDate(fi.getRecDate(), -1, 6), "yyyy-MM-dd HH:mm"));
        }
        if (inds.size() > 0) {
            BaseIndicator fi = inds.get(inds.size() - 1);
            // Appended at the end after the last real label; it is taken from the list's last
            // record, which for XT may be a filtered-out enName.
            xVals.add(DateTimeUtil.format(DateTimeUtil.addToDate(fi.getRecDate(), 1, 6), "yyyy-MM-dd HH:mm"));
        }
    }
}
