/*
 * Tests a topic opened from the home banner. The banner's Intent opens BranchActivity with
 * branchType 9, whose grid shows an image header followed by that topic's goods. The second test
 * covers a topic with no goods, a reply without a list handed straight to
 * SpecialListFragment.httpOk, and a failed offline pull-up. BaseFragment's private page counter is
 * read by reflection.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.activity.fragment.SpecialListFragment;
import com.taldelix.model.BannerBean;
import com.taldelix.respone.SpecialRespone;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 首页轮播图中的专题: 专题的商品 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

	@Test
	public void aTopicBannerOpensTheTopicsGoods() throws Exception {
		MainActivity home = AppTest.home();
		ViewPager banners = home.findViewById(R.id.view_pager);
		ImageView banner = (ImageView) banners.getChildAt(0);
		// The test checks that the first banner's BannerBean has iswap 0 before clicking it.
		assertEquals(0, ((BannerBean) banner.getTag()).getIswap());
		banner.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(9, open.getIntExtra("branchType", -1));

		BranchActivity topic = Robolectric.buildActivity(BranchActivity.class, open).setup().get();
		// The header child can be there before the goods, so the wait asks for more than one
		// child.
		AppTest.waitFor(() -> AppTest.grid(topic).getChildCount() > 1);
		StaggeredGridView goods = AppTest.grid(topic);
		// 头部是专题图, 其后是专题"夏日防晒专题"的 5 件商品
		assertTrue(goods.getChildAt(0) instanceof ImageView);
		assertEquals(1 + 5, goods.getChildCount());
		assertEquals("日本防晒乳 SPF50", StarsTest.title(goods, 1));
		// Child 2 is the second good, because child 1 is the first.
		goods.getChildAt(2).findViewById(R.id.ll_item_pro).performClick();
		Intent product = shadowOf(topic).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", product.getAction());
		assertEquals("日本卸妆油", product.getStringExtra("desc"));
	}
	/** 没有商品的专题也能下拉上拉; 没带列表的回复不动列表; 断网时上拉失败, 转圈停下, 那一页下次再要 */
	@Test
	public void anEmptyTopicCanBePulledAndAFailedPullStopsSpinning() throws Exception {
		AppTest.server();
		Intent open = new Intent().putExtra("branchType", 9).putExtra("data", "没有这个专题").putExtra("pic", "");
		BranchActivity empty = Robolectric.buildActivity(BranchActivity.class, open).setup().get();
		// A topic with no goods shows only the header child, and the pulls below must leave it
		// that way.
		AppTest.waitFor(() -> AppTest.grid(empty).getChildCount() == 1);
		for (boolean up : new boolean[] { false, true }) {
			AppTest.pullAndWait(AppTest.ptr(empty.getWindow().getDecorView()), up);
		}
		assertEquals(1, AppTest.grid(empty).getChildCount());

		// The same Intent is reused with data set to t1, a topic with 5 goods.
		BranchActivity topic = Robolectric.buildActivity(BranchActivity.class, open.putExtra("data", "t1")).setup().get();
		AppTest.waitFor(() -> AppTest.grid(topic).getChildCount() == 1 + 5);
		SpecialListFragment list = (SpecialListFragment) topic.getSupportFragmentManager().findFragmentById(R.id.branch_content_fragment);
		// Gson builds a reply with only ret and msg, so its list field is absent. With the handle
		// code set to 3, the fragment is given this reply directly and the grid has to keep its 1
		// + 5 children.
		SpecialRespone none = new Gson().fromJson("{\"ret\":1,\"msg\":\"ok\"}", SpecialRespone.class);
		none.setHandeCode(3);
		list.httpOk(none);
		assertEquals(1 + 5, AppTest.grid(topic).getChildCount());

		Field page = BaseFragment.class.getDeclaredField("page");
		// page is private in BaseFragment, hence the reflection.
		page.setAccessible(true);
		AppTest.network(false);
		AppTest.pullAndWait(AppTest.ptr(topic.getWindow().getDecorView()), true);
		AppTest.network(true);
		// After the failed pull-up, page still reads 2.
		assertEquals(2, page.getInt(list));
	}
}
