/*
 * Shows a one-button alert saying the installed version is already current; the cancel button
 * dismisses the hosting DialogFragment, which also closes the dialog.
 */
package com.zalsalin.app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class NoUpdateDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("当前版本已经最新了，不需要更新")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						NoUpdateDialog.this.dismiss();
					}
				});
		return builder.create();
	}
}
