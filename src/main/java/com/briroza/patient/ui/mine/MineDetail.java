/*
 * Shows a patient's profile: avatar, name, gender, transplant type, surgery stage and date,
 * birthday with its constellation, description and address. onCreate takes the Patient from the
 * "patient" intent extra, binds the views and calls initData to fill them. Tapping the avatar
 * opens ScrollViewImg on that one image. The edit menu item appears only for the logged-in
 * patient's own profile. It starts MineDetailEdit, and a successful result swaps in the returned
 * Patient and calls initData again.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineDetail extends RXPActivity implements View.OnClickListener {
	/**
	 * Everything on screen is read from this; it is replaced only by a successful edit result.
	 */
	Patient patient;

	/**
	 * Matched in onActivityResult so only the edit screen's result reloads the profile.
	 */
	int requestCodeEdit = 1;

	private BSUserFace btnFace;
	private TextView tvFace;
	private TextView tvDesc;

	private TextView tvAddress;
	private TextView tvAddress2;
	private TextView tvSex;
	private TextView tvConstellatory;
	private TextView tvBirth;
	private TextView tvTranspType;
	private TextView tvOpeState;
	private TextView tvOpeDate;

	ImageFile face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_mine_detail);
		MobclickAgent.onEvent(this, "per_indor", "我的-个人信息");
		// The extra must be present, because the next line dereferences it without a check.
		patient = (Patient) getIntent().getSerializableExtra("patient");
		face = patient.getFaceFile();
		btnFace = (BSUserFace) findViewById(R.id.btnFace);
		tvFace = (TextView) findViewById(R.id.tvFace);
		tvDesc = (TextView) findViewById(R.id.tvDesc);

		tvSex = (TextView) findViewById(R.id.tvSex);
		tvBirth = (TextView) findViewById(R.id.tvBirth);
		tvConstellatory = (TextView) findViewById(R.id.tvConstellatory);
		tvTranspType = (TextView) findViewById(R.id.tvTranspType);
		tvOpeState = (TextView) findViewById(R.id.tvOpeState);
		tvOpeDate = (TextView) findViewById(R.id.tvOpeDate);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress2 = (TextView) findViewById(R.id.tvAddress2);

		// Passes a one-element list with the face image and select index 0, so the viewer opens on
		// that image.
		btnFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineDetail.this,
						ScrollViewImg.class);
				intent.putExtra("select", 0);

				List<ImageFile> imageFiles = new ArrayList<ImageFile>();
				imageFiles.add(patient.getFaceFile());
				intent.putExtra("rptImages", (Serializable) imageFiles);

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		initData();
	}

	/**
	 * Runs from onCreate and again after an edit. It overwrites every view so the new Patient
	 * replaces the old values.
	 */
	public void initData() {
		if (patient != null) {

			if (patient.getFaceFile() != null)
				MediaUtil.setFaceImage(btnFace, patient.getFaceFile().getImageUrl());
			tvFace.setText(patient.getName());
			// Any gender other than 0 shows female; likewise any disease other than 0 shows liver
			// transplant.
			if (patient.getGender() == 0) {
				tvSex.setText("男");
			} else {
				tvSex.setText("女");
			}
			if (patient.getDisease() == 0) {
				tvTranspType.setText("肾移植");
			} else {
				tvTranspType.setText("肝移植");
			}
			// Stage 0 means before surgery, so the date shows "--". After surgery the date is
			// written only when both the operation and its date exist; otherwise it shows "--".
			if (patient.getStage() == 0) {
				tvOpeState.setText("术前");
				tvOpeDate.setText("--");
			} else {
				tvOpeState.setText("术后");

				if (patient.getOperation() != null
						&& patient.getOperation().getOpeDate() != null) {
					tvOpeDate.setText(DateTimeUtil.format(patient
							.getOperation().getOpeDate(), "yyyy-MM-dd"));
				} else {
					tvOpeDate.setText("--");
				}
			}
			if (patient.getBirthday() != null) {
				tvBirth.setText(DateTimeUtil.format(patient.getBirthday(),
						"yyyy-MM-dd"));

				// Date.getMonth is zero-based, so a March birthday gives 2 and m becomes 3;
				// getDate is the day of month.
				int m = patient.getBirthday().getMonth() + 1;
				int d = patient.getBirthday().getDate();

				String xz = DateTimeUtil.caculateConstellation(m, d);
				tvConstellatory.setText(String.format("%s", xz));
			} else {
				tvBirth.setText("");
				tvConstellatory.setText("");
			}
			tvDesc.setText(nullString(patient.getDesc(), ""));

			// Missing parts become empty strings but keep their separators, so a patient with only
			// a city shows " city ".
			tvAddress.setText(String.format(
					"%s %s %s",
					nullString(patient.getProvince(), ""),
					nullString(patient.getCity(), ""),				
					nullString(patient.getCountry(), "")));
			tvAddress2.setText(nullString(patient.getAddress(), ""));
		}
	}

	/**
	 * Returns str when ValueUtil.isEmpty is false and the empty string otherwise. Every caller
	 * here passes "" as dstr.
	 */
	private String nullString(String str, String dstr) {
		if (ValueUtil.isEmpty(str)) {
			if (ValueUtil.isEmpty(str)) {
				return "";
			} else {
				return dstr;
			}
		} else {
			return str;
		}
	}

	@Override
	public void onClick(View v) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit item is inflated only when the shown patient's user id equals the logged-in
		// patient's id. Other profiles get no edit option.
		if (patient.getUserId().equals(PatientSvc.loginPatientID())) {
			getMenuInflater().inflate(R.menu.btn_edit, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnEdit:
			Intent intent = new Intent(this, MineDetailEdit.class);
			intent.putExtra("patient", patient);
			this.startActivityForResult(intent, requestCodeEdit);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the current patient and views unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCodeEdit) {
				patient = (Patient) data.getSerializableExtra("patient");
				initData();
			}
		}
	}

	public void onResume() {
		super.onResume();
		// The title is set again each time the screen returns to the foreground.
		setTitleText("个人资料");
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

}
