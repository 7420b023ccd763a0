/*
 * An Android screen for editing one patient's daily readings. It covers blood pressure, the two
 * glucose readings, urine volume, temperature, weight, height and heart rate (XL), each shown as a
 * text field paired with a seek bar. When the launching intent carries "indId", onCreate asks
 * ThreadManager to load the records, and doLoadBaseIndicatorByIdFinished hands them to initViews.
 * initViews fills the fields, reveals the matching rows and indexes the records by English name in
 * map. Bars and fields mirror each other through onProgressChanged and
 * MyCustomTextChangedListiner, using each bar's tag as an offset and tenths for decimal readings.
 * The Save menu item validates the input, updates or creates the records, appends them to inds and
 * sends the list to doSaveBaseIndicator, whose result arrives in doSaveBaseIndicatorFinished.
 */
package com.briroza.patient.ui.archivies;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.briroza.patient.domain.BaseIndicator;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is both the click listener for the date and time buttons and the single change
 * listener for every seek bar, so both handlers branch on the view id.
 */
@SuppressWarnings("deprecation")
public class UpdateBaseIndicators extends RXPActivity implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Holds the record date as "yyyy-MM-dd" text, filled by the date picker or by a loaded
	 * record's recDate. Save refuses to run while this button or the time button is empty.
	 */
	Button btnChooseDate;
	/**
	 * Holds the record time as "HH:mm"; at save it is joined with the date button text to build
	 * the record's date.
	 */
	Button btnChooseTime;

	SeekBar seekBarDY; // 低压
	SeekBar seekBarGY; // 高压
	SeekBar seekBarXT; // 血糖
	SeekBar seekBarXTH; // 血糖（饭后两小时）
	SeekBar seekBarNL; // 尿量
	SeekBar seekBarTW; // 体温
	SeekBar seekBarTZ; // 体重
	SeekBar seekBarSG; // 身高
	/**
	 * Heart-rate bar, named "心率" when the record is built at save time.
	 */
	SeekBar seekBarXL;

	EditText etDY; // 低压
	EditText etGY; // 高压
	EditText etXT; // 血糖
	EditText etXTH; // 血糖（饭后两小时）
	EditText etNL; // 尿量
	EditText etTW; // 体温
	EditText etTZ; // 体重
	EditText etSG; // 身高
	EditText etXL;

	TextView tvDyUnit; // 低压
	TextView tvGyUnit;
	TextView tvXTUnit;
	TextView tvXTHUnit; // 血糖（饭后两小时）
	TextView tvNLUnit;
	TextView tvTWUnit;
	TextView tvTZUnit;
	TextView tvSGUnit;
	TextView tvXLUnit;

	/**
	 * Container rows for each reading; initViews only ever makes them visible, and only for
	 * readings that came back from the load.
	 */
	LinearLayout llXY;
	/**
	 * Wraps both glucose rows and is shown if either the XT or the XTH record is loaded.
	 */
	LinearLayout llXTALL;
	LinearLayout llXT;
	LinearLayout llXTH;
	LinearLayout llNL;
	LinearLayout llTW;
	LinearLayout llTZ;
	LinearLayout llSG;
	LinearLayout llXL;

	/**
	 * Record id from the intent extra "indId"; when it is empty nothing is loaded and every saved
	 * record is created fresh with a new id.
	 */
	String indId;
	
	/**
	 * Records from the load; the save handler refills it with every record it fills and passes this
	 * whole list to doSaveBaseIndicator.
	 */
	List<BaseIndicator> inds;
	/**
	 * Loaded records keyed by English name (XY, XT, XTH, NL, TW, TZ, SG, XL), so save can refill a
	 * loaded record and keep its indId instead of making a new one; a later record with the same
	 * name replaces an earlier one.
	 */
	Map<String,BaseIndicator> map = null;
	Set<String> set = null;
	private boolean isCustomIndi = false;

	/**
	 * Binds the views, sets each bar's range and offset, wires the field and bar listeners, and
	 * starts the load when an id is given.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_update_base_indicators);

		this.indId = this.getIntent().getStringExtra("indId");

		this.btnChooseDate = (Button) findViewById(R.id.btnChooseDate);
		this.btnChooseTime = (Button) findViewById(R.id.btnChooseTime);

		this.etDY = (EditText) findViewById(R.id.etDY);
		this.etGY = (EditText) findViewById(R.id.etGY);
		this.etXT = (EditText) findViewById(R.id.etXT);
		this.etXTH = (EditText) findViewById(R.id.etXTH);
		this.etNL = (EditText) findViewById(R.id.etNL);
		this.etTW = (EditText) findViewById(R.id.etTW);
		this.etTZ = (EditText) findViewById(R.id.etTZ);
		this.etSG = (EditText) findViewById(R.id.etSG);
		this.etXL = (EditText) findViewById(R.id.etXL);

		this.llXY = (LinearLayout) findViewById(R.id.llXY);
		this.llXTALL = (LinearLayout) findViewById(R.id.llXTALL);
		this.llXT = (LinearLayout) findViewById(R.id.llXT);
		this.llXTH = (LinearLayout) findViewById(R.id.llXTH);
		this.llNL = (LinearLayout) findViewById(R.id.llNL);
		this.llTW = (LinearLayout) findViewById(R.id.llTW);
		this.llTZ = (LinearLayout) findViewById(R.id.llTZ);
		this.llSG = (LinearLayout) findViewById(R.id.llSG);
		this.llXL = (LinearLayout) findViewById(R.id.llXL);

		this.tvDyUnit = (TextView) findViewById(R.id.tvDyUnit);
		this.tvGyUnit = (TextView) findViewById(R.id.tvGyUnit);
		this.tvXTUnit = (TextView) findViewById(R.id.tvXTUnit);
		this.tvXTHUnit = (TextView) findViewById(R.id.tvXTHUnit);
		this.tvNLUnit = (TextView) findViewById(R.id.tvNLUnit);
		this.tvTWUnit = (TextView) findViewById(R.id.tvTWUnit);
		this.tvTZUnit = (TextView) findViewById(R.id.tvTZUnit);
		this.tvSGUnit = (TextView) findViewById(R.id.tvSGUnit);
		this.tvXLUnit = (TextView) findViewById(R.id.tvXLUnit);

		this.seekBarDY = (SeekBar) findViewById(R.id.seekBarDy);
		this.seekBarGY = (SeekBar) findViewById(R.id.seekBarGy);
		this.seekBarXT = (SeekBar) findViewById(R.id.seekBarXT);
		this.seekBarXTH = (SeekBar) findViewById(R.id.seekBarXTH);
		this.seekBarNL = (SeekBar) findViewById(R.id.seekBarNL);
		this.seekBarTW = (SeekBar) findViewById(R.id.seekBarTW);
		this.seekBarTZ = (SeekBar) findViewById(R.id.seekBarTZ);
		this.seekBarSG = (SeekBar) findViewById(R.id.seekBarSG);
		this.seekBarXL = (SeekBar) findViewById(R.id.seekBarXL);

		// The max is the span of each bar, so a reading covers tag to tag+max: GY 80..180, DY
		// 30..130, XL 40..140, NL 0..4000, TZ 2..200, SG 20..220. XT, XTH and TW are kept in
		// tenths, so XT covers 28..330, shown as 2.8 to 33.0, and TW covers 350..420, shown as
		// 35.0 to 42.0.
		seekBarDY.setMax(100);
		seekBarGY.setMax(100);
		seekBarXT.setMax(302);
		seekBarXTH.setMax(302);
		seekBarNL.setMax(4000);
		seekBarTW.setMax(70);
		seekBarTZ.setMax(198);
		seekBarSG.setMax(200);
		seekBarXL.setMax(100);

		// the tag holds the value that progress 0 stands for
		seekBarDY.setTag(30);
		seekBarGY.setTag(80);
		seekBarXT.setTag(28);
		seekBarXTH.setTag(28);
		seekBarNL.setTag(0);
		seekBarTW.setTag(350);
		seekBarTZ.setTag(2);
		seekBarSG.setTag(20);
		seekBarXL.setTag(40);

		// Each field gets its own watcher holding its paired bar, so typing a value moves that
		// bar.
		etDY.addTextChangedListener(new MyCustomTextChangedListiner(etDY, seekBarDY));
		etGY.addTextChangedListener(new MyCustomTextChangedListiner(etGY, seekBarGY));
		etXT.addTextChangedListener(new MyCustomTextChangedListiner(etXT, seekBarXT));
		etXTH.addTextChangedListener(new MyCustomTextChangedListiner(etXTH, seekBarXTH));
		etNL.addTextChangedListener(new MyCustomTextChangedListiner(etNL, seekBarNL));
		etTW.addTextChangedListener(new MyCustomTextChangedListiner(etTW, seekBarTW));
		etTZ.addTextChangedListener(new MyCustomTextChangedListiner(etTZ, seekBarTZ));
		etSG.addTextChangedListener(new MyCustomTextChangedListiner(etSG, seekBarSG));
		etXL.addTextChangedListener(new MyCustomTextChangedListiner(etXL, seekBarXL));

		// Bar changes write back into the paired field, which fires that field's watcher in turn,
		// so the two listeners feed each other.
		seekBarDY.setOnSeekBarChangeListener(this);
		seekBarDY.setOnSeekBarChangeListener(this);
		seekBarGY.setOnSeekBarChangeListener(this);
		seekBarXT.setOnSeekBarChangeListener(this);
		seekBarXTH.setOnSeekBarChangeListener(this);
		seekBarNL.setOnSeekBarChangeListener(this);
		seekBarTW.setOnSeekBarChangeListener(this);
		seekBarTZ.setOnSeekBarChangeListener(this);
		seekBarSG.setOnSeekBarChangeListener(this);
		seekBarXL.setOnSeekBarChangeListener(this);

		// At this point inds is still null, so this call changes nothing; the views are filled
		// after the load finishes.
		initViews();

		// Guarantees a list for the save handler to append to when no load happens or the load
		// fails.
		if (inds == null) {
			inds = new LinkedList<BaseIndicator>();
		}

		// The load runs off the UI thread, and its result comes back through
		// doLoadBaseIndicatorByIdFinished.
		if (!ValueUtil.isEmpty(indId))
			ThreadManager.doLoadBaseIndicatorById(UpdateBaseIndicators.this, indId, true);
	}

	/**
	 * Callback for the load started in onCreate. Only result code 1001 replaces inds with the
	 * loaded list and refills the views; any other code shows the returned message and leaves the
	 * screen blank.
	 */
	public void doLoadBaseIndicatorByIdFinished(MessageObject msgObj) {
		hideInProcess();

		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			inds = (List<BaseIndicator>) msgObj.obj0;
			initViews();
		} else {
			Toast.makeText(UpdateBaseIndicators.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks every loaded record. The last record with a non-null recDate sets the date and time
	 * buttons, and each recognised English name fills its field, shows its row and is stored in
	 * map. Setting a field's text also fires its watcher, so the bars move to the loaded values.
	 */
	private void initViews() {
		if (inds != null && inds.size() > 0) {
			if(map == null) {
				map = new HashMap<String, BaseIndicator>();
			}
			for (BaseIndicator baseIndicator : inds) {
				if (baseIndicator.getRecDate() != null) {
					// Formatting with a single space between date and time lets the split give the
					// date in slot 0 and the "HH:mm" time in slot 1.
					String[] dates = DateTimeUtil.format(baseIndicator.getRecDate(), "yyyy-MM-dd HH:mm").split(" ");
					btnChooseDate.setText(dates[0]);
					btnChooseTime.setText(dates[1]);
				}
				if ("XY".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						// Blood pressure is stored as two numbers joined by "/". The smaller one
						// always goes to the low-pressure field whatever the order: "120/80" puts
						// 80 in etDY and 120 in etGY.
						String[] vals = baseIndicator.getIndValue().split("/");
						if (ValueUtil.parseFloat(vals[0]) < ValueUtil.parseFloat(vals[1])) {
							etDY.setText(vals[0]);
							etGY.setText(vals[1]);
						} else {
							etDY.setText(vals[1]);
							etGY.setText(vals[0]);
						}
					}
					llXY.setVisibility(View.VISIBLE);
					map.put("XY", baseIndicator);
				}
				
				if ("XT".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etXT.setText(baseIndicator.getIndValue());
					}
					llXTALL.setVisibility(View.VISIBLE);
					llXT.setVisibility(View.VISIBLE);
					map.put("XT", baseIndicator);
				}

				if ("XTH".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etXTH.setText(baseIndicator.getIndValue());
					}
					llXTALL.setVisibility(View.VISIBLE);
					llXTH.setVisibility(View.VISIBLE);
					map.put("XTH", baseIndicator);
				}

				if ("NL".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etNL.setText(baseIndicator.getIndValue());
					}
					llNL.setVisibility(View.VISIBLE);
					map.put("NL", baseIndicator);
				}

				if ("TW".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etTW.setText(baseIndicator.getIndValue());
					}
					llTW.setVisibility(View.VISIBLE);
					map.put("TW", baseIndicator);
				}

				if ("TZ".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etTZ.setText(baseIndicator.getIndValue());
					}
					llTZ.setVisibility(View.VISIBLE);
					map.put("TZ", baseIndicator);
				}

				if ("SG".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etSG.setText(baseIndicator.getIndValue());
					}
					llSG.setVisibility(View.VISIBLE);
					map.put("SG", baseIndicator);
				}

				if ("XL".equals(baseIndicator.getEnName())) {
					if (!ValueUtil.isEmpty(baseIndicator.getIndValue())) {
						etXL.setText(baseIndicator.getIndValue());
					}
					llXL.setVisibility(View.VISIBLE);
					map.put("XL", baseIndicator);
				}
				
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so the title is restored whenever the screen comes back to the
		// front.
		setTitleText("修改日常指标");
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.btn_save, menu);
		return true;
	}

	/**
	 * Handles the Save item by running the checks in order: date and time present, blood pressure
	 * filled in full or not at all, and low not above high. Any failed check shows a toast and
	 * breaks out before anything is sent. It always returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnSave:
			boolean isSaveOk=true;

			if (!ValueUtil.isEmpty(btnChooseDate.getText().toString()) && !ValueUtil.isEmpty(btnChooseTime.getText().toString())) {
				
				inds = new LinkedList<BaseIndicator>();
				String dy = etDY.getText().toString();
				String gy = etGY.getText().toString();
				if (!ValueUtil.isEmpty(dy) && !ValueUtil.isEmpty(gy)) {
					// Only a low value strictly greater than the high value is rejected, so equal
					// readings pass; the break leaves the switch before any record is built.
					if (Double.parseDouble(dy.toString()) > Double.parseDouble(gy.toString())) {
						Toast.makeText(UpdateBaseIndicators.this, "高压必须大于低压", Toast.LENGTH_SHORT).show();
						isSaveOk=false;
						break;
					}
				} else if (!ValueUtil.isEmpty(dy) || !ValueUtil.isEmpty(gy)) {
					// a half-filled blood pressure is refused
					Toast.makeText(UpdateBaseIndicators.this, "请填写完整的血压指标", Toast.LENGTH_SHORT).show();
					break;
				}
				

				// Date and time texts are joined with ":00" appended for seconds, and every record
				// in this save gets the same parsed date.
				Date date = DateTimeUtil.parseDateTime(String.format("%s %s:00", btnChooseDate.getText().toString(), btnChooseTime.getText().toString()));

				if (!ValueUtil.isEmpty(dy) && !ValueUtil.isEmpty(gy)) {
					BaseIndicator baseIndicator;
					// Reusing the loaded record keeps its indId, so the save updates it; otherwise
					// a new record with a fresh RainbowID is made.
					if(map != null && map.size()>0 && map.containsKey("XY")) {
						baseIndicator = map.get("XY");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("mmhg");
					baseIndicator.setName("血压");
					baseIndicator.setEnName("XY");
					// Stored high first, as "gy/dy": low 80 and high 120 give "120/80". initViews
					// reorders by size on load, so either order reads back correctly.
					baseIndicator.setIndValue(String.format("%s/%s", gy.toString(), dy.toString()));
					baseIndicator.setRecDate(date);
					// Every record is stamped with the logged-in patient's id, not an id from the
					// loaded data.
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("XY"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				// Each optional reading is built only when its field has text, and the value saved
				// is the field text exactly as shown, not the bar position.
				if (!ValueUtil.isEmpty(etXT.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("XT")) {
						baseIndicator = map.get("XT");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("mmol/L");
					baseIndicator.setName("血糖");
					baseIndicator.setEnName("XT");
					baseIndicator.setIndValue(etXT.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("XT"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etXTH.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("XTH")) {
						baseIndicator = map.get("XTH");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("mmol/L");
					baseIndicator.setName("血糖（饭后两小时）");
					baseIndicator.setEnName("XTH");
					baseIndicator.setIndValue(etXTH.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("XTH"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etNL.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("NL")) {
						baseIndicator = map.get("NL");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("mL");
					baseIndicator.setName("尿量");
					baseIndicator.setEnName("NL");
					baseIndicator.setIndValue(etNL.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("NL"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etXL.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("XL")) {
						baseIndicator = map.get("XL");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("次/分");
					baseIndicator.setName("心率");
					baseIndicator.setEnName("XL");
					baseIndicator.setIndValue(etXL.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("XL"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etTW.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("TW")) {
						baseIndicator = map.get("TW");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("℃");
					baseIndicator.setName("体温");
					baseIndicator.setEnName("TW");
					baseIndicator.setIndValue(etTW.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("TW"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etTZ.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("TZ")) {
						baseIndicator = map.get("TZ");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("KG");
					baseIndicator.setName("体重");
					baseIndicator.setEnName("TZ");
					baseIndicator.setIndValue(etTZ.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("TZ"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}

				if (!ValueUtil.isEmpty(etSG.getText().toString())) {
					BaseIndicator baseIndicator;
					if(map != null && map.size()>0 && map.containsKey("SG")) {
						baseIndicator = map.get("SG");
					}else {
						baseIndicator = new BaseIndicator();
						baseIndicator.setIndId(RainbowID.newID());
					}
					
					baseIndicator.setUnit("cm");
					baseIndicator.setName("身高");
					baseIndicator.setEnName("SG");
					baseIndicator.setIndValue(etSG.getText().toString());
					baseIndicator.setRecDate(date);
					baseIndicator.setPatientId(PatientSvc.loginPatientID());
					if(isCustomIndi) {
						if(set.contains("SG"))
							inds.add(baseIndicator);
					}else {
						inds.add(baseIndicator);
					}
				}
				
				// Nothing is sent when inds is empty; the save result arrives later in
				// doSaveBaseIndicatorFinished.
				if(inds.size()>0){
					if(isSaveOk){
						showInProcess();
						ThreadManager.doSaveBaseIndicator(UpdateBaseIndicators.this, inds, true);
					}
				}else{
					Toast.makeText(UpdateBaseIndicators.this, "你还没有填写任何指标项", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(UpdateBaseIndicators.this, "请选择日期和时间", Toast.LENGTH_SHORT).show();
			}

			break;

		default:

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a picker for whichever of the two buttons was clicked, starting from the current date
	 * or time rather than from the button's text.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnChooseTime) {
			Log.d("d", "r.id.btnChooseTime");
			final Calendar calendar = Calendar.getInstance();

			// The final true selects the 24-hour picker, matching the "HH:mm" text written back.
			TimePickerDialog timePickerDialog = new TimePickerDialog(UpdateBaseIndicators.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only hour and minute matter here; they are set on today's calendar just so
					// the time can be formatted.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);

					btnChooseTime.setText(DateTimeUtil.format(calendar.getTime(), "HH:mm"));
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

			timePickerDialog.show();

		}
		if (v.getId() == R.id.btnChooseDate) {
			Log.d("d", "r.id.btnChooseTime");
			final Calendar calendar = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(UpdateBaseIndicators.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					// The picker's month is zero-based like Calendar's, so it is passed through
					// unchanged.
					calendar.set(year, monthOfYear, dayOfMonth);
					btnChooseDate.setText(DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd"));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

			datePickerDialog.show();

		}
	}

	/**
	 * Callback for the save. On result code 1001 the screen returns RESULT_OK with its launching
	 * intent and closes; on any other code it stays open with the message so the user can try
	 * again.
	 */
	public void doSaveBaseIndicatorFinished(MessageObject msgObj) {
		hideInProcess();

		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(UpdateBaseIndicators.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, getIntent());
			finish();
		} else {
			Toast.makeText(UpdateBaseIndicators.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes text only for user drags; setProgress calls made by the watchers leave the typed text
	 * as it is. The shown value is progress plus the bar's tag, divided by 10 for XT, XTH and
	 * TW: GY progress 40 gives 120, and TW progress 17 gives (17+350)/10 = 36.7.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) return;
		switch (seekBar.getId()) {
		case R.id.seekBarGy:
			int start = Integer.parseInt(seekBar.getTag().toString());
			etGY.setText(String.valueOf(seekBar.getProgress() + start));
			break;

		case R.id.seekBarDy:
			int start2 = Integer.parseInt(seekBar.getTag().toString());
			etDY.setText(String.valueOf(seekBar.getProgress() + start2));
			break;

		case R.id.seekBarXL:
			int start3 = Integer.parseInt(seekBar.getTag().toString());
			etXL.setText(String.valueOf(seekBar.getProgress() + start3));
			break;

		case R.id.seekBarXT:
			int start4 = Integer.parseInt(seekBar.getTag().toString());
			float xtv = (float) (seekBar.getProgress() + start4) / 10f;
			etXT.setText(String.valueOf(xtv));
			break;

		case R.id.seekBarXTH:
			int start5 = Integer.parseInt(seekBar.getTag().toString());
			float xthv = (float) (seekBar.getProgress() + start5) / 10f;
			etXTH.setText(String.valueOf(xthv));
			break;

		case R.id.seekBarNL:
			int start6 = Integer.parseInt(seekBar.getTag().toString());
			etNL.setText(String.valueOf(seekBar.getProgress() + start6));
			break;

		case R.id.seekBarTW:
			int start7 = Integer.parseInt(seekBar.getTag().toString());
			float twv = (float) (seekBar.getProgress() + start7) / 10f;
			Log.d("TWV", String.valueOf(twv));
			etTW.setText(String.valueOf(twv));
			break;

		case R.id.seekBarSG:
			int start8 = Integer.parseInt(seekBar.getTag().toString());
			etSG.setText(String.valueOf(seekBar.getProgress() + start8));
			break;

		case R.id.seekBarTZ:
			int start9 = Integer.parseInt(seekBar.getTag().toString());
			etTZ.setText(String.valueOf(seekBar.getProgress() + start9));
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Maps a field's text back to its bar's progress by subtracting the bar's tag, the reverse of
	 * onProgressChanged.
	 */
	class MyCustomTextChangedListiner implements TextWatcher {

		EditText editText;
		SeekBar seekBar;

		public MyCustomTextChangedListiner(EditText editText, SeekBar seekBar) {
			this.editText = editText;
			this.seekBar = seekBar;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or non-numeric text is ignored in every branch, so the bar keeps its last
			// position while the user is mid-edit.
			switch (editText.getId()) {
			case R.id.etGY:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					// Whole-number readings are floored before the offset is removed: "120.6"
					// becomes 120, and 120 − 80 gives progress 40. Values outside the bar's range
					// are clamped by SeekBar to 0..max.
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					// Puts the cursor after the last character, since the text may have just been
					// rewritten by the bar.
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etDY:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etXL:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(editText.getText().length());
				}
				break;

			case R.id.etXT:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					// Tenths readings are scaled by 10 and truncated: "6.5" becomes 65, and 65 −
					// 28 gives progress 37 on the glucose bar.
					int val = (int) (Float.parseFloat(s.toString()) * 10f);
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etXTH:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) (Float.parseFloat(s.toString()) * 10f);
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etNL:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etTW:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					// Temperature follows the same tenths rule: "36.7" becomes 367, and 367 − 350
					// gives progress 17, which onProgressChanged turns back into 36.7.
					int val = (int) (Float.parseFloat(s.toString()) * 10f);
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etSG:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(String.valueOf(editText.getText().toString()).length());
				}
				break;

			case R.id.etTZ:
				if (!ValueUtil.isEmpty(s.toString()) && ValueUtil.isNumber(s.toString())) {
					int val = (int) Math.floor(Double.parseDouble(s.toString()));
					seekBar.setProgress(val - Integer.parseInt(seekBar.getTag().toString()));
					editText.setSelection(editText.getText().length());
				}
				break;
			}
		}
	}
}
