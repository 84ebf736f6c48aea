/*
 * Shows the page at the intent's "url" in a WebView under a share title bar. Before loading, it
 * records the intent's "pro" product as a footprint when "isSave" is true, which is the default.
 * It also sends an analytics event with the "type" extra. Images are held back until each page
 * finishes, and the title the page reports becomes the share title.
 */
package com.taldelix.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.manager.TitleManager;
import com.taldelix.model.BannerBean;
import com.taldelix.util.ShareTool;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
	private String url, desc;

	@AiJiWuObject(R.id.title)
	private LinearLayout title;

	private String imageUrl;
	private ShareTool tool;
	private WebSettings settings;
	private boolean isSave = true;
	private String pageTitle;
	private String source;
	private TitleManager manager;
	@AiJiWuObject(R.id.wv_web)
	private WebView mWebView;

	@Override
	public void initViewStatic(Bundle savedInstanceState) {
		manager = new TitleManager(this);
		manager.initView(title);
		manager.showShareTitle();
		manager.setTitleName("商品详情");
		imageUrl = getIntent().getStringExtra("imageUrl");
		url = getIntent().getStringExtra("url");
		desc = getIntent().getStringExtra("desc");
		source = getIntent().getStringExtra("type");
		tool = new ShareTool(this);
		isSave = getIntent().getBooleanExtra("isSave", true);
		
		// 分享按钮
		findViewById(R.id.iv_share_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty or missing description is replaced with a fixed text before
						// sharing; pageTitle stays null until the page reports its title.
						if (desc == null || desc.equalsIgnoreCase("")) {
							desc = "品质生活购物助手——超级买手";
						}
						
						System.out.println("获取到的imageUrl:" + imageUrl);
						tool.proShare(WebViewActivity.this, desc, pageTitle, url, imageUrl);
					}
				});


		if (isSave && getIntent().getSerializableExtra("pro") != null
				&& getIntent().getSerializableExtra("pro") instanceof BannerBean) {
			BannerBean proBean = (BannerBean) getIntent().getSerializableExtra("pro");
			try {
				// A JSONException from the save is only printed, so the page still loads.
				application.setFootPrintS(proBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// settings must be fetched before setting() and setListener(), since both use it.
		settings = mWebView.getSettings();
		setting();
		MobclickAgent.onEvent(this, "1", source);
		setListener();
		mWebView.loadUrl(url);
	}

	private void setListener() {

		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				System.out.println("获取到的title" + title);
				pageTitle = title;
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link navigations inside the page show the loading dialog, which onPageFinished
				// hides again; returning the default lets the WebView load the link itself.
				dialog.show();
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideDialog();
				// Turns back on the image loading that setting() leaves off below KitKat, and
				// lifts the network image block, so text renders before pictures.
				if (!settings.getLoadsImagesAutomatically()) {
					settings.setLoadsImagesAutomatically(true);
				}
				settings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});
	}

	private void setting() {
		// Below KitKat automatic image loading starts off and is switched on once the first page
		// finishes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		settings.setBlockNetworkImage(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	protected void onDestroy() {
		MobclickAgent.onKillProcess(this);
		super.onDestroy();
	}

}
