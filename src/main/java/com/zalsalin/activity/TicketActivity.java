/*
 * Shows the signed-in user's cash coupons in a pull-to-refresh list that loads from the server 12
 * at a time. onCreate sets up the views, reads the local user, attaches the refresh listeners and
 * starts the first page load. Pull-down and pull-up both go through sendRequest, whose callback
 * replaces or extends the shared list that the adapter renders. Tapping a row copies that coupon's
 * fields into a Bundle and opens TicketDetailedActivity.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.adapter.EVAdapter;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseListActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 现金券
 * 
 */
public class TicketActivity extends BaseListActivity {

	private PullToRefreshListView lv_clu;
	private EVAdapter eva;
	private TopBar topBar;

	private int p_page_size = 12; // 每页显示条数
	/**
	 * 1-based page index. Pull-up advances it before the request, and the callbacks roll it back
	 * when that page fails or comes back empty.
	 */
	private int p_page_now = 1; // 第几页
	/**
	 * Backing rows for eva. It is handed to the adapter once in onCreate and afterwards only
	 * cleared or appended to, never replaced.
	 */
	private List<MyCAP> list = new ArrayList<MyCAP>();
	private Response<MyCAP> listMCAP;

	/**
	 * Read once from MainApplication in initData. sendRequest dereferences it for the user id, so
	 * initData must run before the first request.
	 */
	private LocalUserInfo lui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ticket_activity);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		initView();

		initData();

		initEvents();

		// The first load uses type 1, so a successful response replaces the rows rather than
		// appending to them; p_page_now is still 1 at this point.
		sendRequest(1);

		// eva has to exist before onSuccess calls notifyDataSetChanged, which holds as long as the
		// response is delivered after onCreate returns.
		eva = new EVAdapter(this, list);
		setListAdapter(eva);
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftIsVisable(true);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("我的现金券");

		lv_clu = (PullToRefreshListView) findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);
	}

	private void initData() {

		lui = MainApplication.getLui();
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}

			@Override
			public void commentClick() {

			}
		});

		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before requesting, so the server returns page 1 and type 1 makes onSuccess
				// clear the old rows.
				p_page_now = 1; // 刷新数据第1页
				sendRequest(1); // 按下
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request, and sendRequest's callbacks undo it when this page
				// fails or is empty. Example: after page 3, pulling up asks for page 4; if page 4
				// is empty, p_page_now goes back to 3 and the next pull asks for page 4 again.
				p_page_now++;
				sendRequest(2); // 上拉
			}
		});
	}

	/**
	 * type 1 means replace the list (initial load or pull-down) and type 2 means append the next
	 * page (pull-up). It only changes how the callbacks treat the page counter and the list.
	 */
	private void sendRequest(final int type) {
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());

		CustomProgress.show(this, "加载中...", false, null);// 加载进度条

		RequestParams params = new RequestParams();
		params.put("sProName", "selectMyEV");
		params.put("p_page_size", p_page_size); // 每页显示条数
		params.put("p_page_now", p_page_now); // 第几页
		params.put("usId", lui.getUserId()); // 用户id

		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(TicketActivity.this, "网络异常");
				CustomProgress.close();
				// Ends the refresh state on failure too; otherwise the list would stay stuck
				// refreshing.
				lv_clu.onRefreshComplete();
				if (type == 2) {
					p_page_now--; // 这一页没取到，下次上拉仍取这一页
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// 关闭进度条
				CustomProgress.close();

				String json = new String(arg2);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listMCAP = gson.fromJson(json,
						new TypeToken<Response<MyCAP>>() {
						}.getType());

				// An empty page still falls through to the steps below. With type 1 the list is
				// cleared, so a refresh that returns nothing empties the screen.
				if (listMCAP.getData1().size() == 0) {
					ToastTools.showShort(TicketActivity.this, "没有新数据");
					if (type == 2) {
						p_page_now--; // 这一页没取到，下次上拉仍取这一页
					}
				}

				// 下拉刷新清空list
				if (type == 1) {
					list.clear();
				}

				// Rows are appended in server order. After a refresh this is the whole list; after
				// a pull-up it extends the earlier pages.
				for (MyCAP mcap : listMCAP.getData1()) {
					list.add(mcap);
				}

				eva.notifyDataSetChanged(); // 数据集刷新
				lv_clu.onRefreshComplete(); // 控件刷新完成
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Bundle bundle = new Bundle();
		// The row's id is used as the index into list, so every field comes from the coupon at
		// that position. These keys must match the ones TicketDetailedActivity reads.
		bundle.putString("no", list.get((int) id).getElectronicVolumeMsg());
		bundle.putString("url", list.get((int) id).getPic());
		bundle.putString("isExpired", list.get((int) id).getIsExpired());
		bundle.putString("getStats", list.get((int) id).getGetStatu());
		bundle.putString("msg", list.get((int) id).getCouponsExplain());
		bundle.putString("expiredTime", list.get((int) id).getPartTime());
		// Launch
		CommonTools.launchActivity(this, TicketDetailedActivity.class, bundle);
	}
}
