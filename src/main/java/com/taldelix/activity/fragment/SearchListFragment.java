/*
 * Shows search results for a text passed in at creation as a staggered grid, with pull-down to
 * reload and pull-up to load more. The first time the fragment becomes visible or resumes,
 * httpGetBodyData sends StartLoad with a dialog. Each reply comes back through httpOk or
 * httpError, which switch on the request code echoed by HttpHandler. The inherited page and
 * moreLoad fields tie the flow together: each request sends page and then increments it, pull-down
 * resets it to 1, and a reply of fewer than 20 items stops further paging.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.SearchRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.SearchRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SearchListFragment extends BaseFragment {

	View fragment_main;
	private String content;// 搜索內容
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;

	private StaggeredGridView lv_main_tab;
	/**
	 * Stays null until a reply brings at least one result; while it is null, httpOk treats every
	 * reply as the first load.
	 */
	private AiJiWuCommonBaseAdapter adapter;
	private ArrayList<BannerBean> data;
	private SearchRespone resp;
	private TitleManager manager; // 系统通用标题栏的管理类

	private BannerRespone bannderResp;
	private RelativeLayout ll_empty;// 空布局

	/**
	 * Request code for the first search. Code 3 means a pull-down reload, and any other code, such
	 * as the -1 sent on pull-up, appends a page.
	 */
	public final int StartLoad = 6;
	/**
	 * Built once per fragment and set on every cell the adapter binds, so all items share the same
	 * heights.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			WindowTool.getDengBiHeight(460));

	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			WindowTool.getDengBiHeight(350));

	/**
	 * 
	 * 获取Fragment
	 * 
	 * @param content
	 * @return
	 */
	public static final Fragment newInstance(String content) {

		Fragment fragment = new SearchListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		manager = new TitleManager(activity);
		// Parsed with Gson from the hosting activity's intent extra, not from the fragment
		// arguments.
		bannderResp = new Gson().fromJson(
				activity.getIntent().getStringExtra("bannderData"),
				BannerRespone.class);
		// Created before any request so httpError's size check and initView never see a null list.
		data = new ArrayList<BannerBean>();
		content = getArguments().getString("content");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main,
				null);
		ll_empty = (RelativeLayout) fragment_main.findViewById(R.id.ll_empty);

		manager.initView(fragment_main.findViewById(R.id.title));
		manager.showReturnAndSerach();
		manager.hideRightIcon();
		manager.setTitleName("查询结果");
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		mPullToRefreshStaggerdGridView
				.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {

						// Resetting page to 1 and moreLoad lets a reload start from the first page
						// after paging stopped; code 3 makes httpOk replace the list instead of
						// appending to it.
						page = 1;
						moreLoad = true;// 重置可以加載更多的判断
						httpGetBodyData(3, false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// When paging has stopped, no request is sent, but onRefreshComplete is
						// still needed to end the pull-up indicator.
						if (moreLoad) {

							httpGetBodyData(-1, false);
						} else {

							activity.DisplayToast("没有更多数据了");
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}

				});

		return fragment_main;
	}

	/**
	 * 
	 * 根據传递的参数加载第几页（默认时加载第一页）
	 * 
	 * @param refreshcode
	 * @param isShowDialog
	 */
	public void httpGetBodyData(int refreshcode, boolean isShowDialog) {
		SearchRequest productReq = new SearchRequest();
		// The current page is sent and then page is incremented, so the next call asks for the
		// following page (httpError gives it back when the call fails).
		productReq.setP(page++);
		productReq.setTitle(content);
		if (isShowDialog) {
			HttpUtil.doPostShowDialog(activity, productReq.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander,
							productReq, refreshcode));
		} else {
			HttpUtil.doPost(activity, productReq.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander,
							productReq, refreshcode));
		}
	}

	/***
	 * 接口獲取失敗之後返回handecode
	 * 
	 * @param HandeCode
	 */
	public void httpError(int HandeCode) {
		// The empty layout appears on failure only when nothing has been loaded, so results
		// already on screen stay visible.
		if (data == null || data.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		activity.hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		// After any failure, pull-up only shows the toast until a pull-down sets moreLoad back to
		// true.
		moreLoad = false;
		// The failed page is given back, so a retried first load asks for page 1 again.
		page--;
		super.httpError(HandeCode);
	}

	/**
	 * 接口獲取成功之後返回
	 */
	public void httpOk(BaseResponse response) {
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		resp = (SearchRespone) response;
		activity.hideDialog();

		// handeCode is the code passed to httpGetBodyData and is echoed back through HttpHandler.
		// Until the adapter is built (no results yet), every reply is handled as the first load.
		switch (adapter == null ? StartLoad : response.getHandeCode()) {
		case 3:
			data.clear();
			data.addAll(resp.getData());
			// A full page of 20 items keeps paging on, while 19 or fewer means the last page was
			// reached.
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		case StartLoad:
			initView();
			break;

		default:
			// 加載更多的處理
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			// Appends through the adapter instead of to data directly.
			adapter.appendData(resp.getData());
			break;
		}
		super.httpOk(response);
	}

	/**
	 * 接口獲取成功之後返回数据
	 */
	private void initView() {
		// Replaces the list with the reply instead of appending to it. If a pull-up reply arrives
		// while the adapter is still null, it is handled the same way.
		data.clear();
		data.addAll(resp.getData());
		// With no results, the empty layout is shown and no adapter is created; results hide it.
		if (data.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
		} else {
			ll_empty.setVisibility(View.GONE);
			// The adapter is created once, over the shared data list; later calls only notify it
			// of the new contents.
			if (adapter == null) {
				adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity,
						data, R.layout.infos_list) {
					@Override
					public void convert(AIjIWuCommonBaseViewHolder helper,
							final BannerBean item, int position) {
						helper.setImageByUrl(R.id.news_pic, item.getPic());
						helper.getView(R.id.ll_item_pro).setLayoutParams(
								params);
						helper.getView(R.id.news_pic).setLayoutParams(params2);

						// Even positions get the wider padding on the left and odd positions on
						// the right, so items at alternating positions mirror each other.
						if (position % 2 == 0) {
							helper.getConvertView()
									.setPadding(20, 10, 10, 10);
						} else {
							helper.getConvertView()
									.setPadding(10, 10, 20, 10);
						}
						helper.setText(R.id.news_title, item.getTitle());// 标题

						helper.setText(R.id.main_price,
								"￥" + item.getDiscount_price());// 价格

						if (item.getSource_type().equalsIgnoreCase("0")) {// 商品来源
							helper.setImageResource(R.id.main_xh_pic,
									R.drawable.icon_taobao);
						} else {
							helper.setImageResource(R.id.main_xh_pic,
									R.drawable.icon_cat);
						}
						helper.setImageByUrl(R.id.news_pic, item.getPic());

						// Storing the item as the view's tag lets the shared click listener read
						// the bean back from whichever view was tapped.
						helper.getView(R.id.ll_item_pro).setTag(item);
						helper.getView(R.id.ll_item_pro).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (arg0.getTag() != null) {
											BannerBean bean = (BannerBean) arg0
													.getTag();
											String url = bean.getClick();
											Bundle bundle = new Bundle();
											bundle.putString("url", url);
											bundle.putString("desc",
													bean.getTitle());
											bundle.putSerializable("pro", bean);
											bundle.putString("imageUrl",
													bean.getPic());
											// Opens the web view with the item's click address,
											// title, bean and picture address.
											activity.openProcessActivity(
													WebViewActivity.class,
													bundle, "查询");
										}
									}
								});
					}
				};
				lv_main_tab.setAdapter(adapter);

			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onResume() {
		// Calling the hint here starts the first search even when no pager delivers a visibility
		// hint; the guard in setUserVisibleHint keeps repeated resumes from sending it twice.
		setUserVisibleHint(true);
		super.onResume();
	}

	/**
	 * 不可见变可见的时候触发这里
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) { // 相当于Fragment的onResume

			// Skips the request once a response has been stored, or while the first search is on its
			// way (its request moved page past 1).
			if (resp != null || page > 1)
				return;

			// Sends the first search with code StartLoad and a dialog. Page becomes 2, which
			// blocks repeats until httpError gives the page back.
			httpGetBodyData(StartLoad, true);

		}
		super.setUserVisibleHint(isVisibleToUser);

	}

}
