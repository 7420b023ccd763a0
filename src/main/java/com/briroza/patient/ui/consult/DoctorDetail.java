/*
 * Shows one doctor's profile and lets the patient follow or unfollow the doctor and start a text
 * or phone consultation. onCreate reads a Doctor from the intent and starts an asynchronous load
 * by its id through ThreadManager. The reply arrives in doLoadDoctorDetailFinished, which replaces
 * the doctor and follow flag and renders them with showView. The follow toggle runs the same way
 * through doChangeFocus and doChangeFocusFinished. The labels that showView writes on the consult
 * buttons are the same labels onClick reads back to decide whether to open ConsultInquiry.
 */
package com.briroza.patient.ui.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;

public class DoctorDetail extends RXPActivity implements
		View.OnClickListener {
	/**
	 * Holds the doctor from the intent until a successful load replaces it with the server's
	 * record; showView and onClick read whichever is current.
	 */
	Doctor doctor;
	/**
	 * Follow state from the server: 0 means not followed and any other value means followed.
	 */
	Integer isFouced;
	
	BSUserFace ivFace;
	TextView tvCancelFocuse;
	TextView tvDocName;
	TextView tvTitle;
	TextView tvSign;
	TextView tvPriceTw;
	TextView tvPriceDh;
	TextView tvTwGo;
	TextView tvDhGo;
	TextView tvWorkTime;
	TextView tvGoodField;
	TextView tvHospitalVal;
	TextView tvDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_doctor_detail);

		// Only the id of this extra is used before the loaded record takes its place.
		doctor = (Doctor) getIntent().getSerializableExtra("Doctor");

		ivFace = (BSUserFace) findViewById(R.id.btnFace);
		tvCancelFocuse = (TextView) findViewById(R.id.tvCancelFocuse);
		tvCancelFocuse.setOnClickListener(this);
		
		
		tvDocName = (TextView) findViewById(R.id.tvDocName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSign = (TextView) findViewById(R.id.tvSign);
		tvPriceTw = (TextView) findViewById(R.id.tvPriceTw);
		tvPriceDh = (TextView) findViewById(R.id.tvPriceDh);
		tvTwGo = (TextView) findViewById(R.id.tvTwGo);
		tvDhGo = (TextView) findViewById(R.id.tvDhGo);
		tvWorkTime = (TextView) findViewById(R.id.tvWorkTime);
		tvGoodField = (TextView) findViewById(R.id.tvGoodField);
		tvHospitalVal = (TextView) findViewById(R.id.tvHospitalVal);
		tvDesc = (TextView) findViewById(R.id.tvDesc);

		// Both callbacks hide the progress indicator on success and on failure.
		showInProcess();
		ThreadManager.doLoadDoctorDetail(this, doctor.getDoctorId(), true);
	}

	public void doLoadDoctorDetailFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			doctor = (Doctor) msgObj.obj0;
			isFouced = (Integer)msgObj.num0;
			showView();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showView() {
		MediaUtil.setFaceImage(ivFace, doctor.getFaceImage());
		
		// The "please follow first" label does not match the text onClick checks for, so both
		// consultations stay blocked until the doctor is followed.
		if (isFouced == 0) {
			tvCancelFocuse.setText("关注");
			tvTwGo.setText("请先关注");
			tvDhGo.setText("请先关注");
		} else {
			tvCancelFocuse.setText("取消关注");
			
			// A status of 1 opens the service; any other value shows it as paused.
			if (doctor.getSvcTwStatus() == 1) {
				tvTwGo.setText("去咨询>");
			} else {
				tvTwGo.setText("暂停服务");
			}

			if (doctor.getSvcDhStatus() == 1) {
				tvDhGo.setText("去咨询>");
			} else {
				tvDhGo.setText("暂停服务");
			}
		}

		// %s on a double prints Double.toString, so a price of 50 shows as "50.0".
		tvPriceTw.setText(String.format("图文咨询(￥%s/次)",
				doctor.getPriceTw().doubleValue()));
		tvPriceDh.setText(String.format("电话咨询(￥%s/次)",
				doctor.getPriceDh().doubleValue()));

		tvDocName.setText(doctor.getName());
		// Gender is used directly as an index into GENDERS, so it must lie within that array; the
		// same holds for goodField and TRANSTYPE below.
		tvTitle.setText(String.format("%s  %s",
				RXPApplication.GENDERS[doctor.getGender()], doctor.getTitle()));
		tvHospitalVal.setText(doctor.getHospitalName());
		tvWorkTime.setText(doctor.getClinicHours());
		tvSign.setText(doctor.getSignature());
		tvGoodField.setText(RXPApplication.TRANSTYPE[doctor.getGoodField()]);
		tvDesc.setText(doctor.getDesc());

		// The listeners are attached only after the first successful render, so taps made before
		// loading finishes do nothing.
		tvTwGo.setOnClickListener(this);
		tvDhGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFace) {
			ArrayList<ImageFile> images = new ArrayList<ImageFile>();
			ImageFile imageFile = new ImageFile();
			imageFile.setImageUrl(doctor.getFaceImage());
			images.add(imageFile);

			Intent intent = new Intent(this, ScrollViewImg.class);
			intent.putExtra("rptImages", images);
			intent.putExtra("select", 0);

			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		
		}
		
		if (v.getId() == R.id.tvCancelFocuse) {
			// The result arrives in doChangeFocusFinished.
			showInProcess();
			ThreadManager.doChangeFocus(this,
					PatientSvc.loginPatientID(), doctor.getDoctorId(), "pd",
					true);
		}

		// type 0: text consultation
		if (v.getId() == R.id.tvTwGo && tvTwGo.getText().toString().equals("去咨询>")) {
			// This runs only when the label equals the exact "go consult" text set in showView; a
			// paused or unfollowed label falls through.
			Intent in = new Intent(this, ConsultInquiry.class);
			in.putExtra("type", 0);
			in.putExtra("doctor", doctor);
			startActivity(in);
		}
		
		// type 1: phone consultation
		if (v.getId() == R.id.tvDhGo && tvDhGo.getText().toString().equals("去咨询>")) {
			Intent in = new Intent(this, ConsultInquiry.class);
			in.putExtra("type", 1);
			in.putExtra("doctor", doctor);
			startActivity(in);
		}
	}

	public void doChangeFocusFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// The new state comes from the server instead of being flipped locally, so the screen
			// follows what the server recorded.
			isFouced = ((Integer) msgObj.num0).intValue();
			showView();

			// Runs only after a successful change, so a failed request leaves Consults untouched.
			Consults.needsRefresh();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again each time the screen resumes.
		setTitleText("医生详细");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
