/*
 * Wraps a list of DepartmentList_By entries; getArray hands out the live list, not a copy, and
 * setArray swaps in the caller's list.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Department {
	private ArrayList <DepartmentList_By> departments = new ArrayList <DepartmentList_By>();

	public ArrayList <DepartmentList_By> getArray(){
		return departments;
	}
	public void setArray(ArrayList <DepartmentList_By> departments){
		this.departments = departments;
	}
}
