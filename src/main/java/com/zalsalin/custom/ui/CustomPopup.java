/*
 * Shows a centered, dimmed dialog with an optional title, a text field, an image that holds a
 * verification picture, a main button and a cancel button. The static show() overloads call
 * createDialog, which replaces the one shared instance, and then show it. onCreate runs on that
 * first show and wires the three tappable views. Taps on the picture and on the main button go to
 * a popupClickListener, and cancel closes the dialog. setCode takes both the picture and its
 * matching code from SecurityCodeTools, and getCode returns that stored code.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.common.SecurityCodeTools;
import com.zalsalin.common.StringTools;

public class CustomPopup extends Dialog implements View.OnClickListener {

    public CustomPopup(Context context) {
        super(context);
    }

    public CustomPopup(Context context, int theme) {
        super(context, theme);
    }

    private static CustomPopup popup = null;
    private ImageView ivCode;
    private popupClickListener tcl;
    /**
     * Holds the code that belongs to the picture last set by setCode, and stays null until setCode
     * runs.
     */
    private String code;

    public interface popupClickListener {
        public void bottonClick();

        public void refreshCode();
    }

    public void setOnPopupClickListener(popupClickListener tcl) {
        this.tcl = tcl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups go through the static field, so the instance must come from createDialog and
        // still be the current one when it is first shown.
        TextView tvCancel = (TextView) popup.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvBotton = (TextView) popup.findViewById(R.id.tv_botton);
        tvBotton.setOnClickListener(this);
        // Kept in a field because setVisibility uses it, so setVisibility called before the first
        // show() finds it null.
        ivCode = (ImageView) popup.findViewById(R.id.iv_code);
        ivCode.setOnClickListener(this);
    }

    public static void createDialog(Context context, CharSequence message,
                                    boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (popup != null) {
            popup.dismiss();
        }
        popup = new CustomPopup(context, R.style.Custom_Progress);
        popup.setTitle("");
        popup.setContentView(R.layout.popup_box_custom);
        // A null or empty message hides the title row, and setMessage can show it again later.
        if (message == null || message.length() == 0) {
            popup.findViewById(R.id.tv_title).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) popup.findViewById(R.id.tv_title);
            txt.setText(message);
        }
        popup.setCancelable(cancelable);
        popup.setOnCancelListener(cancelListener);
        popup.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        popup.getWindow().setAttributes(lp);
    }

    public static CustomPopup show(Context context, CharSequence message,
                                   boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, message, cancelable, cancelListener);
        popup.show();
        return popup;
    }

    public static CustomPopup show(Context context, CharSequence message,
                                   DialogInterface.OnCancelListener cancelListener) {
        // This form always makes the dialog not cancelable, so the back key does not close it.
        createDialog(context, message, false, cancelListener);
        popup.show();
        return popup;
    }

    public static void close() {
        if (popup != null) {
            popup.cancel();
            popup = null;
        }
    }

    public void setMessage(CharSequence message) {
        // Null or empty input is ignored, which keeps the current title and its visibility.
        if (message != null && message.length() > 0) {
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.tv_title);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public String getETValue() {
        EditText et = (EditText) findViewById(R.id.et_name);
        return et.getText().toString();
    }

    /**
     * 设置EditText的提示文字
     *
     * @param hint
     */
    public void setETHint(CharSequence hint) {
        // hint must not be null because toString() is called on it, and a blank hint keeps the
        // hint from the layout.
        if (!StringTools.isBlank(hint.toString())) {
            EditText et = (EditText) findViewById(R.id.et_name);
            et.setHint(hint);
        }
    }

    public void setText(CharSequence hint) {
        // Follows the same rule as setETHint, applied to the main button's label.
        if (!StringTools.isBlank(hint.toString())) {
            TextView botton = (TextView) findViewById(R.id.tv_botton);
            botton.setText(hint);
        }
    }

    public void setCode() {
        ImageView ivCode = (ImageView) findViewById(R.id.iv_code);
        ivCode.setImageBitmap(SecurityCodeTools.getInstance().getBitmap());
        // The picture and the code are read one after the other from the same SecurityCodeTools
        // instance.
        code = SecurityCodeTools.getInstance().getCode();
    }

    public void setVisibility(boolean isShow) {
        if (isShow) {
            ivCode.setVisibility(View.VISIBLE);
        } else {
            ivCode.setVisibility(View.GONE);
        }
    }

    public void setVisibilityCancel(boolean isShow) {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        if (isShow) {
            tv_cancel.setVisibility(View.VISIBLE);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    public String getCode() {
        return code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The static close() cancels the shared instance, which runs the cancel listener,
                // and then clears the reference.
                close();
                break;
            case R.id.iv_code:
                // Only notifies the listener, because nothing in this method calls setCode to draw
                // a new picture.
                tcl.refreshCode();
                break;
            case R.id.tv_botton:
                tcl.bottonClick();
                break;
        }
    }
}
