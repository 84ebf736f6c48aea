/*
 * Lets the user type feedback and post it along with their user id and phone. onClick trims the
 * text and shows a prompt when it is empty; otherwise it sends a FeedbackRequest. httpOk clears
 * the box and shows the server's message, and httpError shows a busy notice.
 */
package com.taldelix.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldelix.R;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.request.FeedbackRequest;
import com.taldelix.respone.BaseResponse;

public class UserFeedbackFragment extends BaseFragment implements View.OnClickListener {
    View fragment_main;
    EditText et_Feedback;//反馈意见
    Button login_commit; //提交

    public static final Fragment newInstance() {
        UserFeedbackFragment f = new UserFeedbackFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_main = ViewGroup.inflate(activity, R.layout.fragment_feedback, null);
        et_Feedback = (EditText) fragment_main.findViewById(R.id.et_Feedback);
        login_commit = (Button) fragment_main.findViewById(R.id.login_commit);
        login_commit.setOnClickListener(this);
        return fragment_main;
    }

    @Override
    public void httpError(int handeCode) {
        activity.hideDialog();
        DisplayToast("服务器忙");
        super.httpError(handeCode);
    }

    @Override
    public void httpOk(BaseResponse response) {
        // The box is cleared on every successful reply, before the server's message is shown.
        et_Feedback.setText("");
        activity.hideDialog();
        DisplayToast(response.getMsg());
        super.httpOk(response);
    }

    /**
     * Only the submit button is registered with this listener, so v is not checked.
     */
    @Override
    public void onClick(View v) {
        String feed_commt = et_Feedback.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(feed_commt)) {
            DisplayToast("请输入反馈内容");
        } else {
            FeedbackRequest request = new FeedbackRequest();
            request.setUser_id(mApplication.getUserId_2());
            request.setPhone(mApplication.getPhone());
            request.setFeedback(feed_commt);
            HttpUtil.doPostShowDialog(activity, request.getTextParams(), new HttpHandler<BaseResponse>(activity, httpHander, request));
        }
    }
}
