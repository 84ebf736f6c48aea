/*
 * Login screen that checks the username and password locally, then posts a login request through
 * HttpUtil with a HttpHandler built on this activity, so results come back to httpOk or httpError.
 * On success it stores the returned user fields and the typed username in preferences, opens the
 * main screen and finishes this one. The three third-party buttons run an OAuth check through the
 * social SDK controller, then fetch the platform profile and show it in a toast. The title bar's
 * right text opens registration.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.LoginRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.LoginRespone;
import com.taldelix.util.StringUtil;
import com.taldelix.util.Util;
import com.taldelix.widget.LoginButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/***
 * 登陆页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Compared with returnType in forward().
	 */
	public static final int MEDATA = 1;
	@AiJiWuObject(R.id.login_username)
	private EditText login_username;
	@AiJiWuObject(R.id.login_password)
	private EditText login_password;
	@AiJiWuObject(R.id.login_find_pwd)
	private TextView login_find_pwd;
	@AiJiWuObject(R.id.sina_login_button_default)
	private LoginButton sina_login_button_default;
	@AiJiWuObject(R.id.QQ_login_button_default)
	private LoginButton QQ_login_button_default;
	@AiJiWuObject(R.id.WX_login_button_default)
	private LoginButton WX_login_button_default;
	@AiJiWuObject(R.id.login_commit)
	private Button login_commit;
	private TitleManager manager;
	private int returnType;
	/**
	 * The one social SDK controller, used both for the OAuth check and for the profile fetch that
	 * follows it.
	 */
	public final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		// Defaults to 0 when the extra is absent, which falls to the default branch in forward().
		returnType = getIntent().getIntExtra("returnType", 0);
		manager = new TitleManager(this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName("登录");
		// Passes this activity as the listener, so clicks on the right text arrive in onClick
		// below.
		manager.showReturnAndRightTxt("注册",this);
	}
	
	@OnClick(value = R.id.login_commit)
	public void login(View v) {
		// judgeEmptyAndFormatError returns true once it has shown an error, so the request goes
		// out only when every check passes; the values are trimmed here, after the checks.
		if (!judgeEmptyAndFormatError()) {
			httpLogin(login_username.getText().toString().trim(),
					login_password.getText().toString().trim());
		}
	}
	
	@OnClick(value = R.id.login_find_pwd)
	public void login_wjmm(View v) {
		openActivity(ForgetPwActivity.class);
	}
	
	@Override
	public void httpError(int id) {
		// Closes the dialog opened by doPostShowDialog before showing the message.
		hideDialog();
		DisPlay("网络不给力！请稍后重试");
		super.httpError(id);
	}

	@Override
	public void httpOk(BaseResponse response) {
		hideDialog();
		// Other response types skip the success path and go straight to the base class.
		if (response instanceof LoginRespone) {
			DisplayToast("登陆成功");
			openActivity(MainActivity.class);
			LoginRespone resp = (LoginRespone) response;
			Util.putPreferenceString(this, "user_id", resp.getData().getUid());
			Util.putPreferenceString(this, "nickname", resp.getData()
					.getNickname());
			Util.putPreferenceString(this, "img", resp.getData().getImg());
			Util.putPreferenceString(this, "phone", resp.getData().getPhone());
			// The username comes from the input field, not from the response.
			Util.putPreferenceString(this, "username", login_username.getText().toString().trim());
			// The password is not kept on the device; any one kept before is cleared.
			Util.putPreferenceString(this, "password", null);
			// Finishes this screen, so pressing back on the main screen does not return here.
			forward();
		}
		super.httpOk(response);
	}

	private void forward() {
		finish();
		switch (returnType) {
		case MEDATA:
			
			break;

		default:
			break;
		}

	}

	@OnClick(value = { R.id.sina_login_button_default,
			R.id.QQ_login_button_default, R.id.WX_login_button_default })
	public void otherLogin(View v) {
		// Maps each button id to its platform; any other id does nothing.
		switch (v.getId()) {
		case R.id.sina_login_button_default:
			otherLogin(SHARE_MEDIA.SINA);
			break;

		case R.id.QQ_login_button_default:
			otherLogin(SHARE_MEDIA.QQ);
			break;

		case R.id.WX_login_button_default:
			otherLogin(SHARE_MEDIA.WEIXIN);
			break;

		default:
			break;
		}
	}

	private void otherLogin(SHARE_MEDIA platform) {
		// Only onComplete acts on the result; start, error and cancel have empty bodies.
		mController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// A non-empty "uid" counts as a successful authorization; a missing key or
						// an empty string shows the failure toast instead.
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							// uid不为空，获取用户信息
							getUserInfo(platform);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				});
	}

	/**
	 * 获取第三方用户信息
	 * 
	 * @param platform
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		// The profile map is only shown as a toast of its string form; nothing is stored and no
		// server login is sent.
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// A null map shows nothing.
						if (info != null) {
							Toast.makeText(LoginActivity.this, info.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	private void httpLogin(String userName, String userPws) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUsername(userName);
		loginRequest.setPassword(userPws);
		// The handler gets this activity, the shared httpHander and the request, alongside the
		// request's text parameters.
		HttpUtil.doPostShowDialog(LoginActivity.this,
				loginRequest.getTextParams(), new HttpHandler<BaseResponse>(
						LoginActivity.this, httpHander, loginRequest));
	}

	/**
	 * Stops at the first failing check and shows one message; the order is empty username, empty
	 * password, username format, then password length.
	 */
	private boolean judgeEmptyAndFormatError() {
		boolean flag = false;
		if (TextUtils.isEmpty(login_username.getText().toString())) {
			DisPlay(getString(R.string.regist_toast_input_email));
			flag = true;
		} else if (TextUtils.isEmpty(login_password.getText().toString())) {
			DisPlay(getString(R.string.regist_toast_input_pwd));
			flag = true;
		} else if (!(login_username.getText().toString()).contains("@")&&!(StringUtil.isMobileNum(login_username.getText().toString().trim()))) {
			DisPlay(getString(R.string.regist_toast_phone_format_error));
			flag = true;
		} else if (login_password.getText().toString().length() < 6
				|| login_password.getText().toString().length() > 20) {
			DisPlay(getString(R.string.regist_toast_pwd_format_error));
			flag = true;
		} 

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The id of the title bar's right text set up by showReturnAndRightTxt.
		case R.id.iv_main_return_and_search_right_txt:
			openActivity(RegistrationActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes with a slide-up animation, the reverse of the push_up_in transition MainActivity
		// uses when it opens this screen.
		finish();
		 overridePendingTransition(R.anim.push_up_show,
		   R.anim.push_up_out);
	}
}
