/*
 * Draws a pill-shaped bar in three layers: a frame-coloured rounded rectangle, a background inset
 * by 2 px, and a filled section whose width is proportional to currentCount over maxCount. Every
 * setter calls invalidate to redraw. Set maxCount before currentCount, because the clamp uses the
 * max at call time.
 */
package com.zalsalin.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条：边框色、底色，按 currentCount / maxCount 填充进度色
 */
public class SpringProgressView extends View {

	private float maxCount = 100;
	private float currentCount;
	private int frameColor = 0xFF999999;
	private int bgColor = 0xFFFFFFFF;
	private int sectionColor = 0xFF9ACD32;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamps into [0, maxCount]: with max 100, 150 becomes 100 and -5 becomes 0.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setSECTION_COLORS(int sectionColor) {
		this.sectionColor = sectionColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A radius of half the height makes both ends semicircles.
		float w = getWidth(), h = getHeight(), r = h / 2, border = 2;
		paint.setColor(frameColor);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(bgColor);
		canvas.drawRoundRect(new RectF(border, border, w - border, h - border), r, r, paint);
		if (maxCount > 0 && currentCount > 0) {
			// With width 204 and border 2, the inner width is 200, so 25 of 100 fills 50 px
			// starting at x=2.
			float filled = (w - 2 * border) * currentCount / maxCount;
			paint.setColor(sectionColor);
			canvas.drawRoundRect(new RectF(border, border, border + filled, h - border), r, r, paint);
		}
	}
}
