/*
 * Holds id, title, litpic and link; only litpic and link have getters, so id and title are set but
 * never read here.
 */
package yd.view.cjt.data.module;

public class AdBean {
	private int id;
	private String title;
	private String litpic;
	private String link;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
