/*
 * Shows one column article as a four-group expandable list: a header with column and article info,
 * a WebView holding the article body, a row of counters, and the comments section. onCreate starts
 * the article load and the first page of comments through ThreadManager. The results come back to
 * the matching do...Finished methods, which set the article, column and comments fields and call
 * notifyDataSetChanged so that the adapter redraws from them. The fields comment and state carry
 * context from a row click to the later callback: state 1 sends the input as a reply to replayComment,
 * and any other value posts a new comment. Sharing builds a web link from the loaded article and
 * hands it to the social sharing library.
 */
package com.briroza.patient.ui.columns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Article;
import com.briroza.patient.domain.ColSub;
import com.briroza.patient.domain.Column;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * The activity is both the pull-to-refresh listener for the list and the click handler for every
 * button on the share panel.
 */
public class ArticleDetail extends RXPActivity implements XRefreshView.XRefreshViewListener,
		View.OnClickListener {
	XRefreshView xrvColumns;
	ExpandableListView lvColumns;
	ColumnsAdapter columnsAdapter;

	WebView wvContent;

	/**
	 * Zero-based page index of the comment list; onRefresh sets it to 0 and onLoadMore increments
	 * it before each request.
	 */
	int pi;
	String articleId;
	String columnId;
	/**
	 * Null until doLoadArticleDetailFinished succeeds, so adapter and header code check it before
	 * reading.
	 */
	Article article = null;
	Column column;
	/**
	 * Null until the first comment page arrives; the adapter treats null and empty alike and shows
	 * one placeholder row.
	 */
	List<Comments> comments;
	/**
	 * The comment that the latest like or reply-delete action targets; the later callbacks
	 * read it to know which row to update.
	 */
	Comments comment;
	EditText etWriteComment;
	TextView tvPariseCount, tvSendComment;
	ImageView ivImgWrite;
	TextView tvReplay, tvCancelReplay;

	RelativeLayout rlReplay, rlSelectView;

	TextView tvCancel;
	LinearLayout llWx, llPyq, llQQ, llQQkj, llWb;
	TextView line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_col_article_detail);

		// Both ids come from the launching Intent and are sent with every load, like and comment
		// request.
		articleId = getIntent().getStringExtra("articleId");
		columnId = getIntent().getStringExtra("columnId");

		xrvColumns = (XRefreshView) findViewById(R.id.xrvColumns);
		etWriteComment = (EditText) findViewById(R.id.etWriteComment);
		tvPariseCount = (TextView) findViewById(R.id.tvPariseCount);
		tvSendComment = (TextView) findViewById(R.id.tvSendComment);
		ivImgWrite = (ImageView) findViewById(R.id.ivImgWrite);
		rlReplay = (RelativeLayout) findViewById(R.id.rlReplay);
		tvReplay = (TextView) findViewById(R.id.tvReplay);
		tvCancelReplay = (TextView) findViewById(R.id.tvCancelReplay);

		initSharedView();

		// Setting state back to 0 makes the next send post a new comment instead of a reply.
		tvCancelReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state = 0;
				tvReplay.setText("");
				rlReplay.setVisibility(View.GONE);
			}
		});

		// Touching the input swaps the like counter and pencil icon for the send button; returning
		// false lets the EditText still handle the touch itself for focus and cursor.
		etWriteComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tvPariseCount.setVisibility(View.GONE);
				tvSendComment.setVisibility(View.VISIBLE);
				ivImgWrite.setVisibility(View.GONE);
				return false;
			}
		});

		tvSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// state is 1 only after an author taps reply on a comment row, so replayComment is
				// set whenever saveReplay runs.
				if (state == 1) {
					saveReplay();
				} else {
					saveComments();
				}
			}
		});

		xrvColumns.setXRefreshViewListener(this);
		xrvColumns.setPullRefreshEnable(true);
		xrvColumns.setPullLoadEnable(true);
		// With auto load off, the next comment page is requested only when the user pulls up.
		xrvColumns.setAutoLoadMore(false);

		// Called before the adapter exists so headView is ready when group 0 is drawn; column is
		// still null here, so this only inflates the view and binds its holder.
		createHeadView();
		columnsAdapter = new ColumnsAdapter(this);

		lvColumns = (ExpandableListView) findViewById(R.id.lvColumns);
		lvColumns.setAdapter(columnsAdapter);
		lvColumns.setGroupIndicator(null);

		// Expands all four groups to match getGroupCount; the group header views are zero height,
		// so the list reads as one flat page.
		int groupCount = 4;
		for (int i = 0; i < groupCount; i++) {
			lvColumns.expandGroup(i);
		}

		pi = 0;
		// One progress indicator covers both requests; whichever callback arrives hides it.
		showInProcess();
		ThreadManager.doLoadArticleDetail(this, articleId, columnId,
				PatientSvc.loginPatientID(), true);
		ThreadManager.doSearchOneAnswerComments(this,
				PatientSvc.loginPatientID(), articleId, pi, true);

		tvPariseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 4 marks a like on the article itself; doParise2Finished tells the results
				// apart by this number (4 article, 1 comment, 2 reply).
				ThreadManager.doParise2(ArticleDetail.this, articleId,
						PatientSvc.loginPatientID(), 4, true);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.btn_point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnPoint:
			// The menu button opens the share panel and marks it selected, the flag onClick checks
			// when the backdrop is tapped.
			rlSelectView.setSelected(true);
			rlSelectView.setVisibility(View.VISIBLE);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initSharedView() {
		rlSelectView = (RelativeLayout) findViewById(R.id.rlSelectView);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		llWx = (LinearLayout) findViewById(R.id.llWx);
		llPyq = (LinearLayout) findViewById(R.id.llPyq);
		llQQ = (LinearLayout) findViewById(R.id.llQQ);
		llQQkj = (LinearLayout) findViewById(R.id.llQQkj);
		llWb = (LinearLayout) findViewById(R.id.llWb);
		line = (TextView) findViewById(R.id.line);
		rlSelectView.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		llWx.setOnClickListener(this);
		llPyq.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llQQkj.setOnClickListener(this);
		llWb.setOnClickListener(this);
	}

	public void initSharedData() {

	}

	@Override
	public void onClick(View v) {

		if (article == null && v.getId() != R.id.rlSelectView
				&& v.getId() != R.id.tvCancel) {
			return;
		}
		switch (v.getId()) {
		case R.id.rlSelectView:
			// A tap on the panel backdrop reads the selected flag to decide whether to hide or
			// show the panel.
			if (rlSelectView.isSelected()) {
				rlSelectView.setSelected(true);
				rlSelectView.setVisibility(View.GONE);
			} else {
				rlSelectView.setSelected(false);
				rlSelectView.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tvCancel:
			rlSelectView.setSelected(true);
			rlSelectView.setVisibility(View.GONE);
			break;
		case R.id.llWx:
			// Each share button sends the article title plus the link from shareWeb; both read
			// article, so it must have been loaded first.
			new ShareAction(ArticleDetail.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.withText(article.getTitle()).withMedia(shareWeb())
					.setCallback(umShareListener).share();
			break;
		case R.id.llPyq:
			new ShareAction(ArticleDetail.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText(article.getTitle()).withMedia(shareWeb())
					.withMedia(shareWeb()).setCallback(umShareListener).share();
			break;
		case R.id.llQQ:
			new ShareAction(ArticleDetail.this).setPlatform(SHARE_MEDIA.QQ)
					.withText(article.getTitle()).withMedia(shareWeb())
					.setCallback(umShareListener).share();
			break;
		case R.id.llQQkj:
			new ShareAction(ArticleDetail.this).setPlatform(SHARE_MEDIA.QZONE)
					.withText(article.getTitle()).withMedia(shareWeb())
					.setCallback(umShareListener).share();
			break;
		case R.id.llWb:
			new ShareAction(ArticleDetail.this).setPlatform(SHARE_MEDIA.SINA)
					.withText(article.getTitle()).withMedia(shareWeb())
					.setCallback(umShareListener).share();
			break;
		}
	}

	/**
	 * The comment object is built before validation and is sent to the server only if its content
	 * passes the checks below.
	 */
	private void saveComments() {
		comment = new Comments();
		comment.setCommentsId(RainbowID.newID());
		comment.setContent(etWriteComment.getText().toString());
		comment.setCreateTime(new Date());
		comment.setMasterId(articleId);
		comment.setMasterType(2);
		comment.setPariseCount(0);
		comment.setCreater(PatientSvc.loginPatientID());
		comment.setCreateType(0);
		comment.setColumnId(columnId);

		// Content must be non-empty and at most 500 characters; either failure shows a toast and
		// sends nothing.
		if (ValueUtil.isEmpty(comment.getContent())) {
			Toast.makeText(ArticleDetail.this, "內容不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (comment.getContent().length() > 500) {
			Toast.makeText(ArticleDetail.this, "內容不能超过500字符！",
					Toast.LENGTH_SHORT).show();
		} else {
			// Attaches a small Patient built from the logged-in user's id, name and face image
			// URL, so the new row can show who wrote it.
			Patient p = new Patient();
			Patient old = PatientSvc.loginPatient();
			p.setUserId(old.getUserId());
			p.setName(old.getName());
			p.setFaceImage(old.getFaceImage());
			comment.setPatient(p);

			showInProcess();
			ThreadManager.doSaveComments(ArticleDetail.this, comment, true);
		}

	}

	/**
	 * On result code 1001 the article's comment count goes up by one and the comment returned by
	 * the server is put at the top of the list, creating the list if no page has loaded yet.
	 */
	public void doSaveCommentsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (article != null) {
				article.setCmtCount(article.getCmtCount() + 1);
			}
			if (comments == null) {
				comments = new ArrayList<Comments>();
			}
			comment = (Comments) msgObj.obj0;
			comments.add(0, comment);
			columnsAdapter.notifyDataSetChanged();
		}
		// The input is cleared and the bottom bar goes back to the like counter whether or not the
		// save succeeded.
		etWriteComment.setText("");
		tvPariseCount.setVisibility(View.VISIBLE);
		tvSendComment.setVisibility(View.GONE);
		ivImgWrite.setVisibility(View.VISIBLE);
	}

	/**
	 * A returned page index of 0 or less replaces the list; a higher index appends its rows, or
	 * shows a no-more toast when the page is empty.
	 */
	public void doSearchOneAnswerCommentsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				comments = (List<Comments>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					if (comments == null) {
						comments = new ArrayList<Comments>();
					}
					comments.addAll((Collection<? extends Comments>) msgObj.list0);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			columnsAdapter.notifyDataSetChanged();
		} else {
			if (pi > 0) {
				pi--;
			}
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Both indicators are stopped because either a refresh or a load-more may have started
		// this request.
		xrvColumns.stopRefresh();
		xrvColumns.stopLoadMore();
	}

	public void doLoadArticleDetailFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			article = (Article) msgObj.obj0;
			// isParised 1 selects the highlighted like background for the article counter.
			if (article.getIsParised() == 1) {
				tvPariseCount.setBackgroundResource(R.drawable.parise_article_on);
			} else {
				tvPariseCount.setBackgroundResource(R.drawable.parise_article);
			}
			column = (Column) msgObj.obj1;
			// Fills the header again now that column and article are set, then redraws the list so
			// the body and counters appear.
			createHeadView();
			columnsAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		hideInProcess();
	}

	/**
	 * Returns str unless it is empty, then defaultStr unless that is empty too, then "": ("", "x")
	 * gives "x" and (null, null) gives "".
	 */
	private String nullString(final String str, final String defaultStr) {
		if (ValueUtil.isEmpty(str)) {
			if (ValueUtil.isEmpty(defaultStr)) {
				return "";
			} else {
				return defaultStr;
			}
		} else {
			return str;
		}
	}

	@Override
	public void onRefresh() {
		pi = 0;
		ThreadManager.doSearchOneAnswerComments(this,
				PatientSvc.loginPatientID(), articleId, pi, true);
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		// The page index goes up before the request, and the request sends the new value.
		pi++;
		ThreadManager.doSearchOneAnswerComments(this,
				PatientSvc.loginPatientID(), articleId, pi, true);
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {
	}

	/**
	 * The single header view for group 0; its ArticleHeadRowHolder is kept in the view tag so
	 * createHeadView and the adapter can reach its children.
	 */
	private View headView;

	/**
	 * Maps the screen onto four fixed groups and builds each child view from the activity's fields
	 * rather than from getChild.
	 */
	class ColumnsAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;
		ArticleDetail fragment;

		public ColumnsAdapter(ArticleDetail choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		@Override
		public int getGroupCount() {
			return 4;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups 0 to 2 always have one child; group 3 has one per comment, or one placeholder
			// when there are none.
			if (groupPosition == 0) {
			} else if (groupPosition == 1) {
			} else if (groupPosition == 2) {
			} else if (groupPosition == 3) {
				if (comments == null || comments.size() == 0) {
					return 1;
				} else {
					return comments.size();
				}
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Every group header is an empty zero-height layout, so only the child rows are
			// visible.
			LinearLayout ll = new LinearLayout(ArticleDetail.this);
			ll.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0));
			return ll;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// Group 0 always returns the shared headView and refreshes only the subscription icon,
			// so a change from doOnColumnSubFinished shows up on redraw.
			if (groupPosition == 0) {
				if (column != null) {
					ArticleHeadRowHolder holder = (ArticleHeadRowHolder) headView
							.getTag();
					if (column.getColSub() != null) {
						holder.ivSub
								.setBackgroundResource(R.drawable.btn_icon_sub);
					} else {
						holder.ivSub
								.setBackgroundResource(R.drawable.btn_icon_un_sub);
					}
				}
				return headView;
			} else if (groupPosition == 1) {
				// One WebView is inflated once and kept; the article HTML is reloaded into it each
				// time group 1 is drawn.
				if (wvContent == null) {
					wvContent = (WebView) mInflater.inflate(
							R.layout.v_col_detail_wv, parent, false);
				}
				if (column != null && article != null
						&& article.getArticleContent() != null) {
					setWebViewVal(
							wvContent,
							nullString(article.getArticleContent()
									.getContents(), ""));
				}
				return wvContent;
			} else if (groupPosition == 2) {
				ArticlePRowHolder holder = null;

				// A recycled view is reused only if its tag holds this row type's holder, because
				// the list can hand over a view from another group.
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof ArticlePRowHolder) {
					holder = (ArticlePRowHolder) convertView.getTag();
				}

				if (holder == null) {
					holder = new ArticlePRowHolder();
					convertView = mInflater.inflate(
							R.layout.v_col_detail_p, parent, false);

					holder.tvCommentNum = (TextView) convertView
							.findViewById(R.id.tvCommentNum);
					holder.tvSumPariseCount = (TextView) convertView
							.findViewById(R.id.tvSumPariseCount);

					convertView.setTag(holder);
				}

				if (column != null && article != null) {
					holder.tvCommentNum.setText(String.valueOf(article
							.getCmtCount()));
					holder.tvSumPariseCount.setText(String.valueOf(article
							.getParisedCount()));
				}
				return convertView;
			} else {
				if (comments != null && comments.size() > 0) {
					// childPosition indexes straight into comments, because getChildrenCount
					// returns comments.size() for this group.
					final Comments com = comments.get(childPosition);

					CommentRowHolder holder = null;

					if (convertView != null && convertView.getTag() != null
							&& convertView.getTag() instanceof CommentRowHolder) {
						holder = (CommentRowHolder) convertView.getTag();
					}

					if (holder == null) {
						holder = new CommentRowHolder();
						convertView = mInflater.inflate(
								R.layout.v_col_detail_comment, parent, false);

						holder.tvName = (TextView) convertView
								.findViewById(R.id.tvName);
						holder.ivFace = (BSUserFace) convertView
								.findViewById(R.id.ivFace);
						holder.ivParise = (ImageView) convertView
								.findViewById(R.id.ivParise);
						holder.tvPariseNum = (TextView) convertView
								.findViewById(R.id.tvPariseNum);
						holder.tvComments = (TextView) convertView
								.findViewById(R.id.tvComments);
						holder.tvCommentTime = (TextView) convertView
								.findViewById(R.id.tvCommentTime);

						holder.ivReplayParise = (ImageView) convertView
								.findViewById(R.id.ivReplayParise);
						holder.tvReplayPariseNum = (TextView) convertView
								.findViewById(R.id.tvReplayPariseNum);
						holder.tvRepComments = (TextView) convertView
								.findViewById(R.id.tvRepComments);
						holder.tvRepCommentTime = (TextView) convertView
								.findViewById(R.id.tvRepCommentTime);

						holder.llReplay = (LinearLayout) convertView
								.findViewById(R.id.llReplay);
						holder.llReplayView = (LinearLayout) convertView
								.findViewById(R.id.llReplayView);

						holder.llDelete = (LinearLayout) convertView
								.findViewById(R.id.llDelete);

						holder.tvReplay = (TextView) convertView
								.findViewById(R.id.tvReplay);
						holder.btnDeleteReplay = (TextView) convertView
								.findViewById(R.id.btnDeleteReplay);

					}

					holder.tvName.setText(nullString(com.getPatient().getName(),
							""));
					MediaUtil.setFaceImage(holder.ivFace, com.getPatient()
							.getFaceImage());

					holder.tvPariseNum.setText(String.valueOf(com
							.getPariseCount()));
					holder.tvComments.setText(String
							.valueOf(com.getContent()));
					holder.tvCommentTime
							.setText(DateTimeUtil.caculate(com.getCreateTime()));

					if (com.getIsParised() == 1) {
						holder.ivParise
								.setBackgroundResource(R.drawable.comment_on_parise);
					} else {
						holder.ivParise
								.setBackgroundResource(R.drawable.comment_parise);
					}

					holder.ivParise.setTag(childPosition);
					holder.ivParise.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores the row's comment so doParise2Finished can find its position
							// and swap in the updated copy.
							comment = com;
							ThreadManager.doParise2(ArticleDetail.this,
									com.getCommentsId(),
									PatientSvc.loginPatientID(), 1, true);
						}
					});

					// The action link starts hidden; the article author sees reply on comments
					// without a reply, and a comment's own creator sees delete, which wins because
					// it is set afterwards.
					holder.llReplayView.setVisibility(View.GONE);
					if (article != null
							&& PatientSvc.loginPatientID().equals(
									article.getAuthorId())) {
						if (com.getReplay() != null) {
							holder.llReplayView.setVisibility(View.GONE);
						} else {
							holder.llReplayView.setVisibility(View.VISIBLE);
							holder.tvReplay.setText("回复");
							holder.llReplayView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											state = 1;
											comment = com;
											replayComment = com;
											// createType 0 means the comment came from a patient,
											// so the patient is named; any other value uses the
											// doctor instead.
											if (com.getCreateType() == 0) {
												tvReplay.setTag(com.getPatient());
												tvReplay.setText(String.format(
														"正在回复   %s", com
																.getPatient()
																.getName()));
											} else {
												tvReplay.setTag(com.getDoctor());
												tvReplay.setText(String.format(
														"正在回复   %s", com
																.getDoctor()
																.getName()));
											}
											rlReplay.setVisibility(View.VISIBLE);
											tvPariseCount
													.setVisibility(View.GONE);
											tvSendComment
													.setVisibility(View.VISIBLE);
											ivImgWrite
													.setVisibility(View.GONE);
											showSoftKeyBoard(etWriteComment);
										}
									});
						}
					}

					if (PatientSvc.loginPatientID()
							.equals(com.getCreater())) {
						holder.llReplayView.setVisibility(View.VISIBLE);
						holder.tvReplay.setText("删除");
						holder.llReplayView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteComments(com);
									}
								});
					}

					// A comment holds at most one reply, shown inside the same row with its own
					// like count, text and relative time.
					if (com.getReplay() != null) {
						holder.llReplay.setVisibility(View.VISIBLE);
						holder.tvReplayPariseNum.setText(String.valueOf(com
								.getReplay().getPariseCount()));
						holder.tvRepComments.setText(String.valueOf(com
								.getReplay().getContent()));
						holder.tvRepCommentTime.setText(DateTimeUtil
								.caculate(com.getReplay().getCreateTime()));

						if (com.getReplay().getIsParised() == 1) {
							holder.ivReplayParise
									.setBackgroundResource(R.drawable.comment_on_parise);
						} else {
							holder.ivReplayParise
									.setBackgroundResource(R.drawable.comment_parise);
						}

						holder.ivReplayParise.setTag(childPosition);
						holder.ivReplayParise
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										comment = com;
										// Type 2 marks a reply like; the callback puts the
										// returned reply back on comment.
										ThreadManager.doParise2(
												ArticleDetail.this, com
														.getReplay()
														.getReplayId(),
												PatientSvc.loginPatientID(), 2,
												true);
									}
								});

						// Only the article author gets the delete button for a reply.
						if (article != null && PatientSvc.loginPatientID().equals(
								article.getAuthorId())) {

							holder.llDelete.setVisibility(View.VISIBLE);
							holder.llDelete
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											deleteReplay(com);
										}
									});
						} else {
							holder.llDelete.setVisibility(View.GONE);
						}

					} else {
						holder.llReplay.setVisibility(View.GONE);
					}
					return convertView;
				} else {
					// The placeholder row is inflated fresh each time and never recycled through a
					// holder.
					convertView = mInflater.inflate(R.layout.w_empty_row,
							parent, false);
					EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
					emptyRowHolder.tvEmpty = (TextView) convertView
							.findViewById(R.id.tvEmpty);
					emptyRowHolder.tvEmpty.setText("还没有留言哦，快来发表一下吧~");
					return convertView;
				}
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

		class CommentRowHolder {
			TextView tvName; // 病友名称
			BSUserFace ivFace; // 病友头像
			ImageView ivParise; // 点赞图片
			TextView tvPariseNum; // 点赞数量
			TextView tvComments; // 评论内容
			TextView tvCommentTime;// 时间
			ImageView ivReplayParise; // 回复点赞图片
			TextView tvReplayPariseNum; // 回复点赞数量
			TextView tvRepComments; // 回复内容
			TextView tvRepCommentTime;// 回复时间

			LinearLayout llReplay, llDelete;
			LinearLayout llReplayView;
			TextView tvReplay;
			TextView btnDeleteReplay;
		}
	}

	class ArticleWvRowHolder {
		WebView wvContent;
	}

	class ArticleHeadRowHolder {
		// top
		RelativeLayout rlArticleBg;
		ImageView ivArticleBg;
		BSUserFace ivFace;
		TextView tvColumnDesc;

		// bottom
		RelativeLayout rlRight;
		ImageView ivSub;
		TextView tvColumnTitle;
		TextView tvArticleTitle;
		TextView tvAuthor;
		TextView tvColumnNum;
	}

	class ArticlePRowHolder {
		TextView tvCommentNum; // 留言数量
		TextView tvSumPariseCount; // 点赞数量
	}

	/**
	 * Reuses headView and its holder when they exist, otherwise inflates and binds them once; it
	 * then fills whatever column and article data is loaded, so calling it again after the load
	 * only refreshes the text and images.
	 */
	public void createHeadView() {
		ArticleHeadRowHolder holder = null;
		if (headView != null && headView.getTag() != null
				&& headView.getTag() instanceof ArticleHeadRowHolder) {
			holder = (ArticleHeadRowHolder) headView.getTag();
		}
		if (holder == null) {
			holder = new ArticleHeadRowHolder();
			headView = LayoutInflater.from(ArticleDetail.this).inflate(
					R.layout.v_col_detail, null, false);

			holder.rlArticleBg = (RelativeLayout) headView
					.findViewById(R.id.rlArticleBg);
			holder.ivArticleBg = (ImageView) headView
					.findViewById(R.id.ivArticleBg);
			holder.ivFace = (BSUserFace) headView.findViewById(R.id.ivFace);
			holder.tvColumnDesc = (TextView) headView
					.findViewById(R.id.tvColumnDesc);
			holder.rlRight = (RelativeLayout) headView
					.findViewById(R.id.rlRight);
			holder.tvColumnTitle = (TextView) headView
					.findViewById(R.id.tvColumnTitle);
			holder.tvArticleTitle = (TextView) headView
					.findViewById(R.id.tvArticleTitle);
			holder.tvAuthor = (TextView) headView.findViewById(R.id.tvAuthor);
			holder.tvColumnNum = (TextView) headView
					.findViewById(R.id.tvColumnNum);
			holder.ivSub = (ImageView) headView.findViewById(R.id.ivSub);
			headView.setTag(holder);
		}
		if (column != null) {
			MediaUtil.setFaceImage(holder.ivFace, column.getImageFile()
					.getImageUrl());
			holder.tvColumnTitle
					.setText(nullString(column.getName(), ""));
			holder.tvColumnDesc.setText(nullString(column.getDesc(), ""));
			// Article fields and the subscribe click need article as well as column; before that
			// only column name, description and face are set.
			if (article != null) {
				if (article.getFaceFile() != null) {
					MediaUtil.setRemoteImage(holder.ivArticleBg, article
							.getFaceFile().getImageUrl());
				}
				if (column.getColSub() != null) {
					holder.ivSub.setBackgroundResource(R.drawable.btn_icon_sub);
				} else {
					holder.ivSub
							.setBackgroundResource(R.drawable.btn_icon_un_sub);
				}
				holder.ivSub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The subscribe icon sends the current column to doOnColumnSub; the result
						// arrives in doOnColumnSubFinished.
						ThreadManager.doOnColumnSub(ArticleDetail.this,
								PatientSvc.loginPatientID(), column, true);
					}
				});
				holder.tvArticleTitle.setText(nullString(article.getTitle(),
						""));
				holder.tvAuthor.setText(String.format("%s",
						nullString(article.getAuthor(), "")));
				// Shows the volume number and the article creation time formatted as month and
				// day.
				holder.tvColumnNum.setText(String.format("第%s期   |   %s更新",
						article.getVolume(),
						DateTimeUtil.format(article.getCreateTime(), "MM月dd日")));
			}
		}
	}

	/**
	 * On success the ColSub in obj0 is attached to the Column in obj3, that column's update count
	 * is reset to 0, and the list is redrawn.
	 */
	public void doOnColumnSubFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			ColSub colSub = (ColSub) msgObj.obj0;
			Column column = (Column) msgObj.obj3;
			column.setColSub(colSub);
			column.setUpdArticleCount(0);
			columnsAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		hideInProcess();
	}

	/**
	 * Reads the html_view.html asset, sized with available(), and puts the content where the
	 * template has %s; the asset base URL lets relative paths in the page load from assets.
	 */
	private void setWebViewVal(WebView webView, String content) {
		try {
			InputStream in = getResources().getAssets().open("html_view.html");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			// replace swaps every %s in the template, so a template with two markers gets the
			// content twice.
			String html = EncodingUtils.getString(buffer, "UTF-8").replace("%s",
					content);
			webView.clearHistory();
			webView.setHapticFeedbackEnabled(false);
			webView.loadDataWithBaseURL("file:///android_asset/", html,
					"text/html", "utf-8", null);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient() {
				public void onPageFinished(WebView view, String url) {
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, view
									.getContentHeight()));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("文章详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Asks for confirmation first; only the delete button sends the request, and its result comes
	 * back to doDeleteCommentsFinished.
	 */
	public void deleteComments(final Comments comment) {
		new AlertDialog.Builder(this)
				.setTitle("是否要删除此留言？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ThreadManager.doDeleteComments(ArticleDetail.this,
								PatientSvc.loginPatientID(), comment, true);
					}
				}).setNegativeButton("点错了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Stores com in comment before the dialog so doDeleteReplayFinished knows which comment to
	 * clear the reply from.
	 */
	private void deleteReplay(final Comments com) {
		comment = com;
		new AlertDialog.Builder(this)
				.setTitle("是否要删除此回复？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ThreadManager.doDeleteReplay(ArticleDetail.this,
								PatientSvc.loginPatientID(), com.getReplay(),
								true);
					}
				}).setNegativeButton("点错了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 1 while a reply is being written to replayComment, 0 otherwise; the cancel button resets it
	 * to 0.
	 */
	int state = 0;

	/**
	 * The comment that the reply being written targets; set only by the reply click.
	 */
	Comments replayComment;

	/**
	 * Builds a reply to the comment held in replayComment, with the same empty and 500-character checks
	 * as saveComments.
	 */
	private void saveReplay() {
		Replay replay = new Replay();
		replay.setReplayId(RainbowID.newID());
		replay.setContent(etWriteComment.getText().toString());
		replay.setCreateTime(new Date());
		replay.setCommentsId(replayComment.getCommentsId());
		replay.setPariseCount(0);
		replay.setCreater(PatientSvc.loginPatientID());
		replay.setCreateType(0);

		if (ValueUtil.isEmpty(etWriteComment.getText().toString())) {
			Toast.makeText(ArticleDetail.this, "內容不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (etWriteComment.getText().toString().length() > 500) {
			Toast.makeText(ArticleDetail.this, "內容不能超过500字符！",
					Toast.LENGTH_SHORT).show();
		} else {
			Patient p = new Patient();
			Patient old = PatientSvc.loginPatient();
			p.setUserId(old.getUserId());
			p.setName(old.getName());
			p.setFaceImage(old.getFaceImage());
			replay.setPatient(p);

			showInProcess();
			ThreadManager.doSaveReplay(ArticleDetail.this, replay, true);
		}
	}

	/**
	 * On success the comment count goes down by one and the object in obj0 is removed from the
	 * list, matched with equals.
	 */
	public void doDeleteCommentsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (article != null) {
				article.setCmtCount(article.getCmtCount() - 1);
			}
			comments.remove(msgObj.obj0);
			columnsAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	public void doDeleteReplayFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// Clears the reply from the comment stored by deleteReplay, which hides the reply
			// block on redraw.
			comment.setReplay(null);
			columnsAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * num0 echoes the like type sent to doParise2: 4 replaces the article and its like icon, 1
	 * swaps the updated comment into the list, and 2 puts the updated reply on comment.
	 */
	public void doParise2Finished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() == 4) {
				Article article = (Article) msgObj.obj0;
				if (article != null) {
					this.article = article;

					if (article.getIsParised() == 1) {
						tvPariseCount
								.setBackgroundResource(R.drawable.parise_article_on);
					} else {
						tvPariseCount
								.setBackgroundResource(R.drawable.parise_article);
					}

					columnsAdapter.notifyDataSetChanged();
				}
			}
			if (msgObj.num0.intValue() == 1) {
				// The row is found by indexOf on the comment stored at click time, then replaced
				// in place so the list order stays the same.
				int oldPostion = comments.indexOf(comment);
				Comments newComs = (Comments) msgObj.obj0;
				comments.remove(oldPostion);
				comments.add(oldPostion, newComs);
				columnsAdapter.notifyDataSetChanged();
			}
			if (msgObj.num0.intValue() == 2) {
				Replay replay = (Replay) msgObj.obj0;
				comment.setReplay(replay);
				columnsAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	public void doSaveReplayFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Replay replay = (Replay) msgObj.obj0;
			// On success the reply banner is hidden and the reply is shown under its comment; the
			// input is cleared whether or not the save succeeded.
			rlReplay.setVisibility(View.GONE);
			state = 0;
			tvPariseCount.setVisibility(View.VISIBLE);
			tvSendComment.setVisibility(View.GONE);
			ivImgWrite.setVisibility(View.VISIBLE);
			replayComment.setReplay(replay);
			columnsAdapter.notifyDataSetChanged();
			
			Toast.makeText(ArticleDetail.this, "回复成功！", Toast.LENGTH_SHORT).show();
		}
		etWriteComment.setText("");
	}
	
	/**
	 * Shows a toast for a finished or failed share; cancel and start do nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(ArticleDetail.this, "分享成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ArticleDetail.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}

		public void onStart(SHARE_MEDIA share_media) {

		}
	};

	/**
	 * Builds the shared link with tid set to the article id and columnId joined by a comma, and
	 * uses the article title for the link title and description.
	 */
	private UMWeb shareWeb() {
		String ids = String.format("%s,%s", article.getArticleId(), columnId);
		String url = String.format("%s://%s%s/views/cont/t_detail.xhtml?tid=%s", "https", "svc.example",
				"", ids);
		UMWeb web = new UMWeb(url);
		web.setTitle(String.format("%s-%s",
				"移植专家专栏文章", article.getTitle()));
		web.setThumb(new UMImage(this, "https://cdn.example/platform-icon.png"));
		web.setDescription(article.getTitle());
		return web;
	}
}
