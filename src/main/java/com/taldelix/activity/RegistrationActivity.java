/*
 * Handles sign-up by phone number or email. The code button validates the username and requests a
 * verification code. The register button validates username, code and password, in that order,
 * before posting the registration. Both requests use HttpUtil.doPost with the shared httpHander,
 * and httpOk tells the replies apart by response type: a countdown starts on the code button for
 * one, and LoginActivity opens for the other. The validators return true on error and show a toast
 * for the first rule that fails.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.RegistrationRequest;
import com.taldelix.request.VerificationRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.RegistrationRespone;
import com.taldelix.respone.VerificationRespone;
import com.taldelix.util.CountTimer;
import com.taldelix.util.StringUtil;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_registration)
public class RegistrationActivity extends BaseActivity {
	@AiJiWuObject(value = R.id.register_yz)
	private EditText register_yz;
	@AiJiWuObject(value = R.id.register_username)
	private EditText register_username;
	@AiJiWuObject(value = R.id.register_password)
	private EditText register_password;
	@AiJiWuObject(R.id.register_djs_bt)
	private Button register_djs_bt;
	@AiJiWuObject(R.id.register_commit)
	private Button register_commit;
	@AiJiWuObject(R.id.tv_Agreement)
	private TextView tv_Agreement;
	/** 标题头部 */
	private TitleManager manager;
	@AiJiWuObject(R.id.cb_select)
	private CheckBox cb_select;

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		manager = new TitleManager(RegistrationActivity.this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName("注册");
		manager.showReturn();
	}

	/** 点击用户协议时切换勾选状态 */
	@OnClick(R.id.tv_Agreement)
	public void cheakbox_tv(View view) {
		// performClick toggles the checkbox as if it had been tapped, so tapping the agreement
		// text checks or unchecks it.
		cb_select.performClick();
	}

	/** 获取验证码 */
	@OnClick(R.id.register_djs_bt)
	public void onClick_djs(View view) {
		if (!UsernameError()) {
			httpGetV();
		}
	}

	/** 立即注册 */
	@OnClick(R.id.register_commit)
	public void register(View view) {
		// The && chain stops at the first validator that returns true, so only one error toast
		// appears per tap.
		if (!UsernameError() && !VerificationError() && !PasswordError()) {
			httpReturnLogin();
		}
	}

	@Override
	public void httpError(int code) {
		hideDialog();
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		hideDialog();
		if (response instanceof VerificationRespone) {
			// 倒计时
			CountTimer timeCount = new CountTimer(register_djs_bt);
			timeCount.start();
			DisPlay("验证码已发送");
		}
		if (response instanceof RegistrationRespone) {
			DisPlay(getString(R.string.regist_success));
			openActivity(LoginActivity.class);

		}
		super.httpOk(response);
	}

	/** 验证码 */
	private void httpGetV() {
		VerificationRequest phoneRequest = new VerificationRequest();
		phoneRequest.setPhone(register_username.getText().toString().trim());
		HttpUtil.doPost(RegistrationActivity.this,
				phoneRequest.getTextParams(), new HttpHandler<BaseResponse>(
						RegistrationActivity.this, httpHander, phoneRequest));
	}

	/** 注册 */
	private void httpReturnLogin() {
		RegistrationRequest registrationRequest = new RegistrationRequest();
		registrationRequest.setPhone(register_username.getText().toString()
				.trim());
		// Password and code are sent as typed, without the trim applied to the phone number.
		registrationRequest.setPassword(register_password.getText().toString());
		registrationRequest.setCode(register_yz.getText().toString());
		HttpUtil.doPost(this, registrationRequest.getTextParams(),
				new HttpHandler<BaseResponse>(this, httpHander, registrationRequest));
	}

	/** 验证注册用户名（邮箱或手机号）格式 */
	private boolean UsernameError() {
		boolean flag = false;
		String userNameStr = register_username.getText().toString().trim();
		boolean isEmail = false;
		// Any input containing "@" counts as an email and gets no further format check; any other
		// input must pass StringUtil.isMobileNum.
		if (userNameStr.contains("@")) {
			isEmail = true;
		}
		// This emptiness test reads the untrimmed text, so input of only spaces passes it and is
		// then judged by isMobileNum on an empty string.
		if (TextUtils.isEmpty(register_username.getText().toString())) {
			DisPlay(getString(R.string.regist_toast_input_email));
			return flag = true;
		}
		if (!isEmail) {
			// 不是邮箱时校验手机号格式
			if (!StringUtil.isMobileNum(register_username.getText().toString()
					.trim())) {
				DisPlay(getString(R.string.regist_toast_phone_format_error));
				return flag = true;
			}

		}
		return flag;
	}

	/** 验证验证码 */
	private boolean VerificationError() {
		boolean flag = false;
		if (TextUtils.isEmpty(register_yz.getText().toString())) {
			DisPlay("验证码不能为空");
			return flag = true;
		}
		return flag;
	}

	/** 密码 */
	private boolean PasswordError() {
		boolean flag = false;
		if (TextUtils.isEmpty(register_password.getText().toString())) {
			DisPlay(getString(R.string.regist_toast_input_pwd));
			return flag = true;
		} else if (register_password.getText().toString().length() < 6
				|| register_password.getText().toString().length() > 20) {
			DisPlay(getString(R.string.regist_toast_pwd_format_error));
			return flag = true;
		}else if(!cb_select.isChecked()){
			DisPlay("请同意用户协议");
			return flag=true;
		}
		return flag;
	}

}
