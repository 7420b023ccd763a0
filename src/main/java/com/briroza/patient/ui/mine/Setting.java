/*
 * Shows the settings screen as an ExpandableListView whose two groups are always expanded and
 * cannot be collapsed. The first group lists the labels in listString, and tapping a row opens
 * Declare or AboutUs. The second group holds a single footer row whose button closes this screen
 * and logs out through Main.main. SettingAdapter is an inner class, so it reads listString
 * directly and stores the footer button in btnLoginOut. onResume and onActivityResult only ask the
 * adapter to rebind its rows.
 */
package com.briroza.patient.ui.mine;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.ui.Main;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;

/**
 * 设置
 */
public class Setting extends RXPActivity {

	Patient patient;
	SettingAdapter settingAdapter;
	ExpandableListView lvMine;
    /**
     * Row labels for the first group, in display order; index 0 opens Declare when tapped and
     * every other index opens AboutUs.
     */
    String[] listString = new String[]{"声明", "关于我们"};
	Button btnLoginOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_mine);
		patient = PatientSvc.loginPatient();
		
		settingAdapter = new SettingAdapter(this);
		lvMine = (ExpandableListView)findViewById(R.id.lvMine);
		lvMine.setAdapter(settingAdapter);
		lvMine.setGroupIndicator(null);
		// No group is expanded yet, so the flat item count equals the group count (2) and the loop
		// expands every group.
		int groupCount = lvMine.getCount();
		for (int i = 0; i < groupCount; i++) {
			lvMine.expandGroup(i);
		}
		lvMine.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click, so a tap on a header never collapses
				// its group.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("设置");
		settingAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebound only for request code 0 with RESULT_OK; other results are ignored.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			settingAdapter.notifyDataSetChanged();
		}
	}
	
	class SettingAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;
		Setting fragment;

		public SettingAdapter(Setting choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment);
			this.fragment = choiceFragment;
		}

		@Override
		public int getGroupCount() {
			// The group count is fixed at two: group 0 holds the listString rows and group 1 holds
			// the logout footer.
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 has one child per label (two), and group 1 has exactly one child, the footer
			// row.
			return groupPosition == 0 ? listString.length : 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Rows are built from positions alone, so the group and child objects are null and
			// every id is 0; hasStableIds therefore reports false.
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String title = "";
			// Headers default to 40dp; group 0 gets height 0, so no visible header sits above the
			// first section.
			int h = 40;
			switch (groupPosition) {
				case 0:
					h = 0;
					break;
			}
			// A new header layout is built on every call, and convertView is not reused.
			LinearLayout ll = new LinearLayout(Setting.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// A width of -1 is MATCH_PARENT; the height is converted from dp, so group 0 gives 0
			// px.
			ll.setLayoutParams(new AbsListView.LayoutParams(-1, (int)ViewUtil.pixelFromDp(h)));
			// Only a header with nonzero height gets a TextView, so group 1 shows an empty title
			// in colorSendBtn with 10dp side padding.
			if (h > 0) {
				TextView textView = new TextView(Setting.this);
				textView.setText(title);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
				textView.setPadding((int)ViewUtil.pixelFromDp(10.0f), 0, (int)ViewUtil.pixelFromDp(10.0f), 0);	
				textView.setTextColor(Setting.this.getResources().getColor(R.color.colorSendBtn));
				ll.addView(textView);
			}
			return ll;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (groupPosition == 0) {
				MineSecondHolder subHolder = null;
				if (convertView != null && convertView.getTag() instanceof MineSecondHolder) {
					subHolder = (MineSecondHolder)convertView.getTag();
				}

				if (subHolder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_second_row, parent, false);
					subHolder = new MineSecondHolder();
					subHolder.tvText = (TextView)convertView.findViewById(R.id.tvText);
					subHolder.ivBadget = (ImageView)convertView.findViewById(R.id.ivBadget);
					// the row position is kept as tag for the click handler
					convertView.setTag(childPosition);
				}
				
				// childPosition indexes listString directly, so it must be below
				// listString.length, which getChildrenCount guarantees.
				String string = listString[childPosition];
				subHolder.tvText.setText(string);
				// A fresh listener is attached on every bind; it branches on the view's tag, not
				// on the childPosition captured here.
				convertView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if ((int)v.getTag() == 0) {
							Intent intent = new Intent(Setting.this, Declare.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Setting.this, AboutUs.class);
							startActivity(intent);
						}
					}
				});
				return convertView;
			} else if (groupPosition == 1) {
				MineFootHolder subHolder = null;
				if (convertView != null && convertView.getTag() instanceof MineFootHolder) {
					subHolder = (MineFootHolder)convertView.getTag();
				}

				if (subHolder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_foot_row, parent, false);
					subHolder = new MineFootHolder();
					// The tag is the holder itself, so the instanceof check above recognises a
					// recycled footer row.
					convertView.setTag(subHolder);
				}
				// The field is overwritten with the button of whichever footer row was bound most
				// recently.
				btnLoginOut = (Button)convertView.findViewById(R.id.btnLoginOut);
				btnLoginOut.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if (v.getId() == R.id.btnLoginOut) {
							// The screen is finished first, then logout runs through the static
							// Main.main instance, which must be non-null at this point.
							finish();
		        			Main.main.logout();
						}
					}
				});
				return convertView;
			} else {
				return null;
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// No child is selectable; the rows react only through the click listeners attached in
			// getChildView.
			return false;
		}
	}
	class MineHolder {
		public BSUserFace ivFace;
	}
	
	class MineSecondHolder {
		public TextView tvText;
		public ImageView ivBadget;
	}
	
	/**
	 * Empty marker type, used only as a view tag so a recycled footer row can be told apart from a
	 * label row.
	 */
	class MineFootHolder {
		
	}
}
