/*
 * Binds BuyInInfo entries to scramble_gv_item grid cells holding a picture and an optional user
 * name. When a user name is present, the picture is always loaded from the server path and the
 * name is shortened through StringTools.trimString. When it is missing, the name view is hidden,
 * and the type given to the constructor decides whether getPic holds a local drawable id or a
 * server path.
 */
package com.zalsalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.bean.BuyInInfo;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.StringTools;

import java.util.List;

/**
 * @className：com.zalsalin.adapter.BuyInAdapter.java
 * @description：已抢购人数的适配器
 */
public class BuyInAdapter extends CommonAdapter<BuyInInfo> {

	// 0为本地图片，1为服务器图片
	private int type;

	public BuyInAdapter(Context context, List<BuyInInfo> datas, int type) {
		super(context, datas, R.layout.scramble_gv_item);
		this.type = type;
	}

	@Override
	public void convert(CommonViewHolder holder, BuyInInfo t, int position) {
		
		TextView tv_name = (TextView) holder.getView(R.id.tv_name);
		// 没有用户名时只显示图片
		if (StringTools.isNull(t.getUserName())) {
			// The text is cleared as well, so a recycled cell cannot keep an earlier name.
			tv_name.setVisibility(View.GONE);
			tv_name.setText("");
			// For type 0, getPic must parse as an integer resource id, or parseInt throws.
			if (type == 0) {
				// 采用本地资源
				holder.setImageToResource(R.id.civ_statu, Integer.parseInt(t.getPic()));
			} else {
				// 加载网络图片
				holder.setImageTF(R.id.civ_statu, "http://203.0.113.10:8000" + StringTools.removeStart(t.getPic(), ".."));
			}
		} else {
			// 显示图片和用户的名字
			holder.setImageTF(R.id.civ_statu, "http://203.0.113.10:8000" + StringTools.removeStart(t.getPic(), ".."));
			tv_name.setVisibility(View.VISIBLE);
			// The arguments 4 and "*" are passed to trimString to shorten long names for display.
			tv_name.setText(StringTools.trimString(t.getUserName(), 4, "*"));

		}
	}
	
}
