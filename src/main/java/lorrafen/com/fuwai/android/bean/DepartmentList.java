/*
 * Holds department names in a raw ArrayList, so elements come back as untyped Object values for
 * callers to cast.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class DepartmentList {
	private ArrayList departmentNames = new ArrayList();

	public ArrayList getArray(){
		return departmentNames;
	}
	public void setArray(ArrayList departments){
		this.departmentNames = departments;
	}
}
