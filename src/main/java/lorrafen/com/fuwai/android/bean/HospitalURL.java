/*
 * Holds the single hospital record that Operation.Get_Hospital_By_ID returns.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One hospital, parsed from {"hospital":{...}}; the screens read the public field.
 */
public class HospitalURL {
	public HospitalList hospital;
}
