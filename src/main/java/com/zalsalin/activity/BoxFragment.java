/*
 * Builds the profile tab. It inflates the layout, fetches the logged-in user's record from the
 * server, and fills in the avatar, name, signature and unread-message badge. Taps on the rows and
 * labels open other screens through one onClick switch, and tapping the avatar starts image
 * selection. The selection steps reach this fragment as broadcasts handled by the inner receiver,
 * which routes them into updateHead. There the cropped bitmap is saved, uploaded, and the profile
 * is fetched again. The receiver is registered in onCreateView and unregistered in onDestroyView,
 * so those two must stay paired.
 */
package com.zalsalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.application.MainApplication;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.bean.UserMsg;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.FileTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.SelectImageTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 我的
 */
public class BoxFragment extends Fragment implements View.OnClickListener{

	private View				view;
	/**
	 * Holds the last parsed reply of the avatar upload; only the message of its first entry is
	 * shown.
	 */
	private Response<SMSInfo>	listSI;
	/**
	 * Name under which the cropped avatar is saved and later read back for upload, so both steps
	 * depend on this same value.
	 */
	private String				fileName = "abc.jpg";
	private Bitmap				bit;
	/**
	 * Set in updateHead case 3 to the result of FileTools.createFileDir; uploadImg only proceeds
	 * while it is non-null.
	 */
	private File				file = null;
	private Activity			activity;
	private Response<UserMsg>	listUM;
	
	private ImageView 			civ_head;
    private TextView 			tv_name;
    private TextView 			tv_signature;
    private TextView 			tv_personal_info;
    private TextView 			tv_message;
    private TextView 			tv_participate;
    private TextView 			tv_collect;
    private TextView 			tv_setting;
    private Context context;
    private RelativeLayout ll_personal_info;

    private RelativeLayout ll_message;
    private RelativeLayout ll_participate;
    private RelativeLayout ll_collect;
    private RelativeLayout ll_setting;
    
    private RelativeLayout ll_qizhe;
    private RelativeLayout ll_ticket;
    
    /**
     * Logged-in user taken from MainApplication in initData; uploadImg also reads its user id, so
     * initData must have run first.
     */
    private LocalUserInfo lui;
    /**
     * Unread-message badge, hidden when the server count is the string 0.
     */
    private TextView 			tv_msg_num;  
    private MyBroadcastReciver myBR;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the receiver registered in onCreateView, using the same captured context and the
		// same receiver object.
		context.unregisterReceiver(myBR);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_03, container, false);
		// The host activity is kept twice: as a Context for toasts, progress and launches, and as
		// an Activity for image selection and file creation.
		context = activity = getActivity();
		initView();
		initData();
		initEvent();
		
		// Three actions are handled: avatar result, message refresh, and name/signature refresh;
		// MyBroadcastReciver.onReceive dispatches on them.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.update.head");
        intentFilter.addAction("android.intent.action.refresh.msg");
        intentFilter.addAction("android.intent.action.refresh.signature");
        
        
        myBR = new MyBroadcastReciver();
        context.registerReceiver(myBR, intentFilter);
        
		return view;
	}

	/**
	 * Both the label TextViews and their surrounding rows get this fragment as listener, so a tap
	 * on either reaches the same case group in onClick.
	 */
	private void initEvent() {
		civ_head.setOnClickListener(this);
		tv_personal_info.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		tv_participate.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		ll_personal_info.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		ll_participate.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_ticket.setOnClickListener(this);
		ll_qizhe.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("BoxFragment onResume");
	}

	/**
	 * Posts selectUserByUserId for the logged-in user and, on success, parses the reply into
	 * Response<UserMsg> and fills the header views from its first entry. It also runs after an
	 * avatar upload and on a message-refresh broadcast, so it must stay repeatable. An empty data
	 * list leaves the views as they were.
	 */
	private void initData() {
		lui = MainApplication.getLui();
		CustomProgress.show(context, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectUserByUserId");
		params.put("usId", lui.getUserId());
		
		String httpUrl = "http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx";
		HttpTools.post(httpUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {	
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listUM = gson.fromJson(json, new TypeToken<Response<UserMsg>>(){}.getType());
				if(listUM.getData1().size()>0){
					UserMsg um = listUM.getData1().get(0);
					//设置头像

					CommonTools.setImageTF(context, CommonTools.assembledURL(um.getPic()), civ_head);
					//设置名字
					tv_name.setText(um.getUserName());
					//设置签名
					tv_signature.setText(um.getInfo());
					// The count arrives as a string. Only the exact text 0 hides the badge; any
					// other value, e.g. 3, is shown as it is.
					if(um.getUnReadMsgCount().equals("0")){
						tv_msg_num.setVisibility(View.GONE);
					}else{
						tv_msg_num.setVisibility(View.VISIBLE);
						tv_msg_num.setText(um.getUnReadMsgCount());
					}
				}
			}
		});
	}

	private void initView() {
		civ_head = (ImageView) view.findViewById(R.id.civ_head);
	    tv_name = (TextView) view.findViewById(R.id.tv_name);
	    tv_signature = (TextView) view.findViewById(R.id.tv_signature);
	    tv_personal_info = (TextView) view.findViewById(R.id.tv_personal_info);
	    tv_message = (TextView) view.findViewById(R.id.tv_message);
	    tv_participate = (TextView) view.findViewById(R.id.tv_participate);
	    tv_collect = (TextView) view.findViewById(R.id.tv_collect);
	    tv_setting = (TextView) view.findViewById(R.id.tv_setting);
	    ll_personal_info = (RelativeLayout) view.findViewById(R.id.ll_personal_info);
	    ll_message = (RelativeLayout) view.findViewById(R.id.ll_message);
	    ll_participate = (RelativeLayout) view.findViewById(R.id.ll_participate);
	    ll_collect = (RelativeLayout) view.findViewById(R.id.ll_collect);
	    ll_setting = (RelativeLayout) view.findViewById(R.id.ll_setting);
	    ll_ticket =(RelativeLayout) view.findViewById(R.id.ll_ticket);
	    ll_qizhe =(RelativeLayout) view.findViewById(R.id.ll_qizhe);
	    tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
	}
	
	// 广播接收者
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.update.head")) {
				System.out.println("BoxFragment接收了广播");
				int requestCode = intent.getExtras().getInt("requestCode");
				// 从该页面传递过来的数据
				int resultCode = intent.getExtras().getInt("resultCode");
				// 从该页面传递过来的数据
				Intent data = intent.getExtras().getParcelable("data");
				updateHead(requestCode, resultCode, data);
			}
			if (action.equals("android.intent.action.refresh.msg")) {
				initData();
			}
			if (action.equals("android.intent.action.refresh.signature")) {
				// Name and signature are taken straight from the broadcast extras, with no server
				// round trip.
				tv_name.setText(intent.getExtras().getString("name"));
				tv_signature.setText(intent.getExtras().getString("signature"));
			}
		}
	}
	
	/**
	 * Runs the avatar steps by requestCode. Case 1 crops the camera shot in
	 * SelectImageTools.tempFile, and case 2 crops the picked image. Case 3 takes the cropped
	 * bitmap from the result extras, saves it, shows it and uploads it. Both crop calls pass 150.
	 * resultCode is not consulted; only a null data Intent stops cases 2 and 3.
	 */
	private void updateHead(int requestCode,int resultCode,Intent data){
		switch (requestCode) {
		case 1:
			SelectImageTools.startPhotoZoom(Uri.fromFile(SelectImageTools.tempFile), 150);
			break;
		case 2:
			if (data != null){
				SelectImageTools.startPhotoZoom(data.getData(), 150);}
			break;
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				bit = extras.getParcelable("data");
				// The bitmap is written to disk before uploadImg runs because the upload reads the
				// image back from a file, not from bit.
				file = FileTools.createFileDir(activity, "BHCPhone");
				FileTools.savaBitmap(file, fileName, bit);
				civ_head.setImageBitmap(bit);
				uploadImg();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only calls the superclass; the image-selection steps arrive through the broadcast receiver
	 * instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("SdCardPath")
	private void uploadImg() {
		CustomProgress.show(context, "上传图片中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "addUserImg");
		params.put("usId", lui.getUserId());
		if(file != null){
			File file = null;
			try {
				file = new File("/sdcard/BHCPhone/" + fileName);
				params.put("phone1", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CustomProgress.close();
				ToastTools.showShort(context, "头像保存失败");
				return;
			}
			params.put("iType", "1");
			params.put("sProField", "pic");
			String httpUrl = "http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx";
			HttpTools.post(httpUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					ToastTools.showShort(context, "网络异常");
					CustomProgress.close();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					CustomProgress.close();
					String json = new String(responseBody);
					System.out.println("json:" + json);
					Gson gson = new Gson();
					listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>() {}.getType());
					ToastTools.showShort(context, listSI.getData1().get(0).getMsg());
					initData();
				}
			});
		}else{
			// Reached only while updateHead has not yet set file.
			ToastTools.showShort(context, "头像不为空！");
		}
	}

	@Override
	public void onClick(View v) {
		// Each clickable id maps to a screen; the label id and the row id of the same item open
		// the same Activity.
		switch (v.getId()) {
		case R.id.civ_head:
			// Starts avatar selection through SelectImageTools, passing the host activity.
			SelectImageTools.create(activity);
			break;
		case R.id.tv_collect:
			CommonTools.launchActivity(context, CollectActivity.class);
			break;
		case R.id.ll_personal_info:
			CommonTools.launchActivity(context, UserBaseInfoActivity.class);
			break;
			
		case R.id.tv_personal_info:
			CommonTools.launchActivity(context, UserBaseInfoActivity.class);
			break;
		case R.id.ll_message:
			CommonTools.launchActivity(context, MsgActivity.class);
			break;	
		case R.id.tv_message:
			CommonTools.launchActivity(context, MsgActivity.class);
			break;
			
		case R.id.ll_participate:
			CommonTools.launchActivity(context, ParticipateActivity.class);
			break;
		case R.id.tv_participate:
			CommonTools.launchActivity(context, ParticipateActivity.class);
			break;
			
		case R.id.ll_collect:
			CommonTools.launchActivity(context, CollectActivity.class);
			break;
			
		case R.id.ll_ticket:
			CommonTools.launchActivity(context, TicketActivity.class);
			break;
		case R.id.ll_qizhe:
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
			// the intent is started with FLAG_ACTIVITY_NEW_TASK.
			Intent intentDirectDial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:01234567890"));
            intentDirectDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentDirectDial);	
			break;
		case R.id.ll_setting:
			CommonTools.launchActivity(context, SetupActivity.class);
			break;	
		case R.id.tv_setting:
			CommonTools.launchActivity(context, SetupActivity.class);
			break;
		default:
			break;
		}
	}
}
