package com.taldelix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldelix.AppTest;
import com.taldelix.request.BaseRequest;
import com.taldelix.request.LoginRequest;
import com.taldelix.request.MainRequest;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go out through the app's HttpUtil and HttpHandler to the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
	private Message reply;

	private Message post(BaseRequest<?> request) throws Exception {
		AppTest.server();
		reply = null;
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply = Message.obtain(msg);
			}
		};
		HttpUtil.doPost(RuntimeEnvironment.getApplication(), request.getTextParams(),
				new HttpHandler<BaseResponse>(RuntimeEnvironment.getApplication(), handler, request, 7));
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
		assertEquals(20, res.getData().size());
	}

	@Test
	public void aRefusalAndANon200AnswerReachTheErrorPath() throws Exception {
		LoginRequest login = new LoginRequest();
		login.setUsername("13800138000");
		login.setPassword("wrong-password");
		BaseResponse refused = (BaseResponse) post(login).obj;
		assertEquals(0, refused.getRet());

		NoParamsRequest unknown = new NoParamsRequest();
		unknown.setAppUrl("/nothing/get?m=none");
		Message msg = post(unknown);
		assertEquals(-1, msg.what);
		assertNull(msg.obj);
	}
}
