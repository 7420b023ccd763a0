/*
 * Collects one set of everyday vital signs for the logged-in patient: blood pressure, fasting and
 * after-meal blood sugar, urine volume, heart rate, temperature, weight and height. All values
 * share a single record date and time, and are saved through ThreadManager as a list of
 * BaseIndicator objects. Each value has an EditText paired with a SeekBar, and the two stay in
 * step: dragging a bar writes text in onProgressChanged, and typing moves the bar in
 * MyCustomTextChangedListiner. When an indId extra is present, an existing record is loaded and
 * shown, and its objects are kept in map so a save reuses them. The patient's BaseCustIndi entries
 * decide which rows are visible and which filled values are sent.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.BaseCustIndi;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.svc.BaseCustIndiSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加日常指标
 */
public class AddBaseIndicators extends RXPActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The date and time buttons also display the chosen values, as "yyyy-MM-dd" and "HH:mm". Their
     * text is parsed back into the record date on save, so anything that sets it must keep those
     * formats.
     */
    Button btnChooseTime;
    Button btnChooseDate;
    /**
     * 添加自定义日常指标
     */
    TextView btnBaseCustomIndi;
    /**
     * Opens BaseIndicatorHistory and passes no extras.
     */
    TextView btnBaseIndiHistory;
    /**
     * The fields hold each value as typed text, and that text is what gets saved. etGY is treated
     * as the high pressure and etDY as the low one, both by the save check and by the "high/low"
     * string built from them.
     */
    EditText etGY;
    EditText etDY;
    EditText etXL;
    EditText etXT;
    EditText etXTH;
    EditText etNL;
    EditText etTW;
    EditText etTZ;
    EditText etSG;
    /**
     * A bar's shown value is its progress plus the integer in its tag. For XT, XTH and TW that sum
     * is then divided by ten to allow one decimal place.
     */
    SeekBar seekBarGY;
    SeekBar seekBarDY;
    SeekBar seekBarNL;
    SeekBar seekBarXL;
    SeekBar seekBarXT;
    SeekBar seekBarXTH;
    SeekBar seekBarTW;
    SeekBar seekBarTZ;
    SeekBar seekBarSG;
    /**
     * Always non-null after onCreate. It is replaced by the loaded list, and a save refills it
     * before the whole list is handed to doSaveBaseIndicator.
     */
    List<BaseIndicator> inds;
    /**
     * Maps an enName to the loaded BaseIndicator so a save updates that same object and keeps its
     * indId. It stays null until initViews sees a non-empty list.
     */
    Map<String, BaseIndicator> map = null;
    /**
     * Holds the enNames of the patient's BaseCustIndi entries. It is refilled on every
     * initShowVisibleViews call, and save checks it when isCustomIndi is set.
     */
    Set<String> set = null;
    TextView tvDyUnit;
    TextView tvGyUnit;
    TextView tvNLUnit;
    TextView tvXLUnit;
    TextView tvXTUnit;
    TextView tvXTHUnit;
    TextView tvTWUnit;
    TextView tvTZUnit;
    TextView tvSGUnit;
    /**
     * llXTALL wraps both blood sugar rows. It is hidden only when neither XT nor XTH is listed.
     */
    LinearLayout llXY;
    LinearLayout llXTALL;
    LinearLayout llXT;
    LinearLayout llXTH;
    LinearLayout llNL;
    LinearLayout llTW;
    LinearLayout llTZ;
    LinearLayout llSG;
    LinearLayout llXL;
    /**
     * True only when the patient has at least one BaseCustIndi entry. Save then keeps just the
     * values whose enName is in set.
     */
    private boolean isCustomIndi = false;
    /**
     * Read from the "indId" intent extra. When it is non-empty, the stored record is loaded into
     * the form.
     */
    String indId;
    /**
     * Lets the second pass through onBackPressed reach super once the user confirms leaving.
     */
    boolean isExist = false;
    /**
     * Wires the form in a fixed order: find the views, configure the bars, attach listeners, apply
     * row visibility, then start the optional load. The later steps touch views that the earlier
     * ones look up.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_add_base_indicators);
        // The extra is null when the screen is opened to add a new record. That skips the load
        // below.
        this.indId = this.getIntent().getStringExtra("indId");
        // 获取控件
        btnChooseDate = (Button) findViewById(R.id.btnChooseDate);
        btnChooseTime = (Button) findViewById(R.id.btnChooseTime);
        btnBaseCustomIndi = (TextView) findViewById(R.id.btnBaseCustomIndi); // 自定义指标选择textview
        btnBaseIndiHistory = (TextView) findViewById(R.id.btnBaseIndiHistory);
        etDY = (EditText) findViewById(R.id.etDY);
        etGY = (EditText) findViewById(R.id.etGY);
        etXT = (EditText) findViewById(R.id.etXT);
        etXTH = (EditText) findViewById(R.id.etXTH);
        etNL = (EditText) findViewById(R.id.etNL);
        etTW = (EditText) findViewById(R.id.etTW);
        etTZ = (EditText) findViewById(R.id.etTZ);
        etSG = (EditText) findViewById(R.id.etSG);
        etXL = (EditText) findViewById(R.id.etXL);

        llXY = (LinearLayout) findViewById(R.id.llXY);
        llXTALL = (LinearLayout) findViewById(R.id.llXTALL);
        llXT = (LinearLayout) findViewById(R.id.llXT);
        llXTH = (LinearLayout) findViewById(R.id.llXTH);
        llNL = (LinearLayout) findViewById(R.id.llNL);
        llTW = (LinearLayout) findViewById(R.id.llTW);
        llTZ = (LinearLayout) findViewById(R.id.llTZ);
        llSG = (LinearLayout) findViewById(R.id.llSG);
        llXL = (LinearLayout) findViewById(R.id.llXL);
        tvDyUnit = (TextView) findViewById(R.id.tvDyUnit);
        tvGyUnit = (TextView) findViewById(R.id.tvGyUnit);
        tvXTUnit = (TextView) findViewById(R.id.tvXTUnit);
        tvXTHUnit = (TextView) findViewById(R.id.tvXTHUnit);
        tvNLUnit = (TextView) findViewById(R.id.tvNLUnit);
        tvTWUnit = (TextView) findViewById(R.id.tvTWUnit);
        tvTZUnit = (TextView) findViewById(R.id.tvTZUnit);
        tvSGUnit = (TextView) findViewById(R.id.tvSGUnit);
        tvXLUnit = (TextView) findViewById(R.id.tvXLUnit);
        seekBarDY = (SeekBar) findViewById(R.id.seekBarDy);
        seekBarGY = (SeekBar) findViewById(R.id.seekBarGy);
        seekBarXT = (SeekBar) findViewById(R.id.seekBarXT);
        seekBarXTH = (SeekBar) findViewById(R.id.seekBarXTH);
        seekBarNL = (SeekBar) findViewById(R.id.seekBarNL);
        seekBarTW = (SeekBar) findViewById(R.id.seekBarTW);
        seekBarTZ = (SeekBar) findViewById(R.id.seekBarTZ);
        seekBarSG = (SeekBar) findViewById(R.id.seekBarSG);
        seekBarXL = (SeekBar) findViewById(R.id.seekBarXL);

        // 设置最大值
        seekBarDY.setMax(100);
        // Each max is the bar's span, so values run from the tag up to tag plus max. That gives DY
        // 30–130, GY 80–180, XL 40–140, NL 0–4000, TZ 2–200 and SG 20–220. The tenths-scaled bars
        // give XT and XTH 2.8–33.0 and TW 35.0–42.0.
        seekBarGY.setMax(100);
        seekBarXT.setMax(302);
        seekBarXTH.setMax(302);
        seekBarNL.setMax(4000);
        seekBarTW.setMax(70);
        seekBarTZ.setMax(198);
        seekBarSG.setMax(200);
        seekBarXL.setMax(100);
        // 设置起始值
        seekBarDY.setTag(30);
        // Both listeners read these offsets back with Integer.parseInt(getTag().toString()), so
        // they must stay integers. Changing one shifts the value in both directions at once.
        seekBarGY.setTag(80);
        seekBarXT.setTag(28);
        seekBarXTH.setTag(28);
        seekBarNL.setTag(0);
        seekBarTW.setTag(350);
        seekBarTZ.setTag(2);
        seekBarSG.setTag(20);
        seekBarXL.setTag(40);

        // 绑定自定义监听事件
        etDY.addTextChangedListener(new MyCustomTextChangedListiner(etDY, seekBarDY));
        // Each watcher keeps its own field and bar. The field's view id later selects the
        // conversion used in afterTextChanged.
        etGY.addTextChangedListener(new MyCustomTextChangedListiner(etGY, seekBarGY));
        etXT.addTextChangedListener(new MyCustomTextChangedListiner(etXT, seekBarXT));
        etXTH.addTextChangedListener(new MyCustomTextChangedListiner(etXTH, seekBarXTH));
        etNL.addTextChangedListener(new MyCustomTextChangedListiner(etNL, seekBarNL));
        etTW.addTextChangedListener(new MyCustomTextChangedListiner(etTW, seekBarTW));
        etTZ.addTextChangedListener(new MyCustomTextChangedListiner(etTZ, seekBarTZ));
        etSG.addTextChangedListener(new MyCustomTextChangedListiner(etSG, seekBarSG));
        etXL.addTextChangedListener(new MyCustomTextChangedListiner(etXL, seekBarXL));

        // 绑定拖动事件监听
        seekBarDY.setOnSeekBarChangeListener(this);
        // The activity itself listens to every bar, and onProgressChanged dispatches on the bar's
        // view id.
        seekBarDY.setOnSeekBarChangeListener(this);
        seekBarGY.setOnSeekBarChangeListener(this);
        seekBarXT.setOnSeekBarChangeListener(this);
        seekBarXTH.setOnSeekBarChangeListener(this);
        seekBarNL.setOnSeekBarChangeListener(this);
        seekBarTW.setOnSeekBarChangeListener(this);
        seekBarTZ.setOnSeekBarChangeListener(this);
        seekBarSG.setOnSeekBarChangeListener(this);
        seekBarXL.setOnSeekBarChangeListener(this);

        // Both buttons are handled in onClick, which tells them apart by view id.
        btnChooseDate.setOnClickListener(this);
        btnChooseTime.setOnClickListener(this);

        // 自定义日常指标选择分页
        btnBaseCustomIndi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen where BaseCustIndi entries are chosen. On return, onResume
                // reruns initShowVisibleViews so the rows follow any change.
                Intent intent = new Intent(AddBaseIndicators.this, BaseCustIndicatorsAdd.class);
                startActivity(intent);

            }
        });

        // 日常指标历史值查看
        btnBaseIndiHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBaseIndicators.this, BaseIndicatorHistory.class);
                startActivity(intent);

            }
        });
        // This needs the LinearLayouts found above, because it toggles their visibility.
        initShowVisibleViews();// 初始化可见

        // On a fresh create, inds is still null here, so this call leaves the form blank.
        initViews();
        // Save appends to inds without a null check, so an empty list is guaranteed before any
        // menu click.
        if (this.inds == null) {
            this.inds = new LinkedList<BaseIndicator>();
        }
        if (!ValueUtil.isEmpty(this.indId)) {
            // The result is handled by doLoadBaseIndicatorByIdFinished on this activity, which
            // then fills the form.
            ThreadManager.doLoadBaseIndicatorById(this, this.indId, true);
        }

    }

    /**
     * Reloads the patient's BaseCustIndi entries and rebuilds set and isCustomIndi from them. It
     * then shows each row whose enName is listed and hides the rest. With a null or empty list,
     * isCustomIndi stays false and every row keeps its current visibility.
     */
    private void initShowVisibleViews() {
        // 加载该用户的自定义指标
        List<BaseCustIndi> baseCustIndis = BaseCustIndiSvc.loadAllByPatientId(PatientSvc.loginPatientID());
        // 初始化
        isCustomIndi = false;
        // The same set instance is reused and only cleared, so save always reads the latest
        // contents.
        if (this.set == null) {
            this.set = new HashSet<String>();
        } else {
            this.set.clear();
        }
        // Only here does isCustomIndi become true, and from then on it filters what save sends.
        if (baseCustIndis != null && baseCustIndis.size() > 0) {
            isCustomIndi = true;
            for (BaseCustIndi baseIndicator : baseCustIndis) {
                set.add(baseIndicator.getEnName());
            }
            // 设置是否显示
            if (set.contains("XY")) {
                llXY.setVisibility(View.VISIBLE);
            } else {
                llXY.setVisibility(View.GONE);
            }
            // Records whether either sugar row is shown. For example, set {"XT"} gives llXT
            // visible, llXTH gone and llXTALL visible.
            boolean isVisible = false;
            if (set.contains("XT")) {
                isVisible = true;
                llXT.setVisibility(View.VISIBLE);
            } else {
                llXT.setVisibility(View.GONE);
            }
            if (set.contains("XTH")) {
                isVisible = true;
                llXTH.setVisibility(View.VISIBLE);
            } else {
                llXTH.setVisibility(View.GONE);
            }
            if (isVisible) {
                llXTALL.setVisibility(View.VISIBLE);
            } else {
                llXTALL.setVisibility(View.GONE);
            }
            if (set.contains("NL")) {
                llNL.setVisibility(View.VISIBLE);
            } else {
                llNL.setVisibility(View.GONE);
            }
            if (set.contains("TW")) {
                llTW.setVisibility(View.VISIBLE);
            } else {
                llTW.setVisibility(View.GONE);
            }
            if (set.contains("TZ")) {
                llTZ.setVisibility(View.VISIBLE);
            } else {
                llTZ.setVisibility(View.GONE);
            }
            if (set.contains("SG")) {
                llSG.setVisibility(View.VISIBLE);
            } else {
                llSG.setVisibility(View.GONE);
            }
            if (set.contains("XL")) {
                llXL.setVisibility(View.VISIBLE);
            } else {
                llXL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load callback. On resultCode 1001, obj0 is cast unchecked to List<BaseIndicator>, replaces
     * inds, and fills the form through initViews. Any other code only shows resultMsg and leaves
     * the form as it was.
     */
    @SuppressWarnings("unchecked")
    public void doLoadBaseIndicatorByIdFinished(MessageObject msgObj) {
        this.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // After this, the loaded objects themselves sit in inds and map, so later edits change
            // those objects.
            this.inds = (List<BaseIndicator>) msgObj.obj0;
            this.initViews();
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks inds and writes each record's recDate into the date and time buttons, so the last
     * non-null date wins. Each known enName's value goes into its field and the record is stored
     * in map. Setting text fires the watchers, so the bars move with it; unknown enNames are
     * ignored.
     */
    private void initViews() {
        if (this.inds != null && this.inds.size() > 0) {
            if (this.map == null) {
                this.map = new HashMap<String, BaseIndicator>();
            }
            for (BaseIndicator baseIndicator : this.inds) {
                // 设置日期和时间
                if (baseIndicator.getRecDate() != null) {

                    // Formatting with a single space and splitting on it yields the date part in
                    // [0] and the time part in [1], matching the buttons' own formats.
                    String[] dates = DateTimeUtil.format(baseIndicator.getRecDate(), "yyyy-MM-dd HH:mm").split(" ");
                    btnChooseDate.setText(dates[0]);
                    btnChooseTime.setText(dates[1]);
                }
                // 血压
                if ("XY".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        // Values are split on "/" and the order is not trusted: the smaller number
                        // goes to DY. For "120/80", 120 < 80 is false, so etDY gets "80" and etGY
                        // gets "120".
                        String[] vals = baseIndicator.getIndValue().split("/");
                        if (ValueUtil.parseFloat(vals[0]) < ValueUtil.parseFloat(vals[1])) {
                            etDY.setText(vals[0]);
                            etGY.setText(vals[1]);
                        } else {
                            etDY.setText(vals[1]);
                            etGY.setText(vals[0]);
                        }
                    }
                    // The record is stored even when its value is empty, so a later save still
                    // reuses its indId.
                    map.put("XY", baseIndicator);

                }
                // 血糖
                if ("XT".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etXT.setText(baseIndicator.getIndValue());
                    }
                    map.put("XT", baseIndicator);

                }
                // 血糖（餐后2小时）
                if ("XTH".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etXTH.setText(baseIndicator.getIndValue());
                    }
                    map.put("XTH", baseIndicator);

                }
                // 尿量
                if ("NL".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etNL.setText(baseIndicator.getIndValue());
                    }
                    map.put("NL", baseIndicator);

                }
                // 体温
                if ("TW".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etTW.setText(baseIndicator.getIndValue());
                    }
                    map.put("TW", baseIndicator);

                }
                // 体重
                if ("TZ".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etTZ.setText(baseIndicator.getIndValue());
                    }
                    map.put("TZ", baseIndicator);

                }
                // 身高
                if ("SG".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etSG.setText(baseIndicator.getIndValue());
                    }
                    map.put("SG", baseIndicator);

                }
                // 心率
                if ("XL".equals(baseIndicator.getEnName())) {
                    if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
                        etXL.setText(baseIndicator.getIndValue());
                    }
                    map.put("XL", baseIndicator);

                }
            }
        }
    }

    /**
     * Two-step exit. The first press only asks for confirmation, and the stored flag decides
     * whether the press really leaves.
     */
    @Override
    public void onBackPressed() {
        if (isExist) {
            isExist = false;
            super.onBackPressed();
        } else {
            // The dialog returns at once. Its positive button sets isExist and calls onBackPressed
            // again, which now takes the first branch, clears the flag and lets super leave. The
            // negative button keeps the flag false so the next press asks again.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否要退出当前编辑页面？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isExist = true;
                            AddBaseIndicators.this.onBackPressed();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isExist = false;
                        }
                    }).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on every return to the foreground, for example after BaseCustIndicatorsAdd, so row
     * visibility and filtering follow the latest entries. On first launch this repeats the call
     * made in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.setTitleText("添加日常指标");
        initShowVisibleViews();// 重置是否可见

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The btn_save menu supplies the btnSave item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.btn_save, menu);
        return true;
    }

    /**
     * Validates the date, then blood pressure, then collects every filled field into inds and
     * starts the save. Every early break leaves the switch and still reaches the super call at the
     * end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.btnSave:
            boolean isSaveOk = true;
            // 保存指体征指标
            Date date = DateTimeUtil.parseDateTime(String.format("%s %s:00", btnChooseDate.getText().toString(), btnChooseTime
                    .getText().toString()));
            // The date is parsed from "<date text> <time text>:00" before this check. For example,
            // a time of "08:30" becomes "08:30:00", and the parsed value is used only once both
            // texts are known to be non-empty.
            if (ValueUtil.isEmpty(btnChooseDate.getText().toString())
                    || ValueUtil.isEmpty(btnChooseTime.getText().toString())) {
                Toast.makeText(this, "请选择日期和时间", Toast.LENGTH_SHORT).show();
            } else if (date.getTime() > new Date().getTime()) {
                // The comparison is against the current clock in milliseconds, so a later time on
                // today's date is rejected too.
                Toast.makeText(this, "请选择时间不能大于当前时间！", Toast.LENGTH_SHORT).show();
            } else {
                this.inds = new LinkedList<BaseIndicator>();
                // 判断高压低压
                String dy = etDY.getText().toString();
                String gy = etGY.getText().toString();
                // Blood pressure is optional but must come as a pair. If both are empty it is
                // skipped; if only one is filled, nothing is saved. Otherwise the two are compared
                // as doubles and only a low value strictly above the high one is rejected: dy "90"
                // with gy "80" fails, while equal values pass.
                if (!(ValueUtil.isEmpty(dy) && ValueUtil.isEmpty(gy))) {
                    if (ValueUtil.isEmpty(dy) || ValueUtil.isEmpty(gy)) {
                        Toast.makeText(this, "请填写完整的血压指标", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Double.parseDouble(dy.toString()) > Double.parseDouble(gy.toString())) {
                        Toast.makeText(this, "高压必须大于低压", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // BLOOD
                if (!ValueUtil.isEmpty(dy) && !ValueUtil.isEmpty(gy)) {
                    BaseIndicator baseIndicator = null;
                    // A loaded record is updated in place and keeps its indId. Otherwise a new
                    // object gets a fresh RainbowID.
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("XY")) {
                        baseIndicator = this.map.get("XY");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("mmHg");
                    baseIndicator.setName("血压");
                    baseIndicator.setEnName("XY");
                    // Stored as "high/low": gy "120" and dy "80" give "120/80", the form initViews
                    // splits again.
                    baseIndicator.setIndValue(String.format("%s/%s", gy.toString(), dy.toString()));
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    // With BaseCustIndi entries present, a filled value is sent only if its enName
                    // is listed. Without any entries, every filled value is sent.
                    if (isCustomIndi) {
                        if (set.contains("XY")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // XT
                if (!ValueUtil.isEmpty(etXT.getText().toString())) {
                    // Each remaining block follows the same reuse-or-create, fill and filter steps
                    // as blood pressure. Only unit, name and enName differ.
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("XT")) {
                        baseIndicator = this.map.get("XT");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("mmol/L");
                    baseIndicator.setName("血糖");
                    baseIndicator.setEnName("XT");
                    // The saved value is the field's text exactly as shown, not a number read from
                    // the bar.
                    baseIndicator.setIndValue(etXT.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("XT")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // XTH
                if (!ValueUtil.isEmpty(etXTH.getText().toString())) {
                    // The after-meal sugar uses its own "XTH" key, so it is stored separately from
                    // the fasting value even though both use mmol/L.
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("XTH")) {
                        baseIndicator = this.map.get("XTH");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("mmol/L");
                    baseIndicator.setName("血糖（餐后2小时）");
                    baseIndicator.setEnName("XTH");
                    baseIndicator.setIndValue(etXTH.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("XTH")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }

                // NL
                if (!ValueUtil.isEmpty(etNL.getText().toString())) {
                    // Urine volume is taken as whole millilitres from the text. Its bar has offset
                    // 0, so bar progress equals the value.
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("NL")) {
                        baseIndicator = this.map.get("NL");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("ml");
                    baseIndicator.setName("尿量");
                    baseIndicator.setEnName("NL");
                    baseIndicator.setIndValue(etNL.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("NL")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // XL
                if (!ValueUtil.isEmpty(etXL.getText().toString())) {
                    // Heart rate follows the same pattern, keyed "XL".
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("XL")) {
                        baseIndicator = this.map.get("XL");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("次/分");
                    baseIndicator.setName("心率");
                    baseIndicator.setEnName("XL");
                    baseIndicator.setIndValue(etXL.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("XL")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // TW
                if (!ValueUtil.isEmpty(etTW.getText().toString())) {
                    // Temperature text keeps one decimal place when it comes from the bar, for
                    // example "36.7".
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("TW")) {
                        baseIndicator = this.map.get("TW");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("℃");
                    baseIndicator.setName("体温");
                    baseIndicator.setEnName("TW");
                    baseIndicator.setIndValue(etTW.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("TW")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // TZ
                if (!ValueUtil.isEmpty(etTZ.getText().toString())) {
                    // Weight follows the same pattern, keyed "TZ".
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("TZ")) {
                        baseIndicator = this.map.get("TZ");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("kg");
                    baseIndicator.setName("体重");
                    baseIndicator.setEnName("TZ");
                    baseIndicator.setIndValue(etTZ.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("TZ")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }
                // SG
                if (!ValueUtil.isEmpty(etSG.getText().toString())) {
                    // Height is the last block, so it is the last item added to inds on a fresh
                    // record.
                    BaseIndicator baseIndicator = null;
                    if (this.map != null && this.map.size() > 0 && this.map.containsKey("SG")) {
                        baseIndicator = this.map.get("SG");
                    } else {
                        baseIndicator = new BaseIndicator();
                        baseIndicator.setIndId(RainbowID.newID());
                    }
                    baseIndicator.setUnit("cm");
                    baseIndicator.setName("身高");
                    baseIndicator.setEnName("SG");
                    baseIndicator.setIndValue(etSG.getText().toString());
                    baseIndicator.setRecDate(date);
                    baseIndicator.setPatientId(PatientSvc.loginPatientID());
                    if (isCustomIndi) {
                        if (set.contains("SG")) {
                            this.inds.add(baseIndicator);
                        }
                    } else {
                        this.inds.add(baseIndicator);
                    }
                }

                // An empty list means no filled value passed the filter. Otherwise the progress
                // indicator is shown and the whole list is saved, with the result arriving in
                // doSaveBaseIndicatorFinished.
                if (inds.size() > 0) {
                    if (isSaveOk) {
                        this.showInProcess();
                        ThreadManager.doSaveBaseIndicator(this, this.inds, true);
                    }
                } else {
                    Toast.makeText(this, "你还没有填写任何指标项", Toast.LENGTH_SHORT).show();
                }

            }
            break;

        default:
            break;
        }
        // Every path ends here, including the validation breaks and unknown item ids.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Both pickers open at the current time or date, not at the text already on the button.
        if (v.getId() == R.id.btnChooseTime) {
            // SELECT TIME
            Log.d("d", "r.id.btnChooseTime");
            Calendar calendar = Calendar.getInstance();
            // The final true argument makes the time picker use a 24-hour clock, matching the
            // "HH:mm" format.
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // A fresh Calendar is used only to carry hour and minute into "HH:mm"; its
                    // date part is never shown.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    btnChooseTime.setText(DateTimeUtil.format(calendar.getTime(), "HH:mm"));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            dialog.show();
        }

        if (v.getId() == R.id.btnChooseDate) {
            // SELECT DATE
            Log.d("d", "r.id.btnChooseTime");
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePickerDialog reports a zero-based month, and Calendar.set takes a
                    // zero-based month too, so the value passes through unchanged.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    btnChooseDate.setText(DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }

    }

    /**
     * Save callback. On resultCode 1001 it shows resultMsg, returns RESULT_OK with the starting
     * intent and finishes; finish does not go through onBackPressed, so no confirm dialog appears.
     * Any other code shows resultMsg and keeps the screen open.
     */
    public void doSaveBaseIndicatorFinished(MessageObject msgObj) {
        this.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
            this.setResult(Activity.RESULT_OK, this.getIntent());
            this.finish();
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    // 体征seekbar监听事件
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This writes text only for user drags; setProgress calls from the watchers leave the
        // typed text as it is. For example, GY progress 40 plus tag 80 writes "120".
        if (!fromUser) {
            return;
        }
        switch (seekBar.getId()) {
        case R.id.seekBarGy: {
            // 设置某个值
            int start = Integer.parseInt(seekBar.getTag().toString());
            etGY.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        case R.id.seekBarDy: {
            // 设置某个值
            int start = Integer.parseInt(seekBar.getTag().toString());
            etDY.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        case R.id.seekBarXL: {
            // 设置某个值
            int start = Integer.parseInt(seekBar.getTag().toString());
            etXL.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        case R.id.seekBarXT: {
            // 血糖
            int start = Integer.parseInt(seekBar.getTag().toString());
            // Fasting sugar in tenths: progress 42 gives (42 + 28) / 10.0f = 7.0, which writes
            // "7.0".
            float xtv = (seekBar.getProgress() + start) / 10.0f;
            etXT.setText(String.valueOf(xtv));
            break;
        }
        case R.id.seekBarXTH: {
            // 血糖
            int start = Integer.parseInt(seekBar.getTag().toString());
            float xthv = (seekBar.getProgress() + start) / 10.0f;
            etXTH.setText(String.valueOf(xthv));
            break;
        }
        case R.id.seekBarNL: {
            // 尿量
            int start = Integer.parseInt(seekBar.getTag().toString());
            // Tag 0 means the bar position is the volume itself.
            etNL.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        case R.id.seekBarTW: {
            // 体温
            int start = Integer.parseInt(seekBar.getTag().toString());
            // Temperature in tenths: progress 17 gives (17 + 350) / 10.0f = 36.7, which writes
            // "36.7".
            float twv = (seekBar.getProgress() + start) / 10.0f;
            Log.d("TWV", String.valueOf(twv));
            etTW.setText(String.valueOf(twv));
            break;
        }
        case R.id.seekBarSG: {
            // 身高
            int start = Integer.parseInt(seekBar.getTag().toString());
            etSG.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        case R.id.seekBarTZ: {
            // 体重
            int start = Integer.parseInt(seekBar.getTag().toString());
            etTZ.setText(String.valueOf(seekBar.getProgress() + start));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener. All updates happen per change in
     * onProgressChanged, so no start or stop handling is needed.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // 自定义EditText监听
    class MyCustomTextChangedListiner implements TextWatcher {
        /**
         * editText's view id selects the conversion in afterTextChanged, and seekBar is the bar it
         * moves.
         */
        EditText editText;
        SeekBar seekBar;

        public MyCustomTextChangedListiner(EditText editText, SeekBar seekBar) {
            this.editText = editText;
            this.seekBar = seekBar;

        }

        /**
         * Only afterTextChanged does any work. These two callbacks exist to satisfy TextWatcher.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Turns typed text back into bar progress by subtracting the tag offset. Empty or
         * non-numeric text, such as a partly typed value, leaves the bar where it is.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The switch is on the stored field's id, so one class serves all nine pairs.
            switch (editText.getId()) {
            case R.id.etGY: {
                // 校验是否number
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Whole-number fields are floored: "120.7" becomes 120, and 120 − 80 gives GY
                    // progress 40.
                    int val = (int) Math.floor(Double.parseDouble(s.toString()));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    // setText calls from onProgressChanged can move the cursor, so it is put back
                    // after the last character and typing keeps appending.
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());
                }

                break;
            }
            case R.id.etDY: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    int val = (int) Math.floor(Double.parseDouble(s.toString()));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());
                }

                break;
            }
            case R.id.etXL: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    int val = (int) Math.floor(Double.parseDouble(s.toString()));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(editText.getText().length());
                }

                break;
            }
            case R.id.etXT: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Tenths fields are multiplied by ten and truncated: "7.5" becomes 75, and 75
                    // − 28 gives progress 47, which onProgressChanged shows again as "7.5".
                    int val = (int) (Float.parseFloat(s.toString()) * 10f);
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());

                }

                break;
            }
            case R.id.etXTH: {// 餐后血糖
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    int val = (int) (Float.parseFloat(s.toString()) * 10f);
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());

                }
                break;
            }
            case R.id.etNL: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Urine volume is floored like the other whole-number fields, with offset 0.
                    int val = (int) (Math.floor(Double.parseDouble(s.toString())));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());

                }
                break;
            }
            case R.id.etTW: {// 体温精确到0.1
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Temperature: "36.5" becomes 365, and 365 − 350 gives progress 15.
                    int val = (int) (Float.parseFloat(s.toString()) * 10f);
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());

                }
                break;
            }
            case R.id.etSG: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Height: "170" gives progress 170 − 20 = 150.
                    int val = (int) (Math.floor(Double.parseDouble(s.toString())));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(String.valueOf(editText.getText().toString()).length());

                }

                break;
            }
            case R.id.etTZ: {
                if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
                    // Weight: "65.4" floors to 65, which gives progress 63.
                    int val = (int) (Math.floor(Double.parseDouble(s.toString())));
                    seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
                    editText.setSelection(editText.getText().length());

                }

                break;
            }
            default:
                break;
            }
        }

    }

}
