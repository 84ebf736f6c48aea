/*
 * Tests the star-shop screens of StarShopActicvity: its first page of star shops, a retry after an
 * offline first load, the page of goods the stars wear, and a star search through
 * TitleSearchActivity that leads to a shop page. title reads the news_title text of a grid child,
 * and SearchTest and SpecialTopicTest use it too. Pages of the screen are reached with
 * CategoryTabTest.page. BaseFragment's private moreLoad flag, read by reflection, marks when a
 * load has ended.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 明星开店: 明星同款, 搜索明星, 明星店铺 */
@RunWith(RobolectricTestRunner.class)
public class StarsTest {

	static String title(StaggeredGridView g, int child) {
		// The child at that position must exist and contain a news_title TextView.
		return ((TextView) g.getChildAt(child).findViewById(R.id.news_title)).getText().toString();
	}

	/** 明星的店第一页断网没来: 联网后下拉取到 */
	@Test
	public void theStarShopsComeOnAPullAfterAFailedFirstLoad() throws Exception {
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		AppTest.network(false);
		StarShopActicvity stars = Robolectric.buildActivity(StarShopActicvity.class).setup().get();
		Fragment shops = CategoryTabTest.page(stars.getWindow().getDecorView(), 0);
		// The page's view may not exist yet, so it is checked before moreLoad. moreLoad turning
		// false means the offline first load has ended.
		AppTest.waitFor(() -> shops.getView() != null && !more.getBoolean(shops));
		AppTest.network(true);
		AppTest.pull(AppTest.ptr(shops.getView()), false);
		// After reconnecting, a pull-down is what fills the grid with the 4 shops.
		AppTest.waitFor(() -> AppTest.grid(shops.getView()).getChildCount() == 4);
	}

	@Test
	public void theStarsWornGoodsLeadToASearchForAStarsShop() throws Exception {
		MainActivity home = AppTest.home();
		home.findViewById(R.id.ll_open_Shop).performClick();
		StarShopActicvity stars = Robolectric.buildActivity(StarShopActicvity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The grid can be null before the layout holds it, so it is checked before counting. More
		// than two children means shops have arrived after the two header children.
		AppTest.waitFor(() -> AppTest.grid(stars) != null && AppTest.grid(stars).getChildCount() > 2);
		// 第一页: 明星头像、搜索框和四位明星的店
		StaggeredGridView starShops = AppTest.grid(stars);
		assertEquals(6, starShops.getChildCount());
		// Child 2 is the first shop after the avatar and search-box children.
		assertEquals("林小雨的衣橱", title(starShops, 2));
		// 第二页
		StaggeredGridView worn = AppTest.grid(CategoryTabTest.page(stars.getWindow().getDecorView(), 1).getView());
		AppTest.waitFor(() -> worn.getChildCount() > 1);
		// 头部是搜索框, 其后是明星们穿戴的 16 件商品
		assertEquals(17, worn.getChildCount());
		assertEquals("条纹宽松T恤", title(worn, 1));
		worn.getChildAt(1).findViewById(R.id.ll_item_pro).performClick();
		Intent product = shadowOf(stars).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", product.getAction());
		assertEquals("条纹宽松T恤", product.getStringExtra("desc"));

		// Header child 0 holds login_lookup, which opens a search screen meant for star names.
		worn.getChildAt(0).findViewById(R.id.login_lookup).performClick();
		Intent open = shadowOf(stars).getNextStartedActivity();
		TitleSearchActivity search = Robolectric.buildActivity(TitleSearchActivity.class, open).setup().get();
		EditText box = search.findViewById(R.id.et_serachContent);
		assertEquals("搜索明星", box.getHint().toString());
		box.setText("苏晴");
		search.findViewById(R.id.tv_search).performClick();
		Intent branch = shadowOf(search).getNextStartedActivity();
		// A star search opens BranchActivity with branchType 7, where a goods search uses 8.
		assertEquals(7, branch.getIntExtra("branchType", -1));

		BranchActivity shops = Robolectric.buildActivity(BranchActivity.class, branch).setup().get();
		AppTest.waitFor(() -> AppTest.grid(shops) != null && AppTest.grid(shops).getChildCount() > 0);
		StaggeredGridView found = AppTest.grid(shops);
		assertEquals(1, found.getChildCount());
		assertEquals("苏晴的梳妆台", title(found, 0));
		found.getChildAt(0).findViewById(R.id.ll_item_pro).performClick();
		Intent page = shadowOf(shops).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", page.getAction());
		// The shop link is the server URL with /index.php replaced by /shop/s3.
		assertEquals(AppTest.server().replace("/index.php", "/shop/s3"), page.getStringExtra("url"));
	}
}
