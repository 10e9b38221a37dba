/*
 * Binds each ActivityInfo to a doings_lv_item row: a session marker, a status icon with colour and
 * label, a remaining-count line, the picture, the name and the info text. CommonAdapter calls
 * convert once per visible row. convert picks one branch from the string codes in getStatu and
 * getActType and hands the icon, colour and label to setStatus, which reads resources through the
 * Activity kept in context. All counts arrive as strings and go through Integer.parseInt, so they
 * must be numeric for binding to succeed.
 */
package com.zalsalin.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.bean.ActivityInfo;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.StringTools;

import java.util.List;

/**
 * @className：com.zalsalin.adapter.ActivityAdapter.java
 * @description：活动适配器
 */
public class ActivityAdapter extends CommonAdapter<ActivityInfo>{
	
	/**
	 * Kept here so setStatus can resolve drawables and colours.
	 */
	private Activity context;

	public ActivityAdapter(Activity context, List<ActivityInfo> datas) {
		super(context, datas, R.layout.doings_lv_item);
		this.context = context;
	}

	@Override
	public void convert(CommonViewHolder holder, ActivityInfo t, int position) {
		
		TextView tv_IsSession = (TextView) holder.getView(R.id.tv_IsSession);
		TextView tv_time_ico = (TextView) holder.getView(R.id.tv_time_ico);
		
		// Only the status "2" branch uses this label, and it depends on the activity type, so it
		// is chosen before the status checks.
		String sType = "";
		
		// The marker shows only for the exact string "1"; getIsSession, getActType and getStatu
		// must not be null, because equals is called on them.
		if (t.getIsSession().equals("1")) {
			tv_IsSession.setVisibility(View.VISIBLE);
		} else {
			tv_IsSession.setVisibility(View.GONE);
		}

		if (t.getActType().equals("0")) {
			sType = "\u62a2\u4f4d\u4e2d";
		} else {
			sType = "0\u5143\u62a2\u8d2d\u4e2d";
		}

		// Branches are tested in order and the first match wins. Status "0" shows getSumCount
		// unchanged, and status "1" subtracts: sumCount "50" with nowCount "12" shows 38.
		if (t.getStatu().equals("0")) {
			setStatus(tv_time_ico, R.drawable.time_reservation, R.color.reservation, "\u7b49\u5f85\u9884\u7ea6");
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + t.getSumCount() + "\u4eba");
			
		} else if (t.getStatu().equals("1")) {
			setStatus(tv_time_ico, R.drawable.time_start, R.color.YellowGreen, "\u9884\u7ea6\u4e2d");
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + (Integer.parseInt(t.getSumCount()) - Integer.parseInt(t.getNowCount())) + "\u4eba");

		} else if (t.getStatu().equals("2")) {
			
			// Status "2" counts from the purchase counters rather than the reservation ones, e.g.
			// buySumCount "10" and buyNowCount "4" show 6.
			setStatus(tv_time_ico, R.drawable.time_red, R.color.Red, sType);
			
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + (Integer.parseInt(t.getBuySumCount()) - Integer.parseInt(t.getBuyNowCount())) + "\u4eba");

		} else if (t.getStatu().equals("-1") && t.getActType().equals("0")) {
			// Only status "-1" with activity type "0" reaches this branch and always shows 0.
			// Status "-1" with any other type falls through to the final else.
			setStatus(tv_time_ico, R.drawable.time_steal, R.color.steal, "\u5df2\u62a2\u5149");
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + 0 + "\u4eba");

		} else if (t.getStatu().equals("0.5")) {
			setStatus(tv_time_ico, R.drawable.time_finish, R.color.BottonText, "\u6682\u65f6\u5173\u95ed");
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + (Integer.parseInt(t.getBuySumCount()) - Integer.parseInt(t.getBuyNowCount())) + "\u4eba");

		} else {
			// Every status not matched above, including unknown codes, gets the finished icon and
			// a count from the purchase counters.
			setStatus(tv_time_ico, R.drawable.time_finish, R.color.BottonText, "\u5df2\u7ed3\u675f");
			// 剩余多少人
			holder.setText(R.id.tv_dateTime, "\u5269\u4f59" + (Integer.parseInt(t.getBuySumCount()) - Integer.parseInt(t.getBuyNowCount())) + "\u4eba");

		}

		// 加载图片
		holder.setImageTF(R.id.civ_doings_img, "http://203.0.113.10:8000" + StringTools.removeStart(t.getPic(), ".."))
		// 活动名称
		.setText(R.id.tv_doings_name, t.getName())
		// 内容
		.setText(R.id.tv_doings_content, t.getInfo());

	}

	/**
	 * Sets the left drawable, text colour and text together, so every branch overwrites all three
	 * and a recycled row keeps nothing from its previous item.
	 */
	private void setStatus(TextView tv_time_ico,int imgId,int colorId,String txt) {
		
		Drawable leftDrawable = context.getResources().getDrawable(imgId);
		// setCompoundDrawables draws the drawable at the bounds it already has, so they are set to
		// its minimum size first; without bounds the icon would not show.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		// 左上右下依次对应的Drawable
		tv_time_ico.setCompoundDrawables(leftDrawable, null, null, null);
		// The colour resource id is resolved to an actual colour value; setTextColor would read
		// the raw id as a colour.
		tv_time_ico.setTextColor(context.getResources().getColor(colorId));
		tv_time_ico.setText(txt);
	}
	
}
