/*
 * Sends requests through HttpUtil.doPost and HttpHandler to the server from AppTest.server() and
 * checks what reaches the main-thread handler. A good request arrives parsed with what 1, a
 * refusal arrives as a response with ret 0, and an unknown url arrives as what -1 with no object.
 * It also checks that a file upload whose file part cannot be built still calls the listener's
 * error method.
 */
package com.taldelix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldelix.AppTest;
import com.taldelix.listener.UpDateListener;
import com.taldelix.request.BaseRequest;
import com.taldelix.request.LoginRequest;
import com.taldelix.request.MainRequest;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Requests go out through the app's HttpUtil and HttpHandler to the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
	private Message reply;
	/**
	 * onError sets this to the thread it ran on, so the test can wait for that thread to end.
	 */
	private Thread worker;

	private Message post(BaseRequest<?> request) throws Exception {
		AppTest.server();
		reply = null;
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The message is copied because the Looper recycles the original once
				// handleMessage returns.
				reply = Message.obtain(msg);
			}
		};
		HttpUtil.doPost(RuntimeEnvironment.getApplication(), request.getTextParams(),
				new HttpHandler<BaseResponse>(RuntimeEnvironment.getApplication(), handler, request, 7) {
					public void onError(Throwable e) {
						worker = Thread.currentThread();
						super.onError(e);
					}
				});
		AppTest.waitFor(() -> reply != null);
		return reply;
	}

	@Test
	public void aGoodRequestReachesTheHandlerParsed() throws Exception {
		MainRequest request = new MainRequest();
		request.setP(1);
		request.setR(20);
		Message msg = post(request);
		assertEquals(1, msg.what);
		BannerRespone res = (BannerRespone) msg.obj;
		assertEquals(1, res.getRet());
		assertEquals(7, res.getHandeCode());
		// The server pages goods with p counted from 1 and r items per page, so page 1 with r 20
		// returns 20 goods.
		assertEquals(20, res.getData().size());
	}

	@Test
	public void aRefusalAndANon200AnswerReachTheErrorPath() throws Exception {
		LoginRequest login = new LoginRequest();
		login.setUsername("13800138000");
		login.setPassword("wrong-password");
		BaseResponse refused = (BaseResponse) post(login).obj;
		// The server answers a wrong password with status 200, so the parsed body arrives with ret
		// 0 instead of taking the error path.
		assertEquals(0, refused.getRet());

		NoParamsRequest unknown = new NoParamsRequest();
		unknown.setAppUrl("/nothing/get?m=none");
		Message msg = post(unknown);
		// The server answers an unknown path with 404, and the handler reports that as what -1
		// with no object.
		assertEquals(-1, msg.what);
		assertNull(msg.obj);
		// 报错后请求线程结束, 提示在主线程显示
		worker.join(5000);
		assertFalse(worker.isAlive());
		AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void anUploadWhoseFileCannotBeReadStillReportsTheError() throws Exception {
		AppTest.server();
		// 存在却不是普通文件 (一个目录): 文件部分建不起来
		File dir = Files.createTempDirectory("upload").toFile();
		String[] error = new String[1];
		HttpUtil.fileUpdate("1", dir, new UpDateListener() {
			public void onSuccess(String info) {
			}

			public void onError(String info) {
				error[0] = info;
			}
		});
		AppTest.waitFor(() -> error[0] != null);
		// The listener still gets the upload failure message even though the file part could not
		// be built.
		assertEquals("上传文件失败", error[0]);
		dir.delete();
	}
}
