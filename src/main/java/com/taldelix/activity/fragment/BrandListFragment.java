/*
 * Shows a pull-to-refresh staggered grid of product items for one category, optionally topped by a
 * banner strip and a paged row of sub-category logos. onResume starts the first body request and,
 * when icons are on, an icon request. Both answers return through httpOk, keyed by the request
 * code given to each HttpHandler, and whichever needed answer lands last calls init to build the
 * screen. init either builds the headers and grid adapter at once, or first fetches banners, whose
 * answer (code 20) runs initView to do the same with the banner in front. Later pulls also reach
 * httpOk: code 3 replaces the list, and a code matching no other case appends a page; both stop
 * paging once a page brings fewer than 20 items.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.activity.OverseaChildActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.AdvAdapter;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.model.CateBean;
import com.taldelix.model.DuitangInfo;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.CataBannerRequest;
import com.taldelix.request.HaiWaiBodyRequest;
import com.taldelix.request.HaiWaiMainRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.respone.HaiWaiRespone;
import com.taldelix.util.UrlStringUtil;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.ZoomOutPageTransformer;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * bodydata stays null until the first body page arrives, and onResume and pull-down test that null
 * to choose between a first load and a refresh.
 */
@SuppressLint("NewApi") public class BrandListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set false when a request goes out; httpOk sets them back to true only for the first icon
	 * answer and the first-load body answer, not for refresh or paging answers.
	 */
	private boolean iconLoadOk = true, bodyLoadOk = true;
	/**
	 * Category id; httpGetBodyData sends it as cate_id only when it is not the empty string, while
	 * the banner request always sends it.
	 */
	private String pid = "";
	/**
	 * Indicator dots, one per logo page, built in initViewPager and repainted by
	 * GuidePageChangeListener.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	Bitmap mBgBitmap = null;
	View fragment_main;
	private LinkedList<DuitangInfo> mInfos;
	private ArrayList<BannerBean> bodydata;
	private ArrayList<CateBean> iconData;
	private ViewPager advPager = null;
	/**
	 * Last page index selected in the logo pager, written by GuidePageChangeListener.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	private boolean isUseTitleManager, showIcon, isShowAdBand;
	private String title;
	private TitleManager manager;

	/**
	 * Packs every setting into the argument bundle, which the framework keeps when it re-creates
	 * the fragment; onCreate reads back all of them except "data".
	 */
	public static final Fragment newInstance(String data, String title, boolean showIcon, boolean isUseTitleManager,
			boolean isShowAdBand, String pid) {
		Fragment fragment = new BrandListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("title", title);
		bundle.putString("pid", pid);
		bundle.putBoolean("showIcon", showIcon);
		bundle.putBoolean("isUseTitleManager", isUseTitleManager);
		bundle.putBoolean("isShowAdBand", isShowAdBand);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		pid = getArguments().getString("pid");
		showIcon = getArguments().getBoolean("showIcon");
		isUseTitleManager = getArguments().getBoolean("isUseTitleManager");
		isShowAdBand = getArguments().getBoolean("isShowAdBand");
	}

	@Override public void onResume() {
		// Both checks treat null as not loaded yet, so coming back to the fragment after a load
		// sends nothing; only this first body load shows a dialog.
		if (bodydata == null) httpGetBodyData(UrlStringUtil.HaiWaiBodyRequestCode, true);
		if (showIcon && iconData == null) {
			httpGetIconData("1");
		}
		super.onResume();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main, null);
		if (isUseTitleManager) {
			manager = new TitleManager(activity);
			manager.initView(fragment_main);
			manager.showReturnAndSerach();
			manager.setTitleName(title);
		} else {
			fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		}
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// BOTH enables pull-down for refresh and pull-up for the next page.
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-down restarts at page 1 and re-enables paging; before the first page has
				// loaded it repeats the first-load request, afterwards it uses code 3 so httpOk
				// replaces the list instead of building the screen again.
				page = 1;
				moreLoad = true;
				httpGetBodyData(bodydata == null ? UrlStringUtil.HaiWaiBodyRequestCode : 3, false);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Once a short page has turned moreLoad off, pull-up sends nothing and only shows
				// a toast and closes the indicator; otherwise it asks with code -1, which httpOk
				// appends when it matches no other case.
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

	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private StaggeredGridView lv_main_tab;
	private AiJiWuCommonBaseAdapter<BannerBean> adapter;
	ArrayList<BannerBean> beanS;

	/**
	 * Asks for the banner list of pid with code 20; httpOk then calls initView even when the
	 * answer is not a BannerRespone, in which case beanS stays as it was.
	 */
	private void httpBannderGet() {
		CataBannerRequest cataRequest = new CataBannerRequest();
		cataRequest.setCate_id(pid);
		HttpUtil.doPostShowDialog(activity, cataRequest.getTextParams(),
				new HttpHandler<BaseResponse>(activity, httpHander, cataRequest, 20));
	}

	/**
	 * With the banner strip on, all building waits for the banner answer; otherwise the logo pager
	 * header is added before the grid adapter is set, and the back-to-top button is wired.
	 */
	private void init() {
		if (isShowAdBand) {
			httpBannderGet();
		} else {
			activity.hideDialog();
			if (showIcon) initViewPager();
			setWaterfallsFlow();
			lv_main_tab.setTranscriptMode(0);
			// The button scrolls the grid back to its start, hides itself and redraws the grid.
			fragment_main.findViewById(R.id.bt_top).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View arg0) {
					lv_main_tab.resetToTop();
					fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * type goes out as the parent id; the answer carries HaiWaiMainRequestCode.
	 */
	public void httpGetIconData(String type) {
		iconLoadOk = false;
		HaiWaiMainRequest request = new HaiWaiMainRequest();
		request.setParent_id(type);
		HttpUtil.doPostShowDialog(activity, request.getTextParams(),
				new HttpHandler<BaseResponse>(activity, httpHander, request, UrlStringUtil.HaiWaiMainRequestCode));
	}

	/**
	 * RefreshCode goes only to the HttpHandler, not into the request, and tells httpOk how to
	 * merge the answer.
	 */
	public void httpGetBodyData(int RefreshCode, boolean isShowDia) {
		bodyLoadOk = false;
		HaiWaiBodyRequest request = new HaiWaiBodyRequest();
		if (!pid.equalsIgnoreCase("")) {
			request.setCate_id(pid);
		}
		// Post-increment sends the current page, then advances: after pull-down sets page to 1,
		// the request carries p=1 and page becomes 2, so the next pull-up asks for p=2.
		request.setP(page++);
		// isShowDia picks the dialog-showing post; only the first load from onResume passes true.
		if (isShowDia) HttpUtil.doPostShowDialog(activity, request.getTextParams(),
				new HttpHandler<BaseResponse>(activity, httpHander, request, RefreshCode));
		else HttpUtil.doPost(activity, request.getTextParams(),
				new HttpHandler<BaseResponse>(activity, httpHander, request, RefreshCode));
	}

	/**
	 * Closes both the dialog and the pull indicator so a failed request leaves neither showing,
	 * then passes the code to the base class.
	 */
	@Override public void httpError(int code) {
		activity.hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpError(code);
	}

	@Override public void httpOk(BaseResponse response) {
		// The handle code is the one given to the HttpHandler when the request was sent; each
		// branch also checks the response type before casting.
		switch (response.getHandeCode()) {
		// First icon answer: stores the logos and builds the screen if the first body page is
		// already here; otherwise the body branch calls init when it arrives.
		case UrlStringUtil.HaiWaiMainRequestCode:
			if (response instanceof HaiWaiRespone) {
				iconData = ((HaiWaiRespone) response).getData();
				if (bodydata != null) init();
				iconLoadOk = true;
			}
			// falls through
		case 3:
			// Refresh answer: bodydata is cleared and refilled in place, keeping the same list
			// object that setWaterfallsFlow handed to the adapter. A page of 19 items turns paging
			// off; 20 keeps it on.
			if (response instanceof HaiWaiBodyRespone) {
				HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
				bodydata.clear();
				bodydata.addAll(resp.getData());
				if (resp.getData().size() < 20) moreLoad = false;
				adapter.notifyDataSetChanged();
			}
			break;
		// First page: bodydata takes the answer's own list. With icons on, init waits until the
		// icon answer is also in; without them it builds at once.
		case UrlStringUtil.HaiWaiBodyRequestCode:
			if (response instanceof HaiWaiBodyRespone) {
				bodydata = ((HaiWaiBodyRespone) response).getData();
				if (showIcon) {
					if (iconData != null) init();
				} else init();
				bodyLoadOk = true;
			}
			break;
		// The banner answer always ends in initView, whether or not banners came back.
		case 20:
			if (response instanceof BannerRespone) {
				BannerRespone bannRespon = (BannerRespone) response;
				beanS = bannRespon.getData();
			}
			initView();
			break;
		// Next page: appended to the end of bodydata, with the same fewer-than-20 rule ending
		// paging.
		default:
			if (response instanceof HaiWaiBodyRespone) {
				HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
				bodydata.addAll(resp.getData());
				if (resp.getData().size() < 20) moreLoad = false;
				adapter.notifyDataSetChanged();
			}
			break;

		}

		// Runs after every branch, so the pull indicator closes whatever the code.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpOk(response);
	}

	/**
	 * Same building steps as init's non-banner path, except that received banners are added first
	 * as a header, ahead of the logo pager.
	 */
	private void initView() {
		activity.hideDialog();
		if (beanS != null) {
			AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(activity);
			adBand.setViewData(beanS);
			adBand.setPadding(0, 0, 0, 20);
			lv_main_tab.addHeaderView(adBand);
		}
		if (showIcon) initViewPager();
		setWaterfallsFlow();
		lv_main_tab.setTranscriptMode(0);
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				lv_main_tab.resetToTop();
				fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * When the first page is present, builds the grid adapter over bodydata with the infos_list
	 * item layout; later refresh and paging answers change that same list and call
	 * notifyDataSetChanged.
	 */
	private void setWaterfallsFlow() {
		// An empty page gets its adapter too, so pulls that follow refill it.
		if (bodydata == null) {
			lv_main_tab.setAdapter(adapter);
		} else {
			adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, bodydata, R.layout.infos_list) {

				@Override public void convert(AIjIWuCommonBaseViewHolder helper, final BannerBean item, int position) {
					// Item and picture heights come from WindowTool.getDengBiHeight with 460 and
					// 350 and are set again on every bind.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));
					helper.getView(R.id.ll_item_pro).setLayoutParams(params);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));
					helper.getView(R.id.news_pic).setLayoutParams(params2);
					// Padding alternates by parity: position 0 gets 10 left and 5 right, position
					// 1 gets 5 left and 10 right, and every item gets 10 on top.
					if (position % 2 == 0) {
						helper.getConvertView().setPadding(10, 10, 5, 0);
					} else {
						helper.getConvertView().setPadding(5, 10, 10, 0);
					}
					helper.setImageByUrl(R.id.news_pic, item.getPic());
					helper.setText(R.id.news_title, item.getTitle());
					helper.setText(R.id.main_price, "￥" + item.getDiscount_price());
					// Source type "0" shows one source icon; any other value, including an empty
					// one, shows the other.
					if (item.getSource_type().equalsIgnoreCase("0")) helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
					else helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_cat);
					helper.setImageByUrl(R.id.news_pic, item.getPic());
					// The item is stored as the view's tag on each bind, and the click handler
					// reads it from the tag instead of capturing it.
					helper.getView(R.id.ll_item_pro).setTag(item);
					helper.getView(R.id.ll_item_pro).setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View arg0) {
							if (arg0.getTag() != null) {
								BannerBean bean = (BannerBean) arg0.getTag();
								String url = bean.getClick();
								// Hands the web screen the item's click url, title, picture url
								// and the whole bean, which putSerializable requires to be
								// Serializable.
								Bundle bundle = new Bundle();
								bundle.putString("url", url);
								bundle.putString("desc", bean.getTitle());
								bundle.putSerializable("pro", bean);
								bundle.putString("imageUrl", bean.getPic());
								activity.openProcessActivity(WebViewActivity.class, bundle, "海外热销");
							}
						}
					});

				}
			};
			lv_main_tab.setAdapter(adapter);
		}
	}

	/**
	 * With no logos nothing is added. Otherwise each logo gets a page tagged with its CateBean and
	 * routed to this fragment's onClick, each page gets a dot with the first one focused, and the
	 * pager becomes a grid header.
	 */
	private void initViewPager() {
		if (iconData == null || iconData.size() == 0) {
		} else {
			View osAdv = View.inflate(activity, R.layout.oversea_adv, null);
			advPager = (ViewPager) osAdv.findViewById(R.id.adv_pager);
			advPager.setPageTransformer(true, new ZoomOutPageTransformer());
			ViewGroup group = (ViewGroup) osAdv.findViewById(R.id.viewGroup);
			List<View> advPics = new ArrayList<View>();
			for (int i = 0; i < iconData.size(); i++) {
				ImageView adv_img = new ImageView(activity);
				activity.imageLoader.displayImage(iconData.get(i).getLogo(), adv_img);
				advPics.add(adv_img);
				adv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

				adv_img.setPadding(30, 0, 30, 0);
				adv_img.setTag(iconData.get(i));
				adv_img.setOnClickListener(this);
			}
			// Sized from the pages built above, so its length equals the page count that
			// GuidePageChangeListener indexes.
			imageViews = new ImageView[advPics.size()];
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(activity);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_focus));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_blur));
				}
				imageViews[i].setPadding(7, 0, 7, 0);
				group.addView(imageViews[i]);
			}
			advPager.setAdapter(new AdvAdapter(advPics));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			lv_main_tab.addHeaderView(osAdv);
		}
	}

	private void setIcon() {
		if (iconData == null || iconData.size() == 0) {
		} else {
			HorizontalScrollView scroll = new HorizontalScrollView(activity);
			scroll.setHorizontalScrollBarEnabled(false);
			LinearLayout child = getLinearLayout();
			LinearLayout father = getLinearLayout();
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_lb);
			father.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
			LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					WindowTool.getDengBiHeight(500));
			father.setLayoutParams(layoutParam1);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					WindowTool.getDengBiHeight(500));
			child.setLayoutParams(layoutParam);
			child.setPadding(15, 0, 35, 0);
			imageViews = new ImageView[iconData.size()];

			for (int i = 0; i < iconData.size(); i++) {
				View main_item_icon = View.inflate(activity, R.layout.branch_title, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.width = 640;
				params.height = 500;
				ImageView iv_icon_img = (ImageView) main_item_icon.findViewById(R.id.iv_icon_img);
				activity.imageLoader.displayImage(iconData.get(i).getLogo(), iv_icon_img);
				ViewGroup group = (ViewGroup) main_item_icon.findViewById(R.id.viewGroup);
				for (int j = 0; j < iconData.size(); j++) {
					imageView = new ImageView(activity);
					imageViews[j] = imageView;
					if (j == i) imageViews[j].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_focus));
					else imageViews[j].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_blur));
					imageViews[j].setPadding(7, 0, 7, 0);
					group.addView(imageViews[j]);
				}
				main_item_icon.setLayoutParams(params);
				main_item_icon.setTag(iconData.get(i));
				main_item_icon.setOnClickListener(this);
				child.addView(main_item_icon);
			}
			scroll.addView(child);
			father.addView(scroll);
			lv_main_tab.addHeaderView(father);
		}
	}

	/**
	 * Frees the background bitmap only if one is held and not yet recycled, and clears the field
	 * so a repeat call does nothing.
	 */
	@Override public void onDestroy() {
		if (null != mBgBitmap && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Every view given this listener carries a CateBean tag; the child screen receives that bean's
	 * pid and title.
	 */
	@Override public void onClick(View arg0) {
		CateBean bean = (CateBean) arg0.getTag();
		Bundle data = new Bundle();
		data.putString("pid", bean.getPid());
		data.putString("title", bean.getTitle());
		activity.openActivity(OverseaChildActivity.class, data);
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override public void onPageScrollStateChanged(int arg0) {
		}

		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the page and repaints the dots: for page 2 of 4, dot 2 shows focus and dots 0, 1
		 * and 3 show blur.
		 */
		@Override public void onPageSelected(int position) {
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_focus));
				if (position != i) imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_blur));
			}
		}
	}
}
