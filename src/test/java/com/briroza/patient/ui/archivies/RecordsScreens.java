package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;

import org.json.JSONObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** What the tests of the health-record screens do as a user: the Archives tab's add menu, lists, pickers. */
public abstract class RecordsScreens extends AppTest {
	static final long DAY = 86400000L;

	/** Logged in, on the Archives tab, one entry of its "+" menu chosen; returns the screen it opens. */
	<T extends Activity> T archivesAdd(String phone, int entry, Class<T> screen) {
		Main main = login(phone);
		((ViewGroup) main.findViewById(R.id.llTabs)).getChildAt(1).performClick();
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

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The laid-out child of the list that shows the text, waited for. */
	static View row(ViewGroup list, String text) {
		View[] found = new View[1];
		await("row " + text, () -> (found[0] = find(list, text)) != null);
		return found[0];
	}

	static View find(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> out = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : out)
				if (((TextView) v).getText().toString().equals(text))
					return list.getChildAt(i);
		}
		return null;
	}

	static View child(ExpandableListView lv, int group, int child) {
		return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void popup(int itemId) {
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
	}

	/** Hands a finished screen's result back to the screen that started it, as the system does. */
	static void back(Activity parent, Activity child) {
		assertEquals(true, child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A picture in a file, as a gallery hands it over. */
	static Uri picture() throws Exception {
		File f = File.createTempFile("gallery", ".png");
		Files.copy(Paths.get("stubs/server/media/doctor.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Uri.fromFile(f);
	}

	/** The options menu as the screen builds it for the action bar. */
	static Menu menu(Activity a) {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
