/*
 * Shows a centered action dialog with up to three choices and a cancel entry, kept in one static
 * field and built by createDialog from the static show methods. When show first creates the
 * dialog, onCreate wires every row and its text to onClick, which forwards each choice to the
 * listener set with setOnListBoxClickListener. The show methods return the dialog so callers can
 * set the listener, texts and visibility on it afterwards.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalin.activity.R;

public class CustomListBox extends Dialog implements android.view.View.OnClickListener{
	public interface listBoxClickListener{
		void collectClick();
		void shareitClick();
		void commentClick();
	}

	/**
	 * Receives the three choices; a row and its text call the same method.
	 */
	private listBoxClickListener tcl;
	/**
	 * One shared instance, built anew on each show() for the screen that shows it.
	 */
	private static CustomListBox popup = null;

	public CustomListBox(Context context) {
		super(context);
	}

	public CustomListBox(Context context, int theme) {
		super(context, theme);
	}

	public void setOnListBoxClickListener(listBoxClickListener tcl){
		this.tcl = tcl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up on the static popup, so this must be the dialog that createDialog
		// stored there, which holds when it is shown through show.
		TextView tv_collect = (TextView) popup.findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		TextView tv_shareit = (TextView) popup.findViewById(R.id.tv_shareit);
		tv_shareit.setOnClickListener(this);
		TextView tv_comment = (TextView) popup.findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		RelativeLayout rl_one = (RelativeLayout) popup.findViewById(R.id.rl_one);
		rl_one.setOnClickListener(this);
		RelativeLayout rl_two = (RelativeLayout) popup.findViewById(R.id.rl_two);
		rl_two.setOnClickListener(this);
		RelativeLayout rl_three = (RelativeLayout) popup.findViewById(R.id.rl_three);
		rl_three.setOnClickListener(this);
		TextView tvCancel = (TextView) popup.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * 创建对话框
	 */
	public static void createDialog(Context context, boolean cancelable,
								   OnCancelListener cancelListener) {
		// Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
		// one still showing is dismissed without its cancel listener.
		if (popup != null) {
			popup.dismiss();
		}
		popup = new CustomListBox(context, R.style.Custom_Progress);
		// Setting the layout here lets the text and visibility setters find their views as soon as
		// show returns.
		popup.setContentView(R.layout.list_box_custom);
		popup.setCancelable(cancelable);
		popup.setOnCancelListener(cancelListener);
		popup.getWindow().getAttributes().gravity = Gravity.CENTER;
		Window dialogWindow = popup.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.4f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 显示对话框
	 */
	public static CustomListBox show(Context context, boolean cancelable,
									OnCancelListener cancelListener) {
		createDialog(context, cancelable, cancelListener);
		popup.show();
		return popup;
	}

	/**
	 * 显示对话框，不可取消
	 */
	public static CustomListBox show(Context context, OnCancelListener cancelListener) {
		createDialog(context, false, cancelListener);
		popup.show();
		return popup;
	}


	/**
	 * 关闭对话框
	 */
	public static void close() {
		if (popup != null) {
			// Unlike the dismiss in createDialog, cancel runs the cancel listener; clearing the
			// field keeps a later createDialog from dismissing this dialog again.
			popup.cancel();
			popup = null;
		}
	}

	public void setMessage(CharSequence message) {
		// A null or empty title leaves the current title unchanged.
		if (message != null && message.length() > 0) {
			findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.tv_title);
			txt.setText(message);
			txt.invalidate();
		}
	}
	public void setOneTxt(CharSequence txt){
		TextView tv_txt = (TextView) findViewById(R.id.tv_collect);
		tv_txt.setText(txt);
		tv_txt.invalidate();
	}
	public void setTwoTxt(CharSequence txt){
		TextView tv_txt = (TextView) findViewById(R.id.tv_shareit);
		tv_txt.setText(txt);
		tv_txt.invalidate();
	}
	public void setThreeTxt(CharSequence txt){
		TextView tv_txt = (TextView) findViewById(R.id.tv_comment);
		tv_txt.setText(txt);
		tv_txt.invalidate();
	}
	public void setVisibilityNum(int num){
		// A value of 1 hides the second and third texts, 2 hides only the third, and any other
		// value changes nothing; the iv_three image stays shown, unlike in setVisibilityThree.
		if(num==1){
			TextView tv_shareit = (TextView) findViewById(R.id.tv_shareit);
			tv_shareit.setVisibility(View.GONE);
			TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_comment.setVisibility(View.GONE);
		}
		if(num==2){
			TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_comment.setVisibility(View.GONE);
		}
	}

	public void setVisibilityThree(boolean flag){
		// Hides or shows the third text together with the iv_three image.
		TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		ImageView iv_three = (ImageView) findViewById(R.id.iv_three);
		if (flag){
			tv_comment.setVisibility(View.VISIBLE);
			iv_three.setVisibility(View.VISIBLE);
		}else{
			tv_comment.setVisibility(View.GONE);
			iv_three.setVisibility(View.GONE);
		}
	}

	public void setVisibilityCancel(boolean flag){
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		if (flag){
			tv_cancel.setVisibility(View.VISIBLE);
		}else{
			tv_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The row and the text of the same entry give the same callback, so a tap on either
			// acts alike.
			case R.id.rl_one:
				tcl.collectClick();
				break;
			case R.id.tv_collect:
				tcl.collectClick();
				break;
			case R.id.tv_shareit:
				tcl.shareitClick();
				break;
			case R.id.tv_comment:
				tcl.commentClick();
				break;
			case R.id.tv_cancel:
				// Goes through close, so the cancel listener runs and the shared field is cleared.
				close();
				break;
			case R.id.rl_two:
				tcl.shareitClick();
				break;
			case R.id.rl_three:
				tcl.commentClick();
				break;
			default:
				break;
		}

	}
}
