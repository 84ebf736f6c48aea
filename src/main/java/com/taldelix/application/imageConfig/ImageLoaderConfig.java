/*
 * Sets up the shared ImageLoader once. It picks a disk cache directory, makes memory and disk
 * caching the default for every display, then initialises the singleton. It must run before any
 * displayImage call.
 */
package com.taldelix.application.imageConfig;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 图片加载器(Universal Image Loader)的配置
 */
public class ImageLoaderConfig {

	/**
	 * @param cachePath 图片的磁盘缓存目录，建不了时用应用的缓存目录
	 */
	public static void initImageLoader(Context context, String cachePath) {
		File cacheDir = new File(cachePath);
		// Uses the app's cache directory instead when cachePath is an existing non-directory or
		// cannot be created.
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			cacheDir = context.getCacheDir();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2). Memory keeps one decoded
		// size per image and disk files get MD5 names. LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
