/*
 * Tracks every live activity in a static list and the last resumed one in a static field, so
 * logout can finish them all and other code can reach the front screen. Each screen lazily builds
 * one progress dialog and dismisses it when it is destroyed. Drug reminders are daily alarms whose
 * pending intents use the fixed request codes 0 to MAX_DRUG_ALARMS - 1.
 */
package com.briroza.patient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of every screen: the activity stack, the activity in front, the progress indicator, the
 * title, the keyboard and the logout.
 */
public class RXPActivity extends Activity {
	/**
	 * Set in onResume and cleared only when this same activity is destroyed, so it keeps pointing
	 * at a paused activity until another one resumes.
	 */
	public static RXPActivity current;
	public static List<RXPActivity> stack = new ArrayList<RXPActivity>();
	/**
	 * Request codes 0 to 7 are cancelled on every call, so any alarm times after the eighth are
	 * ignored.
	 */
	static final int MAX_DRUG_ALARMS = 8;
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps the progress dialog from outliving its window.
		hideInProcess();
		stack.remove(this);
		if (current == this)
			current = null;
		super.onDestroy();
	}

	public void setTitleText(String title) {
		if (getActionBar() != null)
			getActionBar().setTitle(title);
		else
			setTitle(title);
	}

	public void showInProcess() {
		if (isFinishing())
			return;
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("请稍候…");
		}
		progress.show();
	}

	public void hideInProcess() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
	}

	public void showSoftKeyBoard(View view) {
		// showSoftInput acts on the focused view, so focus comes first.
		view.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftKeyBoard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** A message pushed through the socket; screens that show pushed data override this. */
	public void doJmpMessageArrived(MessageObject msgObject) {
	}

	/** Leaves the session and goes back to the start, which opens the logged-out entry. */
	public void logout() {
		ThreadManager.doClientUserJmpLogout();
		PatientSvc.logOut();
		MessageSvc.removeAll();
		// finish only schedules destruction, so onDestroy removes entries after this loop ends and
		// the list is not changed while it is iterated.
		for (RXPActivity a : stack)
			a.finish();
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Daily reminders at the times of the scheme's alarms ("HH:mm" separated by commas); each
	 * opens the patient's drug schemes. Earlier reminders are replaced.
	 */
	public void setAlarmRepeatDrugScheme(DrugScheme scheme) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent().setClassName(this, "com.briroza.patient.ui.archivies.DrugSchemes")
				.putExtra("patientId", PatientSvc.loginPatientID());
		// A null scheme, or alarms that ValueUtil.isEmpty accepts, gives no times, so the loop
		// only cancels.
		String[] times = scheme == null || ValueUtil.isEmpty(scheme.getAlarms()) ? new String[0]
				: scheme.getAlarms().split(",");
		for (int i = 0; i < MAX_DRUG_ALARMS; i++) {
			// The intent is the same on every pass; the request code i alone tells the pending
			// intents apart, and cancel matches the alarm that was set earlier under the same
			// code.
			PendingIntent pi = PendingIntent.getActivity(this, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.cancel(pi);
			if (i >= times.length)
				continue;
			String[] hm = times[i].split(":");
			Calendar at = Calendar.getInstance();
			at.set(Calendar.HOUR_OF_DAY, ValueUtil.parseInt(hm[0]));
			at.set(Calendar.MINUTE, ValueUtil.parseInt(hm[1]));
			at.set(Calendar.SECOND, 0);
			// A time already past today moves to tomorrow: at 21:00, "08:00" first fires at 08:00
			// the next day instead of at once.
			if (at.getTimeInMillis() < System.currentTimeMillis())
				at.add(Calendar.DAY_OF_MONTH, 1);
			am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}
	}
}
