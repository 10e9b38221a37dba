/*
 * Shows a single failure dialog, centered and dimming the screen behind it, through static show
 * methods. Each of them builds the dialog with createDialog and keeps it in one static field.
 * close cancels that dialog and clears the field.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalsalin.activity.R;

public class CustomFailureTip extends Dialog {
	/**
	 * One shared instance, built anew on each show() for the screen that shows it.
	 */
	private static CustomFailureTip cft = null;
	

	public CustomFailureTip(Context context) {
		super(context);
	}

	public CustomFailureTip(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建对话框
	 */
	public static void createDialog(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		// Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
		// one still showing is dismissed without its cancel listener.
		if (cft != null) {
			cft.dismiss();
		}
		cft = new CustomFailureTip(context, R.style.Custom_Progress);
		cft.setTitle("");
		cft.setContentView(R.layout.failure_tip_custom);
		// A null or empty message hides the text view instead of showing blank space.
		if (message == null || message.length() == 0) {
			cft.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) cft.findViewById(R.id.message);
			txt.setText(message);
		}
		cft.setCancelable(cancelable);
		cft.setOnCancelListener(cancelListener);
		cft.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = cft.getWindow().getAttributes();
		// Dims the screen behind the dialog to 40 percent.
		lp.dimAmount = 0.4f;
		cft.getWindow().setAttributes(lp);
	}

	/**
	 * 显示对话框
	 */
	public static void show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		createDialog(context, message, cancelable, cancelListener);
		cft.show();
	}

	/**
	 * 显示对话框，不可取消
	 */
	public static void show(Context context, CharSequence message, OnCancelListener cancelListener) {
		createDialog(context, message, false, cancelListener);
		cft.show();
	}

	/**
	 * 显示默认提示的对话框，不可取消
	 */
	public static void show(Context context, OnCancelListener cancelListener) {
		// Works like the other overloads, but with a fixed default message.
		createDialog(context, "抢购失败", false, cancelListener);
		cft.show();
	}

	/**
	 * 关闭对话框
	 */
	public static void close() {
		if (cft != null) {
			// Unlike the dismiss in createDialog, cancel also calls the cancel listener; clearing
			// the field stops a later createDialog from touching this dialog.
			cft.cancel();
			cft = null;
		}
	}

	public void setMessage(CharSequence message) {
		// A null or empty message leaves the current text and visibility unchanged, so this method
		// cannot hide the view.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}
	
	
}
