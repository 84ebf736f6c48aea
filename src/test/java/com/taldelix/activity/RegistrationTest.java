/*
 * Tests registration through RegistrationActivity against the test server, from the code request
 * through each input check to an account that can log in. sendCode captures standard output while
 * the send button is clicked and pulls the code from the line the server prints, and PasswordTest
 * reuses it. submit fills phone, code and password, clicks the given button and reports whether
 * the expected toast appeared. The second test sets the boundaries of the name and password checks
 * against what only the server rejects.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** 点下获取验证码，等按钮开始倒数，从服务器打印的"短信"里读出发给 phone 的验证码 */
	static String sendCode(Button button, String phone) throws Exception {
		// Standard output is swapped for an autoflushing UTF-8 stream into a buffer and restored
		// in finally, so a failed wait still gives back the real System.out.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			button.performClick();
			// The button turns disabled when its countdown starts, which ends the wait.
			AppTest.waitFor(() -> !button.isEnabled());
		} finally {
			System.setOut(out);
		}
		// The pattern matches text such as 验证码 13711112222 -> followed by digits and captures
		// those digits. phone goes in unquoted, which matches literally for a string of digits.
		Matcher m = Pattern.compile("验证码 " + phone + " -> (\\d+)").matcher(log.toString("UTF-8"));
		// If no line for this phone was printed while output was captured, the test fails here
		// instead of returning a code.
		assertTrue(m.find());
		return m.group(1);
	}

	/** 填上手机、验证码、密码后点 button，等到有提示出来；返回是否提示了 message */
	private static boolean submit(RegistrationActivity reg, int button, String phone, String code, String password,
			String message) throws Exception {
		((EditText) reg.findViewById(R.id.register_username)).setText(phone);
		((EditText) reg.findViewById(R.id.register_yz)).setText(code);
		((EditText) reg.findViewById(R.id.register_password)).setText(password);
		// As in PasswordTest.click, resetting stops an older toast from ending the wait.
		ShadowToast.reset();
		reg.findViewById(button).performClick();
		AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.showedToast(message);
	}

	@Test
	public void aCodeFromTheServerAndTheAgreementRegisterAnAccountThatLogsIn() throws Exception {
		AppTest.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_main_return_and_search_right_txt).performClick();
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		int send = R.id.register_djs_bt, commit = R.id.register_commit;
		Button button = (Button) reg.findViewById(send);

		// A seven-digit number fails the format check, and the send button stays enabled, so no
		// countdown began.
		assertTrue(submit(reg, send, "1371111", "", "", reg.getString(R.string.regist_toast_phone_format_error)));
		assertTrue(button.isEnabled());
		((EditText) reg.findViewById(R.id.register_username)).setText("13711112222");
		String code = sendCode(button, "13711112222");
		// After a successful send the button shows the start of its countdown, 60秒.
		assertEquals("60秒", button.getText().toString());
		assertTrue(ShadowToast.showedToast("验证码已发送"));

		// Each of these submits leaves one thing wrong in turn: an empty phone, an empty code, an
		// empty password, a five-character password, and finally the unchecked agreement.
		assertTrue(submit(reg, commit, "", code, "abc123", reg.getString(R.string.regist_toast_input_email)));
		assertTrue(submit(reg, commit, "13711112222", "", "abc123", "验证码不能为空"));
		assertTrue(submit(reg, commit, "13711112222", code, "", reg.getString(R.string.regist_toast_input_pwd)));
		assertTrue(submit(reg, commit, "13711112222", code, "abc12", reg.getString(R.string.regist_toast_pwd_format_error)));
		assertTrue(submit(reg, commit, "13711112222", code, "abc123", "请同意用户协议"));
		// 协议的文字也能勾上复选框
		reg.findViewById(R.id.tv_Agreement).performClick();
		assertTrue(((CheckBox) reg.findViewById(R.id.cb_select)).isChecked());
		assertTrue(submit(reg, commit, "13711112222", code, "abc123", reg.getString(R.string.regist_success)));
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) again.findViewById(R.id.login_username)).setText("13711112222");
		((EditText) again.findViewById(R.id.login_password)).setText("abc123");
		again.findViewById(R.id.login_commit).performClick();
		// Login finishes the activity on success, so the test waits for that and then expects a
		// stored user_id.
		AppTest.waitFor(() -> again.isFinishing());
		assertFalse(Util.getPreferenceString(again, "user_id").isEmpty());
	}

	/** 用户名是邮箱（含@）或手机号，密码6到20位；过了检查的由服务器回答 */
	@Test
	public void theNameIsAnEmailOrAMobileNumberAndThePasswordSixToTwentyLong() throws Exception {
		AppTest.server();
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		String phone = reg.getString(R.string.regist_toast_phone_format_error);
		String length = reg.getString(R.string.regist_toast_pwd_format_error);
		int send = R.id.register_djs_bt, commit = R.id.register_commit;
		// A name with @ passes the local check and reaches the server, which answers 该手机号已注册. The
		// blank name and 12811112222 are refused locally as phone-format errors.
		assertTrue(submit(reg, send, "demo@example.com", "", "", "该手机号已注册"));
		assertTrue(submit(reg, send, "   ", "", "", phone));
		assertTrue(submit(reg, send, "12811112222", "", "", phone));
		// Checking the agreement box lets the commits below get past that check.
		reg.findViewById(R.id.cb_select).performClick();
		// Code 1 is wrong, so the 6- and 20-character passwords reach the server and get 验证码错误.
		// The 21-character password is refused locally for its length.
		assertTrue(submit(reg, commit, "13722223333", "1", "123456", "验证码错误"));
		assertTrue(submit(reg, commit, "13722223333", "1", "12345678901234567890", "验证码错误"));
		assertTrue(submit(reg, commit, "13722223333", "1", "123456789012345678901", length));
	}
}
