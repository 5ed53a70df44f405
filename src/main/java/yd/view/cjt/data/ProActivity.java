/*
 * Base activity that builds one non-cancelable progress dialog on first use and reuses it,
 * changing only its message, on each showProgress; hideProgress does nothing before the first
 * show.
 */
package yd.view.cjt.data;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 带进度对话框的Activity
 */
public class ProActivity extends Activity {
	ProgressDialog progressDialog;

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
