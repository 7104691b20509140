/*
 * Holds one list of banner records, each with id, name, picture and introduction strings that have
 * only getters; getArray returns the live list field, so callers that change it change this
 * object.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Banners of the home page, parsed from {"banners":[...]}. The list starts empty.
 */
public class BannerList {
	private ArrayList <BannerList1> banners = new ArrayList <BannerList1>();

	public ArrayList <BannerList1> getArray(){
		return banners;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class BannerList1 {
		private String id;
		private String name;
		private String picture;
		private String introduction;

		public String getID(){
			return id;
		}
		public String getName(){
			return name;
		}
		public String getPicture(){
			return picture;
		}
		public String getIntroduction(){
			return introduction;
		}
	}
}
