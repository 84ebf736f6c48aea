/*
 * Base for the app's screens. onCreate fixes portrait orientation and the window format, starts
 * the push and analytics libraries, opens preferences, runs view injection, and then hands over to
 * the subclass through initViewStatic. Network replies arrive as Messages on httpHander, which
 * sorts them into the httpOk and httpError hooks. Subclasses therefore override those two methods
 * rather than handle messages themselves. The class also offers helpers to start activities by
 * class or by action, show toasts, and read version, device and locale values.
 */
package com.taldelix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.taldelix.R;
import com.taldelix.annotation_ioc.ViewInjectUtils;
import com.taldelix.application.AiJiWuApplication;
import com.taldelix.listener.CustomHttpException;
import com.taldelix.net.HttpHandler;
import com.taldelix.respone.BaseResponse;
import com.taldelix.widget.LoadingDialog;
import com.taldelix.widget.WidgetHttpLoadView;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Opened in onCreate from the private "config" preferences file; null before then.
     */
    protected SharedPreferences sp;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set in onCreate; getDeviceId_2 and getToken dereference it, so they must not run before
     * onCreate.
     */
    private TelephonyManager tManager;

    public AiJiWuApplication application;
    /**
     * Stays null unless the layout contains a view with id httpview, which is why every use checks
     * for null.
     */
    public WidgetHttpLoadView httpView;
    public LoadingDialog dialog;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不带标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PushManager.getInstance().initialize(this.getApplicationContext());
        getWindow().setFormat(PixelFormat.RGB_565);
        sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
        tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        application = (AiJiWuApplication) getApplication();
        ViewInjectUtils.inject(this);
        dialog = new LoadingDialog(this);
        // httpView is looked up only after this call, so it is still null while the subclass's
        // initViewStatic runs.
        initViewStatic(savedInstanceState);
        if (findViewById(R.id.httpview) != null) {
            httpView = (WidgetHttpLoadView) findViewById(R.id.httpview);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity;
        // nulling it makes later hideDialog calls no-ops.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity. what 1
     * carries a BaseResponse in obj, what -1 signals a transport failure, and any other code is
     * ignored.
     */
    protected Handler httpHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //success
                    if (httpView != null) {
                        httpView.setStatus(WidgetHttpLoadView.STATUS_OK);
                    }
                    BaseResponse res = (BaseResponse) msg.obj;
                    // A success message with no body is reported as error 1 and sent to
                    // httpError(1).
                    if (res == null) {
                        HttpHandler.throwError(BaseActivity.this, new CustomHttpException(1, null));
						httpError(1);
                        return;
                    }
                    // Any ret other than 1 is a server-side failure. ret 0 also toasts the server
                    // message and calls httpError(0), but other values, such as 2, only go to
                    // throwError and neither hook runs.
                    if (res.getRet() != 1) {
                        HttpHandler.throwError(BaseActivity.this, new CustomHttpException(4, res.getMsg()));
                        if (res.getRet() == 0) {
                            DisplayToast(res.getMsg());
                            httpError(0);
                        }
                        return;
                    }
                    httpOk(res);
                    break;
                // Marks the load view failed, if present, before notifying the subclass with -1.
                case -1: //error
                    if (httpView != null) {
                        httpView.setStatus(WidgetHttpLoadView.STATUS_FAIL);
                    }
                    httpError(-1);
                    break;
            }
        }
    };

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        hideDialog();
        super.onStop();
    }

    /**
     * Empty hooks that subclasses override; httpOk receives only responses whose ret is 1.
     */
    public void httpOk(BaseResponse response) {
    }

    public void httpError(int type) {
    }

    public abstract void initViewStatic(Bundle savedInstanceState);

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Builds an implicit intent whose action is the class's full name, so it resolves to whatever
     * component declares that action; NEW_TASK starts it in a new task.
     */
    public void openProcessActivity(Class<?> pClass) {
        Intent intentWeb = new Intent(pClass.getName());
        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentWeb);
    }

    public void openProcessActivity(Class<?> pClass, Bundle pBundle, String type) {
        Intent intentWeb = new Intent(pClass.getName());
        // "type" is added before pBundle, so a "type" key inside pBundle replaces it.
        intentWeb.putExtra("type", type);
        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pBundle != null) {
            intentWeb.putExtras(pBundle);
        }
        startActivity(intentWeb);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    public void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Short-duration toast; DisplayToast below uses the long duration.
     */
    public void DisPlay(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void DisplayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the installed package's versionCode; AboutActivity compares it with the server's
     * version number.
     */
    protected int getVersionCode() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionCode;
    }

    protected String getDeviceId_2() throws Exception {
        String deviceId = tManager.getDeviceId();
        return deviceId;
    }

    protected String getToken() {
        String simSerialNum = tManager.getSimSerialNumber();
        return simSerialNum;
    }

    /**
     * Returns the build ID label rather than an operating system name.
     */
    protected String getClientOs() {
        String id = Build.ID;
        return id;
    }

    protected String getClientOsVer() {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    protected String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    protected void showLog(String message) {
        System.out.println(message);
    }
}
