/*
 * Sets up the disk cache and image loader when the app starts, and holds app-wide state such as
 * screen size, storage paths and login status. setFootPrintS keeps a JSON list of banner items in
 * ACache under "cacheData" and skips an item whose pid is already stored. It needs onCreate to
 * have run first, because mCache is set there. Login is worked out lazily from the "user_id"
 * preference, and outLogin clears the stored user preferences.
 */
package com.taldelix.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.taldelix.application.imageConfig.ImageLoaderConfig;
import com.taldelix.manager.ACache;
import com.taldelix.model.BannerBean;
import com.taldelix.model.BannerCacheBean;
import com.taldelix.model.UserBean;
import com.taldelix.util.Util;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;

public class AiJiWuApplication extends Application{
	/**
	 * 屏幕的宽度
	 */
	public static int ScreenWidth = 0;

	/**
	 * 屏幕的高度
	 */
	public static int ScreenHeight = 0;


	/**
	 * Evaluated once when the class loads, and the app root and image cache paths are built from
	 * it.
	 */
	public static final String SD_PATH  	=  Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 程序根文件路径
	 */
	public static final String BASE_PATH = SD_PATH+"/aijiwu/";
	
	/**
	 * 图片引用缓存 路径
	 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH+"cache/images/";
	
	/**
	 * 本地缓存对象
	 */
	public ACache mCache;
	
	/**
	 * 是否是调试模式
	 */
	public static final boolean isShowLog = true;

	/**
	 * Example: if the cache holds pids A and B, adding B returns without writing, and adding C
	 * appends it and rewrites the entry. With no entry yet, a new list holding just this item is
	 * stored.
	 */
	public void setFootPrintS(BannerBean bannerBean) throws JSONException {
		String cacheData = mCache.getAsString("cacheData");
		if (cacheData!=null) {
			Gson gson = new Gson();
			BannerCacheBean bannerCacheBean = gson.fromJson(cacheData, BannerCacheBean.class);
			for (int i = 0; i < bannerCacheBean.getData().size(); i++) {
				
				if (bannerCacheBean.getData().get(i).getPid().equals(bannerBean.getPid())) {
					return;
				}
			}
			// Trimming starts only above 20 entries and drops the oldest one, so the list tops out
			// at 21: at size 21, one is removed and one added.
			if (bannerCacheBean.getData().size()>20) {
				bannerCacheBean.getData().remove(0);
				bannerCacheBean.getData().add(bannerBean);
			}else{
				bannerCacheBean.getData().add(bannerBean);
			}
			
			
			// The whole list is serialised again and stored under the same key, replacing the
			// earlier JSON.
			cacheData = new Gson().toJson(bannerCacheBean, BannerCacheBean.class);
			mCache.put("cacheData", cacheData);
		}else{
			BannerCacheBean bannerCacheBean = new BannerCacheBean();
			bannerCacheBean.getData().add(bannerBean);
			cacheData = new Gson().toJson(bannerCacheBean, BannerCacheBean.class);
			mCache.put("cacheData", cacheData);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// mCache is only assigned here, so setFootPrintS depends on this having run.
		mCache =  ACache.get(this);
        initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
		ImageLoaderConfig.initImageLoader(context, BASE_IMAGE_CACHE);
	}
	
	public String getPhone() {
		return Util.getPreferenceString(this, "phone");
	}
	
	public String getUserId_2() {
		return Util.getPreferenceString(this, "user_id");
	}
	
	/**
	 * 用户是否登陆
	 */
	private boolean isLogin = false;
	private String userId;
	

	/**
	 * The first call reads the preference, and later calls reuse the stored result until userId is
	 * empty again.
	 */
	public boolean isLogin() {
		insureLogin();
		return isLogin;
	}
	
	/**
	 * The preference is re-read only while userId is empty. Once an id is held, isLogin keeps the
	 * value computed then, even if "user_id" changes later.
	 */
	private void insureLogin() {
		if(TextUtils.isEmpty(userId)){
			String id = Util.getPreferenceString(this, "user_id");
			userId = id;
			isLogin = !TextUtils.isEmpty(id);
		}
	}

	
	private UserBean userBean;
	
	/**
	 * 用户退出登陆
	 */
	public void outLogin() {
		Util.putPreferenceString(this, "user_id", null);
		Util.putPreferenceString(this, "nickname", null);
		Util.putPreferenceString(this, "img", null);
		Util.putPreferenceString(this, "phone", null);
		Util.putPreferenceString(this, "username", null);
		Util.putPreferenceString(this, "password", null);
		
		// Setting userId to "" makes the next isLogin call read the preferences again instead of
		// using the stored id.
		this.userId = "";
	}
	
	public static Map<String,Long> map;
}
