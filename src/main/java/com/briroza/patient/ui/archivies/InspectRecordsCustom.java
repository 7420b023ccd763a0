/*
 * Shows a patient-editable list of inspection indicators grouped by indicator class and saves the
 * patient's choices and reference ranges. Rows come from the indicator list passed in the intent,
 * else from the patient's stored custom indicators, else from the disease's default indicators;
 * each source is turned into one prebuilt view per class and kept in cells. The expandable list
 * shows those views as children of one hidden group. Each indicator row has an unselected panel
 * and a selected panel, and tapping a panel's button copies the range values to the other one. On
 * save, every row is read back, two-value ranges are checked, and the whole list is sent to
 * ThreadManager.
 */
package com.briroza.patient.ui.archivies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.SpeCustInds;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.domain.SpeindClass;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeCustIndsSvc;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.svc.SpeindClassSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InspectRecordsCustom extends RXPActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Classes that have child indicators for the login patient's disease; each one becomes one
	 * cell, in this order.
	 */
	List<SpeindClass> indClasses;
	LayoutInflater mInflater;
	/**
	 * Custom indicators passed in the intent; when null or empty, initDataAndView falls back to
	 * stored or default data.
	 */
	List<SpeCustInds> speCustIndses;
	AddInspectAdapter customInspectAdapter;
	/**
	 * One prebuilt class view per entry of indClasses, with an AirValueHolder tag; the adapter
	 * serves these directly and the save handler walks them.
	 */
	List<View> cells;
	ExpandableListView lvCustomInspectRecords;
	ArrayList<ImageFile> rptImages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_custom_inspect_records);
		// indClasses must be loaded before initDataAndView, which builds one cell per class.
		indClasses = SpeindClassSvc.loadHasChildByClass(PatientSvc.loginPatient().getDisease());
		rptImages=new ArrayList<ImageFile>();
		speCustIndses = (List<SpeCustInds>) getIntent().getSerializableExtra("speCustIndses");//自定义检查
		// The adapter and inflater must exist before initDataAndView, which inflates rows with
		// mInflater and calls notifyDataSetChanged on the adapter.
		customInspectAdapter = new AddInspectAdapter();
		mInflater = LayoutInflater.from(this);
		initDataAndView();
		lvCustomInspectRecords = (ExpandableListView) findViewById(R.id.lvCustomInspectRecords);
		lvCustomInspectRecords.setAdapter(customInspectAdapter);
		// All cells are children of the single group, so nothing shows unless group 0 is expanded;
		// its header has zero height, so the user cannot collapse it.
		lvCustomInspectRecords.expandGroup(0);
		lvCustomInspectRecords.setGroupIndicator(null);
		lvCustomInspectRecords.setOnScrollListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.btn_save, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.btnSave:
			// A fresh local list, separate from the field of the same name, collects one
			// SpeCustInds per row across all classes.
			List<SpeCustInds> speCustIndses = new ArrayList<SpeCustInds>();

			boolean isSuccess = true;
			for (View v : cells) {
				// The tag was set in setCustomInspectContent, and its views list holds the rows in
				// the order they were added to the cell.
				AirValueHolder holder = (AirValueHolder) v.getTag();
				if (holder.views != null && holder.views.size() > 0) {
					for (AirValueHolderVal holderVal : holder.views) {
						SpeCustInds speCustInd = holderVal.ind;
						// The panel that is read matches isSelected: the selected panel's
						// etVal12/etVal22 or the unselected panel's etVal1/etVal2.
						if (holderVal.isSelected) {
							speCustInd.setSeled(1);
							// Only two-value items (indType 0) are checked: both ends must be
							// non-empty and pass ValueUtil.isNumber. On failure, break leaves only
							// the loop over the current class's rows, and later classes are still
							// walked.
							if (holderVal.ind.getIndType() == 0) {// 二值项的才做这个判断
								String val1 = holderVal.etVal12.getText().toString();
								String val2 = holderVal.etVal22.getText().toString();
								if (ValueUtil.isEmpty(val1)) {
									holderVal.etVal12.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值不能为空！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (ValueUtil.isEmpty(val2)) {
									holderVal.etVal22.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值不能为空！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (!ValueUtil.isNumber(val1)) {
									holderVal.etVal12.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值必须是数值！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (!ValueUtil.isNumber(val2)) {
									holderVal.etVal22.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值必须是数值！", Toast.LENGTH_SHORT).show();
									break;
								}
								// The range is stored as "low-high"; for example "3.5" and "5.5"
								// give "3.5-5.5", the same form that setCustomInspectContent
								// splits on "-".
								speCustInd.setReferValue(String.format("%s-%s", val1, val2));
							} else {
								// Items of other types keep the reference value they already
								// carry.
								speCustInd.setReferValue(holderVal.ind.getReferValue());
							}
						} else {
							speCustInd.setSeled(0);
							if (holderVal.ind.getIndType() == 0) {// 二值项的才做这个判断
								String val1 = holderVal.etVal1.getText().toString();
								String val2 = holderVal.etVal2.getText().toString();
								if (ValueUtil.isEmpty(val1)) {
									holderVal.etVal1.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值不能为空！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (ValueUtil.isEmpty(val2)) {
									holderVal.etVal2.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值不能为空！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (!ValueUtil.isNumber(val1)) {
									holderVal.etVal1.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值必须是数值！", Toast.LENGTH_SHORT).show();
									break;
								}
								if (!ValueUtil.isNumber(val2)) {
									holderVal.etVal2.setFocusable(true);
									isSuccess = false;
									Toast.makeText(this, "自定义值必须是数值！", Toast.LENGTH_SHORT).show();
									break;
								}
								speCustInd.setReferValue(String.format("%s-%s", val1, val2));
							} else {
								speCustInd.setReferValue(holderVal.ind.getReferValue());
							}
						}
						// Every saved entry gets a new ID, replacing any ID it had, including the
						// indicator ID copied in for default indicators.
						speCustInd.setCustIndId(RainbowID.newID());
						speCustIndses.add(speCustInd);
					}
				}
			}
			// Nothing is sent if any check failed.
			if (isSuccess) {
				// The progress indicator shown here is hidden again in
				// doSaveSpeCustIndsesFinished.
				showInProcess();
				ThreadManager.doSaveSpeCustIndses(this, speCustIndses, 1, true);
			}
			break;
		default:
			break;
		}
		// Both the save branch and the default branch fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}
	public void doSaveSpeCustIndsesFinished(MessageObject msgObj) {
		hideInProcess();
		// Only result code 1001 counts as success; it returns RESULT_OK and closes the screen. Any
		// other code shows resultMsg and keeps the screen open so the user can retry.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

			setResult(RESULT_OK);
			InspectRecordsCustom.this.finish();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Rebuilds cells from scratch, so calling it again replaces rather than appends. The source is
	 * the intent list, then the login patient's stored custom indicators, then the disease
	 * defaults.
	 */
	public void initDataAndView() {
		if (cells == null) {
			cells = new LinkedList<View>();
		} else {
			cells.clear();
		}
		if (speCustIndses != null && speCustIndses.size() > 0) {//给每个自定义指标赋值
			setCustomInspectContent(speCustIndses);
		} else {
			// A local list that shadows the field; the stored indicators are used for building
			// rows only and are not kept in the field.
			List<SpeCustInds> speCustIndses = SpeCustIndsSvc.loadByPatientId(PatientSvc.loginPatientID());
			if (speCustIndses != null && speCustIndses.size() > 0) {//给每个自定义指标赋值
				setCustomInspectContent(speCustIndses);
			} else {
				setCustomInspectContent();
			}

		}
		customInspectAdapter.notifyDataSetChanged();
	}
	/**
	 * 根据自定义的指标给指标赋值
	 * 
	 * @param speCustIndses
	 */
	private void setCustomInspectContent(List<SpeCustInds> speCustIndses) {
		// Each class gets one inflated cell. An indicator whose secondClass equals no class name
		// gets no row, so it is neither shown nor saved.
		for (SpeindClass cls : indClasses) {
			List<SpeCustInds> subInds = new LinkedList<SpeCustInds>();
			final AirValueHolder holder = new AirValueHolder();
			View convertView = mInflater.inflate(R.layout.v_ar_custom_inspect_record, null, false);
			holder.inspectContent = (LinearLayout) convertView.findViewById(R.id.inspectContent);
			holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);

			holder.tvClassName.setText(nullString(cls.getName(), "未知"));
			holder.tvClassName.setTag(cls);
			convertView.setTag(holder);
			
			for (SpeCustInds ind : speCustIndses) {
				
				// Matching uses exact equality of the class name with the indicator's secondClass.
				if (cls.getName().equals(ind.getSecondClass())) {
					subInds.add(ind);
					final AirValueHolderVal holderVal = new AirValueHolderVal();
					View convertViewContent = mInflater.inflate(R.layout.v_ar_custom_inspect_record_value, null, false);
					holderVal.rlCustomInspect = (RelativeLayout)convertViewContent.findViewById(R.id.rlCustomInspect);
					holderVal.tvSecondClass = (TextView) convertViewContent.findViewById(R.id.tvSecondClass);
					holderVal.llRefContent = (LinearLayout) convertViewContent.findViewById(R.id.llRefContent);
					holderVal.etVal1 = (EditText) convertViewContent.findViewById(R.id.etVal1);
					holderVal.etVal2 = (EditText) convertViewContent.findViewById(R.id.etVal2);
					holderVal.tvUnit = (TextView) convertViewContent.findViewById(R.id.tvUnit);
					holderVal.ibSelectedInspect = (ImageButton)convertViewContent.findViewById(R.id.ibSelectedInspect);
					holderVal.rlSelectedInspect=(RelativeLayout)convertViewContent.findViewById(R.id.rlSelectedInspect);
					
					holderVal.rlCustomInspect2= (RelativeLayout)convertViewContent.findViewById(R.id.rlCustomInspect2);
					holderVal.tvSecondClass2 = (TextView) convertViewContent.findViewById(R.id.tvSecondClass2);
					holderVal.llRefContent2 = (LinearLayout) convertViewContent.findViewById(R.id.llRefContent2);
					holderVal.etVal12 = (EditText) convertViewContent.findViewById(R.id.etVal12);
					holderVal.etVal22 = (EditText) convertViewContent.findViewById(R.id.etVal22);
					holderVal.tvUnit2 = (TextView) convertViewContent.findViewById(R.id.tvUnit2);
					holderVal.ibSelectedInspect2 = (ImageButton)convertViewContent.findViewById(R.id.ibSelectedInspect2);
					holderVal.rlSelectedInspect2=(RelativeLayout)convertViewContent.findViewById(R.id.rlSelectedInspect2);
					
					// A seled value of 1 starts the row on the selected panel with isSelected
					// true; any other value shows the unselected panel.
					if (ind.getSeled() == 1) {// 已选中
						holderVal.isSelected = true;
						holderVal.rlCustomInspect.setVisibility(View.GONE);
						holderVal.rlCustomInspect2.setVisibility(View.VISIBLE);
					} else {
						
						holderVal.rlCustomInspect.setVisibility(View.VISIBLE);
						holderVal.rlCustomInspect2.setVisibility(View.GONE);
					}

					// Unit and range inputs are shown only for two-value items.
					if (ind.getIndType() == 0) {
						holderVal.llRefContent.setVisibility(View.VISIBLE);
						holderVal.llRefContent2.setVisibility(View.VISIBLE);
					} else {
						holderVal.llRefContent.setVisibility(View.GONE);//隐藏单位跟参考值
						holderVal.llRefContent2.setVisibility(View.GONE);
					}
					// Both panels are prefilled from the stored range. For example, "3.5-5.5"
					// splits into "3.5" and "5.5"; a value with no "-" leaves the fields empty.
					if (ind.getIndType() == 0 && !ValueUtil.isEmpty(ind.getReferValue())) {
						String[] vals = ind.getReferValue().split("(?<=[0-9.])-");
						if (vals != null && vals.length >= 2) {
							holderVal.etVal1.setText(vals[0]);
							holderVal.etVal2.setText(vals[1]);
							holderVal.etVal12.setText(vals[0]);
							holderVal.etVal22.setText(vals[1]);
						}
					}

					holderVal.tvUnit.setText(nullString(ind.getUnit(), ""));
					holderVal.tvUnit2.setText(nullString(ind.getUnit(), ""));
					holderVal.tvSecondClass.setText(ind.getName());
					holderVal.tvSecondClass2.setText(ind.getName());
					// The row keeps the same SpeCustInds object, and the save handler later
					// changes that object in place.
					holderVal.ind = ind;
					convertViewContent.setTag(holderVal);
					holder.inspectContent.addView(convertViewContent);
					holder.views.add(holderVal);
					
					// Switching to selected copies the unselected inputs across so typed values
					// carry over; isSelected decides which pair is read on save.
					holderVal.ibSelectedInspect.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							holderVal.isSelected = true;
							holderVal.etVal12.setText(holderVal.etVal1.getText().toString());
							holderVal.etVal22.setText(holderVal.etVal2.getText().toString());
							holderVal.rlCustomInspect.setVisibility(View.GONE);
							holderVal.rlCustomInspect2.setVisibility(View.VISIBLE);
						}
					});
					
					// Switching back copies the selected inputs to the unselected panel and clears
					// isSelected.
					holderVal.ibSelectedInspect2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							holderVal.isSelected = false;
							holderVal.etVal1.setText(holderVal.etVal12.getText().toString());
							holderVal.etVal2.setText(holderVal.etVal22.getText().toString());
							
							holderVal.rlCustomInspect.setVisibility(View.VISIBLE);
							holderVal.rlCustomInspect2.setVisibility(View.GONE);
						}
					});
					

				}
			}
			cells.add(convertView);
		}
	}
	/**
	 * Builds rows from the disease's default SpeIndicator list, with the same layout and toggles
	 * as the overload above. Each indicator is copied into a new SpeCustInds so that the save path
	 * only deals with SpeCustInds.
	 */
	private void setCustomInspectContent() {
		List<SpeIndicator> inds = SpeIndicatorSvc.loadByClass(PatientSvc.loginPatient().getDisease());
		for (SpeindClass cls : indClasses) {
			final AirValueHolder holder = new AirValueHolder();
			View convertView = mInflater.inflate(R.layout.v_ar_custom_inspect_record, null, false);
			holder.inspectContent = (LinearLayout) convertView.findViewById(R.id.inspectContent);
			holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			holder.tvClassName.setText(nullString(cls.getName(), "未知"));
			holder.tvClassName.setTag(cls);
			convertView.setTag(holder);
			for (SpeIndicator ind : inds) {
				if (cls.getName().equals(ind.getSecondClass())) {
					final AirValueHolderVal holderVal = new AirValueHolderVal();
					View convertViewContent = mInflater.inflate(R.layout.v_ar_custom_inspect_record_value, null, false);
					holderVal.rlCustomInspect = (RelativeLayout)convertViewContent.findViewById(R.id.rlCustomInspect);
					holderVal.tvSecondClass = (TextView) convertViewContent.findViewById(R.id.tvSecondClass);
					holderVal.llRefContent = (LinearLayout) convertViewContent.findViewById(R.id.llRefContent);
					holderVal.etVal1 = (EditText) convertViewContent.findViewById(R.id.etVal1);
					holderVal.etVal2 = (EditText) convertViewContent.findViewById(R.id.etVal2);
					holderVal.tvUnit = (TextView) convertViewContent.findViewById(R.id.tvUnit);
					holderVal.ibSelectedInspect = (ImageButton) convertViewContent.findViewById(R.id.ibSelectedInspect);
					holderVal.rlSelectedInspect = (RelativeLayout)convertViewContent.findViewById(R.id.rlSelectedInspect);
					
					holderVal.rlCustomInspect2= (RelativeLayout)convertViewContent.findViewById(R.id.rlCustomInspect2);
					holderVal.tvSecondClass2 = (TextView) convertViewContent.findViewById(R.id.tvSecondClass2);
					holderVal.llRefContent2 = (LinearLayout) convertViewContent.findViewById(R.id.llRefContent2);
					holderVal.etVal12 = (EditText) convertViewContent.findViewById(R.id.etVal12);
					holderVal.etVal22 = (EditText) convertViewContent.findViewById(R.id.etVal22);
					holderVal.tvUnit2 = (TextView) convertViewContent.findViewById(R.id.tvUnit2);
					holderVal.ibSelectedInspect2 = (ImageButton) convertViewContent.findViewById(R.id.ibSelectedInspect2);
					holderVal.rlSelectedInspect2=(RelativeLayout)convertViewContent.findViewById(R.id.rlSelectedInspect2);
					
					if (ind.getSeled() == 1) {
						holderVal.isSelected = true;
						holderVal.rlCustomInspect.setVisibility(View.GONE);
						holderVal.rlCustomInspect2.setVisibility(View.VISIBLE);
					} else {
						holderVal.rlCustomInspect.setVisibility(View.VISIBLE);
						holderVal.rlCustomInspect2.setVisibility(View.GONE);
					}

					if (ind.getIndType() == 0) {
						holderVal.llRefContent.setVisibility(View.VISIBLE);
						holderVal.llRefContent2.setVisibility(View.VISIBLE);
					} else {
						holderVal.llRefContent.setVisibility(View.GONE);//隐藏单位跟参考值
						holderVal.llRefContent2.setVisibility(View.GONE);
					}
					if (ind.getIndType() == 0 && !ValueUtil.isEmpty(ind.getReferValue())) {
						String[] vals = ind.getReferValue().split("(?<=[0-9.])-");
						if (vals != null && vals.length >= 2) {
							holderVal.etVal1.setText(vals[0]);
							holderVal.etVal2.setText(vals[1]);
							holderVal.etVal12.setText(vals[0]);
							holderVal.etVal22.setText(vals[1]);
						}
					}

					holderVal.tvUnit.setText(nullString(ind.getUnit(), ""));
					holderVal.tvUnit2.setText(nullString(ind.getUnit(), ""));
					holderVal.tvSecondClass.setText(ind.getName());
					holderVal.tvSecondClass2.setText(ind.getName());
					
					// The copy carries the indicator ID as custIndId, but the save handler
					// replaces it with a new ID; patientId comes from the login patient.
					SpeCustInds speCustInd=new  SpeCustInds();
					speCustInd.setCustIndId(ind.getIndId());
					speCustInd.setEnmuValues(ind.getEnmuValues());
					speCustInd.setEnName(ind.getEnName());
					speCustInd.setIndType(ind.getIndType());
					speCustInd.setPatientId(PatientSvc.loginPatientID());
					speCustInd.setSecondClass(ind.getSecondClass());
					speCustInd.setTransClass(ind.getTransClass());
					speCustInd.setUnit(ind.getUnit());
					speCustInd.setWeight(ind.getWeight());
					speCustInd.setName(ind.getName());
					speCustInd.setSeq(ind.getSeq());
					speCustInd.setSeled(ind.getSeled());
					speCustInd.setReferValue(ind.getReferValue());
					holderVal.ind =speCustInd;
					convertViewContent.setTag(holderVal);
					holder.inspectContent.addView(convertViewContent);
					holder.views.add(holderVal);
					
					
					holderVal.ibSelectedInspect.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							holderVal.isSelected = true;
							holderVal.etVal12.setText(holderVal.etVal1.getText().toString());
							holderVal.etVal22.setText(holderVal.etVal2.getText().toString());
							
							holderVal.rlCustomInspect.setVisibility(View.GONE);
							holderVal.rlCustomInspect2.setVisibility(View.VISIBLE);
						}
					});
					
					holderVal.ibSelectedInspect2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							holderVal.isSelected = false;
							
							holderVal.etVal1.setText(holderVal.etVal12.getText().toString());
							holderVal.etVal2.setText(holderVal.etVal22.getText().toString());
							
							holderVal.rlCustomInspect.setVisibility(View.VISIBLE);
							holderVal.rlCustomInspect2.setVisibility(View.GONE);
						}
					});
					
					
				}
			}
			cells.add(convertView);
		}

	}
	/**
	 * Returns str unless ValueUtil.isEmpty reports it empty; then it returns defaultStr, or ""
	 * when that is empty too.
	 */
	private String nullString(String str, String defaultStr) {
		if (ValueUtil.isEmpty(str)) {
			return ValueUtil.isEmpty(defaultStr) ? "" : defaultStr;
		}
		return str;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Exposes cells as the children of a single group. Group and child objects and IDs are
	 * placeholders, since the views are prebuilt.
	 */
	class AddInspectAdapter extends BaseExpandableListAdapter {

		public AddInspectAdapter() {
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Reports zero children while cells is null.
			return cells != null ? cells.size() : 0;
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(InspectRecordsCustom.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// The only group header is an empty zero-height layout, so the children appear without
			// a visible header.
			ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtil.pixelFromDp(0)));
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Returns the prebuilt cell and ignores convertView, so each child position always
			// shows the same view instance and its EditText contents.
			return cells.get(childPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * Tag of a class cell; views keeps its row holders in insertion order for the save loop.
	 */
	public final class AirValueHolder {
		TextView tvClassName;// 检查项目
		LinearLayout inspectContent;
		List<AirValueHolderVal> views;

		public AirValueHolder() {
			views = new ArrayList<AirValueHolderVal>();
		}
	}

	/**
	 * Holds one indicator row: the plain fields belong to the unselected panel and the fields
	 * ending in 2 to the selected panel; ind is the object that gets saved.
	 */
	public final class AirValueHolderVal {
		TextView tvSecondClass;
		boolean isSelected = false;// 是否选中
		LinearLayout llRefContent;
		EditText etVal1;// 参考值
		EditText etVal2;// 参考值
		TextView tvUnit;// 单位
		ImageButton ibSelectedInspect;// 选中按钮
		SpeCustInds ind;// 所属的自定义指标
		
		
		RelativeLayout rlCustomInspect;
		RelativeLayout rlCustomInspect2;
		RelativeLayout rlSelectedInspect;
		RelativeLayout rlSelectedInspect2;

		TextView tvSecondClass2;
		LinearLayout llRefContent2;
		EditText etVal12;// 参考值
		EditText etVal22;// 参考值
		TextView tvUnit2;// 单位
		ImageButton ibSelectedInspect2;// 选中按钮
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title is set on every resume rather than once in onCreate.
		this.setTitleText("自定义项目");
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the user starts dragging the list, focus is taken away from whichever view holds
		// it, such as an EditText in a row.
		if(SCROLL_STATE_TOUCH_SCROLL == scrollState){
			View currentFocus = this.getCurrentFocus();
			if(currentFocus!=null){
				currentFocus.clearFocus();
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}
	
}
