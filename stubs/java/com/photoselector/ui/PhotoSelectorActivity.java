/*
 * Small working replacement for the photo selector library's screen (not served by any registry
 * here): lists the pictures in the phone's Pictures and DCIM folders; tapping one returns it as
 * the extra "photos" (a list of PhotoModel) with RESULT_OK.
 */
package com.photoselector.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends ListActivity {

	private final List<File> photos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String dir : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM }) {
			// listFiles reads only each folder's top level, so pictures in subfolders are not
			// listed; the library takes its pictures from the phone's media store.
			File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName().toLowerCase();
					if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
						photos.add(file);
					}
				}
			}
		}
		List<String> names = new ArrayList<String>();
		for (File file : photos) {
			names.add(file.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ArrayList<PhotoModel> chosen = new ArrayList<PhotoModel>();
		chosen.add(new PhotoModel(photos.get(position).getAbsolutePath()));
		Intent data = new Intent();
		data.putExtra("photos", chosen);
		setResult(RESULT_OK, data);
		finish();
	}
}
