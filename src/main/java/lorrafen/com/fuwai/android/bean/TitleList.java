/*
 * Holds one title as a code and text pair, with matching getTitleCode/getTitleText and
 * setTitleCode/setTitleText accessors.
 */
package lorrafen.com.fuwai.android.bean;

public class TitleList {
	private String code;
	private String text;

	
	public String getTitleCode(){
		return code;
	}
	public void setTitleCode(String code){
		this.code = code;
	}
	
	public String getTitleText(){
		return text;
	}
	public void setTitleText(String text){
		this.text = text;
	}
}
