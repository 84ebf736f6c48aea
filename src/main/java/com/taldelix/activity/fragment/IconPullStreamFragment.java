/*
 * Shows a pull-to-refresh staggered grid of products for one category id, optionally topped by a
 * sideways-scrolling strip of sub-category icons. newInstance packs the category id, the title and
 * the icon response (as JSON) into the arguments, and onCreate unpacks them. The first request
 * normally fires from setUserVisibleHint once the fragment is visible and no response is held; its
 * reply builds the header and adapter through initView. Later pulls request pages through
 * httpGetData, and httpOk either replaces or appends to the shared data list the adapter reads,
 * while the inherited page and moreLoad fields track paging.
 */
package com.taldelix.activity.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.TypeChildActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.model.CateBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.TypeChildRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.respone.TypeRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class IconPullStreamFragment extends BaseFragment implements View.OnClickListener {
	private AiJiWuCommonBaseAdapter<BannerBean> adapter;
	// 文章集合
	private ArrayList<BannerBean> data;
	/**
	 * Sub-category icons for the header strip; stays null when no icon response was passed, and
	 * then setIcon adds no header.
	 */
	private ArrayList<CateBean> bannderBeanData;
	private RelativeLayout ll_empty;
	// 刷新控件
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private StaggeredGridView lv_main_tab;
	View fragment_main;
	private TitleManager manager;
	/**
	 * Category id from the "data" argument, sent as cate_id with every page request.
	 */
	private String pid;
	/**
	 * Handle code of the first load; httpOk builds the views only for responses carrying it.
	 */
	public final int StartLoad = 6;
	private LinearLayout child;
	private String titleName;
	/**
	 * Last product response; null until the first success, which is what setUserVisibleHint checks
	 * before requesting, so a failed first load is tried again on the next resume.
	 */
	private HaiWaiBodyRespone resp;

	public static final Fragment newInstance(String data,
			TypeRespone bannderResp, String name) {
		Fragment fragment = new IconPullStreamFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("titleName", name);
		// The icon response crosses the Bundle as a JSON string; Gson writes a null response as
		// "null", which parses back to null in onCreate.
		String bannderRespone = new Gson().toJson(bannderResp);
		bundle.putString("bannderResp", bannderRespone);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		pid = getArguments().getString("data");
		titleName = getArguments().getString("titleName");
		String respone = getArguments().getString("bannderResp");
		// An absent or empty string leaves bannderBeanData null; a "null" string yields a null
		// TypeRespone, caught by the next check.
		if (respone != null && !respone.equalsIgnoreCase("")) {
			Gson gson = new Gson();
			TypeRespone resp = gson.fromJson(respone, TypeRespone.class);
			if (resp != null) {
				bannderBeanData = resp.getData();
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main,
				null);
		manager = new TitleManager(activity);
		manager.initView(fragment_main.findViewById(R.id.title));
		manager.showReturnAndSerach();
		manager.setTitleName(titleName);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		ll_empty = (RelativeLayout) fragment_main.findViewById(R.id.ll_empty);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		// 设置滑动状态监听
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Paging restarts so httpGetData sends page 1 and leaves page at 2 for the
						// next pull-up; code 3 then makes httpOk replace the list instead of
						// appending.
						page = 1;
						moreLoad = true;
						// Until a first page has come, the pull loads it.
						httpGetData(adapter == null ? StartLoad : 3, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// With no adapter the first page never arrived, so a pull-up is handled as
						// a full reload.
						if (adapter == null) {
							onPullDownToRefresh(refreshView);
						} else if (moreLoad) {
							// -1 lands in httpOk's default branch, which appends the next page.
							httpGetData(-1, false);
						} else {
							// No request is made here, so the refresh spinner has to be stopped by
							// hand.
							activity.DisplayToast("没有更多数据了");
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});
		return fragment_main;
	}

	@Override
	public void httpError(int code) {
		// The empty view appears only when nothing has been shown yet; a failed later page keeps
		// the existing items visible.
		if (data == null || data.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		activity.hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		if (data == null) {
			data = new ArrayList<BannerBean>();
		}
		resp = (HaiWaiBodyRespone) response;
		// Any success hides the empty view and stops both the spinner and the dialog before the
		// list is touched.
		ll_empty.setVisibility(View.GONE);
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		activity.hideDialog();
		switch (response.getHandeCode()) {
		// First load: the adapter and header are built only here; until then the pulls ask for
		// StartLoad, so cases 3 and default find the adapter.
		case StartLoad:
			if (response instanceof HaiWaiBodyRespone) {
				data.addAll(resp.getData());
				initView();
			}
			break;
		// Pull-down reload: the list is cleared and refilled with page 1.
		case 3:
			data.clear();
			if (data.size() > 0) {
				BannerBean bean = data.get(0);
				data.add(0, bean);
			}
			data.addAll(resp.getData());
			// A page shorter than 20 items ends paging: 12 items sets moreLoad false, so the next
			// pull-up only shows a toast.
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			ArrayList<BannerBean> data2 = resp.getData();
			// A null page list is only logged and leaves moreLoad and the grid unchanged.
			if(data2!=null){
				data.addAll(resp.getData());
				// 判断是否加载完毕
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				adapter.notifyDataSetChanged();
			}else{
				Log.e("ArrayList", "ArrayList is null");
			}
			break;
		}
		super.httpOk(response);
	}

	/**
	 * Built once per fragment and shared by every grid cell: card height from 460 and picture
	 * height from 350, both passed through WindowTool.getDengBiHeight.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));
	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));

	/**
	 * Called only from httpOk's StartLoad branch; the header is added before the adapter is set.
	 */
	private void initView() {
		// 设置头部视图
		setIcon();
		setWaterfallsFlow();
		lv_main_tab.setTranscriptMode(0);
		// The back-to-top button scrolls the grid to the start, hides itself and redraws the
		// cells.
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						lv_main_tab.resetToTop();
						fragment_main.findViewById(R.id.bt_top).setVisibility(
								View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 设置图标
	 */
	private void setIcon() {
		if(bannderBeanData==null||bannderBeanData.size()==0){
			return;
		}
		// Icons sit in one row inside a HorizontalScrollView so any number of them can scroll
		// sideways; the strip becomes the grid's header.
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);
		// getLinearLayout comes from the base class; this local hides the child field.
		LinearLayout child = getLinearLayout();
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		child.setLayoutParams(layoutParam);
		child.setPadding(10, 10, 10, 10);
		for (int i = 0; i < bannderBeanData.size(); i++) {
			View main_item_icon = View.inflate(activity,
					R.layout.type_icon_title, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView iv_icon_img = (ImageView) main_item_icon
					.findViewById(R.id.iv_icon_img);
			activity.imageLoader.displayImage(bannderBeanData.get(i).getLogo(),
					iv_icon_img);
			TextView tv_icon_title = (TextView) main_item_icon
					.findViewById(R.id.tv_icon_title);
			tv_icon_title.setText(bannderBeanData.get(i).getTitle());
			// Label backgrounds cycle pink, blue, orange by position: i=0 gives 1%3=1 pink, i=1
			// gives 2 blue, i=2 gives 0 orange, then it repeats.
			if ((i + 1) % 3 == 0) {
				tv_icon_title.setBackground(getResources().getDrawable(
						R.drawable.bg_orange));
			} else if ((i + 1) % 3 == 2) {
				tv_icon_title.setBackground(getResources().getDrawable(
						R.drawable.bg_blue));
			} else {
				tv_icon_title.setBackground(getResources().getDrawable(
						R.drawable.bg_pink));
			}
			main_item_icon.setLayoutParams(params);
			// The tag carries the CateBean that onClick reads back to open its sub-category.
			main_item_icon.setTag(bannderBeanData.get(i));
			main_item_icon.setOnClickListener(this);
			child.addView(main_item_icon);
		}
		scroll.addView(child);
		lv_main_tab.addHeaderView(scroll);
	}

	/**
	 * 设置瀑布流
	 */
	private void setWaterfallsFlow() {
		// The adapter holds the same data list httpOk fills, so notifyDataSetChanged is enough to
		// show new pages.
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data,
				R.layout.infos_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					BannerBean item, int position) {
				helper.getView(R.id.ll_item_pro).setLayoutParams(params);
				helper.getView(R.id.news_pic).setLayoutParams(params2);
				// Even positions get 10 on the left and 5 on the right, odd ones the mirror, so
				// two neighbouring cells leave 5+5 between them and 10 at the outer edges.
				if (position % 2 == 0) {
					// 左边的设置padding
					helper.getConvertView().setPadding(
							10, 0,
							5, 10);
				} else {
					helper.getConvertView()
							.setPadding(
									5,
									0,
									10,
									10);
				}
				helper.setText(R.id.news_title, item.getTitle());
				helper.setText(R.id.main_price, "￥"
						+ item.getDiscount_price());
				// Source type "0" picks one store badge and any other value the second; a null
				// source type would throw here.
				if (item.getSource_type().equalsIgnoreCase("0")) {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
				} else {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_cat);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());
				// The tag lets the click handler read the item bound to this recycled view at
				// click time.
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
									bundle.putString(
											"imageUrl", bean.getPic());
									// Opens the product page in WebViewActivity with its link,
									// title, image and the whole item.
									activity.openProcessActivity(WebViewActivity.class, bundle,
											"IconPullStreamFragment");
								}
							}
						});
			}
		};
		lv_main_tab.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		// Routing through setUserVisibleHint makes a resume run the same first-load check as
		// becoming visible.
		setUserVisibleHint(true);
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// The hint can arrive before the fragment is attached, while activity is null; the
			// load then waits for onResume.
			if (activity == null) {
				return;
			}
			if (resp == null) {
				// The first load shows a dialog; later pulls rely on the pull-to-refresh spinner
				// instead.
				httpGetData(StartLoad, true);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 请求数据
	 * 
	 * @param handeCode
	 */
	private void httpGetData(int handeCode, boolean isShowDialog) {
		TypeChildRequest request = new TypeChildRequest();
		// page++ sends the current page and advances it afterwards, so after a reload successive
		// pull-ups ask for 2, 3, 4.
		request.setP(page++);
		request.setCate_id(pid);
		if (isShowDialog) {
			// handeCode goes into the HttpHandler with the request; httpOk branches on the
			// response's handle code to choose between building, replacing and appending.
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler<>(activity, httpHander,
							request, handeCode));
		} else {
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<>(activity, httpHander, request,
							handeCode));

		}

	}

	@Override
	public void onClick(View arg0) {
		// Only header icon tiles register this listener, so the tag here is always a CateBean.
		CateBean bean = (CateBean) arg0.getTag();
		Bundle data = new Bundle();
		data.putString("pid", bean.getPid());
		data.putString("title", bean.getTitle());
		activity.openActivity(TypeChildActivity.class, data);
	}

}
