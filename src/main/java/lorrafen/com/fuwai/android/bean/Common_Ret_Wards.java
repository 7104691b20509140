/*
 * Wraps a list of WardList_By entries that starts empty; setArray replaces it wholesale.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Wards {
	private ArrayList <WardList_By> wards = new ArrayList <WardList_By>();

	public ArrayList <WardList_By> getArray(){
		return wards;
	}
	public void setArray(ArrayList <WardList_By> wards){
		this.wards = wards;
	}
}
