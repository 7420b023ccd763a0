/*
 * Shows a pull-to-refresh list of Q&A questions inside the Main activity, with a banner carousel
 * of featured items at the top. Requests go through ThreadManager. The results come back through
 * doEssencesFinished and doSearchQandAFinished, which store essences and questions in fields and
 * tell QuestionAdapter to redraw. The adapter's row 0 rebuilds the banner pager and its dot
 * indicators from essences, and each later row renders one question. A Handler-driven MyRunnable
 * advances the banner every 6 seconds and shares the postion index with onPageSelected, while pi
 * tracks the page that onLoadMore, onRefresh and failed loads move.
 */
package com.briroza.patient.ui.answers;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.domain.Essence;
import com.briroza.patient.domain.Question;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.briroza.patient.widget.ExtendedViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own refresh listener, banner page-change listener and list scroll listener, so all
 * the callbacks below share the fields of one instance.
 */
public class Questions extends Fragment implements XRefreshView.XRefreshViewListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener{

	XRefreshView xrvQuestions;
	ListView lvQuestions;
	ExtendedViewPager viewPager;
	
	QuestionAdapter questionAdapter;
	Main activity;
	
	/**
	 * Loaded questions. A first-page result replaces this list and later pages append to it, so
	 * adapter row n (n ≥ 1) shows element n-1.
	 */
	List<Question> questions = new LinkedList<Question>();
	/**
	 * Featured items behind the banner. This stays null until the first successful
	 * doEssencesFinished, and the header stays empty until then.
	 */
	List<Essence> essences;
	/**
	 * Banner page views, filled by addEssView and handed to MyMainPagerAdapter. Each header rebind
	 * clears and refills this same list.
	 */
	List<View> vPviews;
	ImageView ibToAsk;
	/**
	 * pi is the zero-based page index sent with each request and pz the page size. postion is the
	 * banner page shown, shared by MyRunnable, onPageSelected and addBarView.
	 */
	int pi, pz = 10, postion;                    // 分页
	/**
	 * One dot per banner page. This is null until addBarView runs, and setScrollViewVp only
	 * schedules the timer once it exists.
	 */
	ImageView[] pageControls;
	/**
	 * isOpen blocks a second detail screen until onResume clears it. isEdit marks that the ask
	 * screen was opened, so onResume refreshes. isStart records that the banner timer chain is
	 * running.
	 */
	boolean isOpen = false, isEdit = false, isStart = false;
	/**
	 * Search text sent with every page request, including refresh and load-more.
	 */
	public String query = "";
	
	/**
	 * Runs the banner timer. myRunnable is created once and reused, so stopHander can cancel it by
	 * identity.
	 */
	Handler handler = new Handler();
	MyRunnable myRunnable = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts loading the first page as soon as the fragment is created, before its view
		// exists; the result arrives in doSearchQandAFinished.
		super.onCreate(savedInstanceState);
		
		activity = (Main) getActivity();
		
		MobclickAgent.onEvent(activity, "question", "问答"); // 友盟统计分析
		
		pi = 0;
		ThreadManager.doSearchQandA(activity, PatientSvc.loginPatientID(), query, pi, pz, true);
	}
	
	/**
	 * Runs a new search by resetting to page 0. It keeps the query so that later refresh and
	 * load-more pulls keep using it.
	 */
	public void onSearchQandA(String query){
		activity.showInProcess();
		pi = 0;
		this.query = query;
		ThreadManager.doSearchQandA(activity, PatientSvc.loginPatientID(), query, pi, 10, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View v = inflater.inflate(R.layout.a_as_questions, container, false);
		
		// Pull-to-refresh and pull-to-load route back to onRefresh and onLoadMore, and list
		// scrolling reaches onScroll. Automatic load-more is off, so a new page is fetched only by
		// pulling.
		xrvQuestions = (XRefreshView)v.findViewById(R.id.xrvAnswers);
		xrvQuestions.setXRefreshViewListener(this);
		xrvQuestions.setPullRefreshEnable(true);
		xrvQuestions.setOnAbsListViewScrollListener(this);
		xrvQuestions.setPullLoadEnable(true);
		xrvQuestions.setMoveForHorizontal(true);
		xrvQuestions.setAutoLoadMore(false);
		lvQuestions = (ListView)v.findViewById(R.id.lvAnswers);
		ibToAsk = (ImageView)v.findViewById(R.id.ibToAsk);
		// Hides the soft keyboard of the activity's search view on any touch of the list.
		// Returning false leaves the event to the list, so scrolling and clicks still work.
		lvQuestions.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(activity.svSearch != null){
					activity.hideSoftKeyBoard(activity.svSearch);
				}
				return false;
			}
		});
		questionAdapter = new QuestionAdapter(this);
		lvQuestions.setAdapter(questionAdapter);
		// Sets isEdit before opening the ask screen so that onResume reloads the list when the
		// user comes back.
		ibToAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				Intent intent = new Intent(activity, ToQuestion.class);
				startActivity(intent);
				
				MobclickAgent.onEvent(activity, "quest1", "问答提问"); // 友盟统计分析
			}
		});
		// Banner data is requested only once the view exists, since doEssencesFinished notifies
		// questionAdapter, which is created above.
		activity.showInProcess();
		ThreadManager.doEssences(activity, true);
		
		return v;
	}
	
	@Override
	public void onResume() {
		// isOpen is cleared on every resume, which reopens the row and banner click guards after
		// the detail screen returns.
		super.onResume();
		
		if(isEdit){
			isEdit = false;
			onRefresh();
		}
		
		// The title is set only while the activity's current tab index is 0.
		if(activity.cIndex == 0){
			activity.setTitleText("问答");
		}
		isOpen = false;
	}
	
	public void doEssencesFinished(MessageObject msgObj){
		// On success, storing essences and notifying the adapter makes row 0 rebuild the banner.
		// On failure the old banner stays.
		if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
			essences = (List<Essence>) msgObj.list0;
			questionAdapter.notifyDataSetChanged();
		}
	}
	
	public void doSearchQandAFinished(MessageObject msgObj) {
		// A non-positive num0 is treated as a first page: pi takes that value and the list is
		// replaced. A positive num0 appends the rows, or shows a toast when the page is empty. On
		// failure pi steps back one, undoing onLoadMore's increment: if page 3 fails, pi returns
		// to 2 and the next pull asks for page 3 again.
		activity.hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if(msgObj.num0.intValue() <= 0){
				pi = msgObj.num0.intValue();
				questions = (List<Question>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					questions.addAll((List<Question>) msgObj.list0);
				} else {
					Toast.makeText(activity, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			questionAdapter.notifyDataSetChanged();
		} else {
			if (pi > 0) {
				pi--;
			}
			Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		// Both pull indicators are stopped on every outcome, since this one callback serves both
		// refresh and load-more.
		xrvQuestions.stopRefresh();
		xrvQuestions.stopLoadMore();
	}
	
	public void setScrollViewVp(ExtendedViewPager viewPager) {
		// Keeps the pager and schedules one MyRunnable tick 6000 ms later. MyRunnable calls back
		// here, so each tick schedules the next and the banner keeps cycling until stopHander
		// removes it.
		this.viewPager = viewPager;
		if (pageControls != null) {
			if (myRunnable == null){
				myRunnable = new MyRunnable();
			}
			handler.postDelayed(myRunnable, 6000);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Row 0 is the banner, so the ask button disappears once the first visible row index
		// passes 5 (for example, 6). It comes back when the list is scrolled to row 5 or above.
		if (firstVisibleItem > 5) {
			ibToAsk.setVisibility(View.GONE);
		} else {
			ibToAsk.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Advances the banner by one page and wraps to 0 at the dot count: with 3 pages, postion goes
	 * 0, 1, 2, 0. It then reschedules itself and marks the chain as running.
	 */
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			postion++;
			if (postion == pageControls.length) {
				postion = 0;
			}
			viewPager.setCurrentItem(postion);
			setScrollViewVp(viewPager);
			isStart = true;
		}
	}
	
	/**
	 * Cancels any pending tick and clears isStart, so the next addBarView starts a new chain
	 * instead of running two at once.
	 */
	public void stopHander() {
		if (handler != null && myRunnable != null) {
			handler.removeCallbacks(myRunnable);
			isStart = false;
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and the banner position, then reloads both the banner and the first
		// question page with the current query.
		pi = 0;
		postion = 0;
		ThreadManager.doEssences(activity, true);
		ThreadManager.doSearchQandA(activity, PatientSvc.loginPatientID(), query, pi, pz, true);
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		// Requests the next page. doSearchQandAFinished appends it or, on failure, takes pi back.
		pi++;
		ThreadManager.doSearchQandA(activity, PatientSvc.loginPatientID(), query, pi, pz, true);
	}

	@Override
	public void onRelease(float direction) {
		
	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the page the user swiped to so the timer continues from it, and highlights only
		// its dot. This listener is set only after addBarView has built pageControls.
		postion = position;
		for (int i = 0; i < pageControls.length; i++) {
			if (i == position) {
				pageControls[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				pageControls[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * List adapter with two row kinds: position 0 is the banner header and every later position is
	 * a question cell.
	 */
	class QuestionAdapter extends BaseAdapter {

		// 界面定义
		LayoutInflater mInflater;
		
		Questions fragment;

		public QuestionAdapter(Questions choiceFragment) {

			// 初始化view、数据源和上下文
			this.mInflater = LayoutInflater.from(choiceFragment.getActivity());
			this.fragment = choiceFragment;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Adds one extra row for the banner header, which is shown even with no questions: 3
			// questions give 4 rows, while null or empty gives 1.
			return (questions != null && questions.size() > 0) ? (questions.size()+1) : 1;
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
			AnswersHeadRowHolder holder = null;
			AnswersRowHolder answersHolder = null;
			
			// A recycled view is reused only when its tag holds the holder for this row kind;
			// otherwise a fresh layout is inflated.
			if (position == 0) {
				if (convertView != null && convertView.getTag() instanceof AnswersHeadRowHolder) {
					holder = (AnswersHeadRowHolder) convertView.getTag();
				}
				
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.a_ar_scrollview_img2, parent, false);
					
					holder = new AnswersHeadRowHolder();
					holder.vpSpliter = (ExtendedViewPager) convertView.findViewById(R.id.vpSpliter);
					holder.llScroll = (LinearLayout) convertView.findViewById(R.id.llScroll);
					
					// Sizes the header to the window width, with a height of 0.40533333 times that
					// width; for example, a 1000 px wide window gives a 405 px tall banner.
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
					params.width = ViewUtil.windowWidth();
					params.height = (int) (ViewUtil.windowWidth() * 0.40533333f);	
				}
				convertView.setTag(holder);
			} else {
				if (convertView != null && convertView.getTag() instanceof AnswersRowHolder) {
					answersHolder = (AnswersRowHolder) convertView.getTag();
				}

				if (answersHolder == null) {
					convertView = mInflater.inflate(R.layout.v_as_questions_cell, parent, false);

					answersHolder = new AnswersRowHolder();
					answersHolder.rlFace = (RelativeLayout) convertView.findViewById(R.id.rlFace);
					answersHolder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
					answersHolder.tvAskUserName = (TextView) convertView.findViewById(R.id.tvAskUserName);
					answersHolder.tvAskTitle = (TextView) convertView.findViewById(R.id.tvAskTitle);
					answersHolder.tvAskContent = (TextView) convertView.findViewById(R.id.tvAskContent);
					answersHolder.llLook = (LinearLayout) convertView.findViewById(R.id.llLook);
					answersHolder.tvLookCount = (TextView) convertView.findViewById(R.id.tvLookCount);
					answersHolder.tvFocusedCount = (TextView) convertView.findViewById(R.id.tvFocusedCount);
					answersHolder.ivParise = (ImageView) convertView.findViewById(R.id.ivParise);
					answersHolder.ivFocused = (ImageView) convertView.findViewById(R.id.ivFocused);
					answersHolder.llParise = (LinearLayout) convertView.findViewById(R.id.llParise);
					answersHolder.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
					answersHolder.llFouceProblem = (LinearLayout) convertView.findViewById(R.id.llFouceProblem);
				}
				convertView.setTag(answersHolder);
			}
			
			if (position == 0) {
				final AnswersHeadRowHolder posHolder = (AnswersHeadRowHolder) convertView.getTag();
				
				// Rebinding row 0 tears down the previous banner: page views are dropped, the
				// pager is emptied and the timer is stopped, so pages are not added twice.
				if(vPviews != null && vPviews.size() > 0){
					vPviews.clear();
					posHolder.vpSpliter.removeAllViews();
					stopHander();
				}
				
				// Builds one page per essence, then the dots, then a fresh pager adapter. The page
				// listener is set last because onPageSelected indexes pageControls.
				if (essences != null && essences.size() > 0) {
					
					for (final Essence essence : essences) {
						addEssView(essence, posHolder, parent);
					}
					addBarView(posHolder, vPviews);

					posHolder.vpSpliter.setAdapter(new MyMainPagerAdapter(vPviews));
					posHolder.vpSpliter.setOnPageChangeListener(fragment);
				}
			} else {
				final AnswersRowHolder posHolder = (AnswersRowHolder) convertView.getTag();
				// Positions are shifted by one because row 0 is the header.
				final Question question = questions.get(position-1);
				
				if(question != null){
					if(question.getPatient() != null){

						posHolder.ivFace.setVisibility(View.VISIBLE);
						MediaUtil.setFaceImage(posHolder.ivFace, question.getPatient().getFaceImage());
						// Opens the asker's profile unless getAnoState() is 1. The listener is
						// replaced on every bind, so a recycled row never keeps another question's
						// target.
						posHolder.rlFace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(question.getAnoState() != 1){
									Intent intent = new Intent(activity, HisPersonHome.class);
									intent.putExtra("patient", question.getPatient());
									intent.putExtra("type", 0);
									startActivity(intent);
									activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}
							}
						});
						posHolder.tvAskUserName.setText(String.format("%s", question.getPatient().getName()));
					} else {
						// Without a patient, the face, its click and the name are cleared, since
						// the recycled cell may still hold another question's data.
						posHolder.ivFace.setVisibility(View.INVISIBLE);
						posHolder.rlFace.setOnClickListener(null);
						posHolder.tvAskUserName.setText("");
					}
					posHolder.tvAskTitle.setText(question.getTitle());
					posHolder.tvLookCount.setText(String.format("%d阅读", question.getViewsCount()));
					
					// Shows the best answer with its author's name as a coloured prefix:
					// createrType 0 takes the patient's name and 1 the doctor's. Any other value,
					// or a missing author, shows the no-answer text.
					if(question.getBestAnswer() != null){
						if (question.getBestAnswer().getIsFocused() == 1) {
							posHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise_on));
						} else {
							posHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(R.drawable.parise));
						}
						if (question.getBestAnswer().getCreaterType() == 0 && question.getBestAnswer().getPatient() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(question.getBestAnswer().getPatient().getName() + ":");
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));
							builder.setSpan(redSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// An empty summary appends an empty string, leaving only the coloured
							// name and colon.
							builder.append(ValueUtil.isEmpty(question.getBestAnswer().getConSummary()) ? "" : question.getBestAnswer().getConSummary());
							posHolder.tvAskContent.setText(builder);
						} else if (question.getBestAnswer().getCreaterType() == 1 && question.getBestAnswer().getDoctor() != null) {
							SpannableStringBuilder builder = new SpannableStringBuilder(question.getBestAnswer().getDoctor().getName() + ":");
							ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color15));
							builder.setSpan(redSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append(ValueUtil.isEmpty(question.getBestAnswer().getConSummary()) ? "" : question.getBestAnswer().getConSummary());
							posHolder.tvAskContent.setText(builder);
						} else {
							posHolder.tvAskContent.setText("暂无回答");
						}
						posHolder.tvPariseCount.setText(String.format("%d回答", question.getAnswers()));
					} else {
						// With no best answer, the answer count is shown as 0 regardless of the
						// question's own count.
						posHolder.tvPariseCount.setText(String.format("%d回答", 0));
						posHolder.tvAskContent.setText("暂无回答");
					}
					if (question.getIsFocused() == 1) {
						posHolder.ivFocused.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused_on));
					} else {
						posHolder.ivFocused.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused));
					}
					posHolder.tvFocusedCount.setText(String.format("%d", question.getFoucedCount()));
					
					// Opens the question detail by id. isOpen drops repeated taps until onResume
					// clears it.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isOpen){
								return;
							} 
							isOpen = true;
							Intent intent = new Intent(activity, QuestionDetail.class);
							intent.putExtra("questionId", questions.get(position-1).getQuestionId());
							startActivity(intent);
						}
					});
				}
			}

			return convertView;
		}
		
		/**
		 * Builds one 5 dp dot per page with half-size side margins, the first marked focused; a
		 * single page hides the strip. It then shows page postion and starts the timer only if no
		 * chain is running.
		 */
		private void addBarView(final AnswersHeadRowHolder holder, List<View> views) {
			holder.llScroll.removeAllViews();

			ImageView imageView;
			pageControls = new ImageView[views.size()];
			if (views.size() == 1) {
				holder.llScroll.setVisibility(View.GONE);
			} else {
				holder.llScroll.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < views.size(); i++) {
				imageView = new ImageView(activity);
				final int size = (int) ViewUtil.pixelFromDp(5);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
				param.leftMargin = size / 2;
				param.rightMargin = size / 2;
				param.bottomMargin = size;
				param.topMargin = size;
				imageView.setLayoutParams(param);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				pageControls[i] = imageView;
				holder.llScroll.addView(imageView);
			}
			// Restores the page the timer or the user was on before the rebuild.
			holder.vpSpliter.setCurrentItem(postion);
			if (!isStart) {
				setScrollViewVp(holder.vpSpliter);
			}
		}

		/**
		 * Inflates one banner page and adds it both to vPviews and directly to the pager. A tap
		 * opens a question detail, using getTgtId() as the question id, only when getEssType() is
		 * 0 and no detail is already opening.
		 */
		private void addEssView(final Essence ess, final AnswersHeadRowHolder holder, final ViewGroup parent) {
			if (vPviews == null) {
				vPviews = new ArrayList<View>();
			}
			View view = mInflater.inflate(R.layout.v_as_questions_essence_cell, parent, false);
			final ImageView ivEss = (ImageView) view.findViewById(R.id.ivEss);
			MediaUtil.setRemoteImage(ivEss, ess.getImageUrl());
			ivEss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ess.getEssType() == 0 && !isOpen){
						isOpen = true;
						Intent intent = new Intent(activity, QuestionDetail.class);
						intent.putExtra("questionId", ess.getTgtId());
						startActivity(intent);
						MobclickAgent.onEvent(activity, "banner", "首页banner"); // 友盟统计分析
					}
				}
			});
			vPviews.add(view);
			holder.vpSpliter.addView(view);
		}
		
		// 热门
		public final class AnswersHeadRowHolder {
			/**
			 * Views of the banner header row: the pager and the dot strip.
			 */
			ExtendedViewPager vpSpliter;
			LinearLayout llScroll;
		}
		
		// cell
		public final class AnswersRowHolder {
			/**
			 * Views of one question cell, looked up once per inflation and kept in the view's tag.
			 */
			RelativeLayout rlFace;
			BSUserFace ivFace;
			TextView tvAskUserName, tvAskTitle, tvAskContent;
			LinearLayout llLook;
			TextView tvLookCount;
			TextView tvFocusedCount;
			ImageView ivParise, ivFocused;
			LinearLayout llParise;
			TextView tvPariseCount;
			LinearLayout llFouceProblem;
		}
		
		/**
		 * Pages directly over the given view list and returns each view as its own key, so
		 * isViewFromObject compares by identity.
		 */
		public class MyMainPagerAdapter extends PagerAdapter {
			List<View> views;

			public MyMainPagerAdapter(List<View> views) {
				this.views = views;
			}

			@Override
			public int getCount() {
				return views == null ? 0 : views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A page is attached only if it has no parent, since addEssView already added it
				// to the pager; this avoids adding the same view twice.
				if (views.get(position).getParent() == null) {
					((ExtendedViewPager) container).addView(views.get(position));
				}
				return views.get(position);
			}

			/**
			 * Detaching removes the view at that position from the pager. The view stays in the
			 * list, and instantiateItem reattaches it later.
			 */
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ExtendedViewPager) container).removeView(views.get(position));
			}
		}
		
	}
}
