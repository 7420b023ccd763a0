/*
 * ListView with a pull-to-refresh header and a load-more footer, driven by its own touch handling
 * and scroll listener. The header is hidden by a negative top padding, maxPaddingTop, and dragging
 * down grows that padding while the int state moves 0 (idle), 1 (pulling), 2 (release to refresh),
 * 3 (refreshing). Dragging up at the last row shows the footer and calls onLoad. The owner answers
 * onRefresh with stopRefresh and onLoad with stopLoad; both clear the shared isLoading flag, which
 * blocks new requests in the meantime.
 */
package com.briroza.patient.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.ViewUtil;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	
	RotateAnimation arrowUpAnim;
	RotateAnimation arrowDownAnim;
	TextView tvDate;
	public static int HeaderHeight = (int) ViewUtil.pixelFromDp(60);
	public static int FooterHeight = (int) ViewUtil.pixelFromDp(40);
	LayoutInflater mInflater;
	TextView tvHeaderTip;
	View header;
	View footer;
	TextView tvFooterTip;
	ImageView ivArrow;
	ProgressBar pbRefreshing;
	ProgressBar pbLoading;
	int pageSize = 10;
	Date lastDate;
	boolean noMoreNotified;
	
	/**
	 * Top padding that pushes the header row and its divider just above the view; with a 120 px
	 * header and a 2 px divider it is -122.
	 */
	public int maxPaddingTop = -HeaderHeight - this.getDividerHeight();
	AutoListViewListener listener;
	int state;
	int startY = Integer.MIN_VALUE;
	int firstVisibleItem = 0;
	int lastVisibleItem = 0;
	int totalItemCount = 0;
	boolean isLoading =false, hasmore =true, canRefresh =true, canLoad =true;
	int loadedItemCount = 0;
	int deltaY = 0;
	/**
	 * -1 means no scroll state change has arrived yet; loading waits until one has.
	 */
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE - 1;
	Animation scrollAnimation;
	/**
	 * Caches row heights by adapter position so that getScrollOffsetY can add up rows that have
	 * scrolled off.
	 */
	private  Dictionary<Integer, Integer>  listViewItemHeights = new Hashtable<Integer,Integer>();
	
	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		
		this.setOverScrollMode(OVER_SCROLL_ALWAYS);
					
		mInflater = LayoutInflater.from(context);
		
		// header
		AbsListView.LayoutParams hp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, HeaderHeight);
		header = mInflater.inflate(R.layout.w_scroll_listview_header, null);
		addHeaderView(header);
		header.setLayoutParams(hp);
		setHeaderDividersEnabled(false);
		ivArrow = (ImageView) header.findViewById(R.id.ivArrow);
		pbRefreshing = (ProgressBar) header.findViewById(R.id.pbRefreshing);
		tvHeaderTip = (TextView) header.findViewById(R.id.tvHeaderTip);
		tvDate = (TextView) header.findViewById(R.id.tvDate);

		// footer
		AbsListView.LayoutParams fp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT	, FooterHeight);
		footer = mInflater.inflate(R.layout.w_scroll_listview_footer, null);
		footer.setLayoutParams(fp);
		setFooterDividersEnabled(false);
		pbLoading = (ProgressBar) footer.findViewById(R.id.pbLoading);
		tvFooterTip = (TextView) footer.findViewById(R.id.tvFooterTip);

		// Starts with the header hidden.
		setPadding(0, maxPaddingTop, 0, 0);

		// The arrow flips up when the pull passes the release threshold and back down when it
		// falls below it; fillAfter keeps the final angle.
		arrowUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnim.setInterpolator(new LinearInterpolator());
		arrowUpAnim.setDuration(400);
		arrowUpAnim.setFillAfter(true);

		arrowDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnim.setInterpolator(new LinearInterpolator());
		arrowDownAnim.setDuration(400);
		arrowDownAnim.setFillAfter(true);

		setOnScrollListener(this);
	}
	
	@TargetApi(9)
	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean result = super.onTouchEvent(event);
        this.performClick();
        
		// Only ACTION_MOVE replaces the result with onMoving's value; up and cancel finish the
		// gesture and clear startY, so the next move event becomes a new origin.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			result = onMoving((int) event.getRawY());			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			onMoved();
			startY = Integer.MIN_VALUE;
			break;
		}
		this.invalidate();
		return result;
	}

	private boolean onMoving(int y) {
		if (startY == Integer.MIN_VALUE) {
			startY = y;
		}else {	
			int touchY = y;
			// Padding follows half the finger travel. A 300 px drag gives deltaY 150, so with
			// maxPaddingTop at -122 the padding becomes 28, above 0, and state turns 2. A 200 px
			// drag gives -22 and state 1.
			deltaY = (touchY - startY)/2;
		}
		
		boolean consumed = false;
		// do refresh
		if (canRefresh) {
			int top = maxPaddingTop + deltaY;
			if (deltaY < 0) {
				top = maxPaddingTop;				
			}
			
			// Pulling only acts while the list is at its top, where the offset is zero or less.
			consumed = this.getScrollOffsetY() <= 0;
			
			if (consumed) {
				
				if (top <= 0 && top >= maxPaddingTop) {
					if (state == 0 || state == 2) {// not in update mode
						if (state == 2) {
							ivArrow.startAnimation(arrowDownAnim);
						}
						state = 1;
						tvHeaderTip.setText("下拉刷新");
					}
				}
				
				if (top > 0 && state == 1) {
					state = 2;
					tvHeaderTip.setText("松开刷新");
					ivArrow.startAnimation(arrowUpAnim);
				}
				setPadding(0, top, 0, 0);
			} else {
				// While the list is scrolled down, the origin moves with the finger, so the pull
				// distance is counted from where the top is reached.
				startY = y;
				setPadding(0, maxPaddingTop, 0, 0);
			}
		}

		// do load
		if (canLoad && deltaY < 0) {
			// A load starts only when none is running, a scroll state has been reported, the last
			// row is visible and hasmore is still true; loadedItemCount records the count so that
			// stopLoad can tell whether rows arrived.
			if (!isLoading)
				if (canLoad) 
					if(scrollState != OnScrollListener.SCROLL_STATE_IDLE - 1)
						if (lastVisibleItem == totalItemCount) {
							if (hasmore) {
								isLoading = true;
								if (this.getFooterViewsCount() == 0) {
									footer.setVisibility(View.VISIBLE);
									addFooterView(footer);
								}
								if (listener != null) {	
									loadedItemCount = this.getItemCount();																																															
									listener.onLoad();
								}
							}
						}
		}
		
		return consumed;
	}

	private void onMoved() {

		// Releasing picks a target padding. States 2 and 3 get 0, which keeps the header open, and
		// 2 becomes 3. States 1 and 0 get maxPaddingTop, which hides it.
		int startPadding = getPaddingTop();
		int targetPadding = Integer.MIN_VALUE;
		
		ivArrow.clearAnimation();
		if (state == 3) {
			targetPadding = 0;
		}	
		if (state == 2) {
			state = 3;
			tvHeaderTip.setText("刷新中……");
			pbRefreshing.setVisibility(View.VISIBLE);
			ivArrow.setVisibility(View.GONE);
			targetPadding = 0;
		}
		if (state == 1) {
			state = 0;
			targetPadding = maxPaddingTop;
			ivArrow.setVisibility(View.VISIBLE);
			pbRefreshing.setVisibility(View.GONE);
		}

		if (state == 0) {			
			targetPadding = maxPaddingTop;
			tvHeaderTip.setText("完成刷新");
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.VISIBLE);
			pbRefreshing.clearAnimation();
			pbRefreshing.setVisibility(View.GONE);
		}

		if (targetPadding != Integer.MIN_VALUE) {
			final int target = targetPadding; 
			scrollAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// Moves linearly from the starting padding to the target over 200 ms; e.g.
					// from 28 to 0, the padding is 14 halfway.
					int padding = (int) (target + (startPadding - target) * (1.0 - interpolatedTime));
					setPadding(0, padding, 0, 0);
					// At the end of the animation in state 3, onRefresh fires once: isLoading is
					// set first so later frames do not repeat it, and reset re-enables load-more.
					if (interpolatedTime == 1 && state == 3) {
						if (listener != null && !isLoading) {
							isLoading = true;
							reset();
							listener.onRefresh();
						}
					}
				}
			};
			scrollAnimation.setDuration(200);
			startAnimation(scrollAnimation);
		}
	}
	
	boolean pendingRefresh;
	@Override
	public void onScrollStateChanged(AbsListView view, int _scrollState) {		
		this.scrollState = _scrollState;
		switch (_scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:			
			// Completes scrollToTopAndRefresh: once scrolling stops at the top, the header is
			// exposed and state 2 is forced, so onMoved enters refreshing and calls onRefresh.
			if (this.firstVisibleItem == 0 && pendingRefresh) {
				this.setPadding(0, 0, 0, 0);
				this.smoothScrollBy(maxPaddingTop - 100, 100);															
                state = 2;
                this.onMoved();
    			pendingRefresh = false;
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int _firstVisibleItem,
			int visibleItemCount, int _totalItemCount) {
		this.firstVisibleItem = _firstVisibleItem;
		// lastVisibleItem equals totalItemCount exactly when the last row, with header and footer
		// counted, is on screen; e.g. first 5 plus 6 visible gives 11 of 11.
		this.lastVisibleItem = _firstVisibleItem + visibleItemCount;
		this.totalItemCount = _totalItemCount;
	}

	public void setAutoListViewListener(AutoListViewListener l) {
		this.listener = l;
	}

	public void stopLoad() {
		this.removeFooterView(footer);
		// If the load added no rows, a toast is shown once and hasmore turns false until reset.
		// isLoading stays true for another 100 ms, so moves in that window do not start a new
		// load.
		if (loadedItemCount > 0) {
			if (loadedItemCount == this.getItemCount() && !noMoreNotified) {
				Toast.makeText(getContext(), "没有更多的了",Toast.LENGTH_SHORT).show();
				noMoreNotified = true;
				hasmore = false;
			}
		}
		
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoading = false;
			}
		}, 100);
	}
	
	public void scrollToTopAndRefresh() {
		header.setVisibility(View.VISIBLE);
		this.setSelection(0);
		// The delayed 1 px scroll produces a scroll-state change, which onScrollStateChanged turns
		// into a refresh.
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				smoothScrollBy(1,100);	
				pendingRefresh = true;
			}
		}, 100);		
	}

	public void stopRefresh() {
		// Marks the refresh done, stamps the time shown in the header and calls onMoved, which in
		// state 0 animates the header closed.
		state = 0;
		isLoading = false;		
		lastDate = DateTimeUtil.now();
		tvDate.setText(String.format("上次刷新：%s", DateTimeUtil.formatDateTime(lastDate)));
		onMoved();
	}

	public boolean isRefreshEnable() {
		return canRefresh;
	}

	public void setRefreshEnable(boolean b) {
		this.canRefresh = b;
	}

	public void setLoadEnable(boolean b) {
		this.canLoad = b;
	}

	public interface AutoListViewListener {
		public void onRefresh();

		public void onLoad();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@SuppressLint("Override")
	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Re-arms load-more after a refresh by clearing the recorded count and allowing more loads and
	 * the no-more notice again.
	 */
	public void reset() {
		loadedItemCount = 0;
		hasmore =true;
		noMoreNotified = false;
	}
	
	private int getItemCount() {
		// The adapter returned here counts header and footer views, so they are subtracted to
		// leave only data rows.
		int count = this.getAdapter().getCount();
		count -= this.getHeaderViewsCount();
		count -= this.getFooterViewsCount();
		return count;
	}
	
	private int getScrollOffsetY() {				
	    View c = getChildAt(0);
	    // Adds the hidden part of the first child to the cached heights and dividers of all rows
	    // above it, then adds maxPaddingTop. At rest at the top the header's top equals
	    // maxPaddingTop, so the result is 0; pulling moves the header down and makes it negative.
	    int scrollY = -c.getTop();
	    listViewItemHeights.put(getFirstVisiblePosition(), c.getHeight());
	    for (int i = 0; i < getFirstVisiblePosition(); ++i) {
	         if (listViewItemHeights.get(i) != null) { // (this is a sanity check)
	             scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
	             scrollY += this.getDividerHeight();
	         }
	    }
	    
	    return this.maxPaddingTop + scrollY;
	}
	
	
}
