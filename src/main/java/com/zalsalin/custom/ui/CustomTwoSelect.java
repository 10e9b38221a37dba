/*
 * Shows a centered, dimmed dialog with a title and two tappable rows, and each row reports to a
 * twoSelectClickListener. The static show() overloads rebuild the one shared instance through
 * createDialog and show it. The overloads without a cancelable flag make it not cancelable, and
 * the one without a message uses a fixed title. onCreate runs on that first show and wires the two
 * rows, and close() cancels the dialog, which runs the cancel listener, and clears the shared
 * reference.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalin.activity.R;
import com.zalsalin.common.StringTools;

public class CustomTwoSelect extends Dialog implements View.OnClickListener {
    public CustomTwoSelect(Context context) {
        super(context);
    }

    public CustomTwoSelect(Context context, int theme) {
        super(context, theme);
    }

    private static CustomTwoSelect popup = null;
    private twoSelectClickListener tscl;

    public interface twoSelectClickListener {
        public void btnOneClick();

        public void btnTwoClick();
    }

    public void setTwoSelectClickListener(twoSelectClickListener tscl) {
        this.tscl = tscl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners go on the LinearLayout rows rather than on the text inside them, so
        // onClick matches the row ids, and the lookup through the static field needs the instance
        // to be the current one.
        LinearLayout ll_one = (LinearLayout) popup.findViewById(R.id.ll_one);
        ll_one.setOnClickListener(this);
        LinearLayout ll_two = (LinearLayout) popup.findViewById(R.id.ll_two);
        ll_two.setOnClickListener(this);
    }

    public static void createDialog(Context context, CharSequence message,
                                    boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (popup != null) {
            popup.dismiss();
        }
        popup = new CustomTwoSelect(context, R.style.Custom_Progress);
        popup.setTitle("");
        popup.setContentView(R.layout.two_select_custom);
        // The title is always set and never hidden, and a null message shows no text.
        TextView txt = (TextView) popup.findViewById(R.id.tv_title);
        txt.setText(message);
        popup.setCancelable(cancelable);
        popup.setOnCancelListener(cancelListener);
        popup.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        popup.getWindow().setAttributes(lp);
    }

    public static CustomTwoSelect show(Context context, CharSequence message,
                                       boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, message, cancelable, cancelListener);
        popup.show();
        return popup;
    }

    public static CustomTwoSelect show(Context context, CharSequence message,
                                       DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, message, false, cancelListener);
        popup.show();
        return popup;
    }

    public static CustomTwoSelect show(Context context,
                                       DialogInterface.OnCancelListener cancelListener) {
        // The title is fixed and the dialog is not cancelable, so callers who want their own text
        // use the other overloads.
        createDialog(context, "恭喜你，抢到了", false, cancelListener);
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
        // Null or empty input leaves the current title.
        if (message != null && message.length() > 0) {
            TextView txt = (TextView) findViewById(R.id.tv_title);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public void setOneText(CharSequence hint) {
        // hint must not be null because toString() is called on it, and a blank value keeps the
        // label from the layout.
        if (!StringTools.isBlank(hint.toString())) {
            TextView tv_one = (TextView) findViewById(R.id.tv_one);
            tv_one.setText(hint);
        }
    }

    public void setTwoText(CharSequence hint) {
        // Follows the same rule as setOneText, applied to the second row's label.
        if (!StringTools.isBlank(hint.toString())) {
            TextView tv_two = (TextView) findViewById(R.id.tv_two);
            tv_two.setText(hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one:
                // tscl must be set before a tap, because it is called without a null check.
                tscl.btnOneClick();
                break;
            case R.id.ll_two:
                tscl.btnTwoClick();
                break;
        }
    }
}
