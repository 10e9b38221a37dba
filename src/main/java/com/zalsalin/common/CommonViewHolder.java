/*
 * Holds one inflated list row: the first time a row is built it is inflated and the holder
 * attaches itself as the row's tag; recycled rows hand that tag back. getView caches findViewById
 * results per id in a SparseArray, and the setters return this so bindings chain.
 */
package com.zalsalin.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的 ViewHolder：缓存行内控件，设置方法可连写
 */
public class CommonViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final Context mContext;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		// attachToRoot false: the parent's LayoutParams size the row, but the ListView adds the
		// row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// Assumes every convertView was made by this class; a recycled row with any other tag
		// fails the cast.
		return (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A null result is searched again on every call, since storing null keeps the lookup
		// missing.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast to the caller's type: asking for the wrong widget type throws
		// ClassCastException where the result is assigned.
		return (T) view;
	}

	public CommonViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public CommonViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	/**
	 * 网络图片，加载中和失败时显示默认图
	 */
	public CommonViewHolder setImageTF(int viewId, String url) {
		ImageView iv = getView(viewId);
		CommonTools.setImageTF(mContext, url, iv);
		return this;
	}

	/**
	 * 本地图片资源
	 */
	public CommonViewHolder setImageToResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;
	}

	/**
	 * 网络图片，不放默认图
	 */
	public CommonViewHolder setImageToImageView(int viewId, String url) {
		ImageView iv = getView(viewId);
		CommonTools.setImageTop(mContext, url, iv);
		return this;
	}

	/**
	 * 网络图片显示到给定的 ImageView，加载中和失败时显示默认图
	 */
	public CommonViewHolder setImageToImageViewDef(ImageView iv, String url) {
		CommonTools.setImage(mContext, url, iv);
		return this;
	}
}
