/*
 * A lazily created singleton that makes a new four-character code and its image on each getBitmap
 * call. The code field keeps only the latest value, so getCode matches the last image drawn.
 * getCode returns null before the first getBitmap call. Each call replaces the previous code.
 */
package com.zalsalin.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次 getBitmap() 生成新的 4 位验证码并画成图片，getCode() 返回最近一次的验证码
 */
public class SecurityCodeTools {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4;

	private static SecurityCodeTools instance;
	private final Random random = new Random();
	private String code;

	public static SecurityCodeTools getInstance() {
		if (instance == null) {
			instance = new SecurityCodeTools();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			// Each character is drawn uniformly from CHARS, and repeats are allowed.
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			// Each channel stays below 150, which keeps the glyphs dark against the white
			// background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters step 27 px from x=10, so the fourth starts at 91 inside the 120 px width;
			// the baseline varies from 34 to 41 within the 48 px height.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 27, 34 + random.nextInt(8), paint);
		}
		// 干扰线
		for (int i = 0; i < 3; i++) {
			// The three noise lines use random full-range colours and random endpoints inside the
			// image.
			paint.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
