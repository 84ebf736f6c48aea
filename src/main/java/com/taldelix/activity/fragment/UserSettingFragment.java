/*
 * Settings screen with a push-notification switch stored in the "message" preference, cache
 * clearing, links to the feedback and about screens, and logout. onCreateView sets the switch from
 * the stored preference (default on), then attaches its listener, and registers one click handler
 * for the four rows. onClick dispatches on the clicked view's id.
 */
package com.taldelix.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.activity.AboutActivity;
import com.taldelix.activity.UserActivity;
import com.taldelix.util.Util;
import com.taldelix.util.WindowTool;
import com.taldelix.view.ToggleButton;
import com.igexin.sdk.PushManager;

public class UserSettingFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout ll_cache_clean, rl_Feedback, rl_about;
    Button sz_exit;
    View fragment_main;
    ToggleButton toggle;
    /**
     * Read from the "message" preference in onCreateView, true when nothing is stored yet; used
     * only to set the switch's starting state.
     */
    boolean isOpen = true;

    public static final Fragment newInstance() {
        UserSettingFragment f = new UserSettingFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_main = ViewGroup.inflate(activity, R.layout.user_sz, null);
        rl_about = (RelativeLayout) fragment_main.findViewById(R.id.rl_about);
        toggle = (ToggleButton) fragment_main.findViewById(R.id.toggle);
        isOpen = Util.getPreferenceBoolean(activity, "message", true);
        // The switch is set before setOnToggleChanged is called, so opening the screen does not
        // call turnOnPush or turnOffPush or rewrite the preference.
        if (isOpen) {
            toggle.toggleOn();
        } else {
            toggle.toggleOff();
        }
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Push state and the preference are changed together, so the next onCreateView
                // shows the switch as the user left it.
                if (on) {
                    //如果开启推送 开 则开启推送
                    PushManager.getInstance().turnOnPush(activity);
                    Util.putPreferenceBoolean(activity, "message", true);
                } else {
                    //如果开启推送 关 则关闭推送
                    PushManager.getInstance().turnOffPush(activity);
                    Util.putPreferenceBoolean(activity, "message", false);
                }
            }
        });
        ll_cache_clean = (RelativeLayout) fragment_main.findViewById(R.id.ll_cache_clean);
        rl_Feedback = (RelativeLayout) fragment_main.findViewById(R.id.rl_Feedback);
        sz_exit = (Button) fragment_main.findViewById(R.id.sz_exit);
        ll_cache_clean.setOnClickListener(this);
        rl_Feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        sz_exit.setOnClickListener(this);

        return fragment_main;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cache_clean:
                // Caches are cleared only when the user confirms; dismiss does nothing.
                WindowTool.showCustomMessage(activity, "标题", "清除缓存", new WindowTool.DialogListener() {
                    @Override
                    public void ok() {
                        // Both the image loader's memory cache and its disk cache are cleared
                        // before the success toast.
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                        activity.DisplayToast("缓存清除成功");
                    }
                    @Override
                    public void dismiss() { }
                });

                break;
            case R.id.rl_Feedback:
                // 反馈
                Bundle bundle = new Bundle();
                // The "type" key carries UserActivity.USER_FEEDBACK to the opened UserActivity.
                bundle.putInt("type", UserActivity.USER_FEEDBACK);
                activity.openActivity(UserActivity.class, bundle);
                break;
            case R.id.rl_about:
                // 关于
                activity.openActivity(AboutActivity.class);
                break;
            case R.id.sz_exit:
                // 退出
                activity.application.outLogin();
                DisplayToast("退出登录状态");
                activity.finish();
                break;
        }
    }
}
