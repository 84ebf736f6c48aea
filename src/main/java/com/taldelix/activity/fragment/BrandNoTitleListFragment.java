/*
 * Shows a pull-to-refresh staggered grid of product cards, fetched page by page from the url
 * argument, with an optional banner header built from JSON in the arguments or the host activity's
 * intent. Loading starts when the fragment becomes visible: setUserVisibleHint resets page to 1
 * and posts a request tagged StartLoad, and httpOk then builds the header and adapter in initView.
 * Pull-down asks for page 1 again with code 3 to replace the list, and pull-up asks for the next
 * page with -1 to append it. moreLoad, turned off by a short page or an error, gates pull-up, and
 * the data list is shared with the adapter, so it is edited in place and then notified.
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
import com.taldelix.listener.MyScrollListener;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.NoParamsRequest;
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

/** 展示品牌信息的Fragment */
@SuppressLint("NewApi")
public class BrandNoTitleListFragment extends BaseFragment {
	private StaggeredGridView lv_main_tab;
	/**
	 * Latest page response. While it is null, becoming visible triggers the first load, so it also
	 * records whether any page has arrived.
	 */
	private HaiWaiBodyRespone resp;
	/**
	 * Banner data for the header; when it is null or has no entries, initView adds no header.
	 */
	private BannerRespone bannderResp;
	/**
	 * Current header view, kept so initView can stop and remove it before adding a fresh one.
	 */
	private AiJiWuAdViewPage adBand;
	View fragment_main;
	private AiJiWuCommonBaseAdapter adapter;
	/**
	 * Backing list of the adapter created in initView. Refreshes clear and refill this same
	 * instance rather than replacing it, so the adapter sees the change after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BannerBean> data;
	/**
	 * Request code for the first load; httpOk routes a response carrying it to initView instead of
	 * replacing or appending items.
	 */
	public final int StartLoad = 6;
	/**
	 * Shared by every cell: full width, and the height WindowTool.getDengBiHeight returns for 460.
	 * params2 does the same for 350 and sizes the product image.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool
					.getDengBiHeight(460));
	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, WindowTool
					.getDengBiHeight(350));
	private String url;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	View view;

	/**
	 * Both strings travel in the arguments Bundle under "data" and "url". onCreate calls
	 * getArguments() without a null check, so the fragment needs arguments set this way.
	 */
	public static final Fragment newInstance(String bandData,//json 数据初始化
			String url//接口地址
	) {
		Fragment fragment = new BrandNoTitleListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", bandData);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// The intent's "bannderData" extra is parsed first as the default. A "data" argument, when
		// present and parseable, overrides it, and if parsing it throws, the intent extra is
		// parsed again.
		bannderResp = new Gson().fromJson(
				activity.getIntent().getStringExtra("bannderData"),
				BannerRespone.class);
		if (getArguments().getString("data") != null) {
			try {
				bannderResp = new Gson().fromJson((getArguments().getString(
						"data")), BannerRespone.class);
			} catch (Exception e) {
				//无法解析参数，解析上一级页面传送的数据
				bannderResp = new Gson().fromJson(
						activity.getIntent().getStringExtra("bannderData"),
						BannerRespone.class);
			}
		}
		data = new ArrayList<BannerBean>();
		url = getArguments().getString("url");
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
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// 下拉刷新
						page = 1;
						// Re-arms paging, since a short page or an error turns moreLoad off and
						// blocks pull-up.
						moreLoad = true;
						// Until a first page has come, the pull loads it.
						httpGetBodyData(adapter == null ? StartLoad : 3, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// 上拉刷新
						if (moreLoad) {
							// -1 matches no case in httpOk, so its default branch appends the
							// page.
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
	 * page++ sends the current page and then advances it. After pull-down sets page to 1, that
	 * request asks for page 1 and the next pull-up asks for 2. httpOk's switch on getHandeCode
	 * uses the same values as refreshcode: 3, StartLoad, or anything else.
	 */
	public void httpGetBodyData(int refreshcode, boolean isShowDialog) {
		// 请求体
		NoParamsRequest request = new NoParamsRequest();
		// 设置请求页
		request.setP(page++);
		// 设置接口
		request.setAppUrl(url);
		// 设置用户ID
		request.setUser_id(activity.application.getUserId_2());
		if (isShowDialog) {
			// 显示对话框
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler<HaiWaiBodyRespone>(activity, httpHander,
							request, refreshcode));
		} else {
			// 不显示对话框
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<HaiWaiBodyRespone>(activity, httpHander,
							request, refreshcode));
		}
	}

	@Override
	public void httpError(int code) {
		activity.hideDialog();
		// Turns off pull-up paging until a pull-down re-arms it; onRefreshComplete ends the pull's
		// refresh state whether the call failed or succeeded.
		moreLoad = false;
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		resp = (HaiWaiBodyRespone) response;
		activity.hideDialog();
		// Code 3 is sent only once the adapter exists, so notifyDataSetChanged has an adapter to
		// call. A page of fewer than 20 items ends paging: 12 items sets moreLoad false, while
		// exactly 20 leaves it on.
		switch (response.getHandeCode()) {
		case 3:
			// 刷新数据
			data.clear();
			data.addAll(resp.getData());
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
		// The first load hands off to initView, which fills the list from resp without touching
		// moreLoad.
		case StartLoad:
			initView();
			break;
		default:
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.appendData(resp.getData());
			break;
		}
		super.httpOk(response);
	}

	private void initView() {
		lv_main_tab.setTranscriptMode(0);
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// GridView 回到顶部
						lv_main_tab.resetToTop();
						// 隐藏按钮
						fragment_main.findViewById(R.id.bt_top).setVisibility(
								View.GONE);
						// 更新列表
						adapter.notifyDataSetChanged();
					}
				});
		// The header is rebuilt only when banner data has at least one entry; otherwise any
		// earlier header is left as it is.
		if (bannderResp != null && bannderResp.getData() != null
				&& bannderResp.getData().size() > 0) {
			// A header that already exists is stopped and replaced by a new one.
			if (adBand != null) {
				adBand.onStop();
				lv_main_tab.removeHeaderView(adBand);
			}
			// HeaderView 数据初始化
			adBand = new AiJiWuAdViewPage(activity);
			adBand.setViewData(bannderResp.getData());
			adBand.setPadding(0, 20, 0, 10);
			lv_main_tab.addHeaderView(adBand);
		}
		// The list is replaced, not appended, so a first-load response leaves data holding exactly
		// that page. The adapter is created once and later only notified.
		data.clear();
		data.addAll(resp.getData());
		if (adapter == null) {
			// 创建 GridView 的数据容器
			adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data,
					R.layout.infos_list) {
				@Override
				public void convert(AIjIWuCommonBaseViewHolder helper,
						BannerBean item, int position) {
					// Even positions get the wider left pad and odd ones the wider right pad:
					// position 4 gets left 10 and right 5, and position 5 gets left 5 and right
					// 10.
					if ((position) % 2 == 0) {
						helper.getConvertView().setPadding(10, 0, 5, 10);
					} else {
						helper.getConvertView().setPadding(5, 0, 10, 10);
					}
					helper.getView(R.id.ll_item_pro).setVisibility(
							View.VISIBLE);
					helper.getView(R.id.ll_item_pro).setLayoutParams(
							params);
					// 设置标题
					helper.setText(R.id.news_title, item.getTitle());
					// 设置 打折价格
					helper.setText(R.id.main_price,
							"￥" + item.getDiscount_price());
					// 判断数据类型
					if (item.getSource_type().equalsIgnoreCase("0")) {
						helper.setImageResource(R.id.main_xh_pic,
								R.drawable.icon_taobao);
					} else {
						helper.setImageResource(R.id.main_xh_pic,
								R.drawable.icon_cat);
					}
					// 设置图片大小
					helper.getView(R.id.news_pic)
							.setLayoutParams(params2);
					// 设置图片
					helper.setImageByUrl(R.id.news_pic, item.getPic());
					// 设置对象
					helper.getView(R.id.ll_item_pro).setTag(item);
					// 设置点击事件
					helper.getView(R.id.ll_item_pro).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Opens WebViewActivity with the item's click link as "url",
									// the item serialized as "pro", its title as "desc" and its
									// picture as "imageUrl". This fragment's class name goes to
									// openProcessActivity as the third argument.
									if (arg0.getTag() != null) {
										BannerBean bean = (BannerBean) arg0
												.getTag();
										String url = bean.getClick();
										Bundle bundle = new Bundle();
										bundle.putString("url", url);
										// 序列化方式 传递数据
										bundle.putSerializable("pro", bean);
										bundle.putString("desc",
												bean.getTitle());
										bundle.putString("imageUrl",
												bean.getPic());
										activity.openProcessActivity(
												WebViewActivity.class,
												bundle,
												"BrandNoTitleListFragment");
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

	/**
	 * Calling setUserVisibleHint(true) on every resume means a fragment not driven by a pager
	 * still starts its first load.
	 */
	@Override
	public void onResume() {
		// 强制加载是否可见
		setUserVisibleHint(true);
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// While resp is null, every visible hint issues a StartLoad request with the loading
			// dialog. Once resp is set, it returns early and the superclass call is skipped.
			if (resp != null) {
				return;
			} else {
				// 第一次加载数据，总从第一页起
				page = 1;
				httpGetBodyData(StartLoad, true);
			}

		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
