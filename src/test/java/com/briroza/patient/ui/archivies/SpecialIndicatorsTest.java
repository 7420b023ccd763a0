/*
 * Robolectric tests of the indicator chart screen and the special indicator list, both reached
 * from the lab record list's menu. Records are seeded with ind_values strings. The tests toggle
 * indicators in a selector by their visible text, confirm the choice, and check the indicator
 * strip, the list rows and the stored choice.
 */
package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.R;

import org.junit.Test;

import java.util.ArrayList;

/** Special indicators: their charts across the records, and the patient's own choice with latest values. */
public class SpecialIndicatorsTest extends RecordsScreens {

	/** One chart per main indicator, photo-only records included; "更多" changes which are charted. */
	@Test
	public void healthArchives() throws Exception {
		String phone = newPatient("看趋势"), uid = "u" + phone;
		// 白细胞 appears in two records and 肌酐 in one. The newest record has only a photo, and the
		// chart count below stays at two.
		inspect(uid, "ia" + phone, "市第一人民医院", System.currentTimeMillis() - 9 * DAY, "白细胞:6.5;肌酐:90");
		inspect(uid, "ib" + phone, "市第一人民医院", System.currentTimeMillis() - 5 * DAY, "白细胞:7.5");
		inspect(uid, "ic" + phone, "省人民医院", System.currentTimeMillis() - DAY, null);
		shadowOf(inspectRecords(phone)).clickMenuItem(1);
		HealthArchives health = open(HealthArchives.class);
		ListView charts = (ListView) health.findViewById(R.id.lvHealth);
		await("charts", () -> charts.getAdapter() != null);
		// The strip above the charts names one indicator per chart, in this order.
		assertArrayEquals(new String[] { "白细胞", "肌酐" }, texts((ViewGroup) health.findViewById(R.id.llHealth)));
		assertEquals(2, charts.getAdapter().getCount());

		health.findViewById(R.id.btnMore).performClick();
		IndsSelection select = open(IndsSelection.class);
		ExpandableListView lv = (ExpandableListView) select.findViewById(R.id.lvHealthSelector);
		// Taking 肌酐 off and putting 血红蛋白 on leaves two indicators charted, as the count below
		// checks.
		toggle(lv, "肌酐");
		toggle(lv, "血红蛋白");
		((BaseExpandableListAdapter) lv.getExpandableListAdapter()).notifyDataSetChanged();
		await("redrawn", () -> find(lv, "血红蛋白") != null);
		shadowOf(select).clickMenuItem(R.id.btnAdd);
		back(health, select);
		assertArrayEquals(new String[] { "白细胞", "血红蛋白" }, texts((ViewGroup) health.findViewById(R.id.llHealth)));
		assertEquals(2, charts.getAdapter().getCount());
	}

	/** The chosen special indicators show their latest values; the choice is kept for the patient. */
	@Test
	public void moreSpecialIndicators() throws Exception {
		String phone = newPatient("专项"), uid = "u" + phone;
		inspect(uid, "ia" + phone, "市第一人民医院", System.currentTimeMillis() - 9 * DAY, "白细胞:6.5;肌酐:90;血红蛋白:120");
		inspect(uid, "ib" + phone, "市第一人民医院", System.currentTimeMillis() - 5 * DAY, "肌酐:95");
		InspectRecords records = inspectRecords(phone);
		shadowOf(records).clickMenuItem(2);
		MoreSpeInds more = open(MoreSpeInds.class);
		ListView lv = (ListView) more.findViewById(R.id.lvSpeInds);
		// The row carries the latest 肌酐 value, 95 from five days ago rather than 90, together with
		// that record's date.
		assertEquals(1, lv.indexOfChild(row(lv, "肌酐：95 umol/L  (" + date(5) + ")")));

		shadowOf(more).clickMenuItem(R.id.btnAdd);
		SpeIndsSelect select = open(SpeIndsSelect.class);
		ExpandableListView inds = (ExpandableListView) select.findViewById(R.id.lvHealthSelector);
		toggle(inds, "白细胞");
		toggle(inds, "血红蛋白");
		shadowOf(select).clickMenuItem(R.id.btnAdd);
		back(more, select);
		row(lv, "血红蛋白：120 g/L  (" + date(9) + ")");
		assertEquals(2, lv.getAdapter().getCount());
		// The choice is stored as a single UsedInds entry for the user, holding codes joined by
		// ';'.
		await("saved", () -> servers.store.find("UsedInds", "user_id", uid).size() == 1
				&& servers.store.find("UsedInds", "user_id", uid).get(0).optString("inds").equals("CREA;HGB"));

		shadowOf(records).clickMenuItem(2);
		ListView again = (ListView) open(MoreSpeInds.class).findViewById(R.id.lvSpeInds);
		// When the screen is reopened, 肌酐 is still listed, now at child index 0.
		assertEquals(0, again.indexOfChild(row(again, "肌酐：95 umol/L  (" + date(5) + ")")));
	}

	static String date(int daysAgo) {
		// Gives yyyy-MM-dd in the default time zone, counted back from now in whole days, to match
		// the row texts.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - daysAgo * DAY);
	}

	static void toggle(ExpandableListView lv, String name) {
		ArrayList<View> out = new ArrayList<View>();
		// The list is cleared on every pass so only the latest search's matches remain; the first
		// match is then clicked.
		await(name, () -> {
			out.clear();
			lv.findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
			return !out.isEmpty();
		});
		out.get(0).performClick();
	}

	static String[] texts(ViewGroup strip) {
		String[] t = new String[strip.getChildCount()];
		for (int i = 0; i < t.length; i++)
			t[i] = ((TextView) strip.getChildAt(i)).getText().toString();
		return t;
	}
}
