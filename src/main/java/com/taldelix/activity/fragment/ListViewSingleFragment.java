/*
 * Shows a single-column list of categories, each with a title, a large picture and a small logo,
 * and opens BranchActivity for the tapped one. The list is fetched with TypeRequest when the
 * fragment becomes visible and no response is held yet; httpOk appends the returned categories to
 * the list the adapter reads. Pulls in either direction only close the spinner, so there is no
 * paging or reload.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.BranchActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.model.CateBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.TypeRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.TypeRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.taldelix.view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ListViewSingleFragment extends BaseFragment {
	private AiJiWuCommonBaseAdapter adapter;
	// 文章集合
	private ArrayList<CateBean> data;
	private BannerRespone resp1;
	/**
	 * Null until a TypeRespone arrives; setUserVisibleHint requests again while it stays null.
	 */
	private TypeRespone resp;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private StaggeredGridView lv_main_tab;
	View fragment_main;

	public static final Fragment newInstance() {
		Fragment fragment = new ListViewSingleFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is created before the adapter is built on it, and httpOk adds to this same
		// instance.
		data = new ArrayList<CateBean>();
		fragment_main = ViewGroup
				.inflate(activity, R.layout.fragment_main, null);
		fragment_main.setBackgroundColor(Color.rgb(243, 243, 245));
		fragment_main.findViewById(R.id.title).setVisibility(View.GONE);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// 设置其模式
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 获取瀑布流控件
		lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
		// One column turns the staggered grid into a plain vertical list.
		lv_main_tab.setColumnCount(1);
		adapter = new AiJiWuCommonBaseAdapter<CateBean>(activity, data,
				R.layout.type_brand_discount) {

			@Override
			public void convert(AIjIWuCommonBaseViewHolder helper,
					CateBean item, int position) {
				TextView tv_head_spkie = (TextView) helper
						.getView(R.id.tv_head_spkie);
				tv_head_spkie.setText(item.getTitle());
				DynamicHeightImageView iv_image = (DynamicHeightImageView) helper
						.getView(R.id.iv_image);
				// The height from WindowTool.getDengBiHeight(280) is passed to the picture as its
				// height ratio.
				int imageHeightDP = WindowTool
						.getDengBiHeight(280);
				iv_image.setHeightRatio(imageHeightDP);
				ImageView small_img = (ImageView) helper
						.getView(R.id.small_img);
				System.out.println("item.getLogo()" + item.getLogo());
				// Once the logo loads, its view is resized to the bitmap's width and height passed
				// through getDengBiWidth and getDengBiHeight; a null bitmap leaves the size
				// unchanged.
				activity.imageLoader.displayImage(item.getLogo(), small_img,
						new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage!=null){
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									WindowTool.getDengBiWidth(loadedImage.getWidth()),
									WindowTool.getDengBiHeight(loadedImage.getHeight()));
							view.setLayoutParams(params);
						}
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
				activity.imageLoader.displayImage(item.getPic(), iv_image,
						new AnimateFirstDisplayListener());
				
			}
		};
		lv_main_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions map straight into data because no header views are added to this grid.
				CateBean bean = data.get(position);
				Bundle pBundle = new Bundle();
				// The category's pid and title go to BranchActivity together with the TYPECHILD
				// branch type.
				pBundle.putInt("branchType", BranchActivity.TYPECHILD);
				pBundle.putString("data", bean.getPid());
				pBundle.putString("title", bean.getTitle());
				activity.openActivity(BranchActivity.class, pBundle);
			}

		});
		lv_main_tab.setAdapter(adapter);
		// 设置上下拉刷新事件监听器 添加监听器
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Pulls never request anything; completing at once keeps the spinner from
						// staying open.
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}
				});

		return fragment_main;
	}

	@Override
	public void onResume() {
		setUserVisibleHint(true);
		super.onResume();
	}

	@Override
	public void httpError(int code) {
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		// Only a TypeRespone changes the list; other responses still reach the base handler.
		if (response instanceof TypeRespone) {
			resp = (TypeRespone)response;
			data.addAll(resp.getData());
			adapter.notifyDataSetChanged();
		}
		super.httpOk(response);
	}

	/**
	 * 请求数据
	 */
	public void httpDataGet() {
		// TypeRequest is sent with no parameters set here, always with a loading dialog.
		TypeRequest request = new TypeRequest();
		HttpUtil.doPostShowDialog(activity, request.getTextParams(),
				new HttpHandler<>(activity, httpHander,
						request));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (activity == null) {
				return;
			}
			// A request goes out on every visible hint or resume until the first success; after
			// that the loaded list is kept.
			if (resp == null) {
				httpDataGet();
			}

		}

		super.setUserVisibleHint(isVisibleToUser);
	}

}
