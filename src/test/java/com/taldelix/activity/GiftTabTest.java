package com.taldelix.activity;

import static com.taldelix.activity.CategoryTabTest.page;
import static com.taldelix.activity.CategoryTabTest.product;
import static com.taldelix.activity.CategoryTabTest.tab;
import static com.taldelix.activity.CategoryTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.fragment.BaseFragment;
import com.taldelix.view.pla.StaggeredGridView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 挑礼物 tab: today's gifts under banner slot 8, then the 送给谁 and 节日 groups with their goods. */
@RunWith(RobolectricTestRunner.class)
public class GiftTabTest {

	@Test
	public void todaysGiftsAndTheGoodsOfTheChosenGroup() throws Exception {
		Fragment tab = tab(R.id.ll_main_friends, "挑礼物");
		Activity main = tab.getActivity();
		StaggeredGridView today = AppTest.grid(page(tab.getView(), 0).getView());
		AppTest.waitFor(() -> today.getChildCount() == 1 + 20);
		assertEquals(2, ((ViewPager) today.getChildAt(0).findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(AppTest.server().replace("index.php", "page/17"), product(main, today, 1));
		tab.getView().findViewById(R.id.iv_main_return_and_search_right_icon).performClick();
		assertEquals(TitleSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tab.getView().findViewById(R.id.id_tv_who).performClick();
		Fragment to = page(tab.getView(), 1);
		ListView groups = (ListView) to.getView().findViewById(R.id.menu_search_listview);
		StaggeredGridView goods = AppTest.grid(to.getView());
		AppTest.waitFor(() -> goods.getChildCount() == 7);
		assertEquals(Arrays.asList("送女友", "送男友", "送爸妈", "送闺蜜"), texts(groups, R.id.textview_title));
		// 这一组的第二页是空的: 之后上拉只提示
		Field more = BaseFragment.class.getDeclaredField("moreLoad");
		more.setAccessible(true);
		AppTest.pull(AppTest.ptr(to.getView()), true);
		AppTest.waitFor(() -> !more.getBoolean(to));
		// 换一组: 旧商品立刻不见, 新的一组照常能上拉
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		assertEquals(0, goods.getChildCount());
		AppTest.waitFor(() -> goods.getChildCount() == 6);
		ShadowToast.reset();
		AppTest.pull(AppTest.ptr(to.getView()), true);
		assertNull(ShadowToast.getLatestToast());
		AppTest.tap(goods, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", web.getAction());
		assertEquals(AppTest.server().replace("index.php", "page/14"), web.getStringExtra("url"));

		tab.getView().findViewById(R.id.id_tv_gift).performClick();
		Fragment holiday = page(tab.getView(), 2);
		ListView days = (ListView) holiday.getView().findViewById(R.id.menu_search_listview);
		AppTest.waitFor(() -> AppTest.grid(holiday.getView()).getChildCount() == 5);
		assertEquals(Arrays.asList("七夕", "中秋", "生日"), texts(days, R.id.textview_title));
	}
}
