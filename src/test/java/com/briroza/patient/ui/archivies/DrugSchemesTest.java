/*
 * Tests for drug schemes: building one drug by drug, listing the current scheme and the history,
 * and deleting. Two read-only views are also tested, one reached from another patient's question
 * and one from a chat message. scheme() stores records with start_time set a number of DAY units
 * back, and the order of those times decides which scheme is current. A stored "drugs" value holds
 * entries separated by ";", each with comma-separated fields: name, frequency, then time and dose
 * pairs. "alarms" holds the dose times, and reminders are checked through the count in the shadow
 * AlarmManager.
 */
package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.answers.PatientDetail;
import com.briroza.patient.ui.answers.QuestionDetail;
import com.briroza.patient.ui.consult.ConsultChat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drug schemes: add one drug by drug, see the current one and the history, delete, see others'. */
public class DrugSchemesTest extends RecordsScreens {
	/**
	 * One drug, twice a day, 1 mg at 08:00 and 1 mg at 20:00. addScheme builds this same entry.
	 */
	static final String SCHEME = "他克莫司胶囊,每日2次,08:00,1 mg,20:00,1 mg";

	/** The saved scheme has the format the other screens read, and its dose times become reminders. */
	@Test
	public void addScheme() throws Exception {
		String phone = newPatient("用药一");
		DrugSchemes schemes = archivesAdd(phone, R.id.addDrugscheme, DrugSchemes.class);
		await("empty", () -> schemes.findViewById(R.id.tvEmpty).isShown());
		shadowOf(schemes).clickMenuItem(R.id.btnAdd);
		AddDrugScheme add = open(AddDrugScheme.class);
		shadowOf(add).clickMenuItem(R.id.btnSave);
		// Saving with no drug shows a toast and leaves the screen open.
		assertEquals("请添加药品", toast());

		pickDrug(add, "他克莫司胶囊(他克莫司)");
		add.findViewById(R.id.btnTimes).performClick();
		// Picking the second frequency adds a second dose time, which defaults to 20:00.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("20:00", ((TextView) add.findViewById(R.id.btnTime2)).getText().toString());
		type(add, R.id.etDose1, "1");
		// The second dose is still empty, so adding the drug is refused with a toast. The add goes
		// through once the second dose is typed.
		add.findViewById(R.id.btnAddDrug).performClick();
		assertEquals("请填写剂量", toast());
		type(add, R.id.etDose2, "1");
		add.findViewById(R.id.btnAddDrug).performClick();

		pickDrug(add, "泼尼松片(泼尼松)");
		add.findViewById(R.id.btnUnit).performClick();
		SelectorDrugUnit units = open(SelectorDrugUnit.class);
		ListView lv = (ListView) units.findViewById(R.id.lvSelectDrug);
		lv.performItemClick(row(lv, "片"), 4, 4);
		back(add, units);
		add.findViewById(R.id.btnTimes).performClick();
		// Picking item 4 gives the "定时" frequency. Its field after the frequency is saved empty,
		// as the check below shows.
		shadowOf(dialog()).clickOnItem(4);
		add.findViewById(R.id.btnTime1).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(add, R.id.etDose1, "2");
		add.findViewById(R.id.btnAddDrug).performClick();
		assertEquals(2, ((ViewGroup) add.findViewById(R.id.llDrugs)).getChildCount());

		shadowOf(add).clickMenuItem(R.id.btnSave);
		await("saved", add::isFinishing);
		JSONObject saved = servers.store.find("DrugScheme", "patient_id", "u" + phone).get(0);
		// The second drug adds ";泼尼松片,定时,,07:30,2 片", with the empty field and the unit picked
		// from the list.
		assertEquals(SCHEME + ";泼尼松片,定时,,07:30,2 片", saved.getString("drugs"));
		// The alarms are the dose times in ascending order: 07:30, 08:00 and 20:00, with each
		// listed once.
		assertEquals("07:30,08:00,20:00", saved.getString("alarms"));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// One alarm is scheduled for each of the three times.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
	}

	/** The current scheme comes first, then the history; deleting the current one makes the older current. */
	@Test
	public void currentHistoryAndDelete() throws Exception {
		String phone = newPatient("用药二"), uid = "u" + phone;
		// The old scheme started 30 days ago and the new one 1 day ago, so the new one is current.
		scheme("old" + phone, uid, 30, "泼尼松片,每日1次,08:00,5 mg", "09:00");
		scheme("new" + phone, uid, 1, SCHEME, "08:00,20:00");
		DrugSchemes schemes = archivesAdd(phone, R.id.addDrugscheme, DrugSchemes.class);
		ExpandableListView lv = (ExpandableListView) schemes.findViewById(R.id.lvDrugSchemes);
		await("both", () -> lv.getExpandableListAdapter().getGroupCount() == 2);
		// Group titles begin with these four characters, followed by more text.
		assertEquals("当前方案", group(lv, 0).substring(0, 4));
		assertEquals("历史方案", group(lv, 1).substring(0, 4));
		View drug = child(lv, 0, 0);
		assertEquals("他克莫司胶囊", text(drug, R.id.tvDrugName));
		assertEquals("20:00", text(drug, R.id.tvEachTime2));
		// SCHEME has two dose times, so the third dose row is hidden.
		assertEquals(View.GONE, drug.findViewById(R.id.rlContent3).getVisibility());

		// Position 0 is the current scheme's group. A long click there and a confirm delete it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		confirm();
		await("deleted", () -> servers.store.get("DrugScheme", "new" + phone) == null);
		await("one left", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("泼尼松片", text(child(lv, 0, 0), R.id.tvDrugName));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Only the old scheme's 09:00 alarm is left.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	/** From a question's patient page the asker's schemes are shown, read only. */
	@Test
	public void anotherPatientsSchemes() throws Exception {
		String phone = newPatient("看方案"), asker = "u" + newPatient("有方案");
		// show_drug_sche set to 1 on the question is what leads to the asker's drug schemes.
		servers.store.put("Question", new JSONObject().put("_id", "q" + phone).put("creater", asker).put("title", "用药问题" + phone)
				.put("desc", "描述").put("show_drug_sche", 1).put("create_time", System.currentTimeMillis()));
		scheme("s" + phone, asker, 2, SCHEME, "08:00,20:00");
		Main main = login(phone);
		main.svSearch.setQuery(phone, true);
		row((ListView) main.findViewById(R.id.lvAnswers), "用药问题" + phone).performClick();
		QuestionDetail question = open(QuestionDetail.class);
		await("asker", () -> question.findViewById(R.id.tvPatientDetail).getVisibility() == View.VISIBLE);
		question.findViewById(R.id.tvPatientDetail).performClick();
		PatientDetail patient = open(PatientDetail.class);
		ListView rows = (ListView) patient.findViewById(R.id.lvPatientDetail);
		await("sections", () -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.btnDrugSch).performClick();
		row(rows, "他克莫司胶囊").performClick();

		DrugSchemes schemes = open(DrugSchemes.class);
		ExpandableListView lv = (ExpandableListView) schemes.findViewById(R.id.lvDrugSchemes);
		await("scheme", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
		assertNoAdd(schemes);
		// The long click returns false, so it is not handled and no delete starts.
		assertEquals(false, lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
	}

	/** A "scheme changed" chat message opens the scheme in force when it was sent. */
	@Test
	public void schemeOfAChatMessage() throws Exception {
		String phone = newPatient("看消息"), uid = "u" + phone;
		scheme("old" + phone, uid, 30, "泼尼松片,每日1次,08:00,5 mg", "08:00");
		scheme("new" + phone, uid, 1, SCHEME, "08:00,20:00");
		// Sent ten DAY units ago: after the old scheme began 30 days ago, but before the new one
		// began 1 day ago.
		servers.store.put("Message", new JSONObject().put("_id", "m" + phone).put("from", "BriroZaPlatformID-999999").put("to", uid)
				.put("msg_type", 7001).put("content", "用药方案已调整").put("status", 1)
				.put("send_time", System.currentTimeMillis() - 10 * DAY));
		Main main = login(phone);
		tab(main, 2);
		row((ViewGroup) main.findViewById(R.id.lvConsults), "移植小助手").performClick();
		ConsultChat chat = open(ConsultChat.class);
		row((ListView) chat.findViewById(R.id.lvConsultChat), "用药方案已调整").findViewById(R.id.rlLeftBg).performClick();

		DrugSchemes schemes = open(DrugSchemes.class);
		ExpandableListView lv = (ExpandableListView) schemes.findViewById(R.id.lvDrugSchemes);
		await("scheme", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
		// So the old scheme is the one shown, even though a newer scheme exists.
		assertEquals("泼尼松片", text(child(lv, 0, 0), R.id.tvDrugName));
		assertNoAdd(schemes);
	}

	/**
	 * start_time is the current time minus daysAgo DAY units.
	 */
	static void scheme(String id, String patient, int daysAgo, String drugs, String alarms) throws Exception {
		servers.store.put("DrugScheme", new JSONObject().put("_id", id).put("patient_id", patient)
				.put("start_time", System.currentTimeMillis() - daysAgo * DAY).put("drugs", drugs).put("alarms", alarms));
	}

	void pickDrug(AddDrugScheme add, String row) {
		add.findViewById(R.id.btnDrug).performClick();
		DurgSelector drugs = open(DurgSelector.class);
		ListView lv = (ListView) drugs.findViewById(R.id.lvSelectDrug);
		View v = row(lv, row);
		// indexOfChild gives the position among visible rows. This equals the adapter position
		// only while the list is not scrolled.
		lv.performItemClick(v, lv.indexOfChild(v), 0);
		back(add, drugs);
	}

	static void assertNoAdd(DrugSchemes schemes) {
		// No Add item in the menu means the screen is read only.
		assertTrue(menu(schemes).findItem(R.id.btnAdd) == null);
	}

	static String group(ExpandableListView lv, int g) {
		// Builds the group view straight from the adapter, expanded and with no view to reuse. The
		// view must be a TextView, or the cast fails.
		return ((TextView) lv.getExpandableListAdapter().getGroupView(g, true, null, lv)).getText().toString();
	}
}
