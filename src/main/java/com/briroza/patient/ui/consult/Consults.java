package com.briroza.patient.ui.consult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.Message;
import com.briroza.patient.domain.PerDoctorRel;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.briroza.patient.widget.ExtendedViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Consults extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	XRefreshView xrvConsults;
	ExpandableListView lvConsults;
	ExtendedViewPager viewPager;
	Main activity;
	ConsultAdapter consultAdapter;
	List<Doctor> docs = new ArrayList<Doctor>();
	List<PerDoctorRel> perDoctorRels = new ArrayList<PerDoctorRel>();
	List<Message> messages = new ArrayList<Message>();
	Message last;
	Doctor briroza;
	MenuItem miHistory;
	private int pi;

	/**
	 * This flag is static, so it is shared by every instance. needsRefresh sets it, and it is
	 * cleared only in onResume while tab index 2 is showing.
	 */
	private static boolean needRefresh = false;

	public static void needsRefresh() {
		needRefresh = true;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (Main) getActivity();
		setHasOptionsMenu(true);

		this.activity.showInProcess();
		ThreadManager.doLoadFocusChatDoctors(activity,
				PatientSvc.loginPatientID(), pi, true);
		MobclickAgent.onEvent(activity, "doctor_serve", "医服务");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_co_consults, container, false);
		xrvConsults = (XRefreshView) v.findViewById(R.id.xrvConsults);
		xrvConsults.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts paging at page 0, which replaces the lists.
				pi = 0;
				ThreadManager.doLoadFocusChatDoctors(activity,
						PatientSvc.loginPatientID(), pi, true);
			}

			@Override
			public void onRelease(float direction) {

			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Load-more asks for the next page, so 0 becomes 1, then 2. The result is appended
				// in doLoadFocusChatDoctorsFinished.
				pi = pi + 1;
				ThreadManager.doLoadFocusChatDoctors(activity,
						PatientSvc.loginPatientID(), pi, true);
			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
			}

		});
		xrvConsults.setPullRefreshEnable(true);
		xrvConsults.setPullLoadEnable(true);
		xrvConsults.setAutoLoadMore(false);
		xrvConsults.setMoveForHorizontal(true);
		vPviews = new ArrayList<View>();
		consultAdapter = new ConsultAdapter(this);
		lvConsults = (ExpandableListView) v.findViewById(R.id.lvConsults);
		lvConsults.setAdapter(consultAdapter);
		lvConsults.setGroupIndicator(null);
		// Every group is expanded once here. Group clicks are consumed below, so the groups can
		// never be collapsed.
		for (int i = 0, count = lvConsults.getCount(); i < count; i++) {
			lvConsults.expandGroup(i);
		}
		lvConsults.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes the click, which stops the list from collapsing or
				// expanding the group.
				return true;
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This rebinds the rows on every start, so unread badges and pager pages reflect state
		// changed while the fragment was hidden.
		consultAdapter.notifyDataSetChanged();
	}

	// ----------------------------------------------------------------------------------
	// Resume
	// ----------------------------------------------------------------------------------
	public void onResume() {
		super.onResume();
		// The title and the reloads run only while tab index 2 is the current tab.
		if (this.activity.cIndex == 2) {
			this.activity.setTitleText("医服务");
			ThreadManager.doLoadUnreadedMessages(activity,
					PatientSvc.loginPatientID(), true);
			if (needRefresh) {
				pi = 0;
				ThreadManager.doLoadFocusChatDoctors(activity,
						PatientSvc.loginPatientID(), pi, true);
				needRefresh = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		miHistory = menu.add("咨询历史");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != miHistory)
			return false;
		startActivity(new Intent(activity, ConsultHistory.class));
		return true;
	}

	public void doLoadFocusChatDoctorsFinished(MessageObject msgObj) {
		this.activity.hideInProcess();
		// Only result code 1001 touches the lists. Any other code leaves the current data on
		// screen, and the spinners below are still stopped.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// num0 is the page index the load was made for. Page 0 replaces every list. A later
			// page appends to docs and messages and leaves the other lists as they are.
			if (msgObj.num0.intValue() == 0) {
				docs = (List<Doctor>) msgObj.list0;
				messages = (List<Message>) msgObj.list1;
				briroza = (Doctor) msgObj.obj2;
				last = (Message) msgObj.obj3;
				perDoctorRels = (List<PerDoctorRel>) msgObj.list2;
				// Emptying the pager pages makes the next group 1 bind rebuild them from the new
				// perDoctorRels.
				vPviews.clear();
			} else {
				List<Doctor> searched = (List<Doctor>) msgObj.list0;
				List<Message> msgs = (List<Message>) msgObj.list1;
				if (searched != null && searched.size() > 0) {
					// Doctors and messages are appended together so that index childPosition still
					// pairs a doctor with its message in group 2.
					docs.addAll(searched);
					messages.addAll(msgs);
				} else {
					Toast.makeText(activity, "没有更多的了", Toast.LENGTH_SHORT)
							.show();
				}
			}
			consultAdapter.notifyDataSetChanged();
		}
		// Both are stopped whatever the result, so neither the pull header nor the load-more
		// footer stays spinning.
		xrvConsults.stopRefresh();
		xrvConsults.stopLoadMore();
	}

	public void doLoadUnreadedMessagesFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			consultAdapter.notifyDataSetChanged();
		}

	}

	// ----------------------------------------------------------------------------------
	// Message arrived
	// ----------------------------------------------------------------------------------
	public void doJmpMessageArrived() {
		ThreadManager.doLoadFocusChatDoctors(activity,
				PatientSvc.loginPatientID(), pi = 0, true);
		this.activity.refreshMessageCenter();
	}

	/**
	 * Binds three fixed groups: 0 shows the single assistant row for briroza, 1 shows the resident
	 * doctor pager, and 2 shows the followed doctors from docs.
	 */
	class ConsultAdapter extends BaseExpandableListAdapter {
		Consults fragment;
		LayoutInflater mInflater;

		public ConsultAdapter(Consults choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment.getActivity());
			fragment = choiceFragment;
		}

		@Override
		public int getGroupCount() {
			// The group count is fixed. getChildrenCount, getGroupView and getChildView all branch
			// on positions 0 to 2, so the three must change together.
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int result = 0;
			if (groupPosition == 0) { // 移植助手
				result = 1;
			} else if (groupPosition == 1) { // 常驻医生
				result = 1;
			} else if (groupPosition == 2) { // 关注的医生
				if (docs != null) {
					result = docs.size();
				}
			}
			return result;
		}
		
		public String nullToStrNull(String val){
			// Both null and empty become "", so a view never shows the text "null".
			return ValueUtil.isEmpty(val)?"":val;
		}

		@Override
		public Object getGroup(int groupPosition) {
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
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Group 0 gets a header height of 0 dp, which hides its header. The other headers are
			// 40 dp tall.
			ll.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					groupPosition == 0 ? (int) ViewUtil.pixelFromDp(0)
							: (int) ViewUtil.pixelFromDp(40)));

			if (groupPosition == 0) {
			} else if (groupPosition == 1) {
				TextView textView = new TextView(getActivity());
				textView.setText("常驻医生");
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				textView.setPadding((int) ViewUtil.pixelFromDp(10), 0,
						(int) ViewUtil.pixelFromDp(10), 0);
				textView.setTextColor(getResources().getColor(
						R.color.text_black));
				ll.addView(textView);
			} else {
				// The two labels each have weight 1 out of a sum of 2, so each takes half the row.
				ll.setWeightSum(2);
				ll.setBackgroundColor(getResources().getColor(R.color.white));
				TextView textView = new TextView(getActivity());
				textView.setText("关注的医生");
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
						1));
				textView.setTextColor(getResources().getColor(
						R.color.text_black));
				textView.setPadding((int) ViewUtil.pixelFromDp(10), 0,
						(int) ViewUtil.pixelFromDp(10), 0);
				// A color of 0 is fully transparent, so the white row background shows through.
				textView.setBackgroundColor(0);

				TextView textView2 = new TextView(getActivity());
				textView2.setText("更多医生");
				textView2.setGravity(Gravity.CENTER);
				textView2.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
						1));
				textView2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				textView2.setTextColor(getResources().getColor(
						R.color.colorSendBtn));
				textView2.setPadding((int) ViewUtil.pixelFromDp(10), 0,
						(int) ViewUtil.pixelFromDp(10), 0);
				textView2.setBackgroundColor(0);

				textView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								DoctorSearch.class));
					}
				});
				ll.addView(textView);
				ll.addView(textView2);
			}
			return ll;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			View view = null;
			if (groupPosition == 0) {
				ConViewHolder holder = null; // 移植助手
				if (convertView != null
						&& (convertView.getTag() instanceof ConViewHolder)) {
					holder = (ConViewHolder) convertView.getTag();
				}
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.v_co_consult_row,
							parent, false);
					holder = new ConViewHolder();
					holder.ivFaceImage = (BSUserFace) convertView
							.findViewById(R.id.ivFaceImage);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.tvTime);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					holder.tvConsultWay = (TextView) convertView
							.findViewById(R.id.tvConsultWay);
					holder.tvConsultHelp = (TextView) convertView
							.findViewById(R.id.tvConsultHelp);
					holder.tvState = (TextView) convertView
							.findViewById(R.id.tvState);
					holder.ivBadget = (ImageView) convertView
							.findViewById(R.id.ivBadget);
					convertView.setTag(holder);
				}
				if (briroza != null) {
					if (briroza.getFaceImage() != null)
						MediaUtil.setFaceImage(holder.ivFaceImage,
								briroza.getFaceImage());
					holder.tvName.setText(briroza.getName());
					if (last != null) {
						Message message = last;
						if (message != null) {
							if (message.getSendTime() != null) {
								String time = DateTimeUtil.format(
										message.getSendTime(), "HH");
								// The hour is read in 24-hour form to choose the prefix, and the
								// shown time stays 24-hour. For example, 09:30 gives "上午:09:30"
								// and 14:05 gives "下午:14:05".
								if (Integer.parseInt(time) < 12) {
									holder.tvTime
											.setText(String.format(
													"上午:%s",
													DateTimeUtil.format(
															message.getSendTime(),
															"HH:mm")));
								} else {
									holder.tvTime
											.setText(String.format(
													"下午:%s",
													DateTimeUtil.format(
															message.getSendTime(),
															"HH:mm")));
								}
							}
							if (message.getContent() != null
									&& message.getContent()
											.startsWith("[image:")) {
								// This overwrites the content on the Message object itself. Later
								// binds see the placeholder, and the prefix test no longer
								// matches.
								message.setContent("[图片]");
							} else if (message.getContent() != null
									&& message.getContent()
											.startsWith("[audio:")) {
								message.setContent("[语音]");
							}
							if (message.getContent() != null)
								holder.tvConsultHelp.setText(message
										.getContent());
						}
					}

					// This local variable hides the field last. The badge shows whenever the
					// service returns an unread consult message for this doctor.
					Message last = MessageSvc
							.lastConsultUnReadedMessage(briroza.getDoctorId());
					if (last != null) {
						holder.ivBadget.setVisibility(View.VISIBLE);
					} else {
						holder.ivBadget.setVisibility(View.GONE);
					}
				}
				holder.tvState.setText("持续服务中");
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ConsultChat.class);
						intent.putExtra("doctor", briroza);
						startActivity(intent);
						// The message is marked read after the chat is started, so the badge
						// clears on the next bind.
						MessageSvc.makeConsultMessageReaded(briroza
								.getDoctorId());
						MobclickAgent.onEvent(activity, "yy_doc", "医服务-移植助手");
					}
				});
				view = convertView;
			} else if (groupPosition == 1) {
				PerDoctorHolder holder = null;
				if (convertView != null
						&& (convertView.getTag() instanceof PerDoctorHolder)) {
					holder = (PerDoctorHolder) convertView.getTag();
				}
				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.a_ar_scrollview_img3, parent, false);
					holder = new PerDoctorHolder();
					holder.vpPerDoctors = (ExtendedViewPager) convertView
							.findViewById(R.id.vpPerDoctors);
					holder.vpPerDoctors.setOnPageChangeListener(Consults.this);
					convertView.setTag(holder);
				}
				if (perDoctorRels != null && perDoctorRels.size() > 0) {
					// Each bind builds a fresh page list. It first stops auto-scrolling and
					// empties the pager, so old pages and old callbacks are not carried over.
					vPviews = new ArrayList<View>();
					stopHander();
					holder.vpPerDoctors.removeAllViews();
					for (PerDoctorRel perDoctorRel : perDoctorRels) {
						PerDoctorHolderView holderView = new PerDoctorHolderView(); // 常驻医生
						View view1 = mInflater.inflate(
								R.layout.v_co_per_doctor_row, parent, false);
						holderView.llView = (LinearLayout) view1
								.findViewById(R.id.llView);
						holderView.llView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(activity,
												DoctorDetail.class);
										// The doctor is read from the face image tag at click
										// time. That tag is set further down for every page that
										// gets added.
										Doctor doctor = (Doctor) holderView.ivFaceImage
												.getTag();
										intent.putExtra("Doctor", doctor);
										startActivity(intent);
									}
								});

						holderView.ivFaceImage = (BSUserFace) view1
								.findViewById(R.id.ivFaceImage);
						holderView.tvDocName = (TextView) view1
								.findViewById(R.id.tvDocName);
						holderView.tvGoodField = (TextView) view1
								.findViewById(R.id.tvGoodField);
						holderView.tvHospitalName = (TextView) view1
								.findViewById(R.id.tvHospitalName);
						holderView.tvTitle = (TextView) view1
								.findViewById(R.id.tvTitle);
						holderView.btnConsult = (ImageView) view1
								.findViewById(R.id.btnConsult);
						holderView.ivFree = (ImageView) view1
								.findViewById(R.id.ivFree);
						// A relation with no doctor gets no page, so the pager count can be lower
						// than perDoctorRels.size().
						if (perDoctorRel.getDoctor() != null) {
							MediaUtil.setRemoteImage(holderView.ivFaceImage,
									perDoctorRel.getDoctor().getFaceImage(), 20);
							holderView.tvDocName.setText(nullToStrNull(perDoctorRel.getDoctor()
									.getName()));
							holderView.tvTitle.setText(nullToStrNull(perDoctorRel.getDoctor()
									.getTitle()));
							holderView.tvGoodField.setText(nullToStrNull(perDoctorRel.getDoctor()
									.getSignature()));
							holderView.tvHospitalName.setText(nullToStrNull(perDoctorRel
									.getDoctor().getHospitalName()));
							// 1为免费医生
							if (perDoctorRel.getState() == 1) {
								holderView.ivFree.setVisibility(View.VISIBLE);
							} else {
								holderView.ivFree.setVisibility(View.GONE);
							}
							holderView.ivFaceImage.setTag(perDoctorRel.getDoctor());
							holderView.btnConsult.setTag(perDoctorRel.getDoctor());
							holderView.btnConsult
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Doctor doctor = (Doctor) holderView.ivFaceImage
													.getTag();
											Intent intent = new Intent(
													activity, ConsultChat.class);
											intent.putExtra("doctor", doctor);
											startActivity(intent);
										}
									});
							vPviews.add(view1);
						}
					}
				}
				// This restores the page that the last selection or auto-advance reached. The
				// timer is started only when isStart shows that no scroll step is already running.
				holder.vpPerDoctors.setCurrentItem(postion);
				if (!isStart) {
					setScrollViewVp(holder.vpPerDoctors);
				}
				// A new adapter is set on every bind, so the pager always reflects the current
				// vPviews.
				perDocPagerAdapter = new PerDoctorPagerAdapter(vPviews);
				holder.vpPerDoctors.setAdapter(perDocPagerAdapter);
				// The negative 60 dp margin makes neighbouring pages overlap the current one.
				holder.vpPerDoctors.setPageMargin(0
						- (int) ViewUtil.pixelFromDp(60));
				view = convertView;
			} else if (groupPosition == 2) {
				ConViewHolder holder = null; // 关注的医生
				if (convertView != null
						&& (convertView.getTag() instanceof ConViewHolder)) {
					holder = (ConViewHolder) convertView.getTag();
				}
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.v_co_consult_row,
							parent, false);
					holder = new ConViewHolder();
					holder.ivFaceImage = (BSUserFace) convertView
							.findViewById(R.id.ivFaceImage);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.tvTime);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					holder.tvConsultWay = (TextView) convertView
							.findViewById(R.id.tvConsultWay);
					holder.tvConsultHelp = (TextView) convertView
							.findViewById(R.id.tvConsultHelp);
					holder.tvState = (TextView) convertView
							.findViewById(R.id.tvState);
					holder.ivBadget = (ImageView) convertView
							.findViewById(R.id.ivBadget);
					convertView.setTag(holder);
				}
				// docs must hold at least childPosition + 1 entries. getChildrenCount returns
				// docs.size() for this group.
				final Doctor doc = docs.get(childPosition);
				if (doc.getFaceImage() != null)
					MediaUtil.setFaceImage(holder.ivFaceImage,
							doc.getFaceImage());
				holder.ivFaceImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								DoctorDetail.class);
						intent.putExtra("Doctor", doc);
						startActivity(intent);
					}
				});
				holder.tvName.setText(doc.getName());
				if (messages != null && messages.size() > 0) {
					// This pairs by index with docs. It expects messages to be at least as long as
					// docs whenever messages is not empty.
					Message message = messages.get(childPosition);
					if (message != null) {
						if (message.getSendTime() != null) {
							String time = DateTimeUtil.format(
									message.getSendTime(), "HH");
							if (Integer.parseInt(time) < 12) {
								holder.tvTime
										.setText(String.format(
												"上午:%s",
												DateTimeUtil.format(
														message.getSendTime(),
														"HH:mm")));
							} else {
								holder.tvTime
										.setText(String.format(
												"下午:%s",
												DateTimeUtil.format(
														message.getSendTime(),
														"HH:mm")));
							}
						}
						if (message.getContent() != null
								&& message.getContent().startsWith("[image:")) {
							message.setContent("[图片]");
						} else if (message.getContent() != null
								&& message.getContent().startsWith("[audio:")) {
							message.setContent("[语音]");
						}
						if (message.getContent() != null)
							holder.tvConsultHelp.setText(message.getContent());
					}
				}
				// Followed doctors show no state text. This clears any text left from a recycled
				// row.
				holder.tvState.setText("");
				Message last = MessageSvc
						.lastConsultUnReadedMessage(doc.getDoctorId());
				if (last != null) {
					holder.ivBadget.setVisibility(View.VISIBLE);
				} else {
					holder.ivBadget.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ConsultChat.class);
						intent.putExtra("doctor", doc);
						startActivity(intent);
						MessageSvc.makeConsultMessageReaded(doc.getDoctorId());
					}
				});
				view = convertView;
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ConViewHolder {
			public BSUserFace ivFaceImage;
			public TextView tvConsultWay;
			public TextView tvConsultHelp;
			public TextView tvTime;
			public TextView tvName;
			public TextView tvState;
			public ImageView ivBadget;
		}

		public final class PerDoctorHolderView {
			LinearLayout llView;
			TextView tvDocName;
			TextView tvGoodField;
			TextView tvHospitalName;
			TextView tvTitle;
			ImageView btnConsult;
			BSUserFace ivFaceImage;
			ImageView ivFree;
		}

		public final class PerDoctorHolder {
			ExtendedViewPager vpPerDoctors;
		}

	}

	// ----------------------------------------------------------------------------------
	// v PerDoctor
	// ----------------------------------------------------------------------------------
	Handler handler = new Handler();
	MyRunnable myRunnable = null;
	int postion;
	List<View> vPviews;
	PerDoctorPagerAdapter perDocPagerAdapter;

	/**
	 * Pages over a list of views built in advance. The same view objects are handed back rather
	 * than inflated.
	 */
	public class PerDoctorPagerAdapter extends PagerAdapter {
		List<View> views;

		public PerDoctorPagerAdapter(List<View> vPviews) {
			views = vPviews;
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			// A page that still has a parent is already attached. Adding it again would throw, so
			// it is added only when detached.
			if (views.get(position).getParent() == null) {
				((ExtendedViewPager) container).addView(views.get(position));
			}
			return views.get(position);
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// This guard skips removal when the page list has been emptied between instantiate and
			// destroy.
			if (views.size() > 0) {
				((ExtendedViewPager) container).removeView(views.get(position));
			}
		}

		public int getCount() {
			int result = 0;
			if (views != null) {
				result = views.size();
			}
			return result;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		postion = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * This flag is true after the first auto-advance step has run and false after stopHander. It
	 * keeps getChildView from scheduling a second timer.
	 */
	boolean isStart = false;

	public void doRefresh() {
		pi = 0;
		ThreadManager.doLoadFocusChatDoctors(activity,
				PatientSvc.loginPatientID(), pi, true);
	}

	// Advances the resident doctor pager and schedules the next step
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			// The index wraps to the start. With 3 pages it runs 0, 1, 2, 0.
			postion++;
			if (postion == vPviews.size()) {
				postion = 0;
			}
			viewPager.setCurrentItem(postion);
			// The runnable schedules itself again, so the pager keeps advancing every 6 seconds
			// until stopHander.
			setScrollViewVp(viewPager);
			isStart = true;
		}

	}

	/**
	 * Remembers which pager to advance and posts one step 6000 ms from now. A single runnable
	 * instance is reused so that removeCallbacks can cancel it.
	 */
	public void setScrollViewVp(ExtendedViewPager viewPager) {
		this.viewPager = viewPager;
		if (vPviews != null) {
			if (myRunnable == null) {
				myRunnable = new MyRunnable();
			}
			handler.postDelayed(myRunnable, 6000L);
		}
	}

	/**
	 * Cancels any pending step and clears isStart, so the next bind can start the timer again.
	 */
	public void stopHander() {
		if (handler != null && myRunnable != null) {
			handler.removeCallbacks(myRunnable);
			isStart = false;
		}
	}

}
