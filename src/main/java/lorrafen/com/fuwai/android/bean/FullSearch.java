/*
 * Wraps the result list of OperationInformation.full_Search; Gson fills results and callers walk
 * it through getArray.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Search results, parsed from {"results":[...]}. The list starts empty.
 */
public class FullSearch {
	private ArrayList <SearchDetail> results = new ArrayList <SearchDetail>();

	/**
	 * Returns the held list itself, not a copy, so changes made through it stay in this bean.
	 */
	public ArrayList <SearchDetail> getArray(){
		return results;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class SearchDetail {
		private String id;
		private String url;
		private String summary;
		private String pic;

		public String getID(){
			return id;
		}
		public String getUrl(){
			return url;
		}
		public String getSummary(){
			return summary;
		}
		public String getPic(){
			return pic;
		}
	}
}
