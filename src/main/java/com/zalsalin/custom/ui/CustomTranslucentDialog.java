/*
 * Shows an animated menu dialog anchored to the top-right corner at offsets the caller gives, with
 * three actions and a cancel entry. The static show() overloads rebuild the single shared instance
 * through createDialog and show it, and that first show runs onCreate, which wires the four text
 * views. Taps on the three actions go to a translucenClickListener, and cancel closes the dialog.
 * The set* methods relabel the actions or hide parts of the menu, and they work once createDialog
 * has set the layout.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalin.activity.R;

public class CustomTranslucentDialog extends Dialog implements View.OnClickListener {
    public CustomTranslucentDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomTranslucentDialog(Context context) {
        super(context);
    }

    /**
     * The current dialog: createDialog replaces it and close() sets it to null.
     */
    private static CustomTranslucentDialog ctd;
    private translucenClickListener tcl;

    public interface translucenClickListener {
        public void collectClick();

        public void shareitClick();

        public void commentClick();
    }

    public void setOnTranslucenClickListener(translucenClickListener tcl) {
        this.tcl = tcl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups go through the static field, so the instance must come from createDialog and
        // still be the current one when it is first shown.
        TextView tv_collect = (TextView) ctd.findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        TextView tv_shareit = (TextView) ctd.findViewById(R.id.tv_shareit);
        tv_shareit.setOnClickListener(this);
        TextView tv_comment = (TextView) ctd.findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        TextView tvCancel = (TextView) ctd.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    public static void createDialog(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener, int x, int y) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (ctd != null) {
            ctd.dismiss();
        }
        ctd = new CustomTranslucentDialog(context, R.style.Translucent_Dialog);
        ctd.setContentView(R.layout.custom_translucent_dialog);
        ctd.setCancelable(cancelable);
        ctd.setOnCancelListener(cancelListener);

        Window dialogWindow = ctd.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // With RIGHT gravity lp.x counts pixels in from the right edge, and with TOP gravity lp.y
        // counts pixels down from the top, so x=20 and y=100 put the dialog 20 px from the right
        // edge and 100 px below the top.
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = x;
        lp.y = y;
        dialogWindow.setAttributes(lp);

    }

    public static CustomTranslucentDialog show(Context context, boolean cancelable, int x, int y,
                                               DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, cancelable, cancelListener, x, y);
        ctd.show();
        return ctd;
    }

    /**
     * Here the listener comes before x and y, and this form is never cancelable.
     */
    public static CustomTranslucentDialog show(Context context,
                                               DialogInterface.OnCancelListener cancelListener, int x, int y) {
        createDialog(context, false, cancelListener, x, y);
        ctd.show();
        return ctd;
    }

    public static void close() {
        if (ctd != null) {
            ctd.cancel();
            ctd = null;
        }
    }

    public void setMessage(CharSequence message) {
        // Null or empty input is ignored, which leaves the title as it was.
        if (message != null && message.length() > 0) {
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.tv_title);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * Sets the text without any check, so null or empty input clears the label.
     */
    public void setOneTxt(CharSequence txt) {
        TextView tv_txt = (TextView) findViewById(R.id.tv_collect);
        tv_txt.setText(txt);
        tv_txt.invalidate();
    }

    public void setTwoTxt(CharSequence txt) {
        TextView tv_txt = (TextView) findViewById(R.id.tv_shareit);
        tv_txt.setText(txt);
        tv_txt.invalidate();
    }

    public void setThreeTxt(CharSequence txt) {
        TextView tv_txt = (TextView) findViewById(R.id.tv_comment);
        tv_txt.setText(txt);
        tv_txt.invalidate();
    }

    public void setVisibilityNum(int num) {
        // A value of 1 keeps only the first action and 2 keeps the first two, while any other
        // value changes nothing, and this method never shows a hidden view again.
        if (num == 1) {
            TextView tv_shareit = (TextView) findViewById(R.id.tv_shareit);
            tv_shareit.setVisibility(View.GONE);
            TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
            tv_comment.setVisibility(View.GONE);
        }
        if (num == 2) {
            TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
            tv_comment.setVisibility(View.GONE);
        }
    }

    public void setVisibilityThree(boolean flag) {
        // Shows or hides the third action and iv_three together, so the two stay in step.
        TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
        ImageView iv_three = (ImageView) findViewById(R.id.iv_three);
        if (flag) {
            tv_comment.setVisibility(View.VISIBLE);
            iv_three.setVisibility(View.VISIBLE);
        } else {
            tv_comment.setVisibility(View.GONE);
            iv_three.setVisibility(View.GONE);
        }
    }

    public void setVisibilityTwoHLine(boolean flag) {
        // Toggles only the iv_two image, and the text views are left as they are.
        ImageView iv_cancel = (ImageView) findViewById(R.id.iv_two);
        if (flag) {
            iv_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_cancel.setVisibility(View.GONE);
        }
    }

    public void setVisibilityCancel(boolean flag) {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        if (flag) {
            tv_cancel.setVisibility(View.VISIBLE);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                tcl.collectClick();
                break;
            case R.id.tv_shareit:
                tcl.shareitClick();
                break;
            case R.id.tv_comment:
                tcl.commentClick();
                break;
            case R.id.tv_cancel:
                // The cancel entry goes through the static close(), so the cancel listener passed
                // to show() runs.
                close();
                break;
        }
    }
}
