/*
 * Binds system messages to msg_lv_item rows with a time, the content with two leading characters
 * added, a read-status label and a type label. Read state has two levels. A message whose
 * readStatus is "1" is still shown as unread in red when it is a type "2" message whose
 * sysMsgStatusRead is not "1".
 */
package com.zalsalin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.bean.SystemMsg;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;

import java.util.List;

/**
 * @className：com.zalsalin.adapter.MsgAdapter.java
 * @description：消息提醒适配器
 */
public class MsgAdapter extends CommonAdapter<SystemMsg> {
	
	/**
	 * Used to resolve colour resources for the status text.
	 */
	private Context context;

	public MsgAdapter(Context context, List<SystemMsg> datas) {
		super(context, datas, R.layout.msg_lv_item);
		this.context = context;
	}

	@Override
	public void convert(CommonViewHolder holder, SystemMsg t, int position) {

		TextView tv_date_time = (TextView) holder.getView(R.id.tv_date_time);
		TextView tv_content = (TextView) holder.getView(R.id.tv_content);
		TextView tv_status = (TextView) holder.getView(R.id.tv_status);

		tv_date_time.setText(t.getInsertTime());
		tv_content.setText("\u3000\u3000" + t.getMsg());

		// Every path sets both the text and the colour of tv_status, so recycled rows do not mix
		// states.
		if (t.getReadStatus().equals("1")) {
			
			holder.setTextColor(R.id.tv_status, CommonTools.getColorResId(context, R.color.BottonText));
			tv_status.setText("\u5df2\u8bfb");
			
			// Example: readStatus "1", msgType "2" and sysMsgStatusRead "0" first set the read
			// text, then overwrite it with the unread text in red.
			if (t.getMsgType().equals("2")) {
				//0为拉黑通知，1为释放通知，2为系统信息,3为获奖通知
				if (!t.getSysMsgStatusRead().equals("1")) {
					//0未读，1已读
					tv_status.setText("\u672a\u8bfb");
					holder.setTextColor(R.id.tv_status, CommonTools.getColorResId(context, R.color.Red));

				}
			}
		} else {
			tv_status.setText("\u672a\u8bfb");
			holder.setTextColor(R.id.tv_status, CommonTools.getColorResId(context, R.color.Red));

		}

		// Only codes "0" to "3" set a label; any other msgType leaves tv_notice as it was.
		if (t.getMsgType().equals("0")) {
			//0为拉黑通知，1为释放通知，2为系统信息,3为获奖通知
			holder.setText(R.id.tv_notice, "\u62c9\u9ed1\u901a\u77e5");

		} else if (t.getMsgType().equals("1")) {
			holder.setText(R.id.tv_notice, "\u91ca\u653e\u901a\u77e5");

		} else if (t.getMsgType().equals("2")) {
			holder.setText(R.id.tv_notice, "\u7cfb\u7edf\u4fe1\u606f");

		} else if (t.getMsgType().equals("3")) {
			holder.setText(R.id.tv_notice, "\u83b7\u5956\u901a\u77e5");

		}
	}
}
