/*
 * Video list for one patient, returned by OperationInformation.get_Video_List. The elements repeat
 * InformationList's fields under a separate type, so the two kinds of element cannot share one
 * typed list.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Videos, parsed from {"informations":[...]} like InformationList. The list starts empty and getArray returns it for changes.
 */
public class VideoList {
	private ArrayList <VideoListL1> informations = new ArrayList <VideoListL1>();

	public ArrayList <VideoListL1> getArray(){
		return informations;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class VideoListL1 {
		private String id;
		private String name;
		private String introduction;
		private String picture;
		private String video;
		private String newTag;
		/**
		 * visit and likeNum are counts kept as strings.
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
		 * The only setter: it changes visit in the held element;
		 * OperationInformation.update_Visit_Like is the call that sends a count to the server.
		 */
		public void setVisit(String visit){
			this.visit = visit;
		}
		public String getLikeNum(){
			return likeNum;
		}
	}
}
