/*
 * Wraps one list item view and looks up its child views by id. get inflates the layout only when
 * there is no recycled view. The setter helpers find a child and set its text, drawable or image
 * URL. Lookups are not cached, so each call runs findViewById again.
 */
package com.taldelix.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用ViewHolder: 包一个item布局, 按id取其中的控件.
 * 不存进convertView的tag, 因为调用者会给item里的控件setTag
 */
public class AIjIWuCommonBaseViewHolder {

	private View mConvertView;

	private AIjIWuCommonBaseViewHolder(View convertView) {
		mConvertView = convertView;
	}

	/**
	 * convertView为空时加载新布局, 否则复用它
	 */
	public static AIjIWuCommonBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			// attachToRoot is false because the list adds the returned view to parent itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		return new AIjIWuCommonBaseViewHolder(convertView);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException
		// where the result is assigned, and an unknown id gives null.
		return (T) mConvertView.findViewById(viewId);
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	public void setImageByUrl(int viewId, String url) {
		// Loads asynchronously through the shared ImageLoader, which must be initialised first, as
		// ImageLoaderConfig does.
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
	}
}
