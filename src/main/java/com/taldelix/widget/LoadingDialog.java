/*
 * A title-less dialog showing the loading layout over a transparent window background.
 */
package com.taldelix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.taldelix.R;

/**
 * 网络请求时显示的"加载中"对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_loading_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps don't close it; cancelability is left at the Dialog default.
		setCanceledOnTouchOutside(false);
	}
}
