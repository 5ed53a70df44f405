/*
 * Holds verName, apkUrl, verCode, apkname and appname through setters, but only verCode and apkUrl
 * can be read back, so those two are all a caller can use.
 */
package yd.view.cjt.data.module;

/**
 * 服务器上的最新版本
 */
public class NewBean {
	private String verName;
	private String apkUrl;
	private int verCode;
	private String apkname;
	private String appname;

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}
}
