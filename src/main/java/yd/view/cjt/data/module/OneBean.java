/*
 * Parcelable question with its answers: writeToParcel sends title, content, the answer count, then
 * each answer's content and askid, and CREATOR reads them back in exactly that order.
 */
package yd.view.cjt.data.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个提问及其回复
 */
public class OneBean implements Parcelable {
	private String title;
	private String content;
	private List<Answer> answer = new ArrayList<Answer>();

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<Answer> getAnswer() {
		return answer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		// The count goes first so the reader knows how many content and askid pairs follow; an
		// empty list writes 0 and reads back empty.
		dest.writeInt(answer.size());
		for (Answer a : answer) {
			dest.writeString(a.getContent());
			dest.writeInt(a.getAskid());
		}
	}

	public static final Parcelable.Creator<OneBean> CREATOR = new Parcelable.Creator<OneBean>() {
		@Override
		public OneBean createFromParcel(Parcel source) {
			OneBean ob = new OneBean();
			ob.title = source.readString();
			ob.content = source.readString();
			int n = source.readInt();
			for (int i = 0; i < n; i++) {
				// Java evaluates arguments left to right, so the string is read before the int,
				// matching the write order.
				ob.answer.add(new Answer(source.readString(), source.readInt()));
			}
			return ob;
		}

		@Override
		public OneBean[] newArray(int size) {
			return new OneBean[size];
		}
	};
}
