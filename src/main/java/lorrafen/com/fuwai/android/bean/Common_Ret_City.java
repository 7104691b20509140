/*
 * Wraps a list of CityList entries that starts empty; setArray replaces it with the caller's list,
 * even null.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_City {
	private ArrayList <CityList> cities = new ArrayList <CityList>();

	public ArrayList <CityList> getArray(){
		return cities;
	}
	public void setArray(ArrayList <CityList> cities){
		this.cities = cities;
	}
}
