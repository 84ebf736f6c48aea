/*
 * An overlay driven by three status values: setStatus hides it for OK, and for loading or failure
 * shows it with or without the progress view and the matching text. A click while failed switches
 * back to loading and then calls the reload listener, so callers only need to set OK or FAIL when
 * their request ends. It starts in the loading state.
 */
package com.taldelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldelix.R;

/**
 * 盖在页面内容上的加载状态：加载中、加载失败(点击重试)，数据来了就隐藏
 */
public class WidgetHttpLoadView extends FrameLayout {
	/** 隐藏 */
	public static final int STATUS_OK = 0;
	/** 加载中 */
	public static final int STATUS_LOADING = 1;
	/** 加载失败 */
	public static final int STATUS_FAIL = 2;

	private View progress;
	private TextView text;
	private int status;
	private OnClickListener reLoadListener;

	public WidgetHttpLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this FrameLayout, so the layout must hold the two ids looked up below.
		LayoutInflater.from(context).inflate(R.layout.widget_http_load_view, this);
		progress = findViewById(R.id.widget_http_load_progress);
		text = (TextView) findViewById(R.id.widget_http_load_text);
		// 失败时点击重新加载
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks in other states or with no listener do nothing; switching to loading
				// first means repeated taps don't call the listener again until a new failure.
				if (status == STATUS_FAIL && reLoadListener != null) {
					setStatus(STATUS_LOADING);
					reLoadListener.onClick(v);
				}
			}
		});
		// Starts visible with the spinner and loading text.
		setStatus(STATUS_LOADING);
	}

	/** 0 隐藏，1 加载中，2 加载失败 */
	public void setStatus(int status) {
		this.status = status;
		if (status == STATUS_OK) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// Any status other than OK or LOADING is shown as a failure, though only STATUS_FAIL
		// enables the click reload.
		progress.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
		text.setText(status == STATUS_LOADING ? R.string.widget_loading : R.string.widget_load_fail);
	}

	/** 加载失败后点击时调用 */
	public void setReLoadListener(OnClickListener listener) {
		this.reLoadListener = listener;
	}
}
