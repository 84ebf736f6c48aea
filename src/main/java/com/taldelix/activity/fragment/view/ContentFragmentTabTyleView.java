/*
 * Builds a two-tab category screen from a title bar, two tab labels and a swipeable pager whose
 * pages are only created after a banner request answers. The constructor registers this object as
 * click and page-change listener and then sends the request. httpOk turns the whole response back
 * into JSON text for the second page, while a null response or httpError passes an empty string
 * instead. Tapping a label moves the pager, and every page change repaints both labels so that
 * only the one at the selected position is highlighted.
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
import com.taldelix.activity.fragment.BrandNoTitleListFragment;
import com.taldelix.activity.fragment.ListViewSingleFragment;
import com.taldelix.adapter.MyViewPagerAdapter;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.BannerRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.util.UrlStringUtil;
import com.taldelix.widget.CustomViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ContentFragmentTabTyleView extends BaseView implements ViewPager.OnPageChangeListener,View.OnClickListener{
	TitleManager title;
	private MyViewPagerAdapter mAdapter;
	private List<Fragment> mDatas;
	CustomViewPager viewPage;
	FragmentManager fragmentManager;
	private TextView tv_fenlei,tv_renqi;
	public ContentFragmentTabTyleView(BaseActivity activity, View root, FragmentManager fragmentManager) {
		super(activity); 
		this.fragmentManager=fragmentManager;
		title=new TitleManager(activity);
		title.initView(root);
		title.showReturnAndSerach();
		title.setTitleName("分类");
		tv_fenlei = (TextView)root.findViewById(R.id.tv_fenlei);
		tv_fenlei.setOnClickListener(this);
		tv_renqi = (TextView)root.findViewById(R.id.tv_renqi);
		tv_renqi.setOnClickListener(this);
		viewPage = (CustomViewPager)root.findViewById(R.id.id_viewpager);
		viewPage.setOnPageChangeListener(this);
		viewPage.setPagingEnabled(true);
		// The request is sent last, after viewPage is assigned, because initView uses viewPage
		// once a callback arrives.
		httpGetBannderData();
	}
	
	private void httpGetBannderData() {
		BannerRequest request = new BannerRequest();
		request.setId(7);
		request.setUrlAppend(UrlStringUtil.BANNER);
		HttpUtil.doPostShowDialog(activity,
				request.getTextParams(), new HttpHandler<>(
						activity, httpHander, request));
	}
	
	/**
	 * Called only from the two result callbacks, so the pager has no adapter until one of them
	 * runs. Page order here (0 = single list, 1 = brand list) must match the position cases in
	 * onPageSelected and onClick.
	 */
	private void initView(String data) {
		mDatas = new ArrayList<Fragment>();
		Fragment tab = ListViewSingleFragment.newInstance();
		Fragment tab1 = BrandNoTitleListFragment.newInstance(data, "/goods/get?m=goods");

		mDatas.add(tab);
		mDatas.add(tab1);

		mAdapter = new MyViewPagerAdapter(fragmentManager, mDatas);
		// With only two pages, a limit of 2 keeps both fragments alive while swiping.
		viewPage.setOffscreenPageLimit(2);
		viewPage.setAdapter(mAdapter);
	}

	@Override
	public void httpOk(BaseResponse reposne) {
		if (null != reposne) {
			Gson g =new Gson();
			// The parsed response object is serialised back to a JSON string so it can be passed
			// as a plain argument to the brand list fragment.
			String data = g.toJson(reposne);
			initView(data);
		}else{
			initView("");
		}
	}

	@Override
	public void httpError(int httpError) {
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
		// Clearing both labels first removes the previous highlight, and a position other than 0
		// or 1 leaves both labels unselected.
		resetTextView();
		switch (position)// 根据position高亮对应的标签
		{
		case 0:
			tv_fenlei.setTextColor(Color.WHITE);
			tv_fenlei.setBackgroundResource(R.drawable.bg_left_pre);
			break;
		case 1:
			tv_renqi.setTextColor(Color.WHITE);
			tv_renqi.setBackgroundResource(R.drawable.bg_right_pre);
			break;
		}
		
	}

	protected void resetTextView() {
		// Both labels share the same unselected text colour, and each keeps its own left or right
		// background shape.
		tv_fenlei.setTextColor(Color.parseColor("#646464"));
		tv_fenlei.setBackgroundResource(R.drawable.bg_left);
		
		tv_renqi.setBackgroundResource(R.drawable.bg_right);
		tv_renqi.setTextColor(Color.parseColor("#646464"));
	}
	
	
	

	@Override
	public void onClick(View v) {
		// Only the page is changed here, and the highlight follows through onPageSelected, which
		// the pager calls when its page changes.
		switch (v.getId()) {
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
