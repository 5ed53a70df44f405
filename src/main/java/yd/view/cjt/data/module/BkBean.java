/*
 * Getter-only holder for title, description, litpic and link; nothing in the class assigns them.
 */
package yd.view.cjt.data.module;

/**
 * 产检百科文章
 */
public class BkBean {
	private String title;
	private String description;
	private String litpic;
	private String link;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getLink() {
		return link;
	}
}
