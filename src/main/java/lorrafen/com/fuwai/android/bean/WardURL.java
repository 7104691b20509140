/*
 * Holds the single ward record that Operation.Get_Ward_By_ID returns.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One ward, parsed from {"ward":{...}}; the screens read the public field.
 */
public class WardURL {
	public DepartmentWardList_By.WardList ward;
}
