/*
 * Shows a two-pane gift browser: a left list of categories loaded for the attr passed to
 * newInstance, and a pull-to-refresh staggered grid of products for the selected category. When
 * the page first becomes visible with no categories, httpGetTypeData fetches them, and the reply
 * selects the first category's pid and loads its products. Every product request goes through
 * httpGetRightData with a handler code, and httpOk switches on that code to replace the grid (3
 * and 5) or append to it (4). The click, refresh and response paths share the category list,
 * selected row, current pid, page counter and moreLoad flag.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.model.BannerBean;
import com.taldelix.model.StarBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.GiftTypeRequest;
import com.taldelix.request.GiftbodyRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.GiftTypeRespone;
import com.taldelix.respone.GiftbodyRespone;
import com.taldelix.util.DensityUtil;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Gift_Type_Fragment extends BaseFragment {

    private ListView menu_search_listview;
    /**
     * Index of the highlighted category row; it starts at 0 to match the first category, whose
     * products are loaded automatically.
     */
    private int selectposition = 0;
    private AiJiWuCommonBaseAdapter listAdapater;
    private ArrayList<StarBean> leftTypeDta;
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView lv_main_tab;
    private AiJiWuCommonBaseAdapter grivViewAdapater;
    /**
     * Backing list of the grid adapter, changed in place so the adapter sees every update after
     * notifyDataSetChanged.
     */
    private ArrayList<BannerBean> rightData;
    private View commdi_no_pro;
    private String attr;
    /**
     * Id of the current category, sent as val_id on each product request.
     */
    private String pid;

    /**
     * Stores attr in the fragment arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static final Fragment newInstance(String attr) {
        Gift_Type_Fragment f = new Gift_Type_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("attr", attr);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments returns null unless the fragment was created through newInstance, so any
        // other construction path fails here.
        attr = getArguments().getString("attr");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_type_product, null);

        commdi_no_pro = contentView.findViewById(R.id.commdi_no_pro);

        leftTypeDta = new ArrayList<StarBean>();

        this.menu_search_listview = (ListView) contentView.findViewById(R.id.menu_search_listview);
        this.menu_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Moving the selection and redrawing the list shifts the highlight; resetting page
                // to 1 makes the next request ask for the first page of the new category.
                selectposition = position;
                listAdapater.notifyDataSetChanged();
                page = 1;
                StarBean item = leftTypeDta.get(position);
                pid = item.getPid();
                // The grid is cleared at once so products from the old category are not shown
                // while the new one loads, and the new category may page again.
                moreLoad = true;
                rightData.clear();
                grivViewAdapater.notifyDataSetChanged();
                // Code 5 makes httpOk replace the grid contents, and no progress dialog is shown.
                httpGetRightData(false, 5);
            }
        });
        listAdapater = new AiJiWuCommonBaseAdapter<StarBean>(activity, leftTypeDta, R.layout.menu_search_item_listview) {
            @Override
            public void convert(AIjIWuCommonBaseViewHolder helper, final StarBean item, final int position) {
                // Only the background differs between the selected row (light gray) and the other
                // rows (white); the three extra views are hidden in both branches.
                if (selectposition == position) {
                    helper.getView(R.id.rl_main).setBackgroundColor(Color.rgb(248, 248, 248));
                    helper.getView(R.id.view).setVisibility(View.GONE);
                    helper.getView(R.id.top_view).setVisibility(View.GONE);
                    helper.getView(R.id.botton_view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.rl_main).setBackgroundColor(Color.WHITE);
                    helper.getView(R.id.view).setVisibility(View.GONE);
                    helper.getView(R.id.top_view).setVisibility(View.GONE);
                    helper.getView(R.id.botton_view).setVisibility(View.GONE);
                }
                TextView textview_title = (TextView) helper.getView(R.id.textview_title);
                textview_title.setText(item.getName());
            }
        };
        this.menu_search_listview.setAdapter(listAdapater);

        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) contentView.findViewById(R.id.HomePullToRefreshStaggerdGridView);
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // The grid's width is the screen width minus 80dp; on a 1080-pixel screen where 80dp is
        // 240px, the grid is 840px wide.
        LinearLayout.LayoutParams pullParam = new LinearLayout.LayoutParams(AiJiWuApplication.ScreenWidth - DensityUtil.dip2px(activity, 80), LinearLayout.LayoutParams.MATCH_PARENT);
        mPullToRefreshStaggerdGridView.setLayoutParams(pullParam);
        lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();

        rightData = new ArrayList<BannerBean>();
        grivViewAdapater = new AiJiWuCommonBaseAdapter<BannerBean>(activity, rightData, R.layout.infos_list) {
            @Override
            public void convert(AIjIWuCommonBaseViewHolder helper, BannerBean data, int position) {
                helper.setImageByUrl(R.id.news_pic, data.getPic());
                // Item and picture heights come from the fixed values 368 and 270 through
                // WindowTool.getDengBiHeight. They are set on every bind because convert views are
                // reused.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(368));
                helper.getView(R.id.ll_item_pro).setLayoutParams(layoutParams);
                LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(270));
                helper.getView(R.id.news_pic).setLayoutParams(lp_item);
                // Even positions get 5px of right padding and odd positions 5px of left padding,
                // both with 10px below, which leaves a gap between neighbouring cells.
                if (position % 2 == 0) {
                    helper.getConvertView().setPadding(0, 0, 5, 10);
                } else {
                    helper.getConvertView().setPadding(5, 0, 0, 10);
                }
                helper.setText(R.id.news_title, data.getTitle());
                helper.setText(R.id.main_price, "￥" + data.getDiscount_price());
                // A source type of "0" selects one marketplace icon and any other value selects
                // the other; getSource_type must not be null here.
                if (data.getSource_type().equalsIgnoreCase("0")) {
                    helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_taobao);
                } else {
                    helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_cat);
                }
                helper.setImageByUrl(R.id.news_pic, data.getPic());
            }
        };
        lv_main_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks whose position is past the list, for example a click arriving
                // just after a category switch has cleared the grid.
                if (rightData == null || rightData.size() <= position) {
                    return;
                }
                final BannerBean newDta = rightData.get(position);
                String url = newDta.getClick();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("desc", newDta.getTitle());
                bundle.putSerializable("pro", newDta);
                bundle.putString("imageUrl", newDta.getPic());
                // Hands the product's link, title, image and the bean itself to WebViewActivity
                // under a fixed title.
                activity.openProcessActivity(WebViewActivity.class, bundle, "送礼物");
            }
        });
        lv_main_tab.setAdapter(grivViewAdapater);
        lv_main_tab.setPadding(20, 20, 20, 20);
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A pull-down starts again from page 1 and re-enables paging; code 3 makes httpOk
                // replace rather than append.
                page = 1;
                moreLoad = true;
                httpGetRightData(false, 3);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // When paging has stopped, no request is sent, so the refresh animation is ended
                // here; no response would arrive to end it.
                if (moreLoad) {
                    httpGetRightData(false, 4);
                } else {
                    activity.DisplayToast("没有更多数据了");
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                }
            }
        });

        return contentView;
    }

    private void httpGetTypeData() {
        GiftTypeRequest giftTypeRequest = new GiftTypeRequest();
        giftTypeRequest.setAttr(attr);
        // httpOk picks up the reply in its default branch, where it is recognised as a
        // GiftTypeRespone.
        HttpUtil.doPostShowDialog(activity, giftTypeRequest.getTextParams(), new HttpHandler<>(activity, httpHander, giftTypeRequest));
    }

    public void httpGetRightData(boolean isshow, int handerCode) {
        GiftbodyRequest giftbodyRequest = new GiftbodyRequest();
        giftbodyRequest.setVal_id(pid);
        // Post-increment sends the current page and advances the counter: with page 1 the request
        // asks for page 1 and page becomes 2, so the next pull-up asks for page 2.
        giftbodyRequest.setP(page++);
        // isshow only chooses whether the post shows a progress dialog; both paths route the reply
        // to httpOk with the same handler code.
        if (isshow) {
            HttpUtil.doPostShowDialog(activity, giftbodyRequest.getTextParams(),
                    new HttpHandler<>(activity, httpHander, giftbodyRequest, handerCode));
        } else {
            HttpUtil.doPost(activity, giftbodyRequest.getTextParams(), new HttpHandler(activity, httpHander, giftbodyRequest, handerCode));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Categories are fetched only when this page becomes visible and none are loaded yet, so
        // returning to the page later does not fetch them again.
        if (isVisibleToUser) {// 当前为显示的页面
            int size = leftTypeDta.size();
            if (size == 0) {
                httpGetTypeData();
                listAdapater.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void httpOk(BaseResponse baseRespone) {

        // Any successful reply hides the empty-state view and the progress dialog before the reply
        // is dispatched.
        commdi_no_pro.setVisibility(View.GONE);
        activity.hideDialog();
        switch (baseRespone.getHandeCode()) {
            case 3:
                GiftbodyRespone giftbodyRespone = (GiftbodyRespone) baseRespone;
                rightData.clear();
                rightData.addAll(giftbodyRespone.getData());
                // A page with fewer than 20 items is taken as the last one. A reply of 12 items
                // sets moreLoad to false, and the next pull-up only shows the toast.
                if (giftbodyRespone.getData().size() < 20) {
                    moreLoad = false;
                }
                grivViewAdapater.notifyDataSetChanged();
                break;
            case 4:

                GiftbodyRespone infosRespone4 = (GiftbodyRespone) baseRespone;

                System.out.println("之前的数据" + rightData.size());
                // Pull-up replies are appended after the rows already shown, extending the grid.
                rightData.addAll(infosRespone4.getData());
                System.out.println("之前的数据" + rightData.size());
                if (infosRespone4.getData().size() < 20) {
                    moreLoad = false;
                }
                grivViewAdapater.notifyDataSetChanged();
                break;
            case 5:
                // The type check keeps a reply of another kind carrying code 5 from being cast;
                // matching replies replace the grid, as after a category switch.
                if (baseRespone instanceof GiftbodyRespone) {
                    GiftbodyRespone giftbodyRespone5 = (GiftbodyRespone) baseRespone;
                    rightData.clear();
                    rightData.addAll(giftbodyRespone5.getData());
                    grivViewAdapater.notifyDataSetChanged();
                }
                break;

            default:
                // The category reply fills the left list, makes its first entry the current pid
                // and loads that category's products with a dialog under code 5, which matches
                // selectposition 0.
                if (baseRespone instanceof GiftTypeRespone) {
                    GiftTypeRespone typeRespone = (GiftTypeRespone) baseRespone;
                    if (typeRespone.getData().size() > 0) {
                        leftTypeDta.addAll(typeRespone.getData());
                        listAdapater.notifyDataSetChanged();
                        if (leftTypeDta.size() == 0) {
                            return;
                        }
                        pid = leftTypeDta.get(0).getPid();
                        httpGetRightData(true, 5);
                    }
                }
                break;
        }
        // Ends any pull-to-refresh animation once the reply has been applied.
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        super.httpOk(baseRespone);
    }

    @Override
    public void httpError(int serviceCode) {
        activity.hideDialog();
        // For service code 0, the empty-state view appears only if the grid has nothing to show,
        // and further paging stops until a pull-down or category switch resets moreLoad.
        if (serviceCode == 0) {
            if (rightData == null || rightData.size() == 0) {
                commdi_no_pro.setVisibility(View.VISIBLE);
            }
            moreLoad = false;
        }
        // Ends the refresh animation on failure as well, so the pull indicator does not stay
        // stuck.
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        super.httpError(serviceCode);
    }
}
