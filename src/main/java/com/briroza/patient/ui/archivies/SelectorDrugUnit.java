/*
 * Shows a fixed list of drug units and returns the tapped one to the caller under the "unit"
 * extra, then finishes.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectorDrugUnit extends RXPActivity implements
		AdapterView.OnItemClickListener {

	List<String> dataRow;
	ListView lvDrug;
	SelectorDrugUnitAdapter durgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_ar_durg_select);

		// The adapter reads dataRow through the activity on each call instead of keeping its own
		// copy.
		this.durgAdapter = new SelectorDrugUnitAdapter(this);

		this.dataRow = new ArrayList<String>();

		this.lvDrug = (ListView) this.findViewById(R.id.lvSelectDrug);
		this.lvDrug.setAdapter(this.durgAdapter);
		this.lvDrug.setOnItemClickListener(this);

		// Arrays.asList gives a fixed-size list of six units, and its order is the row order on
		// screen.
		this.dataRow = Arrays.asList("g", "mg", "ml", "粒", "片", "丸");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes dataRow directly, since the adapter shows one row per entry in the same
		// order.
		intent.putExtra("unit", this.dataRow.get(position));
		SelectorDrugUnit.this.setResult(RESULT_OK, intent);
		SelectorDrugUnit.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setTitleText("选择用药单位");
	}

	class SelectorDrugUnitAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		SelectorDrugUnit fragment;

		public SelectorDrugUnitAdapter(SelectorDrugUnit choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public int getCount() {
			return SelectorDrugUnit.this.dataRow.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the unit string; onItemClick reads the text from
			// dataRow instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when convertView carries no holder tag; reused rows just get
			// their text set.
			DrugRowHolder holder = null;
			if (convertView != null)
				holder = (DrugRowHolder) convertView.getTag();

			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_ar_drug_row, parent,
						false);

				holder = new DrugRowHolder();
				holder.tvUnit = (TextView) convertView
						.findViewById(R.id.tvDrugNameSelector);

				convertView.setTag(holder);
			}

			String s = SelectorDrugUnit.this.dataRow.get(position);

			holder.tvUnit.setText(SelectorDrugUnit.this.dataRow.get(position));

			return convertView;
		}

		public class DrugRowHolder {
			TextView tvUnit;
		}
	}
}
