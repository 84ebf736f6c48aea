/*
 * Tests the start and the home screen against the stub server. It covers the splash screen's
 * banner and icon extras, a version reply with an empty version, bottom-tab colours and the back
 * key, and paging of the home feed. It also checks recovery of pages that failed offline, a
 * one-item first page given to the feed view directly, and the footprint a product click leaves in
 * the app cache. Each test builds its own activities, and several depend on AppTest's network
 * switch being turned back on.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.view.ContentFragmentTabMainView;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.model.BannerCacheBean;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.VersionRespone;
import com.taldelix.view.pla.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void theStartReachesMainActivityWithTheBannerData() throws Exception {
		Intent main = AppTest.splash();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Both extras must parse as BannerRespone with at least one entry.
		assertTrue(new Gson().fromJson(main.getStringExtra("bannderData"), BannerRespone.class).getData().size() > 0);
		assertTrue(new Gson().fromJson(main.getStringExtra("iconData"), BannerRespone.class).getData().size() > 0);
	}

	/** 版本号读不出时照常进首页 */
	@Test
	public void anUnreadableVersionStillGoesOnToMainActivity() throws Exception {
		AppTest.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The first started activity is drained so the check after httpOk sees only the intent
		// that call started.
		AppTest.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
		// The reply's version string is empty and its handeCode is set to 4 before httpOk gets it
		// by hand; a second start must still follow.
		VersionRespone version = new Gson().fromJson("{\"ret\":1,\"data\":{\"ver\":\"\"}}", VersionRespone.class);
		version.setHandeCode(4);
		splash.httpOk(version);
		AppTest.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
	}

	@Test
	public void theTabsChangeColourMyAsksForLoginAndBackGoesHomeThenLeaves() throws Exception {
		// No user_id is stored, so the Me tab opens LoginActivity.
		MainActivity main = AppTest.home();
		main.findViewById(R.id.ll_main_user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ll_main_fenlei).performClick();
		// The selected label is pink (254,138,177) and the others grey (114,114,114). The first
		// back press moves the selection to home instead of leaving.
		assertEquals(Color.rgb(254, 138, 177), tabText(main, 1).getCurrentTextColor());
		main.onBackPressed();
		assertEquals(Color.rgb(254, 138, 177), tabText(main, 0).getCurrentTextColor());
		assertEquals(Color.rgb(114, 114, 114), tabText(main, 1).getCurrentTextColor());
		// On the home tab the first back does not finish the activity, and the second does.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static TextView tabText(MainActivity main, int tab) {
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_botton);
		// Child 1 of each bottom-bar cell is taken as its label.
		return (TextView) ((LinearLayout) tabs.getChildAt(tab)).getChildAt(1);
	}

	@Test
	public void theHomeFeedShowsThePageAndAppendsTheNextOnPullUp() throws Exception {
		MainActivity main = AppTest.home();
		StaggeredGridView grid = AppTest.grid(main);
		int first = grid.getChildCount();
		AppTest.pull(AppTest.ptr(main.getWindow().getDecorView()), true);
		AppTest.waitFor(() -> grid.getChildCount() > first);
		// The pull adds between 1 and 20 rows.
		assertTrue(grid.getChildCount() - first > 0 && grid.getChildCount() - first <= 20);
	}

	/** 断网时没取到的页, 联网后下一次下拉/上拉照样取到 */
	@Test
	public void aPageThatFailedOfflineComesOnTheNextPull() throws Exception {
		// 断网时打开首页: 第一页没来, 联网后下拉取到
		Intent start = AppTest.splash();
		// The network goes off after the splash, so the banner extras are already fetched and only
		// the feed fails.
		AppTest.network(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
		// The loading dialog closing marks the failed first request as done.
		AppTest.waitFor(() -> !main.dialog.isShowing());
		AppTest.network(true);
		View root = main.getWindow().getDecorView();
		StaggeredGridView grid = AppTest.grid(main);
		int none = grid.getChildCount();
		AppTest.pull(AppTest.ptr(root), false);
		AppTest.waitFor(() -> grid.getChildCount() > none);
		int first = grid.getChildCount();
		// The rows present offline are counted first, so exactly 20 rows must be added.
		assertEquals(20, first - none);

		// 上拉那一页断网没取到: 下次上拉还是那一页的 20 件
		AppTest.network(false);
		int toasts = ShadowToast.shownToastCount();
		AppTest.pull(AppTest.ptr(root), true);
		// A new toast marks the failed pull-up. The next pull must then add 20 more, so that page
		// is asked for again.
		AppTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		AppTest.network(true);
		AppTest.pull(AppTest.ptr(root), true);
		AppTest.waitFor(() -> grid.getChildCount() > first);
		assertEquals(20, grid.getChildCount() - first);
	}

	/** 第一页只有一件商品时首页照样建起来 */
	@Test
	public void aFirstPageOfOneItemIsShown() throws Exception {
		MainActivity main = AppTest.home();
		// A separate feed view on a newly inflated layout gets a one-item reply by hand, with
		// handeCode 1 set first.
		View page = main.getLayoutInflater().inflate(R.layout.fragment_main, null);
		ContentFragmentTabMainView feed = new ContentFragmentTabMainView(page, main);
		BannerRespone one = new Gson().fromJson("{\"ret\":1,\"data\":[{\"title\":\"一件\",\"source_type\":\"0\",\"time\":\"2015-07-08 09:00\"}]}", BannerRespone.class);
		one.setHandeCode(1);
		feed.httpOk(one);
		StaggeredGridView grid = AppTest.grid(page);
		// The lone item must be the grid's last child.
		assertEquals("一件", StarsTest.title(grid, grid.getChildCount() - 1));
	}

	@Test
	public void openingAProductRecordsItInTheFootprints() throws Exception {
		MainActivity main = AppTest.home();
		StaggeredGridView grid = AppTest.grid(main);
		// the first item is the day's placeholder; the second is a product
		grid.getChildAt(grid.getChildCount() - 20).findViewById(R.id.ll_item_pro).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getAction());
		// 关掉商品页回到原处（不结束整个进程）；页面的手机信息也读得到
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// Both device calls only have to return without throwing.
		web.getToken();
		web.getDeviceId_2();
		// A separate instance is built and destroyed to run the page's close path.
		Robolectric.buildActivity(WebViewActivity.class, page).setup().destroy();
		String cache = ((AiJiWuApplication) main.getApplication()).mCache.getAsString("cacheData");
		BannerCacheBean history = new Gson().fromJson(cache, BannerCacheBean.class);
		assertNotNull(history);
		// The footprint cache under cacheData must hold the opened url as its first entry.
		assertEquals(page.getStringExtra("url"), history.getData().get(0).getClick());
	}
}
