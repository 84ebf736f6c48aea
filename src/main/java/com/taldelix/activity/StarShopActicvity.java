/*
 * Shows a two-page star product screen under a title bar. The screen posts one star-icon request
 * with a loading dialog and builds the pager in either outcome. On success, the first page, an
 * IconListFragment, gets the whole response as JSON; on error it gets an empty string. The second
 * page is a PullStreamFragment with empty arguments. Analytics page and duration tracking run in
 * onResume and onPause.
 */
package com.taldelix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.activity.fragment.IconListFragment;
import com.taldelix.activity.fragment.PullStreamFragment;
import com.taldelix.adapter.MyViewPagerAdapter;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.StarIconRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.widget.CustomViewPager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_sttarshop)
public class StarShopActicvity extends BaseActivity {

    private MyViewPagerAdapter mAdapter;
    private List<Fragment> mDatas;
    @AiJiWuObject(R.id.id_tv_all)
    private TextView id_tv_all;
    @AiJiWuObject(R.id.id_tv_type)
    private TextView id_tv_type;
    @AiJiWuObject(R.id.id_viewpager)
    private CustomViewPager mViewPager;
    @AiJiWuObject(R.id.id_ll_all)
    private LinearLayout id_ll_all;
    private String title;
    private TitleManager manager;

    @Override
    public void initViewStatic(Bundle savedInstanceState) {

        title = getIntent().getStringExtra("title");
        manager = new TitleManager(this);
        manager.initView(findViewById(R.id.title));
        manager.setTitleName("明星同款");
        manager.showReturnAndSerach2();
        // The view pager has no adapter until this request answers, because initView runs only
        // from httpOk or httpError.
        httpGetRecommData();
    }

    // 初始化各个fragment
    private void initView(String data) {
        // Each call builds a new fragment list and adapter and replaces the pager's adapter.
        mDatas = new ArrayList<Fragment>();
        mDatas.add(IconListFragment.newInstance(data, ""));
        mDatas.add(PullStreamFragment.newInstance("", ""));
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mDatas);
        mViewPager.setAdapter(mAdapter);
    }

    /* 统计分析 */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this); // 保证 onPageEnd 在onPause 之前调用
    }

    // 获取推荐内容
    private void httpGetRecommData() {
        StarIconRequest request = new StarIconRequest();
        HttpUtil.doPostShowDialog(this, request.getTextParams(),
                new HttpHandler(this, httpHander, request));
    }

    @Override
    public void httpError(int code) {
        // An error still builds the pager, so the second page appears and the first receives empty
        // data.
        initView("");
        super.httpError(code);
    }

    @Override
    public void httpOk(BaseResponse response) {
        // The whole response object is serialized with Gson and handed to the first fragment as a
        // string.
        initView(new Gson().toJson(response));
        super.httpOk(response);
    }

    // 重置文本颜色
    protected void resetTextView() {
        id_tv_all.setTextColor(Color.BLACK);
        id_tv_type.setTextColor(Color.BLACK);
    }

}
