/*
 * Holds one list of disease records whose five strings have only getters; DisListL1 also serves
 * DiseaseURL and the disease favourites in CollectionDetailDis, so a field added here appears in
 * all three.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * A list of diseases of one level, parsed from {"diseases":[...]}. The list starts empty.
 */
public class DiseaseListL1 {
	private ArrayList <DisListL1> diseases = new ArrayList <DisListL1>();

	public ArrayList <DisListL1> getArray(){
		return diseases;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class DisListL1 {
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
