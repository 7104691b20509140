/*
 * Gives the ward record a top-level type for ward lists.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * A ward of a department: the same record as DepartmentWardList_By.WardList.
 */
public class WardList_By extends DepartmentWardList_By.WardList {
	public WardList_By(){
		// The inner superclass needs an enclosing DepartmentWardList_By, so a new one is made
		// here.
		new DepartmentWardList_By().super();
	}
}
