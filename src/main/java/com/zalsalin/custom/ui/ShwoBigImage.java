/*
 * Shows a centered, more heavily dimmed dialog that holds one large image loaded from a URL with
 * Universal Image Loader. The static show() rebuilds the one shared instance through createDialog
 * and shows it. That first show runs onCreate, which wires tap and long-press and prepares the
 * loader and its options, so setImageUrl must be called after show(). While the image loads, a
 * CustomProgress dialog is shown, and it is closed on failure, on completion or on cancellation. A
 * tap closes the image dialog, and a long press goes to the listener.
 */
package com.zalsalin.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zalsalin.activity.R;

public class ShwoBigImage extends Dialog implements View.OnClickListener, View.OnLongClickListener {
    public ShwoBigImage(Context context) {
        super(context);
    }

    public ShwoBigImage(Context context, int theme) {
        super(context, theme);
    }

    private ImageView iv_show_big;
    private shwoBigImageLongClickListener sbilc;
    private static ShwoBigImage sbi = null;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;

    public interface shwoBigImageLongClickListener {
        public void setLongClickSaveImage();
    }

    public void setOnShwoBigImageLongClickListener(shwoBigImageLongClickListener sbilc) {
        this.sbilc = sbilc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup goes through the static field, so the instance must come from createDialog
        // and still be the current one.
        iv_show_big = (ImageView)sbi.findViewById(R.id.iv_show_big);
        iv_show_big.setOnClickListener(this);
        iv_show_big.setOnLongClickListener(this);
        imgLoader = ImageLoader.getInstance();

        // Failed loads show the placeholder drawable, results are cached in memory and on disk,
        // and EXIF orientation data is applied when decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_hotel0_new)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public static void createDialog(Context context,
                                    boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call builds the dialog anew on the given screen, so onCreate wires the new layout;
        // one still showing is dismissed without its cancel listener.
        if (sbi != null) {
            sbi.dismiss();
        }
        sbi = new ShwoBigImage(context, R.style.Custom_Progress);
        sbi.setContentView(R.layout.image_show_big);
        sbi.setCancelable(cancelable);
        sbi.setOnCancelListener(cancelListener);
        sbi.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = sbi.getWindow().getAttributes();
        // 0.6 darkens the background more than the 0.4 used by the other dialogs in this package.
        lp.dimAmount = 0.6f;
        sbi.getWindow().setAttributes(lp);
    }

    public static ShwoBigImage show(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        createDialog(context, cancelable, cancelListener);
        sbi.show();
        return sbi;
    }


    public void setImageUrl(final Context context, final String url){
        // Looks the view up again rather than using the field, and both refer to the same view.
        ImageView iv_show_big = (ImageView) findViewById(R.id.iv_show_big);
        imgLoader.displayImage(url, iv_show_big, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress dialog is not cancelable, so it stays up until one of the
                        // three end callbacks below closes it.
                        CustomProgress.show(context, "载入中...", false,
                                null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        CustomProgress.close();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        CustomProgress.close();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        CustomProgress.close();
                    }
                }, new ImageLoadingProgressListener() {
                    // Progress is ignored, so the progress dialog shows no amount.
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                    }
                });
    }

    public static void close() {
        if (sbi != null) {
            sbi.cancel();
            sbi = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_big:
                // A tap on the image closes the dialog through close(), which also runs the cancel
                // listener.
                close();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_big:
                sbilc.setLongClickSaveImage();
                break;
        }
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // on release, and that click closes the dialog through onClick.
        return false;
    }
}
