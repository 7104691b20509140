/*
 * Plain holder filled through setters; the id can be set but has no getter, and getLists returns
 * the very list that setLists stored.
 */
package dto;

import java.util.ArrayList;

/**
 * A list row built in code: an id, the text shown, and the strings beneath it.
 */
public class ListDTO {

	private int mId;
	private String mContent;
	private ArrayList<String> mLists;

	public void setId(int nId) {
		mId = nId;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String strContent) {
		mContent = strContent;
	}

	public ArrayList<String> getLists() {
		return mLists;
	}

	public void setLists(ArrayList<String> lists) {
		mLists = lists;
	}
}
