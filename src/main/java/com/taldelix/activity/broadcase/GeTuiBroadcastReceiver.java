/*
 * A broadcast receiver whose onReceive ignores the delivered intent; besides it the class holds
 * only a tag string, a ToastUtil field and an empty Handler subclass.
 */
package com.taldelix.activity.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.taldelix.util.ToastUtil;

public class GeTuiBroadcastReceiver extends BroadcastReceiver{
	private static final String TAG = "SeckillActivity";
	private ToastUtil toast;
	
	@Override
	public void onReceive(Context context, Intent intent) {
}
	private Handler handler = new  Handler(){
	};

}
