/*
 * Runs as a share callback before the text goes out, trimming it to at most 140 characters.
 */
package yd.view.cjt;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Cuts a share text longer than 140 characters down to 140, keeping the link at its end.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(String platform, OnekeyShare share) {
		String text = share.getText();
		if (text == null || text.length() <= 140) {
			return;
		}
		String url = share.getUrl();
		// Example: a 200-character text ending in a 30-character url keeps its first 110
		// characters plus the url, 140 in all.
		if (url != null && text.endsWith(url) && url.length() < 140) {
			// 正文截短，链接保留在最后
			text = text.substring(0, 140 - url.length()) + url;
		} else {
			text = text.substring(0, 140);
		}
		share.setText(text);
	}
}
