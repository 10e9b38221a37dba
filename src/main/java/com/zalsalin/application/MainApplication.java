/*
 * Runs one-time process setup and exposes the locally stored login. onCreate turns off the social
 * SDK log, starts the map SDK, configures the global image loader, creates the user-info database
 * helper and registers the push handlers, in that order. dbHelper is set only by initDB, so
 * isLogin and getLui work only after onCreate has run. The push agent and its register and
 * unregister callbacks live in static fields, so other code can reach them after startup.
 */
package com.zalsalin.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.utils.Log;
import com.zalsalin.activity.R;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DBTools;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	/**
	 * Assigned once in initDB and read by returnLUI; it stays null until onCreate runs.
	 */
	private static DBTools dbHelper;
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;
	private static PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
				
		//日志输出 (请在产品发布前，将该值设置为false)
		Log.LOG = false;
		SDKInitializer.initialize(getApplicationContext());
		
		initData();
		
		initDB();
		
		initPushService();
	}
	
	public static PushAgent getPushAgent(){
		return mPushAgent;
	}
	
	private void initPushService(){
		// Stored in the static field so that getPushAgent returns this configured instance.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		PushAgent.getInstance(this).onAppStart();		
		/**
		 *   自定义通知栏样式实例 1. 自定义通知栏
		 */
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				// Posting to the main looper runs the click tracking and the Toast on the UI
				// thread, whatever thread the push callback arrives on.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 自定义消息的点击统计
						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(msg, false);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			/**
			 * 自定义通知栏样式的回调方法
			 * */
			public android.app.Notification getNotification(Context context,
					UMessage msg) {
				android.util.Log.d("PustTag", "这是友盟推送获取事件测试");
				// Every incoming notification first broadcasts a refresh action, before any layout
				// is chosen, so listeners are told even when the default builder is used.
				Intent service = new Intent();
				service.setAction("android.intent.action.refresh.msg");
				sendBroadcast(service);
				switch (msg.builder_id) {
				// builder_id 1 selects the custom layout: the title, text and both icons are
				// filled into notification_view, and auto-cancel removes the notification when it
				// is tapped.
				case 1:
					android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title,
							msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon, getLargeIcon(context,
									msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon, getSmallIconId(
									context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					android.app.Notification mNotification = builder.build();
					// The same RemoteViews is assigned to contentView after build, so the built
					// notification shows the custom layout.
					mNotification.contentView = myNotificationView;
					return mNotification;
				default:
					// 默认为0，若填写的builder_id并不存在，也使用默认。
					return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		/**
		 * 自定义行为的回调处理
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {						
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		// 使用自定义的NotificationHandler，来结合友盟统计处理消息通知
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		
		/**
		 * 该Handler是广播 sdk内部receiver在`onRegistered`与`onUnregistered`方法里handler接收到下列事件
		 * */	
		mRegisterCallback = new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				// Register and unregister both send the same action with no extras and drop the
				// registrationId, so a receiver cannot tell the two events apart from the intent.
				final Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		
		mUnregisterCallback = new IUmengUnregisterCallback() {
			
			@Override
			public void onUnregistered(String registrationId) {
				final Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
		
	

		
	}
	
	private void initData() {
		// Three below-normal-priority loader threads take the newest request first (LIFO). The
		// memory cache is capped at 2*1024*1024 = 2,097,152 bytes and the disk cache at 100 files.
		// Downloads use a 5,000 ms connect timeout and a 30,000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(3)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		// ImageLoader must be initialised before any display call, which is why this runs in
		// onCreate.
		ImageLoader.getInstance().init(config);
		
	}
	
	/**
	 * True when the userInfos table holds at least one row; each call queries the database again.
	 */
	public static boolean isLogin(){
		return returnLUI()!=null;
	}
	public static LocalUserInfo getLui(){
		return returnLUI();
	}
	private static LocalUserInfo returnLUI(){
		LocalUserInfo lui = null;
		// The limit "0,1" returns at most the first row, so the loop runs zero or one times and
		// lui stays null when the table is empty.
		Cursor c = dbHelper.query("userInfos", null, null, null, null, null, null, "0,1");
		while (c.moveToNext()) {
			lui = new LocalUserInfo();
			lui.setNaem(c.getString(c.getColumnIndex("usName")));
			lui.setPhone(c.getString(c.getColumnIndex("usPh")));
			lui.setUserId(c.getString(c.getColumnIndex("userId")));
			lui.setUserRegTime(c.getString(c.getColumnIndex("usRegTime")));
		}
		c.close();
		return lui;
	}
	
	private void initDB() {
			// The generated create statement is the only SQL passed to DBTools, and this table
			// name must match the one returnLUI queries.
			final String TABLE_NAME = "userInfos";
			Map<String, String> filed = new HashMap<String, String>();
			filed.put("usPh", "text"); 				 //用户账号
			filed.put("usName", "text"); 				 //用户昵称
			filed.put("userId", "text"); 			 //用户id
			filed.put("usRegTime", "text"); 			 //注册时间
			String sql = CommonTools.createTab(TABLE_NAME, filed);
			dbHelper = new DBTools(this, new String[] { sql });
	}
}
