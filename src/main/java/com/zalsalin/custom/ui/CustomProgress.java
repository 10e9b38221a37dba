/*
 * Keeps at most one progress dialog in a static field. show first closes any previous dialog, then
 * builds a new one from the custom style and layout and displays it. close dismisses the dialog
 * and clears the field, so show and close can be called in any order.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalsalin.activity.R;

/**
 * 加载中的进度框，同一时间只有一个
 */
public class CustomProgress extends Dialog {

	private static CustomProgress progress = null;

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		close();
		progress = new CustomProgress(context, R.style.Custom_Progress);
		progress.setTitle("");
		progress.setContentView(R.layout.progress_custom);
		TextView txt = (TextView) progress.findViewById(R.id.message);
		// A null or empty message hides the text view and leaves only the layout's other content.
		if (message == null || message.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(message);
		}
		progress.setCancelable(cancelable);
		progress.setOnCancelListener(cancelListener);
		// Gravity is written into the window attributes object; setAttributes below applies it
		// together with the dim.
		progress.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = progress.getWindow().getAttributes();
		// 0.2 dims the screen behind lightly, on the scale where 0 means no dim and 1 means fully
		// dark.
		lp.dimAmount = 0.2f;
		progress.getWindow().setAttributes(lp);
		progress.show();
		return progress;
	}

	public static void close() {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
			// The field is cleared even when the dialog was not showing, so the next show starts
			// fresh.
			progress = null;
		}
	}
}
