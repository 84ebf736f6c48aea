/*
 * Sends form-encoded POST requests to the product API on background threads and reports the body
 * or a CustomHttpException through HttpHandlerCallBack. It also has a blocking GET helper, a
 * connectivity check and a multipart avatar upload. Each doPost variant only picks the target URL
 * and starts a thread that calls startPost. startPost checks connectivity, builds a fresh
 * DefaultHttpClient with 50 s timeouts, adds the timestamp and signature headers and reads the
 * whole response. fileUpdate takes a separate path through commons-httpclient and hands its result
 * back through a Handler on the calling thread.
 */
package com.taldelix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.listener.CustomHttpException;
import com.taldelix.listener.HttpHandlerCallBack;
import com.taldelix.listener.UpDateListener;
import com.taldelix.util.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	
	/**
	 * Of these codes, startPost only uses two: ServiceError for a non-200 reply and NetWorkError
	 * when no network is connected.
	 */
	final public static int		HttpCode_ServiceError			= 1;				// 返回非200状态
	final public static int		HttpCode_NetWorkError			= 2;				// 网络出错
	final public static int		HttpCode_DataError				= 3;				// 数据出错
	final public static int		HttpCode_OTHERERROR				= 4;				// 其它错误
	
	private static final String	TAG								= "HttpUtil";
	private static final int	RESPONSE_OK						= 200;
	private static final int	SO_TIMEOUT						= 50000;		// 超时设置
	private static final int	CONNECT_TIMEOUT					= 50000;		// 设置请求超时50秒钟
	
	public final static int		ERROR_CODE_TOKEN_TIMEOUT		= 0;				// 令牌过期
	public static final int		ERROR_CODE_DATA_IS_EMPTY		= 311;				//结果为空
	
	/**
	 * Base endpoint; setting the api.url system property replaces the default, and most requests
	 * append a path to it.
	 */
	public static final String URL_API_PRODUCT		=System.getProperty("api.url", "http://api.guide-shop.example/index.php");
	/**
	 * Header name under which startPost sends the request signature.
	 */
	public static final String server = "6B7D574EAA7A0F332F05624E17F4BE01";
	/**
	 * Header name under which startPost sends the millisecond timestamp that was signed.
	 */
	public static final String serverTime = "8706C971C8BE6CDE39DDEF6A39C36572";
	/**
	 * Salt that only startPost uses when it computes the signature header.
	 */
	private static final String MD5="YOUR_SIGNING_SALT";
	
	/**
	 * Posts params to urlWx on a new thread; the url argument is not read. Callbacks run on that
	 * worker thread, not the UI thread.
	 */
	@SuppressWarnings("unused")
	public static void doPost(final Context context, final List<NameValuePair> params, HttpHandlerCallBack callBack, String url, String urlWx) {
		
		Thread s = new Thread() {
			public void run() {
				startPost(context, params, callBack,urlWx);
			}
		};
		s.start();
		
	}
	
	/**
	 * 获取产品信息
	 * @param context
	 * @param params
	 * @param callBack
	 * @param url
	 */
	@SuppressWarnings("unused")
	public static void doPost(final Context context, final List<NameValuePair> params, HttpHandlerCallBack callBack, String url) {
		
		// Posts to URL_API_PRODUCT itself, whatever url holds; the request runs on this new
		// thread.
		Thread s = new Thread() {
			public void run() {
				startPost(context, params, callBack,HttpUtil.URL_API_PRODUCT);
			}
		};
		s.start();
	}

	/**
	 * Requires context to be a BaseActivity, otherwise the cast throws ClassCastException. Nothing
	 * here dismisses the dialog once the request ends.
	 */
	public static void doPostShowDialog(final Context context, final List<NameValuePair> params, HttpHandlerCallBack callBack) {
		
		if(((BaseActivity)context).dialog != null){
			if(!	((BaseActivity)context).dialog.isShowing()){
				((BaseActivity)context).dialog.show();
			}
		}
		
		Thread s = new Thread() {
			public void run() {
				// The last pair's value is a path suffix. With last pair ("m", "/user/login") the
				// request goes to URL_API_PRODUCT + "/user/login", and that pair is still sent in
				// the form body too. An empty list throws IndexOutOfBoundsException inside the
				// thread.
				startPost(context, params, callBack,HttpUtil.URL_API_PRODUCT+params.get(params.size()-1).getValue());
			}
		};
		s.start();
		
	}
	/**
	 * 获取封装接口
	 * @param context
	 * @param params
	 * @param callBack
	 */
	public static void doPost(final Context context, final List<NameValuePair> params, HttpHandlerCallBack callBack) {
		
		Thread s = new Thread() {
			public void run() {
				// Same URL rule as doPostShowDialog, without touching any dialog.
				startPost(context, params, callBack,HttpUtil.URL_API_PRODUCT+params.get(params.size()-1).getValue());
			}
		};
		s.start();
	}
	
	/**
	 * 获取令牌
	 */
	public static String startGet(Context context, String tokenUrl) {
		// Stays empty for a non-200 status or any exception, so a caller cannot tell an error from
		// an empty body. The call blocks until the reply is read, so it belongs on a worker
		// thread.
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter( // 设置请求超时 50秒钟
					"http.connection.timeout", CONNECT_TIMEOUT);
			httpClient.getParams().setParameter( // 设置等待数据超时 50秒钟
					"http.socket.timeout", SO_TIMEOUT);
			httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
			HttpGet httpGet = new HttpGet();
			URI site = new URI(tokenUrl);
			httpGet.setURI(site);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == RESPONSE_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				// Lines are joined with no separator, so line breaks in the body are dropped.
				String str = reader.readLine();
				while (str != null) {
					builder.append(str);
					str = reader.readLine();
				}
				result = builder.toString();
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			return result;
		}
		return result;
	}
	/**
	 * 发送post请求
	 * @param context
	 * @param params
	 * @param httpHandlerCallBack
	 * @param url
	 */
	public static void startPost(Context context, List<NameValuePair> params, HttpHandlerCallBack httpHandlerCallBack, String url) {
		// Runs on the calling thread and reports every outcome through the callback: no network, a
		// non-200 status and any thrown exception all go to onError.
		if (!isNetworkAvailable(context)){ //判断网络
			httpHandlerCallBack.onError(new CustomHttpException(HttpUtil.HttpCode_NetWorkError, context.getString(R.string.httperror_no_network)));
			return;
		}
		
		HttpPost httpRequest = new HttpPost(url);
		Log.w(TAG, "url="+url);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter( // 设置请求超时 50秒钟
					"http.connection.timeout", CONNECT_TIMEOUT);
			httpClient.getParams().setParameter( // 设置等待数据超时 50秒钟
					"http.socket.timeout", SO_TIMEOUT);
			httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
			
			Log.e(TAG, "all_params-->" + params.toString());
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			// The same millisecond value is sent as a header and hashed. For example, 12345 gives
			// header value 12345 and signature md5("12345" + MD5), so both must come from this one
			// reading.
			long currentTimeMillis = System.currentTimeMillis();
			httpRequest.setHeader(serverTime,String.valueOf(currentTimeMillis));
			
			// 签名 = md5(时间戳 + 盐)
			String resultServerApi = MD5Util.md5(currentTimeMillis + MD5);
			httpRequest.setHeader(server, resultServerApi);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == RESPONSE_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				String str = reader.readLine();
				while (str != null) {
					builder.append(str);
					str = reader.readLine();
				}
				// If onSuccess throws, the catch blocks below also pass that exception to onError.
				httpHandlerCallBack.onSuccess(builder.toString());
			}
			else {        //返回值非200
				httpHandlerCallBack.onError(new CustomHttpException(HttpUtil.HttpCode_ServiceError, "返回码=" + httpResponse.getStatusLine().getStatusCode()+","+ context.getString(R.string.httperror_service_error)));
			}
			httpClient.getConnectionManager().shutdown();
		}
		catch (Exception e) {
			httpHandlerCallBack.onError(e);
		} catch (Throwable e) {
			httpHandlerCallBack.onError(e);
		}
		
	}
	
	/**
	 * 是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
	    // Returns true if any listed network is CONNECTED. It returns false when the service or
	    // the list is missing, or when none is connected.
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (mConnectivityManager != null) {
	        NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();

	           if (mNetworkInfo != null) {
	               for (int i = 0; i < mNetworkInfo.length; i++) {
	                   if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	                       return true;
	                   }
	               }
	           }
	    }
			return false;
	}
	
	/**
	 *头像文件上传
	 * @param userId
	 * @param file
	 * @param callBack
	 */
	public static void fileUpdate(final String userId,final File file,final UpDateListener callBack){
		// Created without a Looper argument, so it binds to the calling thread's Looper.
		// fileUpdate must therefore be called from a thread that has one, and the listener runs
		// there. A what of 1 carries the response body and 2 carries an error text.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int code=msg.what;
				String obj=(String)msg.obj;
				switch (code) {
				case 1:
					callBack.onSuccess(obj);
					break;
				case 2:
					callBack.onError(obj);
					break;
				default:
					break;
				}
			}
		};
		
		// Obtained up front, filled in by the worker and sent once in finally, so each call
		// delivers one message however the upload ends.
		final Message msg=handler.obtainMessage();
		if(!file.exists()){
			msg.what=2;
			msg.obj="文件不存在";
			handler.sendMessage(msg);
		}else{
			new Thread(){
				public void run() {
					PostMethod filePost=null;
					//开始上传头像
					try {
						System.out.println("文件大小"+file.length());
						// Multipart form with the file under imgfile and the user id under
						// user_id.
						Part[] parts = { new FilePart("imgfile", file),new StringPart("user_id",userId)
				            };
						filePost=new PostMethod(URL_API_PRODUCT+"/user/getUserImg");
						filePost.setRequestEntity(new MultipartRequestEntity(parts,filePost.getParams()));
						org.apache.commons.httpclient.HttpClient client=new org.apache.commons.httpclient.HttpClient();
						// Only the 5 s connect timeout is set on this client; no read timeout is
						// set.
						client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
						int status=client.executeMethod(filePost);
						
						//上传成功
						if(status==RESPONSE_OK){
							String statusResult=filePost.getResponseBodyAsString();
							msg.what=1;
							msg.obj=statusResult;
						}
						//上传失败
						else{
							msg.what=2;
							msg.obj="上传文件失败 :服务器返回的状态码:"+status;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what=2;
						msg.obj="上传文件失败";
					}finally{
						if(filePost!=null){
							// Returns the connection to the manager whether or not the request
							// succeeded.
							filePost.releaseConnection();
						}
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
}
