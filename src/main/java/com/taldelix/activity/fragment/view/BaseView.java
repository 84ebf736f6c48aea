/*
 * Base for fragment-level view controllers that turns HTTP replies posted to httpHander into
 * httpOk or httpError calls. A message with what -1 is a failed request, and one with what 1
 * carries a BaseResponse in obj. When httpView is set, its status is updated before the subclass
 * callback runs. Subclasses pass httpHander to HttpHandler and implement both callbacks.
 */
package com.taldelix.activity.fragment.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.taldelix.activity.BaseActivity;
import com.taldelix.listener.CustomHttpException;
import com.taldelix.net.HttpHandler;
import com.taldelix.respone.BaseResponse;
import com.taldelix.widget.WidgetHttpLoadView;

/**
 * fragment层所有view的基类
 *
 */
public abstract class BaseView {

	BaseActivity activity;
	WidgetHttpLoadView httpView;
	
	public BaseView(BaseActivity activity) {
		this.activity=activity;
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler httpHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if(httpView!=null){
					httpView.setStatus(WidgetHttpLoadView.STATUS_FAIL);
				}
				httpError(-1);
				break;
			case 1:
				if(httpView!=null){
					httpView.setStatus(WidgetHttpLoadView.STATUS_OK);
				}
				BaseResponse data=(BaseResponse) msg.obj;
				if(data==null){
					HttpHandler.throwError(activity, new CustomHttpException(1, ""));
					httpError(1);
				}else if(data.getRet()!=1){
					HttpHandler.throwError(activity, new CustomHttpException(4, data.getMsg()));
					if(data.getRet()==0){
						activity.DisplayToast("数据获取失败返回状态"+data.getRet());
					}
					httpError(data.getRet());
				}else{
					httpOk(data);
				}
			default:
				break;
			}
		};
	};
	
	public abstract void httpOk(BaseResponse response);
	public abstract void httpError(int code);
	
	
}
