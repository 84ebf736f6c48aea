/*
 * Tests the user tab of the home activity for user 3. Its five rows start the user page with types
 * 1 to 5, the recommend row shares through a chooser, and the avatar can be replaced with a
 * gallery picture. userTab takes the server url from AppTest.server(), stores the user id and
 * avatar address, opens the tab and waits for its rows. The avatar checks compare the shown bitmap
 * with the image loader's memory cache and with the scaled upload.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.MainActivity;
import com.taldelix.activity.UserActivity;
import com.taldelix.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的: 头像、各栏目入口、推荐；换头像 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	/** 登录后（偏好里有 user_id 和头像地址）点开「我的」；用户 3 只给这里和 ProfileTest 用，换头像不影响别的测试 */
	private MainActivity userTab() throws Exception {
		String api = AppTest.server();
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "3");
		// The avatar url is the api url with index.php replaced by a path under img/. The server
		// answers such paths with a generated solid-colour png.
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "img", api.replace("index.php", "img/avatar/3.png"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_main_user).performClick();
		// The tab's rows are added after the click, so the test waits for them instead of reading
		// them at once.
		AppTest.waitFor(() -> main.findViewById(R.id.home_wdzl) != null);
		return main;
	}

	private static Bitmap avatar(Activity a) {
		// Throws a ClassCastException if the avatar view does not hold a bitmap drawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_avatar)).getDrawable()).getBitmap();
	}

	@Test
	public void theRowsOpenTheirPagesAndRecommendShares() throws Exception {
		MainActivity main = userTab();
		String img = Util.getPreferenceString(main, "img");
		// The avatar counts as loaded once the bitmap on screen is one of those the image loader
		// cached for that url.
		AppTest.waitFor(() -> MemoryCacheUtils.findCachedBitmapsForImageUri(img, ImageLoader.getInstance().getMemoryCache())
				.contains(avatar(main)));

		// The rows are listed in type order: the first row must start type 1 and the fifth type 5.
		int[] rows = { R.id.home_wdzl, R.id.home_wdsjx, R.id.home_wdxh, R.id.home_wdsz, R.id.home_wdzj };
		for (int type = 1; type <= 5; type++) {
			main.findViewById(rows[type - 1]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("type", -1));
		}
		main.findViewById(R.id.home_wdtj).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text only has to contain the app's package name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
	}

	@Test
	public void aPictureFromTheGalleryIsScaledUploadedAndShown() throws Exception {
		MainActivity main = userTab();
		main.findViewById(R.id.user_avatar).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.isShowing());
		assertEquals("拍照", ((Button) choose.findViewById(R.id.btn_take_photo)).getText().toString());
		assertEquals("取消", ((Button) choose.findViewById(R.id.btn_cancel)).getText().toString());
		choose.findViewById(R.id.btn_pick_photo).performClick();
		// Choosing the gallery closes the dialog and starts an ACTION_PICK for a result.
		assertFalse(choose.isShowing());
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// 相册交回一张 600x400 的图
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// The picked uri is backed by the jpeg bytes, so the app can read the picture through its
		// content resolver.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpg.toByteArray()));
		// Delivers RESULT_OK with the uri as the gallery's answer to the pick request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		AppTest.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(300, avatar(main).getWidth());
		// The 600x400 picture is shown at 300x200, half its size in each direction, so the aspect
		// ratio is kept.
		assertEquals(200, avatar(main).getHeight());
		// The server names each upload avatar/<uid>-<n>.jpg under its root, so user 3's stored
		// address starts with avatar/3-. For the first upload in a run, for example, it is
		// avatar/3-1.jpg.
		assertTrue(Util.getPreferenceString(main, "img").startsWith(AppTest.server().replace("index.php", "avatar/3-")));
	}
}
