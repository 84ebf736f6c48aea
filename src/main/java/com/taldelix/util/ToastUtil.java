/*
 * Shows short toasts through the Context passed at construction, reused for every message.
 */
package com.taldelix.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void shortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
