/*
 * Lets the patient pick a hospital and hands it back to the caller as the activity result.
 * onCreate starts two background loads. One loads the patient's inspect records, whose hospitals
 * are ranked by how often they appear to fill a "common" group of at most five. The other is a
 * paged hospital search that fills the main list. Both callbacks feed one expandable adapter that
 * reads the activity's lists directly. Submit, pull-to-refresh and load-more share the query and
 * pi fields, and tapping a row returns that hospital and finishes.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SelectHospital extends RXPActivity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener,
		XRefreshView.XRefreshViewListener {

	ExpandableListView lvSelectHospital;
	SelHospitalAdapter selHospitalAdapter;
	List<Inspect> inspects;
	/**
	 * Up to five Inspect entries, one per hospital name, ordered by how often the name occurs;
	 * null or empty makes the adapter show only the search group.
	 */
	List<Inspect> commonHospital;
	List<Hosptial> hosptials;
	XRefreshView xrvHospital;
	/**
	 * Zero-based page index of the latest hospital search request; set to 0 by submit and refresh,
	 * raised by load-more.
	 */
	int pi = 0;
	/**
	 * Last submitted search text, reused by refresh and load-more so later pages follow the same
	 * query.
	 */
	String query = "";

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setTitleText("选择医院");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_ar_select_hospital);
		selHospitalAdapter = new SelHospitalAdapter(this);

		lvSelectHospital = (ExpandableListView) this
				.findViewById(R.id.lvSelectHospital);
		xrvHospital = (XRefreshView) this.findViewById(R.id.xrvHospital);
		xrvHospital.setXRefreshViewListener(this);
		xrvHospital.setPullRefreshEnable(true);
		xrvHospital.setPullLoadEnable(true);
		xrvHospital.setAutoLoadMore(false);

		showInProcess();
		// Both requests report back through doLoadInspectRecordsFinished and
		// doSearchHospitalsFinished; only the search callback attaches the adapter.
		ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(),
				0, "", "", true);
		ThreadManager.doSearchHospitals(this, "", pi, true);
	}

	public void doLoadInspectRecordsFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// Only a num0 of 0 replaces the records and recomputes the common group; other values
			// keep both and still refresh the list.
			if (msgObj.num0.intValue() == 0) {
				this.inspects = (List<Inspect>) msgObj.list0;
				this.commonInspectHospital(inspects);
			}
			selHospitalAdapter.notifyDataSetChanged();
			// If the records arrive before any search result, the adapter is not attached yet and
			// the groups are expanded later by doSearchHospitalsFinished.
			if (lvSelectHospital.getExpandableListAdapter() != null) {
				for (int i = 0; i < selHospitalAdapter.getGroupCount(); i++) {
					lvSelectHospital.expandGroup(i);
				}
			}
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}

		this.hideInProcess();
	}

	// Collects up to five hospitals most frequently used in the inspect records
	private void commonInspectHospital(List<Inspect> inspectList) {

		if (this.commonHospital != null && this.commonHospital.size() > 0) {
			this.commonHospital.clear();
		}

		// mapHospital keeps the last Inspect seen for each hospital name, while mapCount counts
		// how often each name occurs.
		Map<String, Inspect> mapHospital = new HashMap<String, Inspect>();
		Map<String, Integer> mapCount = new HashMap<String, Integer>();
		// The TreeMap orders names by their count in mapCount, highest first; on a tie the newly
		// inserted name goes before the one already in the tree, so tie order follows the HashMap
		// iteration in putAll.
		ValueComparator valueComparator = new ValueComparator(mapCount);
		TreeMap<String, Integer> sorted_mapCount = new TreeMap<String, Integer>(
				valueComparator);

		// A null or empty inspectList leaves commonHospital null or emptied, so the adapter falls
		// back to its single search group.
		if (inspectList != null && inspectList.size() > 0) {
			for (Inspect inspect : inspectList) {
				String key = inspect.getHospitalName();

				mapHospital.put(key, inspect);
				if (mapCount.containsKey(key)) {
					mapCount.put(key, mapCount.get(key) + 1);
				} else {
					mapCount.put(key, 1);
				}
			}

			// For names A, B, A, C, A, B the counts are A=3, B=2, C=1, so keys is A, B, C and
			// commonHospital gets those three Inspect entries; with seven distinct names only the
			// first five are added.
			sorted_mapCount.putAll(mapCount);
			Object[] keys = sorted_mapCount.keySet().toArray();

			int count = 0;
			// This walks the keys from the start, so it takes the highest counts first.
			for (int i = 1; i <= keys.length; i++) {
				String key = (String) keys[i - 1];

				if (this.commonHospital == null) {
					this.commonHospital = new ArrayList<Inspect>();
				}

				if (count < 5) {
					count++;
					this.commonHospital.add(mapHospital.get(key));
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.btn_search, menu);

		// The SearchView listeners are set only from API 11; below that, submitting a search
		// triggers nothing here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchView svSearch = (SearchView) menu.findItem(R.id.svSearch)
					.getActionView();
			svSearch.setOnQueryTextListener(this);
			svSearch.setOnCloseListener(this);
		}

		return true;
	}

	/**
	 * num0 of 0 replaces the list as a first page. Any other value appends a later page, starting
	 * a new list if no first-page result has set hosptials yet.
	 */
	public void doSearchHospitalsFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() == 0) {
				this.hosptials = (List<Hosptial>) msgObj.list0;
			} else {
				List<Hosptial> searched = (List<Hosptial>) msgObj.list0;
				
				// An empty later page keeps the rows already shown and only tells the user there
				// is nothing more.
				if(searched != null && searched.size() > 0){
					if (this.hosptials == null) {
						this.hosptials = new ArrayList<Hosptial>();
					}
					this.hosptials.addAll(searched);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (pi > 0) {
			pi--;
		}

		// Reattaching the adapter on every result collapses all groups, so right afterwards
		// getCount equals the group count and the loop expands each group.
		lvSelectHospital.setAdapter(selHospitalAdapter);
		lvSelectHospital.setGroupIndicator(null);

		int groupCount = lvSelectHospital.getCount();
		for (int i = 0; i < groupCount; i++) {
			lvSelectHospital.expandGroup(i);
		}
		
		// Both indicators are stopped here because this one callback serves submit, refresh and
		// load-more.
		xrvHospital.stopRefresh();
		xrvHospital.stopLoadMore();
		
		this.hideInProcess();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		this.showInProcess();
		// Storing the query and resetting pi makes later refresh and load-more requests page
		// through this search from its first page.
		this.query = query;
		pi = 0;
		
		ThreadManager.doSearchHospitals(this, query, pi, true);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the SearchView's default behaviour; a search runs only
		// on submit.
		return false;
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public void onRefresh() {
		
		// Refresh reloads the first page of the last submitted query, without the progress
		// indicator that submit shows.
		pi = 0;
		
		ThreadManager.doSearchHospitals(this, query, pi, true);

		
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		
		// The page index is advanced before the request is sent. It is rolled back if the request
		// fails, but not if the result is empty.
		pi++;
		
		ThreadManager.doSearchHospitals(this, this.query, pi, true);

	}

	/**
	 * With entries in commonHospital, group 0 holds them and group 1 holds the search results;
	 * otherwise the search results are the only group. Every method rechecks this against the
	 * activity's current lists, so notifyDataSetChanged or setAdapter is enough to show new data.
	 */
	class SelHospitalAdapter extends BaseExpandableListAdapter {

		LayoutInflater mInflater;
		SelectHospital fragment;

		public SelHospitalAdapter(SelectHospital choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public int getGroupCount() {
			int groupCount = 1;

			if (SelectHospital.this.commonHospital != null
					&& SelectHospital.this.commonHospital.size() > 0) {
				groupCount = 2;
			}

			return groupCount;
		}

		public int getChildrenCount(int groupPosition) {
			int count = 0;

			if (SelectHospital.this.commonHospital != null
					&& SelectHospital.this.commonHospital.size() > 0) {
				if (groupPosition == 0) {
					if (SelectHospital.this.commonHospital != null) {
						count = SelectHospital.this.commonHospital.size();
					}
				} else {
					if (SelectHospital.this.hosptials != null) {
						count = SelectHospital.this.hosptials.size();
					}
				}
			} else {
				if (SelectHospital.this.hosptials != null) {
					count = SelectHospital.this.hosptials.size();
				}
			}

			return count;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new header is built on every call and convertView is not reused. With one group
			// the header is an empty 1 px row, so no label shows; with two it is 40 dp tall with
			// an orange label.
			LinearLayout ll = new LinearLayout(SelectHospital.this);

			if (SelectHospital.this.commonHospital != null
					&& SelectHospital.this.commonHospital.size() > 0) {
				ll.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) ViewUtil.pixelFromDp(40)));
				if (groupPosition == 0) {
					TextView textView = new TextView(SelectHospital.this);
					textView.setText("常用医院");
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					textView.setPadding(
							(int) ViewUtil.pixelFromDp(10),
							0,
							(int) ViewUtil.pixelFromDp(10),
							0);
					textView.setTextColor(getResources().getColor(
							R.color.orange));
					textView.setBackgroundColor(Color.TRANSPARENT);

					ll.addView(textView);
				} else if (groupPosition == 1) {
					TextView textView = new TextView(SelectHospital.this);
					textView.setText("其他医院");
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					textView.setPadding(
							(int) ViewUtil.pixelFromDp(10),
							0,
							(int) ViewUtil.pixelFromDp(10),
							0);
					textView.setTextColor(getResources().getColor(
							R.color.orange));
					textView.setBackgroundColor(Color.TRANSPARENT);

					ll.addView(textView);
				}
			} else {
				ll.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 1));
			}
			return ll;
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Rows reuse convertView through the holder in its tag and inflate a new row only when
			// there is none. The click listener is set again on each bind so a reused row returns
			// the hospital it now shows.
			if (SelectHospital.this.commonHospital != null
					&& SelectHospital.this.commonHospital.size() > 0) {
				if (groupPosition == 0) {
					SelectHospitalRowHolder holder = null;
					if (convertView != null)
						holder = (SelectHospitalRowHolder) convertView.getTag();

					if (holder == null) {
						convertView = mInflater.inflate(
								R.layout.v_ar_select_hospital, parent, false);

						holder = new SelectHospitalRowHolder();
						holder.rlSelHospital = (RelativeLayout) convertView
								.findViewById(R.id.rlSelHospital);
						holder.tvHospital = (TextView) convertView
								.findViewById(R.id.tvHospital);
					}

					Inspect inspect = SelectHospital.this.commonHospital
							.get(childPosition);
					holder.tvHospital.setText(inspect.getHospitalName());

					// Common rows hold Inspect records, so a Hosptial is built from the inspect's
					// hospital id and name to give the same result shape as a search row.
					final Hosptial hosptial = new Hosptial();
					hosptial.setHospitalId(inspect.getHospitalId());
					hosptial.setName(inspect.getHospitalName());

					convertView.setTag(holder);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Hosptial h = hosptial;
							Intent intent = new Intent();
							// The caller receives the id as valueId, the name as value and the
							// whole object as Hospital.
							intent.putExtra("valueId" ,h.getHospitalId());
							intent.putExtra("value", h.getName());
							intent.putExtra("Hospital", h);
							SelectHospital.this.setResult(RESULT_OK, intent);
							SelectHospital.this.finish();
						}
					});
				} else {
					SelectHospitalRowHolder holder = null;
					if (convertView != null)
						holder = (SelectHospitalRowHolder) convertView.getTag();

					if (holder == null) {
						convertView = mInflater.inflate(
								R.layout.v_ar_select_hospital, parent, false);

						holder = new SelectHospitalRowHolder();
						holder.rlSelHospital = (RelativeLayout) convertView
								.findViewById(R.id.rlSelHospital);
						holder.tvHospital = (TextView) convertView
								.findViewById(R.id.tvHospital);
					}

					final Hosptial hosptial = SelectHospital.this.hosptials
							.get(childPosition);
					holder.tvHospital.setText(hosptial.getName());

					convertView.setTag(holder);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Hosptial h = hosptial;
							Intent intent = new Intent();
							intent.putExtra("valueId" ,h.getHospitalId());
							intent.putExtra("value", h.getName());
							intent.putExtra("Hospital", h);
							SelectHospital.this.setResult(RESULT_OK, intent);
							SelectHospital.this.finish();
						}
					});
				}
			} else {
				SelectHospitalRowHolder holder = null;
				if (convertView != null)
					holder = (SelectHospitalRowHolder) convertView.getTag();

				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.v_ar_select_hospital, parent, false);

					holder = new SelectHospitalRowHolder();
					holder.rlSelHospital = (RelativeLayout) convertView
							.findViewById(R.id.rlSelHospital);
					holder.tvHospital = (TextView) convertView
							.findViewById(R.id.tvHospital);
				}

				final Hosptial hosptial = SelectHospital.this.hosptials
						.get(childPosition);
				holder.tvHospital.setText(hosptial.getName());

				convertView.setTag(holder);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Hosptial h = hosptial;
						Intent intent = new Intent();
						intent.putExtra("valueId" ,h.getHospitalId());
						intent.putExtra("value", h.getName());
						intent.putExtra("Hospital", h);
						SelectHospital.this.setResult(RESULT_OK, intent);
						SelectHospital.this.finish();
					}
				});
			}

			return convertView;
		}

		/**
		 * Selection goes through the OnClickListener set on each row view in getChildView.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public final class SelectHospitalRowHolder {
			RelativeLayout rlSelHospital;
			TextView tvHospital;
		}
	}

	/**
	 * Orders names by descending count in base and never returns 0, so equal counts still stay
	 * separate entries; every name compared must already be in base, because compare unboxes
	 * base.get for both keys.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		public int compare(String a, String b) {
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}
}
