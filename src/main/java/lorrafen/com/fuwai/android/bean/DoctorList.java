/*
 * Doctor record of eight strings read only through getters, with no setters or constructor
 * arguments; any field left unfilled reads as null.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One doctor, an element of the doctors and favourites lists.
 */
public class DoctorList {
	private String id;
	private String name;
	private String title;
	private String titleText;
	private String hospitalName;
	private String summary;
	private String picture;
	private String introduction;

	public String getID(){
		return id;
	}
	public String getName(){
		return name;
	}
	public String getTitle(){
		return title;
	}
	public String getTitleText(){
		return titleText;
	}
	public String getHospitalName(){
		return hospitalName;
	}
	public String getSummary(){
		return summary;
	}
	public String getPicture(){
		return picture;
	}
	public String getIntroduction(){
		return introduction;
	}
}
