/*
 * Saves bitmaps as JPEG files under the external-storage root, creates folders there when needed,
 * turns drawables into bitmaps, and asks the media scanner to index a folder's files. saveBitmap
 * calls createFileDir before writeJpeg, so the BHCPhone folder exists before the output stream
 * opens. savaBitmap writes into a folder the caller has already prepared. Both save paths share
 * writeJpeg, which reports failure as false rather than throwing.
 */
package com.zalsalin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：图片保存到 SD 卡的 BHCPhone 目录
 */
public class FileTools {

	private static final String PHOTO_DIR = "BHCPhone";

	/**
	 * SD 卡下的目录，没有则建立
	 */
	public static File createFileDir(Context context, String dirName) {
		// getSDCardPath already ends with a slash, so dirName is appended directly; mkdirs also
		// creates missing parent folders, and its result is not checked.
		File dir = new File(SDCardTools.getSDCardPath() + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 图片以 JPEG 存到 dir/fileName
	 */
	public static void savaBitmap(File dir, String fileName, Bitmap bitmap) {
		writeJpeg(new File(dir, fileName), bitmap);
	}

	/**
	 * 图片以 name.jpg 存到 BHCPhone 目录，失败时返回 null
	 */
	public static File saveBitmap(Bitmap bitmap, String name) {
		File file = new File(createFileDir(null, PHOTO_DIR), name + ".jpg");
		return writeJpeg(file, bitmap) ? file : null;
	}

	/**
	 * A null bitmap or an IOException yields false, which saveBitmap turns into a null return; 90
	 * is the JPEG quality on the 0 to 100 scale.
	 */
	private static boolean writeJpeg(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
		// -1 is clamped to 1 and gives a 1x1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 让系统相册扫描目录里的图片
	 */
	public static void scanDirAsync(Context context, String dir) {
		// listFiles returns null when the path is missing or is not a directory, and then nothing
		// is scanned; subfolders are passed to the scanner as paths too.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}
		MediaScannerConnection.scanFile(context, paths, null, null);
	}
}
