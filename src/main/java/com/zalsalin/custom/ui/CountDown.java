/*
 * Wraps CountDownTimer so that each tick disables an optional button and shows the whole seconds
 * left, and the end is passed to a listener.
 */
package com.zalsalin.custom.ui;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDown extends CountDownTimer {
	private Button btn;
	private setOnCountDownClickListener cdcl;
	
	public void setOnCountDownClickListener(setOnCountDownClickListener cdcl){
		this.cdcl = cdcl;
	}

	public CountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	public CountDown(Button button,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.btn = button;
	}
	
	public CountDown(Button button,long millisInFuture) {
		// Ticks once per second by default.
		super(millisInFuture, 1000);
		this.btn = button;
	} 
	 public void setBGResource(int resid){
		 btn.setBackgroundResource(resid);
	 }
	public void setBGColor(int color){
		 btn.setBackgroundColor(color);
	 }

	public interface setOnCountDownClickListener{
		void onFinish();
	}

	@Override
	public void onFinish() {
		// The listener must be set before the timer ends.
		cdcl.onFinish();
	}

	@Override
	public void onTick(long millisInFuture) {
		// Without a button only onFinish is told.
		if (btn == null) {
			return;
		}
		btn.setEnabled(false);
		// Integer division truncates, so 59999 ms shows "59"; the button is not enabled again
		// here.
		btn.setText(millisInFuture / 1000+"");
	}

}
