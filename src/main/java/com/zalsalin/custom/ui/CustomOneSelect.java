/*
 * Shows a centered, dimmed dialog with one tappable text view whose tap goes to a caller-supplied
 * listener. The static show() rebuilds the one shared instance through createDialog and then shows
 * it, and that first show runs onCreate, which wires the tap. close() cancels the instance and
 * clears the shared reference, so the next show() starts fresh.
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

/**
 * Single-button dialog kept as one shared static instance; show() builds it anew, and close()
 * discards it.
 */
public class CustomOneSelect extends Dialog implements View.OnClickListener {
    public CustomOneSelect(Context context) {
        super(context);
    }

    public CustomOneSelect(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The current dialog, shared by every caller: createDialog replaces it and close() sets it to
     * null.
     */
    private static CustomOneSelect popup = null;
    private oneSelectClickListener tscl;

    public interface oneSelectClickListener {
        public void btnOneClick();
    }

    public void setOneSelectClickListener(oneSelectClickListener tscl) {
        this.tscl = tscl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup goes through the static field, so the instance must come from createDialog
        // and still be the current one when it is first shown.
        TextView txt = (TextView) popup.findViewById(R.id.tv_check);
        txt.setOnClickListener(this);
    }

    public static void createDialog(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (popup != null) {
            popup.dismiss();
        }
        popup = new CustomOneSelect(context, R.style.Custom_Progress);
        popup.setTitle("");
        popup.setContentView(R.layout.one_select_custom);
        popup.setCancelable(cancelable);
        popup.setOnCancelListener(cancelListener);
        popup.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        popup.getWindow().setAttributes(lp);
    }

    public static CustomOneSelect show(Context context,
                                       DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, true, cancelListener);
        popup.show();
        return popup;
    }

    public static void close() {
        if (popup != null) {
            // cancel() runs the cancel listener given to show(), which the dismiss() in
            // createDialog does not.
            popup.cancel();
            popup = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // A listener must be set through setOneSelectClickListener before the tap, because
                // tscl is called without a null check.
                tscl.btnOneClick();
                break;
        }
    }
}
