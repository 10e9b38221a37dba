/*
 * Builds a white title bar in code: the constructor reads the Topbar styled attributes, creates a
 * left image button, a centered title, a right image button, a comment button and a left caption,
 * and positions them with RelativeLayout rules that point at each other through hand-set view IDs.
 * Each button click is forwarded to one topbarClickListener. The public setters only change the
 * visibility, text, color or image of those children, so they rely on the constructor having
 * created every child first.
 */
package com.zalsalin.custom.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.common.DensityTools;

public class TopBar extends RelativeLayout {

	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnComment;
	private TextView tvLeftTxt;
	/**
	 * Receives all three button clicks and is read without a null check in the click handlers, so
	 * setOnTopbarClickListener must be called before any button can be tapped.
	 */
	private topbarClickListener tcl;
	private TextView tvTitle;
	private String leftText;
	private int titleTextColor;
	private float titleTextSize;
	private String title;

	private LayoutParams leftParams;
	private LayoutParams titleParams;
	private LayoutParams rightParams;
	private LayoutParams commentParams;
	private LayoutParams leftTextParams;

	private Drawable leftSrc;
	private Drawable leftBackground;
	private Drawable rightSrc;
	private Drawable rightBackground;
	/**
	 * Margins arrive as plain integers and are treated as dp counts when DensityTools.dp2px
	 * converts them while the layout params are built.
	 */
	private int leftLayoutMarginLeft;
	private int leftLayoutMarginRight;
	private int rightLayoutMarginLeft;
	private int rightLayoutMarginRight;

	/**
	 * Callbacks fired by the left, right and comment buttons; an implementer must supply all three
	 * even if a button stays hidden.
	 */
	public interface topbarClickListener {
		/**
		 * leftClick描述：左边按钮点击回调方法
		 */
		public void leftClick();

		/**
		 * rightClick描述：右边按钮点击回调方法
		 */
		public void rightClick();

		/**
		 * commentClick描述：评论按钮点击回调方法
		 *
		 */
		public void commentClick();
	}

	public void setOnTopbarClickListener(topbarClickListener tcl) {
		this.tcl = tcl;
	}

	/**
	 * Suppresses the warnings raised by setBackgroundDrawable and Resources.getColor(int) further
	 * down.
	 */
	@SuppressWarnings("deprecation")
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by fixed position in the R.styleable.Topbar array, so each number
		// below must match that entry's position in the array; missing drawables and strings come
		// back null, and missing numbers fall back to 0.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Topbar);
		leftSrc = a.getDrawable(5);
		leftBackground = a.getDrawable(4);
		leftLayoutMarginLeft = a.getInt(6, 0);
		leftLayoutMarginRight = a.getInt(7, 0);

		// getDimension yields pixels, so the size is passed through px2sp before
		// TextView.setTextSize, whose float argument is read as sp.
		titleTextSize = a.getDimension(2, 0);
		titleTextColor = a.getColor(3, 0);
		title = a.getString(0);

		rightSrc = a.getDrawable(9);
		rightBackground = a.getDrawable(8);
		rightLayoutMarginLeft = a.getInt(10, 0);
		rightLayoutMarginRight = a.getInt(11, 0);

		leftText = a.getString(1);

		a.recycle();

		btnLeft = new ImageButton(context);
		tvTitle = new TextView(context);
		btnRight = new ImageButton(context);
		btnComment = new ImageButton(context);
		tvLeftTxt = new TextView(context);

		btnLeft.setImageDrawable(leftSrc);
		btnLeft.setBackgroundDrawable(leftBackground);
		// These IDs are what the later LEFT_OF 3 and RIGHT_OF 4 rules anchor to, so changing an ID
		// means changing the matching rule; the comment button and caption get no ID.
		btnLeft.setId(4);
		tvTitle.setTextColor(titleTextColor);
		tvTitle.setTextSize(DensityTools.px2sp(context, titleTextSize));
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setId(1);

		btnRight.setImageDrawable(rightSrc);
		btnRight.setBackgroundDrawable(rightBackground);
		btnRight.setId(3);

		btnComment.setBackgroundResource(R.drawable.btn_comment);
		// Hidden by default until setCommentIsVisable(true) is called, so it takes no space at
		// first.
		btnComment.setVisibility(View.GONE);

		tvLeftTxt.setText(leftText);

		this.setBackgroundColor(getResources().getColor(R.color.White));

		// The left button and title fill the bar's height, while the right and comment buttons
		// wrap their content and are centered vertically.
		leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		leftParams.leftMargin = DensityTools.dp2px(context,
				leftLayoutMarginLeft);
		leftParams.rightMargin = DensityTools.dp2px(context,
				leftLayoutMarginRight);

		// 添加左侧按钮
		addView(btnLeft, leftParams);

		titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		//添加中间标题
		addView(tvTitle, titleParams);

		rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rightParams.leftMargin = DensityTools.dp2px(context,
				rightLayoutMarginLeft);
		rightParams.rightMargin = DensityTools.dp2px(context,
				rightLayoutMarginRight);

		//添加右侧按钮
		addView(btnRight, rightParams);

		commentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		commentParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		commentParams.rightMargin = DensityTools.dp2px(context, 10);
		// Places the comment button just left of the view with ID 3, the right button, with a
		// fixed 10 dp gap.
		commentParams.addRule(RelativeLayout.LEFT_OF, 3);

		//添加评论按钮（位于右侧按钮左边）
		addView(btnComment, commentParams);

		leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		leftTextParams.rightMargin = DensityTools.dp2px(context, 5);
		// Puts the caption directly after the view with ID 4, the left button, with a 5 dp right
		// margin.
		leftTextParams.addRule(RelativeLayout.RIGHT_OF, 4);

		addView(tvLeftTxt, leftTextParams);

		// The three handlers do nothing but forward to the matching listener method.
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tcl.leftClick();
			}
		});

		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tcl.rightClick();
			}
		});

		btnComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tcl.commentClick();
			}
		});
	}

	/**
	 * setLeftIsVisable描述：设置左边按钮出现与否
	 * @param flag
	 */
	public void setLeftIsVisable(boolean flag) {
		if (flag) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the button from layout rather than just hiding it; the other visibility
			// setters behave the same way.
			btnLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * setLeftTXTIsVisable描述：设置左侧文字出现与否
	 * @param flag
	 */
	public void setLeftTXTIsVisable(boolean flag) {
		if (flag) {
			tvLeftTxt.setVisibility(View.VISIBLE);
		} else {
			tvLeftTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * setRightIsVisable描述：设置右边按钮是否可见
	 * @param flag
	 */
	public void setRightIsVisable(boolean flag) {
		if (flag) {
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * setTitleIsVisable描述：设置标题是否可见
	 * @param falg
	 */
	public void setTitleIsVisable(boolean falg) {
		if (falg) {
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * setTitleText描述：设置标题文字
	 *
	 * @param text
	 */
	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	/**
	 * setTitleColor描述：设置标题颜色
	 *
	 * @param color
	 */
	public void setTitleColor(int color) {
		tvTitle.setTextColor(color);
	}

	/**
	 * 设置左侧图标
	 * @param resid
	 */
	public void setLeftImage(int resid){
		// Replaces only the image; the background taken from the styled attributes stays.
		btnLeft.setImageResource(resid);
	}

	/**
	 * 设置右侧图标
	 * @param resid
	 */
	public void setRightImage(int resid){
		btnRight.setImageResource(resid);
	}

	/**
	 * 设置评论是否展示
	 * @param flage
	 */
	public void setCommentIsVisable(boolean flage){
		if(flage){
			btnComment.setVisibility(View.VISIBLE);
		}else {
			btnComment.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧文字
	 * @param txt
	 */
	public void  setLeftTxt(String txt){
		// Text can be set while the caption is GONE and shows once setLeftTXTIsVisable(true) is
		// called.
		tvLeftTxt.setText(txt);
	}
}
