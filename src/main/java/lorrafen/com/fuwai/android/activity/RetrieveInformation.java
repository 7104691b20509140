/*
 * Wraps OperationInformation for content and profile features, from article and video lists to
 * search, plan joining and visit/like counters. Each method sends a fixed operation name with its
 * arguments unchanged. It returns the parsed object or reply string as received.
 */
package lorrafen.com.fuwai.android.activity;

import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.FullSearch;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.PatientInfo;
import lorrafen.com.fuwai.android.bean.VideoList;
import lorrafen.com.fuwai.android.operation.OperationInformation;

public class RetrieveInformation {
	OperationInformation operatoni = new OperationInformation();
	
	/**
	 * Keywords come back in the same DiseaseListL1 type used for disease lists.
	 */
	public DiseaseListL1 get_Keywords_List(String id)
	{
		DiseaseListL1 diseaseinfo = operatoni.get_Keywords_List("get_keywords_list", id);
		return diseaseinfo;
	}
	
	public InformationList get_Info_List(String id)
	{
		InformationList diseaseinfo = operatoni.get_Info_List("get_info_list", id);
		return diseaseinfo;
	}
	
	public VideoList get_Video_List(String id)
	{
		VideoList vidoinfo = operatoni.get_Video_List("get_video_list", id);
		return vidoinfo;
	}
	
	public PatientInfo get_Info(String id)
	{
		PatientInfo patientinfo = operatoni.get_Info("get_info", id);
		return patientinfo;
	}
	
	public String update_JoinPlan(String id, String plan, String shareinfo)
	{
		String joinplan = operatoni.update_JoinPlan("update_joinplan", id, plan, shareinfo);
		return joinplan;
	}
	
	public String update_PersonalInfo(String id, String nickname, String familyMemeber, String cellphone)
	{
		String update = operatoni.update_PersonalInfo("update_personalinfo", id, nickname, familyMemeber, cellphone);
		return update;
	}
	
	/**
	 * The word and type go through unchanged; the operation name sent is search.
	 */
	public FullSearch full_Search(String word, String type)
	{
		FullSearch searchinfo = operatoni.full_Search("search", word, type);
		return searchinfo;
	}
	
	/**
	 * The operation name sent is the literal update_visit&like, including the ampersand.
	 */
	public String update_Visit_Like(String id, String visit, String like)
	{
		String result = operatoni.update_Visit_Like("update_visit&like", id, visit, like);
		return result;
	}
}
