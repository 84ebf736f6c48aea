/*
 * Tests the title search screen: a blank query, a query that opens BranchActivity with matching
 * goods, an empty result, the stored history, a reload after an offline failure, and the cap on
 * history entries. open builds a fresh TitleSearchActivity each time. search types and submits
 * text and returns the Intent the screen started. history joins the history list's rows with
 * commas. Each open() is a new screen, so the history the assertions read is whatever persists
 * between screens.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.view.pla.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 导航栏的搜索: 搜索历史, 按标题找商品 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static TitleSearchActivity open() {
		return Robolectric.buildActivity(TitleSearchActivity.class).setup().get();
	}

	/** 输入并点搜索, 返回搜索打开的页面 */
	private static Intent search(TitleSearchActivity screen, String text) {
		((EditText) screen.findViewById(R.id.et_serachContent)).setText(text);
		screen.findViewById(R.id.tv_search).performClick();
		// Returns null when the click started nothing, which the blank-query check relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String history(TitleSearchActivity screen) {
		ListAdapter rows = ((ListView) screen.findViewById(R.id.pullLv)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// No comma is written before the first row, so the rows 日本 and 没有这种商品 become
			// 日本,没有这种商品.
			sb.append(i == 0 ? "" : ",").append(rows.getItem(i));
		}
		return sb.toString();
	}

	@Test
	public void aSearchListsTheGoodsWhoseTitlesMatchAndIsKeptInTheHistory() throws Exception {
		AppTest.server();
		StarShopActicvity stars = Robolectric.buildActivity(StarShopActicvity.class,
				new Intent().putExtra("title", "明星开店")).setup().get();
		stars.findViewById(R.id.iv_main_return_and_search_right_icon).performClick();
		TitleSearchActivity screen = Robolectric.buildActivity(TitleSearchActivity.class,
				shadowOf(stars).getNextStartedActivity()).setup().get();
		// Two spaces count as an empty query, so no activity starts and the serachNull toast
		// shows.
		assertEquals(null, search(screen, "  "));
		assertEquals(stars.getString(R.string.serachNull), ShadowToast.getTextOfLatestToast());
		Intent open = search(screen, "日本");
		assertEquals(8, open.getIntExtra("branchType", -1));

		BranchActivity found = Robolectric.buildActivity(BranchActivity.class, open).setup().get();
		// Goods arrive after the request, so the grid is counted only once it has children, and
		// then exactly 4 are expected.
		AppTest.waitFor(() -> AppTest.grid(found).getChildCount() > 0);
		StaggeredGridView goods = AppTest.grid(found);
		assertEquals(4, goods.getChildCount());
		assertEquals("日本卸妆油", StarsTest.title(goods, 0));
		goods.getChildAt(0).findViewById(R.id.ll_item_pro).performClick();
		Intent product = shadowOf(found).getNextStartedActivity();
		// The product page is opened by an action string, not by a component.
		assertEquals("com.taldelix.activity.WebViewActivity", product.getAction());
		assertEquals("日本卸妆油", product.getStringExtra("desc"));

		BranchActivity none = Robolectric.buildActivity(BranchActivity.class, search(open(), "没有这种商品")).setup().get();
		View empty = none.findViewById(R.id.ll_empty);
		AppTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);

		// 历史按先后列出, 点一条再搜一次
		TitleSearchActivity again = open();
		assertEquals("日本,没有这种商品", history(again));
		ListView rows = again.findViewById(R.id.pullLv);
		// Clicking row 0 with a null view repeats the first stored search with the same
		// branchType.
		rows.performItemClick(null, 0, 0);
		Intent repeat = shadowOf(again).getNextStartedActivity();
		assertEquals("日本", repeat.getStringExtra("data"));
		assertEquals(8, repeat.getIntExtra("branchType", -1));
	}

	/** 断网时没搜成: 联网后回到页面重搜第一页, 空白提示收起; 没有结果时下拉上拉也照常 */
	@Test
	public void aSearchThatFailedOfflineIsRepeatedAndAnEmptyOneCanBePulled() throws Exception {
		AppTest.server();
		Intent open = search(open(), "日本");
		AppTest.network(false);
		// With the network off, the first load fails and the empty hint shows.
		ActivityController<BranchActivity> offline = Robolectric.buildActivity(BranchActivity.class, open).setup();
		View empty = offline.get().findViewById(R.id.ll_empty);
		AppTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		AppTest.network(true);
		// After reconnecting, pause and then resume is what fetches the first page again, filling
		// 4 goods and hiding the hint.
		offline.pause().resume();
		StaggeredGridView goods = AppTest.grid(offline.get());
		AppTest.waitFor(() -> goods.getChildCount() > 0);
		assertEquals(4, goods.getChildCount());
		assertEquals(View.GONE, empty.getVisibility());

		BranchActivity none = Robolectric.buildActivity(BranchActivity.class, search(open(), "没有这种商品")).setup().get();
		AppTest.waitFor(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// A pull-down and then a pull-up on an empty result each finish, and afterwards the grid
		// still has no children and the hint stays visible.
		for (boolean up : new boolean[] { false, true }) {
			AppTest.pullAndWait(AppTest.ptr(none.getWindow().getDecorView()), up);
		}
		assertEquals(0, AppTest.grid(none).getChildCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
	}

	@Test
	public void theHistoryKeepsTheLastTenSearchesEachOnce() throws Exception {
		AppTest.server();
		for (int i = 1; i <= 12; i++) {
			// Twelve searches, s1 to s12, leave s3 to s12 as the last ten. Searching s5 again
			// neither adds a second s5 nor moves it, so the expected list is those ten in their
			// original order.
			search(open(), "s" + i);
		}
		search(open(), "s5");
		assertEquals("s3,s4,s5,s6,s7,s8,s9,s10,s11,s12", history(open()));
	}
}
