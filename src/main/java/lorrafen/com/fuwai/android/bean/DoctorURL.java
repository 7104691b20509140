/*
 * Holds the single doctor record that Operation.Get_Doctor_By_ID returns.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One doctor, parsed from {"doctor":{...}}; the screens read the public field.
 */
public class DoctorURL {
	public DoctorList doctor;
}
