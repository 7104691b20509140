/*
 * Carries an id and a favouriteEnable value, both stored as strings with no parsing or checking.
 */
package lorrafen.com.fuwai.android.bean;

public class Common_Ret_Collection {
	private String favouriteEnable;
	private String id;
	
			public String getFavouriteEnable(){
				return favouriteEnable;
			}
			public void setFavouriteEnable(String mess){
				this.favouriteEnable = mess;
			}
			public String getId(){
				return id;
			}
			public void setId(String id){
				this.id = id;
			}
}
