/*
 * Mutable record of five strings with paired getters and setters; setters are the only way it is
 * filled, nothing checks or converts a value, and a field never set stays null.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One favourite article or disease as the favourites list shows it; built by CollectionAction, never parsed.
 */
public class CollectionArticle {
	private String id;
	private String name;
	private String introduction;
	private String picture;
	private String summary;

	public String getID(){
		return id;
	}
	public void setID(String id){
		this.id = id;
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name = name;
	}
	public String getIntroduction(){
		return introduction;
	}
	public void setIntroduction(String introduction){
		this.introduction = introduction;
	}
	public String getPicture(){
		return picture;
	}
	public void setPicture(String picture){
		this.picture = picture;
	}
	public String getSummary(){
		return summary;
	}
	public void setSummary(String summary){
		this.summary = summary;
	}
}
