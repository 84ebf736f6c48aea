/*
 * Shows a splash screen that checks for a newer app version before loading two banner sets and
 * opening MainActivity. initViewStatic posts the version request, and httpOk sends its answer to
 * exitCode. exitCode either offers an APK download, with a progress dialog and install, or calls
 * HttpGetData, which posts two banner requests with ids 4 and 5 under separate handler codes. Each
 * banner answer is stored as JSON in the shared pBundle, and whichever of the two arrives second
 * opens MainActivity with both and finishes. Failures mark the load view as failed, and its reload
 * button repeats the version check.
 */
package com.taldelix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.taldelix.R;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.net.LoadFileAsyncTask;
import com.taldelix.request.BannerRequest;
import com.taldelix.request.VersionRequest;
import com.taldelix.respone.BannerRespone;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.VersionRespone;
import com.taldelix.util.UrlStringUtil;
import com.taldelix.util.Util;
import com.taldelix.util.WindowTool;
import com.taldelix.widget.WidgetHttpLoadView;
import com.google.gson.Gson;

import java.io.File;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Handler codes travel with each request inside HttpHandler and come back through
     * getHandeCode, which is how httpOk tells the three answers apart.
     */
    private final int bannderHanderCode = 5;
    private final int iconHanderCode = 6;
    private final int versionHanderCode = 4;
    /**
     * These two flags are set only after their own answer is stored and are never cleared, so
     * later answers can open MainActivity on their own.
     */
    private boolean bannderLoadData = false;
    private boolean iconLoadData = false;
    private ProgressDialog mProgressDialog = null;
    /**
     * Becomes true once the version answer arrives, so that later onStart calls fetch the banners
     * again.
     */
    private boolean isVersionExic = false;

    @Override
    public void initViewStatic(Bundle savedInstanceState) {
        // If the layout has no httpview, httpView keeps whatever value BaseActivity gave it, and
        // the null check below skips the reload listener.
        if (findViewById(R.id.httpview) != null)
            httpView = (WidgetHttpLoadView) findViewById(R.id.httpview);
        if (httpView != null)
            httpView.setReLoadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying starts again from the version check, not from the banners, so a
                    // failed banner load also repeats the version check.
                    httpGetVersion();
                }
            });
        httpGetVersion();
    }

    @Override
    protected void onStart() {
        // Before the version answer arrives this is false, so a start only sends the version
        // request from initViewStatic.
        if (isVersionExic)
            HttpGetData();
        super.onStart();
    }

    private void HttpGetData() {
        // Banner id 4 is tagged with code 5 and id 5 with code 6, so httpOk stores the two answers
        // under different keys.
        httpGetBannderData(this, 4, bannderHanderCode);
        httpGetBannderData(this, 5, iconHanderCode);
    }

    private void httpGetVersion() {
        VersionRequest versionRequest = new VersionRequest();
        HttpUtil.doPost(this, versionRequest.getTextParams(), new HttpHandler(
                this, httpHander, versionRequest, versionHanderCode));
    }

    private void httpGetBannderData(BaseActivity activity, int id,
                                    int handerCode) {
        BannerRequest bannerRequest = new BannerRequest();
        bannerRequest.setId(id);
        bannerRequest.setUrlAppend(UrlStringUtil.BANNER);
        HttpUtil.doPost(activity, bannerRequest.getTextParams(),
                new HttpHandler(activity, httpHander, bannerRequest,
                        handerCode));
    }

    @Override
    public void httpError(int code) {
        if (httpView != null) {
            httpView.setStatus(WidgetHttpLoadView.STATUS_FAIL);
        }
        super.httpError(code);
    }

    @Override
    public void httpOk(BaseResponse response) {
        // The version answer returns here without reaching super.httpOk; only the banner answers
        // reach it.
        if (response.getHandeCode() == versionHanderCode) {
            isVersionExic = true;
            exitCode(response);
        } else {
            // Any answer that is not the version answer is cast to BannerRespone.
            final BannerRespone bannderResp = (BannerRespone) response;
            switch (bannderResp.getHandeCode()) {
                case bannderHanderCode:
                    pBundle.putString("bannderData",
                            new Gson().toJson(bannderResp));
                    // For example, if the banner answer comes first, iconLoadData is still false,
                    // so only bannderLoadData is set; when the icon answer follows,
                    // bannderLoadData is true and MainActivity opens with both bannderData and
                    // iconData. Each flag is set after its check, so the first answer never opens
                    // the screen.
                    if (iconLoadData) {
                        openActivity(MainActivity.class, pBundle);
                        finish();
                    }
                    bannderLoadData = true;
                    break;
                case iconHanderCode:
                    pBundle.putString("iconData",
                            new Gson().toJson(bannderResp));
                    if (bannderLoadData) {
                        openActivity(MainActivity.class, pBundle);
                        finish();
                    }
                    iconLoadData = true;
                    break;
                default:
                    break;
            }
            super.httpOk(response);
        }
    }

    /**
     * Shared by both banner callbacks, so it collects bannderData and iconData before MainActivity
     * opens.
     */
    Bundle pBundle = new Bundle();

    /**
     * A null answer goes straight to the banners. A non-null answer that is not a VersionRespone
     * starts nothing further.
     */
    private void exitCode(BaseResponse response) {
        if (response == null) {
            HttpGetData();
            return;
        }
        if (response instanceof VersionRespone) {
            final VersionRespone verRespone = (VersionRespone) response;
            try {
                // A non-numeric version string throws NumberFormatException, which the catch below
                // turns into a banner load.
                int ver = Integer.valueOf(verRespone.getData().getVer());
                System.out.println("服务器版本号：" + ver);
                System.out.println("当前版本号" + getVersionCode());
                // Only a strictly higher server number offers the update. For example, server 12
                // against installed 11 shows the dialog, while 11 against 11 loads the banners.
                if (ver > getVersionCode()) {
                    // The progress dialog is only built here; it first shows when the download
                    // task calls beforeImageLoad.
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIcon(R.drawable.ic_launcher);
                    mProgressDialog.setTitle("下载APK");
                    mProgressDialog
                            .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    WindowTool.showCustomMessage(SplashActivity.this, "版本更新",
                            verRespone.getData().getDesc(),
                            new WindowTool.DialogListener() {

                                @Override
                                public void ok() {
                                    // Accepting the update starts the download without requesting
                                    // banners. They are requested by onStart when the activity
                                    // starts again, since isVersionExic is already true.
                                    LoadFileAsyncTask task = new LoadFileAsyncTask(
                                            new LoadFileAsyncTask.LoadImageAsynTaskCallBack() {

                                                @Override
                                                public void onImageLoaded(
                                                        File file,
                                                        String cacheKey) {
                                                    // The dialog is closed and dropped before handing
                                                    // the downloaded file to the installer.
                                                    mProgressDialog.dismiss();
                                                    mProgressDialog = null;
                                                    Util.installApk(
                                                            SplashActivity.this,
                                                            file);
                                                }

                                                @Override
                                                public void beforeImageLoad() {
                                                    mProgressDialog.show();
                                                }

                                                @Override
                                                public void progressUpdate(
                                                        Integer... values) {
                                                    // The task reports the total size in values[1] and
                                                    // the bytes so far in values[0].
                                                    mProgressDialog
                                                            .setMax(values[1]);
                                                    mProgressDialog
                                                            .setProgress(values[0]);
                                                }
                                            }, verRespone.getData().getUrl());
                                    task.execute(verRespone.getData().getUrl());
                                }

                                @Override
                                public void dismiss() {
                                    // Declining the update goes on to load the banners as if no
                                    // update existed.
                                    HttpGetData();
                                }
                            });
                } else {

                    HttpGetData();
                }
            } catch (Exception e) {
                // An unreadable version goes on to the banners as an up-to-date one does.
                HttpGetData();
            }
        }
    }

}
