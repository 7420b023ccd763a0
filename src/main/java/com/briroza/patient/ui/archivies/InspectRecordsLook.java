package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;

/**
 * One inspection record ("inspectId"): date, hospital, the values entered ("name:value;...") and
 * the report photos; the edit menu opens it in InspectRecordsEditAdd.
 */
public class InspectRecordsLook extends RXPActivity {
	Inspect inspect;
	TextView tvInsDate, tvHospital, tvNoValues;
	LinearLayout llValues, llImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_inspect_records_look);
		tvInsDate = (TextView) findViewById(R.id.tvInsDate);
		tvHospital = (TextView) findViewById(R.id.tvHospital);
		tvNoValues = (TextView) findViewById(R.id.tvNoValues);
		llValues = (LinearLayout) findViewById(R.id.llValues);
		llImages = (LinearLayout) findViewById(R.id.llImages);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("检查报告");
		showInProcess();
		ThreadManager.doLoadInspectDetial(this, getIntent().getStringExtra("inspectId"), true);
	}

	public void doLoadInspectDetialFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS || msgObj.obj0 == null) {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		inspect = (Inspect) msgObj.obj0;
		tvInsDate.setText(DateTimeUtil.format(inspect.getInsDate(), "yyyy-MM-dd"));
		tvHospital.setText(inspect.getHospitalName());
		llValues.removeAllViews();
		int pad = (int) ViewUtil.pixelFromDp(10);
		for (String kv : ValueUtil.isEmpty(inspect.getIndValues()) ? new String[0] : inspect.getIndValues().split(";")) {
			String[] p = kv.split(":");
			if (p.length != 2)
				continue;
			String unit = "";
			for (SpeIndicator ind : SpeIndicatorSvc.loadAll())
				if (ind.getName().equals(p[0]) && ind.getUnit() != null)
					unit = ind.getUnit();
			TextView tv = new TextView(this);
			tv.setPadding(pad, pad / 2, pad, pad / 2);
			tv.setTextSize(15);
			tv.setText(String.format("%s：%s %s", p[0], p[1], unit));
			llValues.addView(tv);
		}
		tvNoValues.setVisibility(llValues.getChildCount() == 0 ? View.VISIBLE : View.GONE);
		ScrollViewImg.showThumbs(this, llImages, inspect.getRptImages());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.btn_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.btnEdit && inspect != null)
			startActivity(new Intent(this, InspectRecordsEditAdd.class).putExtra("IsAdd", false).putExtra("Record", inspect));
		return super.onOptionsItemSelected(item);
	}
}
