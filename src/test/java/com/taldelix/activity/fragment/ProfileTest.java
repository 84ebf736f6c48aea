/*
 * Tests the profile page (user page type 1) for user 3. The server's nine fields fill the table
 * rows read-only, the edit icon makes them editable, and the done button sends an edit request
 * only when a value has changed. Edit requests are counted from the HttpUtil log. Reopening the
 * page at the end shows that the saved value comes back from the server.
 */
package com.taldelix.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 个人资料: 服务器的资料填进各行，编辑后完成时提交改动 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static TableLayout open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("type", 1);
		UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		TableLayout table = page.findViewById(R.id.table_layout);
		// The page counts as loaded only when all nine rows exist, one for each profile field the
		// server returns.
		AppTest.waitFor(() -> table.getChildCount() == 9);
		return table;
	}

	private static EditText field(TableLayout table, int row) {
		return table.getChildAt(row).findViewById(R.id.et_content);
	}

	private static long edits() {
		// Counts the log lines under the HttpUtil tag that start with url= and end with edit_user,
		// which gives the number of edit requests sent in this test.
		return ShadowLog.getLogsForTag("HttpUtil").stream().filter(l -> l.msg.startsWith("url=") && l.msg.endsWith("edit_user")).count();
	}

	@Test
	public void anEditedProfileIsSavedAndAnUnchangedOneIsNotSent() throws Exception {
		AppTest.server();
		// 用户 3（data.json）只给这里和 UserTabTest 用
		Util.putPreferenceString(RuntimeEnvironment.getApplication(), "user_id", "3");
		TableLayout table = open();
		UserActivity page = (UserActivity) table.getContext();
		assertEquals("昵称", ((TextView) table.getChildAt(0).findViewById(R.id.tv_nike_name)).getText().toString());
		assertEquals("小满", field(table, 0).getText().toString());
		// The last row, index 8, holds the registration date.
		assertEquals("2015-06-03", field(table, 8).getText().toString());
		EditText job = field(table, 7);
		assertEquals("摄影师", job.getText().toString());
		assertFalse(job.isEnabled());

		// 编辑后不改就完成: 不发送
		page.findViewById(R.id.iv_main_return_and__edit_icon).performClick();
		assertTrue(job.isEnabled());
		page.findViewById(R.id.iv_main_return_and__edit_txt).performClick();
		// Nothing changed, so pressing done sends no request and the page's dialog stays hidden.
		assertFalse(page.dialog.isShowing());

		page.findViewById(R.id.iv_main_return_and__edit_icon).performClick();
		job.setText("插画师");
		page.findViewById(R.id.iv_main_return_and__edit_txt).performClick();
		assertFalse(job.isEnabled());
		AppTest.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one edit request was sent; the earlier done with no changes sent none.
		assertEquals(1, edits());

		// open() builds a new page that reloads the profile from the server, which shows the
		// change was stored there.
		assertEquals("插画师", field(open(), 7).getText().toString());
	}
}
