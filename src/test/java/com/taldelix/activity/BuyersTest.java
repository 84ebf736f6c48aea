/*
 * Drives the buyers' picks screen against the stub server, starting from the home screen. It opens
 * BranchActivity from the buyers entry, checks the first page and the pull-up paging, then the
 * like buttons before and after a user id is stored. It then checks that a pick opens the product
 * page and that the nickname opens PullToZoomListActivity. The steps share state: intents are
 * taken from the shadow activity's queue in the order they were started, and the user id set
 * midway stays for the rest of the test.
 */
package com.taldelix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.util.Util;
import com.taldelix.view.pla.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 达人买手: 买手们推荐的商品, 喜欢, 买手主页 */
@RunWith(RobolectricTestRunner.class)
public class BuyersTest {

	/**
	 * Casts the found view to TextView, so a row without that id fails with an exception rather
	 * than returning an empty string.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void buyersPicksTakeLikesAndOpenTheBuyersPage() throws Exception {
		MainActivity home = AppTest.home();
		home.findViewById(R.id.ll_Buyers).performClick();
		// The intent MainActivity started on the click is handed to buildActivity, so
		// BranchActivity gets the extras the app itself passed.
		BranchActivity buyers = Robolectric.buildActivity(BranchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		AppTest.waitFor(() -> AppTest.grid(buyers).getChildCount() > 0);
		StaggeredGridView picks = AppTest.grid(buyers);
		// 三位买手共 21 件: 第一页 20 件, 上拉再加 1 件, 之后上拉只提示没有更多
		assertEquals(20, picks.getChildCount());
		// The first row is kept as a View; the like click, the touch coordinates and the nickname
		// click below all use it after the pulls.
		View first = picks.getChildAt(0);
		assertEquals("买手阿May", text(first, R.id.tv_nickname));
		// pull calls the refresh listener directly, so no drag gesture is simulated.
		AppTest.pull(AppTest.ptr(buyers.getWindow().getDecorView()), true);
		AppTest.waitFor(() -> picks.getChildCount() == 21);
		AppTest.pull(AppTest.ptr(buyers.getWindow().getDecorView()), true);
		// Asserted right after the call with no wait, so the no-more toast comes without a server
		// round trip.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// No user_id is stored yet and the toast is checked without waiting, so the login prompt
		// is decided locally.
		first.findViewById(R.id.iv_like).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// 登录后的喜欢发给服务器, 显示它的回复 (种子用户已喜欢第 2 件, 服务器的数据不变)
		Util.putPreferenceString(buyers, "user_id", "1");
		picks.getChildAt(1).findViewById(R.id.tv_zan).performClick();
		AppTest.waitFor(() -> "已经在我的喜欢里了".equals(ShadowToast.getTextOfLatestToast()));

		// 点商品图打开商品页
		int x = first.getLeft() + 10, y = first.getTop() + 10;
		// A DOWN and an UP 50 ms apart, 10 px inside the first row's corner, make a real tap on
		// the grid rather than a performClick.
		long now = SystemClock.uptimeMillis();
		picks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		picks.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// getNextStartedActivity takes the oldest queued intent, so this call gets the product
		// page and the one after the nickname click gets the buyer page.
		Intent product = shadowOf(buyers).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", product.getAction());
		assertEquals("韩国气垫粉底", product.getStringExtra("desc"));

		first.findViewById(R.id.tv_nickname).performClick();
		Intent page = shadowOf(buyers).getNextStartedActivity();
		PullToZoomListActivity buyer = Robolectric.buildActivity(PullToZoomListActivity.class, page).setup().get();
		// More than one child is required because child 0 is the buyer's head row.
		AppTest.waitFor(() -> AppTest.grid(buyer).getChildCount() > 1);
		StaggeredGridView own = AppTest.grid(buyer);
		View head = own.getChildAt(0);
		assertEquals("买手阿May", text(head, R.id.tv_head_name));
		// One head row plus the buyer's seven goods.
		assertEquals(1 + 7, own.getChildCount());
		// The two images load on the app's threads, so the test waits until both drawables are
		// set.
		AppTest.waitFor(() -> ((ImageView) head.findViewById(R.id.bg_daren)).getDrawable() != null
				&& ((ImageView) head.findViewById(R.id.iv_user_head)).getDrawable() != null);
		// Child 2 is the second product, because index 0 is the head.
		own.getChildAt(2).findViewById(R.id.ll_item_pro).performClick();
		Intent next = shadowOf(buyer).getNextStartedActivity();
		assertEquals("com.taldelix.activity.WebViewActivity", next.getAction());
		assertEquals(AppTest.server().replace("/index.php", "/page/8"), next.getStringExtra("url"));
	}
}
