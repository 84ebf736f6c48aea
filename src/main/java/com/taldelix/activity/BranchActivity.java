/*
 * Hosts a single fragment chosen by the integer "branchType" extra, also reading "title", "data"
 * and "pic". A missing branchType closes the activity at once. For the category type, a
 * TypeRequest for the "data" id is posted first. The fragment is built in httpOk or httpError, so
 * it still appears when the request fails. Every other type builds its fragment immediately.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldelix.R;
import com.taldelix.activity.fragment.BrandBuyersListFragment;
import com.taldelix.activity.fragment.BrandListFragment;
import com.taldelix.activity.fragment.IconListFragment;
import com.taldelix.activity.fragment.IconPullStreamFragment;
import com.taldelix.activity.fragment.SearchListFragment;
import com.taldelix.activity.fragment.SpecialListFragment;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.TypeRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.TypeRespone;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_branch)
public class BranchActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private Fragment fragment = null;
	/**
	 * Static, so the value is shared by every instance; opening a second BranchActivity overwrites
	 * the type the first one set.
	 */
	public static int branchType;
	/**
	 * 1.海外淘物活动详情
	 */
	public static final int OVERSEASSHOPPING = 1;
	/**
	 * 2.本站推荐详情即积分详情
	 */
	public static final int HOSTTUIJIAN = 2;
	/**
	 * 3.购物达人活动详情
	 */
	public static final int SHOPBUYER = 3;
	/**
	 * 4.搜索，分类对应視頻列表
	 */
	public static final int TYPECHILD = 4;
	
	/**
	 * 7.首页推荐对应列表
	 */
	public static final int STARTNO = 7;
	/**
	 * 8.列表搜索转中搜索
	 */
	public static final int SEARCH_PRO = 8;
	/**
	 * 9.首页专题
	 */
	public static final int SPECIAL = 9;
	
	private String pid;
	private String pic;
	private String title;
	/**
	 * Set by httpOk when the category reply is a TypeRespone; after a failed request it stays null
	 * and is passed to the fragment as is.
	 */
	TypeRespone respone;
	
	
	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		MobclickAgent.openActivityDurationTrack(false);
		Intent intent = getIntent();
		// -1 is the default and marks a missing extra.
		branchType = intent.getIntExtra("branchType", -1);
		title = intent.getStringExtra("title");
		pid = intent.getStringExtra("data");
		pic = intent.getStringExtra("pic");
		if (branchType == -1) {
			finish();
		} else {
			fragmentManager = getSupportFragmentManager();
			if(TYPECHILD==branchType){
				httpGetData();
			}else{
				initBranchData();
			}
		}
	}
	/**
	 * Replaces whatever is in branch_content_fragment with the fragment chosen for branchType and
	 * commits at once.
	 */
	private void initBranchData(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (branchType) {
		case OVERSEASSHOPPING:
			fragment = BrandListFragment.newInstance("", "海外热销",true,true,false,"");
			break;
		case TYPECHILD:
			// For this type the method is reached only from the HTTP callbacks, after respone has
			// had a chance to be filled.
			fragment = IconPullStreamFragment.newInstance(pid,respone,title);
			break;
		case SEARCH_PRO:
			fragment = SearchListFragment.newInstance(pid);
			break;
		case SHOPBUYER:
			fragment = BrandBuyersListFragment.newInstance("");
			break;
		case STARTNO:
			fragment = IconListFragment.newInstance("",pid);
			break;
			case SPECIAL:
				fragment = SpecialListFragment.newInstance(pid,pic);
				break;
		default:
			break;
		}
		transaction.replace(R.id.branch_content_fragment, fragment);
		transaction.commit();
	}

	@Override
	public void httpError(int type) {
		// Builds the fragment on failure too, without category data, so the screen is not left
		// empty.
		initBranchData();
		super.httpError(type);
	}

	@Override
	public void httpOk(BaseResponse response) {
		if(response instanceof TypeRespone){
			respone = (TypeRespone) response;
		}
		initBranchData();
		super.httpOk(response);
	}

	/**
	 * doPostShowDialog shows the loading dialog during the request; no handler code is passed,
	 * since httpOk filters by response class instead.
	 */
	private void httpGetData() {
		TypeRequest typeRequest = new TypeRequest();
		typeRequest.setCate_id(pid);
		HttpUtil.doPostShowDialog(this, typeRequest.getTextParams(),
				new HttpHandler<TypeRespone>(this, httpHander, typeRequest));
	}
}
