/*
 * Started with url and app_name extras, it posts an ongoing notification at 0% and downloads on a
 * worker thread. The thread reports through the main-thread Handler: progress messages update the
 * custom notification view, DOWN_OK marks completion, opens the package installer for the saved
 * file and stops the service, and DOWN_ERROR marks failure and stops. The file, url and
 * notification fields are shared by the start call, the thread and the handler.
 */
package yd.view.cjt.data.bean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import yd.view.cjt.R;

/**
 * Downloads the new apk from the "url" extra into "<app_name>.apk", shows the progress in an
 * ongoing notification and offers the install when done.
 */
public class UpdateService extends Service {
	/**
	 * One id for every notify call, so each update replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 2;
	private static final int DOWN_PROGRESS = 0;
	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 2;

	String url, appName;
	File file;
	NotificationManager manager;
	Notification notification;
	RemoteViews views;

	/**
	 * Created with the service on the main thread, so the notification is only touched there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the percent; the same Notification object is posted again after its
			// views change.
			case DOWN_PROGRESS:
				views.setTextViewText(R.id.notificationPercent, msg.arg1 + "%");
				views.setProgressBar(R.id.notificationProgress, 100, msg.arg1, false);
				manager.notify(NOTIFICATION_ID, notification);
				break;
			case DOWN_OK:
				views.setTextViewText(R.id.notificationPercent, "下载完成");
				views.setProgressBar(R.id.notificationProgress, 100, 100, false);
				notification.tickerText = appName + "下载完成";
				// Replacing the flags drops FLAG_ONGOING_EVENT, so the finished notification can
				// be dismissed and clears when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				manager.notify(NOTIFICATION_ID, notification);
				// 打开安装界面
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is required because a Service has no activity task to start into.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
				break;
			case DOWN_ERROR:
				views.setTextViewText(R.id.notificationPercent, "下载失败");
				notification.tickerText = appName + "下载失败";
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				manager.notify(NOTIFICATION_ID, notification);
				stopSelf();
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		url = intent.getStringExtra("url");
		appName = intent.getStringExtra("app_name");
		// Falls back to the internal files directory when getExternalFilesDir returns null, for
		// example with no mounted external storage.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		file = new File(dir, appName + ".apk");

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.app;
		notification.tickerText = "开始下载" + appName;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setTextViewText(R.id.notificationTitle, appName);
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = views;
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		manager.notify(NOTIFICATION_ID, notification);

		new Thread() {
			public void run() {
				try {
					download(url, file);
					// DOWN_OK is sent only after download returns normally; any exception,
					// including a non-200 reply, sends DOWN_ERROR instead.
					handler.sendEmptyMessage(DOWN_OK);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
		// 被系统杀掉后不重启
		return START_NOT_STICKY;
	}

	/**
	 * Copies the url's body into file. The notification moves on every 5 percent; with no
	 * Content-Length it only shows the end.
	 */
	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		int code = conn.getResponseCode();
		if (code != 200) {
			conn.disconnect();
			throw new Exception("Error Response " + code);
		}
		// getContentLength is -1 when the server sends no length, which skips every progress
		// update below.
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			long count = 0;
			int shown = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// count is a long so count * 100 cannot overflow for files over about 21 MB.
					// Example: total 1,000,000 and count 52,000 give 5, which meets shown + 5 and
					// is sent.
					int percent = (int) (count * 100 / total);
					// Posting only on steps of five percent or more keeps the notification to
					// about twenty updates per download.
					if (percent >= shown + 5) {
						shown = percent;
						handler.sendMessage(handler.obtainMessage(DOWN_PROGRESS, percent, 0));
					}
				}
			}
			Log.i("aa", "下载" + count + "字节");
		} finally {
			// Closed in finally so a failed read still releases the file and connection before the
			// exception reaches the caller.
			out.close();
			in.close();
			conn.disconnect();
		}
	}
}
