/*
 * Holds a list of diet entries, each with id, name, summary, picture and introduction strings
 * exposed only by getters; the list is created empty with the object, and getArray returns that
 * same list.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Diet guides, parsed from {"diets":[...]}. The list starts empty.
 */
public class DietInfo {
	private ArrayList <DietListDetail> diets = new ArrayList <DietListDetail>();

	public ArrayList <DietListDetail> getArray(){
		return diets;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class DietListDetail {
		private String id;
		private String name;
		private String summary;
		private String picture;
		private String introduction;

		public String getID(){
			return id;
		}
		public String getName(){
			return name;
		}
		public String getSummary(){
			return summary;
		}
		public String getPicture(){
			return picture;
		}
		public String getIntroduction(){
			return introduction;
		}
	}
}
