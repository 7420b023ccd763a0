/*
 * Shows the logged-in patient's selected health indicators, each as a line chart of its values
 * over inspection dates. onCreate picks the indicators whose weight is at least 100 into showRows
 * and builds one button per indicator in llHealth. It then calls ThreadManager.doLoadAllInspects.
 * doLoadAllInspectsFinished parses every inspection's indicator string into indValues, keyed by
 * indicator name, and only then attaches HealthAdapter, which draws one chart per entry of
 * showRows. Tapping a button drops that indicator. btnMore opens IndsSelection, and its result
 * replaces showRows wholesale and rebuilds buttons and charts.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HealthArchives extends RXPActivity implements View.OnClickListener {

    HealthAdapter healthAdapter;
    /**
     * Request code for the IndsSelection launch; onActivityResult matches it to recognise that
     * activity's result.
     */
    int requestCode_moreHealth = 0;
    /**
     * Indicators currently shown. It drives the buttons in llHealth, the adapter's row count and
     * the chart order, so every change here is followed by notifyDataSetChanged.
     */
    List<SpeIndicator> showRows = new LinkedList<>();
    /**
     * Maps an indicator name to its readings. Each reading is a map holding "InsDate" as a Date
     * and "InsValue" as the raw text.
     */
    Map<String, List<Map<String, Object>>> indValues = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_ar_health_report);

        lvHealth = (ListView) findViewById(R.id.lvHealth);
        llHealth = (LinearLayout) findViewById(R.id.llHealth);
        healthAdapter = new HealthAdapter(this);

        List<SpeIndicator> listSpeIndicator = SpeIndicatorSvc.loadByClass(PatientSvc.loginPatient().getDisease());
        // The initial selection keeps only indicators with weight 100 or more, e.g. weights 120,
        // 100 and 80 keep the first two.
        for (SpeIndicator spe : listSpeIndicator) {
            if (spe.getWeight() >= 100) {
                showRows.add(spe);
            }
        }

        // Buttons are built before the inspections arrive, so they appear while the load is still
        // running.
        showScrollView();

        this.showInProcess();
        ThreadManager.doLoadAllInspects(this, PatientSvc.loginPatientID(), true);
    }

    public void doLoadAllInspectsFinished(MessageObject msgObj) {
        this.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            List<Inspect> listInspect = (List<Inspect>) msgObj.list0;
            if (listInspect != null) {
                String[] tempIns;
                String indName;
                List<Map<String, Object>> indVals;
                for (Inspect inspect : listInspect) {
                    // A null indicator string is treated as empty. Splitting "" yields one empty
                    // piece, which the length check below skips.
                    tempIns = (inspect.getIndValues() == null ? "" : inspect.getIndValues()).split(";");
                    for (String s : tempIns) {
                        String[] tempStrs = s.split(":");
                        // Only pieces with exactly one colon are kept. For example, "A:5.2;B:;C"
                        // gives A→"5.2"; "B:" splits to one element and is dropped, as is "C".
                        if (tempStrs.length == 2) {
                            indName = tempStrs[0];
                            // Creates the name's list on first sight, so readings from all
                            // inspections gather under one key.
                            indVals = indValues.get(indName);
                            if (indVals == null) {
                                indVals = new ArrayList<>();
                                indValues.put(indName, indVals);
                            }

                            Map<String, Object> map = new HashMap<>();
                            map.put("InsDate", inspect.getInsDate());
                            map.put("InsValue", tempStrs[1]);
                            indVals.add(map);
                        }
                    }
                }
            }
            // The adapter is attached only after a successful load, so no charts appear before
            // that or after a failed load.
            lvHealth.setAdapter(healthAdapter);
        }
    }

    ListView lvHealth;
    LinearLayout llHealth;

    /**
     * Removes all existing buttons before adding one per entry of showRows, so calling it again
     * after showRows changes leaves no stale buttons.
     */
    public void showScrollView() {
        llHealth.removeAllViews();
        for (SpeIndicator spe : showRows) {
            Button button = new Button(this);
            button.setText(spe.getName());
            button.setTextSize(12f);
            button.setTag(spe);
            button.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A 5 dp left margin goes on every button except the first, spacing them apart without
            // leading space.
            if (showRows.indexOf(spe) > 0) {
                layoutParams.setMargins((int) ViewUtil.pixelFromDp(5), 0, 0, 0);
            }

            button.setPadding(0, (int) ViewUtil.pixelFromDp(5), 0, (int) ViewUtil.pixelFromDp(5));
            button.setLayoutParams(layoutParams);
            button.setMaxLines(1);
            button.setTextSize(14);
            button.setHeight((int) ViewUtil.pixelFromDp(34));
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd));
            button.setTextColor(getResources().getColor(R.color.colorSendBtn));

            // The button's tag holds its SpeIndicator. A tap removes that indicator from showRows,
            // hides the button and refreshes the charts, leaving the other buttons as they are.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInProcess();

                    SpeIndicator spe = (SpeIndicator) v.getTag();
                    int loc = showRows.indexOf(spe);
                    showRows.remove(loc);
                    v.setVisibility(View.GONE);
                    healthAdapter.notifyDataSetChanged();

                    hideInProcess();
                }
            });
            llHealth.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMore) {
            Intent intent = new Intent(this, IndsSelection.class);
            // Sends the current selection to IndsSelection as an array so it can start from what
            // is already shown.
            intent.putExtra("obj", showRows.toArray());
            startActivityForResult(intent, requestCode_moreHealth);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCode_moreHealth) {
            // 监测指数选择
            if (resultCode == Activity.RESULT_OK) {
                showInProcess();
                // The returned array becomes the new selection in its returned order. It replaces
                // the old contents rather than merging with them.
                Object[] objects = (Object[]) data.getSerializableExtra("obj");
                List list = Arrays.asList(objects);
                showRows.removeAll(showRows);
                showRows.addAll(list);
                // The buttons are rebuilt before the adapter is notified, so both reflect the same
                // new showRows.
                showScrollView();
                healthAdapter.notifyDataSetChanged();
                hideInProcess();
            }
        }
    }

    /**
     * Configures the chart's look and touch behaviour, then sets a single green line dataset named
     * after the indicator. Values in yValues are placed at the x indices of xValues.
     */
    private void showSGData(String name, List<String> xValues, List<Entry> yValues, LineChart lcView) {
        lcView.setDrawBorders(true);
        lcView.setDescription("");
        lcView.setNoDataTextDescription("You need to provide data for the chart.");
        lcView.setDrawGridBackground(true);
        lcView.setGridBackgroundColor(getResources().getColor(R.color.app_bg));
        lcView.setTouchEnabled(true);
        lcView.setDragEnabled(true);
        lcView.setScaleEnabled(true);
        lcView.setPinchZoom(false);

        lcView.setBackgroundColor(getResources().getColor(R.color.app_bg));

        Legend mLegend = lcView.getLegend();

        // modify the legend ...
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(getResources().getColor(R.color.text_core));

        LineDataSet lineDataSet = new LineDataSet(yValues, name);

        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(Color.GREEN);
        lineDataSet.setCircleColor(Color.GREEN);
        lineDataSet.setHighLightColor(Color.RED);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(xValues, lineDataSets);

        // Clearing before setData drops the previous indicator's data from a recycled chart view.
        lcView.clear();
        lcView.setData(lineData);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleText("健康档案");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    class HealthAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        HealthArchives fragment;

        public HealthAdapter(HealthArchives choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);
            fragment = choiceFragment;
        }

        /**
         * One chart row per shown indicator, whether or not it has readings. An indicator without
         * readings gets empty x and y lists.
         */
        @Override
        public int getCount() {
            return showRows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HealthHolder holder = null;
            if (convertView != null) {
                holder = (HealthHolder) convertView.getTag();
            }

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_ar_archives, parent, false);
                holder = new HealthHolder();
                holder.lcArchives = (LineChart) convertView.findViewById(R.id.lcArchives);
                convertView.setTag(holder);
            }

            SpeIndicator ind = showRows.get(position);
            final String name = ind.getName();
            List<Map<String, Object>> kvs = indValues.get(name);
            // Sorts the readings by InsDate ascending in place, so x labels and points run from
            // oldest to newest.
            if (kvs != null && kvs.size() > 0)
                Collections.sort(kvs, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                        Date ldate = (Date) lhs.get("InsDate");
                        Date rdate = (Date) rhs.get("InsDate");
                        return ldate.compareTo(rdate);
                    }
                });
            List<String> xValues = new ArrayList<>();
            List<Entry> yValues = new ArrayList<>();
            // With readings, the x labels are one padding label, then one per reading, then
            // another padding label. The padding labels are derived by DateTimeUtil.addToDate from
            // the first and last dates. For example, 3 readings give 5 labels at x indices 0 to 4.
            if (kvs != null && kvs.size() > 0)
                xValues.add(DateTimeUtil.format(DateTimeUtil.addToDate((Date) kvs.get(0).get("InsDate"), -1, 6), "yyyy-MM-dd"));
            // Every reading gets a date label, even if its value is empty, so x indices stay
            // aligned with the sorted readings.
            if (kvs != null && kvs.size() > 0)
                for (int k = 0; k < kvs.size(); k++) {
                    Map<String, Object> kv = kvs.get(k);
                    xValues.add(DateTimeUtil.format((Date) kv.get("InsDate"), "yyyy-MM-dd"));
                    // Empty values add no point, which leaves a gap at that date instead of a
                    // zero.
                    if (!ValueUtil.isEmpty(kv.get("InsValue").toString())) {
                        // Readings start at x index 1 because index 0 is the leading padding
                        // label, e.g. the third reading (k = 2) plots at index 2 + 1 = 3.
                        int i = k + 1;
                        yValues.add(new Entry(ValueUtil.parseFloat(kv.get("InsValue").toString()), i));
                    }
                }
            if (kvs != null && kvs.size() > 0)
                xValues.add(DateTimeUtil.format(DateTimeUtil.addToDate((Date) kvs.get(kvs.size() - 1).get("InsDate"), 1, 6), "yyyy-MM-dd"));

            showSGData(name, xValues, yValues, holder.lcArchives);
            // Runs after showSGData, so the indicator's unit replaces the empty description set
            // there.
            holder.lcArchives.setDescription(ind.getUnit());
            return convertView;
        }

        public class HealthHolder {
            LineChart lcArchives;
        }
    }
}
