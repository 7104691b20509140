/*
 * Wraps one DepartmentWardList_By.DepList in a public field that starts null.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One department, parsed from {"department":{...}}; the screens read the public field.
 */
public class DepartmentURL {
	public DepartmentWardList_By.DepList department;
}
