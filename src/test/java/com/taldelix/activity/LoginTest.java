/*
 * Tests LoginActivity against the stub server: local checks on the account and password, the links
 * to registration and password recovery, the third-party buttons, and a login whose details are
 * kept in preferences. submit() fills both fields, clicks login and waits for the first toast. It
 * then reports whether a given text was shown since the reset, so local refusals and server
 * replies are checked the same way.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** 填好账号密码点登录，等到有提示出来；返回是否提示了 message */
	private static boolean submit(LoginActivity login, String name, String password, String message) throws Exception {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// The reset makes the wait below end on this click's toast and not on one left from an
		// earlier submit.
		ShadowToast.reset();
		login.findViewById(R.id.login_commit).performClick();
		AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.showedToast(message);
	}

	@Test
	public void theMeTabOpensLoginWhichRefusesBadInputAndLogsInAndKeepsTheUser() throws Exception {
		AppTest.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_main_user).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// The local checks go in this order: empty account, empty password, account format,
		// password length.
		assertTrue(submit(login, "", "", login.getString(R.string.regist_toast_input_email)));
		assertTrue(submit(login, "13800138000", "", login.getString(R.string.regist_toast_input_pwd)));
		assertTrue(submit(login, "demo", "123456", login.getString(R.string.regist_toast_phone_format_error)));
		assertTrue(submit(login, "13800138000", "12345", login.getString(R.string.regist_toast_pwd_format_error)));

		// The title bar's right text opens registration.
		login.findViewById(R.id.iv_main_return_and_search_right_txt).performClick();
		assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_find_pwd).performClick();
		assertEquals(ForgetPwActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// 第三方登录的替身总是回答失败：不跳转，也没有登录
		for (int id : new int[] { R.id.sina_login_button_default, R.id.QQ_login_button_default, R.id.WX_login_button_default }) {
			assertTrue(login.findViewById(id).performClick());
		}
		// No intent is queued and user_id stays empty, so no third-party button logged in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Util.getPreferenceString(login, "user_id"));

		assertTrue(submit(login, "13800138000", "123456", "登陆成功"));
		// A successful login finishes LoginActivity and starts MainActivity.
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String[] kept = { "user_id", "nickname", "phone", "username", "password" };
		// 密码不留在手机上
		String[] values = { "1", "小鹿", "13800138000", "13800138000", "" };
		// The stored values must match index by index; the password is kept as an empty string.
		for (int i = 0; i < kept.length; i++) {
			assertEquals(values[i], Util.getPreferenceString(login, kept[i]));
		}
		assertTrue(Util.getPreferenceString(login, "img").endsWith("/img/avatar/1.png"));
	}

	/** 账号是邮箱（含@）或手机号，密码6到20位；过了检查的由服务器回答 */
	@Test
	public void theNameIsAnEmailOrAMobileNumberAndThePasswordSixToTwentyLong() throws Exception {
		AppTest.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = login.getString(R.string.regist_toast_phone_format_error);
		String length = login.getString(R.string.regist_toast_pwd_format_error);
		// An account with @ passes the local check, so the server's wrong-password reply is what
		// shows.
		assertTrue(submit(login, "demo@example.com", "1234567", "密码错误"));
		// An 11-digit number starting 128 and a 10-digit number are both refused locally.
		assertTrue(submit(login, "12800138000", "123456", phone));
		assertTrue(submit(login, "1380013800", "123456", phone));
		// A 20-character password still reaches the server, and 21 characters are refused locally.
		assertTrue(submit(login, "13800138000", "12345678901234567890", "密码错误"));
		assertTrue(submit(login, "13800138000", "123456789012345678901", length));
	}
}
