/*
 * Builds a three-page gift tab in which three text tabs and a ViewPager are kept in step. The
 * constructor wires the tab clicks and paging, then requests banner data. The pager pages are
 * built only when that request replies, through httpOk or httpError, so viewPage has no adapter
 * until then. A successful reply is turned back into JSON and handed to the first page; a failure
 * hands it an empty string.
 */
package com.taldelix.activity.fragment.view;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.fragment.Gift_Type_Fragment;
import com.taldelix.activity.fragment.PullStreamFragment;
import com.taldelix.adapter.MyViewPagerAdapter;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.BannerRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.util.UrlStringUtil;
import com.taldelix.widget.CustomViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ContentFragmentTabGiftView extends BaseView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	CustomViewPager viewPage;
	
	FragmentManager fragmentManager;
	private List<Fragment> mDatas;
	
	private MyViewPagerAdapter mAdapter;
	
	private TextView id_tv_gift_all;
	private TextView id_tv_who;
	private TextView id_tv_gift;
	
	public ContentFragmentTabGiftView(BaseActivity activity,View view,FragmentManager fragmentManager) {
		super(activity);
		
		this.fragmentManager = fragmentManager;
		
		id_tv_gift_all = (TextView) view.findViewById(R.id.id_tv_gift_all);
		id_tv_gift_all.setOnClickListener(this);
		
		id_tv_who = (TextView) view.findViewById(R.id.id_tv_who);
		id_tv_who.setOnClickListener(this);
		
		id_tv_gift = (TextView) view.findViewById(R.id.id_tv_gift);
		id_tv_gift.setOnClickListener(this);
		
		viewPage = (CustomViewPager) view.findViewById(R.id.id_viewpager);
		viewPage.setOnPageChangeListener(this);
		viewPage.setPagingEnabled(true);
		
		// The pager gets its adapter only in initView, which runs from the reply callbacks, so the
		// tabs show no pages until the request finishes.
		httpGetBannderData();
	}

	private void httpGetBannderData() {
		BannerRequest request=new BannerRequest();
		request.setId(8);
		request.setUrlAppend(UrlStringUtil.BANNER);
		HttpUtil.doPostShowDialog(activity, request.getTextParams(),new HttpHandler<>(activity, httpHander, request));
	}
	
	/**
	 * Each call creates new fragments and a new adapter; page order here fixes the indices used by
	 * onPageSelected and onClick: 0 is today's list, 1 is "to", 2 is "holiday".
	 */
	private void initView(String bandData){
		mDatas = new ArrayList<Fragment>();
		Fragment fenleiFragment = PullStreamFragment.newInstance(bandData, "/gift/get?m=today");
		Fragment renqiFragment = Gift_Type_Fragment.newInstance("to");
		Fragment gift_fragment = Gift_Type_Fragment.newInstance("holiday");
		mDatas.add(fenleiFragment);
		mDatas.add(renqiFragment);
		mDatas.add(gift_fragment);
		
		// The limit of 5 is above the page count of 3, so all three fragments stay alive while
		// switching tabs.
		viewPage.setOffscreenPageLimit(5);
		mAdapter = new MyViewPagerAdapter(fragmentManager, mDatas);
		viewPage.setAdapter(mAdapter);
	}
	
	@Override
	public void httpOk(BaseResponse response) {
		if(response!=null){
			// Gson serialises the whole response object back to JSON, which becomes the first
			// page's data argument.
			initView(new Gson().toJson(response));
		}else{
			initView("");
		}
	}

	@Override
	public void httpError(int code) {
		initView("");
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// All tabs are reset to black before one is highlighted, so only the selected tab stays
		// pink; a position outside 0..2 leaves them all black.
		resetTextView();
		switch (position) {
		case 0:
			id_tv_gift_all.setTextColor(Color.parseColor("#FE8AB1"));
			break;
		case 1:
			id_tv_who.setTextColor(Color.parseColor("#FE8AB1"));
			break;
		case 2:
			id_tv_gift.setTextColor(Color.parseColor("#FE8AB1"));

			break;

		default:
			break;
		}
	}
	
	protected void resetTextView() {
		id_tv_gift_all.setTextColor(Color.BLACK);
		id_tv_who.setTextColor(Color.BLACK);
		id_tv_gift.setTextColor(Color.BLACK);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Each tab id maps to the same page index that onPageSelected highlights, so a click leads
		// to the matching highlight.
		switch (v.getId()) {
		case R.id.id_tv_gift_all:
			viewPage.setCurrentItem(0);
			break;
		case R.id.id_tv_who:
			viewPage.setCurrentItem(1);
			break;
		case R.id.id_tv_gift:
			viewPage.setCurrentItem(2);
			break;

		case R.id.tv_fenlei:
			viewPage.setCurrentItem(0);
			break;
		case R.id.tv_renqi:
			viewPage.setCurrentItem(1);
			break;
			
		default:
			break;
		}
		
	}

}
