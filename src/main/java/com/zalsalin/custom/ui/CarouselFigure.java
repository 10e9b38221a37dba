/*
 * A ViewPager that turns its pages by itself and marks the current page with dots. start stores
 * the pages and dot resources, inflates one dot per page, installs an adapter and a page listener,
 * then schedules autoPaging on the handler. autoPaging reposts itself every interval ms. A touch
 * cancels it and a release re-arms it. Attaching re-arms it and detaching cancels it, so at most
 * one callback is pending. curIndex follows the selected page for callers.
 */
package com.zalsalin.custom.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 轮播图：按间隔自动翻页，底部圆点指示当前页；手指按住时停止自动翻页，
 * 并让外层（列表）不拦截左右滑动。
 */
public class CarouselFigure extends ViewPager {

	private List<View> views;
	private ViewGroup nestedParent;
	private LinearLayout ovalLayout;
	private int dotViewId, focusedId, normalId;
	private int interval;
	private int curIndex = 0;
	private final Handler handler = new Handler();

	/**
	 * Moves forward with wrap-around: with 3 pages, page 2 goes to page 0. With fewer than two
	 * pages it stops rescheduling, so paging ends until restartPaging runs again.
	 */
	private final Runnable autoPaging = new Runnable() {
		@Override
		public void run() {
			if (views != null && views.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % views.size());
				handler.postDelayed(this, interval);
			}
		}
	};

	public CarouselFigure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		this.nestedParent = nestedParent;
	}

	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * @param views 各页的图片
	 * @param interval 自动翻页间隔（毫秒）
	 * @param ovalLayout 放圆点的布局
	 * @param dotLayoutId 一个圆点的布局
	 * @param dotViewId 圆点布局中的圆点控件
	 * @param focusedId 当前页圆点的图片
	 * @param normalId 其他页圆点的图片
	 */
	public void start(Context context, final List<View> views, int interval, LinearLayout ovalLayout,
			int dotLayoutId, int dotViewId, int focusedId, int normalId) {
		this.views = views;
		this.interval = interval;
		this.ovalLayout = ovalLayout;
		this.dotViewId = dotViewId;
		this.focusedId = focusedId;
		this.normalId = normalId;

		// Clearing first stops repeated start calls from stacking dots; showDot relies on dot i
		// standing for page i.
		ovalLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			LayoutInflater.from(context).inflate(dotLayoutId, ovalLayout, true);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Page views are added directly and removed again on destroy, so each view must
				// not already have another parent.
				View view = views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// curIndex and the dots follow both swipes and automatic turns.
				curIndex = position;
				showDot(position);
			}
		});
		// The listener does not fire for the first page, so the first dot is set here.
		curIndex = 0;
		showDot(0);
		restartPaging();
	}

	private void showDot(int position) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			ovalLayout.getChildAt(i).findViewById(dotViewId).setBackgroundResource(i == position ? focusedId : normalId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Cancelling on down and move stops the page from turning under the finger;
			// disallowing interception keeps the outer list from taking the horizontal drag.
			handler.removeCallbacks(autoPaging);
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The next automatic turn comes a full interval after release.
			restartPaging();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-arms paging after reattach, because detach removes the callback; before start, views
		// is null and nothing is scheduled.
		restartPaging();
	}

	/** 重新计时自动翻页（已有图片时） */
	private void restartPaging() {
		if (views != null) {
			// Removing before posting keeps a single pending autoPaging; otherwise each call would
			// add another chain, and pages would turn faster and faster.
			handler.removeCallbacks(autoPaging);
			handler.postDelayed(autoPaging, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoPaging);
		super.onDetachedFromWindow();
	}
}
