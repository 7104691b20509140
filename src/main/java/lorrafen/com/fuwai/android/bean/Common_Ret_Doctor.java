/*
 * Wraps a list of DoctorList entries that starts empty; setArray replaces it with the caller's
 * list.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Doctor {
	private ArrayList <DoctorList> doctors = new ArrayList <DoctorList>();

	public ArrayList <DoctorList> getArray(){
		return doctors;
	}
	public void setArray(ArrayList <DoctorList> doctors){
		this.doctors = doctors;
	}
}
