package com.taldelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldelix.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine (README): the server of stubs/ on a free port, SplashActivity
 * under Robolectric, then MainActivity with the home feed; prints the screen's texts and saves a
 * screenshot to target/start.png. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Not a test: the default test run leaves it out. It starts the app as AppTest does, prints
	 * every visible text and writes a screenshot.
	 */
	@Test
	public void start() throws Exception {
		MainActivity main = AppTest.home();
		View screen = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(screen, texts);
		System.out.println("Screen shows:" + texts);
		// Bitmap.createBitmap throws on a zero width or height, so the decor view must already be
		// laid out; home() makes the activity visible first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth first, in child order. A view that is not VISIBLE is skipped with all its children,
	 * and empty texts are left out.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
