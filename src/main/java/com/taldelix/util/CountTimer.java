/*
 * A 60-second, one-second-tick CountDownTimer bound to one TextView: each tick disables it and
 * shows the seconds left, and onFinish restores the text captured at construction.
 */
package com.taldelix.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：60秒内按钮不可点并显示剩余秒数，结束后恢复原来的文字
 */
public class CountTimer extends CountDownTimer {
	private TextView view;
	private CharSequence text;

	public CountTimer(TextView view) {
		super(60000, 1000);
		this.view = view;
		this.text = view.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Rounds up, so 59,400 ms left shows 60 and 1 ms shows 1 instead of 0.
		view.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		view.setText(text);
		view.setEnabled(true);
	}
}
