/*
 * Shows the live progress of one activity: a reservation phase followed by a seat-grab or purchase
 * phase. It loads the activity from the server, swaps one of three panels into the same container
 * based on a numeric status, and gates reservation and slot clicks on flags returned by the
 * server. onResume calls initData, whose success callback calls bind; bind parses the flags into
 * fields and calls status, which either starts the start-time countdown, starts the 90-second grab
 * countdown, or loads the slot grid through getBuyInGV. The click handlers read the flags bind
 * stored, with isFinish holding the last status, and each successful reservation or purchase calls
 * initData again to resync.
 */
package com.zalsalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.adapter.BuyInAdapter;
import com.zalsalin.application.MainApplication;
import com.zalsalin.bean.BuyInInfo;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.NotifyPush;
import com.zalsalin.bean.ProgressInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.PushAddTagTask;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomOneSelect;
import com.zalsalin.custom.ui.CustomPopup;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.CustomSuccess;
import com.zalsalin.custom.ui.CustomTwoSelect;
import com.zalsalin.custom.ui.SpringProgressView;
import com.zalsalin.pulltorefresh.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 抢购进度
 */
@SuppressLint("ValidFragment")
public class ProgressFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,Handler.Callback{
	//用于判断是 抢购 or 抢座
	private int type;
	//活动id
	private String doingsId;

	//视图和Fragment所在的Activity
	private View view;
	/**
	 * Set from getActivity() in onCreateView; every toast, dialog and launched screen uses it, so
	 * nothing here may run before onCreateView.
	 */
	private Activity context;
	
	/**
	 * Holds the layout's own label during reservation; the buy-phase and closed branches of status
	 * overwrite it with "预约总人数:".
	 */
	private TextView tv_reservation_txt;
	//预约总人数
	private TextView tv_reservation_num;
	//已预订人数
	private TextView tv_reservation_num_people;
	//剩余人数
	private TextView tv_surplus_num;
	
	/**
	 * Always set to the same text as btn_doings_status.
	 */
	private TextView tv_doings_status;
	//活动进度
	private SpringProgressView spv_progress;
	/**
	 * status() sets both its background drawable and its text for each state.
	 */
	private Button btn_doings_status;
	//抢购位列表
	private GridView gv_statu;
	//活动Info
	private ProgressInfo pi;
	//网络请求结果
	private Response<ProgressInfo> listPI;
	//抢购位信息
	private Response<BuyInInfo> listBII;
	//预约布局
	private View aoView;
	//抢购进行中
	private View buyInView;
	//活动倒计时
	private View countdownView;
	//预约说明和规则说明
	private TextView tv_show_reservation_explain,tv_show_rule_explain;
	//提示框
	private CustomPopup cp;
	//抢购活动详情信息
	private List<BuyInInfo> listB;
	/**
	 * Filled by buyIn's success callback; only the first entry's result and msg are read.
	 */
	private Response<SMSInfo> listMI;
	//验证码
	private String code;
	
	/*******判断是否抢购的条件*********/
	//userId
	private String usId="";
	
	//0:没预约过
	private int isOrder=0;
	//0:没有抢到过
	private int isBuy=0;
	//1:需要验证码
	private int isEnterCode=0;
	
	//0:没有被拉入黑名单
	 private int isBlackUser=0;
	//0:没有释放
	private int isRelese=0;
	//1;超管
	private int isSuperManager =0;
	//判断电子券
	private int isElectronicVolume=0;
	//是否需要系统自动分配
	private int isAutomaticAllocation=0;
	//是否需要填写自提方式(物流方式)
	private int isWritePickupMode=0;
	//是否专场
	private String isSession;
	//判断是否在限定时间之后注册
	private int islimitBuyUser=0;
	/**
	 * For type 1 this is the activity picture path from the server; otherwise it is the seat
	 * drawable id turned into a string. getBuyInGV puts it into every empty slot it pads into the
	 * grid.
	 */
	private String placeholder;
	//抢购信息Adapter
	private BuyInAdapter bia;
	
	//专场密码
	private String sessionPwd;
	//关于活动的说明文本
	private String reservationExplain;
	/**
	 * setTip picks between these texts, reservationExplain and ruleExplain: type 0 uses the plain
	 * set and other types the free set. An isSession of "0" selects the not- variants.
	 */
	private String notReservationExplain;
	private String notRuleExplain;
	private String freeReservationExplain;
	private String freeRuleExplain;
	private String freeNotReservationExplain;
	private String freeNotRuleExplain;
	private String ruleExplain;
	
	
	
	//服务器的当前时间
	private String serviceTime;
	//当前状态
	private float statu=0;
	//用于记录是否抢购结束
	private float isFinish=0;
	//是否退出后关闭runable
	private boolean isRunnable=true;
	/**
	 * Pull-to-refresh calls initData with this layout so the request can report SUCCEED or FAIL
	 * back to it.
	 */
	private PullToRefreshLayout refresh_view;
	//抢座倒计时
	private TextView tv_time_big;
	//显示icon
	private int icoType;
	/**
	 * Type 0 gets a fixed seat icon in initView; for other types bind clears the background and
	 * loads the activity picture into it.
	 */
	private ImageView iv_show_prompt;
	//倒计时结束进行抢座
	private int countTime=0;
	//倒计时总时长90秒
	private int sumTime=90;
	//记录是否放了倒计时
	private int isPustTime=0;
	//记录是否放了倒计时
	private int isPustTimeOne=0;
	
	/**
	 * Uses this fragment as its Callback, so the messages posted from popup button handlers end up
	 * in handleMessage as toasts.
	 */
	final Handler starthand = new Handler(this);
	
	/*
	 * 显示时间的TextView
	 */
	private TextView tv_time;
	/*
	 * 容器布局和提示布局
	 */
	private LinearLayout ll_box,ll_tip;
	/**
	 * status() shows this for non-automatic allocation and tv_two_two for automatic allocation,
	 * never both.
	 */
	private RelativeLayout rl_two_one;
	/**
	 * bind fills it with a lucky-user notice that includes the reservation total.
	 */
	private TextView tv_two_two;
	
	/*
	 * 用于更新时间
	 */
	private Handler handler = new Handler();
	/**
	 * Runs only runnableBig, so the grab countdown is scheduled separately from the start-time
	 * countdown.
	 */
	private Handler handlerBig = new Handler();
	/**
	 * Tick interval in milliseconds for both countdown runnables.
	 */
	private int TIME=1000;
	/**
	 * Counts down to the activity start. Each tick compares serviceTime with the start time. Once
	 * the difference reaches zero it sets statu to 1 and isFinish to 2 and redraws the reservation
	 * state. Setting isFinish to 2 lets reservationClick pass its closed and not-yet-open checks.
	 * Otherwise it reposts itself and shows the remaining time.
	 */
	private Runnable runnable= new Runnable() {

        public void run() {
            try {
            	// The display text is computed before the comparison, so a failure here stops the
            	// loop: nothing reposts.
            	String timeDifference=DateTimeTools.dateTimeDifferenceDesignationFormat(serviceTime, pi.getStartTime());
            	
            	//判断时间差
            	if (DateTimeTools.dateTimeDifference(serviceTime, pi.getStartTime())<=0) {
            		statu=1;
            		isFinish=2;
            		status((int)statu);
				}else {
					if (isRunnable) {
						// Reposting happens only while isRunnable is true, so onDestroy ends the
						// loop at its next tick. Reaching the start time also ends it, because
						// that branch does not repost.
						handler.postDelayed(this, TIME);
						tv_time.setText(timeDifference);
						//时间自减
						serviceTime=DateTimeTools.dateTimeDecreasing(serviceTime);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    
    /**
     * Grab countdown, running from countTime down to zero once per second. Each tick shows the
     * value and then decrements it. The tick that finds 0 sets statu to 2 and calls status(2),
     * which now skips the countdown and loads the grid. Example: countTime 3 shows 3, 2 and 1 on
     * ticks one to three, and switches on tick four. A countTime outside 0 to sumTime makes the
     * tick do nothing, so the loop stops.
     */
    private Runnable runnableBig= new Runnable() {

        public void run() {
            try {
            	if (countTime>=0 && countTime<=sumTime) {
            		if (countTime<=0) {
            			statu=2;
            			status((int)statu);
					}else {
						if (isRunnable) {
							handlerBig.postDelayed(this, TIME);
							tv_time_big.setText(countTime+"");
			            	//时间自减
			            	countTime--;
			            	System.out.println("do...");
						}
					}
            	}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
        }
    };
	
    /**
	 * 显示信息的Toast
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes 0 to 4 come from the popup button handlers: empty captcha, wrong captcha,
		// empty session password, wrong session password and invalid virtual count. Returning
		// false also hands the message on to the Handler's own handleMessage.
		switch (msg.what) {
		case 0:
			ToastTools.showShort(context, "请输入验证码");
			break;
		case 1:
			ToastTools.showShort(context, "验证码不正确");
			break;
		case 2:
			ToastTools.showShort(context, "请输入专场密码");
			break;
		case 3:
			ToastTools.showShort(context, "专场密码不正确");
			break;
		case 4:
			ToastTools.showShort(context, "请输入虚拟预约人数,不作弊请输入0");
			break;
		default:
			break;
		}
		return false;
	}
	

	/**
	 * type 0 means seat grabbing and any other value means purchase. doingsId is sent as actId in
	 * every request.
	 */
	public ProgressFragment(int type, String doingsId) {
		this.type = type;
		this.doingsId = doingsId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initEvent, because initEvent attaches listeners to gv_statu,
		// rl_reservation and refresh_view, which initView looks up.
		view = inflater.inflate(R.layout.doings_progress, container, false);
		context = ProgressFragment.this.getActivity();
		initView();
		initEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from login or a detail screen picks up fresh
		// flags.
		initData(null);
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		// Header views come from the fragment layout. The three swappable panels are inflated
		// separately below.
		tv_reservation_txt=(TextView)view.findViewById(R.id.tv_reservation_txt);
		tv_reservation_num=(TextView)view.findViewById(R.id.tv_reservation_num);
		tv_reservation_num_people=(TextView)view.findViewById(R.id.tv_reservation_num_people);
		tv_surplus_num=(TextView)view.findViewById(R.id.tv_surplus_num);
		tv_doings_status=(TextView)view.findViewById(R.id.tv_doings_status);
		btn_doings_status=(Button)view.findViewById(R.id.btn_doings_status);
		iv_show_prompt=(ImageView)view.findViewById(R.id.iv_show_prompt);
		spv_progress=(SpringProgressView)view.findViewById(R.id.spv_progress);
		ll_box=(LinearLayout)view.findViewById(R.id.ll_box);
		
		ll_tip=(LinearLayout)view.findViewById(R.id.ll_tip);
		rl_two_one=(RelativeLayout)view.findViewById(R.id.rl_two_one);
		tv_two_two=(TextView)view.findViewById(R.id.tv_two_two);
		// icoType records the seat or oil drawable; bind later turns it into the placeholder for
		// type 0.
		if (type==0) {
			iv_show_prompt.setBackgroundResource(R.drawable.icon_seat);
			icoType=R.drawable.btn_seat;
		}else {
			icoType=R.drawable.btn_oil;
		}
		
		refresh_view=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		refresh_view.setMode(false);
		
		//预约布局
		aoView=View.inflate(context, R.layout.reservation_appointment_of, null);
		
		tv_show_reservation_explain=(TextView)aoView.findViewById(R.id.tv_show_reservation_explain);
		tv_show_rule_explain=(TextView)aoView.findViewById(R.id.tv_show_rule_explain);
		tv_reservation=(TextView)aoView.findViewById(R.id.tv_reservation);
		rl_reservation=(RelativeLayout)aoView.findViewById(R.id.rl_reservation);
		tv_time=(TextView)aoView.findViewById(R.id.tv_time);
		//抢购进行中布局
		buyInView=View.inflate(context, R.layout.reservation_buy_in, null);
		gv_statu=(GridView)buyInView.findViewById(R.id.gv_statu);
		gv_statu.setFocusable(false);
		//倒计时
		countdownView=View.inflate(context, R.layout.countdown_activity, null);
		tv_time_big=(TextView)countdownView.findViewById(R.id.tv_time_big);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁并关闭循环
		isRunnable=false;
		// Setting isRunnable to false stops both countdown loops, because they repost only while
		// it is true.
		CustomProgress.close();
	}
	
	/**
	 * 请求网络数据初始化Data
	 */
	private void initData(final PullToRefreshLayout pullToRefreshLayout) {
		// Closed in both callbacks. When a pull-to-refresh layout is passed, that layout is
		// finished as well.
		CustomProgress.show(getActivity(), "加载中...", false, null);
		
		//判断登录
		if (MainApplication.isLogin()) {
			// When nobody is logged in, usId keeps its previous value, which starts as "".
			usId=MainApplication.getLui().getUserId();
		}

		RequestParams params = new RequestParams();
        params.put("sProName", "selectActivityProgress");
        params.put("actId", doingsId);
        params.put("usId", usId);
        // The request runs asynchronously, so these callbacks may run after the user has left the
        // screen.
        HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
				// Null when called from onResume, after a reservation or after a purchase; only
				// the pull-to-refresh path passes a layout.
				if (pullToRefreshLayout!=null) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				//判断下拉刷新的View
				if (pullToRefreshLayout!=null) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				// Decoded with the platform default charset before Gson maps it to
				// Response<ProgressInfo>.
				String json = new String(arg2);
				Gson gson = new Gson();
				listPI = gson.fromJson(json,new TypeToken<Response<ProgressInfo>>() {}.getType());
				// An empty data1 list means the activity no longer exists. The only way out of the
				// non-cancelable dialog is a broadcast carrying selectFkmId (0 for type 0,
				// otherwise 1), then a jump to MainActivity and closing the host activity.
				if (listPI.getData1().size()<=0) {
					new AlertDialog.Builder(context).setMessage("抱歉,活动已不存在了").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();        
					        intent.setAction("android.intent.action.select.userinfo");
					        //传递参数
					        if (type==0) {
					        	intent.putExtra("selectFkmId", 0);
							}else {
								intent.putExtra("selectFkmId", 1);
							}
					        context.sendBroadcast(intent);
							//打开并关闭activity
							CommonTools.launchActivity(context, MainActivity.class);
							context.finish();
						}
					}).show();
				}else {
					// Only reached with at least one entry, which bind reads as element 0.
					bind();
				}
			}

		});
	}
	
	/**
	 * 绑定值
	 */
	@SuppressLint("SimpleDateFormat")
	private void bind() {
		// Refreshing lui here gives reservationClick the current registration time for its limit
		// check.
		lui=MainApplication.getLui();
		// Only the first entry is used; later entries are ignored.
		pi=listPI.getData1().get(0);
		if (pi!=null) {
			tv_reservation_num.setText(pi.getSumCount());
			tv_reservation_num_people.setText(pi.getNowCount()+"人预约");
			// Remaining equals total minus reserved. Example: sumCount "50" and nowCount "12" show
			// 剩余38. The counts arrive as strings and are parsed on every bind.
			tv_surplus_num.setText("剩余"+(Integer.parseInt(pi.getSumCount())-Integer.parseInt(pi.getNowCount())));
			
			// Each flag arrives as a string and is parsed into an int field that the click
			// handlers read later.
			isOrder=Integer.parseInt(pi.getIsOrder());
			isBuy=Integer.parseInt(pi.getIsBuy());
			isEnterCode=Integer.parseInt(pi.getIsEnterCode());
			statu=Float.parseFloat(pi.getStatu());
			isBlackUser=Integer.parseInt(pi.getIsBlackUser());
			isRelese=Integer.parseInt(pi.getIsRelese());
			isSuperManager=Integer.parseInt(pi.getIsSuperManager());
			isElectronicVolume=Integer.parseInt(pi.getIsElectronicVolume());
			isSession=pi.getIsSession();
			sessionPwd=pi.getSessionPwd();
			reservationExplain=pi.getReservationExplain();
			notReservationExplain=pi.getNotReservationExplain();
			notRuleExplain=pi.getNotRuleExplain();
			freeReservationExplain=pi.getFreeReservationExplain();
			freeRuleExplain=pi.getFreeRuleExplain();
			freeNotReservationExplain=pi.getFreeNotReservationExplain();
			freeNotRuleExplain=pi.getFreeNotRuleExplain();
			ruleExplain=pi.getRuleExplain();
			//是否系统分配号码
			isAutomaticAllocation=Integer.parseInt(pi.getIsAutomaticAllocation());
			//是否填写自提方式
			isWritePickupMode=Integer.parseInt(pi.getIsWritePickupMode());
			
			// The server value is subtracted from the fixed 90 seconds. Example: 30 from the
			// server leaves countTime at 60. A server value above 90 makes countTime negative, and
			// status then skips the countdown.
			countTime=sumTime-Integer.parseInt(pi.getCountTime());
			
			if (type==1) {
				placeholder=pi.getPic();
				//设置活动logo
				iv_show_prompt.setBackgroundResource(0);
				// Prefixes the server host to the picture path with a leading ".." removed.
				CommonTools.setImage(context, "http://203.0.113.10:8000"+StringTools.removeStart(placeholder,".."), iv_show_prompt);
			}else {
				placeholder=icoType+"";
			}
			
			// A status of 0.5 is shown and gated as -3, the temporarily closed state.
			if (statu==0.5) {
				statu=-3;
			}
			// isFinish keeps the status as shown, and the click handlers compare against it.
			isFinish=statu;
			status((int)statu);
		}
		// This runs outside the null check and reads pi directly.
		tv_two_two.setText("提示：以下是系统在已预约的用户中随机抽取的"+pi.getSumCount()+"位幸运用户，您将在个人中心-消息中接收到获奖通知");
	}
	
	@SuppressWarnings("deprecation")
	private void status(int status) {
		int white=context.getResources().getColor(R.color.White);
		int gray=context.getResources().getColor(R.color.Gray);
		int yellowGreen=context.getResources().getColor(R.color.YellowGreen);
		// yellow and yellowGreen both resolve to the same color resource.
		int yellow=context.getResources().getColor(R.color.YellowGreen);
		int red=CommonTools.getColorResId(context,R.color.Red);
		int reservation=CommonTools.getColorResId(context,R.color.reservation);
		int steal=CommonTools.getColorResId(context,R.color.steal);
		//0：即将开始 1：预约中 2：抢购中 -1：已抢光 -2：已结束 -3：暂时关闭
		ll_box.removeAllViews();
		switch (status) {
		// Upcoming: the bar uses sumCount as both its maximum and its current value, so it appears
		// full.
		case 0:
			tv_time.setVisibility(View.VISIBLE);
			tv_reservation.setText("等待预约");
			rl_reservation.setBackgroundResource(R.drawable.rl_select_red);
			ll_tip.setVisibility(View.GONE);
			tv_reservation.setEnabled(false);
			btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_lime_green);
			btn_doings_status.setText("即将开始");
			tv_doings_status.setText("即将开始");
			tv_show_reservation_explain.setVisibility(View.VISIBLE);
			tv_show_rule_explain.setVisibility(View.VISIBLE);
			
			setTip();
			//设置进度
			setSPV(Integer.valueOf(pi.getSumCount()),reservation,white,reservation,Integer.valueOf(pi.getSumCount()));
			ll_box.addView(aoView);
			//预约时间
			serviceTime=pi.getTimeNow();
			// The guard posts the countdown only once per fragment, so repeated refreshes do not
			// stack several loops that would each decrement serviceTime.
			if (isPustTimeOne==0) {
				handler.postDelayed(runnable, TIME);
				isPustTimeOne=1;
			}
			break;
		// Reserving: the bar shows reserved against total, and the panel switches to "成功" if this
		// user has already reserved.
		case 1:
			tv_time.setVisibility(View.GONE);
			ll_tip.setVisibility(View.GONE);
			tv_reservation.setText("预约");
			rl_reservation.setBackgroundResource(R.drawable.rl_select_red);
			tv_reservation.setEnabled(false);
			tv_show_reservation_explain.setVisibility(View.VISIBLE);
			tv_show_rule_explain.setVisibility(View.VISIBLE);
			btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_green);
			btn_doings_status.setText("预约中");
			tv_doings_status.setText("预约中");
			
			spv_progress.setMaxCount(Integer.valueOf(pi.getSumCount()));
			//设置进度
			setSPV(Integer.valueOf(pi.getSumCount()),yellow,white,yellow,Integer.valueOf(pi.getNowCount()));
			
			setTip();
			ll_box.addView(aoView);
			//显示是否已预约
			if (isOrder==1) {
				tv_time.setVisibility(View.VISIBLE);
				tv_reservation.setEnabled(false);
				tv_reservation.setText("成功");
				tv_time.setText("恭喜,已预约");
			}
			break;
		// The three buy-phase states share the grid-loading code that follows.
		case 2:
		case -1:
		case -2:
			if (status==2) {
				btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_red);
				if (type==0) {
					btn_doings_status.setText("抢位中");
					tv_doings_status.setText("抢位中");
				}else {
					btn_doings_status.setText("抢购中");
					tv_doings_status.setText("抢购中");
				}
				//进度
				setSPV(Integer.valueOf(pi.getBuySumCount()),red,white,red,Integer.valueOf(pi.getBuyNowCount()));
				//判断是否系统自动分配
				if (isAutomaticAllocation==0&&countTime>0&&countTime<=sumTime) {
					//等待倒计时
					ll_box.addView(countdownView);
					tv_time_big.setText(countTime+"");
					// Like isPustTimeOne, this guard keeps refreshes from starting a second grab
					// countdown.
					if (isPustTime==0) {
						handlerBig.postDelayed(runnableBig, TIME);
						isPustTime=1;
					}
					break;
				}
			}
			// For types other than 0 a sold-out activity is shown as ended. Only the local value
			// changes, so isFinish still holds -1.
			if (type==1&&status==-1) {
				status=-2;
			}
			if (status==-1) {
				btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_steal);
				btn_doings_status.setText("已抢光");
				tv_doings_status.setText("已抢光");
				//进度
				setSPV(Integer.valueOf(pi.getBuySumCount()),steal,white,steal,Integer.valueOf(pi.getBuyNowCount()));
			}
			if (status==-2) {
				btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_gray);
				btn_doings_status.setText("已结束");
				tv_doings_status.setText("已结束");
				//进度
				setSPV(Integer.valueOf(pi.getBuySumCount()),gray,white,gray,Integer.valueOf(pi.getBuyNowCount()));
			}
			//根据是否自动分配显示提示
			if (isAutomaticAllocation==0) {
				rl_two_one.setVisibility(View.VISIBLE);
				tv_two_two.setVisibility(View.GONE);
			}
			if (isAutomaticAllocation==1) {
				rl_two_one.setVisibility(View.GONE);
				tv_two_two.setVisibility(View.VISIBLE);
			}
			
			ll_tip.setVisibility(View.VISIBLE);
			tv_reservation_txt.setText("预约总人数:");
			
			tv_reservation_num.setText(pi.getSumCount());
			
			setNotTypeText();
			
			// Remaining is computed from the buy counts, not from the reservation counts used in
			// bind.
			tv_surplus_num.setText("剩余"+(Integer.parseInt(pi.getBuySumCount())-Integer.parseInt(pi.getBuyNowCount())));
			
			spv_progress.setMaxCount(Integer.valueOf(pi.getBuySumCount()));
			
			ll_box.addView(buyInView);
			// Loads the slot grid with its own request and progress dialog.
			getBuyInGV();
			break;

		// Closed: when statu2 is "2" the buy counts and slot grid are shown; otherwise the
		// reservation panel is shown with reservation counts.
		case -3:
			btn_doings_status.setText("暂时关闭");
			tv_doings_status.setText("暂时关闭");
			rl_reservation.setBackgroundResource(R.drawable.rl_select_gray);
			btn_doings_status.setBackgroundResource(R.drawable.btn_fillet_gray);
			
			if (pi.getStatu2().equals("2")) {
				//进度
				setSPV(Integer.valueOf(pi.getBuySumCount()), yellowGreen, white, yellowGreen, Integer.valueOf(pi.getBuyNowCount()));
				ll_tip.setVisibility(View.VISIBLE);
				setNotTypeText();
				tv_reservation_txt.setText("预约总人数:");
				
				tv_reservation_num.setText(pi.getSumCount());
				
				tv_surplus_num.setText("剩余"+(Integer.parseInt(pi.getBuySumCount())-Integer.parseInt(pi.getBuyNowCount())));
				
				spv_progress.setMaxCount(Integer.valueOf(pi.getBuySumCount()));
				
				ll_box.addView(buyInView);
				getBuyInGV();
			}else {
				tv_time.setVisibility(View.GONE);
				ll_tip.setVisibility(View.GONE);
				tv_reservation.setText("预约");
				tv_reservation.setEnabled(false);
				
				setTip();
				//进度
				spv_progress.setMaxCount(Integer.valueOf(pi.getSumCount()));
				setSPV(Integer.valueOf(pi.getSumCount()), yellow, white, yellow, Integer.valueOf(pi.getNowCount()));
				ll_box.addView(aoView);
				//显示是否已预约
				if (isOrder==1) {
					tv_time.setVisibility(View.VISIBLE);
					tv_reservation.setEnabled(false);
					tv_reservation.setText("成功");
					tv_time.setText("恭喜,已预约");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the reserved count in the header with the number of grabs or purchases, worded for
	 * seats or purchases by type.
	 */
	private void setNotTypeText(){
		if (type==0) {
			tv_reservation_num_people.setText(pi.getBuyNowCount()+"人抢位");
		}else {
			tv_reservation_num_people.setText(pi.getBuyNowCount()+"人抢购");
		}
	}
	
	/**
	 * Chooses the reservation and rule texts from type and isSession. isSession must be non-null
	 * here.
	 */
	private void setTip(){
		String setTextReservation="",setTextRule="";
		if (type==0) {
			if (isSession.equals("0")) {
				setTextReservation=notReservationExplain;
				setTextRule=notRuleExplain;
			}else {
				setTextReservation=reservationExplain;
				setTextRule=ruleExplain;
			}
		}else {
			if (isSession.equals("0")) {
				setTextReservation=freeNotReservationExplain;
				setTextRule=freeNotRuleExplain;
			}else {
				setTextReservation=freeReservationExplain;
				setTextRule=freeRuleExplain;
			}
		}
		tv_show_reservation_explain.setText(setTextReservation);
		tv_show_rule_explain.setText(setTextRule);
	}
	
	/**
	 * Sets the maximum before the current count, then the colors passed by the caller; every
	 * status branch draws the bar through this method.
	 */
	private void setSPV(float maxCount,int frameColor,int bgColor,int section,float currentCount){
		spv_progress.setMaxCount(maxCount);
		spv_progress.setFrameColor(frameColor);
		spv_progress.setBgColor(bgColor);
		spv_progress.setSECTION_COLORS(section);
		spv_progress.setCurrentCount(currentCount);
	}
	
	/**
	 * 获取抢购的活动详情
	 */
	private void getBuyInGV(){
		// Builds one grid entry per purchasable slot. The server returns only the taken slots,
		// each with its slot number in buyingNum.
		CustomProgress.show(context, "加载中...", false, null);

		RequestParams params = new RequestParams();
        params.put("sProName", "selectActivityProgress_seat");
        params.put("actId", doingsId);
        HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				listBII = gson.fromJson(json,new TypeToken<Response<BuyInInfo>>() {}.getType());
				// When fewer entries than slots come back, the loop walks slot numbers 0 to
				// buySumCount-1 with a pointer into the server list. A match adds the entry and
				// advances the pointer, which never moves past the last entry; other slots get
				// placeholders. Example: 4 slots with taken numbers "1" and "3" give placeholder,
				// entry 1, placeholder, entry 3. The list must be in ascending buyingNum order for
				// every entry to land on its slot.
				listB = new ArrayList<BuyInInfo>();
				int buyinNum=0;
				int buySumCount=Integer.parseInt(pi.getBuySumCount());
				int resultNum=listBII.getData1().size();
				if (resultNum<buySumCount) {
					for (int i = 0; i < buySumCount; i++) {
						if (resultNum!=0) {
							if (listBII.getData1().get(buyinNum).getBuyingNum().equals(i+"")) {
								listB.add(listBII.getData1().get(buyinNum));
								if (buyinNum!=resultNum-1) {
									buyinNum++;
								}
							}else {
								listB.add(new BuyInInfo("", placeholder, "",""));
							}
						}else {
							listB.add(new BuyInInfo("", placeholder, "",""));
						}
					}
				}else {
					// With at least as many entries as slots, the server list is used unchanged,
					// so grid positions follow server order.
					listB=listBII.getData1();
				}
				// A new adapter is built on every load. The item's position becomes the slot
				// number that buyIn sends.
				bia=new BuyInAdapter(context, listB, type);
				gv_statu.setAdapter(bia);
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes any success dialog still showing when the fragment stops.
		CustomSuccess.close();
	}
	
	/**
	 * Both are assigned from aoView in initView; reservation() updates them on success.
	 */
	private TextView tv_reservation;
	private RelativeLayout rl_reservation;
	
	private void initEvent() {
		//设置每项的点击事件
		gv_statu.setOnItemClickListener(this);
		// Reservation clicks are routed through onClick to reservationClick.
		rl_reservation.setOnClickListener(this);
		//设置下拉刷新
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Passing the layout lets initData finish the refresh animation.
				initData(pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				
			}
		});
	}
	
	//用户信息
	private LocalUserInfo lui;

	@Override
	public void onClick(View arg0) {
		// Only the reservation area is dispatched; any other id does nothing.
		switch (arg0.getId()) {
		case R.id.rl_reservation:
			reservationClick();
			break;
		}
	}
	
	/**
	 * 预约的点击实现方式
	 */
	private void reservationClick() {
		//判断是否登录
		if (!MainApplication.isLogin()) {
			CommonTools.launchActivity(context, LoginActivity.class);
		}else {
			// isFinish holds the last status, so 0 means the countdown has not reached the start
			// time yet.
			if (isFinish==-3) {
				ToastTools.showShort(context, "活动暂时关闭");
			}else if(isFinish==0){
				ToastTools.showShort(context, "活动还未开始预约");
			}else {
				//判断活动是否需要在注册之后才能预约
				if (!StringTools.isEmpty(pi.getLimitBuyUser())) {
					//未获取到用户信息时不处理
					if (lui==null) {
						return;
					}
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy/M/dd h:mm:ss");
					try {
						Date dateLimitBuyUser=sdf.parse(pi.getLimitBuyUser());//后台传过来的时间
						Date dateUserRegTime=sdf.parse(lui.getUserRegTime());//后台传过来的时间
						if (dateLimitBuyUser.getTime()>dateUserRegTime.getTime()) {
							//注册时间早于限定时间则不能预约
							islimitBuyUser=1;
						}
					} catch (Exception e1) {
						//解析出错也视为受限
						islimitBuyUser=1;
					}
				}
				if (islimitBuyUser==1){
					ToastTools.showShort(context, "此活动要在["+pi.getLimitBuyUser()+"]之后注册的用户才能预约！");
				}else {
					//预约的业务逻辑
					lui=MainApplication.getLui();
					if (isOrder==1) {
						ToastTools.showShort(context, "你已成功预约此活动,不需重复预约");
					}else if (isBlackUser==1) {
						ToastTools.showShort(context, "您已经被拉入黑名单,暂时无法参加任何的活动");
					}else if (isSuperManager==1) {
						// A super manager enters a virtual reservation count that is sent as
						// virCount.
						cp=CustomPopup.show(context, "超管作弊", true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								CustomPopup.close();
							}
						});
						cp.setText("确定");
						cp.setVisibilityCancel(false);
						cp.setETHint("请输入虚拟预约人数");
						cp.setVisibilityCancel(true);
						cp.setOnPopupClickListener(new CustomPopup.popupClickListener() {
							
							@Override
							public void refreshCode() {
								
							}
							
							@Override
							public void bottonClick() {
								Message msg = new Message();
								// Up to nine digits always fits in an int (999,999,999 is below
								// 2,147,483,647), so the parseInt below cannot overflow.
								if (!cp.getETValue().matches("\\d{1,9}")) {
									msg.what=4;
									starthand.sendMessage(msg);
								}else {
									CustomPopup.close();
									reservation(Integer.parseInt(cp.getETValue().toString()));
								}
							}
						});
						
					}else if (isSession.equals("1")) {
						// The typed password is compared with sessionPwd from the server; a
						// correct match reserves with virCount 0.
						cp=CustomPopup.show(context, "活动密码", true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								CustomPopup.close();
							}
						});
						cp.setText("确定");
						cp.setVisibilityCancel(false);
						cp.setETHint("请输入专场活动密码");
						cp.setVisibilityCancel(true);
						cp.setOnPopupClickListener(new CustomPopup.popupClickListener() {
							
							@Override
							public void refreshCode() {
								
							}
							
							@Override
							public void bottonClick() {
								Message msg = new Message();
								if (cp.getETValue().equals("")) {
									msg.what=2;
									starthand.sendMessage(msg);
								}else {
									if (cp.getETValue().equals(sessionPwd)) {
										CustomPopup.close();
										reservation(0);
									}else {
										msg.what=3;
										starthand.sendMessage(msg);
									}
								}
							}
						});
					}else {
						// A regular reservation sends virCount 0.
						reservation(0);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long arg3) {
		if (!MainApplication.isLogin()) {
			CommonTools.launchActivity(context, LoginActivity.class);
		}else {
			TextView tvTemp=(TextView)view.findViewById(R.id.tv_name);
			if (!StringTools.isNull(tvTemp.getText().toString())) {
				//跳转页面看详细信息
				Bundle bundle=new Bundle();
				bundle.putString("userId", listB.get(position).getUserId());
				CommonTools.launchActivity(context,BuyUserInfoActivity.class,bundle);
			}else {
				// Set by reservationClick's limit check, so it applies only after a reservation
				// attempt in this fragment.
				if (islimitBuyUser==1) {
					if (type==0) {
						ToastTools.showShort(context, "此活动要在["+pi.getLimitBuyUser()+"]之后的用户才能抢位！");
					}else {
						ToastTools.showShort(context, "此活动要在["+pi.getLimitBuyUser()+"]之后的用户才能抢购！");
					}
				}else if (isFinish==-2) {
					if (type==0) {
						ToastTools.showShort(context, "活动已结束了,不能抢位了");
					}else {
						ToastTools.showShort(context, "活动已结束了,不能抢购了");
					}
				}else if (isFinish==-1) {
					if (type==0) {
						ToastTools.showShort(context, "活动人数已满,不能抢位了");
					}else {
						ToastTools.showShort(context, "活动人数已满,不能抢购了");
					}
				}else if (isFinish==-3) {
					ToastTools.showShort(context, "活动暂时关闭");
				}else if (isOrder==0) {
					ToastTools.showShort(context, "您未预约，下次记得提前预约哦~");
				}else if (isBlackUser==1) {
					ToastTools.showShort(context, "您已经被拉入黑名单,暂时无法参加任何的活动");
				}else if (isRelese==1) {
					if (type==0) {
						ToastTools.showShort(context, "您已经释放过此活动,不能再参加此次抢位");
					}else {
						ToastTools.showShort(context, "您已经释放过此活动,不能再参加此次抢购");
					}
				}else if (isBuy==1) {
					if (type==0) {
						ToastTools.showShort(context, "您已经抢位成功,不能重复抢位");
					}else {
						ToastTools.showShort(context, "您已经抢购成功,不能重复抢购");
					}
				}else if (isEnterCode==1) {
					//弹出提示框，输入验证码
					cp=CustomPopup.show(context, "验证码", true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							CustomPopup.close();
						}
					});
					cp.setText("确定");
					cp.setETHint("请输入验证码");
					cp.setVisibilityCancel(true);
					cp.setVisibility(true);
					cp.setCode();
					code=cp.getCode();
					cp.setOnPopupClickListener(new CustomPopup.popupClickListener() {
						
						@Override
						public void refreshCode() {
							cp.setCode();
							code=cp.getCode();
						}
						
						@Override
						public void bottonClick() {
							Message msg = new Message();
							if (cp.getETValue().equals("")) {
								msg.what=0;
								starthand.sendMessage(msg);
							}else {
								if (cp.getETValue().equals(code)) {
									CustomPopup.close();
									//购买
									buyIn(position);
								}else {
									msg.what=1;
									starthand.sendMessage(msg);
								}
							}
						}
					});
				}else {
					//购买
					buyIn(position);
				}
			}
		}
	}
	
	/**
	 * Sends a purchase for slot buyNum with the electronic-voucher flag. A result of "1" marks
	 * isBuy and shows the success dialog, which also refreshes. Any other result shows the server
	 * message and refreshes. An empty reply only shows a toast, without refreshing.
	 */
	private void buyIn(int buyNum){
		// This local copy hides the lui field; the purchase always uses the application's current
		// user.
		LocalUserInfo lui=MainApplication.getLui();
		CustomProgress.show(context, "加载中...", false, null);

		RequestParams params = new RequestParams();
        params.put("sProName", "addBuyTest");
        params.put("usId", lui.getUserId());
        params.put("actId", doingsId);
        params.put("isEV", isElectronicVolume);
        params.put("byNum", buyNum);
        HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				listMI = gson.fromJson(json,new TypeToken<Response<SMSInfo>>() {}.getType());
				if (listMI.getData1().size()>0) {
					if (listMI.getData1().get(0).getResult().equals("1")) {
						isBuy=1;
						showBuyInResult("恭喜你，抢到了");
					}else {
						ToastTools.showShort(context, listMI.getData1().get(0).getMsg());
						initData(null);
					}
				}else {
					ToastTools.showShort(context, "抢购失败，请重试");
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The success dialog is also closed on pause, so it does not outlive the visible screen.
		CustomSuccess.close();
	}
	
	/**
	 * 根据type显示抢购结果
	 * 0：弹出分享
	 * 其他：电子券或去购买
	 */
	private void showBuyInResult(String msg) {
		//刷新数据
		initData(null);
		if (type==0) {
			CustomSuccess clb=CustomSuccess.show(context, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					CustomSuccess.close();
				}
			});
			clb.setSsuccessSelectClickListener(new CustomSuccess.successSelectClickListener() {
				
				@Override
				public void btnShareClick() {
					SplashScreen.openShare(context, false,1,type,pi.getName(),pi.getInfo(),pi.getPic(),pi.getInfo2());
					CustomSuccess.close();
				}
			});
		}else {
			if(isElectronicVolume==1){
				CustomOneSelect cos=CustomOneSelect.show(context, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface arg0) {
						CustomOneSelect.close();
					}
				});
				cos.setOneSelectClickListener(new CustomOneSelect.oneSelectClickListener() {
					
					@Override
					public void btnOneClick() {
						CommonTools.launchActivity(context, TicketActivity.class);
						CustomOneSelect.close();
					}
				});
			}else {
				// Both buttons fill the same listener-level Bundle with the same extras and differ
				// only in selectType, 0 or 1. Each call rewrites every key, so no stale value from
				// the other button survives.
				CustomTwoSelect cts =CustomTwoSelect.show(context, null);
				cts.setTwoSelectClickListener(new CustomTwoSelect.twoSelectClickListener() {
					Bundle bundle=new Bundle();
					@Override
					public void btnTwoClick() {
						bundle.putInt("selectType", 0);
						bundle.putInt("formActivity", 0);
						bundle.putInt("getStatu",-1);
						bundle.putString("usId", MainApplication.getLui().getUserId());
						bundle.putString("pic", pi.getPic());
						bundle.putString("info", pi.getInfo());
						bundle.putString("name", pi.getName());
						bundle.putInt("type", type);
						bundle.putString("doingsId", doingsId);
						bundle.putString("bigPic", pi.getBigPic());
						CommonTools.launchActivity(context,GoodsDetailedActivity.class,bundle);
						CustomTwoSelect.close();
					}
					
					@Override
					public void btnOneClick() {
						bundle.putInt("selectType", 1);
						bundle.putInt("formActivity", 0);
						bundle.putInt("getStatu",-1);
						bundle.putString("usId", MainApplication.getLui().getUserId());
						bundle.putString("pic", pi.getPic());
						bundle.putString("info", pi.getInfo());
						bundle.putString("name", pi.getName());
						bundle.putInt("type", type);
						bundle.putString("doingsId", doingsId);
						bundle.putString("bigPic", pi.getBigPic());
						CommonTools.launchActivity(context,GoodsDetailedActivity.class,bundle);
						CustomTwoSelect.close();
					}
				});
			}
		}
	}
	
	/**
	 * 预约
	 */
	private void reservation(int virCount){
		// Reserves using the field lui, which bind or reservationClick must have set. On a "1"
		// result it shows the reserved state right away, registers a push tag for this activity,
		// sets isOrder and refreshes. Any other result shows the server message and refreshes.
		CustomProgress.show(context, "加载中...", false, null);

		RequestParams params = new RequestParams();
        params.put("sProName", "addOrder");
        params.put("usId", lui.getUserId());
        params.put("actId", doingsId);
        params.put("virCount", virCount);
        HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:"+json);
				Log.d("PustTag",json);
				Gson gson = new Gson();
				listNP = gson.fromJson(json,new TypeToken<Response<NotifyPush>>() {}.getType());
				if (listNP.getData1().size()>0) {
					if (listNP.getData1().get(0).getResult().equals("1")) {
						tv_time.setVisibility(View.VISIBLE);
						tv_reservation.setEnabled(false);
						tv_reservation.setText("成功");
						tv_time.setText("恭喜,已预约");
						//给用户推送对应的标签
						new PushAddTagTask(doingsId,MainActivity.getPushAgent(),context,listNP.getData1().get(0).getNotifyPush()).execute();
						isOrder=1;
						initData(null);//刷新
					}else {
						ToastTools.showShort(context, listNP.getData1().get(0).getMsg());
						initData(null);
					}
				}else {
					ToastTools.showShort(context, "预约失败，请重试");
				}
			}
		});
	}
	
	/**
	 * Holds the parsed reply of the last reservation request.
	 */
	private Response<NotifyPush> listNP;
}
