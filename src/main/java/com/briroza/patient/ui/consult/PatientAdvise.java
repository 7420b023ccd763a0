/*
 * Shows one disposal record, passed in the launching intent under "Disposal", as a five-group
 * expandable list and lets the patient accept it. onCreate normalizes the drug string, splits the
 * check items, builds AddPatientAdviseAdapter over the activity's fields, expands every group and
 * starts the report-image load behind a progress indicator. doLoadDisposalReportsFinished fills
 * imageFiles and redraws the list, so the report group shows a placeholder row until then. The
 * accept button asks for confirmation and calls doAcceptDisposal. On success
 * doAcceptDisposalFinished marks the record accepted, returns RESULT_OK, requests the current drug
 * scheme and closes the screen. doSearchCurrentDrugSchemeFinished passes that scheme to
 * setAlarmRepeatDrugScheme.
 */
package com.briroza.patient.ui.consult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Disposal;
import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;

import java.io.Serializable;
import java.util.List;

public class PatientAdvise extends RXPActivity implements View.OnClickListener {
	ExpandableListView lvAddPatientAdvise;

	/**
	 * Next-check items, one child row each in group 2. When the disposal has no item string this
	 * stays an empty array, so that group gets no rows.
	 */
	String classes[] = new String[] {

	};
	/**
	 * Record shown and accepted here. onCreate rewrites its drug string in place, and the adapter
	 * reads this field again on every redraw rather than keeping its own copy.
	 */
	Disposal disposal;
	DrugScheme currDrugScheme;
	/**
	 * Report images for group 3. This is null until the load succeeds, and the null is what makes
	 * that group show its placeholder row instead of the image strip.
	 */
	List<ImageFile> imageFiles;
	Button btnAccept;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_add_patient_advise);

		lvAddPatientAdvise = (ExpandableListView) findViewById(R.id.lvAddPatientAdvise);
		disposal = (Disposal) getIntent().getSerializableExtra("Disposal");

		// normalize scheme separators so every drug entry is split by ";"
		if (disposal != null && !ValueUtil.isEmpty(disposal.getDrugs()) && disposal.getDrugs().contains("&")) {
			// The string is only rewritten when it contains "&". For example "A,x&B,y&" becomes
			// "A,x;B,y;" and then, after the trailing separator is cut below, "A,x;B,y", which
			// gives two rows in group 0.
			disposal.setDrugs(disposal.getDrugs().replace("&", ";"));

			if (disposal.getDrugs().endsWith(";")) {
				disposal.setDrugs(disposal.getDrugs().substring(0, disposal.getDrugs().length() - 1));
			}
		}

		// The comma-separated item string becomes the group 2 rows. "A,B" yields two rows, while
		// an empty string yields one empty row, because split returns a single empty element.
		if (disposal.getInsItems() != null)
			classes = disposal.getInsItems().split(",");
		// The button is visible only while status is 0. doAcceptDisposalFinished later sets status
		// to 1, but by then the screen is closing.
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnAccept.setVisibility(disposal.getStatus() == 0 ? View.VISIBLE : View.GONE);
		btnAccept.setOnClickListener(this);

		if (disposal.getStatus() == 0)
			btnAccept.setVisibility(View.VISIBLE);
		else
			btnAccept.setVisibility(View.GONE);

		addPatientAdviseAdapter = new AddPatientAdviseAdapter(this);
		lvAddPatientAdvise.setAdapter(addPatientAdviseAdapter);
		// With the indicator removed and group clicks consumed below, the headers act as plain
		// titles.
		lvAddPatientAdvise.setGroupIndicator(null);
		// The count is read before any group is expanded, when the list holds only the five group
		// rows, so the loop expands each group once.
		int count = lvAddPatientAdvise.getCount();
		for (int i = 0; i < count; i++) {
			lvAddPatientAdvise.expandGroup(i);
		}

		// Returning true consumes every group click, so the groups expanded above can never be
		// collapsed by the user.
		lvAddPatientAdvise.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// The indicator stays up until doLoadDisposalReportsFinished hides it, whatever the result
		// code.
		showInProcess();
		ThreadManager.doLoadDisposalReports(this, disposal.getDisposalId(), false);
	}

	/**
	 * Takes list0 as the report images only on OPERATION_SUCCESS. On any other result imageFiles
	 * stays null and group 3 keeps its placeholder row.
	 */
	public void doLoadDisposalReportsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			imageFiles = (List<ImageFile>) msgObj.list0;
			// The redraw re-runs getChildView for group 3, which swaps the placeholder row for the
			// image strip.
			addPatientAdviseAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	AddPatientAdviseAdapter addPatientAdviseAdapter;

	/**
	 * Adapter with a fixed five groups that holds no data of its own. It reads disposal, classes
	 * and imageFiles from the enclosing activity on each call, so changing those fields and
	 * notifying the adapter is how the list refreshes. getGroup and getChild return null and every
	 * id is 0, so nothing here relies on item lookup or stable ids.
	 */
	class AddPatientAdviseAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;
		PatientAdvise fragment;

		public AddPatientAdviseAdapter(PatientAdvise choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		@Override
		public int getGroupCount() {
			return 5;
		}

		/**
		 * Group 0 has one row per ";"-separated scheme entry, and group 2 has one row per check
		 * item. Every other group has exactly one row. An empty drug string still gives group 0
		 * one row, which getChildView fills with the placeholder.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 1;
			if (groupPosition == 0) {
				if (!ValueUtil.isEmpty(disposal.getDrugs())) {
					String[] schemes = disposal.getDrugs().split(";");
					childCount = schemes.length;
				}
			} else if (groupPosition == 2) {
				childCount = classes.length;
			}
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Builds a fresh 40dp header row with the group's title on every call and never reuses
		 * convertView. A position outside 0 to 4 gets a row with no text.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			LinearLayout ll = new LinearLayout(PatientAdvise.this);

			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) ViewUtil.pixelFromDp(40)));

			TextView textView = new TextView(PatientAdvise.this);

			if (groupPosition == 0)
				textView.setText(String.format("用药方案"));
			if (groupPosition == 1)
				textView.setText(String.format("下次检查时间："));
			if (groupPosition == 2)
				textView.setText(String.format("下次检查项目"));
			if (groupPosition == 3)
				textView.setText(String.format("检查报告"));
			if (groupPosition == 4)
				textView.setText(String.format("医嘱"));
			textView.setGravity(Gravity.CENTER_VERTICAL);

			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			textView.setPadding((int) ViewUtil.pixelFromDp(10), 0, (int) ViewUtil.pixelFromDp(10), 0);
			textView.setTextColor(getResources().getColor(R.color.colorSendBtn));

			ll.addView(textView);
			return ll;
		}

		/**
		 * Each group inflates a different row layout. A recycled view is therefore reused only
		 * when its tag holds the holder type this group needs; otherwise a new row is inflated and
		 * tagged. Groups 0 and 3 fall back to the single-text row showing "暂无" when they have no
		 * data.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (groupPosition == 0) {
				String[] drugs = new String[] {};
				if (!ValueUtil.isEmpty(disposal.getDrugs())) {
					// After onCreate's normalization the string holds no "&", so drugs[0] is
					// always the whole scheme string. It is split again by ";" below.
					drugs = disposal.getDrugs().split("&");
				}
				if (drugs.length >= 1 && !ValueUtil.isEmpty(drugs[0])) {

					DrugSchemeRowHolder drugSchemeRowHolder = null;
					if (convertView != null && convertView.getTag() instanceof DrugSchemeRowHolder) {
						drugSchemeRowHolder = (DrugSchemeRowHolder) convertView.getTag();
					}

					if (drugSchemeRowHolder == null) {
						convertView = mInflater.inflate(R.layout.v_ar_drug_scheme_row, parent, false);
						drugSchemeRowHolder = new DrugSchemeRowHolder();

						drugSchemeRowHolder.rlDrug = (RelativeLayout) convertView.findViewById(R.id.rlDrug);
						drugSchemeRowHolder.tvDrugName = (TextView) convertView.findViewById(R.id.tvDrugName);
						drugSchemeRowHolder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
						drugSchemeRowHolder.tvEachTimeLab = (TextView) convertView.findViewById(R.id.tvEachTimeLab);

						drugSchemeRowHolder.rlContent1 = (RelativeLayout) convertView.findViewById(R.id.rlContent1);
						drugSchemeRowHolder.tvEachTime1 = (TextView) convertView.findViewById(R.id.tvEachTime1);
						drugSchemeRowHolder.tvDrugVal1 = (TextView) convertView.findViewById(R.id.tvDrugVal1);
						drugSchemeRowHolder.tvDrugUnit1 = (TextView) convertView.findViewById(R.id.tvDrugUnit1);

						drugSchemeRowHolder.rlContent2 = (RelativeLayout) convertView.findViewById(R.id.rlContent2);
						drugSchemeRowHolder.tvEachTime2 = (TextView) convertView.findViewById(R.id.tvEachTime2);
						drugSchemeRowHolder.tvDrugVal2 = (TextView) convertView.findViewById(R.id.tvDrugVal2);
						drugSchemeRowHolder.tvDrugUnit2 = (TextView) convertView.findViewById(R.id.tvDrugUnit2);

						drugSchemeRowHolder.rlContent3 = (RelativeLayout) convertView.findViewById(R.id.rlContent3);
						drugSchemeRowHolder.tvEachTime3 = (TextView) convertView.findViewById(R.id.tvEachTime3);
						drugSchemeRowHolder.tvDrugVal3 = (TextView) convertView.findViewById(R.id.tvDrugVal3);
						drugSchemeRowHolder.tvDrugUnit3 = (TextView) convertView.findViewById(R.id.tvDrugUnit3);

						drugSchemeRowHolder.rlContent4 = (RelativeLayout) convertView.findViewById(R.id.rlContent4);
						drugSchemeRowHolder.tvEachTime4 = (TextView) convertView.findViewById(R.id.tvEachTime4);
						drugSchemeRowHolder.tvDrugVal4 = (TextView) convertView.findViewById(R.id.tvDrugVal4);
						drugSchemeRowHolder.tvDrugUnit4 = (TextView) convertView.findViewById(R.id.tvDrugUnit4);

						drugSchemeRowHolder.rlContent5 = (RelativeLayout) convertView.findViewById(R.id.rlContent5);
						drugSchemeRowHolder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);

						convertView.setTag(drugSchemeRowHolder);
					}
					String[] drugs2 = drugs[0].split(";");
					// childPosition indexes the same ";" split that getChildrenCount uses, so the
					// row count and the entries line up.
					String str_map = drugs2[childPosition];
					if (str_map != null) {
						// The remark block of this layout stays hidden on this screen.
						drugSchemeRowHolder.rlContent5.setVisibility(View.GONE);
						// entry fields: name, times, then time/dose pairs
						String[] map = str_map.split(",");
						drugSchemeRowHolder.tvDrugName.setText(map[0]);
						drugSchemeRowHolder.tvTimes.setText(map[1]);

						// Entries 0 and 4 of EACH_DURG_TIMES both use a single slot. Entry 0 reads
						// the time and dose from map[2] and map[3] and labels them "第1次". Entry 4
						// reads them one field later, from map[3] and map[4], labels them "时间："
						// and returns at once.
						if (RXPApplication.EACH_DURG_TIMES[0].equals(map[1])
								|| RXPApplication.EACH_DURG_TIMES[4].equals(map[1])) {
							if (RXPApplication.EACH_DURG_TIMES[0].equals(map[1]))
								drugSchemeRowHolder.tvEachTimeLab.setText("第1次");
							if (RXPApplication.EACH_DURG_TIMES[4].equals(map[1])) {
								drugSchemeRowHolder.tvEachTimeLab.setText("时间：");
								drugSchemeRowHolder.tvEachTime1.setText(map[3]);
								// A dose is written as "value unit": "5 mg" gives "5" and "mg". A
								// dose with no space sets the value and clears the unit view.
								String[] temp = map[4].split(" ");
								drugSchemeRowHolder.tvDrugVal1.setText(temp[0]);
								if (temp.length == 2)
									drugSchemeRowHolder.tvDrugUnit1.setText(temp[1]);
								else
									drugSchemeRowHolder.tvDrugUnit1.setText("");
								drugSchemeRowHolder.rlContent1.setVisibility(View.VISIBLE);
								drugSchemeRowHolder.rlContent2.setVisibility(View.GONE);
								drugSchemeRowHolder.rlContent3.setVisibility(View.GONE);
								drugSchemeRowHolder.rlContent4.setVisibility(View.GONE);
								return convertView;
							}
							// Slot 1 is filled and slots 2 to 4 are hidden, because a reused row
							// may have shown them for an earlier entry.
							drugSchemeRowHolder.tvEachTime1.setText(map[2]);
							String[] temp = map[3].split(" ");
							drugSchemeRowHolder.tvDrugVal1.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit1.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit1.setText("");
							drugSchemeRowHolder.rlContent1.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent2.setVisibility(View.GONE);
							drugSchemeRowHolder.rlContent3.setVisibility(View.GONE);
							drugSchemeRowHolder.rlContent4.setVisibility(View.GONE);
						}
						// Two slots, taken from the pairs (map[2], map[3]) and (map[4], map[5]).
						// An entry matching this value needs at least six fields.
						if (RXPApplication.EACH_DURG_TIMES[1].equals(map[1])) {
							drugSchemeRowHolder.tvEachTimeLab.setText("第1次");
							drugSchemeRowHolder.tvEachTime1.setText(map[2]);
							String[] temp = map[3].split(" ");
							drugSchemeRowHolder.tvDrugVal1.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit1.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit1.setText("");

							drugSchemeRowHolder.tvEachTime2.setText(map[4]);
							temp = map[5].split(" ");
							drugSchemeRowHolder.tvDrugVal2.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit2.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit2.setText("");
							drugSchemeRowHolder.rlContent1.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent2.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent3.setVisibility(View.GONE);
							drugSchemeRowHolder.rlContent4.setVisibility(View.GONE);
						}
						// Three slots, filled from map[2] through map[7]. Slot 4 is hidden.
						if (RXPApplication.EACH_DURG_TIMES[2].equals(map[1])) {
							drugSchemeRowHolder.tvEachTimeLab.setText("第1次");
							drugSchemeRowHolder.tvEachTime1.setText(map[2]);
							String[] temp = map[3].split(" ");
							drugSchemeRowHolder.tvDrugVal1.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit1.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit1.setText("");

							drugSchemeRowHolder.tvEachTime2.setText(map[4]);
							temp = map[5].split(" ");
							drugSchemeRowHolder.tvDrugVal2.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit2.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit2.setText("");

							drugSchemeRowHolder.tvEachTime3.setText(map[6]);
							temp = map[7].split(" ");
							drugSchemeRowHolder.tvDrugVal3.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit3.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit3.setText("");
							drugSchemeRowHolder.rlContent1.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent2.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent3.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent4.setVisibility(View.GONE);
						}
						// Four slots, filled from map[2] through map[9], and all four are shown.
						if (RXPApplication.EACH_DURG_TIMES[3].equals(map[1])) {
							drugSchemeRowHolder.tvEachTimeLab.setText("第1次");
							drugSchemeRowHolder.tvEachTime1.setText(map[2]);
							String[] temp = map[3].split(" ");
							drugSchemeRowHolder.tvDrugVal1.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit1.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit1.setText("");

							drugSchemeRowHolder.tvEachTime2.setText(map[4]);
							temp = map[5].split(" ");
							drugSchemeRowHolder.tvDrugVal2.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit2.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit2.setText("");

							drugSchemeRowHolder.tvEachTime3.setText(map[6]);
							temp = map[7].split(" ");
							drugSchemeRowHolder.tvDrugVal3.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit3.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit3.setText("");

							drugSchemeRowHolder.tvEachTime4.setText(map[8]);
							temp = map[9].split(" ");
							drugSchemeRowHolder.tvDrugVal4.setText(temp[0]);
							if (temp.length == 2)
								drugSchemeRowHolder.tvDrugUnit4.setText(temp[1]);
							else
								drugSchemeRowHolder.tvDrugUnit4.setText("");
							drugSchemeRowHolder.rlContent1.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent2.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent3.setVisibility(View.VISIBLE);
							drugSchemeRowHolder.rlContent4.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Reached when there is no drug string or when its first entry is empty.
					InspectTimeHolder fragmentHolder = null;

					if (convertView != null && convertView.getTag() instanceof InspectTimeHolder) {
						fragmentHolder = (InspectTimeHolder) convertView.getTag();
					}

					if (fragmentHolder == null) {
						convertView = mInflater.inflate(R.layout.v_co_inspect_time_row, parent, false);
						fragmentHolder = new InspectTimeHolder();

						fragmentHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

						convertView.setTag(fragmentHolder);
					}
					fragmentHolder.tvContent.setText("暂无");
				}
			} else if (groupPosition == 1) {
				InspectTimeHolder fragmentHolder = null;

				if (convertView != null && convertView.getTag() instanceof InspectTimeHolder) {
					fragmentHolder = (InspectTimeHolder) convertView.getTag();
				}

				if (fragmentHolder == null) {
					convertView = mInflater.inflate(R.layout.v_co_inspect_time_row, parent, false);
					fragmentHolder = new InspectTimeHolder();

					fragmentHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

					convertView.setTag(fragmentHolder);
				}
				// Shows the next check date in the pattern given here.
				fragmentHolder.tvContent.setText(String.format("%s",
						DateTimeUtil.format(disposal.getNextInsDate(), "yyyy年-MM月-dd日")));
			} else if (groupPosition == 2) {
				InspectTimeHolder fragmentHolder = null;

				if (convertView != null && convertView.getTag() instanceof InspectTimeHolder) {
					fragmentHolder = (InspectTimeHolder) convertView.getTag();
				}

				if (fragmentHolder == null) {
					convertView = mInflater.inflate(R.layout.v_co_inspect_time_row, parent, false);
					fragmentHolder = new InspectTimeHolder();

					fragmentHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

					convertView.setTag(fragmentHolder);
				}

				// One check item per row, in the order of the comma split made in onCreate.
				String c = classes[childPosition];
				fragmentHolder.tvContent.setText(c);

			} else if (groupPosition == 3) {
				// Until the images load, this group takes the single-text branch below.
				if (imageFiles != null) {
					ReportsCell reportsCell = null;
					if (convertView != null && convertView.getTag() instanceof ReportsCell) {
						reportsCell = (ReportsCell) convertView.getTag();
					}
					if (reportsCell == null) {
						convertView = this.mInflater.inflate(R.layout.v_fa_reports_row, parent, false);

						reportsCell = new ReportsCell();

						reportsCell.scReprots = (HorizontalScrollView) convertView.findViewById(R.id.scReprots);
						reportsCell.llReprots = (LinearLayout) convertView.findViewById(R.id.llReprots);

						convertView.setTag(reportsCell);
					}
					int i = 0;
					// The strip is cleared and rebuilt on every redraw, so a reused row never
					// keeps images from an earlier bind.
					reportsCell.llReprots.removeAllViews();
					for (ImageFile imageFile : imageFiles) {
						View vReport = this.mInflater.inflate(R.layout.v_fa_pat_detail_report_img_cell, null);
						reportsCell.llReprots.addView(vReport);
						ImageView ivReport = (ImageView) vReport.findViewById(R.id.ivReport);
						TextView tvReport = (TextView) vReport.findViewById(R.id.tvReport);
						tvReport.setText(imageFile.getName());
						MediaUtil.setRemoteImage(ivReport, imageFile.getImageUrl());
						// Each image cell is tagged with its position in imageFiles, and the click
						// handler reads that tag back as "select". For example, tapping the third
						// image opens the viewer at index 2.
						vReport.setTag(i);
						i++;
						vReport.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PatientAdvise.this, ScrollViewImg.class);
								intent.putExtra("select", Integer.parseInt(v.getTag().toString()));
								// The viewer receives the whole list together with the start
								// index, not just the tapped image.
								intent.putExtra("rptImages", (Serializable) imageFiles);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
					}
				} else {
					InspectTimeHolder fragmentHolder = null;

					if (convertView != null && convertView.getTag() instanceof InspectTimeHolder) {
						fragmentHolder = (InspectTimeHolder) convertView.getTag();
					}

					if (fragmentHolder == null) {
						convertView = mInflater.inflate(R.layout.v_co_inspect_time_row, parent, false);
						fragmentHolder = new InspectTimeHolder();
						fragmentHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
						convertView.setTag(fragmentHolder);
					}
					fragmentHolder.tvContent.setText("暂无");
				}
			} else if (groupPosition == 4) {
				InspectTimeHolder fragmentHolder = null;

				if (convertView != null && convertView.getTag() instanceof InspectTimeHolder) {
					fragmentHolder = (InspectTimeHolder) convertView.getTag();
				}

				if (fragmentHolder == null) {
					convertView = mInflater.inflate(R.layout.v_co_inspect_time_row, parent, false);
					fragmentHolder = new InspectTimeHolder();

					fragmentHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

					convertView.setTag(fragmentHolder);
				}

				// Only null gets the placeholder. An empty remark string is shown as an empty row.
				if (disposal.getRemarks() == null) {
					fragmentHolder.tvContent.setText("暂无");
				} else {
					fragmentHolder.tvContent.setText(disposal.getRemarks());
				}

			} else {
				return null;
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// No row can be selected. Taps on the report images are handled by their own click
			// listeners.
			return false;
		}

		/**
		 * Holds the horizontal image strip that group 3 rebuilds on each bind.
		 */
		class ReportsCell {
			HorizontalScrollView scReprots;
			LinearLayout llReprots;
		}

		/**
		 * Holds the single text line shared by the date, item, remark and placeholder rows.
		 */
		class InspectTimeHolder {
			public TextView tvContent;
		}

		/**
		 * Views of one drug-scheme row: the name and count line, four time/dose slots (rlContent1
		 * to rlContent4) and a remark block, rlContent5, that this screen always hides.
		 */
		public final class DrugSchemeRowHolder {
			RelativeLayout rlDrug;
			TextView tvDrugName;
			TextView tvTimes;
			TextView tvEachTimeLab;

			RelativeLayout rlContent1;
			TextView tvEachTime1;
			TextView tvDrugVal1;
			TextView tvDrugUnit1;

			RelativeLayout rlContent2;
			TextView tvEachTime2;
			TextView tvDrugVal2;
			TextView tvDrugUnit2;

			RelativeLayout rlContent3;
			TextView tvEachTime3;
			TextView tvDrugVal3;
			TextView tvDrugUnit3;

			RelativeLayout rlContent4;
			TextView tvEachTime4;
			TextView tvDrugVal4;
			TextView tvDrugUnit4;

			RelativeLayout rlContent5;
			TextView tvRemark;
		}
	}

	@Override
	public void onClick(View v) {
		// Accepting goes through a confirmation dialog. Only the positive button sends the
		// request; cancel just dismisses the dialog.
		if (v.getId() == R.id.btnAccept) {
			new AlertDialog.Builder(this).setTitle("点击将改变您的用药方案，是否继续")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					}).setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Sends the accept request for this disposal's id.
							ThreadManager.doAcceptDisposal(PatientAdvise.this, disposal.getDisposalId(), true);
						}
					}).show();
		}
	}

	/**
	 * On success it sets status to 1 on the local record, returns RESULT_OK with the launching
	 * intent, asks for the logged-in patient's current drug scheme and closes. On failure the
	 * screen stays open after the toast.
	 */
	public void doAcceptDisposalFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
			disposal.setStatus(1);
			setResult(RESULT_OK, getIntent());
			ThreadManager.doSearchCurrentDrugScheme(PatientAdvise.this, PatientSvc.loginPatientID(), false);
			finish();
		} else {
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only a successful lookup is passed to setAlarmRepeatDrugScheme. Any other result is ignored.
	 */
	public void doSearchCurrentDrugSchemeFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			setAlarmRepeatDrugScheme((DrugScheme) msgObj.obj0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		setTitleText("检查建议");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
