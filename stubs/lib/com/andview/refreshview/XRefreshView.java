// Stand-in for XRefreshView: a LinearLayout whose content is pulled down to refresh or up to load more, reporting each step to its listener.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * This stub adds no header or footer view: a pull only shifts the children with setTranslationY.
 * XRefreshView itself adds its own header and footer views that show the pull state.
 */
public class XRefreshView extends LinearLayout {
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final int trigger = (int) (60 * getResources().getDisplayMetrics().density);
    private XRefreshViewListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean pullRefresh = true, pullLoad, autoLoadMore, moveForHorizontal, refreshing, loading;
    private float downX, downY;
    private int offset;

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** When set, a drag that is more sideways than vertical stays with the content (e.g. a pager in a row). */
    public void setMoveForHorizontal(boolean move) {
        moveForHorizontal = move;
    }

    public void stopRefresh() {
        // The content jumps back at once here, whereas the library scrolls the header back with an
        // animation.
        refreshing = false;
        move(0);
    }

    public void stopLoadMore() {
        loading = false;
        move(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof AbsListView)
            ((AbsListView) getChildAt(0)).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null)
                        scrollListener.onScrollStateChanged(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (scrollListener != null)
                        scrollListener.onScroll(view, first, visible, total);
                    if (autoLoadMore && pullLoad && !loading && !refreshing && total > 0 && first + visible >= total) {
                        loading = true;
                        listener.onLoadMore(true);
                    }
                }
            });
    }

    private void move(int y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setTranslationY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !isEnabled() || refreshing || loading)
            return false;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (Math.abs(dy) < slop || moveForHorizontal && Math.abs(dx) > Math.abs(dy))
            return false;
        View content = getChildAt(0);
        return dy > 0 ? pullRefresh && (content == null || !content.canScrollVertically(-1))
                : pullLoad && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loading)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getY() - downY) / 2;
                move(dy > 0 && pullRefresh || dy < 0 && pullLoad ? dy : 0);
                if (offset >= 0)
                    listener.onHeaderMove((double) offset / trigger, offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onRelease(offset);
                if (offset >= trigger) {
                    refreshing = true;
                    move(trigger);
                    listener.onRefresh();
                } else if (-offset >= trigger) {
                    loading = true;
                    move(-trigger);
                    listener.onLoadMore(false);
                } else
                    move(0);
                break;
        }
        return true;
    }
}
