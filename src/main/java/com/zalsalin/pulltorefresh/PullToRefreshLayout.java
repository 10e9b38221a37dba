/*
 * A layout that lets the first child be pulled down to refresh or up to load more.
 * dispatchTouchEvent reads the Pullable checks while in INIT and moves the child by half the
 * finger travel. On release it either locks into REFRESHING or LOADING and calls the listener, or
 * springs back. refreshFinish shows the result, then after 500 ms returns to INIT and collapses.
 * The tip views, labels and translation all change only through setPull.
 */
package com.zalsalin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。第一个子控件须实现 Pullable：
 * 它在顶部时可以下拉，在底部时（setMode(true)）可以上拉。
 * 拉过 REFRESH_DIST 后松开开始刷新，调用方刷新完后调用 refreshFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * Only INIT accepts new pulls; REFRESHING and LOADING block them until refreshFinish's delayed
	 * reset.
	 */
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2;
	/** 松开即刷新的距离（dp） */
	private static final int REFRESH_DIST = 60;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private View pullableView;
	private TextView headView, loadView;
	private boolean canLoadMore = true;
	private int state = INIT;
	private float downY, pullY;
	private final float refreshDist;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to px: 60 dp at density 2 gives 120 px, which is also the height of each tip
		// view.
		refreshDist = REFRESH_DIST * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be read before addTip runs, because each tip is inserted at index 0
		// and pushes the pullable view to a later index.
		pullableView = getChildAt(0);
		headView = addTip(RelativeLayout.ALIGN_PARENT_TOP);
		loadView = addTip(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private TextView addTip(int verb) {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
		lp.addRule(verb);
		// Index 0 draws the tips behind the pullable view, which uncovers them as it moves.
		addView(tip, 0, lp);
		return tip;
	}

	/**
	 * @param canLoadMore false 时只能下拉刷新，不能上拉加载
	 */
	public void setMode(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This cast throws ClassCastException if the first child does not implement Pullable.
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != INIT) {
				break;
			}
			// Halving the finger travel gives resistance: a 240 px drag moves the content 120 px,
			// which is the full refresh distance at density 2.
			float dy = (ev.getY() - downY) / 2;
			if ((dy > 0 && pullable.canPullDown()) || (dy < 0 && canLoadMore && pullable.canPullUp())) {
				setPull(dy);
				// Consuming the move keeps the child from scrolling while it is pulled; dy is
				// measured from the down point, so it tracks the total drag.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Acts only after a pull in INIT, and returns true so the child gets no up event from
			// a pull.
			if (state == INIT && pullY != 0) {
				if (pullY >= refreshDist) {
					state = REFRESHING;
					// Snaps to exactly the refresh distance, so the head tip stays visible while
					// refreshing.
					setPull(refreshDist);
					headView.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh(this);
					}
				} else if (-pullY >= refreshDist) {
					state = LOADING;
					setPull(-refreshDist);
					loadView.setText("正在加载...");
					if (listener != null) {
						listener.onLoadMore(this);
					}
				} else {
					// A pull shorter than the distance springs back with no listener call.
					setPull(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setPull(float y) {
		pullY = y;
		pullableView.setTranslationY(y);
		headView.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
		loadView.setVisibility(y < 0 ? View.VISIBLE : View.GONE);
		// Labels change only in INIT, so the refreshing and loading texts set after the state
		// change are not overwritten.
		if (state == INIT) {
			headView.setText(y >= refreshDist ? "释放立即刷新" : "下拉刷新");
			loadView.setText(-y >= refreshDist ? "释放立即加载" : "上拉加载更多");
		}
	}

	/**
	 * 刷新结束，显示结果后收起
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// The result text shows for 500 ms before the state resets and the content collapses.
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				setPull(0);
			}
		}, 500);
	}
}
