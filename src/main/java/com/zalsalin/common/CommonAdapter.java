/*
 * Base adapter that leaves only row binding to subclasses: getView fetches or creates a
 * CommonViewHolder for the row, then calls convert with the item at that position. The list is
 * held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.zalsalin.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在 convert 中给一行绑定数据。
 * 行的 id 就是它在数据中的下标（列表有表头时 onListItemClick 的 id 仍指向数据）。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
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
		// Position doubles as id, so ids shift when items are inserted or removed and are not
		// stable.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(CommonViewHolder holder, T t, int position);
}
