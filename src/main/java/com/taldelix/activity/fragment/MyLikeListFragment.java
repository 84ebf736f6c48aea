/*
 * Shows the current user's liked items in a pull-to-refresh staggered grid, with an optional
 * banner carousel above it that is read from the host activity's intent. Every list request goes
 * through httpGetBodyData, which tags it with a handle code. httpOk switches on that code to build
 * the grid (6), replace the list (3), append a page (any other code) or ignore an unlike result
 * (20). The data list backs the adapter and takes all those updates in place, while page, moreLoad
 * and httpHander are inherited fields. The first load starts when the fragment becomes visible or
 * resumes; pulls then reload or page.
 */
package com.taldelix.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.model.BannerBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.Del_MyLike_Request;
import com.taldelix.request.NoParamsRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.util.WindowTool;
import com.taldelix.view.AiJiWuAdViewPage;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 我的喜欢界面
 */
@SuppressLint("NewApi")
public class MyLikeListFragment extends BaseFragment {

    /**
     * Endpoint given to newInstance; it is sent as the app URL of every list request.
     */
    private String url;

    /**
     * Parsed in onCreate; when it is null or has no items, no banner header is added.
     */
    private BannerRespone bannderResp;

    View fragment_main;

    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView lv_main_tab;
    private RelativeLayout ll_empty;

    /**
     * Handle code for the first load; only this code makes httpOk call initView and build the
     * grid.
     */
    public final int StartLoad = 6;

    /**
     * Backing list given to the adapter; it is cleared, appended to and trimmed in place but never
     * reassigned, so the adapter always sees the same object.
     */
    private ArrayList<BannerBean> data;

    /**
     * Latest list response; once it is non-null, setUserVisibleHint stops starting first loads.
     */
    private HaiWaiBodyRespone resp;
    private AiJiWuCommonBaseAdapter adapter;

    public MyLikeListFragment() {

    }

    /**
     * Stores both strings as arguments, but onCreate reads back only url; the banner JSON comes
     * from the activity's intent extra instead.
     */
    public static final Fragment newInstance(String bandData, String url) {

        Fragment fragment = new MyLikeListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data", bandData);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read from the host activity's intent, not from the fragment arguments; if the extra is
        // missing, Gson returns null, and initView treats that as no banner.
        bannderResp = new Gson().fromJson(activity.getIntent().getStringExtra("bannderData"),
                BannerRespone.class);
        data = new ArrayList<BannerBean>();
        url = getArguments().getString("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_main = ViewGroup.inflate(activity, R.layout.fragment_main, null);
        ll_empty = (RelativeLayout) fragment_main.findViewById(R.id.ll_empty);
        // The title bar of the shared layout is hidden in this screen.
        fragment_main.findViewById(R.id.title).setVisibility(View.GONE);

        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) fragment_main
                .findViewById(R.id.HomePullToRefreshStaggerdGridView);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_main_tab = mPullToRefreshStaggerdGridView.getRefreshableView();
        mPullToRefreshStaggerdGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // Setting page to 1 makes the next request ask for page 1; with code 3,
                        // httpOk then replaces the list instead of appending to it.
                        page = 1;
                        moreLoad = true;
                        // Until a first page has come, the pull loads it.
                        httpGetBodyData(adapter == null ? StartLoad : 3, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // moreLoad is cleared by a short page or by any failed request; code -1
                        // reaches httpOk's default branch, which appends.
                        if (moreLoad)
                            httpGetBodyData(-1, false);
                        else {
                            activity.DisplayToast("没有更多数据了");
                            // Ending the refresh here too keeps the pull indicator from staying on
                            // screen.
                            mPullToRefreshStaggerdGridView.onRefreshComplete();
                        }
                    }
                });

        return fragment_main;
    }

    /**
     * refreshcode travels inside the HttpHandler and returns as the response's handle code, which
     * picks the branch in httpOk.
     */
    public void httpGetBodyData(int refreshcode, boolean isShowDialog) {
        NoParamsRequest request = new NoParamsRequest();
        // Post-increment sends the current page and then moves page forward: after a pull-down
        // reset, page 1 is sent and the next pull-up asks for page 2.
        request.setP(page++);
        request.setAppUrl(url);
        request.setUser_id(activity.application.getUserId_2());
        if (isShowDialog) {
            HttpUtil.doPostShowDialog(activity, request.getTextParams(), new HttpHandler<>(activity,
                    httpHander, request, refreshcode));
        } else {
            HttpUtil.doPost(activity, request.getTextParams(), new HttpHandler(activity,
                    httpHander, request, refreshcode));
        }
    }

    @Override
    public void httpError(int code) {
        // The empty view appears only when nothing has been loaded yet; a failed later page leaves
        // the list shown.
        if (data == null || data.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        activity.hideDialog();
        // After any failure, pull-up only shows a toast until a pull-down sets moreLoad again.
        moreLoad = false;
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        super.httpError(code);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void httpOk(BaseResponse response) {
        switch (response.getHandeCode()) {
        case StartLoad:
            resp = (HaiWaiBodyRespone) response;
            initView();
            break;
        // Reply to an unlike request; the item was already removed locally, so the list is not
        // touched.
        case 20:
            break;
        case 3:
            resp = (HaiWaiBodyRespone) response;
            data.clear();
            data.addAll(resp.getData());
            // A full page holds 20 items: 20 items keep paging on, while 13 items turn it off.
            if (resp.getData().size() < 20)
                moreLoad = false;
            adapter.notifyDataSetChanged();
            break;
        default:
            resp = (HaiWaiBodyRespone) response;
            data.addAll(resp.getData());
            if (resp.getData().size() < 20)
                moreLoad = false;
            adapter.notifyDataSetChanged();
            break;
        }
        // These steps run for every code, including 20, so an unlike reply also hides the empty
        // view and ends any refresh.
        ll_empty.setVisibility(View.GONE);
        activity.hideDialog();
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        super.httpOk(response);
    }

    /**
     * Row and image heights come from WindowTool for 460 and 350; both are created once per
     * fragment and shared by all rows.
     */
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(460));
    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, WindowTool.getDengBiHeight(350));

    /**
     * 删除喜欢的商品
     */
    private void http_del_my_like(String goods_id) {

        // Handle code 20 makes httpOk skip list handling for this reply.
        Del_MyLike_Request del_request = new Del_MyLike_Request();
        del_request.setGoods_id(goods_id);
        del_request.setUser_id(activity.application.getUserId_2());
        HttpUtil.doPost(activity, del_request.getTextParams(), new HttpHandler(activity, httpHander, del_request, 20));

    }

    private void initView() {

        //轮播图
        if (bannderResp != null && bannderResp.getData() != null && bannderResp.getData().size() > 0) {
            // Built only when the parsed banner list has items; it sits above the grid as a header
            // view.
            AiJiWuAdViewPage adBand = new AiJiWuAdViewPage(activity);
            adBand.setViewData(bannderResp.getData());
            lv_main_tab.addHeaderView(adBand);//在GridView里添加轮播图
        }

        // Clearing and refilling keeps the same list object the adapter already holds.
        data.clear();
        data.addAll(resp.getData());
        if (adapter == null) {
            adapter = new AiJiWuCommonBaseAdapter<BannerBean>(activity, data, R.layout.infos_list) {

                @Override
                public void convert(AIjIWuCommonBaseViewHolder helper, BannerBean item, int position) {

                    // Padding depends on the position's parity: position 0 gets 20 on the left and
                    // 10 on the right, and position 1 gets 10 on the left and 20 on the right.
                    if (position % 2 == 0) {
                        helper.getConvertView().setPadding(20, 10, 10, 10);
                    } else {
                        helper.getConvertView().setPadding(10, 10, 20, 10);
                    }

                    helper.getView(R.id.ll_item_pro).setLayoutParams(params);
                    helper.getView(R.id.news_pic).setLayoutParams(params2);
                    helper.setImageByUrl(R.id.news_pic, item.getPic());

                    helper.setText(R.id.news_title, item.getTitle());
                    helper.setText(R.id.main_price, "￥" + item.getDiscount_price());
                    helper.setImageResource(R.id.main_xh_pic, R.drawable.love_red);

                    // The tag holds the item bound last, so the click acts on this row's current
                    // item.
                    helper.getView(R.id.main_xh_pic).setTag(item);
                    helper.getView(R.id.main_xh_pic).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null && v.getTag() instanceof BannerBean) {
                                BannerBean bean = (BannerBean) v.getTag();
                                // The item is removed locally right after the request is sent,
                                // without waiting for its reply; data.remove drops the first
                                // element equal to bean.
                                http_del_my_like(bean.getPid());
                                System.out.println("删除之前是" + data.size());
                                data.remove(bean);
                                System.out.println("删除之后是" + data.size());
                                adapter.notifyDataSetChanged();

                                System.out.println("删除之前是" + data.size());

                            }
                        }
                    });

                    helper.setImageByUrl(R.id.news_pic, item.getPic());

                    helper.getView(R.id.ll_item_pro).setTag(item);
                    helper.getView(R.id.ll_item_pro).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                BannerBean bean = (BannerBean) view.getTag();
                                // The click URL, the title, the picture URL and the whole
                                // serialized item are passed to WebViewActivity.
                                String url = bean.getClick();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                bundle.putString("desc", bean.getTitle());
                                bundle.putSerializable("pro", bean);
                                bundle.putString("imageUrl", bean.getPic());
                                activity.openProcessActivity(WebViewActivity.class, bundle, "我的喜欢");
                            }
                        }
                    });
                }
            };
            lv_main_tab.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Sending resume through the visibility check lets a fragment that is not in a pager still
        // start its first load.
        setUserVisibleHint(true);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Once any list reply has arrived, visibility changes request nothing more; refreshing
            // is left to the pulls.
            if (resp != null)
                return;
            // The first load shows a dialog and uses StartLoad, so httpOk builds the grid from it.
            httpGetBodyData(StartLoad, true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
