/*
 * Shows the signed-in user's profile as a table of labelled edit fields and sends changes back to
 * the server. onCreateView starts a load request; httpOk stores the returned profile in data,
 * saves it as JSON in firstDaraStr and builds one row per label in valuses. Each field's text
 * watcher copies its text into data, so data follows what is on screen. The title bar's edit
 * button calls openEdit and closeEdit; closeEdit compares data's JSON with the saved copy and
 * posts the profile only when they differ, then disables the fields.
 */
package com.taldelix.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.UserEditBean;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.UserDataEditSubmitRequest;
import com.taldelix.request.UserDataRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.UserDataRespone;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UserDataFragment extends BaseFragment implements TitleManager.EditStaticButtonClick{
    View fragment_main;
    private TableLayout mMainLayout;
    /**
     * Fields in row order, so index 0 is the nickname field that updataStatic focuses; the list
     * index always equals the row index and the field's tag.
     */
    private ArrayList<EditText> et_data = new ArrayList<EditText>();
    /**
     * Row labels. A label's index picks both the getter in initView and the setter in the watcher,
     * so reordering labels means changing both switches to match. Index 8 is read-only.
     */
    private String[] valuses = new String[] {"昵称", "真实姓名", "性别", "购物观", "邮箱", "手机", "QQ", "职业", "注册时间"};
    UserEditBean data;
    /**
     * JSON of the profile as loaded, set in httpOk and compared against in isUserEditData.
     */
    private String firstDaraStr;

    public static final Fragment newInstance() {
        UserDataFragment f = new UserDataFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_main = ViewGroup.inflate(activity, R.layout.scroll_stretch, null);
        mMainLayout = (TableLayout) fragment_main.findViewById(R.id.table_layout);
        // The fields of an earlier view are no longer on screen.
        et_data.clear();
        //获取数据[表格]内容
        httpGetData();
        return fragment_main;
    }

    /**
     * 获取数据
     */
    private void httpGetData() {
        UserDataRequest request = new UserDataRequest();
        request.setId(activity.application.getUserId_2());
        HttpUtil.doPostShowDialog(activity, request.getTextParams(), new HttpHandler<BaseResponse>(activity, httpHander, request));
    }

    private void submitData() {
        // isSave is true when nothing changed, so the post is sent only when the JSON differs. For
        // example, editing the nickname from "a" to "b" changes the JSON and posts; typing "a"
        // back before closing does not.
        boolean isSave = isUserEditData();
        if (!isSave) {
            UserDataEditSubmitRequest request = new UserDataEditSubmitRequest();
            request.setId(activity.application.getUserId_2());
            request.setData(data);
            // Handle code 5 is the value httpOk checks to treat the reply as a submit result and
            // only show its message.
            HttpUtil.doPostShowDialog(activity, request.getTextParams(), new HttpHandler<BaseResponse>(activity, httpHander, request, 5));
        }
    }

    /**
     * Returns true when the profile's JSON equals the snapshot from load time, letter case
     * included. Throws if no profile has loaded yet, because the snapshot is still null.
     */
    private boolean isUserEditData() {
        Gson gson = new Gson();
        String endDataStr = gson.toJson(data);
        if (firstDaraStr.equals(endDataStr)) {
            return true;
        }
        return false;
    }

    @Override
    public void httpError(int handeCode) {
        activity.hideDialog();
        super.httpError(handeCode);
    }

    @Override
    public void httpOk(BaseResponse response) {
        activity.hideDialog();
        // A submit reply shows the server message and returns; firstDaraStr is not updated here,
        // so the comparison stays against the load-time profile.
        if (response.getHandeCode() == 5) {
            DisplayToast(response.getMsg());
        } else {
            if (response instanceof UserDataRespone) {
                UserDataRespone resp = (UserDataRespone)response;
                data = resp.getData();
                Gson frist = new Gson();
                // The copy is taken before initView runs; initView fills each field before
                // attaching its watcher, so building the table leaves data unchanged.
                firstDaraStr = frist.toJson(data);
                // Rows are appended to mMainLayout; nothing here removes rows from an earlier
                // load.
                initView();
            }
            super.httpOk(response);
        }
    }

    public void initView() {
        // With a null profile no rows are built and et_data stays empty.
        if (data != null) {
            //获取屏幕的宽度
            int row_width = AiJiWuApplication.ScreenWidth;
            //创建行的参数
            TableRow.LayoutParams row_param = new TableRow.LayoutParams(row_width, TableRow.LayoutParams.WRAP_CONTENT);
            //动态创建TableRow,再根据列和行的数值，创建构建体格对象
            for (int i = 0; i < valuses.length; i++) {
                // Nine labels give nine rows; i picks the profile getter below and is stored as
                // the field's tag.
                TableRow row = new TableRow(activity);
                //载入单元格的内容
                View v = View.inflate(activity, R.layout.ziliao_item, null);
                //设置控件显示的内容
                //文本
                final EditText et_content = (EditText) v.findViewById(R.id.et_content);
                TextView tv_nike_name = (TextView) v.findViewById(R.id.tv_nike_name);
                tv_nike_name.setText(valuses[i]);
                switch (i) {
                    //昵称
                    case 0:
                        et_content.setText(data.getNickname());
                        break;
                    //真实姓名
                    case 1:
                        et_content.setText(data.getRealname());
                        break;
                    //性别
                    case 2:
                        et_content.setText(data.getSex());
                        break;
                    //购物观
                    case 3:
                        et_content.setText(data.getConcept());
                        break;
                    //邮箱
                    case 4:
                        et_content.setText(data.getEmail());
                        break;
                    //手机
                    case 5:
                        et_content.setText(data.getPhone());
                        break;
                    //QQ
                    case 6:
                        et_content.setText(data.getQq());
                        break;
                    case 7:
                        et_content.setText(data.getProfession());
                        break;
                    //注册时间
                    case 8:
                        et_content.setText(data.getReg_time());
                        // Registration time is shown but disabled, and the watcher has no case for
                        // 8, so data never changes here. updataStatic later sets enabled on every
                        // field, this one included.
                        et_content.setEnabled(false);
                        break;
                }
                // The tag carries the row index into the watcher, which reads it instead of the
                // loop variable.
                et_content.setTag(i);
                // setText above runs before this listener is attached, so the initial fill does
                // not call any setter.
                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Tag 8 matches no case, so text changes in the registration-time field
                        // never reach data.
                        int id = (Integer)et_content.getTag();
                        /**
                         * 监听文本改变
                         */
                        switch (id) {
                            //昵称
                            case 0:
                                data.setNickname(et_content.getText().toString());
                                break;
                            //真实姓名
                            case 1:
                                data.setRealname(et_content.getText().toString());
                                break;
                            //性别
                            case 2:
                                data.setSex(et_content.getText().toString());
                                break;
                            //购物观
                            case 3:
                                data.setConcept(et_content.getText().toString());
                                break;
                            //邮箱
                            case 4:
                                data.setEmail(et_content.getText().toString());
                                break;
                            //手机
                            case 5:
                                data.setPhone(et_content.getText().toString());
                                break;
                            //QQ
                            case 6:
                                data.setQq(et_content.getText().toString());
                                break;
                            case 7:
                                data.setProfession(et_content.getText().toString());
                                break;
                        };
                    }
                });
                et_data.add(et_content);
                row.addView(v, row_param);

                mMainLayout.addView(row);
            }
        }

    }

    /**
     * Enables or disables every field in et_data. When enabling, it toggles the soft keyboard and
     * moves focus to the first field, so at least one field must exist because it reads
     * et_data.get(0).
     */
    private void updataStatic(boolean flag) {
        for (int i = 0; i < et_data.size(); i ++) {
            et_data.get(i).setEnabled(flag);
        }
        if (flag) {
            final InputMethodManager im = (InputMethodManager) et_data.get(0).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state: it shows the keyboard when hidden and
            // hides it when already shown.
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            et_data.get(0).setFocusable(true);
            et_data.get(0).setFocusableInTouchMode(true);
            et_data.get(0).requestFocus();
            et_data.get(0).findFocus();
        }
    }

    @Override
    public void openEdit() {
        updataStatic(true);
    }

    @Override
    public void closeEdit() {
        // Submit runs first, comparing data with the saved JSON; the fields are then disabled
        // whether or not a post was sent.
        submitData();
       updataStatic(false);
    }
}
