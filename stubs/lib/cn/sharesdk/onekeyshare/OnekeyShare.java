/*
 * Stand-in for the OnekeyShare class of an outside social-sharing library
 * (cn.sharesdk.onekeyshare). show() hands the content to Android's own share
 * chooser (ACTION_SEND); nothing is posted to any service.
 */
package cn.sharesdk.onekeyshare;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
	private String title;
	private String text;
	private String imagePath;
	private String url;
	private String platform;
	private ShareContentCustomizeCallback callback;
	// 以下几项系统分享界面用不到，只保存
	private int notificationIcon;
	private String notificationTitle;
	private String imageUrl;
	private float latitude;
	private float longitude;
	private boolean silent;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(
			ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/**
	 * In this stub, a platform set by setPlatform only reaches the callback and the share goes to
	 * whatever the user picks in the system chooser, whereas in the library setting a platform
	 * shares straight to it.
	 */
	public void show(Context context) {
		if (callback != null) {
			callback.onShare(platform, this);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		String body = text;
		if (url != null && (body == null || !body.contains(url))) {
			body = body == null ? url : body + " " + url;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		File image = imagePath == null ? null : new File(imagePath);
		if (image != null && image.exists()) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			send.setType("image/*");
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
