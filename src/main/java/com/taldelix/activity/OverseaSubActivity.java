/*
 * Fetches the subcategories of the intent's "pid" and, once they arrive, builds a row of tabs and
 * a ViewPager holding one BrandListFragment for the parent category followed by one for each
 * subcategory. The flow starts in initViewStatic, which sets up the title bar and the pager and
 * posts the request; httpOk appends the reply to typeData and calls initNav. The page-change
 * callbacks, onClick and getCate_id have empty bodies, so the code here does not link the tabs and
 * the pager.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.fragment.BrandListFragment;
import com.taldelix.adapter.MyViewPagerAdapter;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.listener.SelectAllLeftCateIdListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.CateBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.HaiWaiMainRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select)
public class OverseaSubActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, SelectAllLeftCateIdListener {

	@AiJiWuObject(value = R.id.id_viewpager)
	private CustomViewPager mViewPager;

	AiJiWuCommonBaseAdapter grivViewAdapter;

	@AiJiWuObject(value = R.id.id_ll_all)
	private LinearLayout id_ll_all;

	@AiJiWuObject(value = R.id.id_tv_all)
	private TextView id_tv_all;

	@AiJiWuObject(value = R.id.view)
	private View linBotton;

	@AiJiWuObject(value = R.id.id_tv_type)
	private TextView id_tv_type;

	@AiJiWuObject(value = R.id.ll_type)
	private LinearLayout ll_type;

	@AiJiWuObject(value = R.id.id_tv_select)
	private TextView id_tv_select;

	@AiJiWuObject(value = R.id.ll_select)
	private LinearLayout ll_select;

	private LinearLayout ll_ppo;

	private int mScreenWidth;

	@AiJiWuObject(value = R.id.hsv_content)
	private LinearLayout mLinearLayout;

	private MyViewPagerAdapter mAdapter;

	private List<Fragment> mDatas;

	private TitleManager manager;
	private String pid;
	private String title;
	private ArrayList<CateBean> typeData;
	private String range;

	protected int page = 1;// 分页加载

	private int mCurrentPageIndex;
	PopupWindow popupwindow;

	private String optionValue = "";

	/**
	 * Builds the pager from typeData as it stands; the list is replaced with a new empty one just
	 * before the loop, so the pager gets only the parent page.
	 */
	private void initView() {
		pid = getIntent().getStringExtra("pid");
		title = getIntent().getStringExtra("title");

		mDatas = new ArrayList<Fragment>();
		typeData = new ArrayList<>();

		Fragment parentPage = BrandListFragment.newInstance("", "", false,
				false, true, pid);
		mDatas.add(parentPage);
		System.out.println("数据大小" + typeData.size());
		for (int i = 0; i < typeData.size(); i++) {
			Fragment childPage = BrandListFragment.newInstance("", "",
					false, false, true, typeData.get(i).getPid());
			mDatas.add(childPage);
		}

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mDatas);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Adds one centred tab per category, sized through WindowTool and tagged with its index, then
	 * rebuilds the fragment list from scratch. Index 0 is the parent pid and index i + 1 is
	 * category i; for example, 3 categories give 3 tabs and 4 pages.
	 */
	private void initNav() {
		for (int i = 0; i < typeData.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			final TextView view = new TextView(this);
			view.setText(typeData.get(i).getTitle());
			System.out.println("分类数据" + typeData.get(i).getTitle());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			mLinearLayout.addView(layout,
					WindowTool.getDengBiWidth(150), WindowTool.getDengBiHeight(50));
			// The tag is the category index, so tab i matches pager page i + 1 because page 0 is
			// the parent.
			layout.setOnClickListener(this);
			layout.setTag(i);
		}
		mDatas = new ArrayList<Fragment>();

		Fragment parentPage = BrandListFragment.newInstance("", "", false,
				false, true, pid);
		mDatas.add(parentPage);
		System.out.println("数据大小" + typeData.size());
		for (int i = 0; i < typeData.size(); i++) {
			System.out.println("shuju...." + typeData.get(i).getTitle());
			Fragment childPage = BrandListFragment.newInstance("", "",
					false, false, true, typeData.get(i).getPid());
			mDatas.add(childPage);
		}

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mDatas);
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		 pid = getIntent().getStringExtra("pid");
		 title = getIntent().getStringExtra("title");
		 
		 
		 
			manager = new TitleManager(this);
			manager.initView(findViewById(R.id.title));
			manager.setTitleName(title);
			manager.showReturnAndSerach();
		 
		 mViewPager.setOnPageChangeListener(this);
			mViewPager.setPagingEnabled(true);

		 // The list must exist before the request, because httpOk appends to it.
		 typeData = new ArrayList<>();
		 httpGetTypeData();
	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	public void onPageSelected(int paramInt) {

	}

	protected void resetTextView() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void httpGetTypeData() {
		HaiWaiMainRequest request = new HaiWaiMainRequest();
		request.setCate_id(pid);
		HttpUtil.doPostShowDialog(this, request.getTextParams(),
				new HttpHandler<HaiWaiRespone>(this, httpHander, request));
	}

	@Override
	public void httpError(int code) {
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		if (response instanceof HaiWaiRespone) {
			HaiWaiRespone resp = (HaiWaiRespone) response;
			// An empty reply adds no tabs and sets no adapter on the pager.
			if (resp.getData().size() > 0) {
				typeData.addAll(resp.getData());
				// Each call adds tabs for the whole of typeData to mLinearLayout and replaces the
				// pager's adapter.
				initNav();
				if (typeData.size() > 1) {
					System.out.println("....." + typeData.get(1).getTitle());
				}
			}
		}
	}

	@Override
	public void getCate_id(String cate_id) {

	}

}
