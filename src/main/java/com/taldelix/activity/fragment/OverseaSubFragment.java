/*
 * Shows one tab of overseas products as a pull-to-refresh staggered grid, optionally topped by a
 * banner and a sideways-scrolling row of category icons. onResume starts the first body request
 * and, when icons are shown, the icon request. httpOk stores each reply and calls init once every
 * part it waits for has arrived; init either fetches the banner first, leaving initView to build
 * the screen, or builds it at once. Pulls reuse httpGetBodyData with other handle codes so httpOk
 * can tell a first page, a replacement page and an appended page apart, sharing the page counter
 * and moreLoad flag.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.SelectAllActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.application.AiJiWuApplication;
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
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class OverseaSubFragment extends BaseFragment implements View.OnClickListener
{
	private String title;
	private boolean showIcon;
	/**
	 * When false the title bar is hidden in onCreateView; when true a TitleManager fills it with
	 * the tab title.
	 */
	private boolean isUseTitleManager;
	/**
	 * Decides whether init first fetches the banner (code 20) before building the grid.
	 */
	private boolean isShowAdBand;
	View fragment_main;
	private ArrayList<CateBean> iconData;// 申请到的icon数据
	/**
	 * Null until the first page arrives; the same list object is handed to the adapter, and later
	 * replies change it in place before notifyDataSetChanged.
	 */
	private ArrayList<BannerBean> bodydata;
	/**
	 * Stays null when the banner reply is not a BannerRespone, and then initView adds no banner
	 * header.
	 */
	ArrayList<BannerBean> beanS;
    /**
     * True means no request of that kind is pending: each is set false when its request starts and
     * true again on its reply or on any error.
     */
    private boolean iconLoadOk = true, bodyLoadOk = true ;
    private TitleManager manager;
    private AiJiWuCommonBaseAdapter<BannerBean> adapter;
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView lv_main_tab;

    private LinkedList<DuitangInfo> mInfos;
	private String pid = "";
	/**
	 * Packs the arguments into a Bundle so they survive fragment re-creation; onCreate reads them
	 * back.
	 */
	public static final Fragment newInstance(String data, String title, boolean showIcon, boolean isUseTitleManager, boolean isShowAdBand, String pid) {
		Fragment fragment = new OverseaSubFragment();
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is read without a null check, so the fragment must be created through
		// newInstance.
		title = getArguments().getString("title");
		pid  = getArguments().getString("pid");
		showIcon = getArguments().getBoolean("showIcon");
		isUseTitleManager = getArguments().getBoolean("isUseTitleManager");
		isShowAdBand = getArguments().getBoolean("isShowAdBand");
	}
	@Override
	public void onResume() {
		// Requests the first body page only when no first page has come and none is on its way,
		// so returning to this fragment does not reload or duplicate rows.
		if (bodydata == null && bodyLoadOk) {
			// The first load asks for page 1, also when it retries after a failure.
			page = 1;
			httpGetBodyData(UrlStringUtil.HaiWaiBodyRequestCode,true);
		}
		
		// Icons are fetched with parent id "1" only when this tab shows icons and no icon reply
		// has come or is on its way.
		if (showIcon && iconData == null && iconLoadOk) {
			// 海外购分类上面 热门活动下面的列表图标数据
			httpGetIconData("1");
		}
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main, null);

		// 当需要使用二级页面时使用
		if (isUseTitleManager) {
			manager = new TitleManager(activity);
			manager.initView(fragment_main);
			manager.showReturnAndSerach();
			manager.setTitleName(title);

		} else {
			// Without the secondary-page title bar the layout's title view is hidden.
			fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		}

        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
                .findViewById(R.id.HomePullToRefreshStaggerdGridView);
        //下拉刷新上拉加载更多模式，这里选择的是两边都有
        //Mode.PULL_FROM_START从顶部下拉刷新
        //Mode.PULL_FROM_END从底部上拉加载更多
        //Mode.BOTH上拉下拉模式都有
      		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
      		lv_main_tab =  mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));//自定义的滚动监听
        mPullToRefreshStaggerdGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // 下拉刷新
                        // Until the grid is built it asks for the first page again.
						page = 1;
						moreLoad = true;
						// Code 3 makes httpOk clear bodydata and refill it, so a pull-down
						// replaces the rows instead of adding to them.
						httpGetBodyData(adapter == null ? UrlStringUtil.HaiWaiBodyRequestCode : 3,false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // 上拉加载更多
                        // Until the grid is built it does what a pull-down does.
						if (adapter == null) {
							onPullDownToRefresh(refreshView);
						} else if (moreLoad) {
							// The -1 reply is handled by httpOk's default branch, which appends to
							// bodydata; page already points past the last page asked for.
							httpGetBodyData(-1,false);
						} else {
							// No request is sent here, so the pull indicator has to be stopped by
							// hand.
							activity.DisplayToast("没有更多数据了");
                        	mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
                    }

                });
		return fragment_main;
	}
	/**
	 * Asks for the banner of category pid with code 20; that reply makes httpOk call initView,
	 * which builds the rest of the screen.
	 */
	private void httpBannderGet() {
		CataBannerRequest cataRequest = new CataBannerRequest();
		cataRequest.setCate_id(pid);
        HttpUtil.doPostShowDialog(
				activity,
				cataRequest.getTextParams(),
                new HttpHandler<>(activity, httpHander, cataRequest,
						20));

	}
	/**
	 * Runs once the first body page and, when needed, the icons are in; with a banner, building
	 * waits for the banner reply.
	 */
	private void init() {
		if (isShowAdBand) {
			httpBannderGet();
		} else {
			// Closes the dialog opened by doPostShowDialog for the first load, since no banner
			// request follows to close it.
			activity.hideDialog();
			if (showIcon) {
				setIcon();
			}
			setWaterfallsFlow();
			lv_main_tab.setTranscriptMode(0);

			// The back-to-top button scrolls the grid to the top and hides itself.
			fragment_main.findViewById(R.id.bt_top).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					lv_main_tab.resetToTop();
					fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Clearing iconLoadOk first keeps onResume from sending a second icon request while this one
	 * is pending.
	 */
	public void httpGetIconData(String type) {
		iconLoadOk = false;
		HaiWaiMainRequest request = new HaiWaiMainRequest();
		request.setParent_id(type);
        HttpUtil.doPostShowDialog(activity, request.getTextParams(),
				new HttpHandler(activity, httpHander, request, UrlStringUtil.HaiWaiMainRequestCode));
	}
	/**
	 * RefreshCode tags the request so httpOk knows how to merge the reply; isShowDia is true only
	 * for the first load in onResume.
	 */
	public void httpGetBodyData(int RefreshCode,boolean isShowDia ) {
		bodyLoadOk = false;
		HaiWaiBodyRequest request = new HaiWaiBodyRequest();
		// An empty pid sends no category filter.
		if (!pid.equalsIgnoreCase(""))
		{
			request.setCate_id(pid);
		}
		// Post-increment: with page = 1 this request asks for p = 1 and leaves page at 2, so the
		// next load-more asks for p = 2.
		request.setP(page++);
		
		// Only the first load shows a dialog; pulls rely on the pull-to-refresh indicator.
		if (isShowDia) {
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
					new HttpHandler(activity, httpHander, request, RefreshCode));
		}else {
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler(activity, httpHander, request, RefreshCode));
		}
		
		
	}

	@Override
	public void httpError(int code) {
		// Stops both the dialog and the pull indicator so the screen is not left waiting after a
		// failed request.
		activity.hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		// The failed request is no longer pending, so onResume may ask again.
		iconLoadOk = bodyLoadOk = true;
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		// Branches on the reply's handle code, matching the codes passed to HttpHandler in the
		// request methods.
		switch (response.getHandeCode()) {
			case UrlStringUtil.HaiWaiMainRequestCode: {
				if (response instanceof HaiWaiRespone) {
					// If the body page is already here the screen is built now; otherwise the body
					// branch calls init once it arrives.
					iconData = ((HaiWaiRespone) response).getData();
					if (bodydata != null) {
						init();
					}
					iconLoadOk = true;
				}
			}
			case 3: {
				if (response instanceof HaiWaiBodyRespone) {
					HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
					// A replacement page: old rows are dropped before the new ones are added.
					// Pages hold up to 20 rows, so a reply of 12 rows sets moreLoad false and the
					// next pull-up only shows the no-more toast.
					bodydata.clear();
					bodydata.addAll(resp.getData());
					if (resp.getData().size() < 20) {
						moreLoad = false;
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// First page: the list from the reply becomes bodydata, and init runs at once unless
			// icons are shown and still missing.
			case UrlStringUtil.HaiWaiBodyRequestCode: {
				if (response instanceof HaiWaiBodyRespone) {
					bodydata = ((HaiWaiBodyRespone) response).getData();
					if (showIcon) {
						if (iconData != null) {
							init();
						}
					}else {
						init();
					}
					bodyLoadOk = true;
				}
				
				break;
			}
			case 20: {
				if (response instanceof BannerRespone) {
					BannerRespone bannRespon = (BannerRespone) response;
					beanS = bannRespon.getData();
				}
				// initView runs even when the reply is not a BannerRespone, so the grid is still
				// built, just without a banner.
				initView();
				break;
			}
			default:{
				// Load-more page: rows are appended to those already shown, with the same 20-row
				// rule ending further loads.
				if (response instanceof HaiWaiBodyRespone) {
					HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
					bodydata.addAll(resp.getData());
					if (resp.getData().size() < 20) {
						moreLoad = false;
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
		// Every reply ends the pull gesture, whatever branch handled it.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpOk(response);
	}

	/**
	 * Header views are added in display order (banner, then icons) before setWaterfallsFlow sets
	 * the adapter.
	 */
	private void initView() {
		activity.hideDialog();
		if (beanS != null) {
			AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(activity);
			adBand.setViewData(beanS);
			adBand.setPadding(0, 0, 0, 20);
			lv_main_tab.addHeaderView(adBand);

		}
		if (showIcon) {
			setIcon();
		}
		setWaterfallsFlow();
		lv_main_tab.setTranscriptMode(0);
		fragment_main.findViewById(R.id.bt_top).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lv_main_tab.resetToTop();
				fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setWaterfallsFlow() {
		// The adapter is built even over an empty first page, so a later pull fills it; bodydata is
		// always set by the time init() runs.
		if (bodydata == null) {
			lv_main_tab.setAdapter(adapter);
		}else {
			// Each cell's frame and picture heights come from WindowTool.getDengBiHeight(460) and
			// (350).
			adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, bodydata, R.layout.infos_list) {
				@Override
				public void convert(AIjIWuCommonBaseViewHolder helper, BannerBean item, int position) {
	                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));
	                helper.getView(R.id.ll_item_pro).setLayoutParams(params);
	                
	                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));
	                helper.getView(R.id.news_pic).setLayoutParams(params2);
	                // Even positions get 20 px on the left and 10 on the right, odd positions the
	                // reverse.
	                if (position % 2 == 0) {
	                    helper.getConvertView().setPadding(20, 10, 10, 10);
	                } else {
	                    helper.getConvertView().setPadding(10, 10, 20, 10);
	                }
	                helper.setImageByUrl(R.id.news_pic, item.getPic());
	                helper.setText(R.id.news_title, item.getTitle());
	                helper.setText(R.id.main_price, "￥"+item.getDiscount_price());
	                // Source type "0" picks one marker drawable; any other value picks icon_cat.
	                if (item.getSource_type().equalsIgnoreCase("0")) {
	                	helper.setImageResource(R.id.main_xh_pic,R.drawable.icon_taobao);
	                }else {
	                	helper.setImageResource(R.id.main_xh_pic,R.drawable.icon_cat);
					}
	                
	                helper.setImageByUrl(R.id.news_pic, item.getPic());
	                // The item rides on the view's tag so the shared click code can read it back
	                // without the position.
	                helper.getView(R.id.ll_item_pro).setTag(item);
	                helper.getView(R.id.ll_item_pro).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								BannerBean bean = (BannerBean) v.getTag();
								// The web view gets the click URL, title, picture URL and the
								// whole bean under the keys "url", "desc", "imageUrl" and "pro".
								String url = bean.getClick();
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

	private void setIcon() {

		// When no icons arrived, no header is added.
		if (iconData == null || iconData.size() == 0) {

		}else {
			HorizontalScrollView scroll = new HorizontalScrollView(activity);
			scroll.setHorizontalScrollBarEnabled(false);

			LinearLayout layout = getLinearLayout();
			LinearLayout child = getLinearLayout();
			child.setBackgroundColor(Color.WHITE);
			android.widget.LinearLayout.LayoutParams layoutParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(500));
			child.setLayoutParams(layoutParam);
			// One inflated item per CateBean, each carrying its bean as tag and this fragment as
			// click listener.
			for (int i = 0; i < iconData.size(); i++) {
				View main_item_icon = View.inflate(activity, R.layout.branch_title, null);
				android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				// Each icon item is as wide as the screen, so with two or more icons the row is
				// wider than the screen and scrolls sideways.
				params.width = AiJiWuApplication.ScreenWidth;
				ImageView iv_icon_img = (ImageView) main_item_icon.findViewById(R.id.iv_icon_img);
				activity.imageLoader.displayImage(iconData.get(i).getLogo(), iv_icon_img);
				TextView tv_icon_title = (TextView) main_item_icon.findViewById(R.id.tv_icon_title);
				tv_icon_title.setText(iconData.get(i).getTitle());
				 main_item_icon.setLayoutParams(params);
				main_item_icon.setTag(iconData.get(i));

				main_item_icon.setOnClickListener(this);

				child.addView(main_item_icon);
			}

			layout.addView(child);

			scroll.addView(layout);
			lv_main_tab.addHeaderView(scroll);
		}
	}

	private void setSubTilte() {
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);

		LinearLayout layout = getLinearLayout();
		LinearLayout child = getLinearLayout();
		child.setBackgroundColor(Color.WHITE);
		 android.widget.LinearLayout.LayoutParams layoutParam
		 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		 WindowTool.getDengBiHeight(100));
		 child.setLayoutParams(layoutParam);
		for (int i = 0; i < iconData.size(); i++) {
			View main_item_icon = View.inflate(activity, R.layout.branch_sub_title, null);
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv_icon_title = (TextView) main_item_icon.findViewById(R.id.tv_icon_title);
			tv_icon_title.setText(iconData.get(i).getTitle());
			main_item_icon.setLayoutParams(params);
			main_item_icon.setTag(iconData.get(i));

			main_item_icon.setOnClickListener(this);

			child.addView(main_item_icon);
		}

		layout.addView(child);

		scroll.addView(layout);
		lv_main_tab.addHeaderView(scroll);

	}

	@Override
	public void onClick(View view) {
		// Every view given this listener carries a CateBean tag; its pid and title open
		// SelectAllActivity for that category.
		CateBean bean = (CateBean) view.getTag();
		Bundle data = new Bundle();
		data.putString("pid", bean.getPid());
		data.putString("title", bean.getTitle());
		activity.openActivity(SelectAllActivity.class, data);
	}

}
