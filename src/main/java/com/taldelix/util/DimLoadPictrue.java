/*
 * Loads an image through the shared ImageLoader and shows a blurred copy: the bitmap is shrunk by
 * SCALE, blurred by a horizontal and then a vertical box pass, and the small result is set on the
 * ImageView.
 */
package com.taldelix.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 加载图片并显示成模糊的效果
 */
public class DimLoadPictrue {
	/** 缩小的倍数 */
	private static final int SCALE = 8;
	/** 模糊半径(缩小后的像素) */
	private static final int RADIUS = 3;

	/**
	 * The ImageView changes only when loading completes with a non-null bitmap; otherwise it keeps
	 * what it showed.
	 */
	public void getPicture(String url, final ImageView imageView) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					imageView.setImageBitmap(blur(loadedImage));
				}
			}
		});
	}

	/** 先缩小再做横竖两遍均值模糊 */
	private static Bitmap blur(Bitmap src) {
		// Integer division gives zero for sides under 8 px, so each is clamped to at least 1: a
		// 100x20 image becomes 12x2.
		int w = Math.max(1, src.getWidth() / SCALE);
		int h = Math.max(1, src.getHeight() / SCALE);
		// The copy is a mutable ARGB_8888 bitmap, which setPixels needs and which gives the 32-bit
		// layout that boxBlur unpacks.
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// First pass treats rows as lines (step 1, lineStep w) into tmp; the second treats columns
		// as lines (step w, lineStep 1) back into pix.
		boxBlur(pix, tmp, w, h, 1, w);
		boxBlur(tmp, pix, h, w, w, 1);
		small.setPixels(pix, 0, w, 0, 0, w, h);
		return small;
	}

	/**
	 * 沿一个方向求均值：lines 条线，每条 len 个点，step 为线内相邻点的下标差，lineStep 为相邻线的下标差
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at line ends, so edge points average fewer values: with
				// RADIUS 3, point 0 averages points 0 to 3 and n is 4.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int c = in[start + k * step];
					// Unsigned shift keeps alpha in 0..255 even when the top bit is set.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
