/*
 * Wraps one social service obtained from UMServiceFactory with the StringUtil.DESCRIPTOR key; each
 * method sets the share text and then opens the share panel on the given Activity.
 */
package com.taldelix.util;

import android.app.Activity;
import android.content.Context;

import com.taldelix.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：商品分享和应用推荐
 */
public class ShareTool {
	private UMSocialService mController;

	public ShareTool(Context context) {
		mController = UMServiceFactory.getUMSocialService(StringUtil.DESCRIPTOR);
	}

	/**
	 * 分享商品：标题、描述和链接（图片只有链接形式分享不了，不带）
	 */
	public void proShare(Activity activity, String desc, String title, String url, String imageUrl) {
		// A null title is left out together with its line break, so the text becomes desc,
		// newline, url.
		mController.setShareContent((title == null ? "" : title + "\n") + desc + "\n" + url);
		mController.openShare(activity);
	}

	/** 推荐本应用 */
	public void appShare(Activity activity) {
		// The link is a market URI built from the running package name, so it follows whatever
		// package the app is installed as.
		mController.setShareContent(activity.getString(R.string.app_name) + "：品质生活购物助手\n"
				+ "market://details?id=" + activity.getPackageName());
		mController.openShare(activity);
	}
}
