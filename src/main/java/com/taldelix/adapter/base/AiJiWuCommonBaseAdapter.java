/*
 * Base list adapter: getView gets a holder for the recycled or newly inflated item view, then
 * passes it with the item at that position to convert, which subclasses implement to fill the row.
 * Positions double as item ids. appendData adds a page of items to the shared list and refreshes
 * the view.
 */
package com.taldelix.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: 子类只需在convert里把一条数据填进item布局
 */
public abstract class AiJiWuCommonBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	// 与调用者共用同一个列表, 调用者改动后notifyDataSetChanged即可
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public AiJiWuCommonBaseAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item that is reordered or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AIjIWuCommonBaseViewHolder holder = AIjIWuCommonBaseViewHolder.get(mContext, convertView, parent,
				mItemLayoutId);
		// convert runs for every row, recycled or new, so it must set each child it uses or the
		// row keeps an earlier item's values.
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 加载更多: 追加一页数据并刷新
	 */
	public void appendData(List<T> data) {
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	public abstract void convert(AIjIWuCommonBaseViewHolder helper, T item, int position);
}
