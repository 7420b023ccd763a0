/*
 * Shows the logged-in patient's notifications in three tabs: question interactions, affairs, and
 * system messages. Each tab has its own list, page index, XRefreshView and adapter. Loads go out
 * through ThreadManager with this activity as the target and come back on the matching
 * do...Finished callback, which replaces or extends that tab's list and notifies its adapter. The
 * shared state field decides which tab is shown and which list pull-to-refresh and load-more act
 * on. Read status is kept in MessageSvc: tab badges and row badges query it, and opening or
 * mass-marking messages updates it and then re-runs initData and notifies all three adapters.
 */
package com.briroza.patient.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Message;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.affair.AffairDetail;
import com.briroza.patient.ui.answers.AnswerDetail;
import com.briroza.patient.ui.answers.QuestionDetail;
import com.briroza.patient.ui.columns.ArticleDetail;
import com.briroza.patient.ui.consult.ConsultChat;
import com.briroza.patient.ui.consult.DoctorDetail;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ValueUtil;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements XRefreshViewListener once for all three refresh containers, so onRefresh and
 * onLoadMore cannot tell which container fired and instead dispatch on the state field.
 */
public class Notifications extends RXPActivity implements XRefreshView.XRefreshViewListener {

	/**
	 * One pull-to-refresh container per tab; only the container for the current state is visible,
	 * and each load callback stops its own container's refresh and load-more animations.
	 */
	XRefreshView xrvMyNotiQsts;
	XRefreshView xrvMyNotiAffairs;
	XRefreshView xrvMyNotiSystems;
	QuestionsAdapter questionsAdapter;
	AffairAdapter affairsAdapter;
	SystemAdapter systemAdapter;

	/**
	 * Tab icon and underline pairs; initData swaps each icon between its plain and "_on" drawable
	 * and shows only the current tab's underline.
	 */
	ImageView ivNotiQsts;
	TextView tvNotiQstsBottom;

	ImageView ivNotiAffairs;
	TextView tvNotiAffairsBottom;
	ImageView ivNotiSystems;
	TextView tvNotiSystemsBottom;

	/**
	 * Tab header rows; a click only changes state and re-runs initData, because all three lists
	 * were already requested in onCreate.
	 */
	RelativeLayout rlNotiQsts;
	RelativeLayout rlNotiAffairs;
	RelativeLayout rlNotiOthers;

	ListView lvMyNotiQsts;
	ListView lvMyNotiAffairs;
	ListView lvMyNotiOthers;

	/**
	 * Per-tab badges, shown when MessageSvc reports an unread message of that category for the
	 * logged-in patient and hidden otherwise.
	 */
	TextView tvBadget1;
	TextView tvBadget2;
	TextView tvBadget3;

	boolean isOpen = false;

	/**
	 * The question list starts empty, while the affair and system lists stay null until their
	 * first successful load; every adapter checks for null, so a null list shows the single
	 * empty-message row.
	 */
	List<Message> questionsMessages = new LinkedList<Message>();
	List<Message> affairsMessages;
	List<Message> systemsMessages;

	int state = 0;	// 0提问互动、1动态、2系统

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_my_notifications);
		// Read before initView, because initView ends with initData, which uses state to pick the
		// visible tab and icons.
		state = getIntent().getIntExtra("state", 0);

		// initView must run before the loads, since it creates the adapters that every load
		// callback notifies.
		initView();
		// All three categories are requested at creation so that tab switches need no fetch;
		// onResume, which follows onCreate, then reloads the current tab again.
		initMineQuestionMessagesData();
		initMineAffairMessagesData();
		initMineSystemMessagesData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.btn_delete_ntfs, menu);
		return true;
	}

	/**
	 * Only the delete-notifications menu item is handled; every item still falls through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Asks for confirmation first; the negative button only dismisses the dialog and changes
		// nothing.
		case R.id.btnDeleteNtfs:
			(new AlertDialog.Builder(Notifications.this))
			.setTitle("确定要标记消息为全部已读吗？")
			.setNegativeButton("考虑一下", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 否定
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After MessageSvc.removeAll, initData re-queries the three unread checks for
					// the tab badges, and the notifies redraw every row, whose badge depends on
					// MessageSvc.loadById for that row's message id.
					MessageSvc.removeAll();
					initData();
					questionsAdapter.notifyDataSetChanged();
					affairsAdapter.notifyDataSetChanged();
					systemAdapter.notifyDataSetChanged();
				}
			}).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binds all views, gives each ListView its adapter, wires the tab clicks, and applies the
	 * initial state through initData.
	 */
	private void initView() {

		xrvMyNotiQsts = (XRefreshView) findViewById(R.id.xrvMyNotiQsts);
		xrvMyNotiQsts.setXRefreshViewListener(this);
		// Pull-down refresh and pull-up load-more are both on, but auto load-more is off, so extra
		// pages are fetched only when the user pulls up.
		xrvMyNotiQsts.setPullRefreshEnable(true);
		xrvMyNotiQsts.setPullLoadEnable(true);
		xrvMyNotiQsts.setAutoLoadMore(false);

		xrvMyNotiAffairs = (XRefreshView) findViewById(R.id.xrvMyNotiAffairs);
		xrvMyNotiAffairs.setXRefreshViewListener(this);
		xrvMyNotiAffairs.setPullRefreshEnable(true);
		xrvMyNotiAffairs.setPullLoadEnable(true);
		xrvMyNotiAffairs.setAutoLoadMore(false);

		xrvMyNotiSystems = (XRefreshView) findViewById(R.id.xrvMyNotiOthers);
		xrvMyNotiSystems.setXRefreshViewListener(this);
		xrvMyNotiSystems.setPullRefreshEnable(true);
		xrvMyNotiSystems.setPullLoadEnable(true);
		xrvMyNotiSystems.setAutoLoadMore(false);


		ivNotiQsts = (ImageView) findViewById(R.id.ivNotiQsts);
		tvNotiQstsBottom = (TextView) findViewById(R.id.tvNotiQstsBottom);

		ivNotiAffairs = (ImageView) findViewById(R.id.ivNotiAffairs);
		tvNotiAffairsBottom =(TextView) findViewById(R.id.tvNotiAffairsBottom);

		ivNotiSystems = (ImageView) findViewById(R.id.ivNotiOthers);
		tvNotiSystemsBottom = (TextView) findViewById(R.id.tvNotiOthersBottom);



		rlNotiQsts = (RelativeLayout) findViewById(R.id.rlNotiQsts);
		rlNotiAffairs = (RelativeLayout) findViewById(R.id.rlNotiAffairs);
		rlNotiOthers = (RelativeLayout) findViewById(R.id.rlNotiOthers);

		lvMyNotiQsts = (ListView) findViewById(R.id.lvMyNotiQsts);
		lvMyNotiAffairs = (ListView) findViewById(R.id.lvMyNotiAffairs);
		lvMyNotiOthers = (ListView) findViewById(R.id.lvMyNotiOthers);

		tvBadget1 = (TextView) findViewById(R.id.tvBadget1);
		tvBadget2 = (TextView) findViewById(R.id.tvBadget2);
		tvBadget3 = (TextView) findViewById(R.id.tvBadget3);

		// The adapters are inner classes that read the activity's list fields directly, so a
		// callback that assigns a new list object is seen on the next notifyDataSetChanged.
		questionsAdapter = new QuestionsAdapter(Notifications.this);
		lvMyNotiQsts.setAdapter(questionsAdapter);

		affairsAdapter = new AffairAdapter(Notifications.this);
		lvMyNotiAffairs.setAdapter(affairsAdapter);

		systemAdapter = new SystemAdapter(Notifications.this);
		lvMyNotiOthers.setAdapter(systemAdapter);

		// Tab switching changes state and visibility only; the list contents come from loads that
		// were already started.
		rlNotiQsts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				state = 0;
				initData();
			}
		});

		rlNotiAffairs.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				state = 1;
				initData();
			}
		});

		rlNotiOthers.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				state = 2;
				initData();
			}
		});



		// Applies the state taken from the intent, so the requested tab is shown before any data
		// arrives.
		initData();
	}

	/**
	 * Refreshes the three tab badges from MessageSvc, then shows the refresh view, underline and
	 * highlighted icon for state. The three state blocks are separate ifs: 0, 1 and 2 each set
	 * every view, and any other value leaves visibility as it was.
	 */
	public void initData() {


		// Each check asks MessageSvc for the logged-in patient's unread messages of one category,
		// so the badges follow local read status and not the loaded lists.
		if(MessageSvc.hasUnreadedMineQstMessage(PatientSvc.loginPatientID()))
			tvBadget1.setVisibility(View.VISIBLE);
		else
			tvBadget1.setVisibility(View.GONE);

		if(MessageSvc.hasUnreadedMineAffairMessage(PatientSvc.loginPatientID()))
			tvBadget2.setVisibility(View.VISIBLE);
		else
			tvBadget2.setVisibility(View.GONE);

		if(MessageSvc.hasUnreadedMineSystemMessage(PatientSvc.loginPatientID()))
			tvBadget3.setVisibility(View.VISIBLE);
		else
			tvBadget3.setVisibility(View.GONE);

		// The state 0 block hides the affair and system containers and underlines, and puts only
		// the question icon in its highlighted drawable.
		if (state == 0) {
			xrvMyNotiQsts.setVisibility(View.VISIBLE);
			xrvMyNotiAffairs.setVisibility(View.GONE);
			xrvMyNotiSystems.setVisibility(View.GONE);
			tvNotiQstsBottom.setVisibility(View.VISIBLE);
			tvNotiAffairsBottom.setVisibility(View.GONE);
			tvNotiSystemsBottom.setVisibility(View.GONE);
			ivNotiSystems.setBackgroundResource(R.drawable.btn_ntf_other);
			ivNotiAffairs.setBackgroundResource(R.drawable.btn_ntf_affair);
			ivNotiQsts.setBackgroundResource(R.drawable.btn_ntf_qst_on);
		}
		if (state == 1) {
			xrvMyNotiQsts.setVisibility(View.GONE);
			xrvMyNotiAffairs.setVisibility(View.VISIBLE);
			xrvMyNotiSystems.setVisibility(View.GONE);
			tvNotiQstsBottom.setVisibility(View.GONE);
			tvNotiAffairsBottom.setVisibility(View.VISIBLE);
			tvNotiSystemsBottom.setVisibility(View.GONE);
			ivNotiSystems.setBackgroundResource(R.drawable.btn_ntf_other);
			ivNotiAffairs.setBackgroundResource(R.drawable.btn_ntf_affair_on);
			ivNotiQsts.setBackgroundResource(R.drawable.btn_ntf_qst);
		}
		if (state == 2) {
			xrvMyNotiQsts.setVisibility(View.GONE);
			xrvMyNotiAffairs.setVisibility(View.GONE);
			xrvMyNotiSystems.setVisibility(View.VISIBLE);
			tvNotiQstsBottom.setVisibility(View.GONE);
			tvNotiAffairsBottom.setVisibility(View.GONE);
			tvNotiSystemsBottom.setVisibility(View.VISIBLE);
			ivNotiAffairs.setBackgroundResource(R.drawable.btn_ntf_affair);
			ivNotiQsts.setBackgroundResource(R.drawable.btn_ntf_qst);
			ivNotiSystems.setBackgroundResource(R.drawable.btn_ntf_other_on);
		}
	}

	/**
	 * Called by every row click handler after startActivity. It marks one message read in
	 * MessageSvc, recomputes the tab badges, and notifies all three adapters because a row's badge
	 * is read from MessageSvc on each bind.
	 */
	private void setSetReadedMessages(String msgId) {
		MessageSvc.makeMessageReaded(msgId);
		initData();
		questionsAdapter.notifyDataSetChanged();
		systemAdapter.notifyDataSetChanged();
		affairsAdapter.notifyDataSetChanged();
	}




	/**
	 * Restarts the question list from page 0 and shows the progress indicator; the reply arrives
	 * in doLoadMineQuestionMessagesFinished, which hides it again.
	 */
	private void initMineQuestionMessagesData() {
		pi = 0;
		showInProcess();
		ThreadManager.doLoadMineQuestionMessages(Notifications.this, PatientSvc.loginPatientID(), pi, true);
	}

	/**
	 * Same restart for the affair list; the reply is handled by doLoadMineAffairMessagesFinished.
	 */
	private void initMineAffairMessagesData() {
		pi2 = 0;
		showInProcess();
		ThreadManager.doLoadMineAffairMessages(Notifications.this, PatientSvc.loginPatientID(), pi2, true);
	}

	/**
	 * Same restart for the system list; the reply is handled by doLoadMineSystemMessagesFinished.
	 */
	private void initMineSystemMessagesData() {
		pi3 = 0;
		showInProcess();
		ThreadManager.doLoadMineSystemMessages(Notifications.this, PatientSvc.loginPatientID(), pi3, true);
	}

	/**
	 * Page index per tab: the init methods reset it to 0 and onLoadMore increments it before
	 * requesting the next page.
	 */
	int pi = 0;
	int pi2 = 0;
	int pi3 = 0;

	/**
	 * Handles a question-page reply. On result code 1001, a num0 of zero or less replaces the
	 * whole list with list0 and sets pi from num0, while a positive num0 appends list0. Any other
	 * code shows resultMsg as a toast.
	 */
	public void doLoadMineQuestionMessagesFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// Example: a refresh reply with num0 = 0 swaps questionsMessages for list0; a later
			// reply with num0 = 1 and three messages adds them to the end, keeping the existing
			// rows.
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				questionsMessages = (List<Message>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					questionsMessages.addAll((Collection<? extends Message>) msgObj.list0);
				} else {
					// An append reply with a null or empty list0 adds nothing and tells the user
					// there is no more.
					Toast.makeText(Notifications.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			questionsAdapter.notifyDataSetChanged();
		} else {
			if (pi > 0)
				pi--;
			Toast.makeText(Notifications.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Both animations are stopped whether the load came from a refresh or a load-more, and
		// whether it succeeded or not.
		xrvMyNotiQsts.stopRefresh();
		xrvMyNotiQsts.stopLoadMore();
	}



	/**
	 * Same replace-or-append logic as the question callback, applied to affairsMessages and pi2.
	 */
	public void doLoadMineAffairMessagesFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi2 = msgObj.num0.intValue();
				affairsMessages = (List<Message>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					if (affairsMessages == null)
						affairsMessages = new LinkedList<Message>();
					affairsMessages.addAll((Collection<? extends Message>) msgObj.list0);
				} else {
					Toast.makeText(Notifications.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			affairsAdapter.notifyDataSetChanged();
		} else {
			if (pi2 > 0)
				pi2--;
			Toast.makeText(Notifications.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvMyNotiAffairs.stopRefresh();
		xrvMyNotiAffairs.stopLoadMore();
	}


	/**
	 * Same replace-or-append logic as the question callback, applied to systemsMessages and pi3.
	 */
	public void doLoadMineSystemMessagesFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi3 = msgObj.num0.intValue();
				systemsMessages = (List<Message>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					if (systemsMessages == null)
						systemsMessages = new LinkedList<Message>();
					systemsMessages.addAll((Collection<? extends Message>) msgObj.list0);
				} else {
					Toast.makeText(Notifications.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			systemAdapter.notifyDataSetChanged();
		} else {
			if (pi3 > 0)
				pi3--;
			Toast.makeText(Notifications.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvMyNotiSystems.stopRefresh();
		xrvMyNotiSystems.stopLoadMore();
	}


	/**
	 * Pull-down on any container reloads the current tab from page 0; a state other than 0 or 1 is
	 * treated as the system tab.
	 */
	@Override
	public void onRefresh() {
		if (state == 0) {
			//下拉刷新数据
			initMineQuestionMessagesData();
		} else if (state == 1) {
			initMineAffairMessagesData();
		} else {
			initMineSystemMessagesData();
		}
	}

	/**
	 * Pull-up advances the current tab's page index before requesting it; for example, pi at 0
	 * becomes 1 and page 1 is requested. The reply's positive num0 makes the callback append
	 * rather than replace.
	 */
	@Override
	public void onLoadMore(boolean isSilence) {
		//上拉刷新数据
		if (state == 0) {
			pi++;
			ThreadManager.doLoadMineQuestionMessages(Notifications.this, PatientSvc.loginPatientID(), pi, true);
		} else if (state == 1) {
			pi2++;
			ThreadManager.doLoadMineAffairMessages(Notifications.this, PatientSvc.loginPatientID(), pi2, true);
		} else {
			pi3++;
			ThreadManager.doLoadMineSystemMessages(Notifications.this, PatientSvc.loginPatientID(), pi3, true);
		}
	}

	/**
	 * Required by XRefreshViewListener; release and header movement need no handling here.
	 */
	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}

	/**
	 * Each return to the screen resets the title and reloads only the current tab from page 0. The
	 * notifies redraw the other tabs so their row badges reflect read changes made in opened
	 * screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.setTitleText("我的通知");
		isOpen = false;

		if (state == 0) {
			initMineQuestionMessagesData();
		} else if (state == 1) {
			initMineAffairMessagesData();
		} else {
			initMineSystemMessagesData();
		}

		questionsAdapter.notifyDataSetChanged();
		affairsAdapter.notifyDataSetChanged();
		systemAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Row adapter for the question tab. It picks the title, time, content and click target from
	 * the message type, and it shows one placeholder row when the list is null or empty.
	 */
	class QuestionsAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		Notifications fragment;

		public QuestionsAdapter(Notifications choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Never returns 0: an empty or null list counts as one row, so getView can draw the
			// "no question messages" placeholder. For example, 0 messages gives 1 row and 5
			// messages gives 5.
			return questionsMessages != null && questionsMessages.size() > 0 ? questionsMessages.size() : 1;
		}

		/**
		 * getView reads questionsMessages by position directly, so the item and id lookups are not
		 * used for binding.
		 */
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
			// The non-empty branch binds a message row; the else branch inflates the placeholder.
			if(questionsMessages != null && questionsMessages.size() > 0) {
				MyMsgRowHolder holder = null;
				// A recycled view is reused only if its tag is a MyMsgRowHolder; placeholder rows
				// carry no such tag, so they are replaced by a freshly inflated message row.
				if (convertView != null) {
					if (convertView.getTag() instanceof MyMsgRowHolder) {
						holder = (MyMsgRowHolder) convertView.getTag();
					}
				}
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_notification_messages, parent, false);
					holder = new MyMsgRowHolder();
					holder.llNotification = (LinearLayout) convertView.findViewById(R.id.llNotification);
					holder.tvBadget = (TextView) convertView.findViewById(R.id.tvBadget);
					holder.tvMsgTitle = (TextView)convertView.findViewById(R.id.tvMsgTitle);
					holder.tvMsgContent = (TextView)convertView.findViewById(R.id.tvMsgContent);
					holder.tvMsgTime = (TextView)convertView.findViewById(R.id.tvMsgTime);
				}
				// Tagging convertView lets the next recycle of this row find the holder and skip
				// inflation and findViewById.
				convertView.setTag(holder);

				final Message message = questionsMessages.get(position);
				// The row badge is visible while MessageSvc still holds this message id. Marking
				// the message read through setSetReadedMessages is what changes this on the next
				// bind. Both branches use the same white background.
				if(MessageSvc.loadById(message.getMsgId()) != null) {
					holder.tvBadget.setVisibility(View.VISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				} else {
					holder.tvBadget.setVisibility(View.INVISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				}

				// Type 4004: the title starts with the praiser's name, taken from the doctor when
				// srcType is 1 and from the patient otherwise. Only that name is colored.
				if(message.getMsgType() == 4004) {
					if(message.getParise() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						// The span covers the name only, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
						// appended at its end uncolored. For example, a 3-character name is
						// colored over 0 to 3 and the appended phrase starting at 3 keeps the
						// default color.
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("赞了你的回答");
						holder.tvMsgTitle.setText(builder);
						// The time comes from the praise when present; without a praise the title
						// and time fall back to the message's own content and send time.
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					// The content line is the question title, or a "question may have been
					// deleted" notice when the message carries no question.
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					// Opening needs both the question and the praise; the answer id passed to
					// AnswerDetail is the praise's target id. If either is missing, a "message no
					// longer exists" toast is shown.
					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getQuestion() != null && message.getParise() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getParise().getTgtId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4024 builds its title like 4004, but the click also needs an answer and
				// passes the answer's own id.
				if(message.getMsgType() == 4024) {
					if(message.getParise() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("赞了你的评论");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getQuestion() != null && message.getParise() != null && message.getAnswer() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getAnswer().getAnswerId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4022 builds its title like 4004, but the click needs a comment and passes
				// the comment's master id as the answer id.
				if(message.getMsgType() == 4022) {
					if(message.getParise() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("赞了你的回复");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getQuestion() != null && message.getParise() != null && message.getComments() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getComments().getMasterId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4009: the name comes from the comment, doctor when createType is 1, patient
				// otherwise, and the time is the comment's create time.
				if(message.getMsgType() == 4009) {
					if(message.getComments() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getComments().getCreateType() == 1 ? message.getComments().getDoctor().getName() : message.getComments().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("评论了你在下面问题中的回答");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getComments().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only question and comment are required here; the praise is not
							// consulted for this type.
							if(message.getQuestion() != null && message.getComments() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getComments().getMasterId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4003: the name and time come from the answer, doctor when createrType is 1;
				// the click opens that answer inside its question.
				if(message.getMsgType() == 4003) {
					if(message.getAnswer() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getAnswer().getCreaterType() == 1 ? message.getAnswer().getDoctor().getName() : message.getAnswer().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("回答了你的问题");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getAnswer().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getQuestion() != null && message.getAnswer() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getAnswer().getAnswerId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4014: the title starts with a fixed four-character prefix followed by the
				// asker's name. The span therefore begins at index 4 and colors only the name; for
				// example, a 2-character name is colored over 4 to 6.
				if(message.getMsgType() == 4014) {
					if(message.getQuestion() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder("你关注的" + message.getQuestion().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("提出了一个问题");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getQuestion().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the other question types, this one opens QuestionDetail by
							// question id instead of a specific answer.
							if (message.getQuestion() != null) {
								Intent intent = new Intent(Notifications.this, QuestionDetail.class);
								intent.putExtra("questionId", message.getQuestion().getQuestionId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4015 uses the same four-character prefix and index-4 span, with the name
				// chosen from the answer's createrType.
				if(message.getMsgType() == 4015) {
					if(message.getAnswer() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder("你关注的" + (message.getAnswer().getCreaterType() == 1 ? message.getAnswer().getDoctor().getName() : message.getAnswer().getPatient().getName()));   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("回答了问题");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getAnswer().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (message.getQuestion() != null && message.getAnswer() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question",message.getQuestion());
								intent.putExtra("answerId", message.getAnswer().getAnswerId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4017: the name and time come from the reply, doctor when createType is 1.
				// An empty question title is shown as blank text.
				if(message.getMsgType() == 4017) {
					if(message.getReplay() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getReplay().getCreateType() == 1 ? message.getReplay().getDoctor().getName() : message.getReplay().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("回复了你在下面问题中的评论");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getReplay().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(ValueUtil.isEmpty(message.getQuestion().getTitle())?"":message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click depends on the question and answer, not the reply, and
							// opens the answer in AnswerDetail.
							if (message.getQuestion() != null && message.getAnswer() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getAnswer().getAnswerId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4019 is laid out and opened exactly like 4017, with a different fixed title
				// phrase.
				if(message.getMsgType() == 4019) {
					if(message.getReplay() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getReplay().getCreateType() == 1 ? message.getReplay().getDoctor().getName() : message.getReplay().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("回复了你在下面问题中的回复");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getReplay().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}
					if(message.getQuestion() != null) {
						holder.tvMsgContent.setText(ValueUtil.isEmpty(message.getQuestion().getTitle())?"":message.getQuestion().getTitle());
					} else {
						holder.tvMsgContent.setText("找不到该问题可能已经被删除");
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (message.getQuestion() != null && message.getAnswer() != null) {
								Intent intent = new Intent(Notifications.this, AnswerDetail.class);
								intent.putExtra("question", message.getQuestion());
								intent.putExtra("answerId", message.getAnswer().getAnswerId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Stores the message and tab code 0 on the holder and tags llNotification with it,
				// so the long-press handler can recover both from the view alone.
				holder.message = message;
				holder.type = 0;
				holder.llNotification.setTag(holder);
				holder.llNotification.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onTouchedDeleteMessage(v);
						// Returning true consumes the long press, as the system tab's handler
						// does.
						return true;
					}
				});
			} else {
				// The placeholder is inflated on every call and given no holder tag, so it is
				// never reused as a message row.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);

				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setBackgroundResource(R.color.white);
				emptyRowHolder.tvEmpty.setText("还没有问题消息哦~");
			}
			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
	}

	/**
	 * Row adapter for the affair tab. Type 4025 shows an article reply with an article summary,
	 * and every other type shows an affair preview plus a type-specific title and click target.
	 */
	class AffairAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		Notifications fragment;

		public AffairAdapter(Notifications choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Same one-row minimum as the question adapter; a null affair list before its first
			// load also yields the placeholder row.
			return affairsMessages != null && affairsMessages.size() > 0 ? affairsMessages.size() : 1;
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
			// Binding follows the question adapter: reuse a holder only from a MyMsgRowHolder tag,
			// otherwise inflate the shared message row layout.
			if(affairsMessages != null && affairsMessages.size() > 0) {
				MyMsgRowHolder holder = null;
				if (convertView != null) {
					if (convertView.getTag() instanceof MyMsgRowHolder) {
						holder = (MyMsgRowHolder) convertView.getTag();
					}
				}
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_notification_messages, parent, false);
					holder = new MyMsgRowHolder();
					holder.llNotification = (LinearLayout) convertView.findViewById(R.id.llNotification);
					holder.tvBadget = (TextView) convertView.findViewById(R.id.tvBadget);
					holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tvMsgTitle);
					holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);
					holder.tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);
				}
				convertView.setTag(holder);

				final Message message = affairsMessages.get(position);
				// The row badge follows MessageSvc.loadById for this message id, as in the
				// question tab.
				if(MessageSvc.loadById(message.getMsgId()) != null) {
					holder.tvBadget.setVisibility(View.VISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				} else {
					holder.tvBadget.setVisibility(View.INVISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				}

				// Type 4025: the title is the replier's name plus a fixed phrase, and the content
				// is the article summary instead of an affair preview.
				if(message.getMsgType() == 4025) {
					if(message.getReplay() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getReplay().getCreateType() == 1 ? message.getReplay().getDoctor().getName() : message.getReplay().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("回复了你在下面文章中的留言");
						holder.tvMsgTitle.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getReplay().getCreateTime()));
					} else {
						holder.tvMsgTitle.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Needs the article and the reply; ArticleDetail receives the column
							// id and the article id.
							if(message.getArticle() != null && message.getReplay() != null) {
								Intent intent = new Intent(Notifications.this, ArticleDetail.class);
								intent.putExtra("columnId", message.getColumn().getColumnId());
								intent.putExtra("articleId", message.getArticle().getArticleId());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
					if(message.getArticle() != null) {
						if(ValueUtil.isEmpty(message.getArticle().getSummary())) {
							holder.tvMsgContent.setText("");
						} else {
							// Summaries longer than 40 characters are cut to their first 40 plus
							// "...". For example, a 55-character summary shows 40 characters and
							// the ellipsis, while a 40-character one is shown whole.
							if(message.getArticle().getSummary().length() > 40) {
								String content = message.getArticle().getSummary().substring(0, 40);
								holder.tvMsgContent.setText(content + "...");
							} else {
								holder.tvMsgContent.setText(message.getArticle().getSummary());
							}
						}
					} else {
						holder.tvMsgContent.setText("找不到该文章可能已经被删除");
					}
				} else {
					if(message.getAffair() != null) {
						if (ValueUtil.isEmpty(message.getAffair().getContent())) {
							holder.tvMsgContent.setText("");
						} else {
							// Same 40-character cut as the article summary, applied to the
							// affair's content; an empty content is shown as blank.
							if (message.getAffair().getContent().length() > 40) {
								String content = message.getAffair().getContent().substring(0, 40);
								holder.tvMsgContent.setText(content + "...");
							} else {
								holder.tvMsgContent.setText(message.getAffair().getContent());
							}
						}
					} else {
						holder.tvMsgContent.setText("找不到该动态可能已经被删除");
					}

					// Type 4018: title and time come from the reply; the click needs the affair
					// and the reply and passes the whole affair to AffairDetail.
					if(message.getMsgType() == 4018) {
						if(message.getReplay() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(message.getReplay().getCreateType() == 1 ? message.getReplay().getDoctor().getName() : message.getReplay().getPatient().getName());   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("回复了你在下面动态中的评论");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getReplay().getCreateTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getReplay() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4020 matches 4018 except for the fixed title phrase.
					if(message.getMsgType() == 4020) {
						if(message.getReplay() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(message.getReplay().getCreateType() == 1 ? message.getReplay().getDoctor().getName() : message.getReplay().getPatient().getName());   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("回复了你在下面动态中的回复");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getReplay().getCreateTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getReplay() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4012: a four-character prefix then the commenter's name, so the span
					// starts at index 4; the click needs the affair and the comment.
					if(message.getMsgType() == 4012) {
						if(message.getComments() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder("你关注的" + (message.getComments().getCreateType() == 1 ? message.getComments().getDoctor().getName() : message.getComments().getPatient().getName()));   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("评论了你发布的动态");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getComments().getCreateTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getComments() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4016: the name comes from the affair itself, doctor when userType is 1,
					// and the click only needs the affair.
					if(message.getMsgType() == 4016) {
						if(message.getAffair() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder("你关注的" + (message.getAffair().getUserType() == 1 ? message.getAffair().getDoctor().getName() : message.getAffair().getPatient().getName()));   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("发了一个动态");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getAffair().getCreateTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}
						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4013: the praiser's name is picked by srcType as in the question tab;
					// the click needs the affair and the praise.
					if(message.getMsgType() == 4013) {
						if(message.getParise() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("赞了你的动态");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getParise() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4021 matches 4013 except for the title phrase.
					if(message.getMsgType() == 4021) {
						if(message.getParise() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("赞了你的回复");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getParise() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					// Type 4023 matches 4013 except for the title phrase.
					if(message.getMsgType() == 4023) {
						if(message.getParise() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(message.getParise().getSrcType() == 1 ? message.getParise().getDoctor().getName() : message.getParise().getPatient().getName());   //设置变色
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
							builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append("赞了你的评论");
							holder.tvMsgTitle.setText(builder);
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getParise().getPariseTime()));
						} else {
							holder.tvMsgTitle.setText(message.getContent());
							holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
						}

						holder.llNotification.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (message.getAffair() != null && message.getParise() != null) {
									Intent intent = new Intent(Notifications.this, AffairDetail.class);
									intent.putExtra("affair", message.getAffair());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}

					// Tab code 1 and the long-press delete are set for every row.
					holder.message = message;
					holder.type = 1;
					holder.llNotification.setTag(holder);
					holder.llNotification.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onTouchedDeleteMessage(v);
							return true;
						}
					});
			} else {
				// Placeholder row for an empty or not-yet-loaded affair list.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);

				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setBackgroundResource(R.color.white);
				emptyRowHolder.tvEmpty.setText("还没有动态消息哦~");
			}
			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
	}

	/**
	 * Row adapter for the system tab. It uses its own row layout, puts a category in the title and
	 * a highlighted name in the content, and opens a consult chat, a doctor page or a person page.
	 */
	class SystemAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		Notifications fragment;

		public SystemAdapter(Notifications choiceFragment) {
			this.mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Same one-row minimum as the other adapters; a null system list gives the
			// placeholder.
			return systemsMessages != null && systemsMessages.size() > 0 ? systemsMessages.size() : 1;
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
			if(systemsMessages != null && systemsMessages.size() > 0) {
				MyMsgRowHolder holder = null;
				if (convertView != null) {
					if (convertView.getTag() instanceof MyMsgRowHolder) {
						holder = (MyMsgRowHolder) convertView.getTag();
					}
				}
				// Uses the second row layout; the holder fields are the same as in the other tabs.
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_notification_messages2, parent, false);
					holder = new MyMsgRowHolder();
					holder.tvBadget = (TextView)convertView.findViewById(R.id.tvBadget);
					holder.tvMsgTitle = (TextView)convertView.findViewById(R.id.tvMsgTitle);
					holder.tvMsgContent = (TextView)convertView.findViewById(R.id.tvMsgContent);
					holder.tvMsgTime = (TextView)convertView.findViewById(R.id.tvMsgTime);
					holder.llNotification = (LinearLayout)convertView.findViewById(R.id.llNotification);
				}

				final Message message = systemsMessages.get(position);

				// Row badge visibility follows MessageSvc.loadById for this message id, as in the
				// other tabs.
				if(MessageSvc.loadById(message.getMsgId()) != null) {
					holder.tvBadget.setVisibility(View.VISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				} else {
					holder.tvBadget.setVisibility(View.INVISIBLE);
					holder.llNotification.setBackgroundResource(R.color.white);
				}


				// Type 3002: the title is one fixed text when the sender equals the constant id
				// string, and another fixed text for any other sender.
				if(message.getMsgType() == 3002) {
					if (message.getFrom().equals("BriroZaPlatformID-999999"))
						holder.tvMsgTitle.setText("系统通知");
					else
						holder.tvMsgTitle.setText("医服务");
					// With a consult, the content is the message doctor's colored name plus a
					// fixed phrase, timed by the consult's create time; without one it falls back
					// to the raw content and send time.
					if(message.getConsult() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生接受了图文咨询");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getConsult().getCreateTime()));
					} else {
						holder.tvMsgContent.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens ConsultChat with the message's doctor once both the consult
							// and the doctor are present; otherwise it toasts that the message no
							// longer exists.
							if(message.getConsult() != null) {
								if (message.getConsult() != null && message.getDoctor() != null) {
									Intent intent = new Intent(Notifications.this, ConsultChat.class);
									if (message.getDoctor() != null) {
										intent.putExtra("doctor", message.getDoctor());
										startActivity(intent);
										setSetReadedMessages(message.getMsgId());
									} else {
										Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 3052 follows 3002, with a different content phrase.
				if(message.getMsgType() == 3052) {
					if (message.getFrom().equals("BriroZaPlatformID-999999"))
						holder.tvMsgTitle.setText("系统通知");
					else
						holder.tvMsgTitle.setText("医服务");
					if(message.getConsult() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生接受了电话咨询");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getConsult().getCreateTime()));
					} else {
						holder.tvMsgContent.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (message.getConsult() != null && message.getDoctor() != null) {
								Intent intent = new Intent(Notifications.this, ConsultChat.class);
								if (message.getDoctor() != null) {
									intent.putExtra("doctor", message.getDoctor());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 3020 follows 3002, with a different content phrase.
				if(message.getMsgType() == 3020) {
					if (message.getFrom().equals("BriroZaPlatformID-999999"))
						holder.tvMsgTitle.setText("系统通知");
					else
						holder.tvMsgTitle.setText("医服务");
					if(message.getConsult() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生给你发送了图文咨询消息");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getConsult().getCreateTime()));
					} else {
						holder.tvMsgContent.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (message.getConsult() != null && message.getDoctor() != null) {
								Intent intent = new Intent(Notifications.this, ConsultChat.class);
								if (message.getDoctor() != null) {
									intent.putExtra("doctor", message.getDoctor());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 4001 follows 3002; its click checks the consult first and then both consult
				// and doctor before opening the chat.
				if(message.getMsgType() == 4001) {
					if (message.getFrom().equals("BriroZaPlatformID-999999"))
						holder.tvMsgTitle.setText("系统通知");
					else
						holder.tvMsgTitle.setText("医服务");
					if(message.getConsult() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生给你发送了医生意见");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getConsult().getCreateTime()));
					} else {
						holder.tvMsgContent.setText(message.getContent());
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (message.getConsult() != null) {
								Intent intent = new Intent(Notifications.this, ConsultChat.class);
								if (message.getConsult() != null && message.getDoctor() != null) {
									intent.putExtra("doctor", message.getDoctor());
									startActivity(intent);
									setSetReadedMessages(message.getMsgId());
								} else {
									Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Notifications.this, "此消息已经不存在，无法查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// Type 30002: the title is a fixed follow label. The colored name comes from the
				// focus record's doctor when a focus is present, and from the message's doctor
				// otherwise.
				if(message.getMsgType() == 30002) {
					holder.tvMsgTitle.setText("关注");
					if(message.getFocus() != null) {

						SpannableStringBuilder builder = new SpannableStringBuilder(message.getFocus().getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生关注了你");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getFocus().getFocusDate()));
					} else {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getDoctor().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("医生关注了你");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getFocus() != null) {
								// With a focus, the focus type chooses the target: "dp" opens
								// DoctorDetail and "pp" opens HisPersonHome with type 0. Any other
								// focus type does nothing and leaves the message unread.
								if (message.getFocus().getFocusType().equals("dp")) {
									Intent intent = new Intent(Notifications.this, DoctorDetail.class);
									if (message.getFocus().getDoctor() != null) {
										intent.putExtra("Doctor", message.getFocus().getDoctor());
										startActivity(intent);
										setSetReadedMessages(message.getMsgId());
									} else {
										Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
									}
								} else if (message.getFocus().getFocusType().equals("pp")) {
									Intent intent = new Intent(Notifications.this, HisPersonHome.class);
									if (message.getFocus().getPatient() != null) {
										intent.putExtra("patient", message.getFocus().getPatient());
										intent.putExtra("type", 0);
										startActivity(intent);
										setSetReadedMessages(message.getMsgId());
									} else {
										Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								// Without a focus, the click opens DoctorDetail with the message's
								// own doctor.
								Intent intent = new Intent(Notifications.this, DoctorDetail.class);
								intent.putExtra("Doctor", message.getDoctor());
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							}

						}
					});
				}

				// Type 4011: same follow label, but the name comes from the focus patient, or the
				// message's patient when there is no focus.
				if(message.getMsgType() == 4011) {
					holder.tvMsgTitle.setText("关注");
					if(message.getFocus() != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getFocus().getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("关注了你");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getFocus().getFocusDate()));
					} else {
						SpannableStringBuilder builder = new SpannableStringBuilder(message.getPatient().getName());   //设置变色
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));   //设置变色
						builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("关注了你");
						holder.tvMsgContent.setText(builder);
						holder.tvMsgTime.setText(DateTimeUtil.caculate(message.getSendTime()));
					}

					holder.llNotification.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(message.getFocus() != null) {
								if (message.getFocus().getFocusType().equals("dp")) {
									Intent intent = new Intent(Notifications.this, DoctorDetail.class);
									if (message.getFocus().getDoctor() != null) {
										intent.putExtra("Doctor", message.getFocus().getDoctor());
										startActivity(intent);
										setSetReadedMessages(message.getMsgId());
									} else {
										Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
									}
								} else if (message.getFocus().getFocusType().equals("pp")) {
									Intent intent = new Intent(Notifications.this, HisPersonHome.class);
									if (message.getFocus().getPatient() != null) {
										intent.putExtra("patient", message.getFocus().getPatient());
										intent.putExtra("type", 0);
										startActivity(intent);
										setSetReadedMessages(message.getMsgId());
									} else {
										Toast.makeText(Notifications.this, "此用户不存在，无法查看", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								// Without a focus, the click goes to HisPersonHome with the
								// message's patient and type 0.
								Intent intent = new Intent(Notifications.this, HisPersonHome.class);
								intent.putExtra("patient", message.getPatient());
								intent.putExtra("type", 0);
								startActivity(intent);
								setSetReadedMessages(message.getMsgId());
							}


						}
					});
				}


				// Stores tab code 2 with the message for deletion. Returning true consumes the
				// long press, so releasing after the popup opens does not also trigger the row
				// click.
				holder.message = message;
				holder.type = 2;
				holder.llNotification.setTag(holder);
				holder.llNotification.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onTouchedDeleteMessage(v);
						return true;
					}
				});
			} else {
				// Placeholder row for an empty or not-yet-loaded system list.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);

				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setBackgroundResource(R.color.white);
				emptyRowHolder.tvEmpty.setText("还没有系统消息哦~");
			}
			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
	}



	/**
	 * Holder shared by all three adapters. Besides caching the row's views, it carries the bound
	 * message and tab code that onTouchedDeleteMessage reads back from the llNotification tag.
	 */
	public final class MyMsgRowHolder {
		TextView tvBadget;
		LinearLayout llNotification;
		TextView tvMsgTitle;
		TextView tvMsgContent;
		TextView tvMsgTime;
		Message message;
		int type; //0 for questions, 1 for affair, 2 for system
	}

	/**
	 * Shows a one-item popup anchored to the long-pressed row. The holder must already be the
	 * view's tag, which every adapter sets before attaching the long-click listener.
	 */
	private void onTouchedDeleteMessage(View v) {

		final MyMsgRowHolder holder = (MyMsgRowHolder)v.getTag();

		PopupMenu popupMenu = new PopupMenu(Notifications.this, v);
		Menu menu = popupMenu.getMenu();
		// Item id 1 is what the click switch below matches; any other id does nothing.
		menu.add(0, 1, 0, "删除此消息");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1:
					// Sends the bound message and its tab code to ThreadManager; the outcome
					// arrives in doDeleteMessageFinished.
					ThreadManager.doDeleteMessage(Notifications.this, holder.message, holder.type, true); 
					break;
				}
				return false;
			}
		});
		popupMenu.show();
	}


	/**
	 * On result code 1001, num0 is matched against the same 0/1/2 codes as MyMsgRowHolder.type to
	 * pick the list. The first element equal to obj0 is removed and that tab's adapter is
	 * notified, and a list with no match stays unchanged. Other codes show resultMsg.
	 */
	public void doDeleteMessageFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if(msgObj.num0.intValue() == 0) {
				questionsMessages.remove(msgObj.obj0);
				questionsAdapter.notifyDataSetChanged();
			}
			if(msgObj.num0.intValue() == 1) {
				affairsMessages.remove(msgObj.obj0);
				affairsAdapter.notifyDataSetChanged();
			}
			if(msgObj.num0.intValue() == 2) {
				systemsMessages.remove(msgObj.obj0);
				systemAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(Notifications.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();

		}
		// Only the question container's refresh and load-more animations are stopped here,
		// whichever tab the deletion came from.
		xrvMyNotiQsts.stopRefresh();
		xrvMyNotiQsts.stopLoadMore();
	}


}
