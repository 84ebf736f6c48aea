/*
 * Loads the user's inbox and lists it, one table row per message, showing the message's add-time
 * string above its content. onCreateView sends the request; httpOk keeps the returned list in data
 * and calls initView, which builds the rows. When the list is null or empty the table stays blank
 * with no notice.
 */
package com.taldelix.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.model.MessageBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.UserMessageRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.UserMessageRespone;

import java.util.ArrayList;

public class UserMessageFragment extends BaseFragment {
    View fragment_main;
    private TableLayout mMainLayout;
    private ArrayList<EditText> et_data = new ArrayList<EditText>();
    /**
     * Message list from the last successful load, in the order the server returned it.
     */
    ArrayList<MessageBean> data;

    public static final Fragment newInstance() {
        UserMessageFragment f = new UserMessageFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_main = ViewGroup.inflate(activity, R.layout.scroll_stretch, null);
        mMainLayout = (TableLayout) fragment_main.findViewById(R.id.table_layout);
        //获取数据[表格]内容
        httpGetData();
        return fragment_main;
    }

    /**
     * 获取数据
     */
    private void httpGetData() {
        UserMessageRequest request = new UserMessageRequest();
        // The app URL path with m=inbox selects the inbox listing for this user id.
        request.setAppUrl("/user/get?m=inbox");
        request.setUser_id(activity.application.getUserId_2());
        HttpUtil.doPostShowDialog(activity, request.getTextParams(), new HttpHandler<BaseResponse>(activity, httpHander, request));
    }

    @Override
    public void httpError(int handeCode) {
        activity.hideDialog();
        super.httpError(handeCode);
    }

    @Override
    public void httpOk(BaseResponse response) {
        activity.hideDialog();
        if (response instanceof UserMessageRespone) {
            UserMessageRespone resp = (UserMessageRespone)response;
            data = resp.getData();
            // initView appends rows, so each successful load adds to any rows already in the
            // table.
            initView();
        }
        super.httpOk(response);
    }

    public void initView() {
        if (data != null && data.size() > 0) {
            //获取屏幕的宽度
            int row_width = AiJiWuApplication.ScreenWidth;
            //创建行的参数
            TableRow.LayoutParams row_param = new TableRow.LayoutParams(row_width, TableRow.LayoutParams.WRAP_CONTENT);
            //动态创建TableRow,再根据列和行的数值，创建构建体格对象
            for (int i = 0; i < data.size(); i++) {
                TableRow row = new TableRow(activity);
                //载入单元格的内容
                View v = View.inflate(activity, R.layout.user_sjx, null);
                //设置控件显示的内容
                //文本
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                // The title slot shows the message's time string, not a subject.
                tv_title.setText(data.get(i).getAdd_time_str());
                tv_content.setText(data.get(i).getContent());
                row.addView(v, row_param);
                mMainLayout.addView(row);
            }
        }

    }
}
