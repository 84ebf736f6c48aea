/*
 * Opens the user page in inbox mode (type 2) for user 1 after AppTest.server() and checks that
 * each message becomes one table row, with the time in the title view and the message text in the
 * content view.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import com.taldelix.AppTest;
import com.taldelix.R;
import com.taldelix.activity.UserActivity;
import com.taldelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 收件箱: 每条消息一行（时间、内容） */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	/**
	 * Finds the view with the given id inside one table row and returns its text; a row index past
	 * the end gives a null child and so a NullPointerException.
	 */
	private static String text(TableLayout table, int row, int id) {
		return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void everyMessageHasARowWithItsTimeAndText() throws Exception {
		AppTest.server();
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("type", 2);
		UserActivity inbox = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		TableLayout table = inbox.findViewById(R.id.table_layout);
		// Rows appear only after the server answers, so the test waits for the first one before
		// counting.
		AppTest.waitFor(() -> table.getChildCount() > 0);
		// 两条群发的加一条给这个用户的
		assertEquals(3, table.getChildCount());
		assertEquals("2015-07-01 09:00", text(table, 0, R.id.tv_title));
		assertEquals("欢迎来到超级买手，每天为你挑好物。", text(table, 0, R.id.tv_content));
		// The server keeps the seed file's order when it picks the messages sent to everyone or to
		// this user, so the last row is expected to be the one sent only to this user.
		assertEquals("你喜欢的碎花连衣裙降价了。", text(table, 2, R.id.tv_content));
	}
}
