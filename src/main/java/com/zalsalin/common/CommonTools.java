/*
 * Static helpers shared by the screens: starting activities with optional extras, reading
 * resources, building CREATE TABLE text for DBTools, turning server paths into full URLs, loading
 * images through the global ImageLoader with two option sets, and requesting an SMS code. sendSMS
 * ties the HTTP reply to a button: disabled on send, re-enabled on failure, or after a 60-second
 * CountDown on success.
 */
package com.zalsalin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsalin.activity.R;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.custom.ui.CountDown;

import java.util.Map;

import org.apache.http.Header;

/**
 * 常用工具：页面跳转、资源、图片加载、建表语句、短信验证码
 */
public class CommonTools {

	public static void launchActivity(Context context, Class<?> cls) {
		launchActivity(context, cls, null);
	}

	public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A non-Activity context has no task to join, so startActivity needs NEW_TASK; e.g. from
		// an Application context the new screen starts its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	@SuppressWarnings("deprecation")
	public static int getColorResId(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static String getStringResId(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 建表语句：create table if not exists 表名 (字段 类型, ...)
	 */
	public static String createTab(String tableName, Map<String, String> fields) {
		// Map iteration order decides column order: unspecified with a HashMap, insertion order
		// with a LinkedHashMap. E.g. table t with {id: integer, name: text} gives "create table if
		// not exists t (id integer, name text)"; an empty map yields "()", which SQLite rejects
		// when executed.
		StringBuilder sql = new StringBuilder("create table if not exists " + tableName + " (");
		boolean first = true;
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(field.getKey()).append(" ").append(field.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}

	/**
	 * 下拉刷新、上拉加载的提示文字
	 */
	public static void initIndicator(PullToRefreshListView lv) {
		lv.setLabels("下拉刷新", "松开刷新", "正在加载...");
	}

	/**
	 * 服务器返回的路径（以 / 开头）拼成完整地址
	 */
	public static String assembledURL(String path) {
		return HttpTools.SERVER + path;
	}

	/**
	 * 服务器返回的相对路径（以 ../ 开头）去掉 “..” 后拼成完整地址
	 */
	public static String assembledURLRemovePoint(String path) {
		// E.g. "../img/a.jpg" becomes SERVER + "/img/a.jpg".
		return HttpTools.SERVER + StringTools.removeStart(path, "..");
	}

	/** 加载中和失败时显示默认图 */
	private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_hotel0_new)
			.showImageForEmptyUri(R.drawable.icon_hotel0_new)
			.showImageOnFail(R.drawable.icon_hotel0_new)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/** 不放默认图，保留原有的背景 */
	private static final DisplayImageOptions TOP_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * 活动 logo 等图片，加载中和失败时显示默认图
	 */
	public static void setImage(Context context, String url, ImageView iv) {
		// HttpTools.toServer prepares url before loading; ImageLoader must have been initialized
		// with a configuration before this call, or displayImage throws.
		ImageLoader.getInstance().displayImage(HttpTools.toServer(url), iv, DEFAULT_OPTIONS);
	}

	/**
	 * 头像、列表图片：与 setImage 相同
	 */
	public static void setImageTF(Context context, String url, ImageView iv) {
		setImage(context, url, iv);
	}

	/**
	 * 顶部大图、轮播图：加载前不放默认图，保留原有的背景
	 */
	public static void setImageTop(Context context, String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(HttpTools.toServer(url), iv, TOP_OPTIONS);
	}

	/**
	 * 请服务器给该手机发短信验证码，按钮倒数 60 秒后才能再点
	 */
	public static void sendSMS(final Activity activity, String phone, final Button btn) {
		RequestParams params = new RequestParams();
		params.put("sProName", "sendSMS");
		params.put("ph", phone);
		// Disabled before the request goes out, so a second tap cannot send a second SMS while the
		// first is in flight.
		btn.setEnabled(false);
		HttpTools.post(HttpTools.SERVER + "/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastTools.showShort(activity, "网络异常");
				btn.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Response<SMSInfo> listSI = new Gson().fromJson(new String(responseBody),
						new TypeToken<Response<SMSInfo>>() {}.getType());
				// The server's msg is shown whether or not result is "1", so the user also sees
				// the reason for a refusal.
				if (listSI.getData1().size() > 0) {
					ToastTools.showShort(activity, listSI.getData1().get(0).getMsg());
				}
				// An empty data1 or any result other than "1" re-enables the button with no
				// countdown.
				if (listSI.getData1().size() == 0 || !listSI.getData1().get(0).getResult().equals("1")) {
					btn.setEnabled(true);
					return;
				}
				// Original label saved before CountDown rewrites the text, so onFinish can restore
				// it.
				final CharSequence text = btn.getText();
				// 60 * 1000 = 60000 ms, one minute before the button can be tapped again.
				CountDown countDown = new CountDown(btn, 60 * 1000);
				countDown.setOnCountDownClickListener(new CountDown.setOnCountDownClickListener() {
					@Override
					public void onFinish() {
						btn.setEnabled(true);
						btn.setText(text);
					}
				});
				countDown.start();
			}
		});
	}
}
