// A stand-in for the Umeng social service (com.umeng.socialize), which can't be had here:
// third-party sign-in always fails; sharing hands the text to Android's own share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {
	/** Status given to UMDataListener when no user info could be had. */
	public static final int STATUS_FAILED = -1;

	private final String descriptor;
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Sign-in is not rebuilt: it always reports an error. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// Both callbacks run before this returns, unlike the real service, which reports only
		// after the user finishes sign-in.
		listener.onStart(platform);
		listener.onError(new SocializeException(platform + " sign-in is not available (" + descriptor + ")"), platform);
	}

	/** No user info is available: status STATUS_FAILED and no info. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_FAILED, null);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** Opens Android's share chooser with the share content as plain text. */
	public void openShare(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
