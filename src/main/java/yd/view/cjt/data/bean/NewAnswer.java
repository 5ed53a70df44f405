/*
 * Holds a reply count and a status; only the count has a getter.
 */
package yd.view.cjt.data.bean;

/**
 * 新回复数
 */
public class NewAnswer {
	private int answer;
	private int status;

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
