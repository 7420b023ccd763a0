/*
 * Lists the comments on one answer or one affair handed in through the intent, and lets the
 * signed-in patient post, like, reply to and delete them. Requests go out through ThreadManager,
 * and the matching do...Finished methods take a MessageObject with the outcome and update the
 * shared commentses list, after which the nested adapter redraws rows from that list. The page
 * index pi is reset to 0 on resume and on pull-to-refresh, and raised by load-more. The field
 * postion carries the row index from a like tap to the like result, so both must refer to the same
 * list order.
 */
package com.briroza.patient.ui.answers;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

//全部评论列表
public class ToComments extends RXPActivity implements XRefreshView.XRefreshViewListener, View.OnClickListener{
	CommentsAdapter commentsAdapter;
	/**
	 * Backing list read directly by CommentsAdapter; a first-page result replaces it wholesale,
	 * possibly with null, so the adapter must always read this field rather than keep its own
	 * copy.
	 */
	List<Comments> commentses;
	boolean isOpen = false;
	Answer answer; //一个答案
	Comments comments;
	Replay replay;
	Affair affair;
	ListView lvComments;
	XRefreshView xrvComments;
	EditText etWriteComment;
	TextView tvSendComment, tvReplay, tvCancelReplay;
	RelativeLayout rlBottom, rlReplay;
	/**
	 * Zero-based page index sent with each search; first-page results overwrite the list and later
	 * pages append to it.
	 */
	int pi;
	/**
	 * Index of the row last tapped for like or reply; doParise2Finished replaces the item at this
	 * index.
	 */
	int postion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_as_comments);
		// Either extra may be absent; the code below checks each for null separately, and when
		// both are set it sends requests for both.
		answer = (Answer) getIntent().getSerializableExtra("answer");
		affair = (Affair) getIntent().getSerializableExtra("affair");
		commentses = new ArrayList<Comments>();
		initView();
		pi = 0;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReplay:
			// Row index stored as the tag in CommentsAdapter.getView; the reply screen receives
			// the whole comment at that index.
			postion = (Integer) v.getTag();
			Intent intent = new Intent(this, ToReplay.class);
			intent.putExtra("comments", commentses.get(postion));
			startActivity(intent);
			break;
		case R.id.tvCancelReplay:
			tvReplay.setText("");
			rlReplay.setVisibility(View.GONE);
			break;
		case R.id.tvSendComment:
			saveComments();
			break;
		case R.id.ivParise:
			postion = (Integer) v.getTag();
			// The result is handled by doParise2Finished, which relies on postion still naming
			// this row when it runs.
			ThreadManager.doParise2(this, commentses.get(postion).getCommentsId(), PatientSvc.loginPatientID(), 1, true);
			break;
		default:
			break;
		}
	}
	private void saveComments(){
	  
		// Disabled first to block double submission; each rejecting branch below re-enables it,
		// and otherwise doSaveCommentsFinished does.
		tvSendComment.setEnabled(false);
		comments = new Comments();
		comments.setCommentsId(RainbowID.newID());
		comments.setContent(etWriteComment.getText().toString());
		comments.setCreateTime(new Date());
		// The master id and type tell the server which item the comment belongs to: type 0 for an
		// answer, 1 for an affair.
		if (affair != null) {
			comments.setMasterId(affair.getAffairId());
		}
		if (answer !=null) {
			comments.setMasterId(answer.getAnswerId());
		}
		if (answer != null) {
			comments.setMasterType(0);
		}
		if (affair != null) {
			comments.setMasterType(1);
		}
		comments.setPariseCount(0);
		comments.setCreater(PatientSvc.loginPatientID());
		comments.setCreateType(0);
		// Empty text is rejected, and length counts Java chars with 500 allowed: a 500-char text
		// passes, a 501-char text is refused.
		if(ValueUtil.isEmpty(comments.getContent())){
			Toast.makeText(this, "內容不能为空！", Toast.LENGTH_SHORT).show();
			tvSendComment.setEnabled(true);
		}else if(comments.getContent().length() > 500){
			Toast.makeText(this, "內容不能超过500字符！", Toast.LENGTH_SHORT).show();
			tvSendComment.setEnabled(true);
		}else{
			// Only the id, name and face image of the logged-in patient are copied onto the
			// comment, which are the author fields the adapter shows.
			Patient p = new Patient();
			Patient old = PatientSvc.loginPatient();
			p.setUserId(old.getUserId());
			p.setName(old.getName());
			p.setFaceImage(old.getFaceImage());
			comments.setPatient(p);
			
			// hideInProcess in the result handler closes this progress indicator.
			showInProcess();
			ThreadManager.doSaveComments(this, comments, true);
		}
	  }
	  public void doSaveCommentsFinished(MessageObject msgObj){
		  hideInProcess();
		  if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
			  // commentses can be null after a first-page result that carried no list, so it is
			  // recreated before the append.
			  if (commentses == null) {
				  commentses = new ArrayList<Comments>();
			  }
			  // The server's copy replaces the local draft and is added at the end of the list,
			  // not in page order.
			  comments = (Comments) msgObj.obj0;
			  commentses.add(comments);
			  commentsAdapter.notifyDataSetChanged();
			  Toast.makeText(this,"评论成功！", Toast.LENGTH_SHORT).show();
			  etWriteComment.setText("");
		  }
		  // The button is re-enabled even when saving fails; the input is cleared only on success.
		  tvSendComment.setEnabled(true);
	  }
	  
	
	private void initView(){
		xrvComments = (XRefreshView) findViewById(R.id.xrvComments);
		xrvComments.setXRefreshViewListener(this);
		xrvComments.setPullRefreshEnable(true); /** 设置可以下拉刷新 */
		xrvComments.setPullLoadEnable(true); /** 设置可以上拉加载 */
		xrvComments.setAutoLoadMore(false);
		
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		etWriteComment = (EditText) findViewById(R.id.etWriteComment);
		tvSendComment = (TextView) findViewById(R.id.tvSendComment);
		lvComments = (ListView) findViewById(R.id.lvComments);
		
		rlReplay = (RelativeLayout) findViewById(R.id.rlReplay);
		tvReplay = (TextView) findViewById(R.id.tvReplay);
		tvCancelReplay = (TextView) findViewById(R.id.tvCancelReplay);
		tvCancelReplay.setOnClickListener(this);
		tvSendComment.setOnClickListener(this);
		
		initData();
	  }
	private void initData(){
		// The bottom input bar stays hidden unless an answer or affair was given, since without
		// one the comment would have no master.
		rlBottom.setVisibility(View.GONE);
		// The adapter is made once; later calls, such as after a like, only ask it to redraw.
		if (commentsAdapter == null) {
			commentsAdapter = new CommentsAdapter(this);
		     lvComments.setAdapter(commentsAdapter);
		}else {
			commentsAdapter.notifyDataSetChanged();
		}
		if(affair !=null){
			rlBottom.setVisibility(View.VISIBLE);
		}
		if (answer != null) {
			rlBottom.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("评论");
		isOpen = false;
		// Fetches the first page again on every resume, including a return from the reply screen;
		// when both extras are set, two first-page requests are sent.
		if (answer != null) {
			pi = 0;
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), answer.getAnswerId(), pi, true);
		}
		if (affair != null) {
			pi = 0;
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), affair.getAffairId(), pi, true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void doParise2Finished(MessageObject msgObj){
		hideInProcess();
		if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){//成功
			Comments cmt = (Comments) msgObj.obj0;
			if(cmt != null){
				// Removing and then adding at the same index swaps in the server's updated
				// comment, with the like count and liked flag that getView shows; initData then
				// redraws.
				commentses.remove(postion);
				commentses.add(postion, cmt);
				initData();
			}
		}else{
			Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
		}
	}
	public void doSearchOneAnswerCommentsFinished(MessageObject msgObj){
		hideInProcess();
		if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
			// num0 is read as the page number of the result: zero or less means a first page,
			// which replaces the whole list and resets pi to that value. A later page with items
			// is appended, and a later page with no items only shows the no-more toast.
			if(msgObj.num0.intValue() <= 0){
			  //初始化状态
			  pi = msgObj.num0.intValue();
			  commentses = (List<Comments>) msgObj.list0;
			}else if(msgObj.list0 != null && msgObj.list0.size() > 0){
			  //上拉加载
			  commentses.addAll((Collection<? extends Comments>) msgObj.list0);
			}else{
			  //没有更多数据
				Toast.makeText(this,"没有更多的了",Toast.LENGTH_SHORT).show();
			}
			commentsAdapter.notifyDataSetChanged();
		}else{
			 // Undoes the increment from onLoadMore so the same page is asked for next time: with
			 // pi at 2, load-more sets 3, a failure brings it back to 2. After a failed refresh pi
			 // is already 0 and stays there.
			 if (pi > 0) {
				 pi -= 1;
			 }
			 Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
		}
		// Both stops are called whichever gesture started the request, ending either the header or
		// the footer spinner.
		xrvComments.stopRefresh();
		xrvComments.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		pi = 0;
		if (answer != null) {
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), answer.getAnswerId(), pi, true);
		}
		if (affair != null) {
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), affair.getAffairId(), pi, true);
		}
	}
	@Override
	public void onRelease(float direction) {
		
	}
	
	@Override
	public void onLoadMore(boolean isSilence) {
		if (answer !=null) {
			// pi is raised once per request sent, so with both extras set one gesture raises it by
			// two.
			pi+=1;
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), answer.getAnswerId(), pi, true);
		}
		if (affair != null) {
			pi+=1;
			ThreadManager.doSearchOneAnswerComments(ToComments.this, PatientSvc.loginPatientID(), affair.getAffairId(), pi, true);
		}
	}
	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
		
	}
	
	//长按删除评论
		private void onTouchedDeleteComments(final Comments comments, View view) {
			// The popup has a single item with id 1; the delete result is handled by
			// doDeleteCommentsFinished.
			PopupMenu popupMenu = new PopupMenu(this, view);
			popupMenu.getMenu().add(0, 1, 0, "删除");
			
			// 注册监听器
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case 1:
						ThreadManager.doDeleteComments(ToComments.this, PatientSvc.loginPatientID(), comments, true);
						break;
					default:
						break;
					}
					return false;
				}
			});
			popupMenu.show();
		}
		public void doDeleteCommentsFinished(MessageObject msgObj) {
			hideInProcess();
			if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
				// Removal uses Comments.equals against the object in obj0; if nothing matches, the
				// list is left as it was and the row stays.
				commentses.remove(msgObj.obj0);
				commentsAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	class CommentsAdapter extends BaseAdapter{
		LayoutInflater mInflater;
		ToComments fragment;
		public CommentsAdapter(ToComments choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}
		public final class CommentsRowHolder {
			TextView tvComments,tvPariseCount, tvReplay,tvCommentTime,tvName;
			BSUserFace ivFace;
			ImageView ivParise;
			Comments comments;
			ColorStateList replayColors;
			Drawable replayBg;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// An empty or null list still reports one row so getView can draw the placeholder
			// saying nobody has commented yet.
			return commentses != null && commentses.size()>0?commentses.size():1;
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
			CommentsRowHolder commentsRowHolder = null;
			// The placeholder row is never tagged with a holder, so it is not reused for a comment
			// row and a fresh cell is inflated instead.
			if (convertView!=null && convertView.getTag() instanceof CommentsRowHolder) {
				commentsRowHolder = (CommentsRowHolder) convertView.getTag();
			}
			if (commentsRowHolder==null) {
				convertView = mInflater.inflate(R.layout.v_as_comments_cell, parent, false);
				commentsRowHolder = new CommentsRowHolder();
				commentsRowHolder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
				commentsRowHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				commentsRowHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
				commentsRowHolder.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
				commentsRowHolder.tvReplay = (TextView) convertView.findViewById(R.id.tvReplay);
				// Captures the layout's own text colors and background before any row changes
				// them, so a recycled row can be put back to the plain look when a comment has no
				// replies.
				commentsRowHolder.replayColors = commentsRowHolder.tvReplay.getTextColors();
				commentsRowHolder.replayBg = commentsRowHolder.tvReplay.getBackground();
				commentsRowHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
				commentsRowHolder.ivParise = (ImageView) convertView.findViewById(R.id.ivParise);
			}
			if(commentses != null && commentses.size() > 0){
				// position indexes commentses directly, which matches getCount whenever the list
				// is non-empty.
				final Comments comment = commentses.get(position);
				commentsRowHolder.comments = comment;
				
				if (comment != null) {
					commentsRowHolder.tvComments.setText(comment.getContent());
					commentsRowHolder.tvPariseCount.setText(String.format("%d", comment.getPariseCount()));
					commentsRowHolder.tvCommentTime.setText(DateTimeUtil.caculate(comment.getCreateTime()));
					if(comment.getPatient() != null){
					  commentsRowHolder.tvName.setText(comment.getPatient().getName());
					  MediaUtil.setFaceImage(commentsRowHolder.ivFace, comment.getPatient().getFaceImage());
					  commentsRowHolder.ivFace.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ToComments.this, HisPersonHome.class);
							intent.putExtra("patient", comment.getPatient());
							intent.putExtra("type", 0);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					});
					}
					// Comments with replies show the count in gray; otherwise the saved defaults
					// are restored, since a recycled row may still carry the gray style.
					if (comment.getReplayCount() > 0) {
						commentsRowHolder.tvReplay.setText(String.format("%d回复", comment.getReplayCount()));
						commentsRowHolder.tvReplay.setTextColor(getResources().getColor(R.color.text_gray));
						commentsRowHolder.tvReplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_bg));
					}else {
						   commentsRowHolder.tvReplay.setText("回复");
						   commentsRowHolder.tvReplay.setTextColor(commentsRowHolder.replayColors);
						   commentsRowHolder.tvReplay.setBackgroundDrawable(commentsRowHolder.replayBg);
					}
					if (comment.getIsParised() == 1) {
						commentsRowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise2_on));
					}else {
						commentsRowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise2));
					}
					// Positions go into the tags so onClick can find the comment; they are
					// rewritten on every bind because rows are recycled.
					commentsRowHolder.tvReplay.setTag(position);
					commentsRowHolder.tvReplay.setOnClickListener(ToComments.this);
					commentsRowHolder.ivParise.setTag(position);
					commentsRowHolder.ivParise.setOnClickListener(ToComments.this);
					
					//自己的评论可长按删除
					if(comment.getCreater().equals(PatientSvc.loginPatientID())){
						// Only the author's own comments get the delete menu; the long-click
						// listener reads the holder from the view tag, which is set just below
						// before any click can happen.
						convertView.setLongClickable(true);
						convertView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								CommentsRowHolder commentsRowHolder = (CommentsRowHolder) v.getTag();
								onTouchedDeleteComments(commentsRowHolder.comments, v);
								return false;
							}
						});
					}else{
						convertView.setLongClickable(false);
					}
				}
				
				// Set on every bind so a reused view's tag points at the holder whose comments
				// field is the current row's comment.
				convertView.setTag(commentsRowHolder);
			}else {
				convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
				TextView textView = (TextView) convertView.findViewById(R.id.tvEmpty);
				textView.setBackgroundColor(getResources().getColor(R.color.white));
				textView.setText("还没有人评论~\n评论一下吧");
			}
			
			return convertView;
		}
	}
	
}
