package com.briroza.patient.ui.answers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.Question;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

//问题详情：问题及其回答
public class QuestionDetail extends RXPActivity implements XRefreshView.XRefreshViewListener, View.OnClickListener {
	String questionId;
	Question question;
	List<Answer> answers = new ArrayList<Answer>();
	XRefreshView xrvAnswers;
	ArrayAdapter<Answer> answerAdapter;
	BSUserFace ivFace;
	TextView tvName, tvTitle, tvDesc, tvAnswerCount, tvPatientDetail, tvEdit, tvDelete;
	LinearLayout llImages;
	int pi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_as_question_detail);
		questionId = getIntent().getStringExtra("questionId");
		xrvAnswers = (XRefreshView) findViewById(R.id.xrvAnswers);
		xrvAnswers.setXRefreshViewListener(this);
		xrvAnswers.setPullLoadEnable(true);
		ListView lvAnswers = (ListView) findViewById(R.id.lvAnswers);
		View head = LayoutInflater.from(this).inflate(R.layout.v_as_question_detail_head, lvAnswers, false);
		ivFace = (BSUserFace) head.findViewById(R.id.ivFace);
		tvName = (TextView) head.findViewById(R.id.tvName);
		tvTitle = (TextView) head.findViewById(R.id.tvTitle);
		tvDesc = (TextView) head.findViewById(R.id.tvDesc);
		tvAnswerCount = (TextView) head.findViewById(R.id.tvAnswerCount);
		tvPatientDetail = (TextView) head.findViewById(R.id.tvPatientDetail);
		tvEdit = (TextView) head.findViewById(R.id.tvEdit);
		tvDelete = (TextView) head.findViewById(R.id.tvDelete);
		llImages = (LinearLayout) head.findViewById(R.id.llImages);
		for (View v : new View[] { ivFace, tvPatientDetail, tvEdit, tvDelete, findViewById(R.id.tvToAnswer) })
			v.setOnClickListener(this);
		lvAnswers.addHeaderView(head, null, false);
		answerAdapter = new ArrayAdapter<Answer>(this, 0, answers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.v_as_answer_cell, parent, false);
				Answer answer = getItem(position);
				showAuthor(answer, (BSUserFace) convertView.findViewById(R.id.ivFace), (TextView) convertView.findViewById(R.id.tvName));
				((TextView) convertView.findViewById(R.id.tvContent)).setText(answer.getConSummary());
				((TextView) convertView.findViewById(R.id.tvPariseCount)).setText(String.format("%d赞", answer.getParisedCount()));
				return convertView;
			}
		};
		lvAnswers.setAdapter(answerAdapter);
		lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QuestionDetail.this, AnswerDetail.class);
				intent.putExtra("question", question);
				intent.putExtra("answerId", ((Answer) parent.getItemAtPosition(position)).getAnswerId());
				startActivity(intent);
			}
		});
	}

	/** The author of an answer is a patient (createrType 0) or a doctor. */
	static void showAuthor(Answer answer, ImageView ivFace, TextView tvName) {
		if (answer.getCreaterType() == 0 && answer.getPatient() != null) {
			MediaUtil.setFaceImage(ivFace, answer.getPatient().getFaceImage());
			tvName.setText(answer.getPatient().getName());
		} else if (answer.getDoctor() != null) {
			MediaUtil.setFaceImage(ivFace, answer.getDoctor().getFaceImage());
			tvName.setText(answer.getDoctor().getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("问题详情");
		showInProcess();
		ThreadManager.doSearchOneQuestion(this, PatientSvc.loginPatientID(), questionId, true);
		onRefresh();
	}

	public void doSearchOneQuestionFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS || msgObj.obj0 == null) {
			Toast.makeText(this, "该问题可能已被删除", Toast.LENGTH_SHORT).show();
			return;
		}
		question = (Question) msgObj.obj0;
		if (question.getPatient() != null) {
			MediaUtil.setFaceImage(ivFace, question.getPatient().getFaceImage());
			tvName.setText(question.getPatient().getName());
		}
		tvTitle.setText(question.getTitle());
		tvDesc.setText(question.getDesc());
		tvAnswerCount.setText(String.format("%d回答  %d阅读", question.getAnswers(), question.getViewsCount()));
		tvPatientDetail.setVisibility(question.getPatient() != null ? View.VISIBLE : View.GONE);
		int own = PatientSvc.loginPatientID().equals(question.getCreater()) ? View.VISIBLE : View.GONE;
		tvEdit.setVisibility(own);
		tvDelete.setVisibility(own);
		ScrollViewImg.showThumbs(this, llImages, question.getAttaches());
	}

	public void doSearchAnswersFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0)
				answers.clear();
			else if (msgObj.list0 == null || msgObj.list0.isEmpty())
				Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
			if (msgObj.list0 != null)
				answers.addAll((List<Answer>) msgObj.list0);
			answerAdapter.notifyDataSetChanged();
		} else {
			if (pi > 0)
				pi--;
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvAnswers.stopRefresh();
		xrvAnswers.stopLoadMore();
	}

	public void doDeleteQuestionFinished(MessageObject msgObj) {
		hideInProcess();
		Toast.makeText(this, msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ? "删除成功" : msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
			finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvToAnswer) {
			Intent intent = new Intent(this, ToAnswer.class);
			intent.putExtra("title", tvTitle.getText().toString());
			intent.putExtra("questionId", questionId);
			startActivity(intent);
		} else if (question == null) {
			return;
		} else if (v.getId() == R.id.ivFace && question.getAnoState() != 1 && question.getPatient() != null) {
			Intent intent = new Intent(this, HisPersonHome.class);
			intent.putExtra("patient", question.getPatient());
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if (v.getId() == R.id.tvPatientDetail) {
			Intent intent = new Intent(this, PatientDetail.class);
			intent.putExtra("patient", question.getPatient());
			intent.putExtra("question", question);
			startActivity(intent);
		} else if (v.getId() == R.id.tvEdit) {
			startActivity(new Intent(this, ToQuestion.class).putExtra("question", question));
		} else if (v.getId() == R.id.tvDelete) {
			new AlertDialog.Builder(this).setTitle("确定要删除此问题吗？").setNegativeButton("否", null)
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showInProcess();
							ThreadManager.doDeleteQuestion(QuestionDetail.this, questionId, PatientSvc.loginPatientID(), true);
						}
					}).show();
		}
	}

	@Override
	public void onRefresh() {
		pi = 0;
		ThreadManager.doSearchAnswers(this, PatientSvc.loginPatientID(), questionId, pi, 0, true);
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		ThreadManager.doSearchAnswers(this, PatientSvc.loginPatientID(), questionId, ++pi, 0, true);
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}
}
