/*
 * Tests the liked-goods page (user page type 3) for user 1. The first test adds likes through the
 * same request path the app uses. It then checks the 20-item first page, the next page, the
 * end-of-list toast, and that tapping the heart removes the item on screen and on the server. The
 * second test checks that a first page lost while offline arrives on a later pull. Both use post,
 * which sends one request and blocks until the main-thread handler has stored the reply.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.UserActivity;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.BaseRequest;
import com.taldelix.request.Del_MyLike_Request;
import com.taldelix.request.MyLikeRequest;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.util.Util;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的喜欢: 喜欢过的商品分页列出，点心形取消喜欢 */
@RunWith(RobolectricTestRunner.class)
public class MyLikesTest {
	/**
	 * The main-thread handler writes this and the waiting loop in post reads it. It is reset to
	 * null before each request so that an earlier reply is not taken as the new one.
	 */
	private BaseResponse reply;

	/** 发出一个请求（同买手列表点喜欢时那样）并等回复 */
	private BaseResponse post(BaseRequest<?> request) throws Exception {
		reply = null;
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply = (BaseResponse) msg.obj;
			}
		};
		HttpUtil.doPost(RuntimeEnvironment.getApplication(), request.getTextParams(),
				new HttpHandler<BaseResponse>(RuntimeEnvironment.getApplication(), handler, request));
		AppTest.waitFor(() -> reply != null);
		return reply;
	}

	/** 服务器上该用户喜欢的第一件 */
	private String firstLiked() throws Exception {
		NoParamsRequest list = new NoParamsRequest();
		list.setAppUrl("/user/get?m=get_my_like");
		list.setUser_id("1");
		// The server lists likes newest first, so element 0 is the title of the most recently
		// liked goods.
		return ((HaiWaiBodyRespone) post(list)).getData().get(0).getTitle();
	}

	private static String title(StaggeredGridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.news_title)).getText().toString();
	}

	@Test
	public void likedGoodsComePagedAndTheHeartRemovesOne() throws Exception {
		AppTest.server();
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "1");
		// 种子用户已喜欢 8、22；再喜欢 1..21，共 22 件以上。加上的在最后取消，别的测试看到的喜欢数不变
		List<String> added = new ArrayList<String>();
		try {
			// A goods id that is already liked gets a different reply message, so only ids that
			// were really added are recorded. The seeded like on 8 is therefore left alone by the
			// cleanup.
			for (int pid = 1; pid <= 21; pid++) {
				MyLikeRequest like = new MyLikeRequest();
				like.setUser_id("1");
				like.setGoods_id(String.valueOf(pid));
				if ("已加入我的喜欢".equals(post(like).getMsg())) {
					added.add(String.valueOf(pid));
				}
			}
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("type", 3);
			UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
			PullToRefreshStaggeredGridView ptr = page.findViewById(R.id.HomePullToRefreshStaggerdGridView);
			StaggeredGridView grid = ptr.getRefreshableView();
			AppTest.waitFor(() -> grid.getChildCount() > 0);
			// At least 22 likes exist, so the first page is full at 20 items and the rest wait for
			// the next pull.
			assertEquals(20, grid.getChildCount());
			String newest = title(grid, 0);
			AppTest.pull(ptr, true);
			// Pulling with true loads the next page and appends it, so the count grows past 20;
			// all then holds every like.
			AppTest.waitFor(() -> grid.getChildCount() > 20);
			int all = grid.getChildCount();
			AppTest.pull(ptr, true);
			// A further pull finds no more items, so it shows the end toast instead of adding
			// rows.
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

			// 心形: 列表里立刻少这一件，服务器上也没了
			grid.getChildAt(0).findViewById(R.id.main_xh_pic).performClick();
			// The row is removed at once on the click, without waiting for the server, so the
			// count is checked straight away.
			assertEquals(all - 1, grid.getChildCount());
			assertNotEquals(newest, title(grid, 0));
			// The server removal is awaited by polling until the server's newest like is no longer
			// the removed item. The new first row must then match the server.
			AppTest.waitFor(() -> !newest.equals(firstLiked()));
			assertEquals(title(grid, 0), firstLiked());
		} finally {
			// Because this runs in finally, user 1's likes go back to their seed set even after a
			// failed assertion.
			for (String pid : added) {
				Del_MyLike_Request del = new Del_MyLike_Request();
				del.setUser_id("1");
				del.setGoods_id(pid);
				post(del);
			}
		}
	}

	/** 第一页断网没来: 联网后下拉取到 */
	@Test
	public void likedGoodsComeOnAPullAfterAFailedFirstPage() throws Exception {
		AppTest.server();
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "1");
		// With the network off, the first page request fails and the page shows its empty view.
		// The test waits for that view before reconnecting.
		AppTest.network(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("type", 3);
		UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		AppTest.waitFor(() -> page.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		AppTest.network(true);
		PullToRefreshStaggeredGridView ptr = page.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// The false flag is the pull used here to fetch the first page again, unlike the true
		// pulls in the other test, which fetched further pages.
		AppTest.pull(ptr, false);
		AppTest.waitFor(() -> ptr.getRefreshableView().getChildCount() > 0);
	}
}
