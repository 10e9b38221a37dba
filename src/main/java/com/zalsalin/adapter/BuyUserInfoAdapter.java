/*
 * Binds MyCAP records to buy_user_info_lv_item rows showing an avatar, info text, a name and a
 * time. The time comes from getNewInsertTime, is wrapped in a Date and is formatted by
 * RelativeDateFormat as a time relative to now.
 */
package com.zalsalin.adapter;

import android.content.Context;

import com.zalsalin.activity.R;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.RelativeDateFormat;

import java.util.Date;
import java.util.List;

/**
 * @className：com.zalsalin.adapter.BuyUserInfoAdapter.java
 */
public class BuyUserInfoAdapter extends CommonAdapter<MyCAP> {
	public BuyUserInfoAdapter(Context context, List<MyCAP> datas) {
		super(context, datas, R.layout.buy_user_info_lv_item);
	}

	@Override
	public void convert(CommonViewHolder holder, MyCAP t, int position) {
		// The setters can be chained because each one returns the holder.
		holder.setImageTF(R.id.civ_head, CommonTools.assembledURLRemovePoint(t.getPic()))
		
		.setText(R.id.tv_content, t.getInfo()).setText(R.id.tv_name, t.getName())
		
		.setText(R.id.tv_time, RelativeDateFormat.format(new Date(t.getNewInsertTime())));
	}
}
