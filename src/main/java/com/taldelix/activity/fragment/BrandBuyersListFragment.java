/*
 * Shows a pull-to-refresh staggered grid of BannerBean items loaded page by page from
 * "/talent/get?m=goods". onResume starts the first load when the list is empty, pulling down
 * reloads from page 1, and pulling up appends the next page while moreLoad allows it. Each reply
 * reaches httpOk, which picks the branch by its handle code: 20 is a like reply, 1 fills the list
 * and wires the back-to-top button, 3 replaces the list, and any other code appends to it. Tapping
 * an item opens WebViewActivity, tapping the picture or nickname opens PullToZoomListActivity, and
 * tapping a like view posts a like request.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.activity.PullToZoomListActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.listener.MyScrollListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.MyLikeRequest;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.respone.MyLikeRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class BrandBuyersListFragment extends BaseFragment implements View.OnClickListener{

	private StaggeredGridView lv_main_tab;// 数据列表
	View fragment_main;
	/**
	 * Handle code of the first request from onResume; httpOk routes replies carrying it to
	 * initView.
	 */
	private final int firstLoad = 1;

	/**
	 * Latest body reply, set in httpOk and read by initView.
	 */
	private HaiWaiBodyRespone resp;

	AiJiWuCommonBaseAdapter adapter;

	/**
	 * Backing list shared by the adapter, the item click listener and httpOk.
	 */
	private ArrayList<BannerBean> data;


	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	/**
	 * The title goes into the arguments bundle so onCreate can read it back.
	 */
	public static final Fragment newInstance(String title) {
		Fragment f = new BrandBuyersListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		f.setArguments(bundle);
		return f;
	}
	
	private String title;

	public void onCreate(Bundle savedInstanceState) {
		// The list is created here, before onCreateView, so the adapter is built over a non-null
		// list.
		data = new ArrayList<BannerBean>();
		// Fragments created without newInstance have no arguments, so getArguments returns null
		// here.
		this.title = getArguments().getString("title");
		super.onCreate(savedInstanceState);
	}
	
	TitleManager	manager;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main, null);	
		manager = new TitleManager(activity);
		manager.initView(fragment_main);
		manager.showReturnAndSerach();
		manager.setTitleName("达人买手");
		
		fragment_main.setBackgroundColor(Color.WHITE);
		
		
		// 获取视图
		mPullToRefreshStaggerdGridView= (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// BOTH enables pull-down and pull-up, which drive the two callbacks of the refresh
		// listener below.
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);

		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		lv_main_tab.setOnScrollListener(new MyScrollListener(fragment_main));
		// 列表适配器
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity,
				data, R.layout.infos_daren_list) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					BannerBean item, final int i) {
				// 创建viewHolder复用类，这里实现了findViewById的复用过程
				helper.setText(R.id.tv_nickname, item.getNickname());
				helper.setText(R.id.tv_zan, item.getLike_count());
				helper.setImageByUrl(R.id.adapter_product_imageview, item.getPic());
				activity.imageLoader.displayImage(item.getImg(),(ImageView) helper.getView(R.id.main_xh_pic), new AnimateFirstDisplayListener());

				helper.getView(R.id.main_xh_pic).setTag(item);
				helper.getView(R.id.main_xh_pic).setOnClickListener(BrandBuyersListFragment.this);
				
				helper.getView(R.id.tv_nickname).setTag(item);
				helper.getView(R.id.tv_nickname).setOnClickListener(BrandBuyersListFragment.this);
				
				// Even and odd positions get mirrored padding: position 2 gets 10 left and 5
				// right, position 3 gets 5 left and 10 right, so two neighbouring cells leave a 10
				// px gutter between them.
				if (i % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}

				// The cell height is 400 passed through WindowTool.getDengBiHeight; the image
				// below gets 330 the same way.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(400));
				helper.getView(R.id.ll_main).setLayoutParams(params); // 使设置好的布局应用到控件上。

				// Each clickable view carries its item as a tag, so onClick can recover the bean
				// without a position lookup.
				helper.getView(R.id.tv_zan).setTag(item);
				helper.getView(R.id.iv_like).setTag(item);

				helper.getView(R.id.tv_zan).setOnClickListener(BrandBuyersListFragment.this);
				helper.getView(R.id.iv_like).setOnClickListener(BrandBuyersListFragment.this);

				
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						WindowTool.getDengBiHeight(330));
				helper.getView(R.id.adapter_product_imageview).setLayoutParams(parms); // 使设置好的布局应用到控件上。
			
				helper.setImageByUrl(R.id.adapter_product_imageview, item.getPic());

			}
		};
		lv_main_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int pos, long id) {		
				// The web page receives the item's click URL, its title as "desc", the bean itself
				// and its picture URL.
				BannerBean bean = data.get(pos);
				String url = bean.getClick();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("desc", bean.getTitle());
				bundle.putSerializable("pro", bean);
				bundle.putString("imageUrl", bean.getPic());
				activity.openProcessActivity(WebViewActivity.class, bundle,"达人买手");
			}
		});
		lv_main_tab.setAdapter(adapter);
		
		mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// The page counter is reset before the request, so page 1 is sent and the counter
				// then moves to 2; moreLoad is reset so pull-up works again.
				page = 1;
				moreLoad = true;
				httpGetBodyData(3, false);
			}
			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// With no more pages no request is sent, so onRefreshComplete is called here to
				// close the pull-up indicator.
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

	
	/**
	 * 获取主体数据服务
	 * @param handerCode
	 */
	public void httpGetBodyData(int handerCode ,boolean isShowDialog) {
		NoParamsRequest request = new NoParamsRequest();
		// page++ sends the current page and then advances it; after a pull-down the request sends
		// p=1, and the next pull-up sends p=2.
		request.setP(page++);
		request.setAppUrl("/talent/get?m=goods");
		// Only the first load from onResume asks for the progress dialog; refreshes post silently.
		if (isShowDialog) {
			HttpUtil.doPostShowDialog(activity, request.getTextParams(),
				new HttpHandler<HaiWaiBodyRespone>(activity, httpHander,
						request, handerCode));
		} else {
			HttpUtil.doPost(activity, request.getTextParams(),
					new HttpHandler<HaiWaiBodyRespone>(activity, httpHander, request,
							handerCode));
		}

	}

	

	public void httpError(int code) {
		// The dialog opened by the first load is hidden before the base class handles the error.
		activity.hideDialog();
		super.httpError(code);
	}

	public void httpOk(BaseResponse response) {
		int handerCode = response.getHandeCode();
		// A like reply only shows its message; the refresh indicator and the base httpOk are not
		// reached on this branch.
		if (handerCode == 20) {// 点赞	
			MyLikeRespone likeRespone = (MyLikeRespone) response;
			DisplayToast(likeRespone.getMsg());
		} else {
			
			// Every code other than 20 is treated as a body reply.
			resp = (HaiWaiBodyRespone) response;
			switch (resp.getHandeCode()) {
			case firstLoad:// 初始化
				initView();
				
				break;

			case 3:// 往上刷新
				data.clear();
				data.addAll(resp.getData());
				// A page with fewer than 20 items is taken as the last one: a reply with 12 items
				// sets moreLoad to false, so the next pull-up only shows the toast.
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				adapter.notifyDataSetChanged();
				break;
			default: // 往下刷新
				data.addAll(resp.getData());
				if (resp.getData().size() < 20) {
					moreLoad = false;
				}
				adapter.notifyDataSetChanged();
				break;
			}
			
			// Each body reply closes the refresh indicator and any dialog, whichever branch ran.
			mPullToRefreshStaggerdGridView.onRefreshComplete();
			activity.hideDialog();
			super.httpOk(response);
		}
	}

	/**
	 * Replaces the list with the first page, sets transcript mode 0 and wires the back-to-top
	 * button, which scrolls the grid to the top and then hides itself.
	 */
	private void initView() {
		data.clear();
		data.addAll(resp.getData());
		adapter.notifyDataSetChanged();
		lv_main_tab.setTranscriptMode(0);

		fragment_main.findViewById(R.id.bt_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lv_main_tab.resetToTop();
						fragment_main.findViewById(R.id.bt_top).setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void onResume() {
		// Loading only when the list is empty keeps the pages already fetched when the fragment
		// resumes.
		if (data == null || data.size() == 0) {
			httpGetBodyData(firstLoad ,true);
		}
		super.onResume();
	}


	private void httpSetLike(String goods_id) {
		// A null or empty id sends nothing, and users who are not logged in only get a toast.
		if (goods_id != null && !goods_id.equalsIgnoreCase("")) {
			if (!activity.application.isLogin()) {
				activity.DisplayToast("请先登录");
			} else {
				MyLikeRequest likeRequest = new MyLikeRequest();
				likeRequest.setGoods_id(goods_id);
				likeRequest.setUser_id(activity.application.getUserId_2());
				// Handle code 20 makes httpOk treat the reply as a MyLikeRespone.
				HttpUtil.doPost(activity, likeRequest.getTextParams(),
						new HttpHandler<MyLikeRespone>(activity, httpHander,
								likeRequest, 20));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The like views send the item's pid; the picture and nickname open the user page. The
		// instanceof check skips views whose tag holds no bean.
		if (v.getId() == R.id.tv_zan || v.getId() == R.id.iv_like) {
			if (v.getTag() instanceof BannerBean) {
				BannerBean bean = (BannerBean) v.getTag();
				httpSetLike(bean.getPid());
			}
		} else if (v.getId() == R.id.main_xh_pic || v.getId() == R.id.tv_nickname) {
			if (v.getTag() instanceof BannerBean) {
				BannerBean bean = (BannerBean) v.getTag();
				Bundle pBundle = new Bundle();
				// The user page receives the bean together with its uid.
				pBundle.putSerializable("data", bean);
				pBundle.putString("uid",bean.getUid());
				openActivity(PullToZoomListActivity.class, pBundle);
			}
		}
	}

}
