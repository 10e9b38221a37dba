/*
 * Shows and edits the signed-in user's profile. onCreate builds the views, loads the profile by
 * user id and wires the top bar and gender rows. initView must run before initData because it sets
 * lui, which initData reads. The right top-bar button toggles status between 0 and 1 and swaps
 * which of the two scroll views is visible. On the second press it checks the nickname and sex,
 * then posts the edited fields through updateInfo, which calls initData(0) on success. The back
 * button broadcasts the shown name and signature before finishing.
 */
package com.zalsalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.bean.UserMsg;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

/**
 * 个人资料
 */
public class UserBaseInfoActivity extends BaseActivity implements View.OnClickListener{

	private TopBar topBar;
	
	/**
	 * Only rightClick reads and flips this: at 0 the next press enters editing, at 1 the next
	 * press validates and saves.
	 */
	private int status = 0; //编辑状态值，0不可编辑，1可编辑
	
	//不可编辑状态下的相关控件
	private ScrollView sv_big_one;
	private TextView tv_shwo_name;//姓名
	private TextView tv_shwo_sex;//性别
	private TextView tv_shwo_phone;//电话号码
	private TextView tv_shwo_signature;//个性签名
	private TextView tv_shwo_adr;//地址
	
	//可编辑状态下的相关控件
	private EditText et_user_name;//昵称
	private EditText et_signature;//个性签名
	private EditText et_adr;//地址
	private LinearLayout ll_male;//男
	private LinearLayout ll_female;//女
	private TextView tv_male_ico;
	private TextView tv_male_txt;
	private TextView tv_female_ico;
	private TextView tv_female_txt;
	private ScrollView sv_big_two;
	private ImageView iv_two;
	private ImageView iv_two_g;
	/**
	 * Stays -1 until selectMale or selectFemale runs, either from the loaded profile or from a
	 * tap; rightClick refuses to save while it is -1, and updateInfo sends it as mSex.
	 */
	private int sex = -1; //点击的性别的值
	
	/**
	 * Set from MainApplication in initView; supplies usId for both the load request and the update
	 * request.
	 */
	private LocalUserInfo lui;
	
	/**
	 * Last parsed profile reply; only the first entry of its data1 list is used.
	 */
	private Response<UserMsg> listUM;
	
	private UserMsg um;
	
	/**
	 * Parsed reply to updateInfo; the first entry's message is shown as a toast.
	 */
	private Response<SMSInfo> listSI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_base_info);
		PushAgent.getInstance(this).onAppStart();//推送
		
		//初始化页面上的控件
		initView();
		
		//初始化数据
		initData(1);
		
		//初始化事件
		initEvents();
	}
	
	/**
	 * @param f 0 隐藏进度条 1显示进度条
	 * 初始化数据
	 */
	private void initData(int f) {
		// f is 0 when called from updateInfo's success handler, which has already closed its own
		// dialog, so the reload runs without showing a new one.
		if(f == 1)
		CustomProgress.show(this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectUserByUserId");
		params.put("usId", lui.getUserId());
		
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				// The body is parsed into a Response whose data1 list holds UserMsg rows; an empty
				// list leaves every view unchanged.
				listUM = gson.fromJson(json, new TypeToken<Response<UserMsg>>(){}.getType());
				if(listUM.getData1().size()>0){
					um = listUM.getData1().get(0);
					
					tv_shwo_name.setText(um.getUserName());
					tv_shwo_phone.setText(um.getPhone());
					tv_shwo_signature.setText(um.getInfo());
					tv_shwo_adr.setText(um.getAdr());
					
					// The edit fields get the same values as the display fields, so editing starts
					// from the saved profile.
					et_user_name.setText(um.getUserName());
					et_signature.setText(um.getInfo());
					et_adr.setText(um.getAdr());
					
					// Sex "0" maps to male and "1" to female; calling selectMale or selectFemale
					// here also sets sex, so a profile with either value can be saved without
					// tapping a gender, while any other value leaves sex at -1.
					if(um.getSex().equals("0")){
						tv_shwo_sex.setText("男");
						//选中状态
						selectMale();
					}
					if(um.getSex().equals("1")){
						tv_shwo_sex.setText("女");
						//选中状态
						selectFemale();
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The dialog is closed here too, so it does not stay open after a failed load.
				ToastTools.showShort(UserBaseInfoActivity.this, "网络异常");
				CustomProgress.close();
			}
		});
		
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setRightImage(R.drawable.amend);
		topBar.setTitleText("个人资料");
		
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_signature = (EditText) findViewById(R.id.et_signature);
		et_adr = (EditText) findViewById(R.id.et_adr);
		
		// lui must be set before initData runs, because initData reads lui.getUserId(); onCreate
		// calls initView first.
		lui = MainApplication.getLui();
		
		tv_male_ico = (TextView) findViewById(R.id.tv_male_ico);
		tv_male_txt = (TextView) findViewById(R.id.tv_male_txt);
		
		tv_female_ico = (TextView) findViewById(R.id.tv_female_ico);
		tv_female_txt = (TextView) findViewById(R.id.tv_female_txt);
		
		tv_shwo_name = (TextView) findViewById(R.id.tv_shwo_name);
		tv_shwo_sex = (TextView) findViewById(R.id.tv_shwo_sex);
		tv_shwo_phone = (TextView) findViewById(R.id.tv_shwo_phone);
		tv_shwo_signature = (TextView) findViewById(R.id.tv_shwo_signature);
		tv_shwo_adr = (TextView) findViewById(R.id.tv_shwo_adr);
		
		ll_male = (LinearLayout) findViewById(R.id.ll_male);
		ll_female = (LinearLayout) findViewById(R.id.ll_female);
		
		sv_big_one = (ScrollView) findViewById(R.id.sv_big_one);
		sv_big_two = (ScrollView) findViewById(R.id.sv_big_two);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_two_g = (ImageView) findViewById(R.id.iv_two_g);
	}

	/**
	 * 设置事件
	 */
	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
				// First press only switches the visible scroll view and the icon; no request is
				// sent.
				if(status == 0){
					//设置为可编辑
					status = 1;
					topBar.setRightImage(R.drawable.takeout_ic_order_selected);
					sv_big_one.setVisibility(View.VISIBLE);
					sv_big_two.setVisibility(View.GONE);
				}else{
					// Each failed check returns early and leaves status at 1, so the user stays in
					// edit mode and can correct the input.
					if(StringTools.isNull(et_user_name.getText().toString())){
						ToastTools.showShort(UserBaseInfoActivity.this, "昵称不能为空");
						return;
					}
					if(sex == -1){
						ToastTools.showShort(UserBaseInfoActivity.this, "性别不能为空");
						return;
					}
					// The views switch back before the request completes; updateInfo's success
					// handler then refreshes the display values through initData(0).
					status = 0;
					topBar.setRightImage(R.drawable.amend);
					sv_big_one.setVisibility(View.GONE);
					sv_big_two.setVisibility(View.VISIBLE);
					updateInfo();
				}
			}
			
			@Override
			public void leftClick() {
				//send broadcast
				Intent intent = new Intent();
				// The extras come from the display fields, so they carry the last loaded values,
				// not unsaved text in the edit fields.
				intent.setAction("android.intent.action.refresh.signature");
				intent.putExtra("name", tv_shwo_name.getText());
				intent.putExtra("signature", tv_shwo_signature.getText());
				sendBroadcast(intent);
				
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}
			
			@Override
			public void commentClick() {
				
			}
		});
		
		// Both gender rows go to this activity's onClick, which dispatches on the view id.
		ll_male.setOnClickListener(this);
		ll_female.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.ll_male:
				selectMale();
				break;
			case R.id.ll_female:
				selectFemale();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets sex to 0 and restyles both options so only one looks selected; selectFemale mirrors
	 * this with sex 1 and the female drawables and colour.
	 */
	private void selectMale(){
		sex = 0;
		iv_two_g.setImageResource(R.drawable.launch_register_male_unselected);
		iv_two.setImageResource(R.drawable.launch_register_male_unselected);
		tv_male_ico.setBackgroundResource(R.drawable.launch_register_male_selected);
		tv_male_txt.setTextColor(CommonTools.getColorResId(this, R.color.male));
		
		tv_female_ico.setBackgroundResource(R.drawable.launch_register_female_unselected);
		tv_female_txt.setTextColor(CommonTools.getColorResId(this, R.color.BottonText));
	}
	
	private void selectFemale(){
		sex = 1;
		iv_two_g.setImageResource(R.drawable.launch_register_female_unselected);
		iv_two.setImageResource(R.drawable.launch_register_female_unselected);
		tv_female_ico.setBackgroundResource(R.drawable.launch_register_female_selected);
		tv_female_txt.setTextColor(CommonTools.getColorResId(this, R.color.female));
		
		tv_male_ico.setBackgroundResource(R.drawable.launch_register_male_unselected);
		tv_male_txt.setTextColor(CommonTools.getColorResId(this, R.color.BottonText));
	}
	
	/**
	 * 更新个人信息
	 */
	private void updateInfo() {
		CustomProgress.show(this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "updateUserInfo");
		// Sends the current edit-field text plus the sex code; rightClick has already checked that
		// the nickname is non-empty and that sex is not -1.
		params.put("usId", lui.getUserId());
		params.put("usName", et_user_name.getText().toString());
		params.put("info", et_signature.getText().toString());
		params.put("adr", et_adr.getText().toString());
		params.put("mSex", sex);
		
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>(){}.getType());
				// Only a non-empty reply triggers the reload and the message toast; an empty data1
				// list just closes the dialog.
				if(listSI.getData1().size()>0){
					//更新数据
					initData(0);
					ToastTools.showShort(UserBaseInfoActivity.this, listSI.getData1().get(0).getMsg());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastTools.showShort(UserBaseInfoActivity.this, "网络异常");
				CustomProgress.close();
			}
		});
	}

}
