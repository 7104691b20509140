/*
 * Holds one city as a code and text pair; the getters are getCityCode/getCityText while the
 * setters are setCode/setText.
 */
package lorrafen.com.fuwai.android.bean;

public class CityList {
	private String code;
	private String text;

	
	public String getCityCode(){
		return code;
	}
	public void setCode(String code){
		this.code = code;
	}
	
	public String getCityText(){
		return text;
	}
	public void setText(String text){
		this.text = text;
	}
}
