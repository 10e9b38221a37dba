/*
 * Shows one goods item from an activity and, when opened with formActivity 0, lets the user submit
 * how it is received and where. onCreate reads the Intent extras and fills the fixed views from
 * them. It then posts selectGoodsInfo; the first returned item fills the end time and addresses
 * and decides which address widgets and buttons appear. The submit button checks the address and
 * posts updateGetType, and the screen closes only when the server answers result "1". With any
 * other formActivity, a view-details button opens DoingsOperatingActivity instead.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.GoodsInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

public class GoodsDetailedActivity extends BaseActivity implements View.OnClickListener {
	private ImageView civ_head;
	private TextView tv_name, tv_content_explain,tv_status_explain,tv_determine,tv_the_way_explain,tv_adr_explain,tv_end_time_explain,tv_adr_txt,tv_adr,tv_chack_doings;
	private EditText et_adr;
	private RelativeLayout rl_adr;
	
	/**
	 * Also sent as mGetType by updateRequst, and decides whether onClick requires a typed address.
	 */
	private int selectType;// 0:物流   1：自取
	private String doingsId, usId, pic, info, name,bigPic;
	/**
	 * formActivity 0 gives the editable layout with the submit button. Any other value gives the
	 * read-only layout with the view-details button, and a value of 1 also adds a back-arrow
	 * image.
	 */
	private int type, formActivity;
	private int getStatu;// 1.已领取
	private int getStatu3;// -2:已过期
	/**
	 * This is the value sent as mAdr for self pickup. It is replaced by the saved address from
	 * selectGoodsInfo and by the typed text on submit.
	 */
	private String adr = "-1";
	// 物品
	private Response<GoodsInfo> listGI;
	private GoodsInfo gi;
	// 修改活动请求
	private Response<SMSInfo> listSI;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_detailed_activity);
		PushAgent.getInstance(this).onAppStart();
		// initData must run first because initView reads name, info, pic and the status and mode
		// extras. initView must come before initEvent, which needs topBar and both buttons
		// assigned.
		initData();
		initView();
		sendRequst();
		initEvent();
	}

	private void initData() {
		Bundle getBundle = getIntent().getExtras();
		selectType = getBundle.getInt("selectType");
		formActivity = getBundle.getInt("formActivity");
		getStatu = getBundle.getInt("getStatu");
		getStatu3 = getBundle.getInt("getStatu3");
		usId = getBundle.getString("usId");
		pic = getBundle.getString("pic");
		info = getBundle.getString("info");
		name = getBundle.getString("name");
		type = getBundle.getInt("type");
		doingsId = getBundle.getString("doingsId");
		bigPic = getBundle.getString("bigPic");
	}

	/**
	 * The reply is parsed into listGI and only its first item is used. An empty data list leaves
	 * the screen showing just what initView set.
	 */
	private void sendRequst() {
		CustomProgress.show(GoodsDetailedActivity.this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectGoodsInfo");
		params.put("usId", usId);
		params.put("actId", doingsId);
		HttpTools.post("http://203.0.113.1:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastTools.showShort(GoodsDetailedActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The loading dialog is closed before parsing, so it is dismissed whatever the
				// reply holds.
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listGI = gson.fromJson(json,
						new TypeToken<Response<GoodsInfo>>() {
						}.getType());
				if (listGI.getData1().size() > 0) {
					gi = listGI.getData1().get(0);
					adr = gi.getAdr();
					tv_end_time_explain.setText(gi.getpTime());
					// Set here first, then overwritten with the user's own address in the
					// read-only logistics branch below.
					tv_adr_explain.setText(gi.getgAdr());
					// Example: formActivity 0 with selectType 0 hides the pickup row and shows the
					// edit field pre-filled with the saved address. formActivity 1 with selectType
					// 0 keeps the row, relabels it and puts the saved address in place of gAdr.
					if(formActivity == 0){
						if(selectType == 0){
							rl_adr.setVisibility(View.GONE);
							tv_adr_txt.setVisibility(View.VISIBLE);
							et_adr.setVisibility(View.VISIBLE);
							et_adr.setText(adr);
						}else{
							tv_adr.setText("领取地址：");
							rl_adr.setVisibility(View.VISIBLE);
							tv_adr_txt.setVisibility(View.GONE);
							et_adr.setVisibility(View.GONE);
							}
					}else{
						if(selectType == 1){
							tv_adr.setText("领取地址：");
							rl_adr.setVisibility(View.VISIBLE);
							tv_adr_txt.setVisibility(View.GONE);
							et_adr.setVisibility(View.GONE);
						}else{
							tv_adr.setText("到付地址：");
							tv_adr_explain.setText(adr);
						}
						// Read-only mode swaps the submit button for the view-details button.
						tv_determine.setVisibility(View.GONE);
						tv_chack_doings.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initEvent() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				// Uses the same slide-out animation as after a successful submit.
				finish();
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}

			@Override
			public void commentClick() {
			}
		});
		tv_determine.setOnClickListener(this);
		tv_chack_doings.setOnClickListener(this);
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content_explain = (TextView) findViewById(R.id.tv_content_explain);
		tv_status_explain = (TextView) findViewById(R.id.tv_status_explain);
		tv_determine = (TextView) findViewById(R.id.tv_determine);
		tv_chack_doings = (TextView) findViewById(R.id.tv_chack_doings);
		tv_the_way_explain = (TextView) findViewById(R.id.tv_the_way_explain);
		tv_adr_explain = (TextView) findViewById(R.id.tv_adr_explain);
		tv_end_time_explain = (TextView) findViewById(R.id.tv_end_time_explain);
		tv_adr_txt = (TextView) findViewById(R.id.tv_adr_txt);
		tv_adr = (TextView) findViewById(R.id.tv_adr);
		et_adr = (EditText) findViewById(R.id.et_adr);
		civ_head = (ImageView) findViewById(R.id.civ_head);
		rl_adr = (RelativeLayout) findViewById(R.id.rl_adr);
		CommonTools.setImageTF(GoodsDetailedActivity.this, CommonTools.assembledURLRemovePoint(pic),
				civ_head);
		tv_name.setText(name);
		tv_content_explain.setText(info);
		// getStatu 1 takes precedence when both flags are set; otherwise the status view keeps its
		// layout text.
		if (getStatu == 1) {
			tv_status_explain.setText("已领取");
			tv_status_explain.setBackgroundResource(R.color.Red);
		} else if (getStatu3 == -2) {
			tv_status_explain.setText("已过期");
			tv_status_explain.setBackgroundResource(R.color.BottonText);
		}
		if (selectType == 1) {
			tv_the_way_explain.setText("自取");
		} else {
			tv_the_way_explain.setText("到付");
		}
		
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		if(formActivity == 1){
			topBar.setLeftImage(R.drawable.btn_arrows_left);
		}
		topBar.setTitleText("物品详情");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_determine:
			// For logistics, the typed address must not be empty as judged by StringTools.isNull,
			// and the early return stops the request from being sent. For self pickup, adr is
			// reset to "-1", dropping any address loaded from the server.
			if(selectType == 0){
				if(StringTools.isNull(et_adr.getText().toString())){
					ToastTools.showShort(GoodsDetailedActivity.this, "收货地址不能为空");
					return;
				}else{
					adr = et_adr.getText().toString();
				}
			}else{
				adr = "-1";
			}
			updateRequst();
			break;
		case R.id.tv_chack_doings:// 查看详情
			// Passes type, doingsId and bigPic on exactly as they were received from the launching
			// screen.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("doingsId", doingsId);
			bundle.putString("bigPic", bigPic);
			CommonTools.launchActivity(GoodsDetailedActivity.this,
					DoingsOperatingActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	// 提交领取方式和地址
	private void updateRequst() {
		// Posts the chosen selectType and adr for this user and activity.
		CustomProgress.show(GoodsDetailedActivity.this, "加载中...", false,
				null);
		RequestParams params = new RequestParams();
		params.put("sProName", "updateGetType");
		params.put("usId", usId);
		params.put("actId", doingsId);
		params.put("mGetType", selectType);
		params.put("mAdr", adr);
		HttpTools.post("http://203.0.113.1:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastTools.showShort(GoodsDetailedActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listSI = gson.fromJson(json,
						new TypeToken<Response<SMSInfo>>() {
						}.getType());
				if (listSI.getData1().size() > 0) {
					// Only result "1" shows the server message and closes the screen. Any other
					// result, or an empty data list, leaves the screen open with no message.
					if (listSI.getData1().get(0).getResult().equals("1")) {
						ToastTools.showShort(GoodsDetailedActivity.this, listSI
								.getData1().get(0).getMsg());
						finish();
						overridePendingTransition(R.anim.pull_in_left,
								R.anim.push_out_right);
					}
				}
			}
		});
	}
}
