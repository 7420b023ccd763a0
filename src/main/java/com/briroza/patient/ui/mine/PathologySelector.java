/*
 * Lets the user pick pathology names from a list fetched by type, plus one free-text remark, and
 * returns them as a comma-joined "value" result. onCreate seeds the selection from the "selectVal"
 * extra and starts the search. doSearchPathologyFinished drops preset names absent from the
 * fetched list, records every fetched name, and only then attaches the adapter. Taps toggle names
 * in selectSet, and the adapter draws a mark for each selected name and a single remark row at the
 * end. The add menu item joins the selected names and then the remark text.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Pathology;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.ValueUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 病理诊断
 *
 */
public class PathologySelector extends RXPActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;
	List<Pathology> dataRow;

	PathologyAdapter pathologyAdapter;

	int type;

	String selectVal;

	/**
	 * Names currently chosen; getView reads it to draw marks and the add action reads it to build
	 * the result.
	 */
	Set<String> selectSet;
	/**
	 * Every name in the fetched list, used to tell whether the preset last value was a list entry
	 * or earlier free text.
	 */
	Set<String> allSet;
	/**
	 * The one remark-row view, created once and returned for every request of the last row so the
	 * typed text survives scrolling.
	 */
	View lastConvertView;

	/**
	 * Last comma-separated value of selectVal; since the add action appends the remark after all
	 * names, a remark saved earlier comes back here.
	 */
	String lastRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_durg_select);

		type = getIntent().getIntExtra("type", 0);
		selectVal = getIntent().getStringExtra("selectVal");

		selectSet = new HashSet<String>();

		allSet = new HashSet<String>();

		if (!ValueUtil.isEmpty(selectVal)) {
			String[] vals = selectVal.split(",");
			for (String val : vals) {
				// Example: "A,B,note" leaves lastRemark as "note" while all three values enter
				// selectSet.
				lastRemark = val;
				selectSet.add(val);
			}
		}

		// Not attached to the list here; it is set only after the search returns.
		pathologyAdapter = new PathologyAdapter(this);

		dataRow = new ArrayList<Pathology>();

		listView = (ListView) findViewById(R.id.lvSelectDrug);

		showInProcess();
		ThreadManager.doSearchPathology(this, String.valueOf(type), true);

	}

	public void doSearchPathologyFinished(MessageObject msgObj) {
		hideInProcess();

		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			dataRow = (List<Pathology>) msgObj.list0;
			if (dataRow == null) {
				dataRow = new ArrayList<Pathology>();
			}

			if (dataRow != null) {
				// Removes preset values not in the fetched list, so a former remark such as "note"
				// is neither marked as a name nor written twice on save.
				Iterator<String> iterators = selectSet.iterator();// 得到相关的迭代器
				while (iterators.hasNext()) {
					String id = iterators.next();
					boolean find = false;
					for (Pathology d : dataRow) {
						if (d.getName().equals(id)) {
							find = true;
							break;
						}
					}
					if (!find) {
						iterators.remove();
					}
				}

				for (Pathology p : dataRow) {
					allSet.add(p.getName());
				}
			}

			listView.setAdapter(pathologyAdapter);

			listView.setOnItemClickListener(this);

		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.btn_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnAdd: {
			Intent data = new Intent();

			Iterator<String> iterators = selectSet.iterator();// 得到相关的迭代器
			StringBuffer saveStr = new StringBuffer();

			while (iterators.hasNext()) {
				saveStr.append(iterators.next() + ",");
			}

			String etRemarksVal = "";

			// The remark text is read from the cached row; if the last row was never built, no
			// remark is added.
			if (lastConvertView != null) {
				if (lastConvertView.getTag() != null) {
					PathologyAdapter.RemarkHolder reHolder = (PathologyAdapter.RemarkHolder) lastConvertView
							.getTag();
					etRemarksVal = reHolder.etRemarks.getText().toString();
				}
			}

			if (!ValueUtil.isEmpty(etRemarksVal)) {
				saveStr.append(etRemarksVal + ",");
			}

			// With no selected names and an empty remark the buffer is empty, so nothing is
			// returned and the screen stays open.
			if (ValueUtil.isEmpty(saveStr.toString())
					|| saveStr.toString().length() == 0) {
				Toast.makeText(this, "请选择至少一条", Toast.LENGTH_SHORT).show();
				return false;
			}

			// Drops the trailing comma: names A and B with remark "note" build "A,B,note," and
			// return "A,B,note". Name order follows HashSet iteration, but the remark is always
			// last.
			data.putExtra("value",
					saveStr.toString()
							.substring(
									0,
									saveStr.toString().length() - 1));
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	class PathologyAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		PathologySelector fragment;

		public PathologyAdapter(PathologySelector choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			this.fragment = choiceFragment;
		}

		/**
		 * getView and onItemClick both treat the position equal to dataRow.size() as that remark
		 * row.
		 */
		public int getCount() {
			// one extra row for the free-text remark
			return dataRow.size() + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < dataRow.size()) {
				DrugRowHolder holder = null;
				// A recycled view is reused only if it carries a DrugRowHolder; the remark row's
				// view has a RemarkHolder tag, and in that case a new row is inflated.
				if (convertView != null) {
					if (convertView.getTag() != null) {
						Object obj = convertView.getTag();
						if (obj instanceof DrugRowHolder) {
							holder = (DrugRowHolder) convertView.getTag();
						}
					}
				}

				if (holder == null) {
					convertView = mInflater.inflate(R.layout.w_ar_object_row,
							parent, false);
					holder = new DrugRowHolder();
					holder.tvObject = (TextView) convertView
							.findViewById(R.id.tvObject);
					holder.tvGou = (TextView) convertView
							.findViewById(R.id.tvGou);
					convertView.setTag(holder);
				}

				Pathology result = dataRow.get(position);

				holder.tvObject.setText(String.format("%s", result.getName()));

				if (selectSet.contains(result.getName())) {
					holder.tvGou.setVisibility(View.VISIBLE);
				} else {
					holder.tvGou.setVisibility(View.INVISIBLE);
				}

				return convertView;
			} else {

				RemarkHolder holder = new RemarkHolder();
				// Inflated only on the first request; later calls ignore convertView and return
				// the cached view.
				if (lastConvertView == null) {
					holder = new RemarkHolder();
					convertView = mInflater.inflate(
							R.layout.v_input_remark_row, parent, false);

					holder = new RemarkHolder();
					holder.etRemarks = (EditText) convertView
							.findViewById(R.id.etRemarks);

					convertView.setTag(holder);

					// Prefills only when the last preset value is not a list name, meaning it was
					// free text; with "A,B,note" the field shows "note".
					if (!allSet.contains(lastRemark)) {
						holder.etRemarks.setText(lastRemark);
					}

					lastConvertView = convertView;
				}

				return lastConvertView;
			}
		}

		public class RemarkHolder {
			EditText etRemarks;
		}

		public class DrugRowHolder {
			TextView tvObject;
			TextView tvGou;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on the remark row do nothing; it is edited through its EditText.
		if (position < dataRow.size()) {
			PathologyAdapter.DrugRowHolder holder = (PathologyAdapter.DrugRowHolder) view.getTag();

			String clickVal = holder.tvObject.getText().toString();

			// Updates the clicked row's mark directly instead of refreshing the adapter; getView
			// redraws from selectSet whenever rows are rebuilt.
			if (selectSet.contains(clickVal)) {
				selectSet.remove(clickVal);
				holder.tvGou.setVisibility(View.INVISIBLE);
			} else {
				selectSet.add(clickVal);
				holder.tvGou.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitleText("选择病理诊断");
	}

}
