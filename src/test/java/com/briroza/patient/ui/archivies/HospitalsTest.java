/*
 * Robolectric tests of hospital choice and the transplant hospital screens. Each seeds Inspect
 * records or uses the hospital data the server already holds, drives the screens with clicks and
 * menu items, and checks list adapters, row texts and the value handed back to the record form.
 */
package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;

import com.briroza.patient.R;

import org.junit.Test;

/** Hospitals: choose one for a record, browse and search the transplant hospitals and open one. */
public class HospitalsTest extends RecordsScreens {

	/** "常用医院" offers the five hospitals the patient's records name most often, most used first. */
	@Test
	public void chooseACommonHospital() throws Exception {
		String phone = newPatient("选医院"), uid = "u" + phone;
		// Nine records over six names: 甲医院 three times, 乙医院 twice and four others once. The five
		// common entries are therefore 甲, 乙 and three of the four single names, so one single name
		// is left out.
		String[] names = { "甲医院", "甲医院", "甲医院", "乙医院", "乙医院", "丙医院", "丁医院", "戊医院", "己医院" };
		// Record i is dated i days back and has no values, so only its hospital name matters here.
		for (int i = 0; i < names.length; i++)
			inspect(uid, "i" + i + phone, names[i], System.currentTimeMillis() - i * DAY, null);
		InspectRecordsAdd add = archivesAdd(phone, R.id.addHuayan, InspectRecordsAdd.class);
		add.findViewById(R.id.tvRightSelHospital).performClick();
		SelectHospital select = open(SelectHospital.class);
		ExpandableListView lv = (ExpandableListView) select.findViewById(R.id.lvSelectHospital);
		// This holds only once both groups are built and the second has rows, so the first group's
		// count below is read after loading.
		await("common", () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2
				&& lv.getExpandableListAdapter().getChildrenCount(1) > 0);
		assertEquals(5, lv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("甲医院", text(child(lv, 0, 0), R.id.tvHospital));
		assertEquals("乙医院", text(child(lv, 0, 1), R.id.tvHospital));

		child(lv, 0, 0).performClick();
		back(add, select);
		assertEquals("甲医院", ((EditText) add.findViewById(R.id.etSelHospital)).getText().toString());
	}

	/** The hospital list searches by name or city; a hospital shows its doctors by field. */
	@Test
	public void transplantHospitals() throws Exception {
		InspectRecords records = inspectRecords(newPatient("看医院"));
		shadowOf(records).clickMenuItem(3);
		TransHospitals hospitals = open(TransHospitals.class);
		ListView lv = (ListView) hospitals.findViewById(R.id.lvTransHospital);
		// Finding this row before the query and missing it after the query is what shows the
		// search took effect.
		row(lv, "市第一人民医院");
		((SearchView) menu(hospitals).findItem(R.id.svSearch).getActionView()).setQuery("广州", true);
		await("searched", () -> find(lv, "市第一人民医院") == null);
		lv.performItemClick(row(lv, "省人民医院"), 0, 0);

		TransHospitalDetail detail = open(TransHospitalDetail.class);
		ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.lvTransHospitalDetail);
		await("doctors", () -> groups.getExpandableListAdapter().getChildrenCount(2) == 1);
		assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(1));
		View doctor = child(groups, 2, 0);
		assertEquals("陈明", text(doctor, R.id.tvName));
		assertEquals("020-55502000", text(child(groups, 0, 0), R.id.tvContactNo));
	}
}
