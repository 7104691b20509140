/*
 * One hospital record as the server sends it, with every value kept as a string. Operation's
 * hospital list calls return lists of these and HospitalURL wraps one. Only id and name have
 * setters, so a caller can build or rename an entry while the rest stays as parsed.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One hospital, an element of the hospitals and favourites lists. The level getter is spelled getlevel.
 */
public class HospitalList {
	private String id;
	private String name;
	private String summary;
	private String level;
	private String introduction;
	private String city;
	private String cityText;
	private String latitude;
	private String longitude;
	/**
	 * Field names must match the JSON keys exactly, underscores and spelling included, or Gson
	 * leaves the field null.
	 */
	private String base_order_string;
	private String dynamic_update_fileld;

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
	public String getSummary(){
		return summary;
	}
	public String getlevel(){
		return level;
	}
	public String getIntroduction(){
		return introduction;
	}
	public String getCity(){
		return city;
	}
	public String getCityText(){
		return cityText;
	}
	public String getLatitude(){
		return latitude;
	}
	public String getLongitude(){
		return longitude;
	}
	public String getBase_order_string(){
		return base_order_string;
	}
	public String getDynamic_update_fileld(){
		return dynamic_update_fileld;
	}
}
