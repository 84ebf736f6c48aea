/*
 * Keeps at most one bottom dialog in a static field: showAlert first closes any earlier one
 * through hideAlert, then builds a full-width dialog anchored at the bottom; hideAlert dismisses
 * it and clears the field.
 */
package com.taldelix.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕底部弹出的对话框，同一时间只有一个
 */
public class MMAlert {
	private static Dialog dialog;

	/** 在屏幕底部弹出 view，title 为 null 时不显示标题 */
	public static void showAlert(Context context, String title, View view) {
		// Closing the previous dialog first keeps the one-at-a-time rule.
		hideAlert();
		dialog = new Dialog(context);
		if (title == null) {
			// Window features must be requested before setContentView below, or Android throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		dialog.setContentView(view);
		// A tap outside the dialog dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/** 关闭底部对话框 */
	public static void hideAlert() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
