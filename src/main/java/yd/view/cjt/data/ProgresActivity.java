/*
 * Same reused, non-cancelable progress dialog as ProActivity but for a support Fragment; the
 * dialog is built from getActivity(), so showProgress needs the fragment attached.
 */
package yd.view.cjt.data;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 带进度对话框的Fragment
 */
public class ProgresActivity extends Fragment {
	ProgressDialog progressDialog;

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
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
