/*
 * Presents a category's items in a two-page pager: page 0 is a BrandListFragment and page 1 is a
 * Type_Fragment, both built from the "pid" extra. Three tab views switch pages or open a filter
 * popup, and the popup opens only while page 1 is showing. When getCate_id receives a category id,
 * the activity fetches that category's filter options and fills the popup with one row per option
 * group, each row a grid of choices. Tapping a choice stores its value in optionValue and redraws
 * the grids. The confirm button then passes optionValue to the Type_Fragment page.
 */
package com.taldelix.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.fragment.BrandListFragment;
import com.taldelix.activity.fragment.Type_Fragment;
import com.taldelix.adapter.MyViewPagerAdapter;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.listener.SelectAllLeftCateIdListener;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.TypeBean;
import com.taldelix.model.TypeDataBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.SelectTypeRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.SelectTypeRespone;
import com.taldelix.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select)
public class SelectAllActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, SelectAllLeftCateIdListener {
	@AiJiWuObject(value = R.id.ll_select)
	private LinearLayout ll_select;
	@AiJiWuObject(value = R.id.view)
	private View linBotton;
	@AiJiWuObject(value = R.id.id_viewpager)
	private CustomViewPager mViewPager;
	@AiJiWuObject(value = R.id.id_ll_all)
	private LinearLayout id_ll_all;
	@AiJiWuObject(value = R.id.ll_type)
	private LinearLayout ll_type;
	/** 页面Fragment集合 */
	private List<Fragment> mDatas;
	/** 适配器 */
	private MyViewPagerAdapter mAdapter;
	/** 当前索引 */
	private int mCurrentPageIndex;// 默认值为0,即当前页为第一页
	private TitleManager manager;
	PopupWindow popupwindow; // 弹出框
	private String pid;
	private String title;
	private LinearLayout ll_ppo;
	private View view;
	AiJiWuCommonBaseAdapter grivViewAdapter;

	private void initView() {
		// 获取传递过来的值方法
		pid = getIntent().getStringExtra("pid");
		title = getIntent().getStringExtra("title");
		mDatas = new ArrayList<Fragment>();
		/** ---------------------实例化Fragememnt---------------------------------*/
		Fragment allPage = BrandListFragment.newInstance("", "", false,
				false, true, pid);
		// Kept in a field because the popup's confirm button later calls httpGetRightData on this
		// fragment.
		typePage = Type_Fragment.newInstance(pid);
		/** -------------------开始添加Fragememnt到到数据集里---------------------------*/
		mDatas.add(allPage);
		mDatas.add(typePage);
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mDatas);
		initPop();
		mViewPager.setAdapter(mAdapter);// 添加适配器
	}

	private Fragment typePage;

	private void initPop() {
		view = getLayoutInflater().inflate(R.layout.select_popup_window, null,
				false);
		view.findViewById(R.id.qx_button).setOnClickListener(this);
		view.findViewById(R.id.wc_button).setOnClickListener(this);
		ll_ppo = (LinearLayout) view.findViewById(R.id.ll_ppo);
		popupwindow = new PopupWindow();
		popupwindow.setBackgroundDrawable(null);
		// 设置PopupWindow的宽度、高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is the screen width minus 22 px, and the height set below is one third of the
		// screen height; a 1080x1920 screen gives 1058 by 640 px.
		popupwindow.setWidth(dm.widthPixels - 22);
		// 设置弹出窗口的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setHeight(dm.heightPixels / 3);

		popupwindow.setContentView(view);
	}

	@OnClick({ R.id.id_ll_all, R.id.ll_select, R.id.ll_type })
	public void clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.id_ll_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_select:
			// mCurrentPageIndex is updated in onPageSelected, so the popup opens only while the
			// Type_Fragment page is showing.
			if (mCurrentPageIndex != 1) {
				DisPlay("请选择分类");
			} else {
				// Drops the popup below linBotton, shifted 20 px to the right.
				popupwindow.showAsDropDown(linBotton, 20, 0);
			}
			break;
		case R.id.ll_type:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@AiJiWuObject(value = R.id.id_tv_all)
	private TextView id_tv_all;
	@AiJiWuObject(value = R.id.id_tv_type)
	private TextView id_tv_type;
	@AiJiWuObject(value = R.id.id_tv_select)
	private TextView id_tv_select;

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		// 获取传递过来的值方法
		pid = getIntent().getStringExtra("pid");
		title = getIntent().getStringExtra("title");
		manager = new TitleManager(SelectAllActivity.this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName(title);
		manager.showReturnAndSerach();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPagingEnabled(true);
		initView();
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void onPageSelected(int position) {
		// All three tab labels go back to black before the selected one is tinted, so only the
		// selected label keeps the accent colour.
		this.resetTextView();
		switch (position) {
		case 0:
			id_tv_all.setTextColor(Color.parseColor("#FE8AB1"));

			break;
		case 1:
			id_tv_type.setTextColor(Color.parseColor("#FE8AB1"));
			break;
		case 2:
			id_tv_select.setTextColor(Color.parseColor("#FE8AB1"));
			break;
		}
		// clickBtnInvoked reads this to decide whether the filter popup may open.
		mCurrentPageIndex = position;
	}

	protected void resetTextView() {
		id_tv_all.setTextColor(Color.BLACK);
		id_tv_type.setTextColor(Color.BLACK);
		id_tv_select.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.qx_button:
			popupwindow.dismiss();
			break;
		case R.id.wc_button:
			// optionValue is "" only before any category fetch, because httpGetTypeData sets it to
			// "0"; in that state confirming is refused and the popup stays open.
			if (optionValue.equalsIgnoreCase("")) {
				DisplayToast("请选择筛选条件");
				break;
			}
			popupwindow.dismiss();
			if (typePage != null) {
				((Type_Fragment) typePage).httpGetRightData(optionValue,5,
						1);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (popupwindow != null) {
			// A popup still showing is dismissed so its window does not outlive the activity; a
			// hidden one is left as it is.
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
		}
		super.onDestroy();
	}

	private void httpGetTypeData(String cate_id) {
		// Each new category resets the choice to "0" before its options arrive, so a choice from
		// the previous category is dropped.
		optionValue = "0";
		SelectTypeRequest request = new SelectTypeRequest();
		request.setCate_id(cate_id);
		HttpUtil.doPost(SelectAllActivity.this, request.getTextParams(),
				new HttpHandler<BaseResponse>(SelectAllActivity.this, httpHander,
						request));
	}

	@Override
	public void httpError(int code) {
		// Given null, initPopView changes nothing, so the rows from the last successful fetch stay
		// in the popup.
		initPopView(null);
		super.httpError(code);
	}

	@Override
	public void httpOk(BaseResponse response) {
		if (response instanceof SelectTypeRespone) {
			SelectTypeRespone resp = (SelectTypeRespone) response;
			initPopView(resp.getData());
		}
	}

	private void initPopView(ArrayList<TypeDataBean> data) {
		// An empty list also leaves the old rows in place; only a non-empty list clears them and
		// rebuilds one pop_item per group.
		if (data != null && data.size() != 0) {
			ll_ppo.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View view = View.inflate(SelectAllActivity.this,
						R.layout.pop_item, null);
				TextView tv_type_name = (TextView) view
						.findViewById(R.id.tv_type_name);
				GridView gv_type_icon = (GridView) view
						.findViewById(R.id.gv_type_icon);
				gv_type_icon.setClickable(true);
				gv_type_icon.setEnabled(true);
				tv_type_name.setText(data.get(i).getName());
				// The field holds only the last row's adapter; a tap refreshes every row's grid.
				grivViewAdapter = new AiJiWuCommonBaseAdapter<TypeBean>(
						SelectAllActivity.this, data.get(i).getValue(),
						R.layout.menu_search_item_listview) {

					@Override
					public void convert(AIjIWuCommonBaseViewHolder helper,
							TypeBean item, int position) {
						// The item layout's top_view, botton_view and view are hidden in this
						// grid.
						helper.getView(R.id.top_view).setVisibility(View.GONE);
						helper.getView(R.id.botton_view).setVisibility(
								View.GONE);
						helper.getView(R.id.view).setVisibility(View.GONE);
						TextView textview_title = ((TextView) helper
								.getView(R.id.textview_title));
						textview_title.setText(item.getName());
						// The match against the stored choice ignores case; while optionValue is
						// "0", a cell is highlighted only if its own value is "0".
						if (optionValue.equalsIgnoreCase(item.getValue())) {
							textview_title.setTextColor(Color
									.parseColor("#6B2FB5"));
						} else {
							textview_title.setTextColor(Color.BLACK);
						}
						helper.getView(R.id.rl_main).setTag(item);
						helper.getView(R.id.rl_main).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										TypeBean bean = (TypeBean) arg0
												.getTag();
										optionValue = bean.getValue();
										// Each child of ll_ppo is a pop_item view, so its
										// gv_type_icon grid and that grid's adapter can be looked
										// up from it.
										for (int j = 0; j < ll_ppo.getChildCount(); j++) {
											((AiJiWuCommonBaseAdapter<?>) ((GridView) ll_ppo
													.getChildAt(j).findViewById(R.id.gv_type_icon))
													.getAdapter()).notifyDataSetChanged();
										}
									}
								});
					}

				};
				gv_type_icon.setAdapter(grivViewAdapter);
				ll_ppo.addView(view);
			}
		}

	}

	/**
	 * Shared by the popup grids and the confirm button: it starts as "", becomes "0" on each
	 * category fetch, and then takes the tapped choice's value.
	 */
	private String optionValue = "";

	@Override
	public void getCate_id(String cate_id) {
		// Called through SelectAllLeftCateIdListener with the chosen category; the reply fills the
		// popup through httpOk.
		httpGetTypeData(cate_id);

	}
}
