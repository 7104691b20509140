/*
 * Lists the names and dates of a patient's uploaded attachments; Gson fills attachments and
 * getArray hands back that same list, not a copy.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Uploaded patient files, parsed from {"attachments":[...]}. The list starts empty.
 */
public class SearchUploadedFiles {
	private ArrayList <SearchDetailFiles> attachments = new ArrayList <SearchDetailFiles>();

	public ArrayList <SearchDetailFiles> getArray(){
		return attachments;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class SearchDetailFiles {
		private String name;
		/**
		 * The date stays the server's string; no format is applied.
		 */
		private String date;

		public String getName(){
			return name;
		}
		public String getDate(){
			return date;
		}
	}
}
