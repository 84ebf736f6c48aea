/*
 * Tests the forgotten-password flow and the new-password checks against the test server, chaining
 * Robolectric activities through the Intents they start. The first test confirms a code goes only
 * to a registered phone, moves from ForgetPwActivity to NewPwActivity and back to LoginActivity,
 * and shows the old password failing while the new one logs in. The second feeds a table of inputs
 * to NewPwActivity and compares the toast each save shows. type and click keep each step to one
 * line.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static void type(BaseActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 点一下，等到有提示出来；返回是否提示了 message */
	private static boolean click(BaseActivity a, int id, String message) throws Exception {
		// Resetting first means the wait below can only end on a toast raised by this click, not
		// on one left from an earlier step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// showedToast checks every toast since the reset, not only the latest one.
		return ShadowToast.showedToast(message);
	}

	@Test
	public void aCodeForARegisteredPhoneLetsItSetANewPasswordThatThenLogsIn() throws Exception {
		AppTest.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_find_pwd).performClick();
		ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// 找回密码的验证码只发给已注册的手机
		type(forget, R.id.forgetpw_zh, "13700009999");
		// 13700009999 has no account, so pressing send only gives this toast.
		assertTrue(click(forget, R.id.forgetpw_djs_bt, "该账号未注册"));
		type(forget, R.id.forgetpw_zh, "13900139000");
		// RegistrationTest.sendCode clicks send and returns the code the server printed for this
		// phone.
		type(forget, R.id.forgetpw_yz, RegistrationTest.sendCode((Button) forget.findViewById(R.id.forgetpw_djs_bt), "13900139000"));
		forget.findViewById(R.id.forgetpw_next).performClick();
		// The next activity starts only after the server answers, so the test waits for it before
		// taking the Intent.
		AppTest.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(NewPwActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900139000", next.getStringExtra("phone"));

		NewPwActivity newPw = Robolectric.buildActivity(NewPwActivity.class, next).setup().get();
		type(newPw, R.id.newpw, "abc12345");
		type(newPw, R.id.newpw_again, "abc12345");
		assertTrue(click(newPw, R.id.newpw_save, "保存成功"));
		next = shadowOf(newPw).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(again, R.id.login_username, "13900139000");
		type(again, R.id.login_password, "123456");
		// The old password 123456 is refused first, and only abc12345 logs in, which stores
		// user_id 2 for this account.
		assertTrue(click(again, R.id.login_commit, "密码错误"));
		type(again, R.id.login_password, "abc12345");
		assertTrue(click(again, R.id.login_commit, "登陆成功"));
		assertEquals("2", Util.getPreferenceString(again, "user_id"));
	}

	/** 新密码6到12位、两次一样；过了检查的由服务器回答 */
	@Test
	public void theNewPasswordIsSixToTwelveLongAndTypedTwiceAlike() throws Exception {
		AppTest.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPwActivity.class).putExtra("phone", "13733334444");
		NewPwActivity newPw = Robolectric.buildActivity(NewPwActivity.class, intent).setup().get();
		// Each row holds the password, the repeat and the expected toast. Lengths 5 and 13 fail
		// the local length check. Lengths 6 and 12 pass it and reach the server, which answers
		// 该账号未注册 because 13733334444 has no account. The last row fails because the two entries
		// differ.
		String[][] cases = { { "", "", newPw.getString(R.string.regist_toast_input_pwd) },
				{ "12345", "12345", newPw.getString(R.string.regist_toast_pwd_format_error) },
				{ "123456", "123456", "该账号未注册" },
				{ "123456789012", "123456789012", "该账号未注册" },
				{ "1234567890123", "1234567890123", newPw.getString(R.string.regist_toast_pwd_format_error) },
				{ "123456", "", "密码不一致" } };
		for (String[] c : cases) {
			type(newPw, R.id.newpw, c[0]);
			type(newPw, R.id.newpw_again, c[1]);
			// The message c[0]/c[1] names the row that failed.
			assertTrue(c[0] + "/" + c[1], click(newPw, R.id.newpw_save, c[2]));
		}
	}
}
