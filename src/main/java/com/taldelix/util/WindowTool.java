/*
 * Scales sizes from a design drawn 720 px wide to the current screen width, and shows a
 * non-cancelable OK/Cancel dialog that reports the choice to a DialogListener.
 */
package com.taldelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.taldelix.application.AiJiWuApplication;

public class WindowTool {
	/** 设计图的屏幕宽度(px) */
	public static final int DESIGN_WIDTH = 720;

	/** 对话框按钮的回调 */
	public interface DialogListener {
		void ok();

		void dismiss();
	}

	/** 当前屏幕宽度；MainActivity 还没设置 ScreenWidth 时取系统的显示宽度 */
	private static int screenWidth() {
		if (AiJiWuApplication.ScreenWidth > 0) {
			return AiJiWuApplication.ScreenWidth;
		}
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** 设计图上的高度按屏幕宽度等比缩放 */
	public static int getDengBiHeight(int height) {
		// Multiplies before dividing so truncation happens once: 100 on a 1080 px screen gives 100
		// * 1080 / 720 = 150.
		return height * screenWidth() / DESIGN_WIDTH;
	}

	/** 设计图上的宽度按屏幕宽度等比缩放 */
	public static int getDengBiWidth(int width) {
		// Same scaling as heights; widths and heights share one factor, so proportions are kept.
		return width * screenWidth() / DESIGN_WIDTH;
	}

	/** 确定/取消对话框 */
	public static void showCustomMessage(Activity activity, String title, String message, final DialogListener listener) {
		// Not cancelable, so neither the back key nor an outside tap closes it; only the buttons
		// do, each calling one listener method, so listener must not be null.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.ok();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.dismiss();
					}
				}).show();
	}
}
