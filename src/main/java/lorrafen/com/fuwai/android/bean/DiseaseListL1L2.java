/*
 * Models a two-level tree: each top entry has a name and a list of children, and each child adds
 * id and summary to the name it inherits from DiseaseListL2. Both lists start empty, and the
 * getters return the live lists.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * The first two levels of diseases, parsed from {"diseases":[{..., "children":[...]}]}. The list
 * starts empty.
 */
public class DiseaseListL1L2 {
	private ArrayList <DisListL1> diseases = new ArrayList <DisListL1>();

	public ArrayList <DisListL1> getArray(){
		return diseases;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it: a level-one disease with its children.
	 */
	public class DisListL1 {
		private String name;
		private ArrayList <DisListL2> children = new ArrayList <DisListL2>();

		public String getName(){
			return name;
		}
		public ArrayList <DisListL2> getArray(){
			return children;
		}
	}
	
	/**
	 * A level-two disease; its name field comes from DiseaseListL2.
	 */
	public class DisListL2 extends DiseaseListL2 {
		private String id;
		private String summary;

		public String getID(){
			return id;
		}
		public String getSummary(){
			return summary;
		}
	}
}
