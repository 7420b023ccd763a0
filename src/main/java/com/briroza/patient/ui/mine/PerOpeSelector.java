/*
 * Lets the user pick preoperative treatment entries fetched for a given type and returns the
 * chosen names as a comma-joined "value" result. onCreate seeds selectSet from the "selectVal"
 * extra, attaches the adapter to an empty list and starts the search. doSearchPeropeInfoFinished
 * replaces the list, drops preset names not in it and refreshes the view. Taps toggle names in
 * selectSet, getView draws a mark for each selected name, and the add menu item builds the result;
 * unlike the pathology screen there is no free-text row.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.PeropeInfo;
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
 * 术前治疗
 *
 */
public class PerOpeSelector extends RXPActivity implements AdapterView.OnItemClickListener {

	ListView listView;
	List<PeropeInfo> dataRow;

	DiseaseAdapter diseaseAdapter;
	
	int type;
	
	String selectVal;
	
	/**
	 * Chosen names; duplicates in selectVal collapse to a single entry.
	 */
	Set<String> selectSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_durg_select);
		
		type = getIntent().getIntExtra("type", 0);
		selectVal = getIntent().getStringExtra("selectVal");
		
		selectSet = new HashSet<String>();
		if(!ValueUtil.isEmpty(selectVal)){
			String[] vals = selectVal.split(",");
			for(String val : vals){
				selectSet.add(val);
			}
		}
		
		diseaseAdapter = new DiseaseAdapter(this);
		dataRow = new ArrayList<PeropeInfo>();
		listView = (ListView) findViewById(R.id.lvSelectDrug);
		// Attached before data arrives; getCount returns 0 until the search replaces dataRow.
		listView.setAdapter(diseaseAdapter);
		listView.setOnItemClickListener(this);

		showInProcess();
		ThreadManager.doSearchPeropeInfo(this, String.valueOf(type), true);

	}

	public void doSearchPeropeInfoFinished(MessageObject msgObj) {
		hideInProcess();

		// Only result code 1001 is handled as success; any other code shows resultMsg and leaves
		// the list empty.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			dataRow = (List<PeropeInfo>) msgObj.list0;
			
			// Removes preset names missing from the fetched list so they are neither marked nor
			// returned.
			Iterator<String> iterators = selectSet.iterator();// 得到相关的迭代器
			while(iterators.hasNext()){
				String id = iterators.next();
				boolean find = false;
				for(PeropeInfo d : dataRow){
					if(d.getName().equals(id)){
						find = true;
						break;
					}
				}
				if(!find){
					iterators.remove();
				}
			}
			
			diseaseAdapter.notifyDataSetChanged();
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
		case R.id.btnAdd:
			Intent data = new Intent();
			
			Iterator<String> iterators = selectSet.iterator();// 得到相关的迭代器
			StringBuffer saveStr = new StringBuffer();
			while(iterators.hasNext()){
				saveStr.append(iterators.next() + ",");
			}
			// An empty selection shows a toast and returns false, keeping the screen open with no
			// result set.
			if(ValueUtil.isEmpty(saveStr.toString()) || saveStr.toString().length() == 0){
				Toast.makeText(this, "请选择至少一条", Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// Removes the trailing comma: a selection of A and B builds "A,B," and returns "A,B",
			// in HashSet iteration order.
			data.putExtra("value", saveStr.toString().substring(0, saveStr.toString().length() - 1));
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class DiseaseAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		PerOpeSelector fragment;

		public DiseaseAdapter(PerOpeSelector choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			this.fragment = choiceFragment;
		}

		public int getCount() {
			return dataRow.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DrugRowHolder holder = null;
			if (convertView != null) {
				// Every row uses the same layout, so a recycled view's tag is always a
				// DrugRowHolder set below.
				holder = (DrugRowHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.w_ar_object_row,
						parent, false);

				holder = new DrugRowHolder();

				holder.tvObject = (TextView) convertView
						.findViewById(R.id.tvObject);

				holder.tvGou = (TextView) convertView.findViewById(R.id.tvGou);

				convertView.setTag(holder);
			}

			PeropeInfo result = dataRow.get(position);

			holder.tvObject.setText(String.format("%s", result.getName()));
			
			if(selectSet.contains(result.getName())){
				holder.tvGou.setVisibility(View.VISIBLE);
			} else {
				holder.tvGou.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public class DrugRowHolder {
			TextView tvObject;

			TextView tvGou;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag set in getView gives the clicked row's views. The mark is toggled there
		// directly, and selectSet keeps it right when rows are redrawn.
		DiseaseAdapter.DrugRowHolder holder = (DiseaseAdapter.DrugRowHolder) view.getTag();
		
		String clickVal = holder.tvObject.getText().toString();
		
		if(selectSet.contains(clickVal)){
			selectSet.remove(clickVal);
			holder.tvGou.setVisibility(View.INVISIBLE);
		} else {
			selectSet.add(clickVal);
			holder.tvGou.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitleText("选择术前治疗");
	}

}
