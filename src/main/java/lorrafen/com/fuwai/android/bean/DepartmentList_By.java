/*
 * Builds a throwaway DepartmentWardList_By to serve as the enclosing instance that the inner
 * DepList requires.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * A department of a hospital: the same record as DepartmentWardList_By.DepList.
 */
public class DepartmentList_By extends DepartmentWardList_By.DepList {
	public DepartmentList_By(){
		new DepartmentWardList_By().super();
	}
}
