/*
 * Tests for the Archives tab and the daily indicator screens, run under Robolectric on a screen
 * 1200dp tall. Each test stores BaseIndicator records in servers.store for a new patient, logs in
 * or opens a screen, and works the views by clicks, long clicks, pickers and menu items. It then
 * checks both the widgets and the stored records. The helpers build record times from a day offset
 * and a whole hour, read a LineChart's data by reflection, and tap a view at its centre. Loads
 * that finish later are polled with await before any assertion.
 */
package com.briroza.patient.ui.archivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.briroza.patient.R;
import com.briroza.patient.ui.Main;
import com.briroza.patient.utils.DateTimeUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The Archives tab's index data and the daily indicator screens. */
@Config(qualifiers = "h1200dp")
public class DailyIndicatorsTest extends RecordsScreens {

	/**
	 * Puts one BaseIndicator record in the store and returns what the store's put returns. Every
	 * test passes "u" plus the phone as the patient and builds ids from the phone, so records from
	 * different tests do not collide.
	 */
	static JSONObject indicator(String patient, String id, String enName, String name, String unit, String value, long date) throws Exception {
		return servers.store.put("BaseIndicator", new JSONObject().put("_id", id).put("patient_id", patient).put("en_name", enName)
				.put("name", name).put("unit", unit).put("ind_value", value).put("rec_date", date));
	}

	/**
	 * Gives local midnight-based time: the date moved back by days, at hour:00:00.000. For
	 * example, daysAgo(1, 8) is yesterday at exactly 08:00. Zeroing the minutes, seconds and
	 * millis makes these times match values that are formatted to the minute in the asserts.
	 */
	static long daysAgo(int days, int hour) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR carries over into the month and year, so an offset across New Year
		// still lands on the right date.
		c.add(Calendar.DAY_OF_YEAR, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Switches to tab index 1 through the base class helper, then looks up the archives list in
	 * that tab.
	 */
	ExpandableListView archives(Main main) {
		tab(main, 1);
		return main.findViewById(R.id.lvArchives);
	}

	/**
	 * getField returns the chart's "data" field as it is now, so null means no data has been set
	 * yet. Tests wait for non-null before reading data sets, and treat null as an empty chart.
	 */
	static LineData chart(LineChart chart) {
		return ReflectionHelpers.getField(chart, "data");
	}

	/** Sets the date in the open date picker and presses its OK button. */
	static void pickDate(long millis) {
		// Splits the time into calendar fields in the default time zone. The month stays
		// zero-based, as Calendar gives it.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Sends a down and an up event at the view's centre with the same time, which makes a tap with
	 * no movement. The centre is 0,0 until the view is laid out, so callers wait for a non-zero
	 * width first.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	@Test
	public void archivesTabShowsIndexDataAndDeletesARow() throws Exception {
		// Stores a blood pressure from two days ago and a temperature from yesterday.
		String phone = newPatient("档案");
		indicator("u" + phone, "xy" + phone, "XY", "血压", "mmHg", "135/85", daysAgo(2, 8));
		indicator("u" + phone, "tw" + phone, "TW", "体温", "℃", "36.8", daysAgo(1, 8));
		Main main = login(phone);
		ExpandableListView lv = archives(main);
		// The blood pressure 135/85 is split across the row: the row is found by its high value,
		// and the low value sits in tvValue2.
		View bp = row(lv, "135");
		assertEquals("85", text(bp, R.id.tvValue2));
		assertEquals(View.VISIBLE, bp.findViewById(R.id.tvValueUp).getVisibility());
		LineChart header = main.findViewById(R.id.lcBaseInds);
		// Blood pressure draws two lines in the header chart, one for the high values and one for
		// the low ones.
		await("blood pressure chart", () -> chart(header) != null && chart(header).getDataSets().size() == 2);

		// The list shows temperatures with two decimals, so 36.8 appears as "36.80". A long click
		// on the right part of the card starts a delete, which confirm accepts.
		row(lv, "36.80").findViewById(R.id.llRightSignle).performLongClick();
		confirm();
		await("row deleted", () -> find(lv, "36.80") == null);
		// The delete reaches the store, while the blood pressure row stays in the list.
		assertNull(servers.store.get("BaseIndicator", "tw" + phone));
		assertTrue(find(lv, "135") != null);
	}

	/** The header chart: sugar readings keep their order though their time labels repeat; no readings empty it. */
	@Test
	public void headerChartSwitchesIndicators() throws Exception {
		String phone = newPatient("血糖");
		// d runs 2 and then 1, giving two readings a day at 08:00 and 20:00: 5.2 and 6.2, then 5.1
		// and 6.1.
		for (int d = 2; d >= 1; d--) {
			indicator("u" + phone, "m" + d + phone, "XT", "血糖", "mmol/L", "5." + d, daysAgo(d, 8));
			indicator("u" + phone, "e" + d + phone, "XT", "血糖", "mmol/L", "6." + d, daysAgo(d, 20));
		}
		Main main = login(phone);
		row(archives(main), "5.1");
		LineChart header = main.findViewById(R.id.lcBaseInds);
		main.findViewById(R.id.tvXT).performClick();
		// Four points means every sugar reading is plotted, even though the 08:00 and 20:00 time
		// labels repeat across the two days.
		await("sugar chart", () -> chart(header) != null && chart(header).getDataSets().get(0).getYVals().size() == 4);
		List<Entry> points = chart(header).getDataSets().get(0).getYVals();
		// Each point must have a strictly larger x index than the one before it, so readings that
		// share a label stay separate and in order.
		for (int i = 1; i < points.size(); i++)
			assertTrue(points.get(i).getXIndex() > points.get(i - 1).getXIndex());
		// tvNL is an indicator with no readings for this patient, so the chart's data becomes
		// null.
		main.findViewById(R.id.tvNL).performClick();
		await("empty chart", () -> chart(header) == null);
	}

	@Test
	public void cardOpensIndicatorDescription() throws Exception {
		String phone = newPatient("说明");
		indicator("u" + phone, "tw" + phone, "TW", "体温", "℃", "37.5", daysAgo(1, 9));
		ExpandableListView lv = archives(login(phone));
		// A click on the left part of the card opens the description. The right part is used for
		// editing and deleting.
		row(lv, "37.50").findViewById(R.id.llLeftSingleView).performClick();
		BaseIndicatorsDesc desc = open(BaseIndicatorsDesc.class);
		await("description", () -> text(desc.getWindow().getDecorView(), R.id.tvDesc).startsWith("体温："));
	}

	@Test
	public void addDaysValuesFromArchives() throws Exception {
		String phone = newPatient("记录");
		AddBaseIndicators add = archivesAdd(phone, R.id.addBaseIndicator, AddBaseIndicators.class);
		Main main = Main.main;
		// Sets the date to yesterday, then sets 08:30 in the time picker and presses OK. Idling
		// the main looper runs the work that the dialog posted.
		add.findViewById(R.id.btnChooseDate).performClick();
		pickDate(daysAgo(1, 8));
		add.findViewById(R.id.btnChooseTime).performClick();
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.etGY)).setText("125");
		((EditText) add.findViewById(R.id.etDY)).setText("82");
		((EditText) add.findViewById(R.id.etTZ)).setText("1000");
		((EditText) add.findViewById(R.id.etTZ)).setText("65");
		// etTZ was given 1000 and then 65. The checks below expect only the later text to be
		// saved.
		shadowOf(add).clickMenuItem(R.id.btnSave);
		await("saved", add::isFinishing);

		List<JSONObject> saved = servers.store.find("BaseIndicator", "patient_id", "u" + phone);
		// Two records are saved: the blood pressure, built from the two pressure fields, and the
		// weight.
		assertEquals(2, saved.size());
		// Expected time: yesterday's date with the picked 08:30. For example, a date of 2024-03-04
		// gives "2024-03-04 08:30".
		String at = DateTimeUtil.format(new Date(daysAgo(1, 8)), "yyyy-MM-dd") + " 08:30";
		for (JSONObject o : saved) {
			assertEquals(at, DateTimeUtil.format(new Date(o.getLong("rec_date")), "yyyy-MM-dd HH:mm"));
			// The XY record joins high and low as "125/82". The other record must hold the weight.
			assertEquals(o.getString("en_name").equals("XY") ? "125/82" : "65", o.getString("ind_value"));
		}
		returnTo(main);
		// After returning, the tab's list shows the new blood pressure.
		row((ViewGroup) main.findViewById(R.id.lvArchives), "125");
	}

	/** A temperature typed key by key is saved as typed, not rewritten by its bar. */
	@Test
	public void typedTemperatureSavedAsTyped() throws Exception {
		String phone = newPatient("体温");
		AddBaseIndicators add = archivesAdd(phone, R.id.addBaseIndicator, AddBaseIndicators.class);
		add.findViewById(R.id.btnChooseDate).performClick();
		pickDate(daysAgo(1, 8));
		add.findViewById(R.id.btnChooseTime).performClick();
		// Accepts the time picker's default time without changing it.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Appending one character at a time makes each keystroke its own text change. The stored
		// value must still be exactly "36.5".
		for (char c : "36.5".toCharArray())
			((EditText) add.findViewById(R.id.etTW)).append(String.valueOf(c));
		shadowOf(add).clickMenuItem(R.id.btnSave);
		await("saved", add::isFinishing);
		assertEquals("36.5", servers.store.find("BaseIndicator", "patient_id", "u" + phone).get(0).getString("ind_value"));
	}

	/** A record without blood pressure, edited from its card; the tab shows the new value on return. */
	@Test
	public void editValuesFromCard() throws Exception {
		String phone = newPatient("修改");
		indicator("u" + phone, "tw" + phone, "TW", "体温", "℃", "36.6", daysAgo(1, 7));
		Main main = login(phone);
		ExpandableListView lv = archives(main);
		// A short click on the right part of the card opens the edit screen. A long click deletes
		// instead.
		row(lv, "36.60").findViewById(R.id.llRightSignle).performClick();
		UpdateBaseIndicators edit = open(UpdateBaseIndicators.class);
		EditText tw = edit.findViewById(R.id.etTW);
		// The edit field shows the stored text "36.6", not the list's "36.60".
		await("loaded", () -> tw.getText().toString().equals("36.6"));
		// The record has no blood pressure, so the blood pressure row of the edit screen is
		// hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.llXY).getVisibility());
		tw.setText("37.2");
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("saved", edit::isFinishing);
		assertEquals("37.2", servers.store.get("BaseIndicator", "tw" + phone).getString("ind_value"));
		// The edit updates the same record in place, so the patient still has exactly one.
		assertEquals(1, servers.store.find("BaseIndicator", "patient_id", "u" + phone).size());
		returnTo(main);
		row(lv, "37.20");
	}

	/** Days newest first, one block per save time; a date range narrows the list; a block opens for editing or is deleted whole. */
	@Test
	public void historyFiltersEditsAndDeletes() throws Exception {
		String phone = newPatient("历史");
		// Records a and b share a time three days ago, so they form one block. Record c is from
		// yesterday.
		indicator("u" + phone, "a" + phone, "TW", "体温", "℃", "36.1", daysAgo(3, 8));
		indicator("u" + phone, "b" + phone, "XL", "心率", "次/分", "71", daysAgo(3, 8));
		indicator("u" + phone, "c" + phone, "TW", "体温", "℃", "36.9", daysAgo(1, 8));
		AddBaseIndicators add = archivesAdd(phone, R.id.addBaseIndicator, AddBaseIndicators.class);
		add.findViewById(R.id.btnBaseIndiHistory).performClick();
		BaseIndicatorHistory history = open(BaseIndicatorHistory.class);
		ListView lv = history.findViewById(R.id.lvBaseIndicators);
		await("two days", () -> lv.getAdapter().getCount() == 2);
		// The day label uses the "MM月dd" format and belongs to yesterday's row.
		assertEquals(DateTimeUtil.format(new Date(daysAgo(1, 8)), "MM月dd"), text(row(lv, "36.9"), R.id.tvDate));
		// Index 0 among the list's children means the newest day comes first.
		assertEquals(0, lv.indexOfChild(row(lv, "36.9")));

		// Opens the date search and sets the end date to two days ago. This drops yesterday's
		// record and keeps the day three days ago.
		shadowOf(history).clickMenuItem(R.id.btnSearchTime);
		history.findViewById(R.id.btnEndTime).performClick();
		pickDate(daysAgo(2, 8));
		history.findViewById(R.id.ibOkSearch).performClick();
		await("older day only", () -> lv.getAdapter().getCount() == 1 && find(lv, "71") != null);

		// Takes the first block of the older day. That block holds both the temperature and the
		// heart rate saved at the same time.
		View block = ((ViewGroup) row(lv, "71").findViewById(R.id.llContent)).getChildAt(0);
		block.performClick();
		String id = open(UpdateBaseIndicators.class).indId;
		// The block opens for one of its two records, and which one is not fixed.
		assertTrue(id.equals("a" + phone) || id.equals("b" + phone));
		// A long click deletes the whole block, so both of its records leave the store.
		block.performLongClick();
		confirm();
		await("block deleted", () -> lv.getAdapter().getCount() == 0);
		assertNull(servers.store.get("BaseIndicator", "a" + phone));
		assertNull(servers.store.get("BaseIndicator", "b" + phone));
	}

	/** The header chart opens the charts; blood pressure lines by their labels, padding labels around the dates. */
	@Test
	public void chartsShowBloodPressureAndEditAPoint() throws Exception {
		String phone = newPatient("图表");
		// Blood pressure four and two days ago. Sugar two days ago, with the fasting reading at
		// 08:00 and the after-meal reading at 10:00.
		indicator("u" + phone, "x1" + phone, "XY", "血压", "mmHg", "128/84", daysAgo(4, 8));
		indicator("u" + phone, "x2" + phone, "XY", "血压", "mmHg", "118/76", daysAgo(2, 8));
		indicator("u" + phone, "s1" + phone, "XT", "血糖", "mmol/L", "5.6", daysAgo(2, 8));
		indicator("u" + phone, "s2" + phone, "XTH", "血糖（餐后2小时）", "mmol/L", "8.1", daysAgo(2, 10));
		Main main = login(phone);
		row(archives(main), "118");
		LineChart header = main.findViewById(R.id.lcBaseInds);
		// Waits for a non-zero width so the tap lands inside the chart.
		await("header chart", () -> chart(header) != null && header.getWidth() > 0);
		tap(header);
		BaseIndicators charts = open(BaseIndicators.class);
		LineChart lc = charts.findViewById(R.id.lcBaseInds);
		await("blood pressure", () -> chart(lc) != null);
		List<ILineDataSet> lines = chart(lc).getDataSets();
		assertEquals("高压", lines.get(0).getLabel());
		// The high line starts with the older reading, 128 from 128/84.
		assertEquals(128f, lines.get(0).getYVals().get(0).getVal(), 0);
		assertEquals("低压", lines.get(1).getLabel());
		// The low line's second point is 76, from the newer reading 118/76.
		assertEquals(76f, lines.get(1).getYVals().get(1).getVal(), 0);
		List<String> x = chart(lc).getXVals();
		// The x labels pad one day on each side of the readings. The first reading is four days
		// ago, so the first label is five days ago. The last reading is two days ago, so the last
		// label is one day ago.
		assertEquals(DateTimeUtil.format(new Date(daysAgo(5, 8)), "yyyy-MM-dd HH:mm"), x.get(0));
		assertEquals(DateTimeUtil.format(new Date(daysAgo(1, 8)), "yyyy-MM-dd HH:mm"), x.get(x.size() - 1));

		// The sugar button shows two lines, fasting and after meal, and each has one reading here.
		charts.findViewById(R.id.btnXT).performClick();
		await("both sugar lines", () -> chart(lc).getDataSets().get(1).getYVals().size() == 1);
		assertEquals(5.6f, chart(lc).getDataSets().get(0).getYVals().get(0).getVal(), 0.001);

		// Tapping the chart centre and confirming opens the add screen with a point's value. The
		// point under the centre is not fixed, so either sugar value is accepted.
		tap(lc);
		confirm();
		AddBaseIndicators edit = open(AddBaseIndicators.class);
		await("point loaded", () -> ((EditText) edit.findViewById(R.id.etXTH)).getText().toString().equals("8.1")
				|| ((EditText) edit.findViewById(R.id.etXT)).getText().toString().equals("5.6"));
	}

	/** Switched-off indicators are saved for the patient and their rows leave the add screen and the tab's header. */
	@Test
	public void customIndicatorsHideRows() throws Exception {
		String phone = newPatient("自定义");
		AddBaseIndicators add = archivesAdd(phone, R.id.addBaseIndicator, AddBaseIndicators.class);
		Main main = Main.main;
		// Switches off blood pressure and SG on the custom indicators screen, then saves.
		add.findViewById(R.id.btnBaseCustomIndi).performClick();
		BaseCustIndicatorsAdd cust = open(BaseCustIndicatorsAdd.class);
		cust.findViewById(R.id.ivXY).performClick();
		cust.findViewById(R.id.ivSG).performClick();
		shadowOf(cust).clickMenuItem(R.id.btnSave);
		await("saved", cust::isFinishing);
		List<JSONObject> kept = servers.store.find("BaseCustIndi", "patient_id", "u" + phone);
		// Six indicators stay switched on for the patient, and neither switched-off one is among
		// them.
		assertEquals(6, kept.size());
		for (JSONObject o : kept)
			assertTrue(!o.getString("en_name").equals("XY") && !o.getString("en_name").equals("SG"));

		// Back on the add screen, the blood pressure row is hidden and the temperature row is
		// still shown.
		returnTo(add);
		assertEquals(View.GONE, add.findViewById(R.id.llXY).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.llTW).getVisibility());
		// Leaving the add screen asks for confirmation before returning to Main.
		add.onBackPressed();
		confirm();
		returnTo(main);
		// The tab's header also hides the buttons for both switched-off indicators.
		await("header buttons", () -> main.findViewById(R.id.tvSG).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.tvXY).getVisibility());
	}
}
