/*
 * Shows one user's profile header above a pull-to-refresh staggered grid of that user's items,
 * loaded page by page from "/talent/get?m=goods" for the "uid" extra. initViewStatic builds the
 * adapter, header and refresh listener, then fires the first load. httpGetData posts the current
 * page with a request code, and httpOk uses that code to replace or append the list. The fields
 * page and moreLoad are shared by the refresh callbacks and the response handlers: pull-down
 * resets both, a page of fewer than 20 rows clears moreLoad, and pull-up makes no request while it
 * is false.
 */
package com.taldelix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.util.DimLoadPictrue;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;

@ContentView(R.layout.activity_pull_daren_list_view)
public class PullToZoomListActivity extends BaseActivity implements
		OnClickListener {

	@AiJiWuObject(value = R.id.HomePullToRefreshStaggerdGridView)
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private StaggeredGridView lv_main_tab;
	private AiJiWuCommonBaseAdapter adapter;
	private ArrayList<BannerBean> data;
	BannerBean bean;// 传递过来的数据
	/**
	 * Next page to request; httpGetData sends it and then increments it, so after the first load
	 * it holds 2.
	 */
	int page = 1;
	private HaiWaiBodyRespone resp;
	/**
	 * Cleared when a response brings fewer than 20 rows; only a pull-down sets it back to true.
	 */
	boolean moreLoad = true;
	/**
	 * Must stay a compile-time constant because httpOk uses it as a switch case label.
	 */
	private final int firstLoad = 1;

	@SuppressLint("NewApi")
	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		data = new ArrayList<BannerBean>();
		bean = (BannerBean) getIntent().getSerializableExtra("data");
		// 设置能下拉加载还是上拉刷新
		mPullToRefreshStaggerdGridView.setMode(Mode.BOTH);
		// 获取可刷新的瀑布流控件
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		// The same bean is stored as the tag of each clickable view, so the handlers read the row
		// currently bound rather than the one a recycled view first showed.
		adapter = new AiJiWuCommonBaseAdapter<BannerBean>(PullToZoomListActivity.this,
				data, R.layout.infos_daren_list) {
			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					BannerBean item, int position) {
				helper.setText(R.id.tv_nickname, item.getNickname());
				helper.setText(R.id.tv_zan, item.getLike_count());
				helper.setImageByUrl(R.id.adapter_product_imageview,
						item.getPic());
				helper.getView(R.id.ll_item_pro).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The tag is set right after this listener is attached, so at
								// click time it holds the current row's bean; its click URL, the
								// bean and its picture URL go to WebViewActivity.
								if (v.getTag() != null) {
									BannerBean bean = (BannerBean) v.getTag();
									String url = bean.getClick();
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
									bundle.putSerializable("pro", bean);
									bundle.putString("imageUrl", bean.getPic());
									openProcessActivity(WebViewActivity.class,
											bundle,
											"PullToZoomListActivity");

								}
							}
						});
				helper.getView(R.id.ll_item_pro).setTag(item);

				imageLoader.displayImage(item.getImg(),
						(ImageView) helper.getView(R.id.main_xh_pic),
						new AnimateFirstDisplayListener());
				helper.getView(R.id.main_xh_pic).setTag(item);
				helper.getView(R.id.main_xh_pic).setOnClickListener(
						PullToZoomListActivity.this);
				helper.getView(R.id.tv_nickname).setTag(item);
				helper.getView(R.id.tv_nickname).setOnClickListener(
						PullToZoomListActivity.this);
				// Even positions get 10 px on the left and 5 on the right, odd positions the
				// reverse; position 3, for example, gets (5, 10, 10, 0).
				if (position % 2 == 0) {
					helper.getConvertView().setPadding(10, 10, 5, 0);
				} else {
					helper.getConvertView().setPadding(5, 10, 10, 0);
				}
			}

		};
		View headerView = View.inflate(PullToZoomListActivity.this,
				R.layout.profile_head_view, null);
		// 显示头部view
		lv_main_tab.addHeaderView(headerView);
		lv_main_tab.setAdapter(adapter);
		// 初始化头部视图
		if (bean != null) {
			ImageView btn = (ImageView) headerView
					.findViewById(R.id.iv_main_return_txt);
			ImageView iv_user_head = (ImageView) headerView
					.findViewById(R.id.iv_user_head);
			TextView tv_head_name = (TextView) headerView
					.findViewById(R.id.tv_head_name);
			ImageView bg = (ImageView) headerView.findViewById(R.id.bg_daren);
			imageLoader.displayImage(bean.getImg(), iv_user_head,
					new AnimateFirstDisplayListener());
			new DimLoadPictrue().getPicture(bean.getImg(), bg); // 加载头部的模糊背景图
			tv_head_name.setText(bean.getNickname());
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();

				}
			});
		}

		// 监听下拉刷新
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {// 下拉
						// With page reset to 1, the request below asks for page 1 and leaves page
						// at 2 for the next pull-up.
						page = 1;
						moreLoad = true;
						httpGetData(3);// 3为从1页刷新，-1为继续刷新
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {// 上拉
						if (moreLoad) {
							httpGetData(-1);
						} else {
							DisplayToast("没有更多数据了");
							// No request is made on this path, so no response will end the pull
							// animation; it is ended here.
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});

		httpGetData(firstLoad);
	}

	/**
	 * Every call moves page forward by one; httpError moves it back, so a retried pull-up asks for
	 * the page that failed.
	 */
	private void httpGetData(int refreshcode) {
		NoParamsRequest request = new NoParamsRequest();
		// getExtras() returns null when the launching intent carries no extras, so this activity
		// must be started with a bundle.
		request.setUser_id(getIntent().getExtras().getString("uid"));
		request.setP(page++);
		request.setAppUrl("/talent/get?m=goods");
		HttpUtil.doPostShowDialog(PullToZoomListActivity.this,
				request.getTextParams(), new HttpHandler<BaseResponse>(
						PullToZoomListActivity.this, httpHander, request,
						refreshcode));

	}

	@Override
	public void httpError(int code) {
		hideDialog();
		page--;
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		resp = (HaiWaiBodyRespone) response;
		// The cases mirror the codes httpGetData passes to HttpHandler: 1 (first load) and 3
		// (pull-down) replace the list, and any other code, such as -1 from pull-up, appends to
		// it.
		switch (resp.getHandeCode()) {
		case firstLoad:
			data.clear();
			data.addAll(resp.getData());
			if (resp.getData().size() < 20) {
				moreLoad = false;
			}
			adapter.notifyDataSetChanged();
			break;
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
		}
		hideDialog();
		// Ends the pull animation for either direction once the list has been updated.
		mPullToRefreshStaggerdGridView.onRefreshComplete();
		super.httpOk(response);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_xh_pic:
		case R.id.tv_nickname:
			if (arg0.getTag() instanceof BannerBean) {
				Bundle pBundle = new Bundle();
				pBundle.putSerializable("data", (BannerBean) arg0.getTag());
			}

			break;
		}

	}
}
