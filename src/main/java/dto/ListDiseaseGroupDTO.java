/*
 * Plain data holder for a named group of Disease entries with an integer id. getId and setId read
 * and write groupId. lists stays null under either constructor until setLists is called.
 */
package dto;

import java.util.ArrayList;

import tab2.customized.Disease;

public class ListDiseaseGroupDTO {

	private int groupId;
	private String strDiseaseGroupName;
	private ArrayList<Disease> lists;



	public int getId() {
		return groupId;
	}

	public void setId(int nId) {
		groupId = nId;
	}

	public String getDiseaseGroupName() {
		return strDiseaseGroupName;
	}

	public void setDiseaseGroupName(String strContent) {
		strDiseaseGroupName = strContent;
	}

	public ListDiseaseGroupDTO(int nId, String strContent) {
		groupId = nId;
	    strDiseaseGroupName = strContent;
	}

	public ListDiseaseGroupDTO() {
	}

	public ArrayList<Disease> getLists() {
		return lists;
	}

	public void setLists(ArrayList<Disease> lists) {
		this.lists = lists;
	}

}
