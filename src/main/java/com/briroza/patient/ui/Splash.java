package com.briroza.patient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.briroza.patient.RXPActivity;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.ui.login.Login;
import com.briroza.patient.ui.login.Register;

/**
 * The launcher: loads the welcome data, then opens Main for a logged-in patient, else Register
 * with Login on top of it.
 */
public class Splash extends RXPActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadWelcome();
	}

	// the pull thread publishes its handler a moment after ThreadManager.init()
	void loadWelcome() {
		if (ThreadManager.pHandler != null)
			ThreadManager.doLoadWelcome(this, true);
		else
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadWelcome();
				}
			}, 50);
	}

	public void doLoadWelcomeFinished(MessageObject msgObj) {
		if (PatientSvc.isLogedIn())
			startActivity(new Intent(this, Main.class));
		else
			startActivities(new Intent[] { new Intent(this, Register.class), new Intent(this, Login.class) });
		finish();
	}
}
