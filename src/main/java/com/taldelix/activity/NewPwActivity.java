/*
 * Sets a new password. On save it checks that the first field is non-empty and 6 to 12 characters
 * long and that the second field matches it, then posts both passwords with the "phone" extra from
 * the starting intent. Success shows a message and opens the login screen.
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
import com.taldelix.request.NewpwRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.NewpwRespone;

/**
 * 新密码设置页
 */
@ContentView(R.layout.activity_login_newpw)
public class NewPwActivity extends BaseActivity implements View.OnClickListener {
	@AiJiWuObject(R.id.newpw)
	private EditText newpw;
	@AiJiWuObject(R.id.newpw_again)
	private EditText newpw_again;
	@AiJiWuObject(R.id.newpw_save)
	private Button newpw_save;
	private TitleManager manager;

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		manager = new TitleManager(this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName("输入新密码");
		manager.showReturn();
		// Save clicks are handled by onClick in this class.
		findViewById(R.id.newpw_save).setOnClickListener(this);
	}
	

	@Override
	public void httpError(int id) {
		hideDialog();
		super.httpError(id);
	}

	@Override
	public void httpOk(BaseResponse response) {
		hideDialog();
		// Only a NewpwRespone counts as success; this screen stays open under the login screen.
		if (response instanceof NewpwRespone) {
			DisPlay("保存成功");
			openActivity(LoginActivity.class);
		}
		super.httpOk(response);
	}

	private void httpSave() {
		NewpwRequest saveRequest = new NewpwRequest();
		// The starting intent must carry extras that hold "phone".
		saveRequest.setPhone(getIntent().getExtras().getString("phone"));
		// Both passwords are sent untrimmed, exactly as typed.
		saveRequest.setRe_password(newpw_again.getText().toString());
		saveRequest.setPassword(newpw.getText().toString());
		HttpUtil.doPostShowDialog(this, saveRequest.getTextParams(),
				new HttpHandler<BaseResponse>(this, httpHander,
						saveRequest));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newpw_save:
			if (TextUtils.isEmpty(newpw.getText().toString())) {
				DisPlay(getString(R.string.regist_toast_input_pwd));
			}
			else if(!(newpw.getText().toString().length() >= 6 && newpw
					.getText().toString().length() <= 12)){
				DisPlay(getString(R.string.regist_toast_pwd_format_error));
			} else if(!newpw_again.getText().toString().equals(newpw.getText().toString())){
				DisPlay("密码不一致");
			} else {
				httpSave();
			}
			break;

		default:
			break;
		}
	}
}
