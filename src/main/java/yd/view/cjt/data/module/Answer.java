/*
 * Has no setters; OneBean's parcel code rebuilds answers through the two-argument constructor.
 */
package yd.view.cjt.data.module;

/**
 * 问题的一条回复
 */
public class Answer {
	private String content;
	private int askid;

	public Answer() {
	}

	public Answer(String content, int askid) {
		this.content = content;
		this.askid = askid;
	}

	public String getContent() {
		return content;
	}

	public int getAskid() {
		return askid;
	}
}
