/*
 * Tests the gift tab against the stub server: today's page under banner slot 8, then the
 * who-to-give and holiday pages, each a ListView of groups beside a goods grid. The first test
 * walks the three pages in order and checks paging and group switching. The second checks that a
 * failed first page comes back on a pull, and that marking the page visible while its first
 * request is in flight does not send it twice. The third feeds the tab's reply handler an
 * unexpected banner status directly.
 */
package com.taldelix.activity;

import static com.taldelix.activity.CategoryTabTest.page;
import static com.taldelix.activity.CategoryTabTest.product;
import static com.taldelix.activity.CategoryTabTest.tab;
import static com.taldelix.activity.CategoryTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.activity.fragment.view.ContentFragmentTabGiftView;
import com.taldelix.respone.BannerRespone;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 挑礼物 tab: today's gifts under banner slot 8, then the 送给谁 and 节日 groups with their goods. */
@RunWith(RobolectricTestRunner.class)
public class GiftTabTest {

	@Test
	public void todaysGiftsAndTheGoodsOfTheChosenGroup() throws Exception {
		Fragment tab = tab(R.id.ll_main_friends, "挑礼物");
		Activity main = tab.getActivity();
		StaggeredGridView today = AppTest.grid(page(tab.getView(), 0).getView());
		// One banner row with two banners, then twenty gifts.
		AppTest.waitFor(() -> today.getChildCount() == 1 + 20);
		assertEquals(2, ((ViewPager) today.getChildAt(0).findViewById(R.id.view_pager)).getAdapter().getCount());
		// Index 1 is the first product after the banner row.
		assertEquals(AppTest.server().replace("index.php", "page/17"), product(main, today, 1));
		tab.getView().findViewById(R.id.iv_main_return_and_search_right_icon).performClick();
		assertEquals(TitleSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The header text switches the pager to page 1, whose fragment holds both the group list
		// and the grid.
		tab.getView().findViewById(R.id.id_tv_who).performClick();
		Fragment to = page(tab.getView(), 1);
		ListView groups = (ListView) to.getView().findViewById(R.id.menu_search_listview);
		StaggeredGridView goods = AppTest.grid(to.getView());
		AppTest.waitFor(() -> goods.getChildCount() == 7);
		assertEquals(Arrays.asList("送女友", "送男友", "送爸妈", "送闺蜜"), texts(groups, R.id.textview_title));
		// 这一组的第二页是空的: 之后上拉只提示
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		// The chosen group's second page is empty, so waiting for moreLoad to turn false shows
		// that reply was handled.
		AppTest.pull(AppTest.ptr(to.getView()), true);
		AppTest.waitFor(() -> !more.getBoolean(to));
		// 换一组: 旧商品立刻不见, 新的一组照常能上拉
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		assertEquals(0, goods.getChildCount());
		AppTest.waitFor(() -> goods.getChildCount() == 6);
		// Toasts are cleared so a null latest toast proves the pull in the new group was sent,
		// meaning the group change reset moreLoad.
		ShadowToast.reset();
		AppTest.pull(AppTest.ptr(to.getView()), true);
		assertNull(ShadowToast.getLatestToast());
		// Index 1 of the six goods opens page/14.
		AppTest.tap(goods, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", web.getAction());
		assertEquals(AppTest.server().replace("index.php", "page/14"), web.getStringExtra("url"));

		tab.getView().findViewById(R.id.id_tv_gift).performClick();
		Fragment holiday = page(tab.getView(), 2);
		ListView days = (ListView) holiday.getView().findViewById(R.id.menu_search_listview);
		// The holiday page shows five goods for its first group, beside the three holiday names.
		AppTest.waitFor(() -> AppTest.grid(holiday.getView()).getChildCount() == 5);
		assertEquals(Arrays.asList("七夕", "中秋", "生日"), texts(days, R.id.textview_title));
	}

	/** 今日礼物的第一页断网没来: 联网后下拉照样取到; 还在路上时页再被设为可见也不再要一次 */
	@Test
	public void todaysGiftsComeOnAPullAfterAFailedFirstPageAndAreAskedOnce() throws Exception {
		// page is BaseFragment's private page counter, read by reflection to count the first-page
		// requests.
		Field page = BaseFragment.class.getDeclaredField("page");
		page.setAccessible(true);
		AppTest.network(false);
		Fragment tab = tab(R.id.ll_main_friends, "挑礼物");
		Fragment offline = page(tab.getView(), 0);
		AppTest.waitFor(() -> offline.getView() != null);
		// Offline, the failed first page leaves the counter at 1.
		AppTest.waitFor(() -> page.getInt(offline) == 1);
		AppTest.network(true);
		// The pull down after reconnecting fetches twenty gifts with no banner row.
		AppTest.pull(AppTest.ptr(offline.getView()), false);
		StaggeredGridView today = AppTest.grid(offline.getView());
		AppTest.waitFor(() -> today.getChildCount() == 20);

		// 主线程一步一步跑到这页建好 (第一页的请求刚发出) 就停, 这时页再被设为可见
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab.getActivity().getIntent()).setup().get();
		main.findViewById(R.id.ll_main_friends).performClick();
		Fragment first = null;
		long end = System.currentTimeMillis() + 10000;
		// Runs one main-looper task at a time, and sleeps when the looper is idle because replies
		// arrive on other threads. It stops as soon as page 0 of the gift pager has a view, while
		// its first request is still out; 10 s is the limit.
		while (first == null || first.getView() == null) {
			assertTrue(System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Fragment gifts = main.getSupportFragmentManager().findFragmentByTag("挑礼物");
			ViewPager pager = gifts == null || gifts.getView() == null ? null : (ViewPager) gifts.getView().findViewById(R.id.id_viewpager);
			first = pager == null || pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		}
		first.setUserVisibleHint(true);
		// Still 2 after the visibility hint, so the hint sent no second first-page request.
		assertEquals(2, page.getInt(first));
		StaggeredGridView twice = AppTest.grid(first.getView());
		AppTest.waitFor(() -> twice.getChildCount() == 1 + 20);
	}

	/** 横幅接口回的状态既不是1也不是0: 按失败处理, 三页照样建起来 */
	@Test
	public void anOddBannerStatusStillBuildsThePages() throws Exception {
		Fragment tab = tab(R.id.ll_main_friends, "挑礼物");
		// The tab's view class is built by hand on a newly inflated layout, so the test drives its
		// handler alone.
		View view = tab.getActivity().getLayoutInflater().inflate(R.layout.activity_sttarshop, null);
		ContentFragmentTabGiftView gift = new ContentFragmentTabGiftView((BaseActivity) tab.getActivity(), view,
				tab.getChildFragmentManager());
		// httpHander is private and fetched by reflection. Message what 1 carries the banner
		// reply, here with ret 2.
		Handler replies = ReflectionHelpers.getField(gift, "httpHander");
		replies.handleMessage(Message.obtain(replies, 1, new Gson().fromJson("{\"ret\":2,\"msg\":\"\"}", BannerRespone.class)));
		// A non-null adapter shows the pages were built despite the failed status.
		assertNotNull(((ViewPager) view.findViewById(R.id.id_viewpager)).getAdapter());
	}
}
