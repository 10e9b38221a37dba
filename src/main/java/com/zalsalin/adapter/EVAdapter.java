/*
 * Binds ticket records (MyCAP) to ticket_lv_item rows showing an avatar, a status picture from
 * getBigPic, a name, the electronic voucher text and a validity line. Two overlay images then mark
 * the state. Expired takes precedence, and the used marker shows only for a non-expired item whose
 * getGetStatu is "1".
 */
package com.zalsalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalsalin.activity.R;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;

import java.util.List;

/**
 * @className：com.zalsalin.adapter.EVAdapter.java
 * @description：全部卡券的适配器
 */
public class EVAdapter extends CommonAdapter<MyCAP> {

	public EVAdapter(Context context, List<MyCAP> datas) {
		super(context, datas, R.layout.ticket_lv_item);
	}

	@Override
	public void convert(CommonViewHolder holder, MyCAP t, int position) {

		holder.setImageTF(R.id.civ_head, CommonTools.assembledURLRemovePoint(t.getPic()))
		
		.setImageToImageView(R.id.iv_status, CommonTools.assembledURLRemovePoint(t.getBigPic()))
		
		.setText(R.id.tv_name, t.getName())
		
		.setText(R.id.tv_no, t.getElectronicVolumeMsg())
		
		.setText(R.id.tv_time, "\u6709\u6548\u671f\u81f3:"+t.getPartTime());
		
		// Both overlays are set in every branch, so a recycled row never keeps a stale marker.
		ImageView iv_status_use = (ImageView) holder.getView(R.id.iv_status_use);
		ImageView iv_status_expired = (ImageView) holder.getView(R.id.iv_status_expired);
		
		//过期
			if (t.getIsExpired().equals("1")) {
				iv_status_use.setVisibility(View.GONE);
				iv_status_expired.setVisibility(View.VISIBLE);
			} else {
				iv_status_expired.setVisibility(View.GONE);
				if (t.getGetStatu().equals("1")) {
					iv_status_use.setVisibility(View.VISIBLE);
				} else {
					iv_status_use.setVisibility(View.GONE);
				}
			}

	}

}
