/*
 * Binds activity comments to review_lv_item rows and handles two interactions. Tapping an attached
 * picture opens an enlarged view, and a long press there offers to save the picture to storage.
 * Tapping the like area sends updateGoodCount for the logged-in user. Like state lives in the
 * CommentInfo itself (hasClick and goodCount). After a success reply, the adapter updates that
 * item and the row's captured views directly and also broadcasts refreshcomment. lui is loaded
 * from MainApplication right before sendRequest reads its user id.
 */
package com.zalsalin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.activity.R;
import com.zalsalin.application.MainApplication;
import com.zalsalin.bean.CommentInfo;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.FileTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.ShwoBigImage;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * @className：com.zalsalin.adapter.CommentAdapter.java
 * @description：活动评论的适配器
 */
public class CommentAdapter extends CommonAdapter<CommentInfo> {

	private Context context;
	/**
	 * The most recent parsed reply, overwritten by each request.
	 */
	private Response<SMSInfo> listSI;
	/**
	 * Set in the like click handler just before sendRequest, which reads getUserId from it.
	 */
	private LocalUserInfo lui;

	public CommentAdapter(Context context, List<CommentInfo> datas) {
		super(context, datas, R.layout.review_lv_item);
		this.context = context;
	}

	@Override
	public void convert(CommonViewHolder holder, final CommentInfo t, int position) {

		// Final so the like callback can update the count shown in this row.
		final TextView tv_point_num = (TextView) holder.getView(R.id.tv_point_num);

		// 头像
		holder.setImageTF(R.id.civ_head, CommonTools.assembledURLRemovePoint(t.getPic()))
				// 姓名
				.setText(R.id.tv_name, t.getUserName())
				// 时间
				.setText(R.id.tv_date_time, t.getInsertTime())
				// 内容
				.setText(R.id.tv_content, t.getMsg())
				;
		// 点赞个数
		tv_point_num.setText(t.getGoodCount());

		final ImageView iv_review_show = (ImageView) holder.getView(R.id.iv_review_show);

		// The picture is optional. The else branch hides the view again, so a recycled row never
		// shows another comment's picture.
		if (!StringTools.isNull(t.getPic2())) {
			iv_review_show.setVisibility(View.VISIBLE);
			holder.setImageToImageViewDef(iv_review_show, CommonTools.assembledURL(t.getPic2()));

			iv_review_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Non-cancelable enlarged view; its long-press callback below is what offers
					// saving.
					final ShwoBigImage sbi = ShwoBigImage.show(context, false, null);
					sbi.setImageUrl(context, CommonTools.assembledURL(t.getPic2()));

					sbi.setOnShwoBigImageLongClickListener(new ShwoBigImage.shwoBigImageLongClickListener() {

						@Override
						public void setLongClickSaveImage() {
							new AlertDialog.Builder(context).setPositiveButton("\u4fdd\u5b58\u56fe\u7247", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 下载
									Bitmap bit = FileTools.drawableToBitmap(iv_review_show.getDrawable());
									// Saves whatever bitmap the row's image view currently holds,
									// named by the current timestamp; when no file comes back,
									// nothing is announced.
									File file = FileTools.saveBitmap(bit, DateTimeTools.getTimestamp() + "");
									if (file != null) {
										// 更新相册
										FileTools.scanDirAsync(context, "/sdcard/BHCPhone/");
										// This single-file scan broadcast makes the new file
										// visible to media apps, alongside the directory scan
										// started above.
										Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										Uri uri = Uri.fromFile(file);
										intent.setData(uri);
										context.sendBroadcast(intent);
									}
								}
							}).show();
						}
					});

				}
			});
		} else {
			iv_review_show.setVisibility(View.GONE);
		}

		final TextView tv_point = (TextView) holder.getView(R.id.tv_point);
		RelativeLayout rl_point = (RelativeLayout) holder.getView(R.id.rl_point);

		// The like icon is set from the stored state on every bind, so a recycled row never keeps
		// another item's pressed icon.
		if (t.getHasClick().equals("1")) {
			tv_point.setBackgroundResource(R.drawable.icon_good_pressed);
		} else {
			tv_point.setBackgroundResource(R.drawable.icon_good);
		}

		rl_point.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Login is checked first. A repeat like is refused locally, without contacting the
				// server.
				if (!MainApplication.isLogin()) {
					ToastTools.showShort(context, "\u8bf7\u5148\u767b\u5f55");
				} else {

					if (t.getHasClick().equals("1")) {
						ToastTools.showShort(context, "\u4f60\u5df2\u70b9\u8d5e\u8fc7\uff0c\u4e0d\u80fd\u518d\u8d5e\u4e86.");
					} else {
						// Must come before sendRequest, which reads lui.getUserId.
						lui = MainApplication.getLui();
						sendRequest(t.getActivityId(), t.getcId(), tv_point, tv_point_num, t);
					}
				}
			}
		});
	}

	/**
	 * Posts the comment id, the activity id and the current user id.
	 */
	private void sendRequest(String actId, String cId, final TextView tv_point, final TextView tv_point_num, final CommentInfo t) {
		CustomProgress.show(context, "\u52a0\u8f7d\u4e2d...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "updateGoodCount");
		params.put("cId", cId);
		params.put("actId", actId);
		params.put("usId", lui.getUserId());
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "\u7f51\u7edc\u5f02\u5e38");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>() {
				}.getType());
				// On result "1", the broadcast asks for a refresh with orderType 0, and the item
				// and its views are updated at once, so the row shows the like before any reload.
				if (listSI.getData1().get(0).getResult().equals("1")) {
					// 通知刷新评论列表
					Intent intent = new Intent();
					intent.setAction("android.intent.action.refreshcomment");
					intent.putExtra("orderType", 0);
					context.sendBroadcast(intent);
					
					// 标记为已点赞
					t.setHasClick("1");
					tv_point.setBackgroundResource(R.drawable.icon_good_pressed);
					
					// 数量增加
					int goodCount =  Integer.parseInt(t.getGoodCount());
					t.setGoodCount((goodCount+1)+"");
					tv_point_num.setText((goodCount+1)+"");

				} else {
					// 显示提示信息
					ToastTools.showShort(context, listSI.getData1().get(0).getMsg());
				}
			}
		});
	}

}
