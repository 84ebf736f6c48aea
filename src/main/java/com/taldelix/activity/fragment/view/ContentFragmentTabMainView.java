/*
 * Controller for the home tab: a pull-to-refresh staggered grid with an ad pager, an icon row and
 * an image block as headers, and items loaded page by page with MainRequest. The constructor reads
 * icon and banner JSON from the activity intent and then starts the first load. Replies come back
 * through BaseView's handler with the handle code they were sent with: firstLoad builds the whole
 * view, RefreshCode replaces the list, and any other code appends. The page counter and the
 * moreLoad flag are shared across these paths and are changed by requests, pulls and failures.
 */
package com.taldelix.activity.fragment.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.BranchActivity;
import com.taldelix.activity.StarShopActicvity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.MainRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;

/**
 * 主页 控制类
 * 
 * 
 */
public class ContentFragmentTabMainView extends BaseView implements
		OnClickListener {
	/** 顶部广告的 */
	private AiJiWuAdViewPage adViewPage;
	/** 图片插件的包 */
	private LinearLayout layout;
	/** 外部传递进来的 */
	private BannerRespone iconData;
	/** 广告数据 */
	private BannerRespone banderdata;
	/** 瀑布流 */
	private StaggeredGridView lv_main_tab;
	/** 数据的解析 */
	private BannerRespone resp;
	/**
	 * This hides BaseView's package field of the same name; the constructor sets both to the same
	 * activity.
	 */
	private BaseActivity activity;
	/**
	 * Handle code sent with a pull-down request; httpOk checks for it to replace the list instead
	 * of appending.
	 */
	public static final int RefreshCode = 3;
	public static final int LoadMoreCode = 4;
	/** 滚动刷新所需要 */
	private final int firstLoad = 1;
	/**
	 * Number of the next page to request. httpGetData posts the current value and then increments
	 * it, so after the first load it is 2.
	 */
	private int page = 1;
	private AiJiWuCommonBaseAdapter<BannerBean> adapter;
	/**
	 * Gates pull-up loading; it is cleared by a short page or error code 0, and set again only by
	 * pull-down.
	 */
	private boolean moreLoad = true;
	/**
	 * Item list for the grid; index 0 is always a placeholder for the day-news block, and real
	 * items start at index 1.
	 */
	ArrayList<BannerBean> data;
	/** 下拉刷新控件 */
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private Bundle data2;
	View view;

	@SuppressLint("InflateParams")
	public ContentFragmentTabMainView(View view, BaseActivity activity) {
		super(activity);
		this.view = view;
		this.activity = activity;
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// Both pull directions are enabled here, but no refresh listener is attached until
		// initView runs after the first reply.
		mPullToRefreshStaggerdGridView.setMode(Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(view));
		// An absent extra gives null, which setItemLayout and initAdViewPage check for before
		// building their headers.
		iconData = new Gson().fromJson(activity.getIntent().getStringExtra(
				"iconData"), BannerRespone.class);
		banderdata = new Gson().fromJson(activity.getIntent().getStringExtra(
				"bannderData"), BannerRespone.class);

		// firstLoad comes back as the handle code of the reply, so initView runs only from the
		// first successful response (or from httpError when this first load fails).
		httpGetData(firstLoad, true);

	}

	private void httpGetData(int handerCode, boolean showDialog) {
		MainRequest request = new MainRequest();
		request.setP(page++);
		// Only the first load shows a progress dialog; refresh and pull-up post quietly, and both
		// reply paths call hideDialog.
		if (showDialog) {
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler<BannerRespone>(activity, httpHander,
							request, handerCode));
		} else {
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<BannerRespone>(activity, httpHander,
							request, handerCode));
		}
	}

	private void initView() {
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Page is reset to 1 and moreLoad is re-enabled before the request, so a
						// refresh reloads from the start and pull-up works again.
						page = 1;
						moreLoad = true;
						httpGetData(RefreshCode, false);
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						if (moreLoad) {
							// The handle code -1 matches neither firstLoad nor RefreshCode, so
							// httpOk appends this page.
							httpGetData(-1, false);
						} else {
							activity.DisplayToast("没有更多数据了");
							// No request is sent on this path, so the pull animation has to be
							// ended here.
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});
		// Headers are added in this order (ad pager, icon row, image block) before
		// setWaterfallsFlow attaches the adapter.
		initAdViewPage();
		setItemIcon();
		setItemLayout();
		setWaterfallsFlow();

		// 关闭自动滚动到底部
		lv_main_tab.setTranscriptMode(0);
		// 返回顶部
		view.findViewById(R.id.bt_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						lv_main_tab.resetToTop();
						view.findViewById(R.id.bt_top).setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 得到滚动的Y
	 */
	public int getScrollY() {
		// Estimates the scroll offset from the first child's top. Past the first row, the code
		// subtracts (firstVisiblePosition - 1) row heights and 17, using the first child's height
		// for every row. For example, top -30, height 200 and position 3 give -30 - 400 - 17 =
		// -447.
		View c = lv_main_tab.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_main_tab.getFirstVisiblePosition();
		int top = c.getTop();
		if (firstVisiblePosition != 0) {
			top = top - (firstVisiblePosition - 1) * c.getHeight() - 17;
		}
		return top;
	}

	/**
	 * 初始化广告 并填充数据
	 */
	@SuppressWarnings("deprecation")
	private void initAdViewPage() {

		// A new pager is built only when the banner data has at least one item, and any existing
		// pager is stopped and removed from the headers first, so it is never added twice.
		if (banderdata != null && banderdata.getData() != null
				&& banderdata.getData().size() > 0) {
			if (adViewPage != null) {
				adViewPage.onStop();
				lv_main_tab.removeHeaderView(adViewPage);
				adViewPage = null;
			}
			adViewPage = new AiJiWuAdViewPage(activity);
			adViewPage.setViewData(banderdata.getData());
			lv_main_tab.addHeaderView(adViewPage);
		}

	}

	/**
	 * These two layout param objects are fields shared by every grid row: params sizes the item
	 * block and params2 sizes the picture.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));
	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));

	/**
	 * 加载瀑布流
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWaterfallsFlow() {
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data,
				R.layout.infos_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					BannerBean item, int position) {
				// Even positions get 10 left and 5 right padding, and odd positions get the mirror
				// image.
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 0, 5, 10);
				} else {
					helper.getConvertView().setPadding(5, 0, 10, 10);
				}
				// Position 0 is the placeholder inserted in httpOk (or httpError). It shows only the
				// day-news block, and real items start at position 1.
				if (position == 0) {
					helper.getView(R.id.ll_day_news).setVisibility(
							View.VISIBLE);
					helper.getView(R.id.ll_item_pro).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.ll_day_news).setVisibility(View.GONE);
					helper.getView(R.id.ll_item_pro).setVisibility(
							View.VISIBLE);
					helper.getView(R.id.ll_item_pro).setLayoutParams(params);
					helper.setText(R.id.news_title, item.getTitle());
					helper.setText(R.id.main_price,
							"￥" + item.getDiscount_price());
					// A source_type of "0" shows the Taobao icon; any other value shows the cat
					// icon.
					if (item.getSource_type().equalsIgnoreCase("0")){
						helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_taobao);
						
					}else {
						helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_cat);
					}
							
					helper.getView(R.id.news_pic).setLayoutParams(params2);
					helper.setImageByUrl(R.id.news_pic,item.getPic());
					// The tag carries the bean to the click handler, which builds the
					// WebViewActivity bundle from it.
					helper.getView(R.id.ll_item_pro).setTag(item);
					helper.getView(R.id.ll_item_pro).setOnClickListener(
							new OnClickListener() {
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
										bundle.putString("imageUrl",
												bean.getPic());
										activity.openProcessActivity(
												WebViewActivity.class, bundle,
												"首页");
									}
								}
							});

				}
			}
		};
		lv_main_tab.setAdapter(adapter);

	}

	/**
	 * 初始化顶部 数据
	 */
	private void setItemLayout() {
		// Without icon data no header is added, and an empty icon list still adds an empty padded
		// row.
		if (iconData == null) {
			return;
		}
		LinearLayout item = getLinearLayout();
		item.setPadding(0, 10, 0, 10);
		LinearLayout child = getLinearLayout();
		child.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(240));
		child.setLayoutParams(layoutParam);
		item.addView(child);
		/** Left_layout */
		if (iconData.getData() != null && iconData.getData().size() > 0) {
			LinearLayout leftLayout = getLinearLayout();
			leftLayout.setPadding(0, 0, 5, 0);
			LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(
					AiJiWuApplication.ScreenWidth / 2, LayoutParams.MATCH_PARENT);
			leftLayout.setLayoutParams(leftparams);
			ImageView leftImage = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			leftImage.setLayoutParams(params);
			leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			leftImage.setTag(iconData.getData().get(0));
			
			leftImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null
							&& v.getTag() instanceof BannerBean) {
						BannerBean bean = (BannerBean) v.getTag();
						String url = bean.getClick();
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("desc", bean.getTitle());
						bundle.putSerializable("pro", bean);
						bundle.putString("imageUrl", bean.getPic());
						activity.openProcessActivity(WebViewActivity.class,
								bundle, "首页");
					}
				}
			});
			activity.imageLoader.displayImage(iconData.getData().get(0).getPic(), leftImage);
			leftLayout.addView(leftImage);
			child.addView(leftLayout);

			/** Right_layout */
			LinearLayout rightLayout = getLinearLayout();
			rightLayout.setPadding(5, 0, 0, 0);
			rightLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(
					AiJiWuApplication.ScreenWidth / 2, LayoutParams.MATCH_PARENT);
			rightLayout.setLayoutParams(rightparams);
			for (int i = 1; i < iconData.getData().size(); i++) {
				ImageView rightImage = new ImageView(activity);
				LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(230) / 2);
				rightImage.setLayoutParams(paramsright);
				rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				rightImage.setTag(iconData.getData().get(i));
				rightImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() != null
								&& v.getTag() instanceof BannerBean) {
							BannerBean bean = (BannerBean) v.getTag();
							String url = bean.getClick();
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							bundle.putSerializable("pro", bean);
							bundle.putString("desc", bean.getTitle());
							bundle.putString("imageUrl", bean.getPic());
							activity.openProcessActivity(
									WebViewActivity.class, bundle, "首页");
						}
					}
				});
				
				// A separator goes before each even-indexed item. With items 1 to 3, the right
				// column reads image 1, separator, image 2, image 3.
				if (i % 2 == 0) {
					View rightView = new View(activity);
					rightView.setBackgroundColor(Color.parseColor("#f8f8f8"));
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							WindowTool.getDengBiHeight(10));
					rightView.setLayoutParams(lineParams);
					rightLayout.addView(rightView);
				}
				activity.imageLoader.displayImage(iconData.getData().get(i).getPic(), rightImage);
				rightLayout.addView(rightImage);
			}
			child.addView(rightLayout);
		}
		lv_main_tab.addHeaderView(item);
	}

	/**
	 * 设置头部布局
	 */
	private void setItemIcon() {
		// The null check builds this header once per instance, even if initView runs again.
		if (layout == null) {
			layout = getLinearLayout();
			LinearLayout child = getLinearLayout();
			child.setBackgroundColor(Color.WHITE);
			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(160));
			child.setLayoutParams(layoutParam);
			View main_item_icon = View.inflate(activity,
					R.layout.main_item_icon, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			main_item_icon.setLayoutParams(params);
			child.addView(main_item_icon);
			layout.addView(child);
			lv_main_tab.addHeaderView(layout);
			main_item_icon.findViewById(R.id.ll_Overseas).setOnClickListener(
					this);
			main_item_icon.findViewById(R.id.ll_open_Shop).setOnClickListener(
					this);
			main_item_icon.findViewById(R.id.ll_Buyers).setOnClickListener(
					this);
		}
	}

	private LinearLayout getLinearLayout() {
		return new LinearLayout(activity);
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is created on each click, so extras from an earlier click do not carry
		// over.
		data2 = new Bundle();
		switch (v.getId()) {
		case R.id.ll_Overseas:
			data2.putInt("branchType", BranchActivity.OVERSEASSHOPPING);
			activity.openActivity(BranchActivity.class, data2);
			break;
		case R.id.ll_open_Shop:
			data2.putString("title", "明星开店");
			activity.openActivity(StarShopActicvity.class, data2);
			break;
		case R.id.ll_Buyers:
			data2.putInt("branchType", BranchActivity.SHOPBUYER);
			activity.openActivity(BranchActivity.class, data2);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpError(int code) {
		// Code 0 means the server returned no data, and this stops further pull-up loading. Every
		// code ends the refresh animation.
		activity.hideDialog();
		// 网络现象比较差 或者服务器返回的是数据为0
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		// Only a pull-up asks for a page past 1, so page above 2 means a pull-up failed; its page
		// is given back for the next pull-up.
		if (page > 2) {
			// Example: a pull-up posts page 3 and advances page to 4; if it fails, page drops back
			// to 3, so the next pull-up asks for page 3 again.
			page--;
		}
		// A failed first load still sets up the grid (placeholder slot, headers, pull listener),
		// so a pull can load the feed from page 1.
		if (adapter == null) {
			page = 1;
			data = new ArrayList<BannerBean>();
			data.add(new BannerBean());
			initView();
		}
		if (code == 0) {
			activity.DisplayToast("服务器没有更多数据了");
			moreLoad = false;
		}
	}

	@Override
	public void httpOk(BaseResponse response) {
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		resp = (BannerRespone) response;
		activity.hideDialog();
		// A reply with fewer than 20 items is taken as the last page and stops later pull-ups.
		if (resp.getData().size() < 20) {
			moreLoad = false;
		}
		if (data == null) {
			data = new ArrayList<BannerBean>();
		}
		// First load: the placeholder is inserted after the items are added, so it reads its time
		// from the first real item and then takes index 0.
		if (resp.getHandeCode() == firstLoad) {
			data.addAll(resp.getData());
			BannerBean temp = new BannerBean();
			// The placeholder at index 0 copies the time of the first item received, so a first
			// page of one item is enough.
			temp.setTime(data.get(0).getTime());
			data.add(0, temp);
			initView();
		} else if (resp.getHandeCode() == RefreshCode) {
			data.clear();
			data.addAll(resp.getData());
			// The refresh branch fills slot 0 with the first received item instead of a blank
			// bean; this get(0) needs at least one item in the reply.
			data.add(0, resp.getData().get(0));
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
		} else {
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			// Any other handle code, including the -1 from pull-up, appends items after the
			// current ones.
			adapter.appendData(resp.getData());
		}

	}

	/**
	 * 关闭主页的时候 销毁广告
	 */
	public void destroy() {
		// Stops the ad pager so its own work ends with the home screen; calling this when no pager
		// was built does nothing.
		if (adViewPage != null) {
			adViewPage.onStop();
			adViewPage = null;
		}
	}

}
