/*
 * Tests the category tab: the category grid, the popularity page under banner slot 7, a category's
 * branch page with its goods and child icons, and a child's strip of filters. tab() skips the
 * splash screen by building MainActivity with empty banner and icon data, clicks a bottom-bar tab
 * and finds that tab's fragment by its title tag. page() takes one fragment from the tab's
 * ViewPager. texts() and product() read a row's labels and the url a product cell opens. The
 * second test starts offline so first pages fail, then checks that pulls recover them.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.activity.fragment.BrandNoTitleListFragment;
import com.taldelix.respone.BannerRespone;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 分类 tab: categories, a category's children and goods, a child's strip; 人气 under banner slot 7. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

	/** MainActivity as SplashActivity opens it, on the tab at bottom-bar id tabId. */
	static Fragment tab(int tabId, String title) throws Exception {
		// Touching AppTest runs its static block, so the stub server and api.url exist before the
		// app classes load.
		AppTest.server();
		// The literal is parsed and written back, which gives a BannerRespone with an empty data
		// list in Gson's own form; the same string feeds both extras.
		String banners = new Gson().toJson(new Gson().fromJson("{\"ret\":1,\"data\":[]}", BannerRespone.class));
		Intent intent = new Intent().putExtra("bannderData", banners).putExtra("iconData", banners);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(tabId).performClick();
		// Runs the queued main-thread work, so the fragment added by the click can be found by its
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(title);
	}

	static Fragment page(View root, int i) throws Exception {
		ViewPager pager = (ViewPager) root.findViewById(R.id.id_viewpager);
		// The pager's adapter is set after the fragment is built, so page() waits for it before
		// asking for item i.
		AppTest.waitFor(() -> pager.getAdapter() != null);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** Texts of the children's views with this id (0: the children themselves), in order. */
	static List<String> texts(ViewGroup g, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// A child with no view of that id is skipped, so the list can be shorter than the
			// child count.
			View t = id == 0 ? g.getChildAt(i) : g.getChildAt(i).findViewById(id);
			if (t != null) l.add(((TextView) t).getText().toString());
		}
		return l;
	}

	/** Taps the product cell i of the grid; the product page it opened, by its url. */
	static String product(Activity a, StaggeredGridView g, int i) {
		// The click goes to the cell's ll_item_pro and not the cell itself. The WebViewActivity
		// intent is identified by its action string, not by a component.
		g.getChildAt(i).findViewById(R.id.ll_item_pro).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", web.getAction());
		return web.getStringExtra("url");
	}

	@Test
	public void categoriesOpenTheirChildrenAndGoodsAndTheLastShortPageStopsLoading() throws Exception {
		Fragment tab = tab(R.id.ll_main_fenlei, "分类");
		Activity main = tab.getActivity();
		StaggeredGridView cates = AppTest.grid(page(tab.getView(), 0).getView());
		AppTest.waitFor(() -> cates.getChildCount() == 3);
		assertEquals(Arrays.asList("海外", "女装", "家居"), texts(cates, R.id.tv_head_spkie));

		// 人气: the liked goods under the slot-7 banner
		StaggeredGridView hot = AppTest.grid(page(tab.getView(), 1).getView());
		// 21 is one banner row at index 0 plus twenty goods; the next line checks that row's pager
		// holds two banners.
		AppTest.waitFor(() -> hot.getChildCount() == 21);
		assertEquals(2, ((ViewPager) hot.getChildAt(0).findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(AppTest.server().replace("index.php", "page/17"), product(main, hot, 1));

		// Categories open on a touch tap and not on performClick, so tap() sends DOWN and UP at
		// the cell's centre.
		AppTest.tap(cates, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BranchActivity.class.getName(), open.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so an intent without branchType fails this check.
		assertEquals(4, open.getIntExtra("branchType", 0));
		BranchActivity branch = Robolectric.buildActivity(BranchActivity.class, open).setup().get();
		View root = branch.findViewById(R.id.branch_content_fragment);
		// 15 is one header row plus the 14 goods.
		AppTest.waitFor(() -> AppTest.grid(root).getChildCount() == 15);
		StaggeredGridView goods = AppTest.grid(root);
		// The icons row is the first child of the header row at index 0.
		ViewGroup icons = (ViewGroup) ((ViewGroup) goods.getChildAt(0)).getChildAt(0);
		assertEquals(Arrays.asList("上装", "裙装"), texts(icons, R.id.tv_icon_title));
		assertEquals(AppTest.server().replace("index.php", "page/21"), product(branch, goods, 2));

		// the 14 goods fit one page: the next page comes back empty, after which a pull sends nothing
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		Fragment list = branch.getSupportFragmentManager().findFragmentById(R.id.branch_content_fragment);
		AppTest.pull(AppTest.ptr(root), true);
		AppTest.waitFor(() -> !more.getBoolean(list));
		// With moreLoad false, the second pull shows the toast and no row is added, so the count
		// stays 15.
		AppTest.pull(AppTest.ptr(root), true);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(15, goods.getChildCount());

		// Icon 1 is the second child category, and its intent carries pid "22".
		icons.getChildAt(1).performClick();
		open = shadowOf(branch).getNextStartedActivity();
		assertEquals("22", open.getStringExtra("pid"));
		TypeChildActivity child = Robolectric.buildActivity(TypeChildActivity.class, open).setup().get();
		StaggeredGridView childGoods = AppTest.grid(child.getWindow().getDecorView());
		// Two rows, the filter strip and a one-banner pager, come before the seven goods.
		AppTest.waitFor(() -> childGoods.getChildCount() == 2 + 7);
		ViewGroup strip = (ViewGroup) ((ViewGroup) childGoods.getChildAt(0)).getChildAt(0);
		assertEquals(Arrays.asList("全部", "连衣裙", "半身裙"), texts(strip, 0));
		assertEquals(1, ((ViewPager) childGoods.getChildAt(1).findViewById(R.id.view_pager)).getAdapter().getCount());
		// Strip child 2 filters the goods down to three, and child 0 brings all seven back.
		strip.getChildAt(2).performClick();
		AppTest.waitFor(() -> childGoods.getChildCount() == 2 + 3);
		assertEquals(AppTest.server().replace("index.php", "page/28"), product(child, childGoods, 2));
		strip.getChildAt(0).performClick();
		AppTest.waitFor(() -> childGoods.getChildCount() == 2 + 7);

		// 没有子分类的分类也列出它的商品
		open.putExtra("pid", "221");
		// The same intent is reused with pid changed to a category that has no children; it shows
		// one row above four goods.
		TypeChildActivity leaf = Robolectric.buildActivity(TypeChildActivity.class, open).setup().get();
		StaggeredGridView leafGoods = AppTest.grid(leaf.getWindow().getDecorView());
		AppTest.waitFor(() -> leafGoods.getChildCount() == 1 + 4);
	}

	/** 断网时第一页没来: 联网后一拉就取到; 第一页再要一次时横幅还在 */
	@Test
	public void aFirstPageThatFailedComesOnAPullAndAnotherFirstPageKeepsTheBanner() throws Exception {
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		// The network is off before the tab is built, so the popularity page and the branch page
		// both miss their first page.
		AppTest.network(false);
		Fragment hot = page(tab(R.id.ll_main_fenlei, "分类").getView(), 1);
		// The condition needs the view to exist, because moreLoad is read only once the page is
		// built.
		AppTest.waitFor(() -> hot.getView() != null && !more.getBoolean(hot));
		Intent open = new Intent().putExtra("branchType", 4).putExtra("data", "2").putExtra("title", "女装");
		View root = Robolectric.buildActivity(BranchActivity.class, open).setup().get().findViewById(R.id.branch_content_fragment);
		AppTest.waitFor(() -> root.findViewById(R.id.ll_empty) != null && root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		AppTest.network(true);
		// After a failed first page, the pull down brings 20 goods with no banner row, unlike the
		// 21 above.
		AppTest.pull(AppTest.ptr(hot.getView()), false);
		AppTest.waitFor(() -> AppTest.grid(hot.getView()).getChildCount() == 20);
		// Here a pull up, not a pull down, fetches the missing first page of 14 goods, again
		// without the header row.
		AppTest.pull(AppTest.ptr(root), true);
		AppTest.waitFor(() -> AppTest.grid(root).getChildCount() == 14);

		// A fresh MainActivity and tab load online, so the popularity page comes with its banner
		// row (21).
		Fragment again = page(tab(R.id.ll_main_fenlei, "分类").getView(), 1);
		AppTest.waitFor(() -> again.getView() != null && AppTest.grid(again.getView()).getChildCount() == 21);
		StaggeredGridView grid = AppTest.grid(again.getView());
		String first = StarsTest.title(grid, 1);
		((BrandNoTitleListFragment) again).httpGetBodyData(6, false);
		AppTest.waitFor(() -> !first.equals(StarsTest.title(grid, 1)));
		assertNotNull(grid.getChildAt(0).findViewById(R.id.view_pager));
	}
}
