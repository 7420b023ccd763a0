/*
 * Shows one affair post with its comments in a pull-to-refresh expandable list, and lets the
 * signed-in patient like it, comment on it, reply to comments, delete comments and replies, and
 * share it. Each user action starts a ThreadManager request, and the matching do…Finished method
 * on this activity takes the result. That method updates the shared affair, comments and comment
 * fields, then calls notifyDataSetChanged so the adapter redraws from them. The comment field is
 * set before the request and read again in the callback, so it must still point at the same
 * comment when the result arrives.
 */
package com.briroza.patient.ui.affair;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.XRefreshViewListener;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own XRefreshView listener, so pull-down and pull-up land in onRefresh and
 * onLoadMore. It is also the click listener for every view in the share panel, and those clicks
 * are routed by view id in onClick.
 */
public class AffairDetail extends RXPActivity implements XRefreshViewListener, OnClickListener {

	/**
	 * Comes from the "affair" intent extra in onCreate. The adapter renders the header row from
	 * it, and doParise2Finished may replace it with the object the server sends back.
	 */
	Affair affair;
	/**
	 * Read from the "isComment" intent extra, defaulting to 0 when the extra is absent.
	 */
	int isComment;//判断是否显示
	/**
	 * Selects what the send button posts: 1 sends a reply to the comment held in comment, and any
	 * other value sends a new top-level comment. A reply row sets it to 1, and the cancel-reply
	 * button sets it back to 0.
	 */
	int state = 0;
	XRefreshView xrvAffair;
	ExpandableListView lvAffair;
	EditText etWriteComment;
	TextView tvPariseCount;
	ImageView ivImgWrite;
	TextView tvSendComment;
	/**
	 * Page index sent to doSearchOneAnswerComments. onCreate and onRefresh reset it to 0, each
	 * onLoadMore adds one, and the search callback overwrites it when num0 is zero or negative.
	 */
	int pi;
	RelativeLayout rlReplay;
	TextView tvReplay;
	TextView tvCancelReplay;
	RelativeLayout rlSelectView;
	TextView tvCancel;
	LinearLayout llWx;
	LinearLayout llPyq;
	LinearLayout llQQ;
	LinearLayout llQQkj;
	LinearLayout llWb;
	TextView line;
	AffairDetailAdapter affairAdapter;
	/**
	 * Backing list for the comment group of the adapter. It stays null until the first search or
	 * the first saved comment, and while it is null or empty the group shows one placeholder row.
	 */
	List<Comments> comments;
	/**
	 * Working comment shared between user actions and their callbacks. It holds the comment being
	 * saved, the target of a reply, the comment whose like or reply was tapped, or the comment
	 * whose reply is being deleted.
	 */
	Comments comment;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every findViewById below depends on setContentView having run first, and the listeners
		// need those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_affair_detail);
		// The affair arrives serialized in the intent, so this activity works on its own
		// deserialized copy.
		affair = (Affair) getIntent().getSerializableExtra("affair");
		isComment = getIntent().getIntExtra("isComment", 0);
		xrvAffair = (XRefreshView) findViewById(R.id.xrvAffair);
		etWriteComment = (EditText) findViewById(R.id.etWriteComment);
		tvPariseCount = (TextView) findViewById(R.id.tvPariseCount);
		tvSendComment = (TextView) findViewById(R.id.tvSendComment);
		ivImgWrite = (ImageView) findViewById(R.id.ivImgWrite);
		rlReplay = (RelativeLayout) findViewById(R.id.rlReplay);
		tvReplay = (TextView) findViewById(R.id.tvReplay);
		tvCancelReplay = (TextView) findViewById(R.id.tvCancelReplay);
		
		// The like button starts filled when isParised is 1 and outlined otherwise.
		// doParise2Finished repeats the same choice after a toggle.
		if (affair != null) {
			if(affair.getIsParised() == 1) {
				tvPariseCount.setBackgroundResource(R.drawable.parise_article_on);
			} else {
				tvPariseCount.setBackgroundResource(R.drawable.parise_article);
			}
		}

		// Leaves reply mode by setting state back to 0, clearing the "replying to" label and
		// hiding the reply banner. The next send then goes through saveComments.
		tvCancelReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消回复
				state = 0;
				tvReplay.setText("");
				rlReplay.setVisibility(View.GONE);
			}
		});
		// The type argument 3 is paired with the affair id. doParise2Finished branches on num0 ==
		// 3 to refresh the affair after this request.
		tvPariseCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThreadManager.doParise2(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID(), 3, true);
			}
		});

		// Touching the input swaps the like button and pencil icon for the send button. Returning
		// false leaves the touch unconsumed, so the EditText still gets focus and places the
		// cursor.
		etWriteComment.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tvPariseCount.setVisibility(View.GONE);
				tvSendComment.setVisibility(View.VISIBLE);
				ivImgWrite.setVisibility(View.GONE);
				return false;
			}
		});
		// Chooses between replying and commenting based on state, which only a reply row click
		// sets to 1.
		tvSendComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (state ==1) {
					saveReplay();
				} else {
					saveComments();
				}
			}
		});

		// Pull-down and pull-up are both enabled, but auto load-more is off. More comments
		// therefore load only when the user drags past the bottom.
		xrvAffair.setXRefreshViewListener(this);
		xrvAffair.setPullRefreshEnable(true);
		xrvAffair.setPullLoadEnable(true);
		xrvAffair.setAutoLoadMore(false);

		// The adapter reads the activity's affair and comments fields directly, so it has to be
		// notified after every change to them.
		affairAdapter = new AffairDetailAdapter(this);
		lvAffair = (ExpandableListView) findViewById(R.id.lvAffair);
		if (isComment == 1) {
			lvAffair.setBottom(lvAffair.getBottom());
		}
		// With a null group indicator no expand arrow is drawn. Expanding both groups, 2 as
		// getGroupCount returns, keeps every child row visible, because the group headers
		// themselves have zero height.
		lvAffair.setAdapter(affairAdapter);
		lvAffair.setGroupIndicator(null);
		for (int i = 0, groupCount = affairAdapter.getGroupCount(); i < groupCount; i++){
			lvAffair.expandGroup(i);
		}
		// The share panel views must be found here, before the options menu or onClick can
		// reference rlSelectView.
		initSharedView();
		pi = 0;
		// The progress indicator shown here is hidden by whichever of the two callbacks below runs
		// hideInProcess first.
		showInProcess();
		ThreadManager.doAffairViewCounts(this,PatientSvc.loginPatientID(),affair.getAffairId(),true);
		ThreadManager.doSearchOneAnswerComments(this,PatientSvc.loginPatientID(),affair.getAffairId(),pi,true);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflates the menu holding the btnPoint item, which opens the share panel.
		getMenuInflater().inflate(R.menu.btn_point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// btnPoint marks the share panel selected and shows it. A later tap on the panel's
		// backdrop in onClick sees it selected and hides it. The call still falls through to the
		// superclass afterwards.
		switch (item.getItemId()) {
			case R.id.btnPoint:
				rlSelectView.setSelected(true);
				rlSelectView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finds the share panel and its five platform buttons and routes all their clicks to this
	 * activity's onClick.
	 */
	public void initSharedView() {
		rlSelectView = (RelativeLayout)findViewById(R.id.rlSelectView);
		tvCancel = (TextView)findViewById(R.id.tvCancel);
		llWx = (LinearLayout)findViewById(R.id.llWx);
		llPyq = (LinearLayout)findViewById(R.id.llPyq);
		llQQ = (LinearLayout)findViewById(R.id.llQQ);
		llQQkj = (LinearLayout)findViewById(R.id.llQQkj);
		llWb = (LinearLayout)findViewById(R.id.llWb);
		line = (TextView) findViewById(R.id.line);
		rlSelectView.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		llWx.setOnClickListener(this);
		llPyq.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llQQkj.setOnClickListener(this);
		llWb.setOnClickListener(this);
	}

	// 分享完成
	public void doShareAffairFinished(MessageObject msgObj) {
		// Takes the result of doShareAffair. It only informs the user when resultCode is anything
		// other than 1001, by showing the server's resultMsg.
		hideInProcess();
		if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlSelectView:
				// When the panel is selected, as onOptionsItemSelected leaves it, a tap hides it
				// and keeps it selected. When it is not selected, a tap shows it and clears the
				// flag.
				if(rlSelectView.isSelected()){
					rlSelectView.setSelected(true);
					rlSelectView.setVisibility(View.GONE);
				}else{
					rlSelectView.setSelected(false);
					rlSelectView.setVisibility(View.VISIBLE);
				}
				break;
	
			case R.id.tvCancel:
				rlSelectView.setSelected(true);
				rlSelectView.setVisibility(View.GONE);
				break;
	
			case R.id.llWx:
				new ShareAction(AffairDetail.this).setPlatform(SHARE_MEDIA.WEIXIN)
				.withText(affair.getContent())
				.withMedia(shareWeb())
				.setCallback(umShareListener).share();
				// The share count request is sent straight after share() is called, not from
				// umShareListener. It therefore runs whatever the platform share ends up
				// reporting.
				ThreadManager.doShareAffair(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID() ,true);
				break;
	
			case R.id.llPyq:
				new ShareAction(AffairDetail.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.withText(affair.getContent())
				.withMedia(shareWeb())
				.withMedia(shareWeb())
				.setCallback(umShareListener).share();
				ThreadManager.doShareAffair(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID() ,true);
				break;
	
			case R.id.llQQ:
				new ShareAction(AffairDetail.this).setPlatform(SHARE_MEDIA.QQ)
				.withText(affair.getContent())
				.withMedia(shareWeb())
				.setCallback(umShareListener).share();
				ThreadManager.doShareAffair(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID() ,true);
				break;
	
			case R.id.llQQkj:
				new ShareAction(AffairDetail.this).setPlatform(SHARE_MEDIA.QZONE)
				.withText(affair.getContent())
				.withMedia(shareWeb())
				.setCallback(umShareListener).share();
				ThreadManager.doShareAffair(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID() ,true);
				break;
	
			case R.id.llWb:
				new ShareAction(AffairDetail.this).setPlatform(SHARE_MEDIA.SINA)
				.withText(affair.getContent())
				.withMedia(shareWeb())
				.setCallback(umShareListener).share();
				ThreadManager.doShareAffair(AffairDetail.this,affair.getAffairId(),PatientSvc.loginPatientID() ,true);
				break;
	
			default:
				break;
		}
	
	}
	private void saveComments() {
		// Fills a new comment on the affair with a fresh RainbowID, the current time, masterType 1
		// and the signed-in patient as creator. The object is built before the content is checked,
		// so comment is replaced even when validation rejects the text.
		comment = new Comments();
		comment.setCommentsId(RainbowID.newID());
		comment.setContent(etWriteComment.getText().toString());
		comment.setCreateTime(new Date());
		comment.setMasterId(affair.getAffairId());
		comment.setMasterType(1);
		comment.setPariseCount(0);
		comment.setCreater(PatientSvc.loginPatientID());
		comment.setCreateType(0);
		// Content must be non-empty and at most 500 characters. A 500-character text is posted,
		// while a 501-character text only shows the "cannot exceed 500" toast and sends nothing.
		if (ValueUtil.isEmpty(comment.getContent())) {
			Toast.makeText(this, "內容不能为空！", Toast.LENGTH_SHORT).show();;
		}else if(comment.getContent().length() > 500){
			Toast.makeText(this, "內容不能超过500字符！", Toast.LENGTH_SHORT).show();;
		}else{
			// Attaches a small Patient holding only the user id, name and face image URL of the
			// signed-in user. The comment therefore carries display data for its author.
			Patient p = new Patient();
			Patient old = PatientSvc.loginPatient();
			p.setUserId(old.getUserId());
			p.setName(old.getName());
			p.setFaceImage(old.getFaceImage());
			comment.setPatient(p);
			showInProcess();
			ThreadManager.doSaveComments(this,comment,true);
		}
	}
	
	// 浏览完成
	public void doAffairViewCountsFinished(MessageObject msgObj) {
		// On result 1001 the view count is taken from num0 and the header row redrawn. For
		// example, num0 = 12000 makes the header read "10000+ 阅读".
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			affair.setViewCount(msgObj.num0);
			affairAdapter.notifyDataSetChanged();
		}
	}

	// 评论完成
	public void doSaveCommentsFinished(MessageObject msgObj) {
		// On success the affair's comment count goes up by one, and the comment returned in obj0
		// is put at index 0. The new comment therefore shows first without reloading, and the list
		// is created if no search has filled it yet.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (affair != null) {
				affair.setCommentCount(affair.getCommentCount() + 1);
			}
			if (comments == null) {
				comments = new ArrayList<Comments>();
			}
			comment = (Comments) msgObj.obj0;
			comments.add(0, comment);
			affairAdapter.notifyDataSetChanged();
		}
		// These lines run whether or not the save succeeded. They clear the input and swap the
		// send button back for the like button and pencil icon.
		etWriteComment.setText("");
		tvPariseCount.setVisibility(View.VISIBLE);
		tvSendComment.setVisibility(View.GONE);
		ivImgWrite.setVisibility(View.VISIBLE);
	}

	// 查找评论完成
	public void doSearchOneAnswerCommentsFinished(MessageObject msgObj) {
		// Merges a page of comments into the list. When num0 is zero or negative the list is
		// replaced and pi takes num0. A positive num0 with a non-empty list0 is appended. Anything
		// else shows a "no more" toast.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				comments = (List<Comments>) msgObj.list0;
			} else if (msgObj.list0 != null && msgObj.list0.size() > 0) {
				if (comments == null) {
					comments = new ArrayList<Comments>();
				}
				comments.addAll((Collection<? extends Comments>) msgObj.list0);
			} else {
				Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();;
			}
			affairAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Stopping both the refresh and the load-more states is harmless when only one was active.
		// It also ends the spinner after the initial load from onCreate.
		xrvAffair.stopRefresh();
		xrvAffair.stopLoadMore();
	}

	/**
	 * Feeds the list with two groups. Group 0 has one child, the affair header. Group 1 holds one
	 * row per comment, or a single empty-row placeholder.
	 */
	class AffairDetailAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;
		AffairDetail fragment;

		public AffairDetailAdapter(AffairDetail choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return 1;
			} else if (groupPosition == 1) {
				if (comments != null && comments.size() != 0) {
					return comments.size();
				}
				return 1;
			}
			return 1;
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(AffairDetail.this);
			ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0)) ;
			return ll;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								 View convertView,	ViewGroup parent) {
			if (groupPosition == 0) {
				affairDetailHolder holder = null;
				// A recycled convertView is reused only when its tag is an affairDetailHolder. Any
				// other view, for example a comment row, gets a fresh inflate of the header
				// layout.
				if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof affairDetailHolder) {
					holder = (affairDetailHolder) convertView.getTag();
				}
				if (holder == null) {
					holder = new affairDetailHolder();
					convertView = mInflater.inflate(R.layout.v_mi_affair_detail, parent, false);
					holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
					holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
					holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
					holder.llImagesRow1 = (LinearLayout) convertView.findViewById(R.id.llImagesRow1);
					holder.llImagesRow2 = (LinearLayout) convertView.findViewById(R.id.llImagesRow2);
					holder.llImagesRow3 = (LinearLayout) convertView.findViewById(R.id.llImagesRow3);
					holder.ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
					holder.ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
					holder.ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
					holder.ivImage21 = (ImageView) convertView.findViewById(R.id.ivImage21);
					holder.ivImage22 = (ImageView) convertView.findViewById(R.id.ivImage22);
					holder.ivImage23 = (ImageView) convertView.findViewById(R.id.ivImage23);
					holder.ivImage31 = (ImageView) convertView.findViewById(R.id.ivImage31);
					holder.ivImage32 = (ImageView) convertView.findViewById(R.id.ivImage32);
					holder.ivImage33 = (ImageView) convertView.findViewById(R.id.ivImage33);
					holder.rlFace = (RelativeLayout) convertView.findViewById(R.id.rlFace);
					holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holder.tvSumPariseCount = (TextView) convertView.findViewById(R.id.tvSumPariseCount);
					holder.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount);
					convertView.setTag(holder);
				}
				// Every header field is filled from the affair on each call, so a recycled header
				// never shows stale counts after notifyDataSetChanged.
				if (affair != null) {
					if (affair.getPatient() != null) {
						MediaUtil.setFaceImage(holder.ivFace, affair.getPatient().getFaceImage());
						holder.tvUserName.setText(String.format("%s", affair.getPatient().getName()));
					} else if (affair.getDoctor() != null) {
						MediaUtil.setFaceImage(holder.ivFace, affair.getDoctor().getFaceImage());
						holder.tvUserName.setText(String.format("%s", affair.getDoctor().getName()));
					}
					// View counts above 9999 are capped in the label. For example 9999 shows "9999
					// 阅读" and 10000 shows "10000+ 阅读".
					holder.tvReadCount.setText(String.format("%s 阅读", affair.getViewCount() > 9999 ?"10000+" : affair.getViewCount()));
					holder.tvCommentNum.setText(String.valueOf(affair.getCommentCount()));
					holder.tvSumPariseCount.setText(String.valueOf(affair.getPariseCount()));
					if (!ValueUtil.isEmpty(affair.getContent())) {
						SpannableString builderZk = new SpannableString(affair.getContent());
						holder.tvContent.setText(builderZk);
					}
					holder.tvTime.setText(DateTimeUtil.caculate(affair.getCreateTime()));
	
					if (!ValueUtil.isEmpty(affair.getContent())){
						holder.tvContent.setVisibility(View.VISIBLE);
					}else {
						holder.tvContent.setVisibility(View.GONE);
					}
	
					// userType 0 opens the author's profile as a patient, with type 0, from the
					// face area and the name. Any other value opens it as a doctor, with type 1,
					// from the face image and the name.
					if (affair.getUserType() == 0) {
						holder.rlFace.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//个人主页
								Intent intent = new Intent(AffairDetail.this, HisPersonHome.class);
								intent.putExtra("patient",affair.getPatient());
								intent.putExtra("type",0);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.tvUserName.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//个人主页
								Intent intent = new Intent(AffairDetail.this, HisPersonHome.class);
								intent.putExtra("patient",affair.getPatient());
								intent.putExtra("type",0);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
					} else {
						holder.ivFace.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//个人主页
								Intent intent = new Intent(AffairDetail.this, HisPersonHome.class);
								intent.putExtra("doctor",affair.getDoctor());
								intent.putExtra("type",1);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});

						holder.tvUserName.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//个人主页
								Intent intent = new Intent(AffairDetail.this, HisPersonHome.class);
								intent.putExtra("doctor",affair.getDoctor());
								intent.putExtra("type",1);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
					}
	
					// Lays out up to nine images in three rows of three. The branch is chosen by
					// size % 9, so for example 5 images gives 5 and fills row 1 plus two slots of
					// row 2, while 10 images gives 1 and shows only the first image.
					if (affair.getImages() != null && affair.getImages().size() > 0) {
						if (affair.getImages().size() % 9 == 1) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
	
							// A single image keeps its own size with 10-pixel side margins, and
							// rows 2 and 3 are removed from the layout.
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
							params1.setMargins(10, 0, 10, 0);
							holder.ivImage1.setLayoutParams(params1);
	
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.GONE);
							holder.ivImage3.setVisibility(View.GONE);
							holder.ivImage21.setVisibility(View.GONE);
							holder.ivImage22.setVisibility(View.GONE);
							holder.ivImage23.setVisibility(View.GONE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.GONE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						if (affair.getImages().size() % 9 == 2) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
	
							// Two images split row 1 with weight 1 each, a weight sum of 2, and a
							// height of half the window width. For example, a 1080-pixel-wide
							// window gives 540-pixel-tall images with a 5-pixel gap on each side
							// of the split.
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/2,1);
							params1.setMargins(0, 0, 5, 0);
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/2,1);
							params2.setMargins(5, 0, 0, 0);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params2);
							holder.llImagesRow1.setWeightSum(2f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.GONE);
							holder.ivImage21.setVisibility(View.GONE);
							holder.ivImage22.setVisibility(View.GONE);
							holder.ivImage23.setVisibility(View.GONE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.GONE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						if (affair.getImages().size() % 9 == 3) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
	
							// From three images upward every slot uses weight 1 of 3 and a height
							// of one third of the window width. A 1080-pixel window therefore
							// gives 360-pixel tiles.
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 0, 5, 0);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.llImagesRow1.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.GONE);
							holder.ivImage22.setVisibility(View.GONE);
							holder.ivImage23.setVisibility(View.GONE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.GONE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						if (affair.getImages().size() % 9 == 4) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							// Empty slots in a row that is in use are made INVISIBLE rather than
							// GONE. They keep their weight, so the filled tiles stay one third
							// wide instead of stretching.
							holder.ivImage22.setVisibility(View.INVISIBLE);
							holder.ivImage23.setVisibility(View.INVISIBLE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						if (affair.getImages().size() % 9 == 5) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage22, affair.getImages().get(4).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							holder.ivImage22.setVisibility(View.VISIBLE);
							holder.ivImage23.setVisibility(View.INVISIBLE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						if (affair.getImages().size() % 9 == 6) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage22, affair.getImages().get(4).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage23, affair.getImages().get(5).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							holder.ivImage22.setVisibility(View.VISIBLE);
							holder.ivImage23.setVisibility(View.VISIBLE);
							holder.ivImage31.setVisibility(View.GONE);
							holder.ivImage32.setVisibility(View.GONE);
							holder.ivImage33.setVisibility(View.GONE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.GONE);
						}
	
						// Seven images fill rows 1 and 2 and start row 3. The remaining slots in
						// row 3 are set INVISIBLE to keep the grid columns aligned.
						if (affair.getImages().size() % 9 == 7) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage22, affair.getImages().get(4).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage23, affair.getImages().get(5).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage31, affair.getImages().get(6).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.ivImage31.setLayoutParams(params1);
							holder.ivImage32.setLayoutParams(params1);
							holder.ivImage33.setLayoutParams(params1);
	
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.llImagesRow3.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							holder.ivImage22.setVisibility(View.VISIBLE);
							holder.ivImage23.setVisibility(View.VISIBLE);
							holder.ivImage31.setVisibility(View.VISIBLE);
							holder.ivImage32.setVisibility(View.INVISIBLE);
							holder.ivImage33.setVisibility(View.INVISIBLE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.VISIBLE);
						}
	
						if (affair.getImages().size() % 9 == 8) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage22, affair.getImages().get(4).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage23, affair.getImages().get(5).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage31, affair.getImages().get(6).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage32, affair.getImages().get(7).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.ivImage31.setLayoutParams(params1);
							holder.ivImage32.setLayoutParams(params1);
							holder.ivImage33.setLayoutParams(params1);
							
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.llImagesRow3.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							holder.ivImage22.setVisibility(View.VISIBLE);
							holder.ivImage23.setVisibility(View.VISIBLE);
							holder.ivImage31.setVisibility(View.VISIBLE);
							holder.ivImage32.setVisibility(View.VISIBLE);
							holder.ivImage33.setVisibility(View.INVISIBLE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.VISIBLE);
						}
	
						if (affair.getImages().size() % 9 == 0) {
							MediaUtil.setRemoteImage(holder.ivImage1, affair.getImages().get(0).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage2, affair.getImages().get(1).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage3, affair.getImages().get(2).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage21, affair.getImages().get(3).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage22, affair.getImages().get(4).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage23, affair.getImages().get(5).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage31, affair.getImages().get(6).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage32, affair.getImages().get(7).getImageUrl());
							MediaUtil.setRemoteImage(holder.ivImage33, affair.getImages().get(8).getImageUrl());
	
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.windowWidth()/3,1);
							params1.setMargins(5, 5, 5, 5);
							holder.ivImage1.setLayoutParams(params1);
							holder.ivImage2.setLayoutParams(params1);
							holder.ivImage3.setLayoutParams(params1);
							holder.ivImage21.setLayoutParams(params1);
							holder.ivImage22.setLayoutParams(params1);
							holder.ivImage23.setLayoutParams(params1);
							holder.ivImage31.setLayoutParams(params1);
							holder.ivImage32.setLayoutParams(params1);
							holder.ivImage33.setLayoutParams(params1);
	
							holder.llImagesRow1.setWeightSum(3f);
							holder.llImagesRow2.setWeightSum(3f);
							holder.llImagesRow3.setWeightSum(3f);
							holder.ivImage1.setVisibility(View.VISIBLE);
							holder.ivImage2.setVisibility(View.VISIBLE);
							holder.ivImage3.setVisibility(View.VISIBLE);
							holder.ivImage21.setVisibility(View.VISIBLE);
							holder.ivImage22.setVisibility(View.VISIBLE);
							holder.ivImage23.setVisibility(View.VISIBLE);
							holder.ivImage31.setVisibility(View.VISIBLE);
							holder.ivImage32.setVisibility(View.VISIBLE);
							holder.ivImage33.setVisibility(View.VISIBLE);
	
							holder.llImagesRow1.setVisibility(View.VISIBLE);
							holder.llImagesRow2.setVisibility(View.VISIBLE);
							holder.llImagesRow3.setVisibility(View.VISIBLE);
						}
						// Each slot's tag is its position in the image list. The click handlers
						// below read the tag back, so one handler body serves every slot.
						holder.ivImage1.setTag(0);
						holder.ivImage2.setTag(1);
						holder.ivImage3.setTag(2);
						holder.ivImage21.setTag(3);
						holder.ivImage22.setTag(4);
						holder.ivImage23.setTag(5);
						holder.ivImage31.setTag(6);
						holder.ivImage32.setTag(7);
						holder.ivImage33.setTag(8);
						// Opens ScrollViewImg at the tapped index, with the whole image list in
						// "rptImages". The Serializable cast only succeeds when the list object
						// returned by getImages implements Serializable.
						holder.ivImage1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage21.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage22.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage23.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage31.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage32.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
						holder.ivImage33.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AffairDetail.this, ScrollViewImg.class);
								intent.putExtra("select",Integer.parseInt(v.getTag().toString()));
								intent.putExtra("rptImages",(Serializable) affair.getImages());
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
					}
				}
			} else {
				// Comment rows are drawn only while the list has items. Otherwise the single child
				// of group 1 becomes the "no messages yet" placeholder.
				if (comments != null && comments.size() > 0) {
					final Comments com1 = comments.get(childPosition);
					CommentRowHolder holder = null;
					// A recycled view is reused only when its tag is a CommentRowHolder. Any other
					// view leads to a fresh inflate of the comment layout.
					if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof CommentRowHolder) {
						holder = (CommentRowHolder) convertView.getTag() ;
					}
					if (holder == null) {
						holder = new CommentRowHolder() ;
						convertView = mInflater.inflate(R.layout.v_col_detail_comment, parent, false) ;
						holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
						holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
						holder.ivParise = (ImageView) convertView.findViewById(R.id.ivParise);
						holder.tvPariseNum = (TextView) convertView.findViewById(R.id.tvPariseNum);
						holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
						holder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);

						holder.ivReplayParise = (ImageView) convertView.findViewById(R.id.ivReplayParise);
						holder.tvReplayPariseNum = (TextView) convertView.findViewById(R.id.tvReplayPariseNum);
						holder.tvRepComments = (TextView) convertView.findViewById(R.id.tvRepComments);
						holder.tvRepCommentTime = (TextView) convertView.findViewById(R.id.tvRepCommentTime);

						holder.llReplay = (LinearLayout) convertView.findViewById(R.id.llReplay);
						holder.llReplayView = (LinearLayout) convertView.findViewById(R.id.llReplayView);
						holder.llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
						holder.tvReplay = (TextView) convertView.findViewById(R.id.tvReplay);
						holder.btnDeleteReplay = (TextView) convertView.findViewById(R.id.btnDeleteReplay);
					}
					
					// Author name falls back to an empty string through nullString when the
					// author has no name; a comment whose create_type isn't 0 is a doctor's.
					if (com1.getCreateType() == 0) {
						holder.tvName.setText(nullString(com1.getPatient().getName(), ""));
						MediaUtil.setFaceImage(holder.ivFace, com1.getPatient().getFaceImage());
					} else {
						holder.tvName.setText(nullString(com1.getDoctor().getName(), ""));
						MediaUtil.setFaceImage(holder.ivFace, com1.getDoctor().getFaceImage());
					}
					
					holder.tvPariseNum.setText(String.valueOf(com1.getPariseCount()));
					holder.tvComments.setText(String.valueOf(com1.getContent()));
					holder.tvCommentTime.setText(DateTimeUtil.caculate(com1.getCreateTime()));
					if(com1.getIsParised() == 1) {
						holder.ivParise.setBackgroundResource(R.drawable.comment_on_parise);
					} else {
						holder.ivParise.setBackgroundResource(R.drawable.comment_parise);
					}
					// The row's comment is stored in comment before the like request.
					// doParise2Finished with num0 == 1 uses it to find the row and swap in the
					// updated copy.
					holder.ivParise.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							comment = com1;
							ThreadManager.doParise2(AffairDetail.this,com1.getCommentsId(),PatientSvc.loginPatientID(), 1, true);
						}
					});

					// The reply/delete action is hidden by default on every bind, so a recycled
					// row does not keep a button from a previous comment.
					holder.llReplayView.setVisibility(View.GONE);

					if (affair != null) {
						// Only the owner of the affair sees "回复" (reply), and only on comments
						// that have no reply yet.
						if (PatientSvc.loginPatientID().equals(affair.getUserId())) {
							if (com1.getReplay() != null) {
								holder.llReplayView.setVisibility(View.GONE);
							} else {
								holder.llReplayView.setVisibility(View.VISIBLE);
								holder.tvReplay.setText("回复");
								holder.llReplayView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Enters reply mode by setting state to 1 and keeping this
										// comment as the target. The banner label and tag take the
										// patient when createType is 0 and the doctor otherwise.
										// The soft keyboard opens on the input.
										state = 1;
										comment = com1;
										if (com1.getCreateType() == 0) {
											tvReplay.setTag(com1.getPatient());
											tvReplay.setText(String.format("正在回复   %s", com1.getPatient().getName()));
										} else {
											tvReplay.setTag(com1.getDoctor());
											tvReplay.setText(String.format("正在回复   %s", com1.getDoctor().getName()));
										}
										rlReplay.setVisibility(View.VISIBLE);
										tvPariseCount.setVisibility(View.GONE);
										tvSendComment.setVisibility(View.VISIBLE);
										ivImgWrite.setVisibility(View.GONE);
										showSoftKeyBoard(etWriteComment);
									}
								});
							}
						}
					}

					// Runs after the owner check, so on the owner's own comment this overrides
					// "回复" with "删除" (delete). The click listener is replaced as well.
					if (PatientSvc.loginPatientID().equals(com1.getCreater())) {
						holder.llReplayView.setVisibility(View.VISIBLE);
						holder.tvReplay.setText("删除");
						holder.llReplayView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteComments(com1);
							}
						});
					}

					// The nested reply block appears only when the comment has a reply. Its like
					// button uses type 2 with the reply id, and sets comment first so the callback
					// can attach the updated reply.
					if (com1.getReplay() != null) {
						holder.llReplay.setVisibility(View.VISIBLE);
						holder.tvReplayPariseNum.setText(String.valueOf(com1.getReplay().getPariseCount()));
						holder.tvRepComments.setText(String.valueOf(com1.getReplay().getContent()));
						holder.tvRepCommentTime.setText(DateTimeUtil.caculate(com1.getReplay().getCreateTime()));
						if(com1.getReplay().getIsParised() == 1) {
							holder.ivReplayParise.setBackgroundResource(R.drawable.comment_on_parise);
						} else {
							holder.ivReplayParise.setBackgroundResource(R.drawable.comment_parise);
						}
						holder.ivReplayParise.setTag(childPosition);
						holder.ivReplayParise.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								comment = com1;
								ThreadManager.doParise2(AffairDetail.this, com1.getReplay().getReplayId(), PatientSvc.loginPatientID(), 2, true);
							}
						});
						// Only the affair owner can delete a reply. Everyone else has the delete
						// control removed from the layout.
						if (PatientSvc.loginPatientID().equals(affair.getUserId())) {
							holder.llDelete.setVisibility(View.VISIBLE);
							holder.llDelete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteReplay(com1);
								}
							});
						} else {
							holder.llDelete.setVisibility(View.GONE);
						}
					} else {
						holder.llReplay.setVisibility(View.GONE);
					
					}
				} else {
					// The placeholder is inflated fresh each time and given no tag, so it is never
					// taken as a header or comment holder when recycled.
					convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
					EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
					emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
					emptyRowHolder.tvEmpty.setText("还没有留言哦，快来发表一下吧~");
				}
			}
			return convertView;
		}

		/**
		 * Caches the header layout's views, including the nine image slots named by row and
		 * column.
		 */
		class affairDetailHolder {
			BSUserFace ivFace;
			TextView tvUserName;
			TextView tvContent;
			TextView tvTime;
			LinearLayout llImagesRow1;
			LinearLayout llImagesRow2;
			LinearLayout llImagesRow3;
			ImageView ivImage1;
			ImageView ivImage2;
			ImageView ivImage3;
			ImageView ivImage21;
			ImageView ivImage22;
			ImageView ivImage23;
			ImageView ivImage31;
			ImageView ivImage32;
			ImageView ivImage33;
			RelativeLayout rlFace;
			public TextView tvReadCount;
			public TextView tvCommentNum;
			public TextView tvSumPariseCount;
		}

		/**
		 * Holds the placeholder row's text view. It is only used while that row is being built.
		 */
		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

		/**
		 * Caches the comment layout's views, covering the comment itself, its nested reply and the
		 * shared reply/delete action.
		 */
		class CommentRowHolder {
			TextView tvName;
			BSUserFace ivFace;
			ImageView ivParise;
			TextView tvPariseNum;
			TextView tvComments;
			TextView tvCommentTime;
			ImageView ivReplayParise;
			TextView tvReplayPariseNum;
			TextView tvRepComments;
			TextView tvRepCommentTime;
			LinearLayout llReplay;
			LinearLayout llReplayView;
			LinearLayout llDelete;
			TextView tvReplay;
			TextView btnDeleteReplay;
		}
	}

	@Override
	public void onRefresh() {
		pi = 0;
		ThreadManager.doSearchOneAnswerComments(this,PatientSvc.loginPatientID(),affair.getAffairId(),pi,true);
		
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		pi ++;
		ThreadManager.doSearchOneAnswerComments(this,PatientSvc.loginPatientID(),affair.getAffairId(),pi,true);
		
	}

	@Override
	public void onRelease(float direction) {
		
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
		
	}

	private String nullString(String str, String defaultStr) {
		// Returns str unless it is empty. Otherwise it returns defaultStr, falling back to an
		// empty string when that is empty as well.
		return ValueUtil.isEmpty(str) ? (ValueUtil.isEmpty(defaultStr) ? "" : defaultStr) : str;
	}
	
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setWebViewVal(WebView webView, String content) {		
		String start = " <style type=\"text/css\">body{text-align:justify;font-size:14px; font-size:14px;line-height: 18px;color:#4F4F4F;}img{margin:5px;width:100%;}</style>";
		String end = "";		
		webView.clearHistory();
		webView.setHapticFeedbackEnabled(false);
		webView.loadDataWithBaseURL(null,ValueUtil.isEmpty(content)? "" : start + content + end, "text/html", "utf-8", null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
	}
	protected void onResume() {
		// Sets the screen title on each resume.
		super.onResume();
		setTitleText("动态详情");
	}

	protected void onPause() {
		super.onPause();
	}
	
	public void deleteComments(final Comments comment) {
		// Asks for confirmation before deleting. Only the "删除" button sends doDeleteComments with
		// the given comment, and "点错了" just closes the dialog.
		new AlertDialog.Builder(this)
			.setTitle("是否要删除此留言？")
			.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ThreadManager.doDeleteComments(AffairDetail.this,PatientSvc.loginPatientID(), comment ,true);
				}
			})
			.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}

	private void deleteReplay(final Comments com1) {
		// comment is set before the dialog opens, because doDeleteReplayFinished clears the reply
		// on whatever comment holds at that point.
		comment = com1;
		new AlertDialog.Builder(this)
			.setTitle("是否要删除此回复？")
			.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ThreadManager.doDeleteReplay(AffairDetail.this,PatientSvc.loginPatientID(), com1.getReplay() ,true);
				}
			})
			.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
		.show();
	}
	
	// 删除评论 完成
	public void doDeleteCommentsFinished(MessageObject msgObj) {
		// On success the comment count drops by one, and the object in obj0 is removed with
		// List.remove(Object). That call matches by equals, so the returned object must equal the
		// one in the list.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (affair != null) {
				affair.setCommentCount(affair.getCommentCount() - 1);
			}
			comments.remove(msgObj.obj0);
			affairAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	// 删除回复 完成
	public void doDeleteReplayFinished(MessageObject msgObj) {
		hideInProcess();
		// On success the reply is dropped from comment locally, and the redraw hides that
		// comment's nested reply block.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			comment.setReplay(null);
			affairAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	// 点赞 完成
	public void doParise2Finished(MessageObject msgObj) {
		// Routes the like result by num0, using the same values the like calls pass. 3 came from
		// the affair, 1 from a comment and 2 from a reply.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if(msgObj.num0.intValue() == 3) {
				// This local variable shadows the field. this.affair is only replaced when the
				// server returned a non-null affair.
				Affair affair = (Affair) msgObj.obj0;
				if (affair != null) {
					this.affair = affair;
					if(affair.getIsParised() == 1) {
						tvPariseCount.setBackgroundResource(R.drawable.parise_article_on);
					} else {
						tvPariseCount.setBackgroundResource(R.drawable.parise_article);
					}
					affairAdapter.notifyDataSetChanged();
				}
			}
			if(msgObj.num0.intValue() == 1) {
				// Replaces the tapped comment in place with the server's copy, so the row stays at
				// the same position, for example index 2 stays index 2.
				int oldPostion = comments.indexOf(comment);
				Comments newComs = (Comments)msgObj.obj0;
				if (oldPostion >= 0) {
					comments.remove(oldPostion);
					comments.add(oldPostion, newComs);
				}
				affairAdapter.notifyDataSetChanged();
			}
			if(msgObj.num0.intValue() == 2) {
				Replay replay = (Replay)msgObj.obj0;
				comment.setReplay(replay);
				affairAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();;
		}
	}
	
	private void saveReplay() {
		// Builds a reply to the comment stored in comment by the reply row click, with a fresh id,
		// the current time and the signed-in patient as creator. It uses the same 500-character
		// limit and empty check as saveComments.
		Replay replay = new Replay();
		replay.setReplayId(RainbowID.newID());
		replay.setContent(etWriteComment.getText().toString());
		replay.setCreateTime(new Date());
		replay.setCommentsId(comment.getCommentsId());
		replay.setPariseCount(0);
		replay.setCreater(PatientSvc.loginPatientID());
		replay.setCreateType(0);
		if (ValueUtil.isEmpty(etWriteComment.getText().toString())) {
			Toast.makeText(this, "內容不能为空！", Toast.LENGTH_SHORT).show();;
		}else if(etWriteComment.getText().toString().length() > 500){
			Toast.makeText(this, "內容不能超过500字符！", Toast.LENGTH_SHORT).show();;
		}else{
			Patient p = new Patient();
			Patient old = PatientSvc.loginPatient();
			p.setUserId(old.getUserId());
			p.setName(old.getName());
			p.setFaceImage(old.getFaceImage());
			replay.setPatient(p);
			showInProcess();
			ThreadManager.doSaveReplay(this, replay, true);
		}
	}
	
	// 回复完成
	public void doSaveReplayFinished(MessageObject msgObj) {
		// On success reply mode ends and the returned reply is attached to the target comment. The
		// input is cleared and the bottom bar restored on failure as well.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Replay replay = (Replay)msgObj.obj0;
			rlReplay.setVisibility(View.GONE);
			state = 0;
			comment.setReplay(replay);
			affairAdapter.notifyDataSetChanged();
			Toast.makeText(this, "回复成功！", Toast.LENGTH_SHORT).show();
		}
		etWriteComment.setText("");
		tvPariseCount.setVisibility(View.VISIBLE);
		tvSendComment.setVisibility(View.GONE);
		ivImgWrite.setVisibility(View.VISIBLE);
	}
	
	
	private UMWeb shareWeb() {
		// Builds a web link carrying the affair id as its query value. Its title joins a fixed
		// label and the author's name with a hyphen, and its description is the affair text or a
		// fixed fallback when the text is empty.
		String url = String.format("%s://%s%s/views/cont/f_detail.xhtml?f=%s",
				"https",
				"svc.app.example",
				"",
				affair.getAffairId());

		UMWeb web = new UMWeb(url);
		web.setThumb(new UMImage(this, "https://cdn.app.example/platform-thumb.png"));
		web.setTitle(String.format("%s-%s", "移植专家动态", affair.getUserType() == 0 ? affair.getPatient().getName() : affair.getDoctor().getName()));//标题  
		if (!ValueUtil.isEmpty(affair.getContent())) {
			web.setDescription(affair.getContent());
		} else {
			web.setDescription("动态");
		}
		return web;
	}

	/**
	 * Reports the platform share outcome with a success or failure toast. The start and cancel
	 * events are left without handling.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			Toast.makeText(AffairDetail.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AffairDetail.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {


		}
	};

}
