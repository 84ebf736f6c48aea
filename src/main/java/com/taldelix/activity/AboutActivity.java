/*
 * Checks the server for a newer app build when the about row is tapped, and offers to download and
 * install it. A click posts a VersionRequest tagged with handler code 4, and BaseActivity's shared
 * handler passes a successful reply to httpOk. httpOk compares the server's version number with
 * the installed versionCode. If the server's number is higher, a dialog asks the user; on
 * confirmation a LoadFileAsyncTask downloads the file while a horizontal progress dialog tracks
 * it. The downloaded archive is installed only when its package name and signatures match the
 * running app.
 */
package com.taldelix.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.manager.TitleManager;
import com.taldelix.net.HttpHandler;
import com.taldelix.net.HttpUtil;
import com.taldelix.net.LoadFileAsyncTask;
import com.taldelix.request.VersionRequest;
import com.taldelix.respone.BaseResponse;
import com.taldelix.respone.VersionRespone;
import com.taldelix.util.Util;
import com.taldelix.util.WindowTool;

import java.io.File;
import java.util.Arrays;

@ContentView(R.layout.user_sz_gywm)
public class AboutActivity extends BaseActivity{
	private TitleManager manager;
	@AiJiWuObject(R.id.sz_gywm)
	private RelativeLayout sz_gywm;
	/**
	 * Tag given to HttpHandler with the version request; httpOk compares response.getHandeCode()
	 * against it to pick out the version reply.
	 */
	private final int versionHanderCode = 4;
	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		manager = new TitleManager(this);
		manager.initView(findViewById(R.id.title));
		manager.setTitleName("关于我们");
		manager.returnAndTitile();
	}
	
	@OnClick(value={R.id.sz_gywm})
	public void click(View v){
        httpGetVersion();
    }

    /**
     * The reply does not come back here: it arrives as a Message on BaseActivity's httpHander,
     * which calls httpOk or httpError.
     */
    private void httpGetVersion() {
        VersionRequest versionRequest = new VersionRequest();
        HttpUtil.doPost(this, versionRequest.getTextParams(),
                new HttpHandler(this, httpHander, versionRequest, versionHanderCode));
    }

	@Override
	public void httpOk(BaseResponse response) {
		 // Replies carrying any other handler code fall through untouched.
		 if (response.getHandeCode() == versionHanderCode) {
	           isVersionExic = true;
	           exitCode(response);
	        }
	}
	@Override
	public void httpError(int type) {
		super.httpError(type);
	}
	/**
	 * Created only when an update is offered; the download callbacks show it, resize it, then
	 * dismiss it and set it back to null.
	 */
	private ProgressDialog mProgressDialog = null;
	private boolean isVersionExic = false;
	private void exitCode(BaseResponse response) {
        if (response instanceof VersionRespone) {
            final VersionRespone verRespone = (VersionRespone) response;
            try {
                // The server sends the version as text, e.g. "12" against an installed versionCode
                // of 11 opens the update dialog, while 11 or lower shows the up-to-date toast;
                // non-numeric text throws, and the catch below swallows it, so nothing is shown.
                int ver = Integer.valueOf(verRespone.getData().getVer());
                if (ver > getVersionCode()) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIcon(R.drawable.ic_launcher);
                    mProgressDialog.setTitle("下载APK");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    WindowTool.showCustomMessage(this, "版本更新", verRespone.getData().getDesc(), new WindowTool.DialogListener() {
						@Override
						public void ok() {
							// The download URL goes both to the task's constructor and to
							// execute().
							LoadFileAsyncTask task = new LoadFileAsyncTask(new LoadFileAsyncTask.LoadImageAsynTaskCallBack() {

				                @Override
				                public void onImageLoaded(File file, String fileName) {
				                    mProgressDialog.dismiss();
				                    mProgressDialog = null;
				                    // Installation goes ahead only if the archive passes
				                    // isSignedLikeThisApp; otherwise a toast is shown and the file
				                    // is left as is.
				                    if (!isSignedLikeThisApp(file)) {
				                        DisPlay("安装包校验失败");
				                        return;
				                    }
				                    Util.installApk(AboutActivity.this, file);
				                }

				                @Override
				                public void beforeImageLoad() {
				                	// Runs before the download starts, so the dialog is visible
				                	// from the first progress update.
				                	mProgressDialog.show();
				                }

				                @Override
				                public void progressUpdate(Integer... values) {
				                	// The second value sets the bar's maximum and the first the
				                	// current position, e.g. (300, 1200) fills a quarter of the
				                	// bar.
				                	mProgressDialog.setMax(values[1]);
				                    mProgressDialog.setProgress(values[0]);
				                }
				            }, verRespone.getData().getUrl());
				            task.execute(verRespone.getData().getUrl());
						}
						@Override
						public void dismiss() {
						}
					});
                } else {
                    DisPlay("当前已是最新版本");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Accepts the file only if the package manager can parse it, its package name equals this
     * app's, and its signature array is non-empty and equal to the installed app's; a null file or
     * any exception yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            if (file == null) {
                return false;
            }
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares length and order too, so an archive with an extra or
            // reordered signature is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
