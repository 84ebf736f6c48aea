/*
 * Tests the footprints list: opening product pages records them, and UserActivity opened with type
 * 5 lists them newest first and reopens one when tapped. openProduct builds the kind of Intent a
 * product list sends, carrying a BannerBean parsed from JSON that points at the test server, and
 * only sets the WebViewActivity up. title reads a grid child's news_title.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.UserActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.model.BannerBean;
import com.taldelix.util.Util;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 足迹: 商品页打开过的商品，最近的在前 */
@RunWith(RobolectricTestRunner.class)
public class FootprintsTest {

	/** 像列表那样打开商品页（WebViewActivity 不销毁：它的 onDestroy 会退出进程） */
	private static void openProduct(String pid, String title) {
		// The site root is the server URL without index.php. For pid 8 that gives a picture at
		// img/goods/8.png and a link at page/8.
		String site = AppTest.server().replace("/index.php", "/");
		BannerBean bean = new Gson().fromJson("{\"pid\":\"" + pid + "\",\"title\":\"" + title + "\",\"pic\":\"" + site
				+ "img/goods/" + pid + ".png\",\"click\":\"" + site + "page/" + pid + "\",\"discount_price\":\"1.00\"}", BannerBean.class);
		Intent intent = new Intent(WebViewActivity.class.getName()).putExtra("url", bean.getClick())
				.putExtra("desc", title).putExtra("pro", bean).putExtra("type", "首页");
		Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	private static String title(StaggeredGridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.news_title)).getText().toString();
	}

	@Test
	public void openedProductsShowNewestFirstAndOpenAgain() throws Exception {
		AppTest.server();
		// user_id 1 is stored before any product is opened.
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "1");
		openProduct("2", "韩国气垫粉底");
		// Products open in the order 2 then 8, so 8 is the newest and is expected at child 0.
		openProduct("8", "意大利真皮手提包");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("type", 5);
		UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) page.findViewById(R.id.HomePullToRefreshStaggerdGridView))
				.getRefreshableView();
		assertEquals(2, grid.getChildCount());
		assertEquals("意大利真皮手提包", title(grid, 0));
		assertEquals("韩国气垫粉底", title(grid, 1));

		grid.getChildAt(0).findViewById(R.id.ll_item_pro).performClick();
		Intent again = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), again.getAction());
		// The reopened page gets the product back as a BannerBean in the pro extra, and its pid is
		// 8.
		assertEquals("8", ((BannerBean) again.getSerializableExtra("pro")).getPid());
	}
}
