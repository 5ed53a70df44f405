/*
 * Stand-in for the content-customize callback of an outside social-sharing
 * library (cn.sharesdk.onekeyshare). OnekeyShare.show() calls onShare once,
 * before sharing, so the content can be read and changed.
 */
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
	/** platform is the one given to setPlatform, or null. */
	void onShare(String platform, OnekeyShare share);
}
