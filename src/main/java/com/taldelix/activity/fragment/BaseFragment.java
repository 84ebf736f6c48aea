/*
 * Base class for list fragments: onAttach keeps the host activity, cast to BaseActivity, and its
 * application, and httpHander turns network messages into httpOk or httpError calls that
 * subclasses override. The handler reads msg.what, where -1 means the request failed and 1 means
 * msg.obj holds a BaseResponse. page and moreLoad hold paging state for subclasses to advance. The
 * toast, layout and openActivity helpers all use activity, so they only work after onAttach has
 * run.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldelix.activity.BaseActivity;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.listener.CustomHttpException;
import com.taldelix.net.HttpHandler;
import com.taldelix.respone.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有列表fragment的基类: 持有所在的activity, 分页状态, 把网络回调转成httpOk/httpError
 */
public class BaseFragment extends Fragment {

	protected BaseActivity activity;
	protected AiJiWuApplication mApplication;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 分页加载, 从第一页开始
	protected int page = 1;
	// 是否还有下一页
	protected boolean moreLoad = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a BaseActivity.
		this.activity = (BaseActivity) activity;
		mApplication = (AiJiWuApplication) activity.getApplication();
	}

	/**
	 * what == 1 带BaseResponse, what == -1 网络失败
	 */
	@SuppressLint("HandlerLeak")
	protected Handler httpHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Network failure: there is no response object, so the only step is httpError(-1).
			case -1:
				httpError(-1);
				break;
			case 1:
				BaseResponse data = (BaseResponse) msg.obj;
				// A null body is reported with code 1 and ends in httpError(1).
				if (data == null) {
					HttpHandler.throwError(activity, new CustomHttpException(1, null));
					httpError(1);
				} else if (data.getRet() != 1) {
					// ret为0时提示服务器消息, 其他值只上报
					HttpHandler.throwError(activity, new CustomHttpException(4, data.getMsg()));
					if (data.getRet() == 0) {
						DisplayToast(data.getMsg());
						httpError(0);
					}
				} else {
					// Only ret == 1 reaches httpOk. For example, ret 2 is reported with code 4 but
					// calls neither httpOk nor httpError.
					httpOk(data);
				}
				break;
			}
		}
	};

	/**
	 * Empty hooks that subclasses override: httpOk gets the successful response, httpError gets
	 * -1, 0 or 1.
	 */
	public void httpOk(BaseResponse response) {
	}

	public void httpError(int code) {
	}

	public void DisplayToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 新建一个横向的LinearLayout, 用作列表头部的容器
	 */
	protected LinearLayout getLinearLayout() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(activity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
