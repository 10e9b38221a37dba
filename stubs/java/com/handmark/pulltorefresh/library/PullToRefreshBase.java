/*
 * Small working replacement for the pull-to-refresh library (not served by any registry here),
 * written from the app's calls: drag down at the top or up at the bottom of the refreshable
 * view past a threshold and release, and the listener is told; onRefreshComplete() closes it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int THRESHOLD_DP = 60;

	private final T refreshableView;
	private final TextView header, footer;
	private final int threshold, touchSlop;
	private OnRefreshListener2<T> listener;
	private CharSequence pullLabel = "Pull to refresh", releaseLabel = "Release to refresh",
			refreshingLabel = "Loading...", lastUpdated = "";
	private float downY, pull;
	private boolean dragging, refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = addTip(Gravity.TOP);
		footer = addTip(Gravity.BOTTOM);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private TextView addTip(int gravity) {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(View.GONE);
		addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
		return tip;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setLabels(CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		this.refreshingLabel = refreshingLabel;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		// The view jumps straight back here, whereas the library scrolls it back smoothly.
		refreshing = false;
		setPull(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// Both ends are always live because attrs are never read; the library reads a mode
			// from the layout and by default answers only a pull from the top.
			dragging = (dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setPull((ev.getY() - downY) / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (Math.abs(pull) >= threshold && listener != null) {
				boolean down = pull > 0;
				refreshing = true;
				setPull(down ? threshold : -threshold);
				if (down) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			} else {
				setPull(0);
			}
			return true;
		}
		return true;
	}

	private void setPull(float distance) {
		pull = distance;
		refreshableView.setTranslationY(distance);
		CharSequence label = refreshing ? refreshingLabel : Math.abs(distance) >= threshold ? releaseLabel : pullLabel;
		header.setText(label + (lastUpdated.length() > 0 ? "\n" + lastUpdated : ""));
		footer.setText(label);
		header.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
		footer.setVisibility(distance < 0 ? View.VISIBLE : View.GONE);
	}
}
