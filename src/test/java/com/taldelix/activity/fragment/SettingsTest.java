/*
 * Runs the settings page (user page type USER_SZ) for user 1 through the push toggle, cache
 * clearing, feedback, version check and logout, all in one test. Later steps reuse the home
 * activity and the settings page opened at the start. The home activity's controller is kept so
 * that, after logout, a pause and resume shows which tab is visible.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.AboutActivity;
import com.taldelix.activity.MainActivity;
import com.taldelix.activity.UserActivity;
import com.taldelix.util.Util;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Preference keys that are filled before the test and must all be empty after logout.
	 */
	private static final String[] KEPT = { "user_id", "nickname", "img", "phone", "username", "password" };

	/**
	 * Builds the activity with the given intent, takes it through setup with Robolectric and
	 * returns it.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void settingsSwitchPushClearTheCacheSendFeedbackCheckTheVersionAndLogOut() throws Exception {
		AppTest.server();
		Context app = RuntimeEnvironment.getApplication();
		for (String key : KEPT) {
			// user_id is set to 1 for the server. The other keys get a phone-number string so that
			// logout has something to clear.
			Util.putPreferenceString(app, key, key.equals("user_id") ? "1" : "13800138000");
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Opens the home screen's user tab first, so the final check can see it hidden again after
		// logout.
		home.get().findViewById(R.id.ll_main_user).performClick();
		Intent intent = new Intent(app, UserActivity.class).putExtra("type", UserActivity.USER_SZ);
		UserActivity settings = open(UserActivity.class, intent);

		// 推送开关：关掉后记住，下次打开设置从关着开始
		settings.findViewById(R.id.toggle).performClick();
		assertFalse(Util.getPreferenceBoolean(app, "message", true));
		open(UserActivity.class, intent).findViewById(R.id.toggle).performClick();
		// A fresh settings page starts with push off, so one tap turns it back on. Reading with
		// the opposite default proves that a stored value is being read, not the default.
		assertTrue(Util.getPreferenceBoolean(app, "message", false));

		// 清除缓存：先问，确定后清空内存和磁盘里的图片
		ImageLoader loader = ImageLoader.getInstance();
		// Puts one bitmap in the memory cache and one file in the disk cache, so that both clears
		// can be observed.
		loader.getMemoryCache().put("img_1x1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save("img", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		settings.findViewById(R.id.ll_cache_clean).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Both entries are still present after the first tap, because that tap only opens the
		// confirmation dialog.
		assertNotNull(loader.getMemoryCache().get("img_1x1"));
		assertTrue(loader.getDiskCache().get("img").exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing is awaited through its toast before the caches are checked.
		AppTest.waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(loader.getDiskCache().get("img").exists());

		// 意见反馈
		settings.findViewById(R.id.rl_Feedback).performClick();
		UserActivity feedback = open(UserActivity.class, shadowOf(settings).getNextStartedActivity());
		feedback.findViewById(R.id.login_commit).performClick();
		// An empty feedback is refused with a toast right away, without waiting for any request.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) feedback.findViewById(R.id.et_Feedback);
		text.setText("希望多些家居好物");
		feedback.findViewById(R.id.login_commit).performClick();
		AppTest.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// After the server's thank-you toast, the input box is emptied.
		assertEquals("", text.getText().toString());

		// 关于我们：版本检查；装的比服务器的旧时提示更新，下载来的包签名不同就不装
		settings.findViewById(R.id.rl_about).performClick();
		AboutActivity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
		about.findViewById(R.id.sz_gywm).performClick();
		// With the installed version code unchanged, the check reports that the app is up to date.
		// Setting the code to 0 next makes the server's version the newer one.
		AppTest.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		about.findViewById(R.id.sz_gywm).performClick();
		// Waits for a dialog other than the cache confirmation; that is the update prompt, and its
		// message is the server's version description.
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("首个版本", shadowOf(update).getMessage());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server answers the version url with a few unsigned bytes. The file is saved as
		// down/a.apk on external storage, fails the signature check, shows a toast, and no install
		// activity is started.
		AppTest.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "down/a.apk").length() > 0);
		assertNull(shadowOf(about).getNextStartedActivity());

		// 退出登录：清掉用户，回到首页时"我的"换成首页
		settings.findViewById(R.id.sz_exit).performClick();
		// Logout finishes the settings page and empties every kept preference.
		assertTrue(settings.isFinishing());
		for (String key : KEPT) {
			assertEquals(key, "", Util.getPreferenceString(app, key));
		}
		// The tab switch is checked after a pause and resume of the home activity, the point where
		// it is expected to pick up the logout.
		home.pause().resume();
		FragmentManager tabs = home.get().getSupportFragmentManager();
		assertFalse(tabs.findFragmentByTag("首页").isHidden());
		assertTrue(tabs.findFragmentByTag("我的").isHidden());
	}
}
