/*
 * Hosts four tab fragments above a bottom bar of four tab layouts. A tab click goes through
 * clickBtnInvoked to changeBottonStyle, which restyles every tab and calls onItemSelected for the
 * matching one; onItemSelected finds or creates that fragment by its title tag and hides the one
 * shown before. The "我的" tab needs a login and opens the login screen otherwise. Back on a
 * non-first tab clicks ll_main, while on the first tab two presses within two seconds are needed
 * to leave. A recreated instance relaunches itself with the saved banner and icon strings.
 */
package com.taldelix.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.fragment.ContentFragment;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.application.AiJiWuApplication;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 主页(包含四个fragment页面)
 */
@ContentView(R.layout.activity_main)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity {
	@AiJiWuObject(R.id.ll_main_friends)
	private LinearLayout ll_main_friends;
	@AiJiWuObject(R.id.ll_main_fenlei)
	private LinearLayout ll_main_fenlei;
	@AiJiWuObject(R.id.ll_main_user)
	private LinearLayout ll_main_user;
	@AiJiWuObject(R.id.ll_botton)
	private LinearLayout ll_botton;
	@AiJiWuObject(R.id.ll_main)
	private LinearLayout ll_main;
	/**
	 * These three arrays share the tab index, which is also the child order in ll_botton; the
	 * titles double as fragment tags.
	 */
	private static String[] TITLES = { "首页", "分类", "挑礼物", "我的" };
	private static int[] SELECTIMAGE = { R.drawable.tap_fhsy_pre,
			R.drawable.tap_fl_pre, R.drawable.tap_tiw_pre, R.drawable.tap_wd_pre };
	private static int[] NOIMAGE = { R.drawable.tap_fhsy,
			R.drawable.tap_fl, R.drawable.tap_tiw, R.drawable.tap_wd };

	private String bannderData;
	private String iconData;
	/**
	 * Static, so the flag outlives a single instance; a timer thread clears it.
	 */
	private static Boolean isExit = false;
	private Fragment currentFragment;
	/**
	 * The fragment to hide on the next switch.
	 */
	private Fragment lastFragment;
	/**
	 * Position of the tab last chosen through changeBottonStyle; 3 is the user tab.
	 */
	int indexPageNum = 0;

	@Override
	public void onBackPressed() {
		// Needs currentFragment's arguments to hold "tabid"; any tab but 0 goes back by simulating
		// a click on ll_main.
		if (currentFragment.getArguments().getInt("tabid") != 0) {
			ll_main.performClick();
		} else {
			exitBy2Click(); // 调用双击退出函数
		}
	}
	@Override
	public void onResume() {
		// 当切换到个人中心页面。但是中间做了退出操作，重新设置底部切换页面
		if (!application.isLogin()&&indexPageNum==3) {
			changeBottonStyle(R.id.ll_main);
		}
		super.onResume();
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		// The first press sets the flag and schedules a clear after 2000 ms; a press while it is
		// still set runs the default back handling. Presses at 0 s and 1.5 s exit; presses at 0 s
		// and 2.5 s show the toast twice.
		if (!isExit) {
			isExit = true; // 准备退出
			DisplayToast("再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Results go only to the fragment tagged TITLES[3], the "我的" tab.
		fragmentManager.findFragmentByTag(TITLES[3]).onActivityResult(
				requestCode, resultCode, data);

	}

	public void onItemSelected(int tabId) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Fragments are reused by tag and added only on the first visit, so each tab keeps its
		// state between switches.
		currentFragment = fragmentManager.findFragmentByTag(TITLES[tabId]);
		if (currentFragment == null) {
			currentFragment = ContentFragment.newInstance(TITLES[tabId], tabId);
			ft.add(R.id.container, currentFragment, TITLES[tabId]);
		}

		if (lastFragment != null) {
			ft.hide(lastFragment);
		}
		if (currentFragment.isDetached()) {
			ft.attach(currentFragment);
		}
		ft.show(currentFragment);
		currentFragment.setUserVisibleHint(true);
		lastFragment = currentFragment;
		// Lets a switch commit even after state has been saved, as can happen when onResume calls
		// changeBottonStyle.
		ft.commitAllowingStateLoss();
		onSectionAttached(TITLES[tabId]);
	}

	private void onSectionAttached(String title) {
	}

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		// On recreation it restarts itself with the saved strings and finishes this instance
		// instead of restoring its fragments.
		if (savedInstanceState != null) {
			Bundle pBundle = new Bundle();
			pBundle.putString("bannderData",
					savedInstanceState.getString("bannderData"));
			pBundle.putString("iconData",
					savedInstanceState.getString("iconData"));
			openActivity(MainActivity.class, pBundle);
			finish();
		} else {
			iconData = getIntent().getStringExtra("iconData");
			bannderData = getIntent().getStringExtra("bannderData");
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen size goes into application-wide static fields.
			AiJiWuApplication.ScreenWidth = dm.widthPixels;
			AiJiWuApplication.ScreenHeight = dm.heightPixels;
			initBottonTxt();
			// Shows the first fragment without changing the bar's colours or icons.
			onItemSelected(0);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the two strings that initViewStatic reads back when the activity is recreated.
		if (null != outState) {
			outState.putString("bannderData", bannderData);
			outState.putString("iconData", iconData);
		}

		super.onSaveInstanceState(outState);
	}

	// 初始化底部文字
	private void initBottonTxt() {

		// Needs each bar child to be a LinearLayout with its TextView at index 1.
		int cout = TITLES.length;
		for (int i = 0; i < cout; i++) {
			((TextView) ((LinearLayout) ll_botton.getChildAt(i)).getChildAt(1))
					.setText(TITLES[i]);
		}
	}

	// 底部点击监听
	@OnClick(value = { R.id.ll_main_friends, R.id.ll_main_fenlei,
			R.id.ll_main_user, R.id.ll_main })
	public void clickBtnInvoked(View v) {
		int id = v.getId();
		// Without a login the user tab opens the login screen and leaves the bar unchanged.
		if (id == R.id.ll_main_user && !application.isLogin()) {
			// 导航到登录页面
			openActivity(LoginActivity.class);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_normat);
		} else {
			// 改变底部导航样式
			changeBottonStyle(v.getId());
		}
	}

	/**
	 * 改变底部导航样式
	 * 
	 * @param id
	 *            当前点击的R.id
	 */
	private void changeBottonStyle(int id) {
		int count = ll_botton.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout lineLayout = (LinearLayout) ll_botton.getChildAt(i);
			ImageView iv = (ImageView) lineLayout.getChildAt(0);
			TextView tv = (TextView) lineLayout.getChildAt(1);
			// Only the child with the matching id is selected, and its position becomes both
			// indexPageNum and the tab shown; for example the third child gives index 2, "挑礼物".
			if (lineLayout.getId() == id) {
				tv.setTextColor(Color.rgb(254, 138, 177));
				iv.setImageResource(SELECTIMAGE[i]);
				indexPageNum = i;
				onItemSelected(i);
			} else {
				tv.setTextColor(Color.rgb(114, 114, 114));
				iv.setImageResource(NOIMAGE[i]);
			}
		}
	}

}
