/*
 * Shows the logged-in patient's profile page as an ExpandableListView of four always-expanded
 * groups. Each group holds exactly one child row with its own layout: the profile header, activity
 * counts, feedback and contact, and settings. onCreate takes the patient from PatientSvc and the
 * host Main activity, onCreateView builds MineAdapter and expands every group, and onResume
 * requests fresh patient info through ThreadManager. The result handlers swap in a new Patient or
 * call notifyDataSetChanged, so getChildView rebinds every row from the shared patient field and
 * reattaches click listeners that open other screens with intent extras.
 */
package com.briroza.patient.ui.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Mine extends Fragment {
	
	/**
	 * View holder for group 0's profile row; getChildView checks the tag's holder type to tell it
	 * apart from the holders of the other three rows.
	 */
	class MineHolder{
		public BSUserFace ivFace;
		LinearLayout llFansCount;
		LinearLayout llFocusCount;
		TextView tvFansCount;
		TextView tvFocusCount;
		TextView tvName;
		TextView tvMyDesc;
		TextView tvMyDetail;
		LinearLayout llMyOpeInfo;
		TextView tvMyOpeInfo;
	}
	class MineHolder2{
		public LinearLayout llAffair;
		public LinearLayout llCollection;
		public LinearLayout llQuestion;
		public TextView tvAffair;
		public TextView tvCollection;
		public TextView tvQuestion;
	}
	class MineHolder3{
		public RelativeLayout rlAdvise;
		public RelativeLayout rlContact;
	}
	
	class MineHolder4{
		public LinearLayout llSet;
	}
	
	/**
	 * Serves a fixed four-group structure rather than data items: getGroup and getChild return
	 * null and all ids are 0, so every row's content comes from the enclosing fragment's patient
	 * field at bind time.
	 */
	class MineAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;

		Mine fragment;

		/**
		 * The inflater comes from the fragment's activity, so the fragment must already be
		 * attached; this holds because the adapter is built in onCreateView.
		 */
		public MineAdapter(Mine choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment.getActivity());
			this.fragment = choiceFragment;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0L;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per group, so each group position maps to exactly one row layout in
			// getChildView.
			return 1;
		}

		@Override
		public int getGroupCount() {
			// Must stay in step with the four branches in getChildView and the heights array in
			// getGroupView, which both assume positions 0 to 3.
			return 4;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0L;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String titles[] = {"", "", "", ""};
			// Group headers act as spacers: group 0's header is 0 dp tall, so the profile row sits
			// at the top, and groups 1 to 3 each get a 10 dp gap above them.
			int heights[] = {0,10,10,10};
			int h = heights[groupPosition];
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// The header uses AbsListView.LayoutParams because the list itself is its parent; dp
			// values are converted through ViewUtil.pixelFromDp.
			ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ViewUtil.pixelFromDp(h)));
			if(h>0){
				TextView textView = new TextView(activity);
				textView.setText(titles[groupPosition]);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				textView.setPadding((int)ViewUtil.pixelFromDp(10), 0, (int)ViewUtil.pixelFromDp(10), 0);
				textView.setTextColor(getResources().getColor(R.color.colorSendBtn));
				ll.addView(textView);
			}
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			if(groupPosition==0){
				MineHolder holder = null;
				// All child rows share one view type here, so a recycled view may come from
				// another group; it is reused only when tagged with this group's holder, otherwise
				// a fresh layout is inflated.
				if ((null != convertView)
						&& (convertView.getTag() instanceof MineHolder)) {
					holder = (MineHolder)convertView.getTag();
				}
				if(holder==null){
					convertView = mInflater.inflate(R.layout.v_mi_row, parent, false);
					holder = new MineHolder();
					holder.ivFace = (BSUserFace)convertView.findViewById(R.id.ivFace);
					holder.llFansCount = (LinearLayout)convertView.findViewById(R.id.llFansCount);
					holder.llFocusCount = (LinearLayout)convertView.findViewById(R.id.llFocusCount);
					holder.tvFansCount = (TextView)convertView.findViewById(R.id.tvFansCount);
					holder.tvFocusCount = (TextView)convertView.findViewById(R.id.tvFocusCount);
					holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
					holder.tvMyDesc = (TextView)convertView.findViewById(R.id.tvMyDesc);
					holder.tvMyDetail = (TextView)convertView.findViewById(R.id.tvMyDetail);
					holder.tvMyOpeInfo = (TextView)convertView.findViewById(R.id.tvMyOpeInfo);
					holder.llMyOpeInfo = (LinearLayout)convertView.findViewById(R.id.llMyOpeInfo);
					convertView.setTag(holder);
				}
				
				// The face image is loaded only when the patient has one; otherwise the BSUserFace
				// keeps its current image.
				if(patient!=null){
					if(patient.getFaceImage()!=null&&patient.getFaceFile()!=null)
						MediaUtil.setFaceImage(holder.ivFace, patient.getFaceFile().getImageUrl());
				}
				// These bindings read patient directly, so the row requires patient to be set
				// before the list draws.
				holder.tvFansCount.setText(String.format("%s", patient.getFansCount()));
				holder.tvFocusCount.setText(String.format("%s", patient.getFocusCount()));
				holder.tvName.setText(String.format("%s", nullString(patient.getName(), "")));
				// An empty description is replaced by fixed placeholder text.
				if(!ValueUtil.isEmpty(patient.getDesc()))
					holder.tvMyDesc.setText(String.format("%s", patient.getDesc()));
				else
					holder.tvMyDesc.setText(String.format("%s", "您还没有自己的简介哦~"));
				String opeDateStr = "";
				// Time since the operation compares calendar fields only: if Date.getYear differs,
				// it shows the year difference, e.g. 3 gives "3年"; otherwise the month difference,
				// e.g. month index 2 against 7 gives "5个月". An operation last December viewed in
				// January therefore reads "1年". With no operation or date, the string stays blank.
				if(patient.getOperation()!=null &&patient.getOperation().getOpeDate()!=null ){
					Date now = new Date();
					int year = now.getYear() - patient.getOperation().getOpeDate().getYear();
					if(year>0 )
						opeDateStr = String.format("%d年", year);
					else{
						int month = now.getMonth() - patient.getOperation().getOpeDate().getMonth();
						opeDateStr = String.format("%d个月", month);
					}
				}
				// Formats as province (default text when empty), a disease label where 0 picks the
				// first label and any other value the second, then the duration.
				holder.tvMyOpeInfo.setText(String.format("%s  |  %s   %s",
					nullString(patient.getProvince(), "未知区域"),
					patient.getDisease()==0?"肾移植":"肝移植",
					opeDateStr ));
				
				// Listeners are reattached on each bind and read the fragment's patient field when
				// clicked, so they act on the latest loaded patient.
				holder.llFansCount.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MyFoucsed.class);
						// The fans and focus rows open the same MyFoucsed screen, told apart only
						// by isMyFoucsed: 1 here, 0 for the focus row.
						intent.putExtra("isMyFoucsed", 1);
						startActivity(intent);
					}
				});
				
				holder.llFocusCount.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MyFoucsed.class);
						intent.putExtra("isMyFoucsed", 0);
						startActivity(intent);
					}
				});
				
				holder.tvMyDetail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MineDetail.class);
						// Passes the whole Patient as an extra, which putExtra accepts only for
						// Serializable or Parcelable types.
						intent.putExtra("patient", patient);
						startActivity(intent);
					}
				});
				
				holder.llMyOpeInfo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MineDetail.class);
						intent.putExtra("patient", patient);
						startActivity(intent);
					}
				});
				
				holder.ivFace.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ScrollViewImg.class);
						intent.putExtra("select", 0);
						// Opens the image viewer with a one-item list holding the face file and
						// select index 0; the list is cast to Serializable because putExtra has no
						// List overload, and ArrayList satisfies it.
						List<ImageFile> imageFiles = new ArrayList<ImageFile>();
						imageFiles.add(patient.getFaceFile());
						intent.putExtra("rptImages", (Serializable)imageFiles);
						startActivity(intent);
						// The fade transition applies to the activity just started.
						activity.overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
					}
				});
				
				view = convertView;
			}else if(groupPosition==1){
				MineHolder2 holder = null;
				if ((null != convertView)
						&& (convertView.getTag() instanceof MineHolder2)) {
					holder = (MineHolder2)convertView.getTag();
				}
				if(holder==null){
					convertView = mInflater.inflate(R.layout.v_mi_row2, parent, false);
					holder = new MineHolder2();
					holder.llAffair = (LinearLayout)convertView.findViewById(R.id.llAffair);
					holder.llCollection = (LinearLayout)convertView.findViewById(R.id.llCollection);
					holder.llQuestion = (LinearLayout)convertView.findViewById(R.id.llQuestion);
					holder.tvAffair = (TextView)convertView.findViewById(R.id.tvAffair);
					holder.tvCollection = (TextView)convertView.findViewById(R.id.tvCollection);
					holder.tvQuestion = (TextView)convertView.findViewById(R.id.tvQuestion);
					convertView.setTag(holder);
				}
				
				// The counts come straight from patient, so they change only when patient is
				// replaced and the adapter is notified.
				holder.tvAffair.setText(String.format("%s", patient.getAffairCount()));
				holder.tvCollection.setText(String.format("%s", patient.getCollectionCount()));
				holder.tvQuestion.setText(String.format("%s", patient.getQuestionCount()));
				
				holder.llAffair.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MineAffairList.class);
						// The events screen and the questions screen both get type 0, titleState 1
						// and the logged-in patient id as id.
						intent.putExtra("type", 0);
						intent.putExtra("titleState", 1);
						intent.putExtra("id", PatientSvc.loginPatientID());
						startActivity(intent);
					}
				});
				
				holder.llCollection.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MyCollections.class);
						startActivity(intent);
					}
				});
				
				holder.llQuestion.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 显示我的问答
						Intent intent = new Intent(activity, MyQuestionAsks.class);
						intent.putExtra("type", 0);
						intent.putExtra("titleState", 1);
						intent.putExtra("id", PatientSvc.loginPatientID());
						startActivity(intent);
						// Records an analytics event after the screen is started.
						MobclickAgent.onEvent(activity, "my_quest", "我的问答");
					}
				});
				
				view = convertView;
			}else if(groupPosition==2){
				MineHolder3 holder = null;
				if ((null != convertView)
						&& (convertView.getTag() instanceof MineHolder3)) {
					holder = (MineHolder3)convertView.getTag();
				}
				if(holder==null){
					convertView = mInflater.inflate(R.layout.v_mi_row3, parent, false);
					holder = new MineHolder3();
					holder.rlAdvise = (RelativeLayout)convertView.findViewById(R.id.rlAdvise);
					holder.rlContact = (RelativeLayout)convertView.findViewById(R.id.rlContact);
					convertView.setTag(holder);
				}
				
				holder.rlAdvise.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, FeedBack.class);
						startActivity(intent);
					}
				});
				
				holder.rlContact.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-55501234"));
						startActivity(intent);
					}
				});
				
				view = convertView;
			}else if(groupPosition==3){
				MineHolder4 holder = null;
				if ((null != convertView)
						&& (convertView.getTag() instanceof MineHolder4)) {
					holder = (MineHolder4)convertView.getTag();
				}
				if(holder==null){
					convertView = mInflater.inflate(R.layout.v_mi_row4, parent, false);
					holder = new MineHolder4();
					holder.llSet = (LinearLayout)convertView.findViewById(R.id.llSet);
					convertView.setTag(holder);
				}
				
				holder.llSet.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, Setting.class);
						startActivity(intent);
					}
				});
				
				view = convertView;
			}
			// Stays null for a group position outside 0 to 3.
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so list-level clicks do nothing; interaction happens
			// only through listeners on the inner views.
			return false;
		}

	}
	
	/**
	 * Host activity, cast in onCreate; the fragment calls Main-specific members on it such as
	 * setTitleText, hideInProcess and cIndex.
	 */
	Main activity;
	/**
	 * The patient every row is drawn from; replaced in doPatientMyInfosFinished.
	 */
	Patient patient;
	ExpandableListView lvMine;
	MineAdapter mineAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the host to be Main; any other host fails this cast.
		activity = (Main)getActivity();
		patient = PatientSvc.loginPatient();
		activity.setTitleText("我的信息");
		MobclickAgent.onEvent(activity, "per", "我的");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.a_mi_mine, container, false);

		mineAdapter = new MineAdapter(Mine.this);
		lvMine = (ExpandableListView)v.findViewById(R.id.lvMine);
		lvMine.setAdapter(mineAdapter);
		lvMine.setGroupIndicator(null);
		// Read right after setAdapter while all groups are collapsed, so getCount equals the group
		// count of 4 and every group gets expanded.
		int groupCount = lvMine.getCount();
		for(int i=0;i<groupCount;i++)
			lvMine.expandGroup(i);
		// Consuming group clicks stops groups from collapsing, so all rows stay visible; the
		// expand indicator is hidden above for the same reason.
		lvMine.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		return v;
	}

	// 我的信息加载完成
	public void doPatientMyInfosFinished(MessageObject msgObj){
		activity.hideInProcess();
		// Only resultCode 1001 replaces patient and redraws; any other code keeps the old patient
		// and shows resultMsg as a toast. The progress indicator is hidden in both cases.
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			patient = (Patient)msgObj.obj0;
			mineAdapter.notifyDataSetChanged();
			
		}else{
			Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	public void doJmpMessageArrived(){
	}
	
	/**
	 * Returns str when ValueUtil.isEmpty says it has content, otherwise defaultStr; for example,
	 * an empty province with the unknown-region default yields that default.
	 */
	private String nullString(String str, String defaultStr){
		String result = defaultStr;
		if(ValueUtil.isEmpty(str)){
			if(ValueUtil.isEmpty(defaultStr))
				result = "";
		}else
			result = str;
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title change and unread-message load happen only when Main's cIndex is 3; the
		// patient-info request and redraw run on every resume, using the user id of the patient
		// currently held.
		if(activity.cIndex==3){
			activity.setTitleText("我的");
			ThreadManager.doLoadUnreadedMessages(activity, PatientSvc.loginPatientID(), true);
		}
		ThreadManager.doPatientMyInfos(activity, patient.getUserId(), true);
		// Redraws with the patient already held.
		mineAdapter.notifyDataSetChanged();
	}
	
	public void doLoadUnreadedMessagesFinished(MessageObject msgObj){
		// On 1001 this only redraws; no data is read from msgObj.
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			mineAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Redraws only when request code 0 returns RESULT_OK; other results are ignored.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				mineAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Hides the progress indicator and confirms the cache clear with a toast.
	 */
	public void doClearCachesFinished(MessageObject msgObject) {
		activity.hideInProcess();
		Toast.makeText(activity, "缓存清理完成", Toast.LENGTH_SHORT).show();
	}
}
