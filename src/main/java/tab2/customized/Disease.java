/*
 * Immutable holder for one item's id, image drawable, title, intro text and URL; it is filled once
 * by the constructor and read through getters.
 */
package tab2.customized;

import android.graphics.drawable.Drawable;

/*
 * 科普产品信息类
 */
public class Disease
{
	private int mId = 0;
	private Drawable mdDisase = null;
	private String strDiseaseTitle = "";
	private String strDiseaseIntr  = "";
	private String strURL = "";
	
	/**
	 * Stores every argument as given, with no checks, so a null passed here comes back unchanged
	 * from the matching getter.
	 */
	public Disease(int nid, Drawable img, String title, String intro, String url) {
		mId = nid;
		mdDisase = img;
		strDiseaseTitle = title;
		strDiseaseIntr  = intro;
		strURL = url;
	}
	
	public int getId() {
		return mId;
	}
	
	public Drawable getDiseaseImage() {
		return mdDisase;
	}
	
	public String getDiseaseTitle() {
		return strDiseaseTitle;
	}
	
	public String getDiseaseIntr() {
		return strDiseaseIntr;
	}
	
	public String getURL() {
		return strURL;
	}
}
