/*
 * Wraps a list of DoctorList entries; getArray returns the live list, so changes made to it show
 * up in this object.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class CollectionDetailDoc {
	private ArrayList <DoctorList> favourites = new ArrayList <DoctorList>();

	public ArrayList <DoctorList> getArray(){
		return favourites;
	}
	public void setArray(ArrayList <DoctorList> favourites){
		this.favourites = favourites;
	}
}
