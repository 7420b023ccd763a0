package com.briroza.patient.ui.answers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Question;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

//回答详情：回答及其评论
public class AnswerDetail extends RXPActivity implements View.OnClickListener {
	Question question;
	String answerId;
	Answer answer;
	List<Comments> commentses = new ArrayList<Comments>();
	ArrayAdapter<Comments> commentsAdapter;
	BSUserFace ivFace;
	TextView tvName, tvEdit, tvDelete, tvParise, tvOppose, tvCommentCount;
	WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_as_answer_detail);
		question = (Question) getIntent().getSerializableExtra("question");
		answerId = getIntent().getStringExtra("answerId");
		ListView lvComments = (ListView) findViewById(R.id.lvComments);
		View head = LayoutInflater.from(this).inflate(R.layout.v_as_answer_detail_head, lvComments, false);
		((TextView) head.findViewById(R.id.tvAskTitle)).setText(question == null ? "" : question.getTitle());
		ivFace = (BSUserFace) head.findViewById(R.id.ivFace);
		tvName = (TextView) head.findViewById(R.id.tvName);
		tvEdit = (TextView) head.findViewById(R.id.tvEdit);
		tvDelete = (TextView) head.findViewById(R.id.tvDelete);
		tvCommentCount = (TextView) head.findViewById(R.id.tvCommentCount);
		wvContent = (WebView) head.findViewById(R.id.wvContent);
		tvParise = (TextView) findViewById(R.id.tvParise);
		tvOppose = (TextView) findViewById(R.id.tvOppose);
		for (View v : new View[] { tvEdit, tvDelete, tvParise, tvOppose, findViewById(R.id.tvCollect), findViewById(R.id.tvToComment) })
			v.setOnClickListener(this);
		lvComments.addHeaderView(head, null, false);
		commentsAdapter = new ArrayAdapter<Comments>(this, 0, commentses) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.v_as_comments_cell, parent, false);
				Comments comment = getItem(position);
				if (comment.getPatient() != null) {
					MediaUtil.setFaceImage((BSUserFace) convertView.findViewById(R.id.ivFace), comment.getPatient().getFaceImage());
					((TextView) convertView.findViewById(R.id.tvName)).setText(comment.getPatient().getName());
				}
				((TextView) convertView.findViewById(R.id.tvComments)).setText(comment.getContent());
				((TextView) convertView.findViewById(R.id.tvCommentTime)).setText(DateTimeUtil.caculate(comment.getCreateTime()));
				((TextView) convertView.findViewById(R.id.tvPariseCount)).setText(String.format("%d", comment.getPariseCount()));
				((TextView) convertView.findViewById(R.id.tvReplay)).setText(String.format("%d回复", comment.getReplayCount()));
				return convertView;
			}
		};
		lvComments.setAdapter(commentsAdapter);
		lvComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toComments();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("回答详情");
		showInProcess();
		ThreadManager.doLoadQueryOneAnswer(this, answerId, PatientSvc.loginPatientID(), true);
		ThreadManager.doSearchOneAnswerComments(this, PatientSvc.loginPatientID(), answerId, 0, true);
	}

	void toComments() {
		if (answer != null)
			startActivity(new Intent(this, ToComments.class).putExtra("answer", answer));
	}

	/** Shows the answer; also the result of praising or opposing it, which answers the updated answer. */
	void showAnswer(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS || msgObj.obj0 == null) {
			Toast.makeText(this, msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ? "该回答可能已被删除" : msgObj.resultMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		answer = (Answer) msgObj.obj0;
		QuestionDetail.showAuthor(answer, ivFace, tvName);
		wvContent.loadDataWithBaseURL(null, answer.getContent(), "text/html", "utf-8", null);
		tvParise.setText(String.format("%s %d", answer.getIsFocused() == 1 ? "已赞" : "赞", answer.getParisedCount()));
		tvOppose.setText(String.format("反对 %d", answer.getOpposeCount()));
		int own = PatientSvc.loginPatientID().equals(answer.getCreater()) ? View.VISIBLE : View.GONE;
		tvEdit.setVisibility(own);
		tvDelete.setVisibility(own);
	}

	public void doLoadQueryOneAnswerFinished(MessageObject msgObj) {
		showAnswer(msgObj);
	}

	public void doPariseFinished(MessageObject msgObj) {
		showAnswer(msgObj);
	}

	public void doOpposeFinished(MessageObject msgObj) {
		showAnswer(msgObj);
	}

	public void doSearchOneAnswerCommentsFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			commentses.clear();
			if (msgObj.list0 != null)
				commentses.addAll((List<Comments>) msgObj.list0);
			tvCommentCount.setText(commentses.isEmpty() ? "还没有人评论~" : "评论");
			commentsAdapter.notifyDataSetChanged();
		}
	}

	public void doSaveCollectionFinished(MessageObject msgObj) {
		hideInProcess();
		Toast.makeText(this, msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ? "收藏成功" : msgObj.resultMsg, Toast.LENGTH_SHORT).show();
	}

	public void doDeleteAnswerFinished(MessageObject msgObj) {
		hideInProcess();
		Toast.makeText(this, msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ? "删除成功" : msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
			finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvToComment) {
			toComments();
		} else if (v.getId() == R.id.tvParise) {
			showInProcess();
			ThreadManager.doParise(this, answerId, PatientSvc.loginPatientID(), true);
		} else if (v.getId() == R.id.tvOppose) {
			showInProcess();
			ThreadManager.doOppose(this, answerId, PatientSvc.loginPatientID(), true);
		} else if (v.getId() == R.id.tvCollect) {
			showInProcess();
			ThreadManager.doSaveCollection(this, answerId, PatientSvc.loginPatientID(), 0, true);
		} else if (v.getId() == R.id.tvEdit && answer != null) {
			Intent intent = new Intent(this, ToAnswer.class);
			intent.putExtra("answer", answer);
			intent.putExtra("questionId", answer.getQuestionId());
			intent.putExtra("title", question == null ? "" : question.getTitle());
			startActivity(intent);
		} else if (v.getId() == R.id.tvDelete) {
			new AlertDialog.Builder(this).setTitle("确定要删除此回答吗？").setNegativeButton("否", null)
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showInProcess();
							ThreadManager.doDeleteAnswer(AnswerDetail.this, answerId, PatientSvc.loginPatientID(), true);
						}
					}).show();
		}
	}
}
