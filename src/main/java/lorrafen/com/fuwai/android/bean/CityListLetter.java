/*
 * Holds cities grouped under an abbr string. The outer object keeps a list of CityListL groups,
 * and each group keeps a list of CityListL2 code/text entries. Both inner classes are non-static,
 * so creating one needs an enclosing CityListLetter instance.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class CityListLetter {
	private ArrayList <CityListL> cities = new ArrayList <CityListL>();

	public ArrayList <CityListL> getArray(){
		return cities;
	}
	public void setArray(ArrayList <CityListL> cities){
		this.cities = cities;
	}
	
	public class CityListL {
		private String abbr;
		private ArrayList <CityListL2> cityList = new ArrayList <CityListL2>();
		
		public ArrayList <CityListL2> getArray(){
			return cityList;
		}
		public void setArray(ArrayList <CityListL2> cityList){
			this.cityList = cityList;
		}
		public void setAbbr(String abbr){
			this.abbr = abbr;
		}
		public String getAbbr(){
			return abbr;
		}
	}
	public class CityListL2{
		private String code;
		private String text;
		
		public String getCode(){
			return code;
		}
		public void setCode(String code){
			this.code = code;
		}
		
		public String getText(){
			return text;
		}
		public void setText(String text){
			this.text = text;
		}
	}
}
