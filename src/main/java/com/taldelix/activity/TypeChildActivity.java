/*
 * Shows a category's products in a pull-to-refresh staggered grid, headed by a horizontal strip of
 * sub-category labels and a banner pager. Loading is chained through httpOk: the reply to the
 * sub-category request adds the strip and asks for the banner. The banner's reply adds its header
 * and requests page 1, and each list reply is merged according to the code its request was sent
 * with. The fields page, moreLoad and pid are shared by the pull listeners, the strip's click
 * handlers and the request methods, and the single data list backs every adapter built over it.
 */
package com.taldelix.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.model.CateBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.CataBannerRequest;
import com.taldelix.request.HaiWaiMainRequest;
import com.taldelix.request.TypeChilrenRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.respone.HaiWaiRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 分类列表的界面
 *
 */

@ContentView(R.layout.activity_pull_to_zoom_list_view)
public class TypeChildActivity extends BaseActivity implements View.OnClickListener {
	TitleManager manager;
	@AiJiWuObject(R.id.HomePullToRefreshStaggerdGridView)
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;

	private StaggeredGridView lv_main_tab;
	private AiJiWuCommonBaseAdapter adapter;
	/**
	 * Backs the grid adapter; every adapter setWaterfallsFlow builds wraps this same list, so the
	 * grid changes by clearing or appending here and then notifying.
	 */
	private ArrayList<BannerBean> data;
	private ArrayList<CateBean> typeData;
	BannerBean bean;
	private HaiWaiBodyRespone resp;
	/**
	 * Banner items from the last banner reply; null until one arrives.
	 */
	ArrayList<BannerBean> beanS;
	private String range;
	/**
	 * Next page number to send; httpGetData posts the current value and then increments it, so
	 * after page 1 is requested this holds 2 and a pull-up asks for page 2.
	 */
	int page = 1;
	boolean moreLoad = true;// 是否可以加载跟新数据

	private final int firstLoad = 1;// 第一次刚进入页面加载数据code

	/**
	 * Category sent with list requests; a sub-category label click switches it to that entry's
	 * pid, and the "全部" label restores it from pid2, which keeps the intent's value and is the
	 * only category the banner request uses.
	 */
	private String pid = "";
	private String pid2 = "";

	private String title;
	private LinearLayout child;
	@SuppressLint("NewApi")
	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		pid = getIntent().getStringExtra("pid");
		pid2 = pid;
		title = getIntent().getStringExtra("title");
		manager = new TitleManager(this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName(title);
		manager.returnAndTitile();
		data = new ArrayList<BannerBean>();
		typeData = new ArrayList<CateBean>();
		bean = (BannerBean) getIntent().getSerializableExtra("data");
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);

		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();

		// 下拉刷新和上拉加载监听
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Pull-down restarts from page 1 and reopens paging; code 3 makes httpOk
						// replace the list rather than append to it.
						page = 1;
						moreLoad = true;
						httpGetData(3);

					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {

						// Once a reply held fewer than 20 items no request is sent, so the refresh
						// has to be completed here to end the pull state.
						if (moreLoad) {
							httpGetData(-1);
						} else {
							DisplayToast("没有更多数据了");
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});

		// Sub-category titles load first; their response triggers the banner request, whose
		// response triggers the first list load. The grid has its adapter from the start, so a pull
		// before the first reply finds it.
		setWaterfallsFlow();
		httpGetTypeData();

		System.out.println("title加载完毕");

	}

	private void initView() {
		hideDialog();
		if (typeData != null) {
			setSubTitle();
		}
		if (beanS != null) {
			AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(this);
			adBand.setViewData(beanS);
			adBand.setPadding(0, 0, 0, 10);
			lv_main_tab.addHeaderView(adBand);
		}
		setWaterfallsFlow();
	}

	private void setWaterfallsFlow() {

		// A new adapter over data is built and set on the grid on each call; httpOk calls this
		// again for the first load and for sub-category switches.
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(this, data,
				R.layout.infos_list) {
			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
								BannerBean item, int position) {

				// The card and picture heights come from WindowTool.getDengBiHeight, given 460 and
				// 350.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));

				helper.getView(R.id.ll_item_pro).setLayoutParams(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));
				helper.getView(R.id.news_pic).setLayoutParams(params2);

				// Even positions get 10 left and 5 right padding, odd positions the reverse.
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());
				helper.setText(R.id.news_title, item.getTitle());
				helper.setText(R.id.main_price, "￥" + item.getDiscount_price());
				// Source type "0" gets one badge icon; any other value gets the other.
				if (item.getSource_type().equalsIgnoreCase("0")) {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
				} else {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_cat);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());
				// The click handler below reads the item back from this tag.
				helper.getView(R.id.ll_item_pro).setTag(item);
				helper.getView(R.id.ll_item_pro).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									BannerBean bean = (BannerBean) v.getTag();
									String url = bean.getClick();
									// These extras match the keys WebViewActivity reads; it
									// records "pro" as a footprint because no "isSave" extra is
									// passed and that flag defaults to true.
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
									bundle.putString("desc", bean.getTitle());
									bundle.putSerializable("pro", bean);
									bundle.putString("imageUrl",
											bean.getPic());
									openProcessActivity(WebViewActivity.class,
											bundle, bean.getTitle());
								}
							}
						});

			}
		};

		// 为StaggeredGridView设置适配器
		lv_main_tab.setAdapter(adapter);

	}

	/**
	 * Builds the sub-category strip and adds it as a grid header. One "全部" label comes first, then
	 * one label per typeData entry, so the row holds typeData.size() + 1 children. With three
	 * sub-categories the children sit at indices 0 to 3, the range the click handlers' j <=
	 * typeData.size() loops reset to black.
	 */
	private void setSubTitle() {

		HorizontalScrollView scroll = new HorizontalScrollView(this);
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll.setLayoutParams(layoutParam1);
		scroll.setBackgroundColor(Color.WHITE);
		child = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		child.setLayoutParams(layoutParam);
		for (int i = 0; i < typeData.size(); i++) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv_icon_title = new TextView(this);
			tv_icon_title.setLayoutParams(params);
			
			TextView id_tv_all = new TextView(this);
			tv_icon_title.setLayoutParams(params);
			
			
			
			
			tv_icon_title.setPadding(20, 15, 20, 15);
			tv_icon_title.setText(typeData.get(i).getTitle());
			tv_icon_title.setTextSize(15);

			tv_icon_title.setTextColor(Color.BLACK);
			
			
			id_tv_all.setPadding(20, 15, 20, 15);
			id_tv_all.setText("全部");
			id_tv_all.setTextSize(15);

			tv_icon_title.setTag(typeData.get(i));
			
			
			// Only the first pass adds a "全部" label, placing it before the first title and
			// starting it highlighted.
			if (i == 0) {
				child.addView(id_tv_all);
				id_tv_all.setTextColor(Color.parseColor("#FE8AB1"));
			}
			
			child.addView(tv_icon_title);
			
			
			id_tv_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j <= typeData.size(); j++) {
						((TextView) child.getChildAt(j))
								.setTextColor(Color.BLACK);
					}
					TextView textView = (TextView) v;
					textView.setTextColor(Color.parseColor("#FE8AB1"));
					

					// Going back to the intent's category sends code 5, which replaces the list
					// and rebuilds the adapter.
					pid = pid2;
					page = 1;
					moreLoad = true;
					httpGetData(5);
				}
			});
			
			
			tv_icon_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j <= typeData.size(); j++) {
						((TextView) child.getChildAt(j))
								.setTextColor(Color.BLACK);
					}
					TextView textView = (TextView) v;
					textView.setTextColor(Color.parseColor("#FE8AB1"));
					CateBean bean = (CateBean) v.getTag();

					// Switches to the tapped sub-category; page was just reset to 1, and with p =
					// 0 httpGetRightData sends that page and advances the counter.
					pid = bean.getPid();
					page = 1;
					moreLoad = true;
					httpGetRightData(5, 0);
				}
			});

		}
		scroll.addView(child);
		lv_main_tab.addHeaderView(scroll);

	}

	/**
	 * Requests the sub-category list with a loading dialog; its HaiWaiRespone reply in httpOk
	 * starts the banner and list chain.
	 */
	private void httpGetTypeData() {
		HaiWaiMainRequest request = new HaiWaiMainRequest();
		request.setCate_id(pid);
		HttpUtil.doPostShowDialog(this, request.getTextParams(),
				new HttpHandler<>(this, httpHander, request));
		System.out.println("此时的cateid" + pid);
		// For category "329" a list load is also sent at once, ahead of the chain; the banner
		// reply later resets page to 1 and loads it again.
		if (pid.equals("329")) {
			httpGetData(firstLoad);
		}
	}

	/**
	 * refreshcode is handed to HttpHandler, and httpOk switches on the reply's handle code using
	 * the same values: 1 first load, 3 pull-down, 5 category switch, and -1 for the pull-up
	 * append.
	 */
	private void httpGetData(int refreshcode) {
		TypeChilrenRequest request = new TypeChilrenRequest();
		// An empty pid leaves the category unset on the request.
		if (!pid.equalsIgnoreCase("")) {
			request.setCate_id(pid);
		}
		request.setP(page++);
		HttpUtil.doPost(this, request.getTextParams(), new HttpHandler(this, httpHander, request, refreshcode));
	}

	/**
	 * A p of 1 sends page 1 without touching the counter; any other p sends the counter's value
	 * and advances it.
	 */
	public void httpGetRightData(int reshCode, int p) {

		TypeChilrenRequest request = new TypeChilrenRequest();
		request.setCate_id(pid);
		if (p == 1) {
			request.setP(p);
		} else {
			request.setP(page++);
		}
		HttpUtil.doPost(this, request.getTextParams(), new HttpHandler(this, httpHander, request, reshCode));

	}

	// 获取banner数据
	private void httpBannderGet() {
		CataBannerRequest cataRequest = new CataBannerRequest();
		cataRequest.setCate_id(pid2);
		HttpUtil.doPostShowDialog(this, cataRequest.getTextParams(),
				new HttpHandler<>(this, httpHander,
						cataRequest, 20));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void httpError(int code) {

		// On failure the dialog is hidden and the pull state ended so the grid accepts another
		// pull.
		hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {

		if (response instanceof HaiWaiRespone) {
			HaiWaiRespone resp = (HaiWaiRespone) response;
			// An empty category list adds no strip, but the banner and the chained first list load
			// still follow.
			if (resp.getData().size() > 0) {
				typeData.addAll(resp.getData());
				setSubTitle();
			}
			httpBannderGet();
		}
		// 头数据加载
		if (response instanceof BannerRespone) {
			BannerRespone bannRespon = (BannerRespone) response;
			beanS = bannRespon.getData();
			// A null list adds no banner header, but the list load below still follows.
			if (beanS != null) {
				AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(TypeChildActivity.this);
				adBand.setViewData(beanS);
				lv_main_tab.addHeaderView(adBand);
			}
			// The first list page is requested only after the banner arrives, so the banner header
			// is added before the items. It is page 1 even if "329" or a pull asked first.
			page = 1;
			httpGetData(firstLoad);
		}
		// 内容数据加载
		if (response instanceof HaiWaiBodyRespone) {

			HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
			switch (resp.getHandeCode()) {
				case firstLoad:
					data.clear();
					data.addAll(resp.getData());
					// Fewer than 20 items ends paging; a full page of 20 leaves moreLoad true, so
					// the next pull-up asks for page 2.
					if (resp.getData().size() < 20) {
						moreLoad = false;
					}
					// The adapter is rebuilt here, after the banner header is in place.
					setWaterfallsFlow();
					adapter.notifyDataSetChanged();
					hideDialog();

					break;

				case 3:
					data.clear();
					data.addAll(resp.getData());
					if (resp.getData().size() < 20) {
						moreLoad = false;
					}
					adapter.notifyDataSetChanged();

					break;
				// Replaces the items and rebuilds the adapter, leaving moreLoad as the click
				// handler set it, true.
				case 5:
					data.clear();
					data.addAll(resp.getData());
					setWaterfallsFlow();
					adapter.notifyDataSetChanged();
					break;
				default:
					// Pull-up pages are appended; a page of, say, 12 items stops further requests.
					data.addAll(resp.getData());
					if (resp.getData().size() < 20) {
						moreLoad = false;
					}
					System.out.println("datadata" + data.size());
					adapter.notifyDataSetChanged();
					break;
			}

		}
		// Every reply, including the category and banner ones, ends the pull state here.
		mPullToRefreshStaggerdGridView.onRefreshComplete();

		super.httpOk(response);
	}
}
