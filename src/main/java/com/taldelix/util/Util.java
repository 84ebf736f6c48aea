/*
 * Static helpers for the app's private "config" preferences, for getting a photo from the camera
 * or the gallery, for decoding it at reduced size, and for launching an APK install. The photo
 * flow runs in order: takePhoto or pickPhoto starts an activity for result, the caller keeps the
 * Uri that takePhoto returns, and in onActivityResult it passes the request code, the Intent and
 * that Uri to doPhoto to get a file path, which getViewSmallBitmap can then load.
 */
package com.taldelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.taldelix.application.AiJiWuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {
	/** 拍照的请求码 */
	public static final int TAKE_PHOTO = 1;
	/** 相册选图的请求码 */
	public static final int PICK_PHOTO = 2;
	/** 偏好设置文件名 */
	private static final String PREFERENCE_NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		// Every getter and setter in this class goes through this one private file.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回"" */
	public static String getPreferenceString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/** value 为 null 时删掉该项 */
	public static void putPreferenceString(Context context, String key, String value) {
		// commit writes synchronously, so the calling thread waits for the disk write.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putPreferenceBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 打开相机拍照，照片存到 BASE_PATH/photo/ 下，返回照片的Uri（onActivityResult 里交给 doPhoto）
	 */
	public static Uri takePhoto(Activity activity) {
		File dir = new File(AiJiWuApplication.BASE_PATH + "photo/");
		dir.mkdirs();
		// A millisecond timestamp names each shot, so separate photos don't overwrite each other.
		Uri uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to this file, which is why the caller must
		// keep the returned Uri for doPhoto.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, TAKE_PHOTO);
		return uri;
	}

	/** 打开相册选图 */
	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * 拍照或选图返回后得到图片文件的路径；相册的图片先复制到缓存目录。失败返回 null
	 */
	public static String doPhoto(Activity activity, int requestCode, Intent data, Uri photoUri) {
		// A camera photo already sits at photoUri, so data is not read; photoUri must be the value
		// takePhoto returned.
		if (requestCode == TAKE_PHOTO) {
			return photoUri.getPath();
		}
		// Any other request code is treated as a gallery pick: its content Uri is copied into the
		// cache dir so a plain path can be returned; any exception, including missing data, yields
		// null.
		try {
			File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取图片并缩小到 width x height 以内（保持比例），读不到返回 null
	 */
	public static Bitmap getViewSmallBitmap(Context context, String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the size into outWidth and outHeight without allocating pixels; a missing or
		// non-image file leaves them non-positive.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// 先按2的倍数粗略缩小，省内存
		int sample = 1;
		// Doubles sample while the halved image still covers the target: 4000x3000 into 800x600
		// passes at 2 and 4, then 500 < 800 stops it, decoding about 1000x750.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Takes the smaller ratio so both sides fit: 1000x750 into 800x600 gives min(0.8, 0.8) =
		// 0.8 and 800x600.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Already within bounds, so images are never enlarged.
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 px for very thin images.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** 安装下载好的apk */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
