package com.taldelix.activity.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.activity.TitleSearchActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.StarSameRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Grid fragment for one column: a first page loaded on becoming visible, pull-down to reload from
 * page 1, and pull-up to append the next page.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PullStreamFragment extends BaseFragment {

	View fragment_main;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;

	private StaggeredGridView lv_main_tab;
	private AiJiWuCommonBaseAdapter<BannerBean> adapter;
	private ArrayList<BannerBean> data;
	private HaiWaiBodyRespone resp;
	private String url;//栏目地址

	private BannerRespone bannerResp;

	/**
	 * Request code for the first load. httpOk builds the banner header and adapter only for this
	 * code, or for any reply that comes while they are not built yet; 3 means pull-down reload
	 * and any other code appends a page.
	 */
	public final int StartLoad = 6;
	/**
	 * Item height from WindowTool.getDengBiHeight(460); params2 is the picture height from the 350
	 * base.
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
	 * @param data
	 * @param typeUrl
	 * @return
	 */
	public static final Fragment newInstance(String data,String typeUrl) {

		Fragment fragment = new PullStreamFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("url", typeUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The banner JSON and column url come from newInstance. They are read before
		// super.onCreate so they are set before any later lifecycle step uses them.
		bannerResp = new Gson().fromJson(getArguments().getString("data"),
				BannerRespone.class);
	    url=getArguments().getString("url");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main,
				null);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// BOTH enables pull-down refresh and pull-up load-more.
		mPullToRefreshStaggerdGridView
				.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		
		fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Reset to the first page and allow load-more again. httpGetData sends
						// page 1 and then moves page on to 2.
						page = 1;
						moreLoad = true;
						httpGetData(3, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// moreLoad is cleared once a page comes back with fewer than 20 items.
						// Further pull-ups only show a toast and end the refresh animation.
						if (moreLoad) {
							httpGetData(-1, false);
						} else {
							activity.DisplayToast("没有更多数据了");
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});

		return fragment_main;
	}

	/***
	 * 接口获取失敗之後返回handecode
	 * 
	 * @param HandeCode
	 */
	public void httpError(int HandeCode) {
		activity.hideDialog();
		// The refresh animation is stopped on failure too, so the pull gesture does not stay
		// stuck.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		// With nothing built yet the next load asks for page 1 again. Otherwise only a pull-up asks
		// past page 1, so page above 2 means a pull-up failed and its page is given back.
		if (adapter == null) {
			page = 1;
		} else if (page > 2) {
			page--;
		}
		super.httpError(HandeCode);
	}

	/**
	 * 接口获取成功之後返回
	 */
	public void httpOk(BaseResponse response) {
		// Ends the refresh animation and dialog before the data is handled, whatever the request
		// code.
		mPullToRefreshStaggerdGridView.onRefreshComplete();

		activity.hideDialog();
		// data is created lazily on the first response so the adapter built in initView shares
		// this list.
		if (data == null) {
			data = new ArrayList<BannerBean>();
		}
		resp = (HaiWaiBodyRespone) response;
		// A reply that comes before the views are built (the first load failed or is still on its
		// way) builds them, whatever its code.
		switch (adapter == null ? StartLoad : response.getHandeCode()) {
		case 3:
			data.clear();
			data.addAll(resp.getData());
			// A page shorter than 20 items is taken as the last one.
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		case StartLoad:
			// Only the first load (or a reply before the views exist) builds the views. It appends
			// into data and then calls initView.
			if (response instanceof HaiWaiBodyRespone) {
				data.addAll(resp.getData());
				initView();
			}
			break;

		default:
			// 加载更多
			data.addAll(resp.getData());
			// 是否显示加载更多
			if (resp.getData().size() < 20) {
				// Appended page. The same 20-item threshold ends load-more.
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		}
		super.httpOk(response);
	}

	/**
	 * 初始化产品
	 */
	private void initView() {
		// 顶部banner
		if (bannerResp != null) {
			AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(activity);
			adBand.setViewData(bannerResp.getData());
			lv_main_tab.addHeaderView(adBand);
		}
		// 默认地址即明星同款：加上搜索明星的搜索框
		if (url == null || url.equals(""))
			setSerach();
		setWaterfallsFlow();
		// Transcript mode 0 keeps the grid from scrolling itself to the bottom when data grows.
		lv_main_tab.setTranscriptMode(0);
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Scrolls back to the top and hides the button that MyScrollListener handles for
				// this view.
				lv_main_tab.resetToTop();
				fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
				
			}
		});

	}

	/**
	 * 
	 * setWaterfallsFlow 瀑布流格式
	 */
	private void setWaterfallsFlow() {

		// The adapter wraps the same data list that httpOk fills, so notifyDataSetChanged is
		// enough to refresh the grid.
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data,
				R.layout.infos_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					final BannerBean item, int position) {

				helper.getView(R.id.ll_item_pro).setLayoutParams(params);
				helper.getView(R.id.news_pic).setLayoutParams(params2);

				// Even and odd positions get mirrored padding (10/5 against 5/10), which keeps a
				// 10-pixel outer edge and a 5-pixel inner gap per side.
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}

				helper.setText(R.id.news_title, item.getTitle());// 标题

				helper.setText(R.id.main_price, "￥" + item.getDiscount_price());// 价格

				// Source type "0" shows the icon_taobao badge; any other value shows icon_cat.
				if (item.getSource_type().equalsIgnoreCase("0")) {// 商品来源
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
				} else {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_cat);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());

				// The item is stored as the tag so the click handler reads the bound item and not
				// one captured by a recycled view.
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
									bundle.putString("desc", bean.getTitle());
									bundle.putSerializable("pro", bean);
									bundle.putString("imageUrl", bean.getPic());
									activity.openProcessActivity(
											WebViewActivity.class, bundle,
											"PullStreamFragment");
								}
							}
						});
			}

		};
		lv_main_tab.setAdapter(adapter);

	}

	/**
	 * 添加搜索框头部
	 */
	private void setSerach() {
		View view = View.inflate(activity, R.layout.start_lookup_item, null);
		view.setPadding(20, 20, 20, 0);
		lv_main_tab.addHeaderView(view);
		view.findViewById(R.id.login_lookup).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundld = new Bundle();
						bundld.putInt("searchSource", 5);
						activity.openActivity(TitleSearchActivity.class, bundld);
					}
				});
	}

	@Override
	public void onResume() {
		// Calling this from onResume triggers the first load even when no pager calls
		// setUserVisibleHint.
		setUserVisibleHint(true);
		super.onResume();
	}

	/**
	 * 不可见变可见的时候触发这里
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) { // 相当于Fragment的onResume

			if (activity == null) {
				return;
			}

			// A response already exists, or the first load is on its way (its request moved page
			// past 1), so the page is not loaded again.
			if (resp != null || page > 1)
				return;

			httpGetData(StartLoad, true);

		}
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * 
	 * httpGetData 请求栏目数据，每次请求后页码加一
	 * 
	 * @param handeCode
	 * @param isShowDialog
	 */
	private void httpGetData(int handeCode, boolean isShowDialog) {
		StarSameRequest request = new StarSameRequest();
		// The request sends the current page and then increments it. Each call advances by one;
		// httpError gives the page back when a first load or a pull-up fails.
		request.setP(page++);
		// A null or empty url leaves the request's default endpoint unchanged.
		if(url!=null&&!url.equalsIgnoreCase(""))
		request.setUrlApp(url);
		if (isShowDialog) {
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander,
							request, handeCode));
		} else {
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander,
							request, handeCode));
		}
	}
}
