/*
 * Binds each MyCAP record to a list row and lets the user ask to release a place. convert fills
 * the avatar, name and time, then runs a chain of status checks in which later branches overwrite
 * earlier ones. Only rows whose release button is shown get a click listener, and that listener
 * calls sendRequest. sendRequest posts the activity id to the server behind a progress indicator.
 * It reads the first result in the reply and either opens ReleaseDoingsActivity or shows a notice
 * dialog.
 */
package com.zalsalin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.activity.R;
import com.zalsalin.activity.ReleaseDoingsActivity;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;

import java.util.List;

import org.apache.http.Header;

public class ParticipateAdapter extends CommonAdapter<MyCAP> {
	private Context context;
	/**
	 * Holds the most recently parsed release reply; each successful response overwrites it, so
	 * every row's request shares this one field.
	 */
	private Response<SMSInfo> listSI;

	public ParticipateAdapter(Context context, List<MyCAP> datas) {
		// The row layout passed to CommonAdapter must contain every view id that convert looks up.
		super(context, datas, R.layout.participtae_lv_item);
		this.context = context;
	}

	@Override
	public void convert(CommonViewHolder holder, final MyCAP t, int position) {
		holder.setImageTF(R.id.civ_head,
				CommonTools.assembledURLRemovePoint(t.getPic()))
				.setText(R.id.tv_name, t.getName())
				.setText(R.id.tv_date_time, t.getInsertTime());
		TextView tv_content = holder.getView(R.id.tv_content);
		TextView tv_status = holder.getView(R.id.tv_status);
		TextView tv_release = holder.getView(R.id.tv_release);

		// The status checks are separate ifs rather than an else chain, so their order decides
		// which text and visibility a row ends with.
		if (t.getStatu().equals("0")) {
			tv_status.setText("已释放");
			tv_content.setVisibility(View.GONE);
			tv_release.setVisibility(View.GONE);
		}
		if (t.getStatu2().equals("-2")) {
			tv_content.setVisibility(View.GONE);
			tv_release.setVisibility(View.GONE);
		}
		// The activityType check below also runs for statu "-1", so a row with statu "-1" and
		// activityType "1" ends up with the activityType "1" text instead of this one; only an
		// activityType other than "0" or "1" keeps this text.
		if (t.getStatu().equals("-1")) {
			tv_status.setText("预约成功");
			tv_content.setVisibility(View.GONE);
			tv_release.setVisibility(View.GONE);
		}
		if (!t.getStatu().equals("0")) {
			if (t.getActivityType().equals("0")) {
				tv_status.setText("抢位成功");
			}
			if (t.getActivityType().equals("1")) {
				tv_status.setText("抢购成功");
			}
		}
		// This block also runs when statu2 is "-2", so that row's password line, hidden above,
		// becomes visible again while the release button stays hidden.
		if (t.getStatu().equals("1")) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText("密码:" + t.getGetPwd());
			tv_release.setVisibility(View.GONE);
		}
		// Only statu "1" with a statu2 other than "-2" can show the release button, and only when
		// activityType and isAutomaticAllocation are both "0"; any other combination hides both
		// the password and the button.
		if (t.getStatu().equals("1") && !t.getStatu2().equals("-2")) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText("密码:" + t.getGetPwd());
			if (t.getActivityType().equals("0")
					&& t.getIsAutomaticAllocation().equals("0")) {
				Log.d("TAG", t.getIsAutomaticAllocation());
				tv_release.setVisibility(View.VISIBLE);
				// The listener captures this row's item t, so a click releases the activity shown
				// in that row.
				tv_release.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest(t.getActivityId(), t.getName());
					}
				});
			} else {
				tv_content.setVisibility(View.GONE);
				tv_release.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Sends the action name and the activity id; the progress indicator opened here is closed in
	 * both the failure and the success callback.
	 */
	private void sendRequest(final String doingsId, final String doingsName) {
		CustomProgress.show(context, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "isReleseSeat");
		params.put("actId", doingsId);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastTools.showShort(context, "网络异常");
						CustomProgress.close();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						CustomProgress.close();
						String json = new String(arg2);
						System.out.println("json:" + json);
						Gson gson = new Gson();
						listSI = gson.fromJson(json,
								new TypeToken<Response<SMSInfo>>() {
								}.getType());

						// An empty data1 list ends the callback without any feedback. Otherwise
						// only the first entry's result is read, and "1" means the release is
						// allowed, so the id and name are forwarded to ReleaseDoingsActivity.
						if (listSI.getData1().size() > 0) {
							if (listSI.getData1().get(0).getResult()
									.equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("doingsId", doingsId);
								bundle.putString("doingsName", doingsName);
								CommonTools.launchActivity(context,
										ReleaseDoingsActivity.class, bundle);
							} else {
								// Any other result shows a dialog that the back key cannot cancel;
								// both of its buttons only dismiss it, so nothing is released.
								new AlertDialog.Builder(context)
										.setMessage(
												"活动即将开始，为了保证活动质量，不再接受位置释放，请准时参加哦 ~（飞机者将一律拉至黑名单）")
										.setCancelable(false)
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}
						}
					}
				});

	}
}
