/*
 * Shows the browsing history held in the application cache under "cacheData" as a staggered grid
 * of product cards, without any network request. initView runs each time the view is created. It
 * parses the cached JSON into a BannerCacheBean, reverses its list so the last stored entry shows
 * first, and binds the list through an adapter whose cells open WebViewActivity for the tapped
 * item. Pull-to-refresh is enabled in both directions, but both handlers end the refresh at once.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.model.BannerBean;
import com.taldelix.model.BannerCacheBean;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Collections;

/** 展示足迹（浏览记录）的Fragment */
@SuppressLint("NewApi")
public class FootprintsListFragment extends BaseFragment {
	private StaggeredGridView lv_main_tab;
	View fragment_main;
	private AiJiWuCommonBaseAdapter adapter;
	public final int StartLoad = 6;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool
					.getDengBiHeight(460));
	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool
					.getDengBiHeight(350));
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	/**
	 * Parsed cache; its list is reversed in place and becomes the adapter's backing list.
	 */
	BannerCacheBean cacheBean;

	/**
	 * The arguments are an empty Bundle, and nothing here reads them.
	 */
	public static final Fragment newInstance() {
		Fragment fragment = new FootprintsListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main, null);
		fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 拿到gridView
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		// Both directions end the refresh straight away; the cache is not read again.
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// 下拉刷新
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// 上拉刷新
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}
				});
		// Runs on every view creation, so each new view parses the cache again.
		initView();
		return fragment_main;
	}

	private void initView() {
		String cacheData = activity.application.mCache
				.getAsString("cacheData");
		System.out.println("缓存数据" + cacheData);
		// Gson returns null for a null string, so a missing cache entry leaves the grid without an
		// adapter, as an empty list does.
		cacheBean = new Gson().fromJson(cacheData, BannerCacheBean.class);
		if (cacheBean == null || cacheBean.getData().size() == 0) {
			return;
		}
		if (adapter == null) {
			// 创建 GridView 的数据容器
			Collections.reverse(cacheBean.getData());
			adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity,
					cacheBean.getData(), R.layout.infos_list) {
				@Override
				public void convert(AIjIWuCommonBaseViewHolder helper,
						BannerBean item, int position) {
					// 设置图片
					helper.setImageByUrl(R.id.news_pic, item.getPic());
					helper.getView(R.id.ll_item_pro).setLayoutParams(params);
					// 设置图片大小
					helper.getView(R.id.news_pic).setLayoutParams(params2);
					// Even positions pad 20 left and 10 right, odd ones 10 left and 20 right; top
					// and bottom stay at 10.
					if ((position) % 2 == 0) {
						helper.getConvertView().setPadding(20, 10, 10, 10);
					} else {
						helper.getConvertView().setPadding(10, 10, 20, 10);
					}
					// 设置标题
					helper.setText(R.id.news_title, item.getTitle());
					// 设置 打折价格
					helper.setText(R.id.main_price,
							"￥" + item.getDiscount_price());
					// 判断数据类型
					if (item.getSource_type() != null
							&& item.getSource_type().equalsIgnoreCase("0")) {
						helper.setImageResource(R.id.main_xh_pic,
								R.drawable.icon_taobao);
					} else {
						helper.setImageResource(R.id.main_xh_pic,
								R.drawable.icon_cat);
					}
					// 设置图片
					helper.setImageByUrl(R.id.news_pic, item.getPic());
					helper.getView(R.id.ll_item_pro).setTag(item);
					helper.getView(R.id.ll_item_pro).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Uses the same bundle keys as the brand list and passes "足迹"
									// as the third argument to openProcessActivity.
									if (arg0.getTag() != null) {
										BannerBean bean = (BannerBean) arg0
												.getTag();
										String url = bean.getClick();
										Bundle bundle = new Bundle();
										bundle.putString("url", url);
										bundle.putSerializable("pro", bean);
										bundle.putString("desc", bean.getTitle());
										bundle.putString("imageUrl",
												bean.getPic());
										activity.openProcessActivity(
												WebViewActivity.class, bundle,
												"足迹");
									}
								}
							});
				}
			};
			lv_main_tab.setAdapter(adapter);

		} else {
			// An existing adapter keeps its original list and is only notified; the cacheBean
			// parsed on this call is not passed to it.
			adapter.notifyDataSetChanged();
			return;
		}
	}

}
