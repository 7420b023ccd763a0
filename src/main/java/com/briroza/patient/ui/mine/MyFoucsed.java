/*
 * Shows two paged lists for the logged-in patient: the people and doctors they follow, and those
 * who follow them. A tab pair swaps which XRefreshView is visible, and isMyFoucsed records the
 * choice. Refresh, load-more and resume use isMyFoucsed to decide which list to request. Page and
 * follow-change requests go out through ThreadManager, and the replies arrive in the matching
 * *Finished methods, which update the lists and redraw both adapters. ope_state and ope_focus
 * remember which follow change is pending, so the reply handler knows how to update the lists;
 * isOpen blocks taps in the follows-me list while a change is in flight.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Focus;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.consult.DoctorDetail;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 我的关注
 */
public class MyFoucsed extends RXPActivity implements
		XRefreshView.XRefreshViewListener, Handler.Callback {

	/** 我关注的界面 */
	TextView tvMyFocused;
	/**
	 * Underline under the "my follows" tab; only the selected tab's underline is VISIBLE.
	 */
	TextView tvMyFoucedBottom;
	/** 关注我的界面 */
	TextView tvFoucseMe;
	TextView tvFoucedMeBottom;
	
	/**
	 * Pull container for the "my follows" list; at most one of the two containers is shown at a
	 * time.
	 */
	XRefreshView xrvMyFocus;
	ListView lvMyFocus;

	XRefreshView xrvFocusMe;
	ListView lvFocusMe;

	ImageView ivBadget1;
	ImageView ivBadget2;
	/**
	 * Both adapters read myFocuses and focusesMe straight from the activity, so replacing those
	 * list references is still seen on the next redraw.
	 */
	MyFoucsedAdapter myFoucsedAdapter;
	FoucseMeAdapter foucseMeAdapter;
	
	/** 分页号码 */
	int pi;
	/**
	 * Page number of the follows-me list, copied from num0 of each reply rather than counted up
	 * when a request is sent.
	 */
	int pi2;

	/**
	 * True while a follow toggle from the follows-me list awaits its reply; further taps are
	 * ignored until doChangeFocus2Finished or onResume clears it.
	 */
	boolean isOpen = false;
	/** 我的关注 列表 */
	List<Focus> myFocuses = new LinkedList<Focus>();
	/**
	 * People following the patient; replaced by a page-0 reply, so it may become whatever list0
	 * held, including null.
	 */
	List<Focus> focusesMe = new LinkedList<Focus>();
	/**
	 * Selected tab, taken from the "isMyFoucsed" intent extra with default 0. Any value other than
	 * 1 routes refresh and load-more to the follows-me list, but only 0 and 1 change the tab
	 * styling.
	 */
	int isMyFoucsed = 0; //0 我关注的  1关注我的
	
	/**
	 * ope_state codes: this one comes from the popup unfollow in "my follows", and the next from
	 * the toggle button in "follows me".
	 */
	final int Focus_Chang = 1;//取消关注
	final int Focus_Chang2 = 2;//关注和取消
	/**
	 * Kind of the pending follow change; 0 until the first change is sent.
	 */
	int ope_state = 0;
	/**
	 * The row's Focus object; doChangeFocus2Finished updates its mutual flag and removes it from
	 * myFocuses or adds it there.
	 */
	Focus ope_focus = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_mi_my_fouced);
		isMyFoucsed = this.getIntent().getIntExtra("isMyFoucsed", 0);
		initView();
		initMyFocusData();
		initFocueMeData();
	}

	private void initView() {

		// Both containers share this activity as listener, so onRefresh and onLoadMore cannot tell
		// which one fired and rely on isMyFoucsed. Auto-load is off, so a further page is fetched
		// only when the user pulls up.
		xrvMyFocus = (XRefreshView)this.findViewById(R.id.xrvMyFocus);
		xrvMyFocus.setXRefreshViewListener(this);
		xrvMyFocus.setPullRefreshEnable(true);
		xrvMyFocus.setPullLoadEnable(true);
		xrvMyFocus.setAutoLoadMore(false);
		
		xrvFocusMe = (XRefreshView)this.findViewById(R.id.xrvFocusMe);
		xrvFocusMe.setXRefreshViewListener(this);
		xrvFocusMe.setPullRefreshEnable(true);
		xrvFocusMe.setPullLoadEnable(true);
		xrvFocusMe.setAutoLoadMore(false);

		tvFoucseMe = (TextView) this.findViewById(R.id.tvFoucseMe);
		tvFoucedMeBottom = (TextView) this.findViewById(R.id.tvFoucedMeBottom);
		tvMyFocused = (TextView) this.findViewById(R.id.tvMyFocused);
		tvMyFoucedBottom = (TextView) this.findViewById(R.id.tvMyFoucedBottom);
		
		lvMyFocus = (ListView)this.findViewById(R.id.lvMyFocus);
		lvFocusMe = (ListView)this.findViewById(R.id.lvFocusMe);

		ivBadget1 = (ImageView) this.findViewById(R.id.ivBadget1);
		ivBadget2 = (ImageView) this.findViewById(R.id.ivBadget2);
		
		// Adapters must be attached before the first replies can call notifyDataSetChanged on
		// them.
		myFoucsedAdapter = new MyFoucsedAdapter(MyFoucsed.this);
		lvMyFocus.setAdapter(myFoucsedAdapter);
		if(isMyFoucsed == 0){ //我关注的
			xrvMyFocus.setVisibility(View.VISIBLE);
			xrvFocusMe.setVisibility(View.GONE);
			tvMyFoucedBottom.setVisibility(View.VISIBLE);
			tvFoucedMeBottom.setVisibility(View.GONE);
			tvMyFocused.setTextColor(this.getResources().getColor(R.color.tint_color));
			tvFoucseMe.setTextColor(this.getResources().getColor(R.color.text_gray2));
		}
		if(isMyFoucsed == 1){ //关注我的
			xrvMyFocus.setVisibility(View.GONE);
			xrvFocusMe.setVisibility(View.VISIBLE);
			tvMyFoucedBottom.setVisibility(View.GONE);
			tvFoucedMeBottom.setVisibility(View.VISIBLE);
			tvFoucseMe.setTextColor(this.getResources().getColor(R.color.tint_color));
			tvMyFocused.setTextColor(this.getResources().getColor(R.color.text_gray2));
		}
		// Switching tabs only swaps visibility, colours and isMyFoucsed; it sends no request.
		tvMyFocused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xrvMyFocus.setVisibility(View.VISIBLE);
				xrvFocusMe.setVisibility(View.GONE);
				tvMyFoucedBottom.setVisibility(View.VISIBLE);
				tvFoucedMeBottom.setVisibility(View.GONE);
				tvMyFocused.setTextColor(MyFoucsed.this.getResources().getColor(R.color.tint_color));
				tvFoucseMe.setTextColor(MyFoucsed.this.getResources().getColor(R.color.text_gray2));
				isMyFoucsed = 0;
			}
		});
		
		foucseMeAdapter = new FoucseMeAdapter(MyFoucsed.this);
		lvFocusMe.setAdapter(foucseMeAdapter);
		
		tvFoucseMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xrvMyFocus.setVisibility(View.GONE);
				xrvFocusMe.setVisibility(View.VISIBLE);
				tvMyFoucedBottom.setVisibility(View.GONE);
				tvFoucedMeBottom.setVisibility(View.VISIBLE);
				tvFoucseMe.setTextColor(MyFoucsed.this.getResources().getColor(R.color.tint_color));
				tvMyFocused.setTextColor(MyFoucsed.this.getResources().getColor(R.color.text_gray2));
				isMyFoucsed = 1;
			}
		});
	}
	/**
	 * Resets to page 0 so the reply, with num0 <= 0, replaces the list rather than appending.
	 */
	private void initMyFocusData(){
		pi = 0;
		showInProcess();
		ThreadManager.doLoadMyFocused(this, PatientSvc.loginPatientID(), pi,true);
	}
	
	private void initFocueMeData(){
		pi2 = 0;
		showInProcess();
		ThreadManager.doLoadFocusedMe(this, PatientSvc.loginPatientID(), pi2,true);
	}
	/**
	 * num0 is the page number the reply belongs to. A value of 0 or less replaces myFocuses, and a
	 * higher value appends. For example, a reply with num0 = 2 and 10 entries sets pi to 2 and
	 * adds those 10 to the end. stopRefresh and stopLoadMore are both called because the reply
	 * does not say which gesture started it.
	 */
	public void doLoadMyFocusedFinished(MessageObject msgObj){
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			
			if (msgObj.num0.intValue() <= 0) { //为下拉刷新
				pi = msgObj.num0.intValue();
				// list0 is used as is; if it is null, getCount still returns 1 and the empty-row
				// placeholder appears.
				myFocuses = (List<Focus>) msgObj.list0;
			} else { //上拉加载
				pi = msgObj.num0.intValue();
				// An empty later page still moves pi forward, then shows a "no more" toast.
				if (msgObj.list0 == null || msgObj.list0.size() <= 0) {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				} else { //有更多，则加载更多
					myFocuses.addAll((Collection<? extends Focus>) msgObj.list0);
				}
			}
			myFoucsedAdapter.notifyDataSetChanged();
		}
		else {
			// On failure the list is left unchanged and the server's message is shown.
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvMyFocus.stopRefresh();  
		xrvMyFocus.stopLoadMore();
	}
	
	/**
	 * Same flow as doLoadMyFocusedFinished, applied to focusesMe, pi2 and the follows-me views.
	 */
	public void doLoadFocusedMeFinished(MessageObject msgObj){
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			
			if (msgObj.num0.intValue() <= 0) { //为下拉刷新
				pi2 = msgObj.num0.intValue();
				focusesMe = (List<Focus>) msgObj.list0;
			} else { //上拉加载
				pi2 = msgObj.num0.intValue();
				if (msgObj.list0 == null || msgObj.list0.size() <= 0) {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				} else { //有更多，则加载更多
					// If the first load failed, focusesMe still holds its initial empty list when
					// a later page arrives. Only a page-0 reply replaces it.
					focusesMe.addAll((Collection<? extends Focus>) msgObj.list0);
				}
			}
			foucseMeAdapter.notifyDataSetChanged();
		}
		else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvFocusMe.stopRefresh();  
		xrvFocusMe.stopLoadMore();
	}
	
	
	@Override
	public void onRefresh() {
		if(isMyFoucsed == 0){
			initMyFocusData();
		} else {
			initFocueMeData();
		}
	}
	@Override
	public void onLoadMore(boolean isSilence) {
		if(isMyFoucsed == 0){
			// The next page is requested and the page number goes up only when a reply arrives.
			// After an empty page, the next pull asks for the page after it. For example, if pages 0
			// and 1 are loaded and page 2 comes back empty, the next pull requests page 3.
			ThreadManager.doLoadMyFocused(this, PatientSvc.loginPatientID(), pi + 1,true);
		} else {
			ThreadManager.doLoadFocusedMe(this, PatientSvc.loginPatientID(), pi2 + 1,true);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// ===========================================================
	// Override
	// ===========================================================
	@Override
	public void onResume() {
		super.onResume();
		setTitleText("我的关注");
		// Clears the tap gate in case a follow toggle was still pending when the screen was left.
		isOpen = false;
		
		if(isMyFoucsed == 0){
			initMyFocusData();
		} else {
			initFocueMeData();
		}
		
		this.myFoucsedAdapter.notifyDataSetChanged();
		this.foucseMeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Adapter for ListView
	class MyFoucsedAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		MyFoucsed fragment;

		public MyFoucsedAdapter(MyFoucsed choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			return (myFocuses != null && myFocuses.size() > 0) ? myFocuses.size() : 1;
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
			MyFocusRowHolder holder = null;

			if (convertView != null) {
				if (convertView.getTag() instanceof MyFocusRowHolder) {
					holder = (MyFocusRowHolder) convertView.getTag();
				}
			}

			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_mi_my_focused,
						parent, false);
				holder = new MyFocusRowHolder();
				holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvSignature = (TextView) convertView.findViewById(R.id.tvSignature);
				holder.llFocus = (LinearLayout) convertView.findViewById(R.id.llFocus);
				holder.ibFocus = (ImageButton)convertView.findViewById(R.id.ibFocus);
			}
			convertView.setTag(holder);
			if (myFocuses != null && myFocuses.size() > 0) {
				MyFocusRowHolder mholder = (MyFocusRowHolder) convertView.getTag();
				mholder.postion = position;
				mholder.isMyFocus = true;
				
				// The position indexes myFocuses directly; this relies on getCount matching its
				// size whenever the list is non-empty.
				final Focus focus = myFocuses.get(position);
				if (focus != null) {
					// A "pp" row shows a patient with a fixed signature and opens HisPersonHome
					// with type 0. A "pd" row shows a doctor and opens DoctorDetail.
					if (focus.getFocusType().equals("pp") && focus.getPatient() !=null) {
						MediaUtil.setFaceImage(mholder.ivFace, focus.getPatient().getFaceImage());
						mholder.tvName.setText(String.format("%s", focus
								.getPatient().getName()));
						mholder.tvSignature.setText(String
								.format("%s", "热心移友"));
						mholder.ivFace.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyFoucsed.this,
										HisPersonHome.class);
								intent.putExtra("patient", focus.getPatient());
								intent.putExtra("type", 0);
								startActivity(intent);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						});
					} else if (focus.getFocusType().equals("pd") && focus.getDoctor() != null) {
						MediaUtil.setFaceImage(mholder.ivFace, focus.getDoctor().getFaceImage());
						mholder.tvName.setText(String.format("%s", focus
								.getDoctor().getName()));
						mholder.tvSignature.setText(String
								.format("%s", focus.getDoctor().getTitle()));
						mholder.ivFace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (focus.getDoctor() != null) {
									// This doctor id gets a toast instead of a detail screen.
									if (focus.getDoctor().getDoctorId().equals("BriroZaPlatformID-999999")) {
										Toast.makeText(MyFoucsed.this, "为系统医生，没有详情", Toast.LENGTH_LONG).show();
										return;
									}
									Intent intent = new Intent(MyFoucsed.this, DoctorDetail.class);
									intent.putExtra("Doctor", focus.getDoctor());
									startActivity(intent);
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}
							}
						});
					} else {
						mholder.tvName.setText(String.format("%s", "未知用户"));
					}
					
					// A mutual-follow flag of 1 selects the hxgz background; any other value
					// selects ygz.
					if (focus.getIshxFoucs() == 1) {
						mholder.ibFocus.setBackgroundDrawable(MyFoucsed.this.getResources().getDrawable(R.drawable.hxgz));
					} else {
						mholder.ibFocus.setBackgroundDrawable(MyFoucsed.this.getResources().getDrawable(R.drawable.ygz));
					}
				} 
				// Tapping the follow button opens the unfollow popup for this row's Focus.
				mholder.ibFocus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTouchedDeleteFocused(focus, v);
					}
				});
			} else {
				// Placeholder row shown when there is nothing to list.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
				final EmptyRowHolder holder2 = new EmptyRowHolder();
				holder2.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				holder2.tvEmpty.setText("还没有关注的人哦~");
			}

			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

		/**
		 * Cached child views of one data row, stored as the row view's tag.
		 */
		public final class MyFocusRowHolder {
			BSUserFace ivFace;
			TextView tvName;
			TextView tvSignature;
			LinearLayout llFocus;
			ImageButton ibFocus;
			int postion = 0;
			boolean isMyFocus = false;
		}
	}
	
	/**
	 * Rows for "follows me". These use type "dp" for doctors, where the other list uses "pd", and
	 * offer a follow toggle instead of a popup.
	 */
	class FoucseMeAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		MyFoucsed fragment;

		public FoucseMeAdapter(MyFoucsed choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			return (focusesMe != null && focusesMe.size() > 0) ? focusesMe.size() : 1;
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
			FocusMeRowHolder holder = null;

			if (convertView != null) {
				if (convertView.getTag() instanceof FocusMeRowHolder) {
					holder = (FocusMeRowHolder) convertView.getTag();
				}
			}

			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_mi_focused_me, parent, false);
				holder = new FocusMeRowHolder();
				holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvSignature = (TextView) convertView.findViewById(R.id.tvSignature);
				holder.llFocus = (LinearLayout) convertView.findViewById(R.id.llFocus);
				holder.ibFocus = (ImageButton)convertView.findViewById(R.id.ibFocus);
			}
			convertView.setTag(holder);
			// Same binding pattern as MyFoucsedAdapter; isMyFocus is set false for these rows.
			if (focusesMe != null && focusesMe.size() > 0) {
				FocusMeRowHolder mholder = (FocusMeRowHolder) convertView.getTag();
				mholder.postion = position;
				mholder.isMyFocus = false;
				
				final Focus focus = focusesMe.get(position);
				if (focus != null) {
					if (focus.getFocusType().equals("pp") && focus.getPatient() !=null) {
						MediaUtil.setFaceImage(mholder.ivFace, focus.getPatient().getFaceImage());
						mholder.tvName.setText(String.format("%s", focus
								.getPatient().getName()));
						mholder.tvSignature.setText(String
								.format("%s", "热心移友"));
						mholder.ivFace.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyFoucsed.this,
										HisPersonHome.class);
								intent.putExtra("patient", focus.getPatient());
								intent.putExtra("type", 0);
								startActivity(intent);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						});
					} else if (focus.getFocusType().equals("dp") && focus.getDoctor() != null) {
						MediaUtil.setFaceImage(mholder.ivFace, focus.getDoctor().getFaceImage());
						mholder.tvName.setText(String.format("%s", focus
								.getDoctor().getName()));
						mholder.tvSignature.setText(String
								.format("%s", focus.getDoctor().getTitle()));
						mholder.ivFace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (focus.getDoctor() != null) {
									if (focus.getDoctor().getDoctorId().equals("BriroZaPlatformID-999999")) {
										Toast.makeText(MyFoucsed.this, "为系统医生，没有详情", Toast.LENGTH_LONG).show();
										return;
									}
									Intent intent = new Intent(MyFoucsed.this, DoctorDetail.class);
									intent.putExtra("Doctor", focus.getDoctor());
									startActivity(intent);
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}
							}
						});
					} else {
						mholder.tvName.setText(String.format("%s", "未知用户"));
						// The signature is blanked for unknown rows.
						mholder.tvSignature.setText(String.format("%s", ""));
					}
					// When the follow is not mutual, the gz background marks the row as one the
					// patient can follow back.
					if (focus.getIshxFoucs() == 1) { //互相关注显示
						mholder.ibFocus.setBackgroundDrawable(MyFoucsed.this.getResources().getDrawable(R.drawable.hxgz));
					} else {
						mholder.ibFocus.setBackgroundDrawable(MyFoucsed.this.getResources().getDrawable(R.drawable.gz));
					}
				} 
				// Records Focus_Chang2 and the row's Focus before sending, so the reply can be
				// matched. A doctor row is sent with type "pd" and the doctor id, and a patient
				// row with "pp" and the user id.
				mholder.ibFocus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isOpen) {
							isOpen = true;
							ope_state = Focus_Chang2;
							ope_focus = focus;
							// A "dp" row with no doctor sends nothing and clears isOpen again. The
							// same applies to a "pp" row with no patient.
							if (focus.getFocusType().equals("dp")) { //处理 医生
								if (focus.getDoctor() != null) {
									ThreadManager.doChangeFocus2(MyFoucsed.this, PatientSvc.loginPatientID(), focus.getDoctor().getDoctorId(), "pd", true);
								} else {
									isOpen = false;
								}
							} else if (focus.getFocusType().equals("pp") && focus.getPatient() != null) {
								ThreadManager.doChangeFocus2(MyFoucsed.this, PatientSvc.loginPatientID(), focus.getPatient().getUserId(), "pp", true);
							} else {
								isOpen = false;
							}
						} 
					}
				});
			} else {
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
				EmptyRowHolder holder2 = new EmptyRowHolder();
				holder2.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				holder2.tvEmpty.setText("还没有人关注我哦~");
			}

			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

		public final class FocusMeRowHolder {
			BSUserFace ivFace;
			TextView tvName;
			TextView tvSignature;
			LinearLayout llFocus;
			ImageButton ibFocus;
			int postion = 0;
			boolean isMyFocus = false;
		}
	}
	
	/**
	 * Popup with a single item, id 1. Choosing it records Focus_Chang and the Focus, then sends
	 * the unfollow. The platform doctor id is refused with a toast, and nothing is sent for it.
	 * This path never sets isOpen.
	 */
	private void onTouchedDeleteFocused(final Focus focus, View v){
		PopupMenu popupMenu = new PopupMenu(MyFoucsed.this, v);
		popupMenu.getMenu().add(0, 1, 0, "取消关注");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 1:
						ope_state = Focus_Chang;
						ope_focus = focus;
						if (focus.getFocusType().equals("pd")) {
							if (focus.getDoctor() != null) {
								if (focus.getDoctor().getDoctorId().equals("BriroZaPlatformID-999999")) {
									Toast.makeText(MyFoucsed.this, "系统用户不能操作", Toast.LENGTH_SHORT).show();
									break;
								}
								ThreadManager.doChangeFocus2(MyFoucsed.this, PatientSvc.loginPatientID(), focus.getDoctor().getDoctorId(), "pd", true);
							}	
						} else if (focus.getFocusType().equals("pp")&& focus.getPatient() != null) {
							ThreadManager.doChangeFocus2(MyFoucsed.this, PatientSvc.loginPatientID(), focus.getPatient().getUserId(), "pp", true);
						}
						break;
					default:
						break;
				}
				// Returning false leaves the click unconsumed; the popup still closes after the
				// selection.
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * On success with Focus_Chang, the Focus is removed from myFocuses by equals, and page 0 of
	 * follows-me is reloaded. On success with Focus_Chang2, num0 == 0 means the follow was
	 * removed: the mutual flag is cleared and the entry leaves myFocuses. Otherwise the flag is
	 * set to 1 and the same Focus is put at the front of myFocuses. For example, a toggle reply
	 * with num0 = 1 turns the row to hxgz and puts that person first in "my follows".
	 */
	public void doChangeFocus2Finished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (ope_state == Focus_Chang) {
				myFocuses.remove(ope_focus);
				initFocueMeData();
				myFoucsedAdapter.notifyDataSetChanged();
			}
			if (ope_state == Focus_Chang2) {
				if (msgObj.num0.intValue() == 0) {//取消成功
					ope_focus.setIshxFoucs(0);
					myFocuses.remove(ope_focus);
				} else { //关注成功
					ope_focus.setIshxFoucs(1);
					// myFocuses can be null here if a page-0 reply had no list.
					if (myFocuses == null) {
						myFocuses = new ArrayList<Focus>();
					}
					myFocuses.add(0, ope_focus);
				}
				foucseMeAdapter.notifyDataSetChanged();
				myFoucsedAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(MyFoucsed.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Cleared on every reply, success or failure, so the toggle button works again.
		isOpen = false;
	}
	
	/**
	 * Required by XRefreshViewListener; release and header movement need no handling here.
	 */
	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {
	}

}
