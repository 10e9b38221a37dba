/*
 * Shows one activity's details, which are fetched lazily the first time the fragment becomes
 * visible to the user. The constructor stores type and doingsId. onCreateView inflates the layout,
 * finds the views, configures the WebView cache and, for type 1, switches which rows are shown.
 * setUserVisibleHint calls sendRequest only once, guarded by isFirst, and sendRequest fills the
 * text views, logo and web page from the first DetailInfo returned. Taps on the phone number open
 * the dialer, and taps on a non-empty address open DoingsAddressActivity with that address.
 */
package com.zalsalin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.bean.DetailInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.SDCardTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;

import org.apache.http.Header;

/**
 * Suppresses the lint check against fragments that depend on a constructor with arguments, since
 * the platform recreates fragments through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class DetailedFragment extends Fragment implements View.OnClickListener {
	// 根布局
	private View view;
	private Context context;
	// 活动名称
	private TextView tv_name;
	// 时间范围
	private TextView tv_time;
	private TextView tv_time_txt;
	// 名额
	private TextView tv_num;
	// 地址
	private TextView tv_address;
	private TextView tv_address_txt;
	// 订阅
	private TextView tv_IsSession;
	// 资讯电话
	private TextView tv_phone;
	// 价格
	private TextView tv_price;
	// 数量
	private TextView tv_goods_num;
	// 说明
	private TextView tv_explain;
	private TextView tv_price_txt;
	// 活动logo
	private ImageView civ_doings_img;
	// 网页数据
	private WebView wv_show_detailed;
	// 接口属性
	private Response<DetailInfo> listDI;
	private DetailInfo di;
	// 是否还没有请求过数据，1表示还没有请求
	private int isFirst = 1;
	// 显示数据的类型，为1时显示额外的行布局
	private int type;
	//行布局
	private RelativeLayout rl_two,rl_three,rl_four,rl_six,rl_five,rl_seven,rl_eight;
	// 活动ID
	private String doingsId;

	/**
	 * type chooses the row layout in initView, and doingsId is sent as actId in sendRequest.
	 */
	public DetailedFragment(int type, String doingsId) {
		this.type = type;
		this.doingsId = doingsId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.doings_detailed, container, false);
		context = getActivity();
		initView();
		initData();
		// initView has to run before initEvent, which sets listeners on tv_address and tv_phone.
		initEvent();
		return view;
	}

	private void initEvent() {
		tv_address.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 如果界面可见，并且是第一次获取数据
		if (isVisibleToUser && isFirst == 1) {
			// isFirst is set to 2 before the request, so later visibility changes, such as paging
			// back to this fragment, do not fetch again; sendRequest uses context and views
			// assigned in onCreateView.
			isFirst = 2;
			sendRequest();
		}
	}

	/**
	 * 发送请求获取活动详情数据
	 */
	private void sendRequest() {
		CustomProgress.show(context, "加载中...", false, null);
		RequestParams rp = new RequestParams();
		rp.put("sProName", "selectActivityDetail");
		rp.put("actId", doingsId);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				// 关闭对话框
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listDI = gson.fromJson(json,
						new TypeToken<Response<DetailInfo>>() {
						}.getType());
				// Only the first entry of data1 is shown, and an empty list gives the "not found"
				// toast below.
				if (listDI.getData1().size() > 0) {
					di = listDI.getData1().get(0);
					// 设置logo
					CommonTools.setImageTF(context, "http://203.0.113.10:8000"
							+ StringTools.removeStart(di.getPic(), ".."),civ_doings_img);
					// The phone view's text is read back in onClick to build the dial number.
					tv_phone.setText(di.getAdvisoryTel());
					// IsSession为1时显示该标识
					if (di.getIsSession().equals("1")) {
						// The marker is only ever made visible here, never hidden, so it keeps its
						// layout default when IsSession is not "1".
						tv_IsSession.setVisibility(View.VISIBLE);
					}
					//判断是线下还是电子券，如果是线下则没有价值数量说明
					if (di.getActivityType().equals("0")) {
						// ActivityType "0" fills only the name, time, count and address. Any other
						// value also sets the price and goods count and relabels the rows.
						tv_name.setText(di.getName());
						tv_time.setText(di.getPartTime());
						tv_num.setText(di.getBuySumCount());
						tv_address.setText(di.getGetAdr());
					} else {
						tv_time.setText(di.getPartTime());
						tv_name.setText(di.getName());
						tv_price.setText(di.getGoodsPrice());
						tv_goods_num.setText(di.getBuySumCount());
						tv_address.setText(di.getGetAdr());
						//如果是代金券，设置底部具体信息
						if (di.getIsElectronicVolume().equals("1")) {
							// IsElectronicVolume "1" shows CouponsExplain with the
							// merchant-address, usage-period and value labels. Any other value
							// shows Info with the pickup labels instead.
							tv_explain.setText(di.getCouponsExplain());
							tv_address_txt.setText("商家地址：");
							tv_time_txt.setText("使用期限：");
							tv_price_txt.setText("价值(元)：");
						} else {//电子活动券
							tv_explain.setText(di.getInfo());
							tv_address_txt.setText("领取地点：");
							tv_time_txt.setText("领取期限：");
							tv_price_txt.setText("市场价：");
						}
					}
					// The detail page comes from Info2, prefixed with the server root and passed
					// through HttpTools.toServer before loading.
					wv_show_detailed.loadUrl(HttpTools.toServer("http://203.0.113.10:8000"
							+ StringTools.removeStart(di.getInfo2(), "..")));
				} else {
					ToastTools.showShort(context, "没有找到活动信息");
				}
			}
		});
	}

	private void initView() {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_IsSession = (TextView) view.findViewById(R.id.tv_IsSession);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
		tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		tv_address_txt = (TextView) view.findViewById(R.id.tv_address_txt);
		tv_time_txt = (TextView) view.findViewById(R.id.tv_time_txt);
		tv_price_txt = (TextView) view.findViewById(R.id.tv_price_txt);
		
		rl_two = (RelativeLayout) view.findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) view.findViewById(R.id.rl_three);
		rl_four = (RelativeLayout) view.findViewById(R.id.rl_four);
		rl_six = (RelativeLayout) view.findViewById(R.id.rl_six);
		rl_five = (RelativeLayout) view.findViewById(R.id.rl_five);
		rl_seven = (RelativeLayout) view.findViewById(R.id.rl_seven);
		rl_eight = (RelativeLayout) view.findViewById(R.id.rl_eight);
		
		// Type 1 hides row three and shows rows four, six, seven and eight; other types keep the
		// visibilities set in the layout.
		if (type == 1) {
			rl_three.setVisibility(View.GONE);
			rl_four.setVisibility(View.VISIBLE);
			rl_seven.setVisibility(View.VISIBLE);
			rl_six.setVisibility(View.VISIBLE);
			rl_eight.setVisibility(View.VISIBLE);
		}
		
		civ_doings_img = (ImageView) view.findViewById(R.id.civ_doings_img);
		wv_show_detailed = (WebView) view.findViewById(R.id.wv_show_detailed);
		WebSettings setting = wv_show_detailed.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setAppCacheEnabled(true);
		// 1024*1024*5 is 5,242,880 bytes, a 5 MB app cache.
		setting.setAppCacheMaxSize(1024*1024*5);
		setting.setAppCachePath(SDCardTools.getSDCardPath() + "BHCCache/");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打电话
		case R.id.tv_phone:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed; trim drops surrounding spaces from the shown text.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_phone.getText().toString().trim()));
			// Starts the dialer in a new task, separate from this app's back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tv_address:
			// An empty address does nothing, which also covers taps made before the data has
			// loaded.
			if (!StringTools.isNull(tv_address.getText().toString())) {
				Bundle bundle = new Bundle();
				bundle.putString("adr", tv_address.getText().toString());
				CommonTools.launchActivity(context, DoingsAddressActivity.class,
						bundle);
			}
			break;
		default:
			break;
		}
	}

}
