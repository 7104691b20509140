/*
 * Posts keyword, article, video, patient-record, search and update requests through Operation's
 * static send. Reads are parsed with this instance's JsonUtil, and updates are reduced to a
 * retCode string through Operation.status. Each call is independent, and only the URL and the
 * expected action tie it to its endpoint.
 */
package lorrafen.com.fuwai.android.operation;

import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.FullSearch;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.PatientInfo;
import lorrafen.com.fuwai.android.bean.VideoList;

import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.util.Property;

/**
 * Client for the article, video, search and patient-record endpoints, in the pattern of Operation:
 * objects are null on any failure, a status is the server retCode, "-4" without a connection or "-3"
 * on any other failure.
 */
public class OperationInformation {
	/**
	 * Endpoint URLs, read through one getter per call.
	 */
	Property property = new Property();
	/**
	 * Parser for the object-returning calls; the update calls use Operation.status instead.
	 */
	JsonUtil jsonutil = new JsonUtil();

	public DiseaseListL1 get_Keywords_List(String action, String id){
		try {
			// The keyword list is requested per patient id and parsed as DiseaseListL1.
			return jsonutil.StringFromJson_Disease_By(Operation.send(action, "get_keywords_list", property.getKeywordsList(), "{\"patient\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public InformationList get_Info_List(String action, String id){
		try {
			// Same patient-id body as the keyword list, parsed as InformationList.
			return jsonutil.StringFromJson_Information_By(Operation.send(action, "get_info_list", property.getInformatin_list(), "{\"patient\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public VideoList get_Video_List(String action, String id){
		try {
			// The video list is requested the same way and parsed as VideoList.
			return jsonutil.StringFromJson_Video_By(Operation.send(action, "get_video_list", property.getVideo_list(), "{\"patient\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public PatientInfo get_Info(String action, String id){
		try {
			// The patient record is requested the same way and parsed as PatientInfo.
			return jsonutil.StringFromJson_PatientInfo(Operation.send(action, "get_info", property.getPatientInfo(), "{\"patient\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String update_JoinPlan(String action, String id, String plan, String shareinfo){
		try {
			// joinPlan and shareInformation are sent as the texts the caller passes in.
			return Operation.status(Operation.send(action, "update_joinplan", property.getJoinPlanUpdate(), "{\"patient\":\"" + id + "\",\"joinPlan\":\"" + plan + "\",\"shareInformation\":\"" + shareinfo + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}

	public String update_PersonalInfo(String action, String id, String nickname, String familyMemeber, String cellphone){
		try {
			// The nickname, family-member and phone fields are escaped, while the patient id goes
			// in as given.
			return Operation.status(Operation.send(action, "update_personalinfo", property.getJoinPlanUpdate(), "{\"patient\":\"" + id + "\",\"nickname\":\"" + Operation.escape(nickname) + "\",\"familyMemeber\":\"" + Operation.escape(familyMemeber) + "\",\"cellphone\":\"" + Operation.escape(cellphone) + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}

	public FullSearch full_Search(String action, String word, String type){
		try {
			// The search word is escaped and the type is sent as given.
			return jsonutil.StringFromJson_FullSearch(Operation.send(action, "search", property.getSearchInfo(), "{\"word\":\"" + Operation.escape(word) + "\",\"type\":\"" + type + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String update_Visit_Like(String action, String id, String visit, String like){
		try {
			// The expected action contains an ampersand, so the caller's action has to be exactly
			// update_visit&like.
			return Operation.status(Operation.send(action, "update_visit&like", property.getVisitLikeUpdate(), "{\"id\":\"" + id + "\",\"visit\":\"" + visit + "\",\"like\":\"" + like + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}
}
