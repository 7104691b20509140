/*
 * Wraps a list of LevelList entries that starts empty; setArray replaces it wholesale.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class Common_Ret_Level {
	private ArrayList <LevelList> levels = new ArrayList <LevelList>();

	public ArrayList <LevelList> getArray(){
		return levels;
	}
	public void setArray(ArrayList <LevelList> level){
		this.levels = level;
	}
}
