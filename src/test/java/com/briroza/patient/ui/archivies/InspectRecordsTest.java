/*
 * Robolectric tests of the lab and inspection record screens. Each test makes a fresh patient,
 * puts Inspect records straight into servers.store, and reaches a screen through the Archives tab
 * or a list. It drives that screen with clicks, menu items, pickers and activity results, then
 * checks both the views and what the store holds afterwards. value and indicator fail the test
 * with the name they were asked for when no row matches.
 */
package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.consult.ConsultChat;
import com.briroza.patient.ui.consult.ConsultInquiry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Lab and inspection records: list, delete, add with photos or values, custom items, view and edit, attachments. */
public class InspectRecordsTest extends RecordsScreens {

	/** The history lists the records newest first; a long press and a confirm delete one. */
	@Test
	public void listAndDelete() throws Exception {
		// The store's patient id is "u" plus the phone. Record ia is three days old with values;
		// ib is one day old with none.
		String phone = newPatient("化验一"), uid = "u" + phone;
		inspect(uid, "ia" + phone, "市第一人民医院", System.currentTimeMillis() - 3 * DAY, "白细胞:6.5");
		inspect(uid, "ib" + phone, "省人民医院", System.currentTimeMillis() - DAY, null);
		InspectRecords list = inspectRecords(phone);
		ListView lv = (ListView) list.findViewById(R.id.lvInspectRecords);
		// ib is newer, so it must be the first row and ia the second.
		assertEquals(0, lv.indexOfChild(row(lv, "省人民医院")));
		assertEquals("市第一人民医院", text(lv.getChildAt(1), R.id.tvHospitalName));

		// Long-pressing the older row and confirming must remove it from the store and then shrink
		// the adapter from two rows to one.
		lv.getChildAt(1).performLongClick();
		confirm();
		await("deleted", () -> servers.store.get("Inspect", "ia" + phone) == null);
		await("row gone", () -> lv.getAdapter().getCount() == 1);
		assertEquals("省人民医院", text(lv.getChildAt(0), R.id.tvHospitalName));
	}

	/** A record needs a date, a hospital and a photo; the photos are uploaded with it and the tab tells it waits for processing. */
	@Test
	public void addWithPhotos() throws Exception {
		String phone = newPatient("化验二");
		// This earlier record has a class name and values, so on the tab it reads by class, while
		// the new photo-only record reads as waiting.
		inspect("u" + phone, "iv" + phone, "省人民医院", System.currentTimeMillis() - DAY, "白细胞:6.5").put("class_name", "血常规");
		Main main = login(phone);
		InspectRecordsAdd add = archivesAdd(main, R.id.addHuayan, InspectRecordsAdd.class);
		// Saving an empty form fails on the date first. With a date and a hospital set, it fails
		// next on the missing photo, so the checks run in that order.
		shadowOf(add).clickMenuItem(R.id.btnSave);
		assertEquals("请填写检查时间", toast());
		pickDate(add, 2024, 4, 6);
		((EditText) add.findViewById(R.id.etSelHospital)).setText("社区医院");
		shadowOf(add).clickMenuItem(R.id.btnSave);
		assertEquals("请上传检查报告哦！", toast());

		add.findViewById(R.id.btnAddInspectPhoto).performClick();
		// The popup entry at index 1 must start an ACTION_PICK request. Its result is answered
		// with a picture, as a gallery would answer it.
		popup(1);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		ViewGroup reports = (ViewGroup) add.findViewById(R.id.llReportGroup);
		assertEquals("①", text(reports.getChildAt(0), R.id.tvName1));
		add.findViewById(R.id.btnAddInspectPhoto).performClick();
		popup(1);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));

		shadowOf(add).clickMenuItem(R.id.btnSave);
		// The screen finishing is taken as a successful save.
		await("saved", add::isFinishing);
		// The hospital name is unique to this test, so the first match is the new record.
		JSONObject saved = servers.store.find("Inspect", "hospital_name", "社区医院").get(0);
		assertEquals("u" + phone, saved.getString("patient_id"));
		JSONArray images = saved.getJSONArray("rptImages");
		assertEquals(2, images.length());
		// Both photos are attached to the record, and the second carries status 1.
		assertEquals(1, images.getJSONObject(1).getInt("status"));
		returnTo(main);
		ExpandableListView lv = main.findViewById(R.id.lvArchives);
		// Group 1 of the Archives list holds the lab records: the seeded one and the new one.
		await("both records on the tab", () -> lv.getExpandableListAdapter().getChildrenCount(1) == 2);
		assertEquals("化验检查:血常规", text(child(lv, 1, 0), R.id.tvContent));
		assertEquals("化验检查:已上传照片，等待处理", text(child(lv, 1, 1), R.id.tvContent));
	}

	/** Values typed by hand at a hospital picked from the list are saved as "name:value;...". */
	@Test
	public void addValuesAtChosenHospital() throws Exception {
		String phone = newPatient("化验三");
		archivesAdd(phone, R.id.addHuayan, InspectRecordsAdd.class).findViewById(R.id.tvAddInspectBottom).performClick();
		InspectRecordsEditAdd edit = open(InspectRecordsEditAdd.class);
		LinearLayout values = (LinearLayout) edit.findViewById(R.id.llValues);
		// The form starts with three value rows. Only the two filled rows reach ind_values, each
		// written as name:value and joined by ';'.
		assertEquals(3, values.getChildCount());
		value(edit, "白细胞").setText("6.5");
		value(edit, "肌酐").setText("90");
		pickDate(edit, 2024, 4, 6);

		edit.findViewById(R.id.tvRightSelHospital).performClick();
		SelectHospital select = open(SelectHospital.class);
		// Picking from the list, rather than typing, makes the record carry the hospital's id h2
		// as well as its name.
		row((ExpandableListView) select.findViewById(R.id.lvSelectHospital), "省人民医院").performClick();
		back(edit, select);
		assertEquals("省人民医院", ((EditText) edit.findViewById(R.id.etSelHospital)).getText().toString());

		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("saved", edit::isFinishing);
		JSONObject saved = servers.store.find("Inspect", "patient_id", "u" + phone).get(0);
		assertEquals("白细胞:6.5;肌酐:90", saved.getString("ind_values"));
		assertEquals("h2", saved.getString("hospital_id"));
		// class_name is expected as two class names joined by '、'.
		assertEquals("血常规、肾功能", saved.getString("class_name"));
	}

	/** Custom items choose which indicators are entered and their reference ranges. */
	@Test
	public void customItems() throws Exception {
		String phone = newPatient("化验四");
		archivesAdd(phone, R.id.addHuayan, InspectRecordsAdd.class).findViewById(R.id.tvAddInspectBottom).performClick();
		InspectRecordsEditAdd edit = open(InspectRecordsEditAdd.class);
		edit.findViewById(R.id.tvCustom).performClick();
		InspectRecordsCustom custom = open(InspectRecordsCustom.class);
		View bun = indicator(custom, "尿素氮"), wbc = indicator(custom, "白细胞");
		// The first button selects 尿素氮. Its two range fields give the lower and upper bound,
		// stored as refer_value "3-7" with seled 1.
		bun.findViewById(R.id.ibSelectedInspect).performClick();
		((EditText) bun.findViewById(R.id.etVal12)).setText("3");
		((EditText) bun.findViewById(R.id.etVal22)).setText("7");
		// After the second button on 白细胞, a blank etVal2 must block saving with a toast. With 11
		// the range is stored as "4-11", keeping the lower bound 4.
		wbc.findViewById(R.id.ibSelectedInspect2).performClick();
		((EditText) wbc.findViewById(R.id.etVal2)).setText("");
		shadowOf(custom).clickMenuItem(R.id.btnSave);
		assertEquals("自定义值不能为空！", toast());
		((EditText) wbc.findViewById(R.id.etVal2)).setText("11");

		shadowOf(custom).clickMenuItem(R.id.btnSave);
		await("saved", custom::isFinishing);
		back(edit, custom);
		JSONObject saved = servers.store.find("SpeCustInds", "patient_id", "u" + phone, "name", "尿素氮").get(0);
		assertEquals("3-7", saved.getString("refer_value"));
		assertEquals(1, saved.getInt("seled"));
		assertEquals("4-11", servers.store.find("SpeCustInds", "patient_id", "u" + phone, "name", "白细胞").get(0).getString("refer_value"));
		LinearLayout values = (LinearLayout) edit.findViewById(R.id.llValues);
		// Once the custom screen closes, 白细胞 has no value row, and 尿素氮's row shows its unit with
		// the new range.
		assertNull(values.findViewWithTag("白细胞"));
		assertEquals("mmol/L (3-7)", text(values.findViewWithTag("尿素氮"), R.id.tvUnit));
	}

	/** A record opened from the list shows its values and photos; editing a value saves it in place, a ratio's colon too. */
	@Test
	public void lookAndEdit() throws Exception {
		String phone = newPatient("化验五");
		inspect("u" + phone, "ic" + phone, "市第一人民医院", System.currentTimeMillis() - DAY, "白细胞:6.5;尿酸:400")
				.put("rptImages", new JSONArray().put(new JSONObject().put("_id", "cover.png").put("image_url", "cover.png").put("status", 1))
						.put(new JSONObject().put("_id", "doctor.png").put("image_url", "doctor.png").put("status", 1)));
		InspectRecords list = inspectRecords(phone);
		row((ListView) list.findViewById(R.id.lvInspectRecords), "市第一人民医院").performClick();
		InspectRecordsLook look = open(InspectRecordsLook.class);
		ViewGroup values = (ViewGroup) look.findViewById(R.id.llValues);
		await("values", () -> values.getChildCount() == 2);
		// The look screen writes a full-width colon between name and value and appends the unit.
		assertEquals("白细胞：6.5 10^9/L", ((TextView) values.getChildAt(0)).getText().toString().trim());
		ViewGroup images = (ViewGroup) look.findViewById(R.id.llImages);
		images.getChildAt(1).performClick();
		ScrollViewImg viewer = open(ScrollViewImg.class);
		// Opening the second photo starts the pager at index 1 and titles the viewer 2/2, counted
		// from one.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vpImages)).getCurrentItem());
		assertEquals("2/2", viewer.getActionBar().getTitle());

		shadowOf(look).clickMenuItem(R.id.btnEdit);
		InspectRecordsEditAdd edit = open(InspectRecordsEditAdd.class);
		assertEquals("6.5", value(edit, "白细胞").getText().toString());
		assertEquals("400", value(edit, "尿酸").getText().toString());
		value(edit, "白细胞").setText("7.1");
		value(edit, "尿酸").setText("1:320");
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("saved", edit::isFinishing);
		JSONObject saved = servers.store.get("Inspect", "ic" + phone);
		// The colon typed inside the value is stored full-width, which leaves ':' to split name
		// from value only.
		assertEquals("白细胞:7.1;尿酸:1：320", saved.getString("ind_values"));
		assertEquals(2, saved.getJSONArray("rptImages").length());
		// There is still one record, with its two photos: the edit updated ic in place instead of
		// adding a new record.
		assertEquals(1, servers.store.find("Inspect", "patient_id", "u" + phone).size());
	}

	/** A consult's attachment: a picture with its description goes back to the consult form. */
	@Test
	public void attachmentForAConsult() throws Exception {
		Main main = login(newPatient("附件"));
		// Tab 2 holds the consult list. The row 移植小助手 leads to a chat whose btnTW button opens the
		// inquiry form.
		tab(main, 2);
		row((ViewGroup) main.findViewById(R.id.lvConsults), "移植小助手").performClick();
		open(ConsultChat.class).findViewById(R.id.btnTW).performClick();
		ConsultInquiry inquiry = open(ConsultInquiry.class);
		ListView rows = (ListView) inquiry.findViewById(R.id.lvConsultInquiry);
		// The add button is a view inside the list's rows, so it is looked up only after the list
		// has them.
		await("add button", () -> rows.findViewById(R.id.btnAddRpt) != null);
		rows.findViewById(R.id.btnAddRpt).performClick();
		AddRecordImage add = open(AddRecordImage.class);
		add.findViewById(R.id.ivRecordImage).performClick();
		popup(1);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
		shadowOf(add).clickMenuItem(R.id.btnSave);
		// A picture alone is refused; a description is required as well.
		assertEquals("图片或简介不能为空", toast());
		((EditText) add.findViewById(R.id.etRecordInfo)).setText("肝功能化验单");
		shadowOf(add).clickMenuItem(R.id.btnSave);
		back(inquiry, add);
		row(rows, "肝功能化验单");
	}

	/**
	 * Clicks the screen's date button, then hands the date to the inherited three-argument
	 * pickDate.
	 */
	static void pickDate(Activity a, int year, int month, int day) {
		a.findViewById(R.id.btnChooseDate).performClick();
		pickDate(year, month, day);
	}

	static EditText value(InspectRecordsEditAdd edit, String name) {
		View row = edit.findViewById(R.id.llValues).findViewWithTag(name);
		// Fails with the indicator name as the message, rather than a NullPointerException, when
		// no row carries that tag.
		assertTrue(name, row != null);
		return (EditText) row.findViewById(R.id.etValue);
	}

	/** The row of one indicator in the custom items list. */
	static View indicator(InspectRecordsCustom custom, String name) {
		// Searches group 0 only. Each child packs several indicator rows into inspectContent, and
		// these are matched by their tvSecondClass text; if none matches, an AssertionError
		// carrying the name ends the search.
		ExpandableListView lv = (ExpandableListView) custom.findViewById(R.id.lvCustomInspectRecords);
		for (int i = 0; i < lv.getExpandableListAdapter().getChildrenCount(0); i++) {
			ViewGroup content = (ViewGroup) child(lv, 0, i).findViewById(R.id.inspectContent);
			for (int j = 0; j < content.getChildCount(); j++)
				if (text(content.getChildAt(j), R.id.tvSecondClass).equals(name))
					return content.getChildAt(j);
		}
		throw new AssertionError(name);
	}
}
