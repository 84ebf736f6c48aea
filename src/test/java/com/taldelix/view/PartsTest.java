/*
 * Tests three widgets on a bare activity: the staggered grid's header span, column placement and
 * click positions; the toggle's reported state; and CountTimer's countdown on a button, timed by
 * idling the main looper.
 */
package com.taldelix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.taldelix.AppTest;
import com.taldelix.util.CountTimer;
import com.taldelix.view.pla.StaggeredGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the parts that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * A bare activity gives each test a context for building views.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void theGridSpansHeadersPutsItemsInColumnsAndReportsTheClickedPosition() {
		StaggeredGridView grid = new StaggeredGridView(activity);
		View header = new View(activity);
		header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		grid.addHeaderView(header);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b", "c"))));
		int[] clicked = { -1 };
		grid.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 800);
		assertEquals(400, header.getWidth());
		// Child 0 is the header, so child 2 is item b. With two 200-pixel columns across 400, b
		// sits in the right column, just under the 50-pixel header.
		View b = grid.getChildAt(2);
		assertEquals(200, b.getLeft());
		assertEquals(50, b.getTop());
		AppTest.tap(grid, 2);
		// Click positions count the header, so tapping child 2 reports position 2.
		assertEquals(2, clicked[0]);

		grid.setColumnCount(1);
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 800);
		assertEquals(0, grid.getChildAt(2).getLeft());
		// With one column, each item takes the full 400 width and starts at 0.
		assertEquals(400, grid.getChildAt(2).getWidth());
	}

	@Test
	public void theToggleFlipsOnTapsAndReportsTheNewState() {
		ToggleButton toggle = new ToggleButton(activity, null);
		Boolean[] reported = { null };
		toggle.setOnToggleChanged(on -> reported[0] = on);
		// Starting from on, the first tap reports off and the second reports on.
		toggle.toggleOn();
		toggle.performClick();
		assertEquals(Boolean.FALSE, reported[0]);
		toggle.performClick();
		assertEquals(Boolean.TRUE, reported[0]);
	}

	@Test
	public void theCountdownDisablesTheButtonForAMinuteThenGivesItsTextBack() {
		Button button = new Button(activity);
		button.setText("获取验证码");
		new CountTimer(button).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(button.isEnabled());
		// After 30 seconds the button is disabled and shows 30秒 as its text.
		assertEquals("30秒", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(button.isEnabled());
		// By 61 seconds the count has ended, the button is enabled again and its original text is
		// back.
		assertEquals("获取验证码", button.getText().toString());
	}
}
