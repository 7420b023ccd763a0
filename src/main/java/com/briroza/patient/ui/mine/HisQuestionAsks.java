/*
 * Shows a person's questions and answers in two switchable tabs, each a pull-to-refresh list that
 * pages through ThreadManager loads. onCreate reads the person id and title mode from the intent,
 * builds the views and requests page 0 of both lists. The matching ...Finished methods take each
 * reply, replace or extend the shared questions or answers list, notify the adapter and stop the
 * spinners. isMyAskOrQst, set by the tab headers, decides which list onRefresh, onLoadMore and
 * onResume act on. The two adapters read those lists directly and show one empty row when a list
 * is null or empty; taps open detail or profile screens, and praise or oppose taps reload the
 * answers.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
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
import com.briroza.patient.ui.answers.AnswerDetail;
import com.briroza.patient.ui.answers.QuestionDetail;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the refresh listener for both XRefreshViews and as the Handler.Callback for the handler
 * field below.
 */
public class HisQuestionAsks extends RXPActivity implements
		XRefreshView.XRefreshViewListener, Handler.Callback {
	XRefreshView xrvQuestions;
	XRefreshView xrvAnswers;
	TextView tvAnswer;
	TextView tvAnswerBottom;
	TextView tvQuestion;
	TextView tvQuestionBottom;
	ListView lvQuestions;
	ListView lvAnswers;
	ImageView ivBadgetA;
	ImageView ivBadgetQ;
	QuestionAdapter questionAdapter;
	AnswerAdapter answersAdapter;
	/**
	 * Set by a row tap before a detail screen is started and cleared in onResume, so repeated taps
	 * before that screen appears start only one activity.
	 */
	boolean isOpen = false;
	/**
	 * Replaced by the list of each first-page reply and extended by later pages; the question
	 * adapter reads it directly by position.
	 */
	List<Question> questions = new LinkedList<Question>();
	private int titleState;
	int typePerson;
	String id;
	private Answer currentAnswer;
	/**
	 * Set only by the tab header clicks; refresh, load-more and onResume use it to pick which list
	 * to load.
	 */
	int isMyAskOrQst = 0; // 0是提问,1是回答

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_mi_questions_ask);
		// "type" defaults to -1 when absent; "id" is the person whose lists are loaded and is sent
		// with every request; "titleState" 1 selects the own-page labels and defaults to 0.
		typePerson = getIntent().getIntExtra("type", -1);
		id = getIntent().getStringExtra("id");
		titleState = getIntent().getIntExtra("titleState", 0);
		// Views and adapters must exist before the loads start, since every reply notifies an
		// adapter and stops a refresh view.
		initView();
		// Both tabs are requested at once, so switching tabs shows data without a new request.
		initQstData();
		initAskData();
	}

	private void initView() {
		xrvQuestions = (XRefreshView) findViewById(R.id.xrvQuestions);
		// Both views share this listener; the callbacks tell them apart only through isMyAskOrQst,
		// not by which view fired.
		xrvQuestions.setXRefreshViewListener(this);
		xrvQuestions.setPullRefreshEnable(true);
		xrvQuestions.setPullLoadEnable(true);
		// With auto load-more off, a further page is requested only by a pull at the list end,
		// which reaches onLoadMore.
		xrvQuestions.setAutoLoadMore(false);

		xrvAnswers = (XRefreshView) findViewById(R.id.xrvAnswers);
		xrvAnswers.setXRefreshViewListener(this);
		xrvAnswers.setPullRefreshEnable(true);
		xrvAnswers.setPullLoadEnable(true);
		xrvAnswers.setAutoLoadMore(false);
		tvAnswer = (TextView) findViewById(R.id.tvAnswer);
		tvAnswerBottom = (TextView) findViewById(R.id.tvAnswerBottom);
		// titleState 1 labels the tabs as the user's own; any other value labels them as another
		// person's.
		if (this.titleState == 1) {
			tvAnswer.setText("我的回答");
		} else {
			tvAnswer.setText("TA的回答");
		}
		tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		tvQuestionBottom = (TextView) findViewById(R.id.tvQuestionBottom);
		if (this.titleState == 1) {
			tvQuestion.setText("我的提问");
		} else {
			tvQuestion.setText("TA的提问");
		}
		lvQuestions = (ListView) findViewById(R.id.lvQuestions);
		lvAnswers = (ListView) findViewById(R.id.lvAnswers);
		ivBadgetA = (ImageView) findViewById(R.id.ivBadgetA);
		ivBadgetQ = (ImageView) findViewById(R.id.ivBadgetQ);

		questionAdapter = new QuestionAdapter(HisQuestionAsks.this);
		lvQuestions.setAdapter(questionAdapter);
		// Shows the question list and its underline, greys the answer header and points later
		// refresh and load-more at questions. No load starts here; the list keeps what was loaded
		// before.
		tvQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xrvQuestions.setVisibility(View.VISIBLE);
				xrvAnswers.setVisibility(View.GONE);
				tvQuestionBottom.setVisibility(View.VISIBLE);
				tvAnswerBottom.setVisibility(View.GONE);
				tvQuestion.setTextColor(getResources().getColor(
						R.color.tint_color));
				tvAnswer.setTextColor(getResources().getColor(
						R.color.text_gray2));
				isMyAskOrQst = 0;

			}
		});

		answersAdapter = new AnswerAdapter(HisQuestionAsks.this);
		lvAnswers.setAdapter(answersAdapter);
		// Mirror of the question header: shows the answer list and sets isMyAskOrQst to 1 without
		// starting a load.
		tvAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xrvQuestions.setVisibility(View.GONE);
				xrvAnswers.setVisibility(View.VISIBLE);
				tvQuestionBottom.setVisibility(View.GONE);
				tvAnswerBottom.setVisibility(View.VISIBLE);
				tvAnswer.setTextColor(getResources().getColor(
						R.color.tint_color));
				tvQuestion.setTextColor(getResources().getColor(
						R.color.text_gray2));
				isMyAskOrQst = 1;
			}
		});
	}

	/**
	 * Page indexes for questions (pi) and answers (pi2). onLoadMore increments them before each
	 * request, a failed reply lowers them again, and a refresh resets them to 0.
	 */
	int pi;
	int pi2;

	/**
	 * Resetting to page 0 makes the reply replace the question list instead of appending to it.
	 */
	private void initQstData() {
		pi = 0;
		// The progress indicator shown here is hidden by the reply handler, whether the load
		// succeeds or fails.
		showInProcess();
		ThreadManager.doLoadHisQuestions(HisQuestionAsks.this, id,
				PatientSvc.loginPatientID(), pi, true);
	}

	private void initAskData() {
		pi2 = 0;
		showInProcess();
		ThreadManager.doLoadHisAnswers(HisQuestionAsks.this, id,
				PatientSvc.loginPatientID(), pi2, true);
	}

	/**
	 * num0 is read as the page index of the reply: 0 or less marks a first page, whose list0
	 * replaces questions and whose index is copied into pi; a higher index appends list0, or shows
	 * the no-more toast when list0 is null or empty. Example: pi was 2, onLoadMore raises it to 3,
	 * the reply fails, so pi returns to 2 and the next pull asks for page 3 again.
	 */
	public void doLoadHisQuestionsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				// list0 may be null here; getCount then reports one row and the empty message is
				// shown.
				questions = (List<Question>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					questions.addAll((Collection<? extends Question>) msgObj.list0);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			questionAdapter.notifyDataSetChanged();
		} else {
			if (pi > 0)
				pi--;
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Both stop calls run on every reply, so no spinner stays on whichever gesture started the
		// load.
		xrvQuestions.stopRefresh();
		xrvQuestions.stopLoadMore();
	}

	/**
	 * Stays null until an answer page with a list arrives. The answer adapter shows its empty row until
	 * then.
	 */
	List<Answer> answers;

	/**
	 * Same paging rules as the question reply, applied to pi2 and answers.
	 */
	public void doLoadHisAnswersFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				pi2 = msgObj.num0.intValue();
				answers = (List<Answer>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					// If answers is still null because the first page has not arrived, an appended
					// page here starts a new list.
					if (answers == null)
						answers = new LinkedList<Answer>();
					answers.addAll((Collection<? extends Answer>) msgObj.list0);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			answersAdapter.notifyDataSetChanged();
		} else {
			if (pi2 > 0)
				pi2--;
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvAnswers.stopRefresh();
		xrvAnswers.stopLoadMore();
	}

	/** A praise or oppose was toggled: the answers are loaded again to show the new counts. */
	public void doPariseFinished(MessageObject msgObj) {
		hideInProcess();
		// A successful toggle reloads from page 0, which replaces the answer list, so pages
		// appended earlier are dropped until loaded again.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
			initAskData();
		else
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An oppose reply is handled exactly like a praise reply.
	 */
	public void doOpposeFinished(MessageObject msgObj) {
		doPariseFinished(msgObj);
	}

	@Override
	public void onRefresh() {
		// Refreshes only the visible tab, resetting its page index to 0.
		if (isMyAskOrQst == 0)
			initQstData();
		else
			initAskData();
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		// The index is raised before the request and lowered again only by a failed reply. No
		// progress indicator is shown here, though the reply still calls hideInProcess.
		if (isMyAskOrQst == 0) {
			pi++;
			ThreadManager.doLoadHisQuestions(HisQuestionAsks.this, id,
					PatientSvc.loginPatientID(), pi, true);
		} else {
			pi2++;
			ThreadManager.doLoadHisAnswers(HisQuestionAsks.this, id,
					PatientSvc.loginPatientID(), pi2, true);
		}
	}

	/**
	 * Pull movement needs no extra handling, so this and the header-move callback are empty.
	 */
	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	/**
	 * Builds answer rows from the activity's answers list; while that list is null or empty it
	 * reports one row holding the empty message.
	 */
	class AnswerAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		HisQuestionAsks fragment;

		public AnswerAdapter(HisQuestionAsks choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			this.fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}

		@Override
		public int getCount() {
			// Example: null or empty answers gives 1 for the empty row; three answers give 3.
			return (answers != null && answers.size() > 0) ? answers.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows read answers by position themselves, so no item or id is exposed through the
			// adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AnswersRowHolder answersRowHolder = null;

			// A view is reused only when its tag is this adapter's holder; the empty-row view
			// carries no tag, so a recycled empty row is replaced by a freshly inflated cell.
			if (convertView != null
					&& convertView.getTag() instanceof AnswersRowHolder) {
				answersRowHolder = (AnswersRowHolder) convertView.getTag();
			}
			if (answersRowHolder == null) {

				convertView = mInflater.inflate(
						R.layout.v_as_question_answer_cell, parent, false);
				answersRowHolder = new AnswersRowHolder();
				answersRowHolder.ivFace = (BSUserFace) convertView
						.findViewById(R.id.ivFace);
				answersRowHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				answersRowHolder.tvAnsTime = (TextView) convertView
						.findViewById(R.id.tvAnsTime);
				answersRowHolder.tvMyAnswer = (TextView) convertView
						.findViewById(R.id.tvMyAnswer);
				answersRowHolder.tvOpposeCount = (TextView) convertView
						.findViewById(R.id.tvOpposeCount);
				answersRowHolder.tvPariseCount = (TextView) convertView
						.findViewById(R.id.tvPariseCount);
				answersRowHolder.ivBadgetAc = (ImageView) convertView
						.findViewById(R.id.ivBadgetAc);
			}
			// Tagging on each call keeps the holder with the view for its next recycle.
			convertView.setTag(answersRowHolder);
			if (answers != null && answers.size() > 0) {
				final Answer answer = answers.get(position);
				if (answer != null) {
					answersRowHolder.tvMyAnswer
							.setText(answer.getConSummary());
					answersRowHolder.tvPariseCount.setText(String.format(
							"%d赞同", answer.getParisedCount()));
					answersRowHolder.tvOpposeCount.setText(String.format(
							"%d反对", answer.getOpposeCount()));
					answersRowHolder.tvAnsTime.setText(DateTimeUtil.format(
							answer.getCreateTime(), "yyyy-MM-dd"));
					// A patient author gets a tappable face that opens the profile; a doctor
					// author gets only name and picture.
					if (answer.getPatient() != null) {
						answersRowHolder.tvName.setText(answer.getPatient()
								.getName());
						MediaUtil.setFaceImage(answersRowHolder.ivFace, answer
								.getPatient().getFaceImage());
						answersRowHolder.ivFace
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// When anoState is 1 the tap does nothing and no profile
										// opens.
										if (answer.getAnoState() != 1) {
											Intent intent = new Intent(
													HisQuestionAsks.this,
													HisPersonHome.class);
											intent.putExtra("patient",
													answer.getPatient());
											intent.putExtra("type", 0);
											startActivity(intent);
											overridePendingTransition(
													android.R.anim.fade_in,
													android.R.anim.fade_out);
										}
									}
								});
					} else if (answer.getDoctor() != null) {
						answersRowHolder.tvName.setText(answer.getDoctor()
								.getName());
						MediaUtil.setFaceImage(answersRowHolder.ivFace, answer
								.getDoctor().getFaceImage());
					}
					answersRowHolder.ivBadgetAc.setVisibility(View.GONE);

					// Each bind attaches a new touch listener carrying this row's position.
					answersRowHolder.tvMyAnswer
							.setOnTouchListener(new MyOnTouched(position));
					// The isOpen check stops a second tap from starting another detail screen
					// until onResume clears it.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isOpen) {
								isOpen = true;
								Intent intent = new Intent(
										HisQuestionAsks.this,
										AnswerDetail.class);
								intent.putExtra("question",
										answer.getQuestion());
								// The answer id is read from answers by position at tap time, not
								// from the captured answer.
								intent.putExtra("answerId", answers
										.get(position).getAnswerId());
								startActivity(intent);
							}
						}
					});

					answersRowHolder.tvPariseCount
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// currentAnswer records the tapped answer; the reply handler
									// then reloads the whole list instead of updating this entry.
									currentAnswer = answer;
									showInProcess();
									ThreadManager.doParise(HisQuestionAsks.this, answer.getAnswerId(),
											PatientSvc.loginPatientID(), true);
								}
							});
					answersRowHolder.tvOpposeCount
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									currentAnswer = answer;
									showInProcess();
									ThreadManager.doOppose(HisQuestionAsks.this, answer.getAnswerId(),
											PatientSvc.loginPatientID(), true);
								}
							});
				}
			} else {
				// The cell inflated above is discarded and a new empty row is returned; its
				// EmptyRowHolder is never set as the view's tag.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent,
						false);
				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView
						.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setText("您还没有回答过问题哦~");
			}

			return convertView;
		}

		/**
		 * Wraps HTML content in a style block (justified 14px text, grey colour, full-width images
		 * with a margin) and loads it as UTF-8 HTML with no base URL; empty content loads an empty
		 * string. History is cleared before loading, and JavaScript and a default WebChromeClient
		 * are set after the load call.
		 */
		private void setWebViewVal(WebView webView, String content) {
			String start = " <style type=\"text/css\">"
					+ "body{text-align:justify;font-size:14px; "
					+ "font-size:14px;"
					+ "line-height: 18px;"
					+ "color:#4F4F4F;}" + "img{margin:5px;" + "width:100%;}"
					+ "</style>";
			String end = "";
			webView.clearHistory();
			webView.setHapticFeedbackEnabled(false);
			webView.loadDataWithBaseURL(
					null,
					(ValueUtil.isEmpty(content)) ? "" : start + content + end,
					"text/html", "utf-8", null);
			webView.getSettings().setJavaScriptEnabled(true);
			// 设置 WebChromeClient 类
			webView.setWebChromeClient(new WebChromeClient());
		}

		/**
		 * Caches the answer cell's child views so a recycled row skips the findViewById calls.
		 */
		public final class AnswersRowHolder {
			BSUserFace ivFace;
			TextView tvName;
			TextView tvAnsTime;
			TextView tvMyAnswer;
			TextView tvPariseCount;
			TextView tvOpposeCount;
			ImageView ivBadgetAc;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
	}

	// 提问
	class QuestionAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		HisQuestionAsks fragment;

		public QuestionAdapter(HisQuestionAsks choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			this.fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Same rule as the answer adapter: null or empty questions still yields one row for
			// the empty message.
			return (questions != null && questions.size() > 0) ? questions
					.size() : 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This AnswersRowHolder is the question adapter's own nested class, distinct from the
			// answer adapter's class of the same name, so neither adapter accepts the other's
			// views in the tag check.
			AnswersRowHolder holder = null;

			if (convertView != null
					&& convertView.getTag() instanceof AnswersRowHolder) {
				holder = (AnswersRowHolder) convertView.getTag();
			}
			if (holder == null) {

				convertView = mInflater.inflate(R.layout.v_as_questions_cell,
						parent, false);
				holder = new AnswersRowHolder();
				holder.ivFace = (BSUserFace) convertView
						.findViewById(R.id.ivFace);
				holder.tvAskUserName = (TextView) convertView
						.findViewById(R.id.tvAskUserName);
				holder.tvAskTitle = (TextView) convertView
						.findViewById(R.id.tvAskTitle);
				holder.tvAskContent = (TextView) convertView
						.findViewById(R.id.tvAskContent);

				holder.llLook = (LinearLayout) convertView
						.findViewById(R.id.llLook);
				holder.tvLookCount = (TextView) convertView
						.findViewById(R.id.tvLookCount);
				holder.tvFocusedCount = (TextView) convertView
						.findViewById(R.id.tvFocusedCount);
				holder.ivParise = (ImageView) convertView
						.findViewById(R.id.ivParise);
				holder.ivFocused = (ImageView) convertView
						.findViewById(R.id.ivFocused);
				holder.llParise = (LinearLayout) convertView
						.findViewById(R.id.llParise);
				holder.tvPariseCount = (TextView) convertView
						.findViewById(R.id.tvPariseCount);
				holder.llFouceProblem = (LinearLayout) convertView
						.findViewById(R.id.llFouceProblem);
				holder.ivBadgetQc = (ImageView) convertView
						.findViewById(R.id.ivBadgetQc);
			}
			convertView.setTag(holder);
			if (questions != null && questions.size() > 0) {
				// rowHolder is the same object as holder, read back from the tag just set.
				AnswersRowHolder rowHolder = (AnswersRowHolder) convertView
						.getTag();
				final Question question = questions.get(position);
				if (question != null) {

					if (question.getPatient() != null) {
						MediaUtil.setFaceImage(rowHolder.ivFace,
								question.getPatient().getFaceImage());
						rowHolder.tvAskUserName.setText(String.format("%s",
								question.getPatient().getName()));
						rowHolder.ivFace
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (question.getAnoState() != 1) {
											Intent intent = new Intent(
													HisQuestionAsks.this,
													HisPersonHome.class);
											intent.putExtra("patient",
													question.getPatient());
											intent.putExtra("type", 0);
											startActivity(intent);
											overridePendingTransition(
													android.R.anim.fade_in,
													android.R.anim.fade_out);
										}
									}
								});
					}
					rowHolder.tvAskTitle.setText(question.getTitle());
					// The view count is printed with its unit, e.g. 12 gives "12阅读".
					rowHolder.tvLookCount.setText(String.format("%d阅读",
							question.getViewsCount()));
					// 最佳
					if (question.getBestAnswer() != null) {
						// 是否已经点赞
						if (question.getBestAnswer().getIsFocused() == 1) {
							// The praise icon follows the best answer's getIsFocused flag, not the
							// question's.
							rowHolder.ivParise
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.parise_on));
						} else {
							rowHolder.ivParise
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.parise));
						}
						// 最佳回答只显示最内容，不管回答者是患者还是医生都显示；
						if (question.getBestAnswer().getCreaterType() == 0
								&& question.getBestAnswer().getPatient() != null) {
							// createrType 0 takes the patient's name, 1 the doctor's; the text
							// "name:summary" goes through Html.fromHtml, so markup in either part
							// is rendered. An empty summary gives just "name:"; any other type, or
							// a missing author, shows the no-answer text.
							rowHolder.tvAskContent
									.setText(Html
											.fromHtml(String.format(
													"%s:%s",
													question.getBestAnswer()
															.getPatient()
															.getName(),
													ValueUtil
															.isEmpty(question
																	.getBestAnswer()
																	.getConSummary()) ? ""
															: question
																	.getBestAnswer()
																	.getConSummary())));
						} else if (question.getBestAnswer().getCreaterType() == 1
								&& question.getBestAnswer().getDoctor() != null) {
							rowHolder.tvAskContent
									.setText(Html
											.fromHtml(String.format(
													"%s:%s",
													question.getBestAnswer()
															.getDoctor()
															.getName(),
													ValueUtil
															.isEmpty(question
																	.getBestAnswer()
																	.getConSummary()) ? ""
															: question
																	.getBestAnswer()
																	.getConSummary())));
						} else {
							rowHolder.tvAskContent.setText("暂无回答");
						}
						// The answer count comes from getAnswers only when a best answer exists;
						// without one the row shows 0.
						rowHolder.tvPariseCount.setText(String.format("%d回答",
								question.getAnswers()));
					} else {
						rowHolder.tvPariseCount.setText(String.format("%d回答",
								0));
						rowHolder.tvAskContent.setText("暂无回答");
					}
					// The focus icon and count reflect the question itself, unlike the praise icon
					// above.
					if (question.getIsFocused() == 1) {
						rowHolder.ivFocused.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.focused_on));
					} else {
						rowHolder.ivFocused.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.focused));
					}
					rowHolder.tvFocusedCount.setText(String.format("%d",
							question.getFoucedCount()));
					rowHolder.ivBadgetQc.setVisibility(View.GONE);
					// Same isOpen guard as the answer rows; opens the question detail with the id
					// read from questions at tap time.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isOpen) {
								isOpen = true;
								Intent intent = new Intent(
										HisQuestionAsks.this,
										QuestionDetail.class);
								intent.putExtra("questionId", questions
										.get(position).getQuestionId());
								startActivity(intent);
							}
						}
					});

				}
			} else {
				// As in the answer adapter, the inflated cell is replaced by an untagged empty row
				// carrying the question message.
				convertView = mInflater.inflate(R.layout.w_empty_row, parent,
						false);
				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView
						.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setText("还没有提问的问题哦~");
			}
			return convertView;
		}

		/**
		 * Caches the question cell's child views so a recycled row skips the lookups.
		 */
		public final class AnswersRowHolder {
			BSUserFace ivFace;
			TextView tvAskUserName;
			TextView tvAskTitle;
			TextView tvAskContent;
			LinearLayout llLook;
			TextView tvLookCount;
			LinearLayout llParise;
			TextView tvPariseCount;
			LinearLayout llFouceProblem;
			TextView tvFocusedCount;
			ImageView ivParise;
			ImageView ivFocused;
			ImageView ivBadgetQc;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
	}

	/**
	 * Tracks one finger gesture on an answer's text to tell a tap from a drag. Down after release
	 * moves to touched, move after touched or dragging moves to dragging, and any other action or
	 * out-of-order event moves to undefined. Example: down then up is a tap that posts the stored
	 * position; down, move, up ends released with nothing posted.
	 */
	class MyOnTouched implements View.OnTouchListener {
		public static final int FINGER_RELEASED = 0;
		public static final int FINGER_TOUCHED = 1;
		public static final int FINGER_DRAGGING = 2;
		public static final int FINGER_UNDEFINED = 3;

		/**
		 * Row position captured at bind time and posted as the message code on a tap.
		 */
		int postion;
		private int fingerState = FINGER_RELEASED;

		public MyOnTouched(int postion) {
			this.postion = postion;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (fingerState == FINGER_RELEASED)
					fingerState = FINGER_TOUCHED;
				else
					fingerState = FINGER_UNDEFINED;
				break;
			case MotionEvent.ACTION_UP:
				// A release after touched, or after undefined, counts as a tap: for the answer
				// text view it stores the position, posts it and returns true to consume the up
				// event. A release after dragging only resets the state.
				if (fingerState != FINGER_DRAGGING) {
					fingerState = FINGER_RELEASED;
					if (v.getId() == R.id.tvMyAnswer) {
						CLICK_ON_POSTION = postion;
						// The position is the message's what code; a delay of 0 still queues it to
						// run after this touch event returns.
						handler.sendEmptyMessageDelayed(CLICK_ON_POSTION, 0);
						return true;
					}
				} else if (fingerState == FINGER_DRAGGING) {
					fingerState = FINGER_RELEASED;
				} else
					fingerState = FINGER_UNDEFINED;
				break;

			case MotionEvent.ACTION_MOVE:
				if (fingerState == FINGER_TOUCHED
						|| fingerState == FINGER_DRAGGING)
					fingerState = FINGER_DRAGGING;
				else
					fingerState = FINGER_UNDEFINED;
				break;

			default:
				fingerState = FINGER_UNDEFINED;
				break;
			}
			// Returning false leaves down, move and non-tap up events to the view's normal
			// handling.
			return false;
		}
	}

	/**
	 * Built during activity construction, so it uses that thread's looper and passes messages to
	 * handleMessage below, which returns false for each one.
	 */
	private final Handler handler = new Handler(this);
	/**
	 * Last tapped answer position, written by MyOnTouched just before it posts.
	 */
	int CLICK_ON_POSTION = 1;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen title follows the same titleState rule as the tab labels.
		if (this.titleState == 1) {
			this.setTitleText("我的问答");
		} else {
			this.setTitleText("他的问答");
		}
		// Clearing isOpen lets a row tap open a detail screen again after returning from one.
		isOpen = false;
		// Reloads only the current tab from page 0, so a return from a detail screen shows fresh
		// data; on first start this repeats the question load onCreate already made.
		if (isMyAskOrQst == 0)
			initQstData();
		else
			initAskData();
		// Both adapters redraw from the current lists at once, before the reload reply arrives.
		questionAdapter.notifyDataSetChanged();
		answersAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
