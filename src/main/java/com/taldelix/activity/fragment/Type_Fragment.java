/*
 * Shows a two-pane category browser: a left list of categories fetched for the parent id given to
 * newInstance, and a right pull-to-refresh staggered grid of items for the selected category. The
 * first time the fragment is visible it requests the categories; their reply selects the first
 * one, passes its id to the hosting activity and loads its items. Tapping a category, pulling down
 * or pulling up sends item requests through httpGetRightData, tagged with handle codes that httpOk
 * uses to replace (5) or append (-1) the grid data. The page and moreLoad fields from BaseFragment
 * carry the paging state between these calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.adapter.base.AIjIWuCommonBaseViewHolder;
import com.taldelix.adapter.base.AiJiWuCommonBaseAdapter;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.listener.SelectAllLeftCateIdListener;
import com.taldelix.model.BannerBean;
import com.taldelix.model.CateBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.HaiWaiBodyRequest;
import com.taldelix.request.HaiWaiMainRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.HaiWaiBodyRespone;
import com.taldelix.respone.HaiWaiRespone;
import com.taldelix.util.DensityUtil;
import com.taldelix.util.WindowTool;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 分类列表
 */
@SuppressLint("NewApi")
public class Type_Fragment extends BaseFragment {
    /**
     * Range sent with the last item request, kept so pull-down and pull-up repeat it; a category
     * tap sends an empty range.
     */
    private String range;
    private AiJiWuCommonBaseAdapter listAdapater;
    private AiJiWuCommonBaseAdapter grivViewAdapater;
    private ListView menu_search_listview;
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView menu_search_gridview;
    /**
     * Index of the highlighted category row; it starts at 0, which matches the first category that
     * the category reply selects.
     */
    private int selectposition = 0;
    /** 左边数据源 */
    private ArrayList<CateBean> leftTypeDta;
    /** 右边数据源 */
    private ArrayList<BannerBean> rightData;
    /** 获取分类ID */
    private String parent_id;
    /** 当前选中的左边分类ID */
    private String pid;
    /**
     * View shown when a request fails and hidden again after any successful reply.
     */
    private RelativeLayout commdi_no_pro;
    /**
     * The hosting activity, told the id of each category that becomes selected.
     */
    private SelectAllLeftCateIdListener cateIdListemer;

    /**
     * The category id is stored under "parent_id" and read back in onCreateView, where it is used
     * for the category request.
     */
    public static final Fragment newInstance(String cateid) {
        Fragment f = new Type_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("parent_id", cateid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast fails with ClassCastException if the hosting activity does not implement
        // SelectAllLeftCateIdListener.
        cateIdListemer = (SelectAllLeftCateIdListener) activity;
        parent_id = getArguments().getString("parent_id");
        View view = inflater.inflate(R.layout.fragment_type_product, null);
        leftTypeDta = new ArrayList<CateBean>();
        commdi_no_pro = (RelativeLayout) view.findViewById(R.id.commdi_no_pro);
        // 左边的ListView
        menu_search_listview = (ListView) view
                .findViewById(R.id.menu_search_listview);
        menu_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The new position is stored before notifyDataSetChanged so that the redraw moves
                // the highlight to the tapped row.
                selectposition = position;
                listAdapater.notifyDataSetChanged();
                CateBean bean = leftTypeDta.get(position);
                pid = bean.getPid();
                // page is reset before the request because httpGetRightData sends the current page
                // and then increments it; load-more is allowed again for the new category.
                page = 1;
                moreLoad = true;
                // Handle code 5 makes httpOk replace the grid contents instead of appending to
                // them.
                httpGetRightData("", 5, 0);
                // The activity is told about the change even before the item reply comes back.
                if (cateIdListemer != null) {
                    cateIdListemer.getCate_id(bean.getPid());
                }
            }
        });
        listAdapater = new AiJiWuCommonBaseAdapter<CateBean>(activity,
                leftTypeDta, R.layout.menu_search_item_listview) {

            @Override
            public void convert(AIjIWuCommonBaseViewHolder helper, CateBean item,
                                int position) {
                // The selected row gets a light grey background, hides the view with id view and
                // shows the top and bottom views; every other row gets the reverse.
                if (selectposition == position) {
                    helper.getView(R.id.rl_main).setBackgroundColor(
                            Color.rgb(239, 239, 239));
                    helper.getView(R.id.view).setVisibility(View.GONE);
                    helper.getView(R.id.top_view).setVisibility(View.VISIBLE);
                    helper.getView(R.id.botton_view).setVisibility(
                            View.VISIBLE);
                } else {
                    helper.getView(R.id.rl_main).setBackgroundColor(
                            Color.WHITE);
                    helper.getView(R.id.view).setVisibility(View.VISIBLE);
                    helper.getView(R.id.top_view).setVisibility(View.GONE);
                    helper.getView(R.id.botton_view).setVisibility(View.GONE);
                }
                TextView textview_title = (TextView) helper
                        .getView(R.id.textview_title);
                textview_title.setText(item.getTitle());
            }
        };
        menu_search_listview.setAdapter(listAdapater);

        // 右边数据源
        rightData = new ArrayList<BannerBean>();
        // 右边的gridView
        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) view
                .findViewById(R.id.HomePullToRefreshStaggerdGridView);

        // The grid is as wide as the screen minus 80 dp converted to pixels; for example, on a
        // 1080 px screen where 80 dp is 240 px, it is 840 px wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AiJiWuApplication.ScreenWidth - DensityUtil.dip2px(activity, 80), LinearLayout.LayoutParams.MATCH_PARENT);
        mPullToRefreshStaggerdGridView.setLayoutParams(params);

        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        menu_search_gridview = mPullToRefreshStaggerdGridView
                .getRefreshableView();
        grivViewAdapater = new AiJiWuCommonBaseAdapter<BannerBean>(activity,
                rightData, R.layout.infos_list) {

            @Override
            public void convert(AIjIWuCommonBaseViewHolder helper, BannerBean item,
                                int position) {
                helper.setImageByUrl(R.id.news_pic, item.getPic());

                // Both heights go through WindowTool.getDengBiHeight, so item and picture sizes
                // follow that helper's scaling of the given values.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        WindowTool.getDengBiHeight(368));
                helper.getView(R.id.ll_item_pro).setLayoutParams(params);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        WindowTool.getDengBiHeight(238));
                helper.getView(R.id.news_pic).setLayoutParams(params2);

                helper.setText(R.id.news_title, item.getTitle());

                helper.setText(R.id.main_price, "￥" + item.getDiscount_price());

                // A source type of "0" picks icon_taobao and any other value picks icon_cat.
                if(item.getSource_type().equalsIgnoreCase("0")){
                    helper.setImageResource(R.id.main_xh_pic,
                            R.drawable.icon_taobao);
                }else{
                    helper.setImageResource(R.id.main_xh_pic, R.drawable.icon_cat);
                }
                // Even positions get more padding on the left and odd ones more on the right, so
                // two neighbouring cells leave a 5+5 px gap between them.
                if (position % 2 == 0) {
                    helper.getConvertView().setPadding(10, 5, 5, 5);
                } else {
                    helper.getConvertView().setPadding(5, 5, 10, 5);
                }
                helper.setImageByUrl(R.id.news_pic, item.getPic());
                // The item is stored as the tag so the shared click listener can read back which
                // product was tapped.
                helper.getView(R.id.ll_item_pro).setTag(item);
                helper.getView(R.id.ll_item_pro).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    BannerBean bannerBean = (BannerBean) v
                                            .getTag();
                                    String url = bannerBean.getClick();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putSerializable("pro", bannerBean);
                                    bundle.putString("desc",
                                            bannerBean.getTitle());
                                    bundle.putString("imageUrl",
                                            bannerBean.getPic());
                                    // The web view opens with the item's click URL, title, picture
                                    // URL and the serialized item itself.
                                    activity.openProcessActivity(
                                            WebViewActivity.class, bundle,
                                            "Type_Fragment");
                                }
                            }
                        });

            }
        };
        menu_search_gridview.setAdapter(grivViewAdapater);
        mPullToRefreshStaggerdGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // Pull-down resets paging and allows load-more again, then reloads page 1
                        // with the current range.
                        page = 1;
                        moreLoad = true;
                        httpGetRightData(range, 5, 0);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<StaggeredGridView> refreshView) {
                        // Once a short page has set moreLoad to false, pull-up only shows a toast
                        // and ends the refresh animation without sending a request.
                        if (moreLoad) {
                            httpGetRightData(range, -1,
                                    0);
                        } else {
                            activity.DisplayToast("没有更多数据了");
                            mPullToRefreshStaggerdGridView.onRefreshComplete();
                        }
                    }

                });

        // A pager may have marked this page visible before the view existed; that load runs now.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    /** 左边导航栏数据 */
    private void httpGetTypeData() {
        // No handle code is given here; httpOk looks for this reply in its default branch, where
        // it checks for the HaiWaiRespone type.
        HaiWaiMainRequest req = new HaiWaiMainRequest();
        req.setCate_id(parent_id);
        HttpUtil.doPostShowDialog(activity, req.getTextParams(),
                new HttpHandler<HaiWaiRespone>(activity, httpHander, req));
    }

    /** 右边数据 */
    public void httpGetRightData(String range, int reshCode, int p) {
        HaiWaiBodyRequest req = new HaiWaiBodyRequest();
        // The request uses the selected category id in pid, so pid must be set before calling;
        // both callers set it first.
        req.setCate_id(pid);
        req.setRange(range);
        // A p of exactly 1 sends page 1 without advancing page. Any other value, such as the 0
        // used by every caller here, sends page and then increments it: a tap sends 1 and leaves
        // page at 2, so the next pull-up sends 2.
        if (p == 1)
            req.setP(p);
        else
            req.setP(page++);
        this.range = range;
        // Every item request shows the loading dialog; httpOk and httpError hide it.
        HttpUtil.doPostShowDialog(activity, req.getTextParams(),
                new HttpHandler<HaiWaiBodyRespone>(activity, httpHander, req,
                        reshCode));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads the left menu only the first time the fragment becomes visible with no categories.
        // This can run before onCreateView, while leftTypeDta and the adapters are still null; then
        // onCreateView calls it again.
        if (isVisibleToUser && leftTypeDta != null && leftTypeDta.size() == 0) {
            httpGetTypeData();

            // Reached only after onCreateView, since leftTypeDta is created there, so both
            // adapters exist by then.
            listAdapater.notifyDataSetChanged();
            grivViewAdapater.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * http请求返回成功
     */
    @Override
    public void httpOk(BaseResponse response) {
        switch (response.getHandeCode()) {
            // An appended page smaller than 20 items is taken as the last one; for example, 12
            // items set moreLoad to false and later pull-ups stop sending requests.
            case -1:
                if (response instanceof HaiWaiBodyRespone) {
                    HaiWaiBodyRespone res = (HaiWaiBodyRespone) response;
                    rightData.addAll(res.getData());
                    if (res.getData().size() < 20)
                        moreLoad = false;
                }
                // The grid is notified even when the reply is not a HaiWaiBodyRespone.
                grivViewAdapater.notifyDataSetChanged();
                break;
            case 5:
                if (response instanceof HaiWaiBodyRespone) {
                    HaiWaiBodyRespone resp = (HaiWaiBodyRespone) response;
                    // The list is cleared before the new page is added, so a pull-down or category
                    // tap shows only the fresh results.
                    rightData.clear();
                    if (resp.getData().size() < 20)
                        moreLoad = false;

                    rightData.addAll(resp.getData());
                    grivViewAdapater.notifyDataSetChanged();
                }
                break;

            default:
                if (response instanceof HaiWaiRespone) {
                    HaiWaiRespone resp = (HaiWaiRespone) response;
                    // An empty category reply changes nothing and loads no items.
                    if (resp.getData().size() > 0) {
                        // 左边数据
                        leftTypeDta.addAll(resp.getData());
                        listAdapater.notifyDataSetChanged();
                        if (leftTypeDta.size() == 0)
                            return;
                        // The first category becomes the selected one, matching the highlight that
                        // selectposition 0 already draws.
                        pid = leftTypeDta.get(0).getPid();
                        page = 1;
                        if (cateIdListemer != null) {
                            cateIdListemer.getCate_id(pid);
                        }
                        // Loading the items ends with a second httpOk call, handle code 5, which
                        // fills the grid.
                        httpGetRightData("", 5, 0);
                    }
                }
                break;
        }
        // These steps run for every reply type, so the refresh animation and dialog end and the
        // empty view is hidden after any success.
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        activity.hideDialog();
        commdi_no_pro.setVisibility(View.GONE);
        super.httpOk(response);
    }

    @Override
    public void httpError(int code) {
        activity.hideDialog();
        mPullToRefreshStaggerdGridView.onRefreshComplete();
        // Any failed request, whether for categories or items, shows the empty view over the
        // content.
        commdi_no_pro.setVisibility(View.VISIBLE);
        super.httpError(code);
    }

}
