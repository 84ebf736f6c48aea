/*
 * Hosts one user section chosen by the int extra "type". It finishes at once when the extra is
 * missing; otherwise it sets up the title bar and swaps the matching fragment into
 * branch_content_fragment. Each case both picks the fragment and configures the title bar for it.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldelix.R;
import com.taldelix.activity.fragment.FootprintsListFragment;
import com.taldelix.activity.fragment.MyLikeListFragment;
import com.taldelix.activity.fragment.UserDataFragment;
import com.taldelix.activity.fragment.UserFeedbackFragment;
import com.taldelix.activity.fragment.UserMessageFragment;
import com.taldelix.activity.fragment.UserSettingFragment;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.manager.TitleManager;

/**
 * 用户分支的所有的栏目的管理页面，个人详情 个人设置 收藏 邮箱 意见反馈
 * 
 * 
 */

@ContentView(R.layout.activity_branch_user)
public class UserActivity extends BaseActivity {
	/**
	 * Values callers put in the "type" extra; each one handled in initBranchData selects one
	 * fragment.
	 */
	public static final int USER_DATA = 1;
	public static final int USER_SJX = 2;
	public static final int USER_SC = 3;// 我的喜欢
	public static final int USER_SZ = 4;
	public static final int USER_zj = 5;
	public static final int USER_FEEDBACK = 10;

	/**
	 * Static, so the last value read is shared by every instance of this activity.
	 */
	public static int branchType;

	private Fragment fragment = null;
	private FragmentManager fragmentManager;
	private TitleManager manager;

	@Override
	public void initViewStatic(Bundle savedInstanceState) {

		// getIntExtra returns -1 when no "type" was passed, which closes the activity without
		// building anything.
		branchType = this.getIntent().getIntExtra("type", -1);
		if (branchType == -1) {
			this.finish();
		} else {
			fragmentManager = getSupportFragmentManager();

			manager = new TitleManager(this);
			manager.initView(findViewById(R.id.title));
			initBranchData();
		}
	}

	private void initBranchData() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (branchType) {
		case USER_DATA:

			fragment = UserDataFragment.newInstance();
			// The personal-data fragment is handed to the title bar along with its edit title.
			manager.ShowEditTitle("个人资料", (UserDataFragment) fragment);
			break;
		case USER_SJX:
			manager.returnAndTitile();
			manager.setTitleName("收件箱");
			fragment = UserMessageFragment.newInstance();
			break;
		case USER_SC:
			manager.showReturnAndSerach();
			manager.setTitleName("我的喜欢");
			// The likes list gets an empty first argument and the request path it loads.
			fragment = MyLikeListFragment.newInstance("",
					"/user/get?m=get_my_like");
			break;
		case USER_zj:
			manager.showReturnAndSerach();
			manager.setTitleName("我的足迹");
			fragment = FootprintsListFragment.newInstance();
			break;
		case USER_SZ:
			manager.returnAndTitile();
			manager.setTitleName("设置");
			fragment = UserSettingFragment.newInstance();
			break;
		case USER_FEEDBACK:
			manager.returnAndTitile();
			manager.setTitleName("意见反馈");
			fragment = UserFeedbackFragment.newInstance();
			break;
		default:
			break;
		}
		transaction.replace(R.id.branch_content_fragment, fragment);
		transaction.commit();

	}
}
