/*
 * Shows the logged-in patient's questions and answers as two pull-to-refresh lists, one visible at
 * a time, switched by two tab labels. Each list is loaded a page at a time through ThreadManager
 * with this activity as callback target, and the matching Finished method replaces the list for
 * the first page or appends later pages, then refreshes its adapter. The two adapters read the
 * shared questions and answers fields directly and open the detail screens on tap, guarded by the
 * isOpen flag that onResume clears. Praise and oppose taps on an answer reload the answers from
 * the first page so the new counts appear.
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
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.answers.AnswerDetail;
import com.briroza.patient.ui.answers.QuestionDetail;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity itself is the refresh listener for both XRefreshViews, so onRefresh and onLoadMore
 * use isMyAskOrQst to decide which list a gesture belongs to.
 */
public class MyQuestionAsks extends RXPActivity implements
		XRefreshView.XRefreshViewListener, Handler.Callback {
	XRefreshView xrvQuestions;
	XRefreshView xrvAnswers;
	ListView lvQuestions;
	TextView tvAnswer;
	TextView tvAnswerBottom;
	TextView tvQuestion;
	TextView tvQuestionBottom;
	ImageView ivBadgetA;
	ImageView ivBadgetQ;
	ListView lvAnswers;
	QuestionAdapter questionAdapter;
	AnswerAdapter answersAdapter;
	/**
	 * Page counter sent with each questions request: set to 0 by initQstData, raised by one before
	 * each load-more request, and lowered again when that request fails.
	 */
	int pi;
	/**
	 * Same role as pi, but for the answers list.
	 */
	int pi2;
	/**
	 * Set true when a row opens a detail screen so further taps are ignored until onResume sets it
	 * back to false; this keeps a quick double tap from starting the detail screen twice.
	 */
	boolean isOpen = false;// 控制点击事件

	/**
	 * Starts as an empty list, but a first-page result replaces it with whatever list the response
	 * carries.
	 */
	List<Question> questions = new LinkedList<Question>();// 当前页面中展示问题列表
	/**
	 * Stays null until the first answers response arrives; AnswerAdapter.getCount treats null like
	 * an empty list.
	 */
	List<Answer> answers; // 当前页面展示的回答列表

	/**
	 * 0 means the questions tab is active and 1 the answers tab; onRefresh, onLoadMore and
	 * onResume all branch on it.
	 */
	int isMyAskOrQst = 0;// 点击我的提问和我的回答的记录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_questions_ask);

		// Views and adapters must exist before the loads start, because the Finished callbacks
		// call notifyDataSetChanged and stopRefresh on them.
		initView();

		// Both lists are requested at start, so switching tabs later shows data without a new
		// request.
		initQstData();// 初始化列表项数据

		initAskData();
	}

	private void initView() {
		xrvQuestions = (XRefreshView) findViewById(R.id.xrvQuestions);
		xrvQuestions.setXRefreshViewListener(this);
		xrvQuestions.setPullRefreshEnable(true);
		xrvQuestions.setPullLoadEnable(true);
		xrvQuestions.setAutoLoadMore(false);

		xrvAnswers = (XRefreshView) findViewById(R.id.xrvAnswers);
		xrvAnswers.setXRefreshViewListener(this);
		xrvAnswers.setPullRefreshEnable(true);
		xrvAnswers.setPullLoadEnable(true);
		xrvAnswers.setAutoLoadMore(false);
		tvAnswer = (TextView)findViewById(R.id.tvAnswer);
		tvAnswerBottom = (TextView)findViewById(R.id.tvAnswerBottom);
		tvQuestion = (TextView)findViewById(R.id.tvQuestion);
		tvQuestionBottom = (TextView)findViewById(R.id.tvQuestionBottom);
		lvQuestions = (ListView) findViewById(R.id.lvQuestions);
		lvAnswers = (ListView) findViewById(R.id.lvAnswers);
		ivBadgetA = (ImageView) findViewById(R.id.ivBadgetA);
		ivBadgetQ = (ImageView) findViewById(R.id.ivBadgetQ);

		questionAdapter = new QuestionAdapter(this);
		lvQuestions.setAdapter(questionAdapter);

		// Tapping the questions label shows that list and its underline, greys the other label,
		// and routes later refresh and load-more gestures to the questions list.
		tvQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xrvQuestions.setVisibility(View.VISIBLE);
				xrvAnswers.setVisibility(View.GONE);
				tvQuestionBottom.setVisibility(View.VISIBLE);
				tvAnswerBottom.setVisibility(View.GONE);
				tvQuestion.setTextColor(getResources().getColor(R.color.tint_color));
				tvAnswer.setTextColor(getResources().getColor(R.color.text_gray2));
				isMyAskOrQst = 0;
			}
		});
		
		answersAdapter = new AnswerAdapter(this);
		lvAnswers.setAdapter(answersAdapter);

		// Mirror of the questions tab: shows the answers list and sets isMyAskOrQst to 1.
		tvAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xrvQuestions.setVisibility(View.GONE);
				xrvAnswers.setVisibility(View.VISIBLE);
				tvQuestionBottom.setVisibility(View.GONE);
				tvAnswerBottom.setVisibility(View.VISIBLE);
				tvAnswer.setTextColor(getResources().getColor(R.color.tint_color));
				tvQuestion.setTextColor(getResources().getColor(R.color.text_gray2));
				isMyAskOrQst = 1;
			}
		});

	}

	private void initQstData() {
		// Resetting the counter to 0 makes the response count as a first page, so
		// doLoadUserQuestionsFinished replaces the list rather than appending to it.
		pi = 0;
		showInProcess();
		ThreadManager.doLoadUserQuestions(this, // 回调线程
				PatientSvc.loginPatientID(), // 患者id
				pi, true);
	}

	private void initAskData() {
		pi2 = 0;
		showInProcess();
		ThreadManager.doLoadUserAnswers(this, // 回调线程
				PatientSvc.loginPatientID(), // 患者id
				pi2, true);
	}

	/**
	 * 我的提问
	 * 
	 * @param msgObj
	 */
	public void doLoadUserQuestionsFinished(MessageObject msgObj) {
		// The progress indicator is hidden before the result is checked, so it goes away on
		// failure too.
		hideInProcess();

		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// num0 is read as the page number of the response: 0 or less is a first page, which
			// replaces the whole list and copies that number into pi.
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				questions = (List<Question>) msgObj.list0;
			} else {
				// A later page with rows is appended to the end of the list; an empty or missing
				// page only shows a "no more" toast, and pi stays at the page just asked for, so
				// the next load-more asks for the one after it.
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					questions.addAll((Collection<? extends Question>) msgObj.list0);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			questionAdapter.notifyDataSetChanged();
		} else {
			// A failed request steps the counter back so the next load-more asks for the same page
			// again; for example, if page 2 fails, pi goes from 2 to 1 and the next load-more
			// raises it to 2 again. The counter never goes below 0.
			if (pi > 0)
				pi--;
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Both the refresh header and the load-more footer are stopped, because the same callback
		// answers either gesture.
		xrvQuestions.stopRefresh();
		xrvQuestions.stopLoadMore();
	}

	/**
	 * 我的回答
	 * 
	 * @param msgObj
	 */
	public void doLoadUserAnswersFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObj.num0.intValue() <= 0) {
				// Same first-page rule as for questions: the response list replaces answers and
				// pi2 takes the returned page number.
				pi2 = msgObj.num0.intValue();
				answers = (List<Answer>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					// A first-page response may have left answers null, so a list is created
					// before later pages are appended.
					if (answers == null)
						answers = new LinkedList<Answer>();
					answers.addAll((Collection<? extends Answer>) msgObj.list0);
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			answersAdapter.notifyDataSetChanged();
		} else {
			// As for questions, a failure steps pi2 back so the same page is asked for again,
			// never below 0.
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
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
			initAskData();
		else
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
	}

	public void doOpposeFinished(MessageObject msgObj) {
		// Oppose results are handled just like praise results.
		doPariseFinished(msgObj);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads only the list of the active tab, starting again from the first
		// page.
		if (isMyAskOrQst == 0) {
			initQstData();
		} else {
			initAskData();
		}
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		if (isMyAskOrQst == 0) {
			// The counter is raised before the request is sent; if the request fails, the Finished
			// callback lowers it again.
			pi++;
			ThreadManager.doLoadUserQuestions(this, // 回调线程
					PatientSvc.loginPatientID(), // 患者id
					pi, true);
		} else {
			pi2++;
			ThreadManager.doLoadUserAnswers(this, // 回调线程
					PatientSvc.loginPatientID(), // 患者id
					pi2, true);
		}
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	/**
	 * Set to the answer whose praise or oppose label was tapped, just before the request is sent.
	 */
	private Answer currentAnswer;
	
	
	
	/**
	 * 问题列表
	 */
	class QuestionAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		MyQuestionAsks activity;

		public QuestionAdapter(MyQuestionAsks a) {
			this.mInflater = LayoutInflater.from(a);
			this.activity = a;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		// 问题数量
		@Override
		public int getCount() {
			// Returns 1 for a null or empty list so that a single placeholder row can say there
			// are no questions.
			return questions != null && questions.size() > 0 ? questions.size()
					: 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 问题列表
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused only if its tag is a row holder; the placeholder row
			// carries no such tag, so a fresh cell is inflated when data arrives after the list
			// was empty.
			AnswersRowHolder holder = null;
			if (null != convertView && convertView.getTag() instanceof AnswersRowHolder) {
				holder = (AnswersRowHolder) convertView.getTag();
			}
			if (null == holder) {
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
			} // 设置row内的数据项

			// The holder is stored on the cell even if the cell is replaced by the placeholder
			// below, so the next recycle of that cell can reuse its looked-up child views.
			convertView.setTag(holder);// 关联

			// With no questions, position 0 falls through to the else branch and shows the
			// placeholder row.
			if (questions != null && questions.size() > 0) {
				AnswersRowHolder rowHolder = (AnswersRowHolder) convertView
						.getTag();

				final Question question = questions.get(position);
				if (null != question) {

					if (null != question.getPatient()) {
						MediaUtil.setFaceImage(rowHolder.ivFace, question
								.getPatient().getFaceImage());
						
						
						
						rowHolder.tvAskUserName.setText(String.format("%s",
								question.getPatient().getName()));
					}
					rowHolder.tvAskTitle.setText(question.getTitle());
					rowHolder.tvLookCount.setText(String.format("%d阅读",
							question.getViewsCount()));
					if (null != question.getBestAnswer()) {
						// The praise icon follows the best answer's isFocused flag: 1 shows the
						// "on" drawable, any other value the plain one.
						if (question.getBestAnswer().getIsFocused() == 1) {
							rowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise_on));
						}else{
							rowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise));
						}
						//医生或患者用户都判断
						if (question.getBestAnswer().getCreaterType()==0
								&& question.getBestAnswer().getPatient()!=null) {
							// The summary line is "name:summary", with the author's name taken
							// from the patient when creater type is 0 and from the doctor when it
							// is 1; an empty summary gives just "name:". Html.fromHtml renders any
							// markup in the summary.
							rowHolder.tvAskContent.setText(Html.fromHtml(
									String.format("%s:%s", question
											.getBestAnswer().getPatient().getName(),
											ValueUtil.isEmpty(question
													.getBestAnswer().getConSummary()) ? ""
													: question.getBestAnswer()
															.getConSummary())
									));
						}else if(question.getBestAnswer().getCreaterType()==1
								&& question.getBestAnswer().getDoctor()!=null) {
							rowHolder.tvAskContent.setText(Html.fromHtml(
									String.format("%s:%s", question
											.getBestAnswer().getDoctor().getName(),
											ValueUtil.isEmpty(question
													.getBestAnswer().getConSummary()) ? ""
													: question.getBestAnswer()
															.getConSummary())
									));
						}else {
							// Any other creater type, or a missing patient or doctor, is shown as
							// having no answer yet.
							rowHolder.tvAskContent.setText("暂无回答");
						}
						
						// The answer count is shown only when a best answer exists; a question
						// without one shows 0 answers.
						rowHolder.tvPariseCount.setText(String.format("%d回答",
								question.getAnswers()));
					} else {
						rowHolder.tvPariseCount.setText(String.format("%d回答", 0));
						rowHolder.tvAskContent.setText("暂无回答");
					}
					if (question.getIsFocused() == 1) {
						rowHolder.ivFocused.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused_on));
					}else{
						rowHolder.ivFocused.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused));
					}
					 
					rowHolder.tvFocusedCount.setText(String.format("%d",
							question.getFoucedCount()));
					
					// A stored message for this question id shows the row badge; opening the
					// question marks that message read, so the badge is gone after the next
					// refresh.
					com.briroza.patient.domain.Message message = MessageSvc.loadByMstId(question.getQuestionId());
					if (message != null)
						rowHolder.ivBadgetQc.setVisibility(View.VISIBLE);
					else
						rowHolder.ivBadgetQc.setVisibility(View.GONE);
					
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isOpen is shared by both lists, so while one detail screen is
							// opening, taps on rows in either list are ignored.
							if (!isOpen) {
								isOpen = true;
								Intent intent = new Intent(MyQuestionAsks.this,
										QuestionDetail.class);
								// The id is read from the list again at click time through the row
								// position captured when the view was bound.
								intent.putExtra("questionId",
										questions.get(position)
												.getQuestionId());
								startActivity(intent);
								MessageSvc.makeQAndAMessageReaded(question.getQuestionId());
							}
						}
					});

				}
			} else {
				// A new placeholder view is inflated every time instead of reusing convertView.
				convertView = mInflater.inflate(R.layout.w_empty_row,
						parent, false);
				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView
						.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setText("还没有关注的问题哦~");
			}
			return convertView;
		}

		public final class AnswersRowHolder {
			BSUserFace ivFace;
			TextView tvAskUserName;
			TextView tvAskTitle;
			TextView tvAskContent;
			LinearLayout llLook;
			TextView tvLookCount;

			TextView tvFocusedCount;
			ImageView ivParise;
			ImageView ivFocused;
			LinearLayout llParise;
			TextView tvPariseCount;
			LinearLayout llFouceProblem;
			ImageView ivBadgetQc;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

	}

	/**
	 * 回答列表
	 */
	class AnswerAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		MyQuestionAsks activity;

		public AnswerAdapter(MyQuestionAsks a) {
			this.mInflater = LayoutInflater.from(a);
			this.activity = a;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Same placeholder rule as QuestionAdapter: one row when the list is null or empty.
			return answers != null && answers.size() > 0 ? answers.size() : 1;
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

			AnswersRowHolder holder = null;
			// Same reuse rule as the question rows: only a view tagged with this adapter's holder
			// type is recycled.
			if (null != convertView && convertView.getTag() instanceof AnswersRowHolder) {
				holder = (AnswersRowHolder) convertView.getTag();
			}
			if (null == holder) {
				convertView = mInflater.inflate(R.layout.v_as_question_answer_cell, parent, false);
				holder = new AnswersRowHolder();
				holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAnsTime = (TextView) convertView.findViewById(R.id.tvAnsTime);
				holder.tvMyAnswer = (TextView) convertView.findViewById(R.id.tvMyAnswer);
				holder.tvOpposeCount = (TextView) convertView.findViewById(R.id.tvOpposeCount);
				holder.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
				holder.ivBadgetAc = (ImageView) convertView.findViewById(R.id.ivBadgetAc);
			} // 设置row内的数据项

			convertView.setTag(holder);// 关联

			if (answers != null && answers.size() > 0) {
				final Answer answer = answers.get(position);
				if (null != answer) {
					// The name and face are set only when the answer has a patient, so a recycled
					// cell keeps the previous row's name and face when it has none.
					holder.tvMyAnswer.setText(answer.getConSummary());
					holder.tvPariseCount.setText(String.format("%d赞同", answer.getParisedCount()));
					holder.tvOpposeCount.setText(String.format("%d反对", answer.getOpposeCount()));
					if (answer.getPatient() != null) {
						holder.tvName.setText(answer.getPatient().getName());
						MediaUtil.setFaceImage(holder.ivFace, answer.getPatient().getFaceImage());
					}
					com.briroza.patient.domain.Message message = MessageSvc.loadByMstId(answer.getAnswerId());
					if (message != null)
						holder.ivBadgetAc.setVisibility(View.VISIBLE);
					else
						holder.ivBadgetAc.setVisibility(View.GONE);

					// Each bind attaches a new touch listener with its own finger state, tied to
					// this row's position.
					holder.tvMyAnswer.setOnTouchListener(new MyOnTouched(position));

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isOpen) {
								isOpen = true;
								Intent intent = new Intent(MyQuestionAsks.this,
										AnswerDetail.class);
								// The detail screen gets both the answer's question object and the
								// answer id.
								intent.putExtra("question",
										answer.getQuestion());
								intent.putExtra("answerId", answers
										.get(position).getAnswerId());
								startActivity(intent);
								MessageSvc.makeQAndAMessageReaded(answer.getAnswerId());
							}
						}
					});

					holder.tvPariseCount.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tap sends a praise request for this answer and the logged-in
							// patient; on success doPariseFinished reloads the answers from the
							// first page, so the list returns to the top page.
							currentAnswer = answer; 
							showInProcess();
							ThreadManager.doParise(
								MyQuestionAsks.this, // 回调线程
								answer.getAnswerId(), // 回答id
								PatientSvc.loginPatientID(), // 我的id
								true);
						}
					});

					holder.tvOpposeCount.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same flow as praise, through doOppose; doOpposeFinished hands the
							// result to the same handler.
							currentAnswer = answer; 
							showInProcess();
							ThreadManager.doOppose(
								MyQuestionAsks.this, // 回调线程
								answer.getAnswerId(), // 回答id
								PatientSvc.loginPatientID(), // 我的id
								true);
						}
					});

				}
			} else {
				convertView = mInflater.inflate(R.layout.w_empty_row,
						parent, false);
				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView
						.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setText("您还没有回答过问题哦~");
			}
			return convertView;
		}

		 private void setWebViewVal(WebView webView, String content) {
		        // Prefixes the content with a style block that sets a 14px justified body font, an
		        // 18px line height, grey text and full-width images with a 5px margin; empty
		        // content loads an empty page with no style block.
		        String htmlHead = " <style type=\"text/css\">"
		                +
		                "body{text-align:justify;font-size:"+14+"px; "+
		                "font-size:"+14+"px;" +
		                "line-height: 18px;" +
		                "color:#4F4F4F;" +
		                "}" +
		                "img{margin:5px;width:100%;}" +
		                "</style>";
		        String htmlFoot = "";
		        webView.clearHistory();
		        webView.setHapticFeedbackEnabled(false);
		        webView.loadDataWithBaseURL(null, ValueUtil.isEmpty(content)?"":htmlHead + content + htmlFoot,
		                "text/html", "utf-8",null);
		        webView.getSettings().setJavaScriptEnabled(true);

		        webView.setWebChromeClient(new WebChromeClient());

		    }
		
		public final class AnswersRowHolder {
			BSUserFace ivFace;
			TextView tvName;
			TextView tvAnsTime;
			TextView tvMyAnswer;
			TextView tvOpposeCount;
			TextView tvPariseCount;
			ImageView ivBadgetAc;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}

	}

	/**
	 * Overwritten with the tapped row's position by MyOnTouched before the handler message is
	 * sent.
	 */
	int CLICK_ON_POSTION = 1;

	/**
	 * Tracks one touch gesture on the answer text to tell a tap from a drag: DOWN then UP counts
	 * as a tap, while DOWN, MOVE, UP goes TOUCHED, DRAGGING, RELEASED and sends nothing.
	 */
	class MyOnTouched implements View.OnTouchListener {
		public static final int FINGER_RELEASED = 0;
		public static final int FINGER_TOUCHED = 1;
		public static final int FINGER_DRAGGING = 2;
		public static final int FINGER_UNDEFINED = 3;

		private int fingerState = FINGER_RELEASED;
		int postion;

		public MyOnTouched(int postion) {
			this.postion = postion;
		}

		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			// A DOWN that arrives while a gesture is already in progress marks the state as
			// undefined instead of starting a new tap.
			case MotionEvent.ACTION_DOWN:
				if (fingerState == FINGER_RELEASED)
					fingerState = FINGER_TOUCHED;
				else
					fingerState = FINGER_UNDEFINED;
				break;

			case MotionEvent.ACTION_UP:
				// An UP that did not follow a drag resets the state and, on the answer text, sends
				// a message whose what value is the row position, for example 3 for the fourth
				// row; returning true consumes that UP event.
				if (fingerState != FINGER_DRAGGING) {
					fingerState = FINGER_RELEASED;
					if (v.getId() == R.id.tvMyAnswer) {
						CLICK_ON_POSTION = postion;
						handler.sendEmptyMessageDelayed(CLICK_ON_POSTION, 0);
						return true;
						
					}
				} else if (fingerState == FINGER_DRAGGING)
					fingerState = FINGER_RELEASED;
				else
					fingerState = FINGER_UNDEFINED;
				break;

			// Movement turns a touch into a drag; movement without a preceding DOWN marks the
			// state as undefined, and the next UP resets it to released.
			case MotionEvent.ACTION_MOVE:
				if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
					fingerState = FINGER_DRAGGING;
					
				} else
					fingerState = FINGER_UNDEFINED;
				break;

			default:
				fingerState = FINGER_UNDEFINED;
				break;
			}
			return false;
		}
	}

	/**
	 * The handler calls back into this activity's handleMessage on the main thread.
	 */
	private final Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message, including the row-position messages from
		// MyOnTouched, as not handled here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("我的问答");
		// Returning from a detail screen clears the open guard so rows can be tapped again.
		isOpen = false;
		// The active tab's list is reloaded from its first page each time the screen resumes, so
		// changes made on a detail screen show up.
		if (isMyAskOrQst == 0) {
			initQstData();
		} else {
			initAskData();
		}
		
		// The tab badges show whether the patient has any unread answer or question message,
		// independent of which rows are loaded.
		if (MessageSvc.hasUnreadedAnswerMessage(PatientSvc.loginPatientID())){
			ivBadgetA.setVisibility(View.VISIBLE);
		}else {
			ivBadgetA.setVisibility(View.GONE);
		}
		if (MessageSvc.hasUnreadedQuestionMessage(PatientSvc.loginPatientID())) {
			ivBadgetQ.setVisibility(View.VISIBLE);
		}else {
			ivBadgetQ.setVisibility(View.GONE);
		}
		// Both adapters are refreshed so the per-row badges are checked again against the stored
		// messages.
		questionAdapter.notifyDataSetChanged();
		answersAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
