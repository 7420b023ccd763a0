package com.briroza.patient.ui.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;

/**
 * 支付咨询费: shows the price of a submitted consult, then submits its payment and has the server
 * confirm it. Only a confirmed payment leads on to PaymentFinished.
 */
public class TopayPrice extends RXPActivity {

	Doctor doctor;
	Consult consult;
	TextView tvPayState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_topay_price);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		consult = (Consult) getIntent().getSerializableExtra("consult");
		tvPayState = (TextView) findViewById(R.id.tvPayState);
		((TextView) findViewById(R.id.tvDocName)).setText(doctor.getName());
		((TextView) findViewById(R.id.tvPrice)).setText(String.format("%s  ￥%s",
				consult.getType() == 0 ? "图文咨询" : "电话咨询",
				(consult.getType() == 0 ? doctor.getPriceTw() : doctor.getPriceDh()).doubleValue()));
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("支付");
	}

	public void consultTouched(View v) {
		startActivity(new Intent(this, ConsultDetail.class).putExtra("Consult", consult));
	}

	public void payTouched(View v) {
		showInProcess();
		ThreadManager.doSubmitPayTradeNo(this, consult, true);
	}

	public void doSubmitPayTradeNoFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			ThreadManager.doComfirmPay(this, consult, true);
		} else {
			hideInProcess();
			tvPayState.setText(msgObj.resultMsg);
		}
	}

	public void doComfirmPayFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Consults.needsRefresh();
			startActivity(new Intent(this, PaymentFinished.class));
			finish();
		} else {
			tvPayState.setText(msgObj.resultMsg);
		}
	}
}
