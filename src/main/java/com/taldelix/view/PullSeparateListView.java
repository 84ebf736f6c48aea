/*
 * Adds nothing to ListView; its one constructor takes an AttributeSet for XML inflation.
 */
package com.taldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 搜索历史列表
 */
public class PullSeparateListView extends ListView {

	public PullSeparateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
