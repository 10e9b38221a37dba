/*
 * Composes and posts a comment for the activity whose doingsId arrives in the launching intent,
 * optionally with one picture picked through PhotoSelectorActivity. A TextWatcher uses EmojiFilter
 * to undo some two-character insertions by restoring the text saved just before the change.
 * Submitting requires non-empty text, then sends the message plus the picture file if one was
 * chosen. A result of "1" broadcasts refreshcomment.one, which makes the comment list reload, and
 * opens DoingsOperatingActivity. Any other result shows the server's message.
 */
package com.zalsalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.EmojiFilter;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("SdCardPath")
public class CommonActivity extends BaseActivity implements View.OnClickListener {

	private TopBar topBar;
	private EditText et_content;
	private ImageView iv_get_pic;
	private TextView tv_upload;// 提交

	private String doingsId; //对应的活动ID

	private Response<SMSInfo> listSI;
	

	/**
	 * Preview of the chosen picture, kept until onDestroy recycles it.
	 */
	private Bitmap bit;
	private LocalUserInfo lui;
	/**
	 * Path of the chosen picture. An empty value means no picture, which switches commentReuest to
	 * the text-only parameters.
	 */
	private String fileName = "";
	/**
	 * Text as it was before the latest edit. It is captured in beforeTextChanged and written back
	 * when an insertion is undone.
	 */
	private String tmp = "";
	/**
	 * Set just before setText(tmp), so the watcher callbacks triggered by that setText skip saving
	 * tmp and skip the check. onTextChanged then clears the flag.
	 */
	private boolean resetText;// 用以标记当满足条件时,重置文本内容.避免死循环

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity的默认title
		setContentView(R.layout.comment_activity);
		PushAgent mPush = PushAgent.getInstance(this);
		mPush.onAppStart();
		// initData runs first because it needs the intent extras. initEvents needs the views that
		// initView finds.
		initData();
		initView();
		initEvents();
	}

	private void initData() { //简单的参数初始化操作
		lui = MainApplication.getLui();
		// getExtras returns null when the intent carries no extras, so whoever launches this
		// screen must supply doingsId.
		doingsId = getIntent().getExtras().getString("doingsId");
	}

	private void initView() { //初始化界面变量
		et_content = (EditText) findViewById(R.id.et_content);
		iv_get_pic = (ImageView) findViewById(R.id.iv_get_pic);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setTitleText("评论");
		topBar.setLeftImage(R.drawable.btn_arrows_left);
	}

	private void initEvents() { //初始化事件
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() { //头部点击事件

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void commentClick() {

			}
		});
		// 检测表情不能输入
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					// Only changes that insert exactly two characters are examined, and
					// substring(start, start + 2) is those two characters. Example with text "ab":
					// tmp holds "ab" and setText restores "ab". That re-entrant change takes the
					// else branch, and the cursor is then moved to the end.
					if (count == 2) {
						// 过滤输入的表情
						if (!EmojiFilter.containsEmoji(s.toString().substring(start, start + 2))) {
							// 把表情重置
							resetText = true;
							et_content.setText(tmp);
							et_content.invalidate();
							// The cursor is moved to the end only when at least two characters
							// remain.
							if (et_content.getText().length() > 1) {
								Selection.setSelection(et_content.getText(), et_content.getText().length());
							}
							ToastTools.showShort(CommonActivity.this, "暂不支持表情输入");
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!resetText) {
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		iv_get_pic.setOnClickListener(this);
		tv_upload.setOnClickListener(this);// 提交

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_get_pic: 
			CommonTools.launchActivityForResult(this, PhotoSelectorActivity.class, 0); //选择图片
			break;
		case R.id.tv_upload:
			// An empty message stops the submit before any request or progress dialog.
			if(StringTools.isNull(et_content.getText())){
				ToastTools.showShort(this, "内容不能为空");
				return;
			}
			commentReuest();
			break;

		}
	}

	private void commentReuest() {
		CustomProgress.show(this, "加载中...", false, null); //提示窗
		RequestParams params = new RequestParams();
		params.put("sProName", "addCommonent");
		params.put("usId", lui.getUserId());
		params.put("actId", doingsId);
		params.put("msg", et_content.getText().toString());

		// With a picture, the file is attached as phone1 together with iType and sProField.
		// Without one, an empty pic field is sent.
		if (!StringTools.isNull(fileName)) { //图片选择部分
			try {
				File file1 = new File(fileName);
				// RequestParams.put(File) throws FileNotFoundException when the file is missing. A
				// picture deleted after selection therefore aborts the post and closes the
				// progress dialog.
				params.put("phone1", file1);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				CustomProgress.close();
				ToastTools.showShort(this, "图片读取失败，请重新选择");
				return;
			}
			params.put("iType", "1");
			params.put("sProField", "pic");
		} else {
			params.put("pic", "");
		}

		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() { //联网部分
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						CustomProgress.close();
						String json = new String(response);
						System.out.println("json:" + json);
						Gson gson = new Gson();
						listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>() {
						}.getType());
						// An empty data1 ends the callback with no message. Otherwise only the
						// first entry is read.
						if (listSI.getData1().size() > 0) {
							if (listSI.getData1().get(0).getResult().equals("1")) { //判断评论是否成功(根据反回的resault)
								
								// The broadcast reaches CommentFragment's receiver, which resets
								// to page 1 and reloads in its current order.
								Intent intent = new Intent(); //成功后刷新评论页面列表
								intent.setAction("android.intent.action.refreshcomment.one");
								sendBroadcast(intent);
								
								
								CommonTools.launchActivity(CommonActivity.this, DoingsOperatingActivity.class);  
							} else {
								// Messages containing "Error" are replaced by a fixed notice about
								// emoji. Any other message is shown as the server sent it.
								if(listSI.getData1().get(0).getMsg().contains("Error")){
									ToastTools.showShort(CommonActivity.this, "评论失败，暂不支持表情评论");
								}else{
									ToastTools.showShort(CommonActivity.this, listSI.getData1().get(0).getMsg());
								}
								
							}

						}

					};

					// A failure only closes the dialog and shows a toast. The entered text and
					// chosen picture stay, so the comment can be sent again.
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

						ToastTools.showShort(CommonActivity.this, "网络异常");
						CustomProgress.close();

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) { //界面关闭后才释放所选图片
			bit.recycle();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //选择图片(跳转第三方选择图片上按)
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for request code 0, the code used in onClick, that carry extras are
		// handled.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");

			if (photos == null || photos.isEmpty()) {
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the first selected photo is used. Decoding with default options loads the
			// picture at full size.
			fileName = photos.get(0).getOriginalPath();
			bit = BitmapFactory.decodeFile(fileName, options);

			iv_get_pic.setImageBitmap(bit);
		}
	}

}
