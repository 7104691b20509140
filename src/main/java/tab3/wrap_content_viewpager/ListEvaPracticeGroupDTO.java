package tab3.wrap_content_viewpager;

import java.util.ArrayList;

/**
 * 
 * [功能]  评估或训练的组
 */
public class ListEvaPracticeGroupDTO {
	
	/** the id of the group*/
	private int groupId;
	
	/** the name of the group */
	private String strEvaPracticeGroupName;

	/** the items of the group */
	private ArrayList<EvaPractice> lists;
	
	
	public int getId() {
		return groupId;
	}
	public void setId(int id) {
		this.groupId = id;
	}
	public String getDiseaseGroupName() {
		return strEvaPracticeGroupName;
	}
	public void setEvaPracticeGroupName(String content) {
		strEvaPracticeGroupName = content;
	}
	
	public ListEvaPracticeGroupDTO(final int id, final String content) {
		groupId = id;
		strEvaPracticeGroupName = content;
	}
	
	/**
	 * Leaves the name and the item list null until their setters are called. The id stays 0.
	 */
	public ListEvaPracticeGroupDTO() {
		
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes to it show up here.
	 */
	public ArrayList<EvaPractice> getLists() {
		return lists;
	}
	public void setLists(ArrayList<EvaPractice> mList) {
		this.lists = mList;
	}
	
}
