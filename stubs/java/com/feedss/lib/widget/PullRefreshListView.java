// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.feedss.lib.R;

import java.util.Date;

/**
 * A ListView with a pull-to-refresh header and a load-more footer (R.id.prompt_textView). Pulling down
 * from the top past the header's height and releasing refreshes; tapping the footer, or with
 * setScrollAutoLoadMore(true) a scroll that stops at the end, loads more.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface PullRefreshListener {
        void onListViewRefresh();

        void onListViewLoadMore();
    }

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mHeaderHeight;
    private PullRefreshListener mListener;
    private boolean mCanRefresh;
    private boolean mCanLoadMore;
    private boolean mScrollAutoLoadMore;
    private boolean mLoadingMore;
    private float mDownY = -1;
    private int mPull;
    private String mUpdated = "";

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        setPull(0);
        // The header's text sits in a frame that wraps it, so the frame takes no room while it is hidden.
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderView);
        addHeaderView(header, null, false);
        mFooterView = new TextView(context);
        mFooterView.setId(R.id.prompt_textView);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mHeaderHeight);
        mFooterView.setText("点击加载更多");
        mFooterView.setOnClickListener(this);
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        mListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        mFooterView.setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    public void setScrollAutoLoadMore(boolean scrollAutoLoadMore) {
        mScrollAutoLoadMore = scrollAutoLoadMore;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void onRefreshComplete(Date date) {
        mUpdated = "\n上次更新 " + DateFormat.format("HH:mm", date);
        setPull(0);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFooterView.setText("点击加载更多");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCanRefresh) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY >= 0) {
                        setPull((int) Math.max(0, (ev.getY() - mDownY) / 2));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean release = mDownY >= 0 && mPull >= mHeaderHeight && mListener != null;
                    mDownY = -1;
                    setPull(release ? mHeaderHeight : 0);
                    if (release) {
                        mHeaderView.setText("正在刷新...");
                        mListener.onListViewRefresh();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPull(int pull) {
        mPull = pull;
        mHeaderView.setText((pull >= mHeaderHeight ? "松开刷新" : "下拉刷新") + mUpdated);
        mHeaderView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, pull));
        mHeaderView.setVisibility(pull > 0 ? VISIBLE : GONE);
    }

    private void loadMore() {
        if (mCanLoadMore && !mLoadingMore && mListener != null) {
            mLoadingMore = true;
            mFooterView.setText("正在加载...");
            mListener.onListViewLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollAutoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
