/*
 * Wraps a list of HospitalList entries; getArray returns the live list, so changes made to it show
 * up in this object.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class CollectionDetailHos {
	private ArrayList <HospitalList> favourites = new ArrayList <HospitalList>();

	public ArrayList <HospitalList> getArray(){
		return favourites;
	}
	public void setArray(ArrayList <HospitalList> favourites){
		this.favourites = favourites;
	}
}
