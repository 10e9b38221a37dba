/*
 * Pullable for a ScrollView: it can be pulled down when at the top and up when at the bottom.
 */
package com.zalsalin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView：滚到顶部时可下拉，滚到底部时可上拉
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached when scrollY reaches the child height minus the view height: a
		// 1500 px child in a 1000 px view needs scrollY of at least 500; an empty view counts as
		// the bottom.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
