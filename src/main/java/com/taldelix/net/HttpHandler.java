/*
 * Bridges a background network callback to a UI-thread Handler. onSuccess logs the raw text, drops
 * anything before the first brace, parses it with Gson into the request's response class and sends
 * it as message what 1 tagged with handerCode. A parse failure or null result goes to onError,
 * which sends an empty -1 message and posts a toast chosen by throwError on the main thread.
 */
package com.taldelix.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.taldelix.R;
import com.taldelix.listener.CustomHttpException;
import com.taldelix.listener.HttpHandlerCallBack;
import com.taldelix.request.BaseRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络的回调类
 */
public class HttpHandler<T extends BaseResponse> implements HttpHandlerCallBack {
	private static final String TAG = "HttpHandler";
	private Context mContext;
	private Handler handler;
	private BaseRequest<? extends T> request;
	/**
	 * Stays 0 when the three-argument constructor is used.
	 */
	private int handerCode;
	/**
	 * @param context 上下文
	 * @param handler
	 * @param request
	 */
	public HttpHandler(Context context, Handler handler,
			BaseRequest<? extends T> request) {
		this.mContext = context;
		this.handler = handler;
		this.request = request;
	}
	/**
	 * 
	 * @param context 上下文
	 * @param handler
	 * @param request
	 * @param handerCode 设置到响应上的区分码
	 */
	public HttpHandler(Context context, Handler handler,
			BaseRequest<? extends T> request,int handerCode) {
		this.mContext = context;
		this.handler = handler;
		this.request = request;
		this.handerCode=handerCode;
	}

	/**
	 * 服务器返回成功
	 * 
	 * @param result
	 */
	@Override
	public void onSuccess(String result) {

		// 长文本只打印最后三分之一，长度正好2048时分两段打印
		if (result.length() > 2048) {
			// For a 3000-character result this logs from index 2000, the last 1000 characters.
			Log.e(TAG, "method-->" + request.getUrlAppend() + "--result2-->"
					+ result.substring(result.length() * 2 / 3));
		} else if (result.length() < 2048) {
			Log.e(TAG, "method-->" + request.getUrlAppend() + "--result-->"
					+ result);
		} else {
			Log.e(TAG, "method-->" + request.getUrlAppend() + "--result0-->"
					+ result.substring(0, result.length() / 2));
			Log.e(TAG, "method-->" + request.getUrlAppend() + "--result1-->"
					+ result.substring(result.length() / 2, result.length()));
		}
		Gson gson = new Gson();
		// 去除第一个大括号之前的数据
		if (result.indexOf("{") > 0) {
			// Only a brace after index 0 trims; with the brace at 0 or absent (-1) the text is
			// left unchanged, e.g. "ok{...}" becomes "{...}".
			result = result.substring(result.indexOf("{"), result.length());
		}
		// 打印全部数据
		System.out.println("服务器返回的数据" + result);
		BaseResponse baseResponse;
		try {
			// Any parse error, including Gson's syntax errors, is routed to onError, where
			// throwError only logs it without a toast.
			baseResponse = gson.fromJson(result,
					request.getResponseClass());
		} catch (Exception e) {
			Log.e(TAG, "------------->gson.fromJson()解析出错", e);
			onError(e);
			return;
		}

		// Gson returns null for empty input, which is reported as a service error.
		if (baseResponse == null) {
			onError(new CustomHttpException(HttpUtil.HttpCode_ServiceError,
					mContext
							.getString(R.string.httperror_service_error)));
		} else {
			// Lets one Handler serving several requests tell their responses apart.
			baseResponse.setHandeCode(handerCode);
			Message msg = new Message();
			// Receivers treat what 1 as a parsed response in obj and -1 as failure.
			msg.what = 1;
			msg.obj = baseResponse;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 请求链接失败
	 * 
	 * @param error
	 */
	@Override
	public void onError(Throwable error) {
		error.printStackTrace();
		// The failure message is sent before the toast.
		handler.sendEmptyMessage(-1);
		// The toast is shown on the main thread, so this background thread can end.
		new Handler(Looper.getMainLooper()).post(() -> throwError(mContext, error));
	}

	/**
	 * Static so it can be called without an instance; it must run on a thread with a Looper, since
	 * it builds a toast.
	 */
	public static void throwError(Context mContext, Throwable error) {
		Log.e("HttpResponseTest", "onFailure-->" + error.getMessage());
		ToastUtil toast = new ToastUtil(mContext);
		try {
			if (error instanceof CustomHttpException) {
				// 链接成功返回链接有误
				toast.shortToast(((CustomHttpException) error).getMsg());
			} else {
				// JSON errors are only logged, so the user sees no toast for them.
				if (error instanceof JsonParseException) {
					// JSON数据异常
					Log.e("HttpHandler", "JSON数据异常");
				} else if (error instanceof UnknownHostException) {
					// 无法连接服务器
					toast.shortToast("无法连接服务器，请稍后重试");
				} else if (error instanceof ConnectTimeoutException) {
					// 超时
					toast.shortToast("请求超时，请稍后重试");
				} else if (error instanceof TimeoutException) {
					// 超时
					toast.shortToast("请求超时，请稍后重试");
				} else {
					// 网络异常
					toast.shortToast("网络异常，请稍后重试");
				}

			}
		} catch (Exception e1) {
			// A failure while showing the toast is printed and swallowed.
			e1.printStackTrace();
		}
	}

}
