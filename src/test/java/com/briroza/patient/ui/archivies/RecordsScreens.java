package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.app.AlertDialog;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests of the health-record screens do as a user: the Archives tab's add menu, lists, pickers. */
public abstract class RecordsScreens extends AppTest {
	static final long DAY = 86400000L;

	/** Logged in, on the Archives tab, one entry of its "+" menu chosen; returns the screen it opens. */
	<T extends Activity> T archivesAdd(String phone, int entry, Class<T> screen) {
		return archivesAdd(login(phone), entry, screen);
	}

	<T extends Activity> T archivesAdd(Main main, int entry, Class<T> screen) {
		tab(main, 1);
		main.findViewById(R.id.ibAdd).performClick();
		main.findViewById(entry).performClick();
		return open(screen);
	}

	/** The lab record list, through the Archives tab, the new record screen and its history button. */
	InspectRecords inspectRecords(String phone) {
		archivesAdd(phone, R.id.addHuayan, InspectRecordsAdd.class).findViewById(R.id.btnLookHistoryInspect).performClick();
		return open(InspectRecords.class);
	}

	static JSONObject inspect(String patient, String id, String hospital, long date, String values) throws Exception {
		return servers.store.put("Inspect", new JSONObject().put("_id", id).put("patient_id", patient).put("hospital_name", hospital)
				.put("ins_date", date).putOpt("ind_values", values));
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
