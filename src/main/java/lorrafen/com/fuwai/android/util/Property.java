/*
 * Holds the URLs of the backend endpoints the client calls, plus a few search-index settings read
 * from a local properties file. Each get method builds its URL by appending a fixed path to
 * server_url, stores the result in the matching public field and returns it. Each set method only
 * writes that field, so the next call to the matching getter replaces whatever a setter stored.
 * server_url is fixed when the object is built, so a different server means setting the system
 * property before construction or assigning server_url directly. getIndexPath and getContent both
 * load the same file into the shared prop object.
 */
package lorrafen.com.fuwai.android.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public class Property {
	
	/**
	 * Read once per instance, at construction; System.getProperty returns the second argument when
	 * the property is unset. Getters concatenate onto this with no separator check, so a base
	 * ending in "/" would produce a doubled slash before each path.
	 */
	public String server_url=System.getProperty("soldenia.api", "http://203.0.113.10:8080");
	
	/**
	 * The content_* and index_* fields, and return_size, stay null until getContent runs and finds
	 * the file containing those keys.
	 */
	public String content_disease;
	public String content_doctor;
	public String content_full;
	public String content_hospital;
	public String content_information;
	public String content_num;
	/**
	 * debug() compares this exactly and case-sensitively against "true", so a value such as "TRUE"
	 * silences output, and a null here makes debug() throw.
	 */
	public String debug ="true";
	public String index_disease;
	public String index_doctor;
	public String index_full;
	public String index_hospital;
	public String index_information;
	public String index_num;
	/**
	 * A relative path, so FileInputStream resolves it against the process working directory, not
	 * the classpath.
	 */
	public String property_file="./fullsearch.properties";
	/**
	 * Shared by getIndexPath and getContent; each load adds to or overwrites keys without
	 * clearing, so after main's two calls it holds the same file's entries read twice.
	 */
	Properties prop = new Properties();
	/**
	 * Kept as the raw string from the file; nothing here parses it as a number.
	 */
	public String return_size;
	
	
	// 用户登录 使用 接口地址
	public String user_login;
	// 获取banner列表 使用 接口地址
	public String banner_list;
	// 获取视频咨询列表 使用 接口地址
	public String video_list;
	//资讯点赞功能
	public String visitlike_update;               
	// 获取健康资讯列表 使用 接口地址
	public String informatin_list;
	// 获取热点知识列表 使用 接口地址
	public String informatin_keywords;
	// 用户注册 使用 接口地址
	public String user_register;
	// 用户手机号码验证 使用 接口地址
	public String user_phone_check;
	// 添加收藏 使用 接口地址
	public String collection_add;
	// 删除收藏 使用 接口地址
	public String collection_del;
	// 收藏统计信息
	public String collection_stas; 
	//收藏查询用户统计
	public String collection_query;
	//快速查询列表
	public String collection_query_by;
	//快速查询详细列表
	public String collection_query_by_detail;
	// 检查收藏状态 使用 接口地址
	public String collection_check;
	// 重新设置新密码 使用 接口地址
	public String user_change_pd;     
	//修改个人信息
	public String user_update_detail;
	//个人注册信息          
	public String user_register_detail;   
	//个人详细信息
	public String user_info;
	public String patient_info;
    //医院列表
	public String hostpital_list;
	
	//根据区县列表接口，获取医院列表
	public String hostpital_list_by;
	//根据寻找地图接口，获取医院列表
	public String hostpital_list_by_location;
	//根据寻找地图接口，获取医院列表
	public String hostpital_list_by_location_page;
	//根据城市缩写，获取医院列表
	public String hostpital_list_by_cityl;
	//根据城市名称，获取医院列表
	public String hostpital_list_by_cityname;
	//根据医院名称，获取医院列表
	public String hostpital_list_by_hostpital_name;
	
	public String doctor_list_by;	
	public String doctor_list_search;
	public String doctor_list_by_dep;
	public String doctor_list_by_ward;
	public String disease_list_L1;
	public String disease_list_by_parent;
	
	public String disease_listl1l2_by_parent;
	
	public String task_list;
	public String task_list_by_default;
	public String task_list_by_patient;
    //文件上传接口
	public String file_upload;
	public String del_files;
	
	public String task_status;
	public String update_task;
	public String update_joinplan;
	
	public String search;
	
	//获取用户默认饮食方案
	public String diet_info;
		
	public String title_list;
	
	public String level_list;
	
	public String city_list;
	public String city_list_letter;
	//获取验证码 使用 接口地址
	public String verification_code;
	
	//验证码登录 使用 接口地址
	public String login_verification_code;
	
	public String department_list;
	
	public String department_id;
	
	public String doctor_id;
	
	public String disease_id;
	
	public String ward_id;
	
	public String department_list_by;
	
	public String depward_list_by;//科室病房列表
	
	public String ward_list_by;
	
	public String hospital_id;
	
	/**
	 * Prints only while debug equals "true"; the output goes to standard output.
	 */
	public void debug(String metadata){
		if(debug.equals("true")){
			System.out.println(metadata);
		}
	}
	/**
	 * Returns the bare base with no endpoint path, unlike the getters below.
	 */
	public String getServer_URL(){
		return server_url;
	}

	
	/**
	 * With server_url equal to B, this returns B + "/soldenia/login/checkPatients.do" and also
	 * leaves that string in user_login, discarding any value setUserLogin stored.
	 */
	public String getUserLogin(){
		user_login = server_url+"/soldenia/login/checkPatients.do";
		return user_login;
	}
	
	/**
	 * The stored value is visible through the public field only until getUserLogin runs again.
	 */
	public void setUserLogin(String userlogin){
		user_login = userlogin;
	}
	

	//已上传文件列表
	public String  upload_files;
	/**
	 * upload_files is declared next to its accessors and stays null until this getter first runs.
	 */
	public String getUploadedFiles(){
		upload_files = server_url+"/soldenia/attachment/list.do";
		return upload_files;
	}
	public void setUploadedFiles(String upload_files){
		this.upload_files = upload_files;
	}
	public String getDelFiles(){
		del_files = server_url+"/soldenia/attachment/delete.do";
		return del_files;
	}
	public void setDelFiles(String del_files){
		this.del_files = del_files;
	}
	
	public String getBannerList(){
		banner_list = server_url+"/soldenia/banner/show.do";
		return banner_list;
	}
	public void setBannerList(String banner_list){
		this.banner_list = banner_list;
	}
	
	public String getVideo_list(){
		video_list = server_url+"/soldenia/information/showVideo.do";
		return video_list;
	}
	
	public void setVideo_list(String video_list){
		this.video_list = video_list;
	}
	
	public String getVisitLikeUpdate(){
		visitlike_update = server_url+"/soldenia/information/update.do";
		return visitlike_update;
	}
	
	public void setVisitLikeUpdate(String visitlike_update) {
		this.visitlike_update = visitlike_update;
	}
	
	public String getSearchInfo(){
		search = server_url+"/soldenia/search/find.do";
		return search;          
	}

	public void setSearchInfo(String search) {
		this.search = search;
	}
	
	/**
	 * Unlike the other endpoints, this URL ends with "?", so a query string appended to it needs
	 * no separator of its own.
	 */
	public String getFileUpload(){
		file_upload = server_url+"/soldenia/attachment/upload.do?";
		return file_upload;          
	}

	public void setFileUpload(String file_upload) {
		this.file_upload = file_upload;
	}
	
	
	/**
	 * Task status read and update (next getter) share the diseasetask path prefix.
	 */
	public String getTaskStatus(){
		task_status = server_url+"/soldenia/diseasetask/getStatus.do";
		return task_status;          
	}

	public void setTaskStatus(String task_status) {
		this.task_status = task_status;
	}
	
	public String getTaskUpdate(){
		update_task = server_url+"/soldenia/diseasetask/updateStatus.do";
		return update_task;          
	}

	public void setTaskUpdate(String update_task) {
		this.update_task = update_task;
	}
	
	/**
	 * The join-plan update goes to the patients update path, not to a task path.
	 */
	public String getJoinPlanUpdate(){
		update_joinplan = server_url+"/soldenia/patients/update.do";
		return update_joinplan;          
	}

	public void setJoinPlanUpdate(String update_joinplan) {
		this.update_joinplan = update_joinplan;
	}
	public String getDietByDefault(){
		diet_info = server_url+"/soldenia/task/listDiet.do";
		return diet_info;          
	}

	public void setDietByDefault(String diet_info) {
		this.diet_info = diet_info;
	}
	
	public String getInformatin_list(){
		informatin_list = server_url+"/soldenia/information/show.do";
		return informatin_list;
	}

	public void setInformatin_list(String informatin_list) {
		this.informatin_list = informatin_list;
	}
	

	
	public String getUserInfo(){
		user_info = server_url+"/soldenia/patients/profile.do";
		return user_info;          
	}
	public void setUserInfo(String userinfo){
		user_info = userinfo;
	}
	
	public String getPatientInfo(){
		patient_info = server_url+"/soldenia/patients/getById.do";
		return patient_info;          
	}
	public void setPatientInfo(String patient_info){
		this.patient_info = patient_info;
	}
	
	/**
	 * The hot-words URL is stored in informatin_keywords, which is also what setKeywordsList
	 * writes.
	 */
	public String getKeywordsList(){
		informatin_keywords = server_url+"/soldenia/information/listHotWords.do";
		return informatin_keywords;
	}

	public void setKeywordsList(String informatin_keywords) {
		this.informatin_keywords = informatin_keywords;
	}
	

	
	

	public String getUserRegister(){
		user_register = server_url+"/soldenia/registration/registrationUserInfo.do";
		return user_register;
	}
	
	public void setUserRegister(String userregister){
		user_register = userregister;
	}
	
	public String getUserRegisterDetail(){
		user_register_detail = server_url+"/soldenia/registration/addAdditional.do";
		return user_register_detail;
	}
	
	public void setUserRegisterDetail(String user_register_detail){
		this.user_register_detail = user_register_detail;
	}

	public String getUserUpdateDetail(){
		user_update_detail = server_url+"/soldenia/patients/updateAdditional.do";
		return user_update_detail;
	}
	
	public void setUserUpdateDetail(String user_update_detail){
		this.user_update_detail = user_update_detail;
	}

	
	public String getUserPhoneCheck(){
		user_phone_check = server_url+"/soldenia/registration/checkPatientsCellphone.do";
		return user_phone_check;          
	}

	public void setUserPhonecheck(String userphonecheck) {
		user_phone_check = userphonecheck;
	}
	
	public String getCollectionAdd(){
		collection_add = server_url+"/soldenia/favourite/add.do";
		return collection_add;          
	}

	public void setCollectionAdd(String collection_add) {
		this.collection_add = collection_add;
	}
	
	/**
	 * Collection statistics come from a patients path rather than the favourite paths used by the
	 * other collection getters.
	 */
	public String getCollectionStas(){
		collection_stas = server_url+"/soldenia/patients/mine.do";
		return collection_stas;          
	}

	public void setCollectionStas(String collection_stas) {
		this.collection_stas = collection_stas;
	}
	
	public String getCollectionDel(){
		collection_del = server_url+"/soldenia/favourite/delete.do";
		return collection_del;          
	}

	public void setCollectionDel(String collection_del) {
		this.collection_del = collection_del;
	}
	
	public String getCollectionQuery(){
		collection_query = server_url+"/soldenia/favourite/listByUserType.do";
		return collection_query;
		
	}

	public void setCollectionQuery(String collection_query) {
		this.collection_query = collection_query;
	}
	
	public String getCollectionQueryBy(){
		collection_query_by = server_url+"/soldenia/favourite/listByUserType.do";
		return collection_query_by;
	}

	public void setCollectionQueryBy(String collection_query_by) {
		this.collection_query_by = collection_query_by;
	}
	
	public String getCollectionQueryByDetail(){
		collection_query_by_detail = server_url+"/soldenia/favourite/listDetailByUserType.do";
		return collection_query_by_detail;
	}

	public void setCollectionQueryByDetail(String collection_query_by_detail) {
		this.collection_query_by_detail = collection_query_by_detail;
	}
	
	public String getCollectionCheck(){
		collection_check = server_url+"/soldenia/favourite/checkEnable.do";
		return collection_check;
		
	}

	public void setCollectionCheck(String collection_check) {
		this.collection_check = collection_check;
	}
	
	/**
	 * Builds the password-reset URL into user_change_pd; setNewPassword writes that same field.
	 */
	public String getNewPassword(){
		user_change_pd = server_url+"/soldenia/registration/resetPassword.do";
		return user_change_pd;          
	}

	public void setNewPassword(String newpassword) {
		user_change_pd = newpassword;
	}

	

	
	/**
	 * The hospital URL fields are spelled hostpital_* while their accessors say Hospital; both
	 * refer to the same fields.
	 */
	public String getHospitalList(){
		hostpital_list = server_url+"/soldenia/hospital/listAll.do";
		return hostpital_list;
	}
	public void setHospitalList(String hospital_list){
		hostpital_list = hospital_list;
	}
	
	public String getHospitalListBy(){
		hostpital_list_by = server_url+"/soldenia/hospital/listBycld.do";
		return hostpital_list_by;
	}
	/**
	 * Writes doctor_list_by, the field rebuilt by getDoctorListBy further down.
	 */
	public void setDoctorListBy(String doctor_list){
		doctor_list_by = doctor_list;
	}
	
	/**
	 * Pairs with getHospitalListByLocation below, which overwrites this field on every call.
	 */
	public void setHospitalListByLocation(String localtion){
		hostpital_list_by_location = localtion;
	}
	
	public String getHospitalListByCityName(){
		hostpital_list_by_cityname = server_url+"/soldenia/hospital/listByCity.do";
		return hostpital_list_by_cityname;
	}
	
	
	public String getHospitalListByHospitalName(){
		hostpital_list_by_hostpital_name = server_url+"/soldenia/hospital/listByName.do";
		return hostpital_list_by_hostpital_name;
	}
	
	public String getHospitalListByLocation(){
		hostpital_list_by_location = server_url+"/soldenia/hospital/listByLocation.do";
		return hostpital_list_by_location;
	}
	
	/**
	 * A separate paginated variant of the location lookup, stored in its own field.
	 */
	public String getHospitalListByLocationPage(){
		hostpital_list_by_location_page = server_url+"/soldenia/hospital/listByLocationPage.do";
		return hostpital_list_by_location_page;
	}
	
	public void setDoctorListByCityName(String hostpital_list_by_cityname){
		this.hostpital_list_by_cityname = hostpital_list_by_cityname;
	}
	
	
	public String getHospitalListByCityL(){
		hostpital_list_by_cityl = server_url+"/soldenia/hospital/listByCityAbbr.do";
		return hostpital_list_by_cityl;
	}

	
	/**
	 * Despite the _id names, these five fields hold lookup URLs built from server_url, not
	 * identifiers.
	 */
	public String getHospitalByID(){
		hospital_id = server_url+"/soldenia/hospital/getById.do";
		return hospital_id;
	}
	public String getDepartmentByID(){
		department_id = server_url+"/soldenia/department/getById.do";
		return department_id;
	}
	public String getDoctorByID(){
		doctor_id = server_url+"/soldenia/doctor/getById.do";
		return doctor_id;
	}
	public String getDiseaseByID(){
		disease_id = server_url+"/soldenia/disease/getById.do";
		return disease_id;
	}
	public String getWardByID(){
		ward_id = server_url+"/soldenia/ward/getById.do";
		return ward_id;
	}
	
	/**
	 * Each of these setters writes the field that the corresponding getById getter above rebuilds.
	 */
	public void setHospitalByID(String hospital_id){
		this.hospital_id = hospital_id;
	}
	public void setDepartmentByID(String department_id){
		this.department_id = department_id;
	}
	public void setDoctorByID(String doctor_id){
		this.doctor_id = doctor_id;
	}
	public void setDiseaseByID(String disease_id){
		this.disease_id = disease_id;
	}
	public void setWardByID(String ward_id){
		this.ward_id = ward_id;
	}
	
	public void setDoctorListByCityL(String hostpital_list_by_cityl){
		this.hostpital_list_by_cityl = hostpital_list_by_cityl;
	}

	public String getDoctorListBy(){
		doctor_list_by = server_url+"/soldenia/doctor/listByHosp.do";
		return doctor_list_by;
	}
	
	public void setDiseaseListL1(String disease_list_L1){
		this.disease_list_L1 = disease_list_L1;
	}
	/**
	 * Builds the top-level disease list URL; the parent-based and two-level variants below use
	 * separate fields and paths.
	 */
	public String getDiseaseListL1(){
		disease_list_L1 = server_url+"/soldenia/disease/listTopLevel.do";
		return disease_list_L1;
	}
	
	public void setDiseaseListByParent(String disease_list_by_parent){
		this.disease_list_by_parent = disease_list_by_parent;
	}
	public String getDiseaseListByParent(){
		disease_list_by_parent = server_url+"/soldenia/disease/listByParent.do";
		return disease_list_by_parent;
	}
	
	public void setTaskListByDisease(String task_list){
		this.task_list = task_list;
	}
	
	/**
	 * task_list backs this by-disease URL, while the default and per-patient task lists further
	 * down keep their own fields.
	 */
	public String getTaskListByDisease(){
		task_list = server_url+"/soldenia/diseasetask/listByDS.do";
		return task_list;
	}
	
	public void setTaskListByDefault(String task_list_by_default){
		this.task_list_by_default = task_list_by_default;
	}
	
	public String getTaskListByDefault(){
		task_list_by_default = server_url+"/soldenia/task/listAll.do";
		return task_list_by_default;
	}
	
	public void setTaskListByPatient(String task_list_by_patient){
		this.task_list_by_patient = task_list_by_patient;
	}
	
	public String getTaskListByPatient(){
		task_list_by_patient = server_url+"/soldenia/diseasetask/listByPatients.do";
		return task_list_by_patient;
	}
	
	
	public void setDiseaseListL1L2ByParent(String disease_listl1l2_by_parent){
		this.disease_listl1l2_by_parent = disease_listl1l2_by_parent;
	}
	/**
	 * Uses the listTopTwo path and stores it in disease_listl1l2_by_parent.
	 */
	public String getDiseaseListL1L2ByParent(){
		disease_listl1l2_by_parent = server_url+"/soldenia/disease/listTopTwo.do";
		return disease_listl1l2_by_parent;
	}
	
	public void setDoctorListBy_Dep(String doctor_list_dep){
		this.doctor_list_by_dep = doctor_list_dep;
	}
	/**
	 * Doctor lookups by department, ward and search share the doctor path prefix and differ only
	 * in the final segment.
	 */
	public String getDoctorListBy_Dep(){
		doctor_list_by_dep = server_url + "/soldenia/doctor/listByDepart.do";
		return doctor_list_by_dep;
	}
	
	public void setDoctorListBy_Ward(String doctor_list_ward){
		this.doctor_list_by_ward =doctor_list_ward;
	}
	public String getDoctorListBy_Ward(){
		doctor_list_by_ward = server_url + "/soldenia/doctor/listByWard.do";
		return doctor_list_by_ward;
	}
	
	public void setDoctorListBy_Search(String doctor_list_search){
		this.doctor_list_search = doctor_list_search;
	}
	public String getDoctorListBy_Search(){
		doctor_list_search = server_url + "/soldenia/doctor/listbyCHDT.do";
		return doctor_list_search;
	}
	
	public void setHospitalListBy(String hospital_list_by){
		hostpital_list_by = hospital_list_by;
	}
	
	
	/**
	 * Department list URLs: all names, by hospital, and departments with wards by hospital in the
	 * getters that follow.
	 */
	public String getDepartmentList(){
		department_list = server_url+"/soldenia/department/listAllName.do";
		return department_list;
	}
	public void setDepartmentList(String department_list){
		this.department_list = department_list;
	}
	
	public String getDepartmentList_By(){
		department_list_by = server_url+"/soldenia/department/listByHosp.do";
		return department_list_by;
	}
	public void setDepartmentList_By(String department_list_by){
		this.department_list_by = department_list_by;
	}
	
	public String getDepWardList_By(){
		depward_list_by = server_url+"/soldenia/department/listDWByHosp.do";
		return depward_list_by;
	}
	public void setDepWardList_By(String depward_list_by){
		this.depward_list_by = depward_list_by;
	}
	
	public String getWardList_By(){
		ward_list_by = server_url+"/soldenia/ward/listByDepart.do";
		return ward_list_by;
	}
	public void setWardList_By(String ward_list_by){
		this.ward_list_by = ward_list_by;
	}
	
	/**
	 * The matching setter, setCityList, appears further down, after the letter-indexed variant.
	 */
	public String getCityList(){
		city_list = server_url+"/soldenia/hospital/listAllCity.do";
		return city_list;
	}
	
	/**
	 * The title list uses a dictionary path rather than a hospital path.
	 */
	public String getTitleList(){
		title_list = server_url + "/soldenia/dictionary/listByCategory.do";
		return title_list;
	}
	
	public String getCityList_Letter(){
		city_list_letter = server_url+"/soldenia/hospital/listAllCityAbbr.do";
		return city_list_letter;
	}
	public void setCityList_Letter(String city_list_letter){
		this.city_list_letter = city_list_letter;
	}
	
	public void setCityList(String city_list){
		this.city_list = city_list;
	}
	
	public void setTitleList(String title_list){
		this.title_list = title_list;
	}
	
	public String getLevelList(){
		level_list = server_url+"/soldenia/hospital/listAllLevel.do";
		return level_list;
	}
	public void setLevelList(String level_list){
		this.level_list = level_list;
	}
	
	/**
	 * Sends a verification code; getLoginVerificationCode builds the separate URL for logging in
	 * with that code.
	 */
	public String getVerificationCode(){
		verification_code = server_url+"/soldenia/registration/sendVerification.do";
		return verification_code;
	}
	
	public void setVerificationCode(String msmnum){
		verification_code = msmnum;
	}
	

	
	public String getLoginVerificationCode(){
		
		login_verification_code = server_url+"/soldenia/login/checkPatientsByVerifyCode.do";
		return login_verification_code;
		
	}
	

	public void setLoginVerificationCode(String msmnum){
		this.login_verification_code = msmnum;
	}

	/**
	 * Loads property_file into prop and returns its index_path entry. It returns null if the key
	 * is absent and the literal "Error" if opening or reading fails, so callers must check for
	 * both.
	 */
	public String getIndexPath(){
		InputStream in;
		try {
			in = new BufferedInputStream (new FileInputStream(property_file));
			// Properties.load on an InputStream parses key=value lines as ISO 8859-1 text.
			prop.load(in);     ///加载属性列表
		     Iterator<String> it=prop.stringPropertyNames().iterator();
		     // The loop prints the same index_path value once per key in the file: a file with
		     // three keys prints three identical lines, and an empty file prints none.
		     while(it.hasNext()){
		      String key=it.next();
			  System.out.println("index_path:"+prop.getProperty("index_path"));
		      
		     }
		     in.close();
		     // Properties.getProperty returns null when index_path is missing, even though the
		     // file loaded.
		     return prop.getProperty("index_path");
		} catch (Exception e) {
			// Any exception, such as FileNotFoundException when the file is absent from the
			// working directory, is printed and execution falls through to the "Error" return.
			System.out.println(e);
		}
		return "Error";
	}
	
	/**
	 * Fills the content_*, index_* and return_size fields from the same properties file and
	 * returns nothing; success shows only through those fields becoming non-null.
	 */
	public void getContent(){
		InputStream in;
		try {
			in = new BufferedInputStream (new FileInputStream(property_file));
			prop.load(in);     ///加载属性列表
		     Iterator<String> it=prop.stringPropertyNames().iterator();
		     // Each pass assigns identical values, so the outcome equals one pass, but only when
		     // the file has at least one key. An empty file skips the body and leaves every field
		     // at its prior value, normally null.
		     while(it.hasNext()){
		      String key=it.next();
		      // Any key missing from the file sets its field to null, even if an earlier call had
		      // filled it.
		      content_num = prop.getProperty("content_num");
		      index_num = prop.getProperty("index_num");
		      content_full = prop.getProperty("content_full");
		      content_disease = prop.getProperty("content_disease");
		      content_hospital = prop.getProperty("content_hospital");
		      content_doctor = prop.getProperty("content_doctor");
		      content_information = prop.getProperty("content_information");
		      
		      index_full = prop.getProperty("index_full");
		      index_disease = prop.getProperty("index_disease");
		      index_doctor = prop.getProperty("index_doctor");
		      index_hospital = prop.getProperty("index_hospital");
		      index_information = prop.getProperty("index_information");
		      return_size = prop.getProperty("return_size");
		     }
		     in.close();
		} catch (Exception e) {
			// On failure the exception is only printed, and the fields keep whatever they held
			// before.
			System.out.println(e);
		}
		
	}
	
	

	
	/**
	 * Run from the directory containing fullsearch.properties. It reads the index path first, then
	 * the content settings, both loading into the same prop object.
	 */
	public static void main(String[] args){
		Property pt = new Property();
		
		pt.getIndexPath();
		
		pt.getContent();

		
	}
	

}
