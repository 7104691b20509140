/*
 * Builds a JSON body for each account, hospital, city, department, ward and doctor call, posts it
 * through send, and passes the reply text with the action to the JsonUtil parser that matches the
 * return type. send is the one place a connection is opened. It opens one only when the caller's
 * action equals the action fixed for that endpoint, and read then drains and disconnects it.
 * Status calls route the reply through status, so a missing connection and a parse error end up as
 * different codes. Free-text fields go through escape before being spliced into the body, and the
 * other fields are concatenated as given.
 */
package lorrafen.com.fuwai.android.operation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.CityList;
import lorrafen.com.fuwai.android.bean.CityListLetter;
import lorrafen.com.fuwai.android.bean.Common_Ret;
import lorrafen.com.fuwai.android.bean.Common_Ret_UserDetail;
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
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.bean.WardList_By;
import lorrafen.com.fuwai.android.bean.WardURL;
import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.network.ConnNetwork;
import lorrafen.com.fuwai.android.util.Property;

/**
 * Client for the account, hospital, department, ward and doctor endpoints, in the pattern of
 * OperationCollection: the action picks the endpoint, the arguments make the JSON body, and the
 * reply goes to the JsonUtil parser of the return type. Methods that return an object give null on
 * any failure; methods that return a status give the server retCode, "-4" when no connection could
 * be opened and "-3" on any other failure.
 */
public class Operation {
	/**
	 * Supplies the URL of each endpoint; each method reads its own getter from this shared
	 * instance.
	 */
	Property property = new Property();
	/**
	 * Parser shared by the object-returning methods; status and escape are static, so status
	 * builds its own JsonUtil.
	 */
	JsonUtil jsonutil = new JsonUtil();
	
	/**
	 * Posts meta_data to url when action is the expected one and returns the reply text, or null
	 * when no connection could be opened. With any other action the connection stays null and the
	 * write throws NullPointerException, as in OperationCollection.
	 */
	static String send(String action, String expected, String url, String meta_data) throws IOException {
		HttpURLConnection connection = null;
		// The expected action is fixed by each caller, e.g. login passes "login", so the caller's
		// action must match it exactly before a connection is opened.
		if(action.equals(expected)){
			connection = new ConnNetwork().getConn(url);
			// A null from ConnNetwork means no connection could be made. Returning null lets
			// status map it to "-4", while the object methods hand the null on to their parser.
			if(connection == null){
				return null;
			}
		}
		// The body is written as UTF-8 bytes so that Chinese text keeps its encoding, and it is
		// closed before read asks for the reply.
		DataOutputStream dataOutStr = new DataOutputStream(connection.getOutputStream());
		dataOutStr.write(meta_data.getBytes("UTF-8"));
		dataOutStr.flush();
		dataOutStr.close();
		
		return read(connection);
	}

	/** Reads the reply of a request that has been written, and closes the connection. */
	static String read(HttpURLConnection connection) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		// readLine drops the line breaks, so a multi-line reply reaches the parser joined into one
		// line, which JSON whitespace rules allow.
		StringBuffer buffer = new StringBuffer("");
		String line = "";
		while((line = reader.readLine()) != null){
			buffer.append(line);
		}
		// Every reply is echoed to standard output before it is parsed.
		System.out.println(buffer);
		reader.close();
		// Each call disconnects after reading, so no connection is reused between calls.
		connection.disconnect();
		return buffer.toString();
	}

	/**
	 * The retCode of a status reply: "-4" when no connection could be opened (reply null). A reply the
	 * parser can't read throws, and the caller gives "-3".
	 */
	static String status(String reply, String action) {
		if(reply == null){
			return "-4";
		}
		// The retCode int becomes text, e.g. a retCode of 0 is returned as "0".
		return Integer.toString(new JsonUtil().StringFromJson(reply, action).getRetCode());
	}

	/** The text as it stands between the quotes of a JSON string, so that a quote or backslash in it stays text. */
	static String escape(String text) {
		String json = new GsonBuilder().disableHtmlEscaping().create().toJson(String.valueOf(text));
		// Drops the quote Gson put at each end, e.g. the input a"b is written as "a\"b" and
		// returned as a\"b.
		return json.substring(1, json.length() - 1);
	}

	public Common_Ret login(String action, String username, String password, String judge){
		try {
			// Username and password are escaped and judge is inserted as given. If send or the
			// parser throws, the catch below returns null.
			return jsonutil.StringFromJson(send(action, "login", property.getUserLogin(), "{\"username\":\"" + escape(username) + "\",\"password\":\"" + escape(password) + "\",\"judge\":\"" + judge + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Action "login" logs on with the code, action "send_msmnum" has the code sent to the phone.
	 */
	public Common_Ret send_Verification(String action, String cellphone, String verifyCode, String judge){
		// Both endpoints get the same body with all three fields.
		String meta_data = "{\"cellphone\":\"" + cellphone + "\",\"verifyCode\":\"" + verifyCode + "\",\"judge\":\"" + judge + "\"}";
		try {
			// Any other action goes to the SMS endpoint, which connects only when the action is
			// exactly send_msmnum.
			if(action.equals("login")){
				return jsonutil.StringFromJson(send(action, "login", property.getLoginVerificationCode(), meta_data), action);
			}
			return jsonutil.StringFromJson(send(action, "send_msmnum", property.getVerificationCode(), meta_data), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String check_User(String action, String username){
		try {
			// The username argument is sent under the key cellphone, and only the reply's retCode
			// is kept.
			return status(send(action, "check_user", property.getUserPhoneCheck(), "{\"cellphone\":\"" + username + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a failed write or read after connecting as well as a reply the parser
			// rejects.
			return "-3";
		}
	}

	public Common_Ret register_User(String action, String phonenumber, String nickname, String password){
		try {
			// The phone number goes in as given, while nickname and password are escaped.
			return jsonutil.StringFromJson(send(action, "register", property.getUserRegister(), "{\"cellphone\":\"" + phonenumber + "\",\"nickname\":\"" + escape(nickname) + "\",\"password\":\"" + escape(password) + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String update_Password(String action, String phonenumber, String password, String oldpassword){
		try {
			// The new password goes under password and the old one under oldPassword, both
			// escaped.
			return status(send(action, "change_password", property.getNewPassword(), "{\"cellphone\":\"" + phonenumber + "\",\"password\":\"" + escape(password) + "\",\"oldPassword\":\"" + escape(oldpassword) + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}

	public Common_Ret register_User_Details(String action, Common_Ret_UserDetail data){
		try {
			// Gson serialises the whole bean, so the body's keys are the bean's field names, and
			// Gson by default leaves out fields that are null.
			return jsonutil.StringFromJson(send(action, "register_details", property.getUserRegisterDetail(), new Gson().toJson(data)), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Common_Ret update_User_Details(String action, Common_Ret_UserDetail data){
		try {
			// Same body as register_User_Details, sent to the update endpoint with the action
			// update_details.
			return jsonutil.StringFromJson(send(action, "update_details", property.getUserUpdateDetail(), new Gson().toJson(data)), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public UserInfo get_User_Info(String action, String id){
		try {
			// The id is sent under the key patient.
			return jsonutil.StringFromJson_UserInfo(send(action, "user_info", property.getUserInfo(), "{\"patient\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HospitalList(String action){
		try {
			// An empty JSON object is the whole body; the endpoint alone selects the list.
			return jsonutil.StringFromJson_Hospital(send(action, "get_hospital_list", property.getHospitalList(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HospitalList_By(String action, String city, String level, String department){
		try {
			// All three filters are sent together as strings, whichever of them the caller has
			// set.
			return jsonutil.StringFromJson_Hospital(send(action, "get_hospital_list_by", property.getHospitalListBy(), "{\"city\":\"" + city + "\",\"level\":\"" + level + "\",\"department\":\"" + department + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HospitalList_By_CityName(String action, String city){
		try {
			// Same parser as the other hospital lists; only the endpoint and expected action
			// differ from get_HospitalList_By_CityL.
			return jsonutil.StringFromJson_Hospital(send(action, "get_hospital_list_by_cityname", property.getHospitalListByCityName(), "{\"city\":\"" + city + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HospitalList_By_CityL(String action, String city){
		try {
			return jsonutil.StringFromJson_Hospital(send(action, "get_hospital_list_by_cityl", property.getHospitalListByCityL(), "{\"city\":\"" + city + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_Hos_City_By_Hos_Name(String action, String name, String pageIndex, String pageSize){
		try {
			// Expects the action located, as the two location lookups below do. The name is
			// escaped, and the page index and size are sent as strings.
			return jsonutil.StringFromJson_Hospital(send(action, "located", property.getHospitalListByHospitalName(), "{\"name\":\"" + escape(name) + "\",\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HosCity_Located(String action, String longitude, String latitude){
		try {
			// Coordinates are sent as text, exactly as the caller formatted them.
			return jsonutil.StringFromJson_Hospital(send(action, "located", property.getHospitalListByLocation(), "{\"longitude\":\"" + longitude + "\",\"latitude\":\"" + latitude + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<HospitalList> get_HosCity_Located_page(String action, String longitude, String latitude, String pageIndex, String pageSize){
		try {
			// Paged form of the location lookup, with its own endpoint and the same expected
			// action.
			return jsonutil.StringFromJson_Hospital(send(action, "located", property.getHospitalListByLocationPage(), "{\"longitude\":\"" + longitude + "\",\"latitude\":\"" + latitude + "\",\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<CityList> get_CityList(String action){
		try {
			// The expected action here is get_city_list, while the lettered list below expects
			// city_list.
			return jsonutil.StringFromJson_City(send(action, "get_city_list", property.getCityList(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public CityListLetter get_City_List_By_Letter(String action){
		try {
			// Parsed as one CityListLetter object rather than as a list.
			return jsonutil.StringFromJson_CityListLetter(send(action, "city_list", property.getCityList_Letter(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<LevelList> get_LevelList(String action){
		try {
			// Body-less list call, like the city and department lists.
			return jsonutil.StringFromJson_Level(send(action, "get_level_list", property.getLevelList(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<TitleList> get_TitleList(String action){
		try {
			// The fixed category title is the only thing in the body.
			return jsonutil.StringFromJson_Title(send(action, "get_title_list", property.getTitleList(), "{\"category\":\"title\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public DepartmentList get_DepartmentList(String action){
		try {
			// The department list parses into one DepartmentList object.
			return jsonutil.StringFromJson_Department(send(action, "get_department_list", property.getDepartmentList(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<DepartmentList_By> get_DepartmentList_By(String action, String id){
		try {
			// The hospital id is sent under the key hospital.
			return jsonutil.StringFromJson_Department_By(send(action, "get_department_list_by_hos", property.getDepartmentList_By(), "{\"hospital\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public DepartmentWardList_By get_DepWardList_By(String action, String id){
		try {
			// Same body as get_DepartmentList_By but a different endpoint, and the reply holds
			// departments together with their wards.
			return jsonutil.StringFromJson_DepWard_By(send(action, "get_depward_list_by_hos", property.getDepWardList_By(), "{\"hospital\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<WardList_By> get_WardList_By(String action, String id){
		try {
			// The department id is sent under the key department.
			return jsonutil.StringFromJson_Ward_By(send(action, "get_ward_list_by_dep", property.getWardList_By(), "{\"department\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<DoctorList> get_DoctorList_By_Hos(String action, String id){
		try {
			// The three doctor lookups share one parser and differ only in the key: hospital,
			// department or ward.
			return jsonutil.StringFromJson_Doctor_By(send(action, "get_doctor_list_by_hos", property.getDoctorListBy(), "{\"hospital\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<DoctorList> get_DoctorList_By_Dep(String action, String id){
		try {
			return jsonutil.StringFromJson_Doctor_By(send(action, "get_doctor_list_by_dep", property.getDoctorListBy_Dep(), "{\"department\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<DoctorList> get_DoctorList_By_Ward(String action, String id){
		try {
			return jsonutil.StringFromJson_Doctor_By(send(action, "get_doctor_list_by_ward", property.getDoctorListBy_Ward(), "{\"ward\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<DoctorList> get_Doctor_List_By_Search(String action, String city, String hospital, String department, String title){
		try {
			// Four filters are sent as given, with none escaped.
			return jsonutil.StringFromJson_Doctor_By(send(action, "get_doctor_list_by_search", property.getDoctorListBy_Search(), "{\"city\":\"" + city + "\",\"hospital\":\"" + hospital + "\",\"department\":\"" + department + "\",\"title\":\"" + title + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public HospitalURL Get_Hospital_By_ID(String action, String id){
		try {
			// Each by-id lookup sends its id under the key id and has its own parser and expected
			// action.
			return jsonutil.StringFromJson_HospitalURL(send(action, "hospital_id", property.getHospitalByID(), "{\"id\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public DepartmentURL Get_Department_By_ID(String action, String id){
		try {
			// Department counterpart of Get_Hospital_By_ID.
			return jsonutil.StringFromJson_DepartmentURL(send(action, "department_id", property.getDepartmentByID(), "{\"id\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public DoctorURL Get_Doctor_By_ID(String action, String id){
		try {
			// Doctor counterpart of Get_Hospital_By_ID.
			return jsonutil.StringFromJson_DoctorURL(send(action, "doctor_id", property.getDoctorByID(), "{\"id\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public WardURL Get_Ward_By_ID(String action, String id){
		try {
			// Ward counterpart of Get_Hospital_By_ID.
			return jsonutil.StringFromJson_WardURL(send(action, "ward_id", property.getWardByID(), "{\"id\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
