/*
 * Shows a pull-to-refresh staggered grid of shop entries fetched page by page, with an optional
 * horizontally scrolling icon strip and a search row as header views. The icon list arrives as
 * JSON in the fragment arguments; the shop pages come from HTTP posts whose replies are routed
 * back to httpOk by handler code. The first reply builds the headers and adapter, a pull-down
 * reply replaces the list, and any other reply appends to it. The shared page counter and moreLoad
 * flag decide what each pull sends and whether pulling up requests anything.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.SelectAllActivity;
import com.taldelix.activity.TitleSearchActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.CateBean;
import com.taldelix.model.StarBean;
import com.taldelix.model.StarShopBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.StarShopRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.StarIconRespone;
import com.taldelix.respone.StarShopRespone;
import com.taldelix.util.DensityUtil;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class IconListFragment extends BaseFragment implements OnClickListener {

	/**
	 * Handler code for the first load, the only reply that builds the headers and adapter.
	 * Pull-down refreshes use 3, and pull-up uses -1, which falls to the default branch of httpOk.
	 */
	private final int FIRST_CODE = 9;
	private StaggeredGridView lv_main_tab;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	View fragment_main;
	StarIconRespone iconRespone;
	/**
	 * Backing list handed to the adapter, so every reply changes this same instance and then
	 * notifies the adapter rather than creating a new list.
	 */
	ArrayList<StarShopBean> data;
	AiJiWuCommonBaseAdapter adapter;
	TitleManager manager;
	/**
	 * Filter sent with each request when non-empty. When empty, the title bar is hidden.
	 */
	private String name;

	/**
	 * Both values travel as strings in the arguments bundle; onCreate parses data as JSON into the
	 * icon response.
	 */
	public static final Fragment newInstance(String data, String name) {
		Fragment fragment = new IconListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("name", name);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The icon data is parsed once per fragment instance. setIcon and setSerach skip their
		// headers when it is null or holds no items.
		iconRespone = new Gson().fromJson(getArguments().getString("data"),
				StarIconRespone.class);
		manager = new TitleManager(activity);
		name = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main,
				null);
		if (name.equalsIgnoreCase(""))
			fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		manager.initView(fragment_main.findViewById(R.id.title));
		manager.showReturnAndSerach();
		manager.hideRightIcon();
		manager.setTitleName("搜索结果");
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		mPullToRefreshStaggerdGridView.setMode(Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		// The first request shows a progress dialog. Later pulls call with false, since the pull
		// indicator already shows progress.
		httpGetData(FIRST_CODE, true);
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Resetting page to 1 makes httpGetData send p=1 and leave page at 2, so
						// the next pull-up asks for page 2.
						page = 1;
						moreLoad = true;
						// Until a first page has come, the pull loads it.
						httpGetData(adapter == null ? FIRST_CODE : 3, false);

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// moreLoad is cleared by a short page or an error. From then on a pull-up
						// only shows a toast until a pull-down sets it again.
						if (moreLoad)
							httpGetData(-1, false);
						else {
							activity.DisplayToast("没有更多数据了");
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});
		return fragment_main;
	}

	private void fillDataToView() {
		// Headers are added before the adapter is set: the icon strip first, then the search row.
		setIcon();
		setSerach();
		fillAdapter();
		lv_main_tab.setTranscriptMode(0);
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						// Returning to the top also hides the button and notifies the adapter to
						// redraw the grid.
						lv_main_tab.resetToTop();
						fragment_main.findViewById(R.id.bt_top).setVisibility(
								View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void fillAdapter() {
		adapter = new AiJiWuCommonBaseAdapter<StarShopBean>(activity, data,
				R.layout.infos_star_list) {
			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					StarShopBean item, int position) {
				helper.getView(R.id.ll_item_pro).setVisibility(View.VISIBLE);
				helper.setImageByUrl(R.id.news_pic, item.getPic());
				// Item heights come from WindowTool.getDengBiHeight: 393 for the item, 328 for the
				// picture and 65 for the bottom bar.
				LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(393));
				helper.getView(R.id.ll_item_pro).setLayoutParams(params);
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(328));
				helper.getView(R.id.news_pic).setLayoutParams(params);
				// The item is stored as the view's tag, so the click handler reads the bean from
				// the clicked view instead of capturing position, which changes as views are
				// recycled.
				helper.getView(R.id.ll_item_pro).setTag(item);
				helper.getView(R.id.ll_item_pro).setOnClickListener(
						new OnClickListener() {

							public void onClick(View arg0) {
								if (arg0 != null
										&& arg0.getTag() instanceof StarShopBean) {
									StarShopBean bean = (StarShopBean) arg0
											.getTag();
									serachStartShop(bean.getUrl(),
											bean.getName());
								}
							}
						});

				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(65));
				helper.getView(R.id.ll_botton).setLayoutParams(params);
				// Even positions get 20 left and 10 right padding, and odd positions the mirror.
				// Two neighbouring cells therefore sit 20 apart in the middle, with 20 at each
				// outer edge.
				if (position % 2 == 0)
					helper.getConvertView().setPadding(20, 0, 10, 20);
				else
					helper.getConvertView().setPadding(10, 0, 20, 20);
				helper.setText(R.id.news_title, item.getName());
			}
		};
		lv_main_tab.setAdapter(adapter);
	}

	private void setSerach() {
		if (iconRespone == null || iconRespone.getData().size() == 0)
			return;
		View view = View.inflate(activity, R.layout.start_lookup_item, null);
		view.setPadding(20, 0, 20, 0);
		view.findViewById(R.id.login_lookup).setOnClickListener(
				new OnClickListener() {

					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						// The search source is passed as 5.
						bundle.putInt("searchSource", 5);// 标识从哪里打开搜索
						activity.openActivity(TitleSearchActivity.class, bundle);
					}
				});
		lv_main_tab.addHeaderView(view);
	}

	private void setIcon() {
		if (iconRespone == null || iconRespone.getData().size() == 0)
			return;
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout layout = getLinearLayout();
		LinearLayout child = getLinearLayout();
		child.setBackgroundColor(Color.rgb(243, 243, 243));
		LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				WindowTool.getDengBiHeight(197));
		child.setLayoutParams(layoutParam);
		for (int i = 0; i < iconRespone.getData().size(); i++) {
			View main_item_icon = View
					.inflate(activity, R.layout.branch_icon, null);
			main_item_icon.findViewById(R.id.tv_icon_title)
					.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Each icon cell is a third of the screen wide, so three show at once and any further
			// ones are reached by scrolling the strip.
			params.width = AiJiWuApplication.ScreenWidth / 3;
			ImageView iv_icon_img = (ImageView) main_item_icon
					.findViewById(R.id.iv_icon_img);
			iv_icon_img.setBackgroundColor(Color.rgb(243, 243, 243));
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 80),
					DensityUtil.dip2px(activity, 80));
			iv_icon_img.setLayoutParams(iconParams);
			activity.imageLoader.displayImage(iconRespone
					.getData().get(i).getLogo(), iv_icon_img,
					new AnimateFirstDisplayListener());
			TextView tv_icon_title = (TextView) main_item_icon
					.findViewById(R.id.tv_icon_title);
			// The title text is set even though its view was hidden above, so the cell shows only
			// the image.
			tv_icon_title.setText(iconRespone.getData().get(i)
					.getName());
			main_item_icon.setLayoutParams(params);
			// Each cell carries its data item as a tag and uses this fragment as its click
			// listener; onClick dispatches on the tag's type.
			main_item_icon.setTag(iconRespone.getData().get(i));
			main_item_icon.setOnClickListener(this);
			child.addView(main_item_icon);
		}

		layout.addView(child);
		scroll.addView(layout);
		lv_main_tab.addHeaderView(scroll);
	}

	private void httpGetData(int handerCode, boolean isShowDialog) {
		StarShopRequest request = new StarShopRequest();
		// The request uses the current page, then the counter moves on. For example, page 3 is
		// sent as p=3 and leaves page at 4.
		request.setP(page++);
		if (!TextUtils.isEmpty(name))
			request.setName(name);
		if (isShowDialog)
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander, request,
							handerCode));
		else
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<BaseResponse>(activity, httpHander, request,
							handerCode));
	}

	@Override
	public void httpError(int code) {
		activity.hideDialog();
		// Clearing moreLoad on error stops pull-up requests until a pull-down resets paging.
		moreLoad = false;
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	public void httpOk(BaseResponse response) {
		switch (response.getHandeCode()) {
		case FIRST_CODE:
			if (data == null) {
				data = new ArrayList<StarShopBean>();
			}
			data.addAll(((StarShopRespone) response).getData());
			fillDataToView();
			// A reply with fewer than 20 items is treated as the last page. For example, 20 items
			// keep moreLoad true, while 13 clear it.
			if (((StarShopRespone) response).getData().size() < 20) {
				moreLoad = false;
			}
			break;
		case 3:// 下拉刷新
			// The first load has filled data and adapter; until then a pull-down asks for FIRST_CODE.
			data.clear();
			data.addAll(((StarShopRespone) response).getData());
			adapter.notifyDataSetChanged();
			if (((StarShopRespone) response).getData().size() < 20) {
				moreLoad = false;
			}
			break;
		default:
			data.addAll(((StarShopRespone) response).getData());
			if (((StarShopRespone) response).getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		}

		// Whichever branch ran, the pull indicator is stopped and any dialog is hidden before the
		// base class handles the reply.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		activity.hideDialog();
		super.httpOk(response);
	}

	public void onClick(View arg0) {
		// StarBean tags open the item's URL in the web view. Every other tag is cast to CateBean
		// and opens the category screen with its pid and title.
		if (arg0.getTag() instanceof StarBean) {
			StarBean startBean = (StarBean) arg0.getTag();
			serachStartShop(startBean.getUrl(), startBean.getName());
		} else {
			CateBean bean = (CateBean) arg0.getTag();
			Bundle data = new Bundle();
			data.putString("pid", bean.getPid());
			data.putString("title", bean.getTitle());
			activity.openActivity(SelectAllActivity.class, data);
		}
	}

	private void serachStartShop(String url, String desc) {
		Bundle pBundle = new Bundle();
		pBundle.putString("url", url);
		pBundle.putString("desc", desc);
		// The URL and display name go into the bundle as url and desc, along with a label naming
		// this fragment.
		activity.openProcessActivity(WebViewActivity.class, pBundle,
				"IconListFragment");
	}
}
