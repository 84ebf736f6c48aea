/*
 * Password reset in two steps: request a code for the entered phone, then submit phone and code.
 * Both buttons first validate the account field, and the next button also requires a non-empty
 * code. Replies come through BaseActivity's handler. A code reply starts a CountTimer on the code
 * button, and a reset reply opens NewPwActivity with the trimmed phone in the "phone" extra.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.FindPwRequest;
import com.taldelix.request.VerificationRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.FindPwRespone;
import com.taldelix.respone.VerificationRespone;
import com.taldelix.util.CountTimer;
import com.taldelix.util.StringUtil;

//忘记密码
@ContentView(R.layout.activity_login_forgetpw)
public class ForgetPwActivity extends BaseActivity implements View.OnClickListener{
	private TitleManager manager;
	@AiJiWuObject(R.id.forgetpw_zh)
	private EditText forgetpw_zh;
	@AiJiWuObject(R.id.forgetpw_yz)
	private EditText forgetpw_yz;
	@AiJiWuObject(R.id.forgetpw_djs_bt)
	private Button forgetpw_djs_bt;
	@AiJiWuObject(R.id.forgetpw_next)
	private Button forgetpw_next;
	
	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		manager = new TitleManager(this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName("忘记密码");
		manager.showReturn();
		findViewById(R.id.forgetpw_djs_bt).setOnClickListener(this);
		findViewById(R.id.forgetpw_next).setOnClickListener(this);
	}

	@Override
	public void httpOk(BaseResponse response) {
		// Clears any loading dialog on both outcomes, since either request may have shown one.
		hideDialog();
		if(response instanceof VerificationRespone){
			// A new timer is bound to the code button on each code reply.
			CountTimer timeCount = new CountTimer(forgetpw_djs_bt);
			timeCount.start();
			DisPlay("验证码已发送");
		}
		if(response instanceof FindPwRespone){
			Bundle bundle = new Bundle();
			bundle.putString("phone", forgetpw_zh.getText().toString().trim());
			openActivity(NewPwActivity.class, bundle);
		}
		super.httpOk(response);
	}

	@Override
	public void httpError(int type) {
		hideDialog();
		super.httpError(type);
	}

	private void httpGetV() {
		VerificationRequest phoneRequest = new VerificationRequest();
		phoneRequest.setPhone(forgetpw_zh.getText().toString().trim());
		phoneRequest.setForgot(1);
		HttpUtil.doPost(this, phoneRequest.getTextParams(),
				new HttpHandler(this, httpHander, phoneRequest));
	}
	private void httpFindpw() {
		FindPwRequest fpwRequest = new FindPwRequest();
		fpwRequest.setPhone(forgetpw_zh.getText().toString().trim());
		// The code is sent untrimmed, unlike the phone number.
		fpwRequest.setCode(forgetpw_yz.getText().toString());
		HttpUtil.doPost(this, fpwRequest.getTextParams(),
				new HttpHandler(this, httpHander, fpwRequest));
	}
	/**
	 * Returns true when the account input is rejected. Text containing "@" skips the mobile check,
	 * so "a@b" passes. The empty test uses the untrimmed text, so "   " is not empty and fails the
	 * mobile-number check instead.
	 */
	private boolean judgeEmptyAndFormatError() {
		boolean flag = false;
		String userNameStr = forgetpw_zh.getText().toString().trim();
		boolean isEmail = false;
		if (userNameStr.contains("@")) {
			isEmail = true;
		}
		if (TextUtils.isEmpty(forgetpw_zh.getText().toString())) {
			DisPlay(getString(R.string.regist_toast_input_email) );
			flag = true;
		} else if (!isEmail) {
			if (!StringUtil.isMobileNum(forgetpw_zh.getText().toString()
					.trim())) {
				DisPlay(getString(R.string.regist_toast_phone_format_error));
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * Returns true only for an empty code field; whitespace counts as entered.
	 */
	private boolean VerificationError() {
		boolean flag = false;
		if (TextUtils.isEmpty(forgetpw_yz.getText().toString())) {
			DisPlay("验证码不能为空");
			flag = true;
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpw_djs_bt:
			if (!judgeEmptyAndFormatError()) {
				
				httpGetV();
			} 
			
			break;
		case R.id.forgetpw_next:
			// The checks run in order and stop at the first failure, so at most one toast is shown
			// per tap.
			if(!judgeEmptyAndFormatError()){
				if(!VerificationError()){
					httpFindpw();
				}
			}
			break;
		default:
			break;
		}
	}
}
