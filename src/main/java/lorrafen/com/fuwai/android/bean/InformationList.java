/*
 * Article list for one patient, returned by OperationInformation.get_Info_List; each element
 * carries the text, media links and counters of one article.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Articles, parsed from {"informations":[...]}. The list starts empty and getArray returns it for changes.
 */
public class InformationList {
	private ArrayList <InfoListL1> informations = new ArrayList <InfoListL1>();

	public ArrayList <InfoListL1> getArray(){
		return informations;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class InfoListL1 {
		private String id;
		private String name;
		private String introduction;
		private String picture;
		private String video;
		private String newTag;
		/**
		 * visit and likeNum are counts kept as strings; parse them before adding.
		 */
		private String visit;
		private String likeNum;

		public String getID(){
			return id;
		}
		public String getName(){
			return name;
		}
		public String getIntroduction(){
			return introduction;
		}
		public String getPicture(){
			return picture;
		}
		public String getVideo(){
			return video;
		}
		public String getNewTag(){
			return newTag;
		}
		public String getVisit(){
			return visit;
		}
		/**
		 * The only setter: it changes visit in the held element, while
		 * OperationInformation.update_Visit_Like is the call that sends a visit count to the
		 * server.
		 */
		public void setVisit(String visit){
			this.visit = visit;
		}
		public String getLikeNum(){
			return likeNum;
		}
	}
}
