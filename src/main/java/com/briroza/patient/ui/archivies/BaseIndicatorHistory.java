/*
 * Shows the logged-in patient's recorded base indicators as a list of day rows, each containing
 * one block per exact save time, with the rows newest day first. onCreate, pull-to-refresh,
 * load-more and the search panel all request a page through ThreadManager, passing the shared page
 * index pi and the start and end date strings. doLoadIndicatorsPagesFinished replaces or extends
 * baseIndicators, then initListCell regroups the data and builds every row view up front into
 * cells. The adapter only hands those prebuilt views to the ListView. Deleting a block by long
 * press goes through ThreadManager, and doDeleteBaseIndicatorsFinished removes the records and
 * rebuilds the same way.
 */
package com.briroza.patient.ui.archivies;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.XRefreshViewListener;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseIndicatorHistory extends RXPActivity implements
	XRefreshViewListener, OnClickListener {

    XRefreshView xrvBaseIndicators;
    /**
     * Every record loaded so far across pages; it stays null until a load result with num0 of zero
     * assigns it.
     */
    List<BaseIndicator> baseIndicators;

    ListView lvBaseIndicators;

    TextView tvDate;

    LinearLayout llSearchTimeView;
    ImageButton ibCancelSearch;
    ImageButton ibOkSearch;
    // 参数
    Button btnStartTime;
    Button btnEndTime;

    /**
     * keys holds each distinct day once, and initListCell sorts it newest first; mapKeyRows maps
     * each day to its records, grouped again by their exact second.
     */
    List<String> keys;// key-[yyyy-MM-dd]
    // key-[yyyy-MM-dd] --- key-[yyyy-MM-dd HH:mm:ss]
    Map<String, Map<String, List<BaseIndicator>>> mapKeyRows;

    BaseIndicatorAdapter baseIndicatorAdapter;
    /**
     * One fully built view per day, in the same order as keys. The adapter returns these instead
     * of recycling, so every row is rebuilt whenever the data changes.
     */
    List<View> cells;
    /**
     * Page index sent with each load; onRefresh and the search OK button reset it to 0, and
     * onLoadMore increments it before requesting.
     */
    int pi;

    /**
     * Both strings stay empty until a date is picked and are sent unchanged with every load, so a
     * chosen range also applies to later refreshes and pages.
     */
    String startTimeStr = "";
    String endTimeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.a_ar_base_indicator_history);
	xrvBaseIndicators = (XRefreshView) findViewById(R.id.xrvBaseIndicators);
	xrvBaseIndicators.setXRefreshViewListener(this);
	xrvBaseIndicators.setPullRefreshEnable(true);
	xrvBaseIndicators.setPullLoadEnable(true);
	// Loading more only happens when the user pulls up, not automatically at the end of the list.
	xrvBaseIndicators.setAutoLoadMore(false);

	cells = new ArrayList<View>();
	baseIndicatorAdapter = new BaseIndicatorAdapter(this);
	lvBaseIndicators = (ListView) findViewById(R.id.lvBaseIndicators);
	lvBaseIndicators.setAdapter(baseIndicatorAdapter);

	btnStartTime = (Button) findViewById(R.id.btnStartTime);
	btnEndTime = (Button) findViewById(R.id.btnEndTime);
	llSearchTimeView = (LinearLayout) findViewById(R.id.llSearchTimeView);
	ibCancelSearch = (ImageButton) findViewById(R.id.ibCancelSearch);
	ibOkSearch = (ImageButton) findViewById(R.id.ibOkSearch);
	tvDate = (TextView) findViewById(R.id.tvDate);
	tvDate.setText(DateTimeUtil.format(new Date(), "yyyy年"));

	llSearchTimeView.setOnClickListener(this);
	ibCancelSearch.setOnClickListener(this);
	ibOkSearch.setOnClickListener(this);

	keys = new ArrayList<String>();
	mapKeyRows = new HashMap<String, Map<String, List<BaseIndicator>>>();
	pi = 0;

	// Initial request for page 0 with no date range; the progress indicator is hidden again in
	// doLoadIndicatorsPagesFinished.
	showInProcess();
	ThreadManager
		.doLoadIndicatorsPages(this, PatientSvc.loginPatientID(), pi,
			startTimeStr, endTimeStr, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.btn_search_time, menu);
	return true;
    }

    /**
     * A resultCode of 1001 is the only value treated as success; any other code shows resultMsg as
     * a toast. On success, num0 of zero replaces the whole list. Any other value appends the page,
     * or only shows a "no more" toast when the page is empty.
     */
    public void doLoadIndicatorsPagesFinished(MessageObject msgObj) {
	if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
	    if (msgObj.num0.intValue() == 0) {
		baseIndicators = (List<BaseIndicator>) msgObj.list0;
	    } else {
		List<BaseIndicator> searched = (List<BaseIndicator>) msgObj.list0;
		if (searched != null && searched.size() > 0) {
		    if (baseIndicators == null)
			baseIndicators = new ArrayList<BaseIndicator>();
		    baseIndicators.addAll(searched);
		} else {
		    if (pi > 0)
			pi--;
		    Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
		}
	    }

	    initListCell();
	    baseIndicatorAdapter.notifyDataSetChanged();
	} else {
	    if (pi > 0)
		pi--;
	    Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
	}
	// Both stop calls run on success and on failure, so whichever gesture started the load, its
	// spinner is always cleared.
	xrvBaseIndicators.stopRefresh();
	xrvBaseIndicators.stopLoadMore();
	hideInProcess();
    }

    // 初始化数据
    private void initListData() {
	keys.clear();
	mapKeyRows.clear();
	if (baseIndicators != null && baseIndicators.size() > 0) {
	    for (BaseIndicator baseIndicator : baseIndicators) {
		if (baseIndicator.getRecDate() != null) {
		    String key = DateTimeUtil.format(
			    baseIndicator.getRecDate(), "yyyy-MM-dd");
		    if (!keys.contains(key))
			keys.add(key);
		    Map<String, List<BaseIndicator>> baseIndicatorsMap = mapKeyRows
			    .get(key);
		    if (baseIndicatorsMap == null) {
			baseIndicatorsMap = new HashMap<String, List<BaseIndicator>>();
		    }

		    String dateTimeKey = DateTimeUtil.format(
			    baseIndicator.getRecDate(), "yyyy-MM-dd HH:mm:ss");
		    List<BaseIndicator> rowBaseIndicator = baseIndicatorsMap
			    .get(dateTimeKey);
		    if (rowBaseIndicator == null) {
			rowBaseIndicator = new ArrayList<BaseIndicator>();
		    }
		    rowBaseIndicator.add(baseIndicator);
		    // The put calls are needed because a newly created inner list or map is not yet stored
		    // anywhere; re-putting an existing one changes nothing.
		    baseIndicatorsMap.put(dateTimeKey, rowBaseIndicator);

		    mapKeyRows.put(key, baseIndicatorsMap);
		}
	    }
	}
    }

    /**
     * Builds every view eagerly: a day row, then one value block per save time, then one
     * name/unit/value line per record. The result is collected into cells.
     */
    private void initListCell() {
	initListData();

	if (cells != null)
	    cells.clear();
	for (int i = 0; i < keys.size(); i++) {
	    // Days are compared as parsed dates, with rhs before lhs, so the newest day comes first.
	    // The sort runs before keys.get(i), so index i and cells follow the sorted order.
	    Collections.sort(keys, new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
		    return DateTimeUtil.parseDate(rhs).compareTo(
			    DateTimeUtil.parseDate(lhs));
		}
	    });

	    BaseIndiRowHolder holder = new BaseIndiRowHolder();
	    View convertView = LayoutInflater.from(this).inflate(
		    R.layout.v_ar_base_indicator_history, null, false);
	    holder.llContent = (LinearLayout) convertView
		    .findViewById(R.id.llContent);
	    holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
	    String key = keys.get(i);

	    // A day key in yyyy-MM-dd form is split into its three parts. The year becomes the header
	    // title kept on the holder, and the row itself shows the month and day as "MM月dd".
	    String[] dateVal = key.split("-");
	    holder.heardDateTitle = String.format("%s年", dateVal[0]);
	    holder.tvDate.setText(String.format("%s月%s", dateVal[1], dateVal[2]));
	    holder.llContent.removeAllViews();
	    Map<String, List<BaseIndicator>> baseIndicatorsMap = mapKeyRows
		    .get(key);

	    Iterator<String> iterator = baseIndicatorsMap.keySet().iterator();

	    List<String> subStringKeyList = new ArrayList<String>();
	    convertView.setTag(holder);

	    while (iterator.hasNext()) {
		subStringKeyList.add(iterator.next());
	    }

	    if (subStringKeyList != null && subStringKeyList.size() > 0) {
		// Time keys sort as plain strings; the fixed-width "yyyy-MM-dd HH:mm:ss" form makes that
		// chronological, so the earliest block of a day comes first.
		Collections.sort(subStringKeyList);
		for (String subStringKey : subStringKeyList) {

		    BaseIndiRowHolderValue holderValue = new BaseIndiRowHolderValue();
		    View convertViewValue = LayoutInflater.from(this).inflate(
			    R.layout.v_ar_base_indicator_history_value, null,
			    false);
		    holderValue.llContentValue = (LinearLayout) convertViewValue
			    .findViewById(R.id.llContentValue);

		    List<BaseIndicator> keyBaseIndiList = baseIndicatorsMap
			    .get(subStringKey);

		    // The group is copied into the holder before the name sort below, so the holder keeps
		    // the original load order. The click handlers read the records from the view's tag.
		    holderValue.baseIndicators.addAll(keyBaseIndiList);

		    convertViewValue.setTag(holderValue);
		    convertViewValue
			    .setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    BaseIndiRowHolderValue h = (BaseIndiRowHolderValue) v
					    .getTag();

				    Intent intent = new Intent(
					    BaseIndicatorHistory.this,
					    UpdateBaseIndicators.class);
				    // Opens the edit screen with the indId of the first record in the block's
				    // copied list.
				    intent.putExtra("indId",
					    h.baseIndicators.get(0).getIndId());
				    startActivity(intent);
				}
			    });

		    convertViewValue
			    .setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
				    new AlertDialog.Builder(
					    BaseIndicatorHistory.this)
					    .setTitle("确定要删除吗")
					    .setNegativeButton(
						    "点错了",
						    new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
								DialogInterface dialog,
								int which) {
							    dialog.dismiss();
							}
						    })
					    .setPositiveButton(
						    "立即删除",
						    new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
								DialogInterface dialog,
								int which) {
							    BaseIndiRowHolderValue h = (BaseIndiRowHolderValue) v
								    .getTag();
							    // Deletes every record in the block in one request; the outcome is
							    // handled by doDeleteBaseIndicatorsFinished.
							    ThreadManager
								    .doDeleteBaseIndicators(
									    BaseIndicatorHistory.this,
									    h.baseIndicators,
									    true);
							}
						    }).show();
				    return true;
				}
			    });

		    if (keyBaseIndiList != null && keyBaseIndiList.size() > 0) {
			// Within a block, records are ordered by getEnName, which only changes the on-screen
			// order.
			Collections.sort(keyBaseIndiList,
				new Comparator<BaseIndicator>() {
				    @Override
				    public int compare(BaseIndicator lhs,
					    BaseIndicator rhs) {
					return lhs.getEnName().compareTo(
						rhs.getEnName());
				    }
				});

			for (BaseIndicator bi : keyBaseIndiList) {
			    BaseIndiRowHolderValueRow holderValueRow = new BaseIndiRowHolderValueRow();
			    View convertViewValueRow = LayoutInflater.from(this)
				    .inflate(
					    R.layout.v_ar_base_indicator_history_value_row,
					    null, false);
			    holderValueRow.name = (TextView) convertViewValueRow
				    .findViewById(R.id.name);
			    holderValueRow.unit = (TextView) convertViewValueRow
				    .findViewById(R.id.unit);
			    holderValueRow.val = (TextView) convertViewValueRow
				    .findViewById(R.id.val);
			    // Empty name, unit or value fields are shown as "-".
			    holderValueRow.name.setText(nullString(bi.getName(),
				    "-"));
			    holderValueRow.unit.setText(nullString(bi.getUnit(),
				    "-"));
			    holderValueRow.val.setText(nullString(
				    bi.getIndValue(), "-"));
			    holderValue.llContentValue.addView(convertViewValueRow);
			}
		    }
		    holder.llContent.addView(convertViewValue);
		}
	    }

	    // Added after all its blocks are attached, so cells.get(i) matches keys.get(i).
	    cells.add(convertView);
	}
	// doLoadIndicatorsPagesFinished and doDeleteBaseIndicatorsFinished call notifyDataSetChanged
	// again after this.
	baseIndicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Returns str unless ValueUtil reports it empty. In that case it returns defaultStr, or ""
     * when defaultStr is empty too.
     */
    private String nullString(String str, String defaultStr) {
	if (ValueUtil.isEmpty(str)) {
	    if (ValueUtil.isEmpty(defaultStr))
		defaultStr = "";
	    return defaultStr;
	} else {
	    return str;
	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// The search menu item only reveals the date panel; nothing is loaded until OK is pressed.
	case R.id.btnSearchTime:
	    llSearchTimeView.setVisibility(View.VISIBLE);
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    /**
     * On success, removes the records returned in list0 from the loaded list and rebuilds all
     * rows, so other pages that are already loaded stay visible.
     */
    public void doDeleteBaseIndicatorsFinished(MessageObject msgObj) {
	if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
	    baseIndicators.removeAll((List<BaseIndicator>) msgObj.list0);
	    initListCell();
	    baseIndicatorAdapter.notifyDataSetChanged();
	} else {
	    Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
	}
	hideInProcess();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
	// Tapping the panel's own background closes it without changing the range.
	if (v.getId() == R.id.llSearchTimeView) {
	    llSearchTimeView.setVisibility(View.GONE);
	}
	// Cancel clears the range and closes the panel but does not reload, so the list keeps the
	// current results until the next refresh.
	if (v.getId() == R.id.ibCancelSearch) {
	    startTimeStr = "";
	    endTimeStr = "";
	    btnStartTime.setText("");
	    btnEndTime.setText("");
	    llSearchTimeView.setVisibility(View.GONE);
	}
	if (v.getId() == R.id.ibOkSearch) {
	    // OK restarts from page 0, so the result replaces the list rather than appending to it.
	    pi = 0;
	    ThreadManager
		    .doLoadIndicatorsPages(this, PatientSvc.loginPatientID(),
			    pi, startTimeStr, endTimeStr, true);
	    llSearchTimeView.setVisibility(View.GONE);
	}
	if (R.id.btnStartTime == v.getId()) {
	    Calendar calendar = Calendar.getInstance();
	    // The picker opens on today's date. DatePicker and Calendar both use zero-based months, so
	    // month is passed to calendar.set unchanged.
	    new DatePickerDialog(this, new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month,
			int day) {
		    Calendar calendar = Calendar.getInstance();
		    calendar.set(year, month, day);
		    startTimeStr = DateTimeUtil
			    .format(calendar.getTime(), "yyyy-MM-dd");
		    btnStartTime.setText(startTimeStr);
		}
	    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		    calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	if (R.id.btnEndTime == v.getId()) {
	    Calendar calendar = Calendar.getInstance();
	    new DatePickerDialog(this, new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month,
			int day) {
		    Calendar calendar = Calendar.getInstance();
		    calendar.set(year, month, day);
		    endTimeStr = DateTimeUtil
			    .format(calendar.getTime(), "yyyy-MM-dd");
		    btnEndTime.setText(endTimeStr);
		}
	    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		    calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

    }

    // 下拉刷新数据
    @Override
    public void onRefresh() {
	// Resets to page 0 so the returned page replaces the list, keeping any chosen date range.
	pi = 0;
	ThreadManager.doLoadIndicatorsPages(this, PatientSvc.loginPatientID(),
		pi, startTimeStr, endTimeStr, true);
    }

    // 上拉加载更多数据数据
    @Override
    public void onLoadMore(boolean isSilence) {
	// Requests the next page with the same filter; the result is appended because the page index
	// is no longer 0.
	pi++;
	ThreadManager.doLoadIndicatorsPages(this, PatientSvc.loginPatientID(),
		pi, startTimeStr, endTimeStr, true);
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {
    }

    /**
     * Serves the prebuilt views in cells by position and ignores convertView, so each position
     * always gets the same view instance.
     */
    class BaseIndicatorAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	BaseIndicatorHistory fragment;

	public BaseIndicatorAdapter(BaseIndicatorHistory choiceFragment) {
	    mInflater = LayoutInflater.from(choiceFragment);
	    fragment = choiceFragment;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return false;
	}

	@Override
	public int getCount() {
	    return cells.size();
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    convertView = cells.get(position);
	    // On every getView call, the screen's year header is set from the first visible row's
	    // holder, so it follows scrolling across years.
	    BaseIndiRowHolder holder = (BaseIndiRowHolder) cells.get(
		    lvBaseIndicators.getFirstVisiblePosition()).getTag();
	    tvDate.setText(holder.heardDateTitle);
	    return convertView;
	}

    }

    /**
     * Tag for a day row; heardDateTitle holds the year text used by the screen header.
     */
    public class BaseIndiRowHolder {
	String heardDateTitle;
	TextView tvDate;
	LinearLayout llContent;
    }

    /**
     * Tag for one save-time block, holding that block's records for the edit and delete handlers.
     */
    public class BaseIndiRowHolderValue {
	List<BaseIndicator> baseIndicators = new ArrayList<BaseIndicator>();
	LinearLayout llContentValue;
    }

    public class BaseIndiRowHolderValueRow {
	TextView name;
	TextView unit;
	TextView val;
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The title is set again on every resume.
	setTitleText("历史记录");
    }

    @Override
    protected void onPause() {
	super.onPause();
    }
}
