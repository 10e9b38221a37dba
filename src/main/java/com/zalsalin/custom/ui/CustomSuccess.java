/*
 * Shows a centered, dimmed dialog with one tappable text view that reports to a
 * successSelectClickListener. The static show() overloads rebuild the one shared instance through
 * createDialog and show it, and the two-argument form makes it not cancelable. close() cancels the
 * dialog, which runs the cancel listener, and clears the shared reference.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalsalin.activity.R;

public class CustomSuccess extends Dialog implements View.OnClickListener {
    public CustomSuccess(Context context) {
        super(context);
    }

    public CustomSuccess(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The current dialog: createDialog replaces it and close() sets it to null.
     */
    private static CustomSuccess cs = null;
    private successSelectClickListener sscl;

    public interface successSelectClickListener {
        public void btnShareClick();
    }

    public void setSsuccessSelectClickListener(successSelectClickListener sscl) {
        this.sscl = sscl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup goes through this instance rather than the static field, so it does not
        // depend on which dialog is current.
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
    }

    public static void createDialog(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (cs != null) {
            cs.dismiss();
        }
        cs = new CustomSuccess(context, R.style.Custom_Progress);
        cs.setTitle("");
        cs.setContentView(R.layout.success_custom);
        cs.setCancelable(cancelable);
        cs.setOnCancelListener(cancelListener);
        cs.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = cs.getWindow().getAttributes();
        // gravity was changed in place above, and setAttributes applies it together with
        // dimAmount, where 0 leaves the background untouched, 1 makes it black and 0.4 darkens it
        // part way.
        lp.dimAmount = 0.4f;
        cs.getWindow().setAttributes(lp);
    }

    public static CustomSuccess show(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, cancelable, cancelListener);
        cs.show();
        return cs;
    }

    public static CustomSuccess show(Context context,
                                     DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, false, cancelListener);
        cs.show();
        return cs;
    }

    public static void close() {
        if (cs != null) {
            cs.cancel();
            cs = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // sscl must be set before the tap, because it is called without a null check.
                sscl.btnShareClick();
                break;
        }
    }
}
