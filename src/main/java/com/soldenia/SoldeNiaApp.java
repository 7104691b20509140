/*
 * Application subclass that acts as the process-wide store for login state, the current user's id
 * and details, cached content lists, tab positions and UI settings. Activities reach it by casting
 * getApplicationContext(), as CutActivity does, and read and write it through plain getters and
 * setters. The getters return the stored objects directly, so callers share them.
 */
package com.soldenia;

import android.app.Application;
import android.util.Log;

import lorrafen.com.fuwai.android.bean.Common_Ret_UserDetail;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.PatientInfo;
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.bean.VideoList;

public class SoldeNiaApp extends Application {

	/**
	 * Starting state is logged out, with no user or patient info, an empty user id and tab indexes
	 * of 0. Join plan and font size start as the string 0, and the head-picture directory has the
	 * trailing slash that CutActivity relies on when appending file names.
	 */
	public SoldeNiaApp() {
		isLogOn = false;
		isRelative = false;
		isUpdatePatient = false;
		isUpdateProfile = false;
		mJoinPlan = "0";
		mUserId = "";
		mUserDetail = new Common_Ret_UserDetail();
		mUserInfo = null;
		mPatientInfo = null;
		mFakeUserId = "096f7a19e3104bded7b93dddf3258";		
		mInfoList = null;
		mVideoList = null;
		tabIndex = 0;
		tab3Index = 0;
		isTaskUpdated = false;
		mHandler = null;
		headPicPath = "/sdcard/soldeniaHeadPic/";		
		fontSize = "0";
		stageCount = 0;
	}

	/**
	 * Read once at class load from the soldenia.web system property, falling back to the built-in
	 * default when the property is unset.
	 */
	private static String mServer = System.getProperty("soldenia.web", "http://203.0.113.1:8080");
	private boolean isLogOn;
	private boolean isTaskUpdated;
	private boolean isRelative;
	private boolean isUpdatePatient;
	private boolean isUpdateProfile;
	private String mJoinPlan;
	private String mUserId;
	private Common_Ret_UserDetail mUserDetail;
	private UserInfo mUserInfo;
	private PatientInfo mPatientInfo;
	/**
	 * Not set in the constructor, so it stays null until setDiseaseListL1 is called.
	 */
	private DiseaseListL1 mDiseaseListL1Data;
	private String mFakeUserId;		
	private InformationList mInfoList;
	private VideoList mVideoList;
	private int tabIndex;
	private int tab3Index;
	private String headPicPath;
	/**
	 * Null until some screen registers one; CutActivity picks it up in initView and posts the
	 * cropped bitmap to it.
	 */
	private Submit2Activity.UpdateHeadPicHandler mHandler;
	private String fontSize;
	/**
	 * Not set in the constructor, so both start as false, the Java default.
	 */
	private boolean isICURefreshed, isOPRefreshed;
	private int stageCount;
	
	public static String getServer() {
		return mServer;
	}
	
	public void setStages(int s){
		this.stageCount = s;
	}
	
	public int getStages(){
		return this.stageCount;
	}
	
	public void setFontSize(String fs){
		this.fontSize = fs;
	}
	
	public String getFontSize(){
		return this.fontSize;
	}
	
	/**
	 * Callers build file names by appending to this value, so a replacement should keep the
	 * trailing separator.
	 */
	public void setHeadPicPath(String p){
		this.headPicPath = p;
	}
	
	public String getHeadPicPath(){
		return this.headPicPath;
	}
	
	public void setUpdateHeadPicHandler(Submit2Activity.UpdateHeadPicHandler h){
		mHandler = h;
	}
	
	public Submit2Activity.UpdateHeadPicHandler getUpdateHeadPicHandler(){
		return mHandler;
	}
	
	/**
	 * Both tab-index accessors log every call at error level under the KANGXINAPP tag.
	 */
	public void setTabIndex(int index){
		tabIndex = index;
		Log.e("KANGXINAPP", "set currTabIndex to " + index);
	}
	
	public int getTabIndex(){
		Log.e("KANGXINAPP", "get currTabIndex is " + tabIndex);
		return tabIndex;
	}
	
	public void setTab3Index(int index){
		tab3Index = index;
	}
	
	public int getTab3Index(){
		return tab3Index;
	}
	
	public void setInfoList(InformationList list){
		mInfoList = list;
	}
	
	public InformationList getInfoList(){
		return mInfoList;
	}

	public void setVideoList(VideoList list){
		mVideoList = list;
	}
	
	public VideoList getVideoList(){
		return mVideoList;
	}
	
	public void setFakeUserId(String id){
		mFakeUserId = id;
	}
	
	public String getFakeUserId(){
		return mFakeUserId;
	}
	
	public void setLogOn(boolean logon){
		isLogOn = logon;
	}
	
	public void setRelative(boolean relative) {
		isRelative = relative;
	}

	public void setUpdatePatient(boolean update) {
		isUpdatePatient = update;
	}

	public void setUpdateProfile(boolean update) {
		isUpdateProfile = update;
	}

	public void setJoinPlan(String join) {
		mJoinPlan = join;
	}

	public void setUserId(String id) {
		mUserId = id;
	}

	public void setUserDetail(Common_Ret_UserDetail info) {
		mUserDetail = info;
	}

	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
		Log.e("SoldeNiaApp", "setUserInfo to " + mUserInfo);
	}

	public void setPatientInfo(PatientInfo info) {
		mPatientInfo = info;
	}

	public boolean isLogOn(){
		return isLogOn;
	}
	
	public boolean isTaskUpdated(){
		return isTaskUpdated;
	}
	
	public void setTaskUpdated(boolean u){
		isTaskUpdated = u;
	}
	
	public boolean isRelative() {
		return isRelative;
	}

	public boolean isUpdatePatient() {
		return isUpdatePatient;
	}

	public boolean isUpdateProfile() {
		return isUpdateProfile;
	}

	public String getJoinPlan() {
		return mJoinPlan;
	}	
	
	/**
	 * Returns the value stored by setUserId; CutActivity uses it both as the head-picture file
	 * name and as the upload user id.
	 */
	public String getUserId_2(){
		return mUserId;
	}

	public Common_Ret_UserDetail getUserDetail() {
		return mUserDetail;
	}
	
	public UserInfo getUserInfo(){
		return mUserInfo;
	}
	
	public PatientInfo getPatientInfo(){
		return mPatientInfo;
	}
	
	public void setDiseaseListL1(DiseaseListL1 l){
		mDiseaseListL1Data = l;
	}
	
	public DiseaseListL1 getDiseaseListL1(){		
		return mDiseaseListL1Data;
	}
	
	public boolean isICURefreshed(){
		return isICURefreshed;
	}
	
	public void setRefreshICU(boolean r){
		isICURefreshed = r;
	}
	
	public boolean isOPRefreshed(){
		return isOPRefreshed;
	}
	
	public void setRefreshOP(boolean r){
		isOPRefreshed = r;
	}
}
