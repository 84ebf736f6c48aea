/*
 * Drives the user-centre screen, which has six menu rows on a pull-to-stretch scroll view and an
 * avatar that is loaded on request. Five of the rows open UserActivity with an int "type" in a
 * Bundle naming the section, and the sixth calls ShareTool.appShare instead. showFace is not
 * called from the constructor, so the owner must call it to show the avatar. The network callbacks
 * have empty bodies.
 */
package com.taldelix.activity.fragment.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.UserActivity;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.respone.BaseResponse;
import com.taldelix.util.MMAlert;
import com.taldelix.util.ShareTool;
import com.taldelix.util.Util;
import com.taldelix.view.PullScrollView;
import com.taldelix.widget.CustomShapeImageView;

public class ContentFragmentTabUserView extends BaseView implements
		View.OnClickListener {
	private CustomShapeImageView user_avatar;
	private RelativeLayout home_wdzl, home_wdxh, home_wdzj, home_wdsz,home_wdsjx,home_wdtj;
	private ShareTool tool;
	private PullScrollView mScrollView;
	private ImageView mHeadImg;

	public ContentFragmentTabUserView(View root, BaseActivity activity) {
		super(activity);
		tool = new ShareTool(activity);
		user_avatar = (CustomShapeImageView) root
				.findViewById(R.id.user_avatar);
		home_wdzl = (RelativeLayout) root.findViewById(R.id.home_wdzl);
		home_wdxh = (RelativeLayout) root.findViewById(R.id.home_wdxh);
		home_wdzj = (RelativeLayout) root.findViewById(R.id.home_wdzj);
		home_wdsz = (RelativeLayout) root.findViewById(R.id.home_wdsz);
		home_wdsjx = (RelativeLayout) root.findViewById(R.id.home_wdsjx);
		home_wdtj = (RelativeLayout) root.findViewById(R.id.home_wdtj);
		home_wdzl.setOnClickListener(this);
		home_wdxh.setOnClickListener(this);
		home_wdzj.setOnClickListener(this);
		home_wdsz.setOnClickListener(this);
		home_wdsjx.setOnClickListener(this);
		home_wdtj.setOnClickListener(this);
		
		mScrollView = (PullScrollView) root.findViewById(R.id.scroll_view);
		mHeadImg = (ImageView) root.findViewById(R.id.background_img);
		// The background image is handed to the scroll view as its header, so pulling down acts on
		// that image.
		mScrollView.setHeader(mHeadImg);
	}

	/**
	 * The "img" preference is read on every call, so calling it again after the stored value
	 * changes shows the new picture.
	 */
	public void showFace() {
		activity.imageLoader.displayImage(
				Util.getPreferenceString(activity, "img"), user_avatar,
				new AnimateFirstDisplayListener());
	}

	@Override
	public void httpOk(BaseResponse reposne) {
	}

	@Override
	public void httpError(int httpError) {
	}

	@Override
	public void onClick(View v) {
		// The bundle is built before the switch and is used only by cases that break. Cases that
		// return never open an activity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.home_wdzl:
			bundle.putInt("type", UserActivity.USER_DATA);
			break;
		case R.id.home_wdxh:
			bundle.putInt("type", UserActivity.USER_SC);
			break;
		case R.id.home_wdzj:
			bundle.putInt("type", UserActivity.USER_zj);
			break;
		case R.id.home_wdsz:
			bundle.putInt("type", UserActivity.USER_SZ);
			break;
		case R.id.home_wdsjx:
			bundle.putInt("type", UserActivity.USER_SJX);
			break;
		case R.id.home_wdtj:
			tool.appShare(activity);
			return;
		// A cancel button other than the six rows only hides the alert and returns.
		case R.id.btn_cancel:
			MMAlert.hideAlert();
			return;
		}
		// An id that matches no case also reaches this line, and UserActivity then opens with an
		// empty bundle and no "type".
		activity.openActivity(UserActivity.class, bundle);

	}

}
