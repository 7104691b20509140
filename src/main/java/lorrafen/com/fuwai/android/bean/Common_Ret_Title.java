/*
 * Wraps a list of TitleList entries, kept in the field dictionarys and starting empty.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Title {
	private ArrayList <TitleList> dictionarys = new ArrayList <TitleList>();

	public ArrayList <TitleList> getArray(){
		return dictionarys;
	}
	public void setArray(ArrayList <TitleList> dictionarys){
		this.dictionarys = dictionarys;
	}
}
