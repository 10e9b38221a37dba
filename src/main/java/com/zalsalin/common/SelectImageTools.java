/*
 * Shows a dialog that starts either camera capture or a gallery pick for a result; startPhotoZoom
 * later sends a chosen image to a crop activity. Both methods use the stored static Activity, so
 * create must run before startPhotoZoom. The caller's onActivityResult tells the results apart by
 * request codes 1, 2 and 3.
 */
package com.zalsalin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择头像：拍照 (requestCode 1) 或从相册选 (2)，再裁剪 (3)。
 * 结果回到发起的 Activity 的 onActivityResult。
 */
public class SelectImageTools {

	/** 拍照保存的临时文件 */
	public static File tempFile;
	private static Activity activity;

	public static void create(final Activity act) {
		activity = act;
		// The camera writes to this fixed file, in the same BHCPhone folder that FileTools uses,
		// and each capture overwrites it.
		tempFile = new File(FileTools.createFileDir(act, "BHCPhone"), "temp_head.jpg");
		new AlertDialog.Builder(act).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other index opens the gallery.
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							activity.startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, 2);
						}
					}
				}).show();
	}

	/**
	 * 裁剪成 size x size 的正方形，裁好的图片放在结果的 “data” 中
	 */
	public static void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data asks the crop activity to put the cropped bitmap in the result intent rather
		// than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}
}
