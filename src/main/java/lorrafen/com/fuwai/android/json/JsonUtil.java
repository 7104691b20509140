/*
 * Turns JSON response strings into the app's bean objects with Gson, one method per response
 * shape. Each call builds a fresh Gson and deserializes jsondata into a target class. Some methods
 * return that object whole, while others return the list from its getArray(). Failure handling
 * differs: methods inside try/catch print the exception message and return null, and the rest let
 * Gson's unchecked exceptions reach the caller.
 */
package lorrafen.com.fuwai.android.json;

import com.google.gson.Gson;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.BannerList;
import lorrafen.com.fuwai.android.bean.CityList;
import lorrafen.com.fuwai.android.bean.CityListLetter;
import lorrafen.com.fuwai.android.bean.CollectionDetailDis;
import lorrafen.com.fuwai.android.bean.CollectionDetailDoc;
import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.CollectionItem;
import lorrafen.com.fuwai.android.bean.CollectionStas;
import lorrafen.com.fuwai.android.bean.Common_Ret;
import lorrafen.com.fuwai.android.bean.Common_Ret_City;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;
import lorrafen.com.fuwai.android.bean.Common_Ret_Department;
import lorrafen.com.fuwai.android.bean.Common_Ret_Doctor;
import lorrafen.com.fuwai.android.bean.Common_Ret_Hospital;
import lorrafen.com.fuwai.android.bean.Common_Ret_Level;
import lorrafen.com.fuwai.android.bean.Common_Ret_Title;
import lorrafen.com.fuwai.android.bean.Common_Ret_Wards;
import lorrafen.com.fuwai.android.bean.DepartmentList;
import lorrafen.com.fuwai.android.bean.DepartmentList_By;
import lorrafen.com.fuwai.android.bean.DepartmentURL;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By;
import lorrafen.com.fuwai.android.bean.DietInfo;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;
import lorrafen.com.fuwai.android.bean.DiseaseURL;
import lorrafen.com.fuwai.android.bean.DoctorList;
import lorrafen.com.fuwai.android.bean.DoctorURL;
import lorrafen.com.fuwai.android.bean.FullSearch;
import lorrafen.com.fuwai.android.bean.HospitalList;
import lorrafen.com.fuwai.android.bean.HospitalURL;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.LevelList;
import lorrafen.com.fuwai.android.bean.PatientInfo;
import lorrafen.com.fuwai.android.bean.SearchUploadedFiles;
import lorrafen.com.fuwai.android.bean.TaskList;
import lorrafen.com.fuwai.android.bean.TitleList;
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.bean.VideoList;
import lorrafen.com.fuwai.android.bean.WardList_By;
import lorrafen.com.fuwai.android.bean.WardURL;

/**
 * Holds no fields, so one instance can be shared and each method's result depends only on its
 * jsondata argument.
 */
public class JsonUtil {
	
	/**
	 * Returns the parsed Common_Ret unchanged. Malformed input throws Gson's JsonSyntaxException,
	 * and Gson returns null for a null or empty string.
	 */
	public Common_Ret StringFromJson(String jsondata, String action){
		
		Common_Ret  ret3;
		
		Gson gson=new Gson();
		Common_Ret common_ret=gson.fromJson(jsondata,Common_Ret.class);
		
		ret3=common_ret;
		
		return ret3;
		
	}
	
	/**
	 * Same direct parse as StringFromJson, but into Common_Ret_Collection, with no exception
	 * handling.
	 */
	public Common_Ret_Collection StringFromJson_Collection(String jsondata, String action){
		
		Common_Ret_Collection ret3;
		
		Gson gson=new Gson();
		Common_Ret_Collection common_ret_c = gson.fromJson(jsondata,Common_Ret_Collection.class);
		
		ret3=common_ret_c;
		
		return ret3;
		
	}
	
	/**
	 * Parses into CollectionStas. Nothing is caught, so malformed JSON reaches the caller as an
	 * unchecked Gson exception.
	 */
	public CollectionStas StringFromJson_Collection_Stas(String jsondata, String action){
		
		CollectionStas ret3;
		
		Gson gson=new Gson();
		CollectionStas common_ret_s =gson.fromJson(jsondata,CollectionStas.class);
		ret3=common_ret_s;
		return ret3;
	}
	
	/**
	 * Unwraps the hospital list from its Common_Ret_Hospital envelope. The try catches every
	 * exception, including the NullPointerException from getArray() when Gson returns null for
	 * empty input. Callers therefore get null on any failure and must not treat it as an empty
	 * list.
	 */
	public ArrayList<HospitalList> StringFromJson_Hospital(String jsondata, String action){
		ArrayList<HospitalList> ret3;
		try {
			Gson gson1 = new Gson();
			Common_Ret_Hospital common_ret_hospital = gson1.fromJson(jsondata,
					Common_Ret_Hospital.class);
			ret3 = common_ret_hospital.getArray();	
			
			
			return ret3;
		} catch (Exception e) {
		
			// Only the message goes to standard output; execution then falls through to the null
			// return.
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Returns the whole HospitalURL object rather than an inner list. Any parse failure yields
	 * null instead of an exception.
	 */
	public HospitalURL StringFromJson_HospitalURL(String jsondata, String action){
		try {
			Gson gson1 = new Gson();
			HospitalURL common_ret_hospital = gson1.fromJson(jsondata,
					HospitalURL.class);
			
			return common_ret_hospital;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Same catch-and-return-null shape as StringFromJson_HospitalURL, targeting DiseaseURL.
	 */
	public DiseaseURL StringFromJson_DiseaseURL(String jsondata, String action){
		try {
			Gson gson1 = new Gson();
			DiseaseURL common_ret_dis = gson1.fromJson(jsondata,
					DiseaseURL.class);
			
			return common_ret_dis;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}

	/**
	 * Same shape again, for DepartmentURL; null on any failure.
	 */
	public DepartmentURL StringFromJson_DepartmentURL(String jsondata, String action){
		try {
			Gson gson1 = new Gson();
			DepartmentURL common_ret_dep = gson1.fromJson(jsondata,
					DepartmentURL.class);
			
			return common_ret_dep;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Same shape for WardURL; null on any failure.
	 */
	public WardURL StringFromJson_WardURL(String jsondata, String action){
		try {
			Gson gson1 = new Gson();
			WardURL common_ret_ward = gson1.fromJson(jsondata,
					WardURL.class);
			
			return common_ret_ward;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Same shape for DoctorURL; null on any failure.
	 */
	public DoctorURL StringFromJson_DoctorURL(String jsondata, String action){
		try {
			Gson gson1 = new Gson();
			DoctorURL common_ret_doc = gson1.fromJson(jsondata,
					DoctorURL.class);
			
			return common_ret_doc;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	
	/**
	 * Mirrors StringFromJson_Hospital: reads the array out of Common_Ret_City and returns null if
	 * parsing or unwrapping throws.
	 */
	public ArrayList<CityList> StringFromJson_City(String jsondata, String action){
		ArrayList<CityList> ret3;
		try {
			Gson gson1 = new Gson();
			Common_Ret_City common_ret_city = gson1.fromJson(jsondata,
					Common_Ret_City.class);
			ret3 = common_ret_city.getArray();	
			
			return ret3;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Unwraps the title list from Common_Ret_Title, with the same null-on-any-failure rule.
	 */
	public ArrayList<TitleList> StringFromJson_Title(String jsondata, String action){
		ArrayList<TitleList> ret3;
		try {
			Gson gson1 = new Gson();
			Common_Ret_Title common_ret_title = gson1.fromJson(jsondata,
					Common_Ret_Title.class);
			ret3 = common_ret_title.getArray();	
			
			return ret3;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
		
		
	}
	
	/**
	 * Returns the CityListLetter object itself rather than a list; failures are printed and give
	 * null.
	 */
	public CityListLetter StringFromJson_CityListLetter(String jsondata, String action){
		CityListLetter ret3;
		try {
			Gson gson1 = new Gson();
			CityListLetter common_ret_cityletter = gson1.fromJson(jsondata,
					CityListLetter.class);
			ret3 = common_ret_cityletter;	
			
			return ret3;
		} catch (Exception e) {
		
			System.out.println(e.getMessage());
		}
		return null;
				
	}
	/**
	 * Unlike the hospital, city and title variants, this has no try/catch. Null or empty jsondata
	 * makes fromJson return null, so getArray() throws a NullPointerException to the caller, and
	 * malformed JSON throws a Gson exception.
	 */
	public ArrayList<LevelList> StringFromJson_Level(String jsondata,
			String action) {

		ArrayList<LevelList> ret3;

		Gson gson = new Gson();

		Common_Ret_Level common_ret_level = gson.fromJson(jsondata,
				Common_Ret_Level.class);

		ret3 = common_ret_level.getArray();

		return ret3;

	}
	
	/**
	 * Parses straight into UserInfo. Gson fills fields by name and leaves ones missing from the
	 * JSON at null or zero.
	 */
	public UserInfo StringFromJson_UserInfo(String jsondata, String action){
		
		UserInfo  ret3;
		
		Gson gson=new Gson();
		
		UserInfo  common_ret_userinfo = gson.fromJson(jsondata,UserInfo.class);
		
		ret3=common_ret_userinfo;
		
		return ret3;
		
	}
	
	
	/**
	 * Direct parse into PatientInfo with no handling, so any Gson exception propagates.
	 */
	public PatientInfo StringFromJson_PatientInfo(String jsondata, String action){
		
		PatientInfo  ret3;
		
		Gson gson=new Gson();
		
		PatientInfo  common_ret_patientinfo = gson.fromJson(jsondata,PatientInfo.class);
		
		ret3=common_ret_patientinfo;
		
		return ret3;
		
	}
	
	/**
	 * Returns the DepartmentList wrapper whole, whereas StringFromJson_Department_By unwraps its
	 * envelope to a list.
	 */
	public DepartmentList StringFromJson_Department(String jsondata, String action){
		
		DepartmentList  ret3;
		
		Gson gson=new Gson();
		
		DepartmentList  departmentlist = gson.fromJson(jsondata,DepartmentList.class);
		
		ret3=departmentlist;
		
		return ret3;
		
	}
	
	/**
	 * Unwraps Common_Ret_Department without a guard, so an empty or null jsondata ends in a
	 * NullPointerException at getArray().
	 */
	public ArrayList<DepartmentList_By> StringFromJson_Department_By(String jsondata, String action){
		
		ArrayList<DepartmentList_By> ret3;
		Gson gson=new Gson();
		
		Common_Ret_Department common_ret_department = gson.fromJson(jsondata,Common_Ret_Department.class);
		
		ret3=common_ret_department.getArray();
		
		return ret3;
		
	}
	
	/**
	 * Same unguarded unwrap as StringFromJson_Department_By, for Common_Ret_Wards.
	 */
	public ArrayList<WardList_By> StringFromJson_Ward_By(String jsondata, String action){
		
		ArrayList<WardList_By> ret3;
		
		Gson gson=new Gson();
		
		Common_Ret_Wards common_ret_wards = gson.fromJson(jsondata,Common_Ret_Wards.class);
		
		ret3=common_ret_wards.getArray();
		
		return ret3;
		
	}
	
	/**
	 * Returns the parsed DepartmentWardList_By whole; errors propagate.
	 */
	public DepartmentWardList_By StringFromJson_DepWard_By(String jsondata, String action){
		
		DepartmentWardList_By  ret3;
		
		Gson gson=new Gson();
		
		DepartmentWardList_By  common_ret_depwards = gson.fromJson(jsondata,DepartmentWardList_By.class);
		
		ret3=common_ret_depwards;
		
		return ret3;
		
	}
	
	/**
	 * Returns the parsed DiseaseListL1 as is. StringFromJson_Disease_By_L1L2 targets
	 * DiseaseListL1L2 instead.
	 */
	public DiseaseListL1 StringFromJson_Disease_By(String jsondata, String action){
		
		DiseaseListL1 ret3;
		
		Gson gson=new Gson();
		
		DiseaseListL1  common_ret_dis = gson.fromJson(jsondata,DiseaseListL1.class);
		
		ret3=common_ret_dis;
		
		return ret3;
		
	}
	
	/**
	 * Direct parse into BannerList; no error handling.
	 */
	public BannerList StringFromJson_Banner_By(String jsondata, String action){
		
		BannerList ret3;
		
		Gson gson=new Gson();
		
		BannerList  common_ret_banner = gson.fromJson(jsondata,BannerList.class);
		
		ret3=common_ret_banner;
		
		return ret3;
		
	}
	
	/**
	 * Direct parse into InformationList; no error handling.
	 */
	public InformationList StringFromJson_Information_By(String jsondata, String action){
		
		InformationList ret3;
		
		Gson gson=new Gson();
		
		InformationList  common_ret_info = gson.fromJson(jsondata,InformationList.class);
		
		ret3=common_ret_info;
		
		return ret3;
		
	}
	
	/**
	 * Direct parse into VideoList; no error handling.
	 */
	public VideoList StringFromJson_Video_By(String jsondata, String action){
		
		VideoList ret3;
		
		Gson gson=new Gson();
		
		VideoList  common_ret_video = gson.fromJson(jsondata, VideoList.class);
		
		ret3=common_ret_video;
		
		return ret3;
		
	}
	/**
	 * The null initializer is overwritten at once, so the result is exactly what Gson produces,
	 * which may itself be null.
	 */
	public CollectionItem StringFromJson_Collection_Query(String jsondata, String action){
		
		CollectionItem collectionItem  = null;
		
		Gson gson=new Gson();
		
		collectionItem  =gson.fromJson(jsondata,CollectionItem.class);
		return collectionItem;
	}
	
	/**
	 * Like the _Doc and _Dis queries below, this differs only in its target class. The caller must
	 * pick the one matching the JSON, because Gson ignores unknown fields and does not reject a
	 * mismatched shape.
	 */
	public CollectionDetailHos StringFromJson_Collection_Query_Hos(String jsondata, String action){
		
		CollectionDetailHos collectiondItem  =null;
		
		Gson gson=new Gson();
		
		collectiondItem =gson.fromJson(jsondata,CollectionDetailHos.class);
		return collectiondItem;
		
	}
	
	/**
	 * Doctor-detail counterpart of StringFromJson_Collection_Query_Hos, parsing into
	 * CollectionDetailDoc.
	 */
	public CollectionDetailDoc StringFromJson_Collection_Query_Doc(String jsondata, String action){
		
		CollectionDetailDoc collectiondItem  =null;
		
		Gson gson=new Gson();
		
		collectiondItem =gson.fromJson(jsondata,CollectionDetailDoc.class);
		return collectiondItem;
		
	}
	
	/**
	 * Counterpart parsing into CollectionDetailDis; no exception handling.
	 */
	public CollectionDetailDis StringFromJson_Collection_Query_Dis(String jsondata, String action){
		
		CollectionDetailDis collectiondItem  =null;
		
		Gson gson=new Gson();
		
		collectiondItem =gson.fromJson(jsondata,CollectionDetailDis.class);
		return collectiondItem;
		
	}
	
	/**
	 * Direct parse into TaskList; Gson exceptions propagate.
	 */
	public TaskList StringFromJson_Tasklist_By(String jsondata, String action){
		
		TaskList ret3;
		
		Gson gson=new Gson();
		
		TaskList  common_ret_tk= gson.fromJson(jsondata,TaskList.class);
		
		ret3=common_ret_tk;
		
		return ret3;
		
	}
	/**
	 * Direct parse into DietInfo; Gson exceptions propagate.
	 */
	public DietInfo StringFromJson_Diet(String jsondata, String action){
		
		DietInfo ret3;
		
		Gson gson=new Gson();
		
		DietInfo  common_ret_diet= gson.fromJson(jsondata,DietInfo.class);
		
		ret3=common_ret_diet;
		
		return ret3;
		
	}
	/**
	 * Direct parse into FullSearch; a malformed string throws rather than returning null.
	 */
	public FullSearch StringFromJson_FullSearch(String jsondata, String action){
		
		FullSearch ret3;
		
		Gson gson=new Gson();
		
		FullSearch  common_ret_search= gson.fromJson(jsondata,FullSearch.class);
		
		ret3=common_ret_search;
		
		return ret3;
		
	}
	/**
	 * Direct parse into SearchUploadedFiles; a malformed string throws rather than returning null.
	 */
	public SearchUploadedFiles StringFromJson_UploadedFiles(String jsondata, String action){
		
		SearchUploadedFiles ret3;
		
		Gson gson=new Gson();
		
		SearchUploadedFiles  common_ret_search= gson.fromJson(jsondata,SearchUploadedFiles.class);
		
		ret3=common_ret_search;
		
		return ret3;
		
	}
	
	/**
	 * Parses into DiseaseListL1L2, returned whole with no exception handling.
	 */
	public DiseaseListL1L2 StringFromJson_Disease_By_L1L2(String jsondata, String action){
		
		DiseaseListL1L2 ret3;
		
		Gson gson=new Gson();
		
		DiseaseListL1L2  common_ret_dis_l1l2= gson.fromJson(jsondata,DiseaseListL1L2.class);
		
		ret3=common_ret_dis_l1l2;
		
		return ret3;
		
	}
	
	/**
	 * Unwraps the doctor list from Common_Ret_Doctor with no try/catch. A null parse result makes
	 * getArray() throw a NullPointerException to the caller.
	 */
	public ArrayList<DoctorList> StringFromJson_Doctor_By(String jsondata, String action){
		
		Gson gson=new Gson();
		
		Common_Ret_Doctor  common_ret_docs=gson.fromJson(jsondata,Common_Ret_Doctor.class);
		ArrayList<DoctorList> docList = common_ret_docs.getArray();
		return docList;
		
	}

}
