package com.briroza.patient.ui.archivies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.domain.Message;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's drug schemes, the current one first and then the history. "patientId" shows another
 * patient's schemes, "message" the scheme in force when that chat message was sent; without
 * extras the logged-in patient sees, adds and deletes (long press) their own.
 */
public class DrugSchemes extends RXPActivity {
	static final int[] CONTENTS = { R.id.rlContent1, R.id.rlContent2, R.id.rlContent3, R.id.rlContent4 };
	static final int[] TIMES = { R.id.tvEachTime1, R.id.tvEachTime2, R.id.tvEachTime3, R.id.tvEachTime4 };
	static final int[] VALS = { R.id.tvDrugVal1, R.id.tvDrugVal2, R.id.tvDrugVal3, R.id.tvDrugVal4 };
	static final int[] UNITS = { R.id.tvDrugUnit1, R.id.tvDrugUnit2, R.id.tvDrugUnit3, R.id.tvDrugUnit4 };

	ExpandableListView lvDrugSchemes;
	SchemeAdapter adapter = new SchemeAdapter();
	String patientId;
	Message message;
	DrugScheme current;
	List<DrugScheme> history = new ArrayList<DrugScheme>();
	List<DrugScheme> schemes = new ArrayList<DrugScheme>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_drug_schemes);
		message = (Message) getIntent().getSerializableExtra("message");
		patientId = getIntent().getStringExtra("patientId");
		if (patientId == null)
			patientId = PatientSvc.loginPatientID();
		lvDrugSchemes = (ExpandableListView) findViewById(R.id.lvDrugSchemes);
		lvDrugSchemes.setAdapter(adapter);
		lvDrugSchemes.setGroupIndicator(null);
		lvDrugSchemes.setEmptyView(findViewById(R.id.tvEmpty));
		lvDrugSchemes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isOwn())
					return false;
				final DrugScheme scheme = schemes.get(ExpandableListView.getPackedPositionGroup(lvDrugSchemes.getExpandableListPosition(position)));
				new AlertDialog.Builder(DrugSchemes.this).setTitle("确定要删除该用药方案吗")
						.setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showInProcess();
								ThreadManager.doDeleteDrugScheme(DrugSchemes.this, scheme.getDrugSchemeId(), true);
							}
						}).show();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("用药方案");
		load();
	}

	void load() {
		showInProcess();
		if (message != null) {
			ThreadManager.doLoadPatientDrugSchemesByTime(this, PatientSvc.loginPatientID(), message.getSendTime(), true);
		} else {
			ThreadManager.doSearchCurrentDrugScheme(this, patientId, true);
			ThreadManager.doSearchHistoryDrugScheme(this, patientId, true);
		}
	}

	boolean isOwn() {
		return message == null && patientId.equals(PatientSvc.loginPatientID());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isOwn())
			getMenuInflater().inflate(R.menu.btn_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.btnAdd)
			startActivity(new Intent(this, AddDrugScheme.class));
		return super.onOptionsItemSelected(item);
	}

	public void doLoadPatientDrugSchemesByTimeFinished(MessageObject msgObj) {
		doSearchCurrentDrugSchemeFinished(msgObj);
	}

	public void doSearchCurrentDrugSchemeFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			current = (DrugScheme) msgObj.obj0;
			if (isOwn())
				setAlarmRepeatDrugScheme(current);
			showSchemes();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	public void doSearchHistoryDrugSchemeFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && msgObj.obj0 != null) {
			history = (List<DrugScheme>) msgObj.obj0;
			showSchemes();
		}
	}

	public void doDeleteDrugSchemeFinished(MessageObject msgObj) {
		hideInProcess();
		Toast.makeText(this, msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ? "删除成功" : msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
			load();
	}

	void showSchemes() {
		schemes.clear();
		if (current != null)
			schemes.add(current);
		for (DrugScheme s : history)
			if (current == null || !s.getDrugSchemeId().equals(current.getDrugSchemeId()))
				schemes.add(s);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < schemes.size(); i++)
			lvDrugSchemes.expandGroup(i);
	}

	/**
	 * Fills a v_ar_drug_scheme_row from one entry "name,times,time1,dose1,..."; with the times
	 * "定时" the pair starts one field later. A dose is "value unit".
	 */
	static void showDrug(View row, String entry, String remark) {
		String[] f = entry.split(",");
		boolean timed = f.length > 1 && RXPApplication.EACH_DURG_TIMES[4].equals(f[1]);
		int first = timed ? 3 : 2;
		((TextView) row.findViewById(R.id.tvDrugName)).setText(f[0]);
		((TextView) row.findViewById(R.id.tvTimes)).setText(f.length > 1 ? f[1] : "");
		((TextView) row.findViewById(R.id.tvEachTimeLab)).setText(timed ? "时间：" : "第1次");
		for (int i = 0; i < 4; i++) {
			boolean shown = first + 2 * i + 1 < f.length;
			row.findViewById(CONTENTS[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
			if (shown) {
				String[] dose = f[first + 2 * i + 1].split(" ");
				((TextView) row.findViewById(TIMES[i])).setText(f[first + 2 * i]);
				((TextView) row.findViewById(VALS[i])).setText(dose[0]);
				((TextView) row.findViewById(UNITS[i])).setText(dose.length == 2 ? dose[1] : "");
			}
		}
		row.findViewById(R.id.rlContent5).setVisibility(ValueUtil.isEmpty(remark) ? View.GONE : View.VISIBLE);
		((TextView) row.findViewById(R.id.tvRemark)).setText(remark);
	}

	class SchemeAdapter extends BaseExpandableListAdapter {
		String[] drugs(int group) {
			String d = schemes.get(group).getDrugs();
			return ValueUtil.isEmpty(d) ? new String[0] : d.split(";");
		}

		public int getGroupCount() {
			return schemes.size();
		}

		public int getChildrenCount(int groupPosition) {
			return drugs(groupPosition).length;
		}

		public Object getGroup(int groupPosition) {
			return schemes.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return drugs(groupPosition)[childPosition];
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			DrugScheme s = schemes.get(groupPosition);
			TextView tv = new TextView(DrugSchemes.this);
			int pad = (int) ViewUtil.pixelFromDp(10);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(getResources().getColor(R.color.orange));
			tv.setText(String.format("%s  %s %s", s == current ? "当前方案" : "历史方案",
					DateTimeUtil.format(s.getStartTime(), "yyyy-MM-dd"),
					s.getEndTime() == null ? "起" : "至 " + DateTimeUtil.format(s.getEndTime(), "yyyy-MM-dd")));
			return tv;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.v_ar_drug_scheme_row, parent, false);
			showDrug(convertView, drugs(groupPosition)[childPosition], isLastChild ? schemes.get(groupPosition).getReMarks() : null);
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
}
