package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.SpecialRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.SpecialRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 专题分类Fragment
 */
public class SpecialListFragment extends BaseFragment implements
		View.OnClickListener {
	/** 绑定布局 */
	View fragment_main;
	/** 标题栏管理器类 */
	TitleManager manager;
	/** 适配器 */
	private AiJiWuCommonBaseAdapter adapter;
	/** 绑定控件 */
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	/** 绑定布局 */
	private StaggeredGridView lv_main_tab;
	/** 首次加载的表示 */
	private final int firstLoad = 1;
	/** 从上个页面拿到的PID */
	private String cid, pic;
	/** 从上个页面拿到的title */
	private String title;
	/** 数据源 */
	private ArrayList<BannerBean> data;
	private AiJiWuAdViewPage adViewPage;
	private SpecialRespone resp;

	/** 实例化 */
	public static final Fragment newInstance(String pid, String pic) {
		Fragment f = new SpecialListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("pid", pid);
		bundle.putString("pic", pic);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		data = new ArrayList<BannerBean>();
		cid = getArguments().getString("pid");
		pic = getArguments().getString("pic");
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main,
				null);
		manager = new TitleManager(activity);
		manager.initView(fragment_main);
		manager.showReturnAndSerach();
		manager.setTitleName("专题");
		fragment_main.setBackgroundColor(Color.WHITE);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// page is reset before the request, because httpGetBodyData takes the
						// current value and then increments it.
						page = 1;
						moreLoad = true;
						httpGetBodyData(3, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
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

	/** 获得服务器数据 ,1，是初始化，3刷新、-1加载更多*/
	public void httpGetBodyData(int handerCode, boolean isShowDialog) {
		SpecialRequest req = new SpecialRequest();
		// page is read and then advanced, so the request after a pull-down asks for page 1 and the
		// next pull-up asks for page 2; httpError gives it back when a first load or pull-up fails.
		req.setP(page++);
		req.setCid(cid);
		if (isShowDialog)
			HttpUtil.doPostShowDialog(activity, req.getTextParams(),
					new HttpHandler<SpecialRespone>(activity, httpHander, req,
							handerCode));
		else
			HttpUtil.doPost(activity, req.getTextParams(),
					new HttpHandler<SpecialRespone>(activity, httpHander, req,
							handerCode));
	}

	@Override
	public void onClick(View v) {
	}

	/** 网络请求错误 */
	@Override
	public void httpError(int code) {
		activity.hideDialog();
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		// With nothing built yet the next load asks for page 1 again. Otherwise only a pull-up asks
		// past page 1, so page above 2 means a pull-up failed and its page is given back.
		if (adapter == null) {
			page = 1;
		} else if (page > 2) {
			page--;
		}
		super.httpError(code);
	}

	/** 网络请求成功 */
	@Override
	public void httpOk(BaseResponse response) {
		// Handle codes decide the branch: 1 builds the header and adapter once, 3 replaces the
		// list after a pull-down, and any other code (-1 for load more) appends. A reply that
		// comes while the adapter is not built yet (the first load failed or is on its way)
		// builds them.
		resp = (SpecialRespone) response;
		switch (adapter == null ? firstLoad : resp.getHandeCode()) {
		case firstLoad:
			initView();
			break;
		case 3:
			// A reply without a list changes nothing, as in the append branch.
			if (resp.getData() == null)
				break;
			data.clear();
			data.addAll(resp.getData());
			// A page shorter than 20 items is taken as the last one, so pull-up stops asking the
			// server until the next pull-down resets moreLoad.
			if (resp.getData().size() < 20)
				moreLoad = false;
			adapter.notifyDataSetChanged();
			break;
		default:
			// A reply without a list is only logged.
			ArrayList<BannerBean> data2 = resp.getData();
			if (data2 != null) {
				Log.e("ArrayList", "ArrayList" + data2.size());
				data.addAll(data2);
				if (resp.getData().size() < 20)
					moreLoad = false;
				adapter.notifyDataSetChanged();
			} else
				Log.e("ArrayList", "ArrayList is null");
			break;
		}
		// Runs for every handle code so the pull gesture always finishes, even when nothing was
		// added.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		activity.hideDialog();
		super.httpOk(response);
	}

	/** 初始化数据 */
	private void initView() {
		activity.hideDialog();
		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				WindowTool.getDengBiHeight(290));
		imageLoader.displayImage(pic, imageView, new AnimateFirstDisplayListener());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		imageView.setPadding(0, 0, 0, 20);
		// Adds a header each time handle code 1 succeeds; onResume only asks for it while no
		// adapter is built, so normally it happens once.
		lv_main_tab.addHeaderView(imageView);
		data.clear();
		// A reply without a list is taken as an empty page.
		if (resp.getData() != null)
			data.addAll(resp.getData());
		setWaterfallsFlow();
	}

	/**
	 * 瀑布流
	 */
	private void setWaterfallsFlow() {
		// data is created in onCreate, so the adapter is built here even over an empty first page,
		// and a later pull fills it.
		if (data == null) {
			lv_main_tab.setAdapter(adapter);
			return;
		}
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data,
				R.layout.infos_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper, BannerBean pro,
					int position) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(460));
				helper.getView(R.id.ll_item_pro).setLayoutParams(params);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(350));
				helper.getView(R.id.news_pic).setLayoutParams(params2);

				// Even and odd positions get mirrored padding so the two columns show 10 px on the
				// outer edge and 5 px toward the middle, 10 px in total between them.
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}

				helper.setImageByUrl(R.id.news_pic, pro.getPic());

				helper.setText(R.id.news_title, pro.getTitle());

				helper.setText(R.id.main_price, "￥" + pro.getDiscount_price());

				if (pro.getSource_type().equalsIgnoreCase("0")) {
					helper.setImageResource(R.id.main_xh_pic,
							R.drawable.icon_taobao);
				} else {
					helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_cat);
				}

				helper.setImageByUrl(R.id.news_pic, pro.getPic());

				// The bean is stored as the tag so the click handler reads the item of the view as
				// it is bound now, not the one from when the listener was made.
				helper.getView(R.id.ll_item_pro).setTag(pro);
				helper.getView(R.id.ll_item_pro).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									BannerBean bannerBean = (BannerBean) v.getTag();
									String url = bannerBean.getClick();
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
									bundle.putString("desc",
											bannerBean.getTitle());
									bundle.putSerializable("pro", bannerBean);
									bundle.putString("imageUrl",
											bannerBean.getPic());
									activity.openProcessActivity(
											WebViewActivity.class, bundle,
											"海外热销");
								}
							}
						});
			}
		};
		lv_main_tab.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		// Only loads while no adapter is built and no load is on its way (its request moves page
		// past 1), so returning to the fragment does not reload or add a second header.
		if (adapter == null && page == 1)
			httpGetBodyData(firstLoad, true);
		super.onResume();
	}

	/**
	 * Stops the ad pager and drops the reference; nothing happens if it was never set.
	 */
	public void destroy() {
		if (adViewPage != null) {
			adViewPage.onStop();
			adViewPage = null;
		}
	}
}
