/*
 * Shows a pull-to-refresh staggered grid of products for the category in the intent's "pid", with
 * a horizontal category strip and a banner added as grid headers. Loading is chained through
 * httpOk: the category reply leads to the banner request, and the banner reply asks for page 1 of
 * items. Item replies are then applied according to the refresh code each request passes to
 * HttpHandler. The fields page, moreLoad and pid are shared by the pull listeners, the strip's
 * click handlers and the request methods, so the pull-down, the strip taps and the banner reply
 * each reset page to 1 before asking for a fresh first page.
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
import com.taldelix.request.HaiWaiBodyRequest;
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

@ContentView(R.layout.activity_pull_to_zoom_list_view)
public class OverseaChildActivity extends BaseActivity implements
		View.OnClickListener {

	@AiJiWuObject(R.id.HomePullToRefreshStaggerdGridView)
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	/**
	 * The grid inside the pull wrapper; headers and the adapter are attached to it, not to the
	 * wrapper.
	 */
	private StaggeredGridView lv_main_tab;

	private String title;
	private HaiWaiBodyRespone resp;
	private ArrayList<BannerBean> data;
	private ArrayList<CateBean> typeData;

	private AiJiWuCommonBaseAdapter adapter;
	BannerBean bean;
	private LinearLayout child;
	private String range;
	/**
	 * The next page number to request: httpGetData and httpGetRightData post it and then increment
	 * it, so after page 1 is sent it holds 2.
	 */
	int page = 1;
	/**
	 * Turns false once a reply brings fewer than 20 items, after which a pull-up only shows a
	 * toast.
	 */
	boolean moreLoad = true;
	TitleManager manager;

	/**
	 * The refresh code for a first page; being a final constant lets it serve as a switch case
	 * label in httpOk.
	 */
	private final int firstLoad = 1;
	/**
	 * The category the item requests use; strip taps change it.
	 */
	private String pid ="";
	ArrayList<BannerBean> beanS;
	/**
	 * Keeps the intent's category so the "All" entry and the banner request can go back to it
	 * after a strip tap has changed pid.
	 */
	private String pid2 ="";
	private boolean titleLoadOk = false;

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
		typeData = new ArrayList<>();

		bean = (BannerBean) getIntent().getSerializableExtra("data");

		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();

		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						page = 1;
						moreLoad = true;
						 // Code 3 makes the reply replace the list instead of appending to it.
						 httpGetData(3);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						if (moreLoad) {
							// Code -1 has no case of its own in httpOk, so the reply falls to the
							// default branch and is appended.
							httpGetData(-1);

						} else {
							DisplayToast("没有更多数据了");
							// No request is made here, so neither httpOk nor httpError will run to
							// stop the spinner; it has to be stopped directly.
							mPullToRefreshStaggerdGridView
									.onRefreshComplete();
						}
					}
				});
		// The grid has its adapter from the start, so a pull before the first reply finds it.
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

	/**
	 * Builds a new adapter over the shared data list and sets it on the grid; because the list
	 * object stays the same, later changes to data only need notifyDataSetChanged.
	 */
	private void setWaterfallsFlow() {
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(this, data,
				R.layout.infos_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					BannerBean item, int position) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(460));
				helper.getView(R.id.ll_item_pro).setLayoutParams(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(350));
				helper.getView(R.id.news_pic).setLayoutParams(params2);
				// Even positions get the wider left padding and odd positions the wider right
				// padding.
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());
				helper.setText(R.id.news_title, item.getTitle());
				helper.setText(R.id.main_price, "￥" + item.getDiscount_price());

				// A source type of "0" selects the Taobao icon; any other value selects the cat
				// icon.
				if (item.getSource_type().equalsIgnoreCase("0")) {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
				} else {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_cat);
				}
				helper.setImageByUrl(R.id.news_pic, item.getPic());

				// The tag carries the item, so the click listener reads it back from the view
				// instead of relying on the position.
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
									// Opens WebViewActivity with the item's click URL, its title,
									// its image URL and the whole bean.
									openProcessActivity(WebViewActivity.class,
											bundle, bean.getTitle());
								}
							}
						});
			}
		};
		lv_main_tab.setAdapter(adapter);
	}

	/**
	 * Builds the category strip as a grid header: an "All" entry first, highlighted pink from the
	 * start, then one black entry per category, each tagged with its CateBean. Each call adds
	 * another header.
	 */
	private void setSubTitle() {
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll.setLayoutParams(layoutParam1);
		scroll.setBackgroundColor(Color.WHITE);
		child = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		child.setLayoutParams(layoutParam);
		for (int i = 0; i < typeData.size(); i++) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			final TextView tv_icon_title = new TextView(this);
			tv_icon_title.setLayoutParams(params);

			final TextView id_tv_all = new TextView(this);
			tv_icon_title.setLayoutParams(params);

			tv_icon_title.setPadding(20, 15, 20, 15);
			tv_icon_title.setText(typeData.get(i).getTitle());
			tv_icon_title.setTextSize(15);
			tv_icon_title.setTextColor(Color.BLACK);

			id_tv_all.setPadding(20, 15, 20, 15);
			id_tv_all.setText("全部");
			id_tv_all.setTextSize(15);
			tv_icon_title.setTag(typeData.get(i));
			// Only the first pass adds its "All" view, so the strip ends up with typeData.size() +
			// 1 children.
			if (i == 0) {
				child.addView(id_tv_all);
				id_tv_all.setTextColor(Color.parseColor("#FE8AB1"));
			}
			child.addView(tv_icon_title);

			id_tv_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// child holds the "all" entry plus one entry per category
					for (int i = 0; i <= typeData.size(); i++) {
						TextView child2 = (TextView) child.getChildAt(i);
						child2.setTextColor(Color.BLACK);
					}

					TextView tv = (TextView) v;

					tv.setTextColor(Color.parseColor("#FE8AB1"));
					 // "All" restores the intent's category; code 5 replaces the list and rebuilds
					 // the adapter.
					 pid = pid2;
					 page = 1;
					 moreLoad = true;
					 httpGetData(5);
				}
			});
			
			tv_icon_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i <= typeData.size(); i++) {
						TextView child2 = (TextView) child.getChildAt(i);
						child2.setTextColor(Color.BLACK);
					}

					TextView tv = (TextView) v;

					tv.setTextColor(Color.parseColor("#FE8AB1"));
					CateBean bean = (CateBean) v.getTag();
					// Switches to the tapped category and asks for page 1 through
					// TypeChilrenRequest; with p = 0 that method sends page (just reset to 1) and
					// leaves it at 2. Later pull-ups go through httpGetData with this pid.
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
	 * Posts the category request with the loading dialog; the reply is handled in the
	 * HaiWaiRespone branch of httpOk.
	 */
	private void httpGetTypeData() {
		HaiWaiMainRequest request = new HaiWaiMainRequest();
		request.setCate_id(pid);
		HttpUtil.doPostShowDialog(this, request.getTextParams(),
				new HttpHandler<HaiWaiRespone>(this, httpHander, request));
		System.out.println("此时的cateid"+pid);
		// For this pid, page 1 is also requested right away, without waiting for the banner reply.
		if(pid.equals("329")){
			httpGetData(firstLoad);
		}
	}

	private void httpGetData(int refreshcode) {
		HaiWaiBodyRequest request = new HaiWaiBodyRequest();
		// An empty pid leaves cate_id unset on the request.
		if (!pid.equalsIgnoreCase("")) {
			request.setCate_id(pid);
		}
		request.setP(page++);
		HttpUtil.doPost(this, request.getTextParams(), new HttpHandler(this,
				httpHander, request, refreshcode));
	}

	public void httpGetRightData(int reshCode, int p) {
		TypeChilrenRequest request = new TypeChilrenRequest();
		request.setCate_id(pid);
		// p == 1 sends page 1 without moving the counter; any other p sends the current page and
		// advances it.
		if (p == 1) {
			request.setP(p);
		} else {
			request.setP(page++);
		}
		HttpUtil.doPost(this, request.getTextParams(), new HttpHandler(this,
				httpHander, request, reshCode));
	}

	/**
	 * Requests the banner for the intent's category with code 20; the reply is handled in the
	 * BannerRespone branch.
	 */
	private void httpBannderGet() {
		CataBannerRequest cataRequest = new CataBannerRequest();
		cataRequest.setCate_id(pid2);
		HttpUtil.doPostShowDialog(this, cataRequest.getTextParams(),
				new HttpHandler<BannerRespone>(this, httpHander, cataRequest,
						20));
	}

	@Override
	public void httpError(int code) {
		// Hides the dialog and ends the refresh so that a failed request does not leave either one
		// showing.
		hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {

		if (response instanceof HaiWaiRespone) {
			HaiWaiRespone resp = (HaiWaiRespone) response;

			// A non-empty category list adds the strip; either way the banner request follows, then
			// (in the banner branch) the first page of items.
			if (resp.getData().size() > 0) {
				typeData.addAll(resp.getData());
				setSubTitle();
			}
			httpBannderGet();
		}
		if (response instanceof BannerRespone) {
			BannerRespone bannRespon = (BannerRespone) response;
			beanS = bannRespon.getData();
			// Null banner data adds no header, but the first page is still requested below.
			if (beanS != null) {
				AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(this);
				adBand.setViewData(beanS);
				lv_main_tab.addHeaderView(adBand);
			}
			// Asks for page 1 even when the banner is null, and even if "329" or a pull asked first.
			page = 1;
			httpGetData(firstLoad);
		}
		if (response instanceof HaiWaiBodyRespone) {
			HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;

			// Codes 3 (pull-down) and firstLoad replace the list, 5 (strip tap) replaces it and
			// rebuilds the adapter, and anything else appends. For example, a pull-up reply of 12
			// items is appended and sets moreLoad to false.
			switch (resp.getHandeCode()) {
			case 3:
				data.clear();
				data.addAll(resp.getData());
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				data.addAll(resp.getData());
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				System.out.println("datadata" + data.size());
				adapter.notifyDataSetChanged();
				break;
			// Unlike the other branches, this one leaves moreLoad as the tap set it (true),
			// whatever the reply size.
			case 5:
				data.clear();
				data.addAll(resp.getData());
				setWaterfallsFlow();
				adapter.notifyDataSetChanged();
				break;
			// Also hides the dialog shown by the category and banner requests.
			case firstLoad:
				data.clear();
				data.addAll(resp.getData());
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				setWaterfallsFlow();
				adapter.notifyDataSetChanged();
				hideDialog();
				break;
			}
		}
		// Runs for every response type, so the refresh spinner stops whichever reply arrives.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpOk(response);

	}

	@Override
	public void onClick(View arg0) {

	}
}
