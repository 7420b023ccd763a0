/*
 * Confirmation screen shown after a payment. Its button handler closes the screen and returns the
 * app to its root activity.
 */
package com.briroza.patient.ui.consult;

import android.os.Bundle;
import android.view.View;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.ui.Main;

public class PaymentFinished extends RXPActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_pay_finished);
	}

	/**
	 * Closes this screen first, then asks Main.main to pop back to the root activity.
	 */
	public void payFinishTouched(View view) {
		finish();
		Main.main.popToRootActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("支付完成");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
