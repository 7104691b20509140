package tab3.wrap_content_viewpager;

import android.graphics.drawable.Drawable;

/**
 * 
 * [功能] 
 * 评估和训练的信息类
 */
public class EvaPractice {
	/** the drawable of the task list */
	private Drawable mdDisase;
	
	/** the url of the task list */
	private String strURL;
	
	/** the name of the task list */
	private String strDiseaseTitle;
	
	/** the introduction of the task list */
	private String strDiseaseIntr;
	
	/** the id of the task list */
	private int mId;
	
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
	
	/**
	 * Fields are assigned only here and there are no setters, so every value is fixed at
	 * construction.
	 */
	public EvaPractice(int id, Drawable drawable, String tvTitle, String tvIntr, String url) {
		mId = id;
		mdDisase = drawable;
		strDiseaseTitle = tvTitle;
		strDiseaseIntr = tvIntr;
		strURL = url;
	}
	
}
