/*
 * Nests the favourites into two typed lists: disease entries reuse DiseaseListL1.DisListL1, while
 * articles use the local InfoListL1 with the same five string fields. getCollectionList returns
 * the inner holder, whose getters return the live lists.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Favourite diseases and articles, parsed from {"favourites":{"diseases":[...],"informations":[...]}}.
 */
public class CollectionDetailDis {
	/**
	 * Created with the object, so on a fresh instance getCollectionList yields two empty lists
	 * rather than null.
	 */
	private CollectionList favourites = new CollectionList();

	public CollectionList getCollectionList(){
		return favourites;
	}
	
	/**
	 * Non-static inner class holding the two lists; both start empty.
	 */
	public class CollectionList {
		private ArrayList <DiseaseListL1.DisListL1> diseases = new ArrayList <DiseaseListL1.DisListL1>();
		private ArrayList <InfoListL1> informations = new ArrayList <InfoListL1>();

		public ArrayList <DiseaseListL1.DisListL1> getDisArray(){
			return diseases;
		}
		public ArrayList <InfoListL1> getInArray(){
			return informations;
		}
		
		/**
		 * One favourite article.
		 */
		public class InfoListL1 {
			private String id;
			private String name;
			private String introduction;
			private String picture;
			private String summary;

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
			public String getSummary(){
				return summary;
			}
		}
	}
}
