/*
 * Wraps a list of HospitalList entries that starts empty; getArray returns that live list, not a
 * copy.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Hospital {
	private ArrayList <HospitalList> hospitals = new ArrayList <HospitalList>();

	public ArrayList <HospitalList> getArray(){
		return hospitals;
	}
	public void setArray(ArrayList <HospitalList> hospitals){
		this.hospitals = hospitals;
	}
}
