/*
 * Wraps one Operation instance and offers hospital, city, level, title, department, ward and
 * doctor lookups. Each lookup passes a fixed string key plus the caller's arguments to one
 * Operation method. Most methods return that result unchanged. Get_Hospital_List_By_City,
 * Get_City_List, Get_Level_List, Get_Title_List and Get_Department_List instead build a new list:
 * a fixed-label entry goes first, then a copy of every fetched item. The class keeps no state
 * beyond that one field, so calls can come in any order.
 */
package lorrafen.com.fuwai.android.activity;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.CityList;
import lorrafen.com.fuwai.android.bean.CityListLetter;
import lorrafen.com.fuwai.android.bean.DepartmentList;
import lorrafen.com.fuwai.android.bean.DepartmentList_By;
import lorrafen.com.fuwai.android.bean.DepartmentURL;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By;
import lorrafen.com.fuwai.android.bean.DoctorList;
import lorrafen.com.fuwai.android.bean.DoctorURL;
import lorrafen.com.fuwai.android.bean.HospitalList;
import lorrafen.com.fuwai.android.bean.HospitalURL;
import lorrafen.com.fuwai.android.bean.LevelList;
import lorrafen.com.fuwai.android.bean.TitleList;
import lorrafen.com.fuwai.android.bean.WardList_By;
import lorrafen.com.fuwai.android.bean.WardURL;
import lorrafen.com.fuwai.android.operation.Operation;

public class RetriveHospital {
	/**
	 * One Operation is shared by every method of this instance; nothing is cached here, so each
	 * call goes through Operation again.
	 */
	Operation operaton = new Operation();
	
	public ArrayList<HospitalList> Get_Hospital_List(){
		ArrayList<HospitalList> result = operaton.get_HospitalList("get_hospital_list");
		return result;
	}
	public ArrayList<HospitalList> Get_Hospital_List_By(String city,String level,String department){
		ArrayList<HospitalList> result = operaton.get_HospitalList_By("get_hospital_list_by",city,level,department);
		return result;
	}
	/**
	 * Puts a placeholder hospital with an empty ID first, then copies only the ID and Name of each
	 * hospital fetched for the city. With 3 fetched hospitals the result holds 4, so result
	 * position i is fetched item i-1. A null fetch result throws NullPointerException at
	 * result.size().
	 */
	public ArrayList<HospitalList> Get_Hospital_List_By_City(String city){
		ArrayList<HospitalList> merge_result = new ArrayList<HospitalList>();
	    HospitalList hl = new HospitalList();
	    hl.setID("");
	    hl.setName("全部医院");
	    merge_result.add(hl);
	    
		ArrayList<HospitalList> result = operaton.get_HospitalList_By_CityName("get_hospital_list_by_cityname",city);
		for(int i=0;i<result.size();i++){
			HospitalList	hl1 = new HospitalList();
			hl1.setID(result.get(i).getID());
			hl1.setName(result.get(i).getName());
			merge_result.add(hl1);
		}
		return merge_result;
	}
	
	public ArrayList<HospitalList> Get_HospitalList_By_CityName(String city){
		ArrayList<HospitalList> result = operaton.get_HospitalList_By_CityName("get_hospital_list_by_cityname",city);
		return result;
	}
	
	/**
	 * Passes the key "located", the same key that get_HosCity_Located and get_HosCity_Located_page
	 * pass, but to a different Operation method that takes a name and paging strings.
	 */
	public ArrayList<HospitalList> Get_HospitalList_By_Hos_Name(String name,String pageIndex,String pageSize){
		ArrayList<HospitalList> result = operaton.get_Hos_City_By_Hos_Name("located",name,pageIndex,pageSize);
		return result;
	}
	
	public ArrayList<HospitalList> Get_Hospital_List_By_CityL(String city){
		ArrayList<HospitalList> result = operaton.get_HospitalList_By_CityL("get_hospital_list_by_cityl",city);
		return result;
	}
	
	public ArrayList<HospitalList> get_HosCity_Located(String longitude,String latitude){
		ArrayList<HospitalList> result = operaton.get_HosCity_Located("located", longitude, latitude);
		return result;
	}
	/**
	 * Paged form of get_HosCity_Located; pageIndex and pageSize pass through as strings with no
	 * checking here.
	 */
	public ArrayList<HospitalList> get_HosCity_Located_page(String longitude,String latitude,String pageIndex,String pageSize){
		ArrayList<HospitalList> result = operaton.get_HosCity_Located_page("located", longitude, latitude,pageIndex,pageSize);
		return result;
	}
	
	/**
	 * Builds the list the same placeholder-first way: element 0 has an empty code, then each
	 * fetched city is copied. The copy reads getCityCode/getCityText and writes setCode/setText,
	 * because CityList names its getters and setters differently.
	 */
	public ArrayList<CityList> Get_City_List(){
		ArrayList<CityList> merge_result = new ArrayList<CityList>();
		CityList cl = new CityList();
		cl.setCode("");
		cl.setText("全国");
		merge_result.add(cl);
		
		ArrayList<CityList> result = operaton.get_CityList("get_city_list");
	
		for(int i=0;i<result.size();i++){
			CityList	cl1 = new CityList();
			cl1.setCode(result.get(i).getCityCode());
			cl1.setText(result.get(i).getCityText());
			merge_result.add(cl1);
		}
		return merge_result;
	}
	
	/**
	 * Same placeholder-then-copy steps for levels: it reads getLevelCode/getLevelText and writes
	 * setCode/setText.
	 */
	public ArrayList<LevelList> Get_Level_List(){
		ArrayList<LevelList> merge_result = new ArrayList<LevelList>();
	    LevelList ll = new LevelList();
	    ll.setCode("");
	    ll.setText("全部级别");
	    merge_result.add(ll);
	    
		ArrayList<LevelList> result = operaton.get_LevelList("get_level_list");
		for(int i=0;i<result.size();i++){
			LevelList	ll1 = new LevelList();
			ll1.setCode(result.get(i).getLevelCode());
			ll1.setText(result.get(i).getLevelText());
			merge_result.add(ll1);
		}
		return merge_result;
	}
	
	/**
	 * Same steps for titles; TitleList uses setTitleCode/setTitleText where the other list beans
	 * use setCode/setText.
	 */
	public ArrayList<TitleList> Get_Title_List(){
		ArrayList<TitleList> merge_result = new ArrayList<TitleList>();
	    TitleList ll = new TitleList();
	    ll.setTitleCode("");
	    ll.setTitleText("全部职称");
	    merge_result.add(ll);
	    
		ArrayList<TitleList> result = operaton.get_TitleList("get_title_list");
		for(int i=0;i<result.size();i++){
			TitleList	ll1 = new TitleList();
			ll1.setTitleCode(result.get(i).getTitleCode());
			ll1.setTitleText(result.get(i).getTitleText());
			merge_result.add(ll1);
		}
		return merge_result;
	}
	
	/**
	 * Builds a raw-typed list of department names: the fixed label first, then every fetched name
	 * in order, all wrapped in a new DepartmentList. Two fetched names give three entries.
	 */
	public DepartmentList Get_Department_List(){
		DepartmentList dl = new DepartmentList();
		
		ArrayList al = new ArrayList<String>();
		al.add("全部课室");
		DepartmentList result = operaton.get_DepartmentList("get_department_list");
		for(int i=0;i<result.getArray().size();i++){
			al.add(result.getArray().get(i));
		}
		dl.setArray(al);
		
		return dl;
	}
	
	
	public ArrayList<DepartmentList_By> Get_Department_List_By_Hos(String id){
		ArrayList<DepartmentList_By> result = operaton.get_DepartmentList_By("get_department_list_by_hos",id);
		return result;
	}
	
	public ArrayList<WardList_By> Get_Ward_List_By_Dep(String id){
		ArrayList<WardList_By> result = operaton.get_WardList_By("get_ward_list_by_dep",id);
		return result;
	}
	
	public ArrayList<DoctorList> Get_Doctor_List_By_Hos(String id){
		ArrayList<DoctorList> result = operaton.get_DoctorList_By_Hos("get_doctor_list_by_hos",id);
		return result;
	}
	
	/**
	 * Returns the nested structure, in which each department carries its own ward list, for the
	 * given id.
	 */
	public DepartmentWardList_By Get_DepWard_List_By_Hos(String id){
		DepartmentWardList_By result = operaton.get_DepWardList_By("get_depward_list_by_hos",id);
		return result;
	}
	
	public ArrayList<DoctorList> Get_Doctor_List_By_Dep(String id){
		ArrayList<DoctorList> result = operaton.get_DoctorList_By_Dep("get_doctor_list_by_dep",id);
		return result;
	}
	
	public ArrayList<DoctorList> Get_Doctor_List_By_Ward(String id){
		ArrayList<DoctorList> result = operaton.get_DoctorList_By_Ward("get_doctor_list_by_ward",id);
		return result;
	}
	
	public ArrayList<DoctorList> Get_Doctor_List_By_Search(String city,String hospital,String department,String title){
		ArrayList<DoctorList> result = operaton.get_Doctor_List_By_Search("get_doctor_list_by_search",city,hospital,department,title);
		return result;
	}


	public CityListLetter Get_City_List_By_Letter(){
		
		CityListLetter result = operaton.get_City_List_By_Letter("city_list");
		return result;
	}
	
	/**
	 * Each of the four Get_*_By_ID methods passes its own key with the id and returns Operation's
	 * URL bean unchanged.
	 */
	public HospitalURL Get_Hospital_By_ID(String id){
		HospitalURL result = operaton.Get_Hospital_By_ID("hospital_id", id);
		return result;
	}
	
	public DepartmentURL Get_Department_By_ID(String id){
		DepartmentURL result = operaton.Get_Department_By_ID("department_id", id);
		return result;
	}
	
	public DoctorURL Get_Doctor_By_ID(String id){
		DoctorURL result = operaton.Get_Doctor_By_ID("doctor_id", id);
		return result;
	}
	
	public WardURL Get_Ward_By_ID(String id){
		WardURL result = operaton.Get_Ward_By_ID("ward_id", id);
		return result;
	}
}
