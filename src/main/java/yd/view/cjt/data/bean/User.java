/*
 * Stored reminder row for one week, taking its id from EntityBase; OneActivity loads rows by the
 * yznum column, so yznum must hold the same 0-based week used there.
 */
package yd.view.cjt.data.bean;

/**
 * 一周的提醒:one标题,two状态或时间,yznum孕周(从0起),ischeck已勾选的准备项,time闹钟是否有效
 */
public class User extends EntityBase {
	private String one;
	private String two;
	private int yznum;
	private String ischeck;
	private boolean time;

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public int getYznum() {
		return yznum;
	}

	public void setYznum(int yznum) {
		this.yznum = yznum;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public void setTime(boolean time) {
		this.time = time;
	}
}
