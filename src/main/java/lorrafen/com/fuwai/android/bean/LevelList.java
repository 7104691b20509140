/*
 * Holds one level as a code and text pair, read via getLevelCode/getLevelText but written via
 * setCode/setText.
 */
package lorrafen.com.fuwai.android.bean;

public class LevelList {
	private String code;
	private String text;

	
	public String getLevelCode(){
		return code;
	}
	public void setCode(String code){
		this.code = code;
	}
	
	public String getLevelText(){
		return text;
	}
	public void setText(String text){
		this.text = text;
	}
}
