/*
 * Converts dp to pixels by display density and pixels to sp by scaled density, adding 0.5 before
 * truncation to round; e.g. 10 dp at density 1.5 gives 15.5, truncated to 15 px.
 */
package com.zalsalin.common;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityTools {

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}
}
