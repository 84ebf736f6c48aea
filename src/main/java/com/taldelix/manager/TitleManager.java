/*
 * Drives a shared navigation-bar layout in which several alternative bars are stacked. initView
 * looks up the bars and their child views and registers this object as click listener for the back
 * and search icons. Each show method hides the default bar rl_main_title and reveals one
 * alternative bar, and setTitleName writes one title into five of the bars' title views. onClick
 * routes clicks: back icons finish the owning activity, search icons open TitleSearchActivity, and
 * the edit icon and done text swap visibility and notify the EditStaticButtonClick callback.
 * initView must run before any other method, because the view fields start null.
 */
package com.taldelix.manager;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.TitleSearchActivity;

/**
 * 导航栏管理器
 * 
 */

@SuppressLint("NewApi")
public class TitleManager implements View.OnClickListener {

	/**
	 * Owning page; onClick uses it to finish the page or open TitleSearchActivity.
	 */
	private BaseActivity activity;

	private RelativeLayout rl_main_title;// 首页导航
	private ImageView iv_main_return_txt;// 右边为文字
	private ImageView iv_main_return;// 返回+搜素
	TextView tv_main_return_and_search_titile;// 文字导航

	private ImageView iv_main_return_edit;// 返回+编辑
	private TextView tv_main_return_and_edit_titile;// 文字导航
	private ImageView iv_main_right_icon;// 首页icon
	ImageView iv_main_return_title;// 返回+文字
	private TextView iv_main_return_and__edit_txt;// 返回+编辑完成文字
	private ImageView iv_main_return_and__edit_icon;// 返回+编辑单个图片

	private RelativeLayout rl_main_return_and_search;// 返回+搜素整背景
	ImageView iv_main_return_and_search_right_icon;// 返回+搜索右边图片

	private RelativeLayout rl_main_return_and_right_txt;// 返回右边是文字的导航


	private RelativeLayout rl_main_return_and_no;// 沉侵状态栏

	private RelativeLayout rl_main_return_edit;// 返回+右编辑+文字

	private TextView tv_main_return_and_search_titile_txt;// 右边+文字 右边是编辑
	private TextView iv_main_return_and_search_right_txt;// 右边文字的textView
	private TextView tv_main_titile;
	private TextView tv_main_return_and_titile;
	private RelativeLayout rl_share;
	private TextView tv_main_share_titile;
	private ImageView iv_share_return;
	private ImageView iv_share_icon;

	View view_title;

	/**
	 * @param activity 导航栏所在的页面
	 */
	public TitleManager(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Edit icon and done text get no listener here; ShowEditTitle attaches them, so until it runs
	 * those two views ignore clicks.
	 */
	public void initView(View view) {
		rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);//分享的本身背景
		iv_share_return = (ImageView) view.findViewById(R.id.iv_share_return);//+分享返回按钮
		tv_main_share_titile = (TextView) view.findViewById(R.id.tv_main_share_titile);//分享标题
		iv_share_icon = (ImageView) view.findViewById(R.id.iv_share_icon);//分享按钮
		iv_share_return.setOnClickListener(this);
		rl_main_return_and_no = (RelativeLayout) view.findViewById(R.id.rl_main_return_and_no);//返回+假宝购用的  沉侵状态栏
		tv_main_return_and_titile = (TextView) view.findViewById(R.id.tv_main_return_and_titile);//返回+标题
		iv_main_return_title = (ImageView) view.findViewById(R.id.iv_main_return_title);//返回+标题返回按钮自定义
		iv_main_return_title.setOnClickListener(this);
		view_title = view.findViewById(R.id.view_title);//创建个布局来遮盖返回键实现点击空白框也能返回
		rl_main_title = (RelativeLayout) view.findViewById(R.id.rl_main_title);//宝购导航
		tv_main_titile = (TextView) view.findViewById(R.id.tv_main_titile);//宝购导航标题
		iv_main_right_icon = (ImageView) view.findViewById(R.id.iv_main_right_icon);//宝购导航搜索按钮
		iv_main_right_icon.setOnClickListener(this);
		rl_main_return_and_search = (RelativeLayout) view.findViewById(R.id.rl_main_return_and_search);//返回+标题+右边是图片的（搜索）
		iv_main_return = (ImageView) view.findViewById(R.id.iv_main_return);//返回 +搜索等的返回图片按钮
		iv_main_return.setOnClickListener(this);
		tv_main_return_and_search_titile = (TextView) view.findViewById(R.id.tv_main_return_and_search_titile);//返回 +搜索等的文字标题
		iv_main_return_and_search_right_icon = (ImageView) view.findViewById(R.id.iv_main_return_and_search_right_icon);//返回 +搜索等的右边的图片搜索按钮
		iv_main_return_and_search_right_icon.setOnClickListener(this);
		rl_main_return_and_right_txt = (RelativeLayout) view.findViewById(R.id.rl_main_return_and_right_txt);//返回 +标题+右边是文字的（搜索等）
		iv_main_return_txt = (ImageView) view.findViewById(R.id.iv_main_return_txt);//返回 +标题+右边是文字的（搜索等）返回键
		iv_main_return_txt.setOnClickListener(this);
		tv_main_return_and_search_titile_txt = (TextView) view.findViewById(R.id.tv_main_return_and_search_titile_txt);//返回 +标题+右边是文字的（搜索等）标题
		iv_main_return_and_search_right_txt = (TextView) view.findViewById(R.id.iv_main_return_and_search_right_txt);//返回 +标题+右边是文字的（搜索等）的右边文字搜索
		rl_main_return_edit = (RelativeLayout) view.findViewById(R.id.rl_main_return_edit);//返回+右编辑(初期是图片整布局)+文字
		iv_main_return_edit = (ImageView) view.findViewById(R.id.iv_main_return_edit);//返回+右编辑(初期是图片整布局)+文字
		iv_main_return_edit.setOnClickListener(this);
		tv_main_return_and_edit_titile = (TextView) view.findViewById(R.id.tv_main_return_and_edit_titile);//这是一个隐藏的标题
		iv_main_return_and__edit_icon = (ImageView) view.findViewById(R.id.iv_main_return_and__edit_icon);//这是编辑图片的单独状态
		iv_main_return_and__edit_txt = (TextView) view.findViewById(R.id.iv_main_return_and__edit_txt);//这是编辑标题切换图片 初期是隐藏状态展示的只有一个图片
	
	}

	/**
	 * 设置各导航栏的标题
	 * 
	 * @param name 标题
	 */
	public void setTitleName(String name) {
		// The last two writes are unguarded, so the layout given to initView must contain
		// tv_main_return_and_titile and tv_main_share_titile.
		if (tv_main_titile != null) {
			tv_main_titile.setText(name);
		}
		if (tv_main_return_and_search_titile != null) {
			tv_main_return_and_search_titile.setText(name);
		}
		if (rl_main_return_and_right_txt != null) {
			tv_main_return_and_search_titile_txt.setText(name);
		}
		tv_main_return_and_titile.setText(name);
		tv_main_share_titile.setText(name);
	}

	@Override
	public void onClick(View v) {
		// Five back icons (share, title, search, right-text and edit bars) all finish the
		// activity; the two search icons both open TitleSearchActivity.
		switch (v.getId()) {
		case R.id.iv_share_return:
			activity.finish();
			break;
		case R.id.iv_main_return_title://返回
			activity.finish();
			break;
		case R.id.iv_main_right_icon://搜索
			activity.openActivity(TitleSearchActivity.class);
			break;
		case R.id.iv_main_return://返回
			activity.finish();
			break;
		case R.id.iv_main_return_and_search_right_icon://右边的搜索
			activity.openActivity(TitleSearchActivity.class);
			break;
		case R.id.iv_main_return_txt://返回键关掉
			activity.finish();
			break;
		case R.id.iv_main_return_edit://返回键关掉
			activity.finish();
			break;
		case R.id.iv_main_return_and__edit_icon://编辑键
			// The icon and the text swap places, so each tap flips the bar between edit and done
			// before the callback runs.
			iv_main_return_and__edit_icon.setVisibility(View.GONE);
			iv_main_return_and__edit_txt.setVisibility(View.VISIBLE);
			if (editClick != null) {
				editClick.openEdit();
			}
			break;
		case R.id.iv_main_return_and__edit_txt://完成键
			iv_main_return_and__edit_txt.setVisibility(View.GONE);
			iv_main_return_and__edit_icon.setVisibility(View.VISIBLE);
			if (editClick != null) {
				editClick.closeEdit();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 编辑/完成按钮的回调接口
	 * 
	 */
	public interface EditStaticButtonClick {
		public void openEdit();

		public void closeEdit();
	}

	/**
	 * Stays null until ShowEditTitle receives a non-null callback; onClick checks it before
	 * calling.
	 */
	private EditStaticButtonClick editClick;

	/**
	 * 返回+已完成或是编辑
	 * 
	 * @param txt
	 *            标题
	 * @param editClick
	 *            编辑状态切换回调，为null时保留原回调
	 */
	public void ShowEditTitle(String txt, EditStaticButtonClick editClick) {
		// Passing null keeps whatever callback an earlier call stored.
		if (editClick != null) {
			this.editClick = editClick;
		}
		rl_main_title.setVisibility(View.GONE);
		rl_main_return_edit.setVisibility(View.VISIBLE);
		tv_main_return_and_edit_titile.setText(txt);
		// Registering here means edit and done respond only after this bar has been shown once.
		iv_main_return_and__edit_icon.setOnClickListener(this);
		iv_main_return_and__edit_txt.setOnClickListener(this);
	}


	/**
	 * 沉侵状态栏
	 */
	public void showTransparent() {
		// Show methods hide only rl_main_title, not other alternative bars, so calling two of them
		// leaves both bars visible.
		rl_main_title.setVisibility(View.GONE);
		rl_main_return_and_no.setVisibility(View.VISIBLE);
	}

	/**
	 * 详情页面只有分享业务
	 */
	public void showShareTitle() {
		rl_main_title.setVisibility(View.GONE);
		rl_share.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回+右边搜索
	 */
	public void showReturnAndSerach() {
		rl_main_title.setVisibility(View.GONE);
		rl_main_return_and_search.setVisibility(View.VISIBLE);
	}
	/**
	 * 返回+右边搜索，并显示搜索图标
	 */
	public void showReturnAndSerach2() {
		rl_main_title.setVisibility(View.GONE);
		rl_main_return_and_search.setVisibility(View.VISIBLE);
		// Unlike showReturnAndSerach, this also forces the right search icon visible, which
		// hideRightIcon can undo.
		iv_main_return_and_search_right_icon.setVisibility(View.VISIBLE);
	}
	/**
	 * 返回+右边是文字的导航
	 * 
	 */
	public void showReturnAndRightTxt(String txt, View.OnClickListener click) {
		// The given listener replaces any earlier one on the right text; onClick has no case for
		// that view's id.
		rl_main_return_and_right_txt.setVisibility(View.VISIBLE);
		rl_main_title.setVisibility(View.GONE);
		iv_main_return_and_search_right_txt.setText(txt);
		iv_main_return_and_search_right_txt.setOnClickListener(click);
	}
	public void returnAndTitile() {
		rl_main_title.setVisibility(View.GONE);
		rl_main_return_and_no.setVisibility(View.VISIBLE);
		// Reuses the transparent bar from showTransparent, adding the back button and hiding the
		// view_title overlay.
		iv_main_return_title.setVisibility(View.VISIBLE);
		view_title.setVisibility(View.GONE);
		
		
	}
	public void showReturn() {
		// Shows the same bar as showReturnAndRightTxt without changing its right text or listener.
		rl_main_return_and_right_txt.setVisibility(View.VISIBLE);
		rl_main_title.setVisibility(View.GONE);

	}
	/**
	 * 隐藏返回按钮
	 */
	public void hideReturnView(){
		iv_main_return.setVisibility(View.GONE);
	}
	public void hideRightIcon() {
		iv_main_return_and_search_right_icon.setVisibility(View.GONE);
	}

}
