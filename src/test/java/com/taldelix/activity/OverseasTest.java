/*
 * Drives the overseas-goods screens end to end under Robolectric, building each activity from the
 * Intent the previous screen started and checking what reaches its staggered grid from the test
 * server. The first test goes from the home tab's overseas entry to BranchActivity, then
 * OverseaChildActivity for a category with and without sub-categories, then SelectAllActivity with
 * its brand page, type page and price filter popup, then an empty category, and ends in
 * OverseaSubActivity. The second test clicks the type tab before the activity is started, then
 * cuts the network to check a failed pull-down. Loads finish asynchronously, so every check on
 * loaded content goes through AppTest.waitFor.
 */
package com.taldelix.activity;

import static com.taldelix.activity.CategoryTabTest.page;
import static com.taldelix.activity.CategoryTabTest.product;
import static com.taldelix.activity.CategoryTabTest.tab;
import static com.taldelix.activity.CategoryTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 海外热销 from the home tab, a category's screen, and SelectAllActivity / OverseaSubActivity of a category. */
@RunWith(RobolectricTestRunner.class)
public class OverseasTest {

	@Test
	public void overseasCategoriesGoodsAndTheRangeFilter() throws Exception {
		Fragment home = tab(R.id.ll_main, "首页");
		// The click waits until the home view holds the overseas entry, because findViewById would
		// return null before that.
		AppTest.waitFor(() -> home.getView().findViewById(R.id.ll_Overseas) != null);
		home.getView().findViewById(R.id.ll_Overseas).performClick();
		Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("branchType", 0));
		BranchActivity branch = Robolectric.buildActivity(BranchActivity.class, open).setup().get();
		StaggeredGridView goods = AppTest.grid(branch.getWindow().getDecorView());
		// The count is 14 goods plus one extra child, and the icon pager looked up next is found
		// inside this grid.
		AppTest.waitFor(() -> goods.getChildCount() == 1 + 14);
		ViewPager icons = (ViewPager) goods.findViewById(R.id.adv_pager);
		assertEquals(2, icons.getAdapter().getCount());
		assertEquals(AppTest.server().replace("index.php", "page/4"), product(branch, goods, 1));

		// Clicking the first icon page opens OverseaChildActivity, and the category id travels as
		// the string extra pid.
		icons.getChildAt(0).performClick();
		open = shadowOf(branch).getNextStartedActivity();
		assertEquals("11", open.getStringExtra("pid"));
		OverseaChildActivity child = Robolectric.buildActivity(OverseaChildActivity.class, open).setup().get();
		StaggeredGridView childGoods = AppTest.grid(child.getWindow().getDecorView());
		// The 2 + 7 here is two header children, with child 0 holding the sub-category strip and
		// child 1 the view_pager, followed by seven goods for 全部.
		AppTest.waitFor(() -> childGoods.getChildCount() == 2 + 7);
		ViewGroup strip = (ViewGroup) ((ViewGroup) childGoods.getChildAt(0)).getChildAt(0);
		assertEquals(Arrays.asList("全部", "美妆", "零食"), texts(strip, 0));
		assertEquals(1, ((ViewPager) childGoods.getChildAt(1).findViewById(R.id.view_pager)).getAdapter().getCount());
		// Choosing the second label, 美妆, narrows the goods from 7 to 4 while both header children
		// stay, so the count becomes 2 + 4.
		strip.getChildAt(1).performClick();
		AppTest.waitFor(() -> childGoods.getChildCount() == 2 + 4);
		// Position 2 is the first good after the two header children.
		assertEquals(AppTest.server().replace("index.php", "page/4"), product(child, childGoods, 2));
		// 没有子分类的分类也列出它的商品，下拉重新载入
		open.putExtra("pid", "111");
		OverseaChildActivity leaf = Robolectric.buildActivity(OverseaChildActivity.class, open).setup().get();
		StaggeredGridView leafGoods = AppTest.grid(leaf.getWindow().getDecorView());
		// A false pull is the pull-down reload, and this category without sub-categories shows one
		// header child plus 4 goods.
		AppTest.pull(AppTest.ptr(leaf.getWindow().getDecorView()), false);
		AppTest.waitFor(() -> leafGoods.getChildCount() == 1 + 4);

		// This Intent for pid 1 is used again at the end for OverseaSubActivity.
		Intent cate = new Intent().putExtra("pid", "1").putExtra("title", "海外");
		SelectAllActivity all = Robolectric.buildActivity(SelectAllActivity.class, cate).setup().get();
		View pages = all.getWindow().getDecorView();
		StaggeredGridView brand = AppTest.grid(page(pages, 0).getView());
		AppTest.waitFor(() -> brand.getChildCount() == 1 + 14);
		assertEquals(2, ((ViewPager) brand.getChildAt(0).findViewById(R.id.view_pager)).getAdapter().getCount());
		// ll_type switches to page 1, where the left list holds the sub-categories and the right
		// grid holds 7 goods with no header child.
		all.findViewById(R.id.ll_type).performClick();
		Fragment type = page(pages, 1);
		ListView left = (ListView) type.getView().findViewById(R.id.menu_search_listview);
		StaggeredGridView right = AppTest.grid(type.getView());
		AppTest.waitFor(() -> right.getChildCount() == 7);
		assertEquals(Arrays.asList("日韩", "欧美"), texts(left, R.id.textview_title));

		// 筛选: 价格 / 100元以下 (range p1), then 完成
		all.findViewById(R.id.ll_select).performClick();
		PopupWindow popup = all.popupwindow;
		// The popup content is filled in after it opens, so the wait needs it showing and its
		// price grid holding all three options before one is clicked.
		AppTest.waitFor(() -> popup.isShowing() && popup.getContentView().findViewById(R.id.gv_type_icon) != null
				&& ((ViewGroup) popup.getContentView().findViewById(R.id.gv_type_icon)).getChildCount() == 3);
		ViewGroup price = (ViewGroup) popup.getContentView().findViewById(R.id.gv_type_icon);
		price.getChildAt(0).performClick();
		// The first option counts as chosen once its title takes this colour, and only then is 完成
		// pressed to close the popup and apply the range.
		AppTest.waitFor(() -> ((TextView) price.getChildAt(0).findViewById(R.id.textview_title)).getCurrentTextColor() == Color.parseColor("#6B2FB5"));
		popup.getContentView().findViewById(R.id.wc_button).performClick();
		assertFalse(popup.isShowing());
		// The p1 range cuts the 7 goods to these 4, in this order.
		AppTest.waitFor(() -> right.getChildCount() == 4);
		assertEquals(Arrays.asList("韩国补水面膜10片", "韩国海苔礼盒", "日本防晒乳 SPF50", "日本抹茶饼干"), texts(right, R.id.news_title));
		assertEquals(AppTest.server().replace("index.php", "page/1"), product(all, right, 2));
		// Clicking the second row, 欧美, reloads the right grid, and the title check tells the new
		// seven-item list apart from the earlier one.
		left.performItemClick(left.getChildAt(1), 1, 1);
		AppTest.waitFor(() -> right.getChildCount() == 7 && texts(right, R.id.news_title).contains("澳洲鱼油胶囊"));

		// 没有商品的分类: 空的第一页之后上拉、下拉照常
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		SelectAllActivity none = Robolectric.buildActivity(SelectAllActivity.class, new Intent().putExtra("pid", "9").putExtra("title", "空")).setup().get();
		Fragment empty = page(none.getWindow().getDecorView(), 0);
		// A category with no goods leaves only the one header child in the grid.
		AppTest.waitFor(() -> empty.getView() != null && AppTest.grid(empty.getView()).getChildCount() == 1);
		// A pull-up and then a pull-down each have to end with moreLoad false again, even though
		// the first page was empty.
		AppTest.pull(AppTest.ptr(empty.getView()), true);
		AppTest.waitFor(() -> !more.getBoolean(empty));
		AppTest.pull(AppTest.ptr(empty.getView()), false);
		AppTest.waitFor(() -> !more.getBoolean(empty));

		OverseaSubActivity sub = Robolectric.buildActivity(OverseaSubActivity.class, cate).setup().get();
		ViewGroup nav = (ViewGroup) sub.findViewById(R.id.hsv_content);
		// OverseaSubActivity for the same pid shows two navigation entries, the second labelled
		// 欧美, and its first page fills with 1 + 14 children.
		AppTest.waitFor(() -> nav.getChildCount() == 2);
		assertEquals("欧美", ((TextView) ((ViewGroup) nav.getChildAt(1)).getChildAt(0)).getText().toString());
		AppTest.waitFor(() -> {
			View own = page(sub.getWindow().getDecorView(), 0).getView();
			return own != null && AppTest.grid(own).getChildCount() == 1 + 14;
		});
	}
	/** 页面排好之前就点了 分类: 那页建起之前已被设为可见, 建起后照样取分类; 断网时下拉失败, 转圈停下 */
	@Test
	public void theTypePageShownBeforeItIsBuiltLoadsAndAFailedPullStopsSpinning() throws Exception {
		// The server URL is not needed here, so server() is called only to have the test server
		// ready.
		AppTest.server();
		Intent cate = new Intent().putExtra("pid", "1").putExtra("title", "海外");
		// Only create() has run, so the type tab is clicked before the pages are started and
		// built.
		ActivityController<SelectAllActivity> early = Robolectric.buildActivity(SelectAllActivity.class, cate).create();
		early.get().findViewById(R.id.ll_type).performClick();
		SelectAllActivity all = early.start().resume().visible().get();
		Fragment type = page(all.getWindow().getDecorView(), 1);
		// The type page's view is null until it is built, so the wait checks that before counting
		// the grid.
		AppTest.waitFor(() -> type.getView() != null && AppTest.grid(type.getView()).getChildCount() == 7);
		ListView left = (ListView) type.getView().findViewById(R.id.menu_search_listview);
		assertEquals(Arrays.asList("日韩", "欧美"), texts(left, R.id.textview_title));

		AppTest.network(false);
		PullToRefreshStaggeredGridView ptr = AppTest.ptr(type.getView());
		// Clearing the spinner first means the final isRefreshing check reflects only the failed
		// pull.
		ptr.setRefreshing(false);
		AppTest.pull(ptr, false);
		// commdi_no_pro becoming visible shows that the offline failure was handled.
		AppTest.waitFor(() -> type.getView().findViewById(R.id.commdi_no_pro).getVisibility() == View.VISIBLE);
		AppTest.network(true);
		assertFalse(ptr.isRefreshing());
	}
}
