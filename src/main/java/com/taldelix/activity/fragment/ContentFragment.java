/*
 * Builds one of four main tabs, chosen by the tabid argument: 0 home, 1 category, 2 gift picker
 * and 3 user center. Each tab inflates its layout, sets up its title through TitleManager and
 * hands the rest to a ContentFragmentTab*View helper. The user tab also handles avatar changes:
 * tapping the avatar opens a popup whose buttons start a camera shot or a gallery pick.
 * onActivityResult then shrinks the returned picture, saves it as a JPEG under external storage
 * and uploads it, updating the avatar and the "img" preference on success. photoUri, set in
 * onClick, must survive until onActivityResult passes it to Util.doPhoto.
 */
package com.taldelix.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.fragment.view.ContentFragmentTabGiftView;
import com.taldelix.activity.fragment.view.ContentFragmentTabMainView;
import com.taldelix.activity.fragment.view.ContentFragmentTabTyleView;
import com.taldelix.activity.fragment.view.ContentFragmentTabUserView;
import com.taldelix.listener.UpDateListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpUtil;
import com.taldelix.respone.PhotoRespone;
import com.taldelix.util.MMAlert;
import com.taldelix.util.Util;
import com.taldelix.widget.CustomShapeImageView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

/** 主界面Fragment */
public class ContentFragment extends Fragment implements View.OnClickListener {
	/**
	 * Argument key for the tab index that selects the layout in onCreateView.
	 */
	public static final String ARG_SECTION_ID = "tabid";

	private static final String ARG_SECTION_TITLE = "section_title";

	private int tabId;
	private TextView textView;
	private BaseActivity activity;
	// 用于用户拍照
	private Uri photoUri;
	// 当前fragment显示的view
	private View view;
	private CustomShapeImageView user_avatar;
	/**
	 * Scaled picture from the last activity result, kept so the upload callback can put it on the
	 * avatar.
	 */
	private Bitmap bitmap;
	private TitleManager manager;
	// 头像弹出框
	private View phone_view;
	//上传头像URL
	static String sendPhotoUrl;
	// 用户中心视图
	private ContentFragmentTabUserView userView;
	// 首页视图
	private ContentFragmentTabMainView tabMain;
	// 分类视图
	private ContentFragmentTabTyleView type_view;
	// 礼物视图
	private ContentFragmentTabGiftView gift_view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast here, so it must be a BaseActivity or attaching throws
		// ClassCastException.
		this.activity = (BaseActivity) activity;
	}

	/**
	 * Title text and tab index both go into the arguments, but onCreateView reads only the index.
	 */
	public static ContentFragment newInstance(String text, int tabId) {
		ContentFragment fragment = new ContentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_TITLE, text);
		args.putInt(ARG_SECTION_ID, tabId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Tabs 1 and 2 share activity_sttarshop and differ only in which title block is made
		// visible and in the title text. Both helpers receive getChildFragmentManager().
		tabId = getArguments().getInt(ARG_SECTION_ID);
		manager = new TitleManager(activity);
		switch (tabId) {
		// 首页
		case 0:
			view = inflater.inflate(R.layout.fragment_main, container, false);
			manager.initView(view.findViewById(R.id.title));
			manager.setTitleName("超级买手");
			tabMain = new ContentFragmentTabMainView(view, activity);
			return view;
		// 分类
		case 1:
			view = inflater.inflate(R.layout.activity_sttarshop, container,
					false);
			view.findViewById(R.id.type_title_iselect).setVisibility(
					View.VISIBLE);
			manager.initView(view.findViewById(R.id.title));
			manager.setTitleName("分类");
			manager.hideReturnView();
			type_view = new ContentFragmentTabTyleView(activity, view,
					getChildFragmentManager());
			return view;
		// 挑礼物
		case 2:
			view = inflater.inflate(R.layout.activity_sttarshop, container,
					false);
			view.findViewById(R.id.type_title_gift).setVisibility(View.VISIBLE);
			manager.initView(view.findViewById(R.id.title));
			manager.showReturnAndSerach();
			manager.hideReturnView();
			manager.setTitleName("挑礼物");
			gift_view = new ContentFragmentTabGiftView(activity, view,
					getChildFragmentManager());
			return view;
		// 我的
		case 3:
			view = inflater.inflate(R.layout.fragment_user, container, false);
			user_avatar = (CustomShapeImageView) view
					.findViewById(R.id.user_avatar);
			user_avatar.setOnClickListener(this);
			userView = new ContentFragmentTabUserView(view, activity);
			return view;
		}
		// Any other tabId falls through to textView, which this class never assigns, so no view is
		// returned.
		return textView;
	}

	@Override
	public void onStart() {
		// Only the user tab creates userView, so the face refresh runs on each start of that tab
		// alone.
		if (userView != null) {
			userView.showFace();
		}
		super.onStart();
	}

	public void setUserFace(Bitmap bitmap) {
		// Skips null bitmaps and layouts without an avatar, which means every tab except 3; view
		// must already be inflated.
		if (bitmap == null || view.findViewById(R.id.user_avatar) == null) {
			return;
		}
		((CustomShapeImageView) view.findViewById(R.id.user_avatar))
				.setImageBitmap(bitmap);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			switch (tabId) {
			// 首页
			case 0:
				break;
			// 分类
			case 1:
				break;
			// 挑礼物
			case 2:
				break;
			// 我的
			case 3:
				break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; the superclass still receives every result.
		if (resultCode == Activity.RESULT_OK) {
			String picPath = Util.doPhoto(activity, requestCode, data,
					photoUri);// 从选择图片界面返回或拍照
			bitmap = Util.getViewSmallBitmap(activity, picPath, 300, 300);
			try {
				System.out.println("路径:" + picPath);
				// Keeps only the name after the last slash, so "/sdcard/DCIM/a.jpg" becomes
				// "a.jpg" and the copy in lmupdata reuses the source name.
				picPath = picPath.substring(picPath.lastIndexOf("/") + 1,
						picPath.length());
				sdFile = new File(Environment.getExternalStorageDirectory()
						+ "/lmupdata");
				// mkdir creates only this one directory under external storage.
				if (!sdFile.exists()) {
					sdFile.mkdir();
				}
				sdFile = new File(sdFile, picPath);
				// The bitmap is written at JPEG quality 100, overwriting any earlier file with the
				// same name.
				FileOutputStream fos = new FileOutputStream(sdFile);
				boolean isSuccess=bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// The loading dialog is shown only if compression succeeded, the activity is not
				// finishing and the dialog is not already showing. The upload below starts either
				// way.
				if(isSuccess){
					if (!activity.isFinishing() && activity.dialog != null
							&& !activity.dialog.isShowing()) {
						activity.dialog.show();
					}
				}
				HttpUtil.fileUpdate(activity.application.getUserId_2(), sdFile,
						new UpDateListener() {

							@Override
							public void onSuccess(String content) {
								activity.hideDialog();
								// An empty or null reply only hides the dialog. Otherwise the
								// reply is parsed as PhotoRespone and its image path is stored
								// under the "img" preference.
								if (content == null
										|| content.equalsIgnoreCase("")) {
								} else {
									activity.DisplayToast("头像上传成功");
									user_avatar.setImageBitmap(bitmap);
									if (phone_view != null) {
										MMAlert.hideAlert();
									}
									PhotoRespone respone = new Gson()
											.fromJson(content,
													PhotoRespone.class);
									Util.putPreferenceString(activity, "img",
											respone.getData().getImg());
								}
							}

							@Override
							public void onError(String content) {
								activity.hideDialog();
								activity.DisplayToast("头像上传失败" + content);
							}
						});
			} catch (Exception e) {
				// A failure in any step above, such as a null path from Util.doPhoto making
				// substring throw, is printed and dropped, and no upload starts after it.
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Last saved avatar file, handed to the upload.
	 */
	File sdFile;

	/**
	 * A new popup view is inflated on each avatar tap, and its three buttons route back to
	 * onClick.
	 */
	private void showDialog() {
		// 加载头像布局
		phone_view = (LayoutInflater.from(activity)).inflate(
				R.layout.phone_view, null);
		phone_view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		phone_view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		phone_view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		MMAlert.showAlert(activity, null, phone_view);
	}

	@Override
	public void onDestroy() {
		if (tabMain != null) {
			tabMain.destroy();
		}
		// The popup is hidden only if the user tab ever built it.
		if (userView != null && phone_view != null) {
			MMAlert.hideAlert();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.user_avatar:
			showDialog();
			break;
		case R.id.btn_take_photo:
			// The camera Uri is kept for onActivityResult, which passes it to Util.doPhoto; the
			// gallery path keeps nothing.
			photoUri = Util.takePhoto(activity);
			MMAlert.hideAlert();
			break;
		case R.id.btn_pick_photo:
			Util.pickPhoto(activity);
			MMAlert.hideAlert();
			break;
		case R.id.btn_cancel:
			MMAlert.hideAlert();
			break;
		}
	}
}
