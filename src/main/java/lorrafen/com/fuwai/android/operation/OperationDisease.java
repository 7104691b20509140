/*
 * Disease, task and diet calls that reuse Operation's static send and status, so each request
 * follows the same matching rule and reply path as there. get_DiseaseListL2_By_Parent makes no
 * request of its own; it flattens the result of get_DiseaseListL1L2_By_Parent.
 */
package lorrafen.com.fuwai.android.operation;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.DietInfo;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;
import lorrafen.com.fuwai.android.bean.DiseaseListL2;
import lorrafen.com.fuwai.android.bean.DiseaseURL;
import lorrafen.com.fuwai.android.bean.TaskList;
import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.util.Property;

/**
 * Client for the disease, task and diet endpoints, in the pattern of Operation: objects are null on
 * any failure, a status is the server retCode, "-4" without a connection or "-3" on any other failure.
 */
public class OperationDisease {
	Property property = new Property();
	JsonUtil jsonutil = new JsonUtil();

	/**
	 * Level-one diseases, posted with the empty body {} since send always writes one.
	 */
	public DiseaseListL1 get_DiseaseListL1(String action){
		try {
			return jsonutil.StringFromJson_Disease_By(Operation.send(action, "get_disease_list_l1", property.getDiseaseListL1(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The parent id goes out under parent; the same parser as the level-one list reads the reply,
	 * so both return DiseaseListL1.
	 */
	public DiseaseListL1 get_DiseaseList_By_Parent(String action, String id){
		try {
			return jsonutil.StringFromJson_Disease_By(Operation.send(action, "get_disease_list_by_parent", property.getDiseaseListByParent(), "{\"parent\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the whole two-level tree in one request.
	 */
	public DiseaseListL1L2 get_DiseaseListL1L2_By_Parent(String action){
		try {
			return jsonutil.StringFromJson_Disease_By_L1L2(Operation.send(action, "get_disease_listl1l2_by_parent", property.getDiseaseListL1L2ByParent(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The level-two diseases of every group of the two-level list, in order.
	 */
	public ArrayList<DiseaseListL2> get_DiseaseListL2_By_Parent(String action){
		// The action must be "get_disease_listl1l2_by_parent" for the inner call to go out; its
		// null on any failure is passed on unchanged.
		DiseaseListL1L2 l1l2 = get_DiseaseListL1L2_By_Parent(action);
		if(l1l2 == null){
			return null;
		}
		ArrayList<DiseaseListL2> result = new ArrayList<DiseaseListL2>();
		// Flattens group by group: groups holding 2 and 3 diseases give a list of 5 with the first
		// group's entries first, and no groups give an empty list, not null.
		for(int i=0; i<l1l2.getArray().size(); i++){
			result.addAll(l1l2.getArray().get(i).getArray());
		}
		return result;
	}

	public DiseaseURL get_Disease_URL(String action, String id){
		try {
			return jsonutil.StringFromJson_DiseaseURL(Operation.send(action, "get_disease_url", property.getDiseaseByID(), "{\"id\":\"" + id + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tasks of one patient in one stage; the id goes under patient and the stage goes as given.
	 */
	public TaskList get_TaskList_By_Patient(String action, String id, String stage){
		try {
			return jsonutil.StringFromJson_Tasklist_By(Operation.send(action, "get_task_list_by_patient", property.getTaskListByPatient(), "{\"patient\":\"" + id + "\",\"stage\":\"" + stage + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same shape, keyed by disease instead of patient.
	 */
	public TaskList get_TaskList_By_Disease(String action, String id, String stage){
		try {
			return jsonutil.StringFromJson_Tasklist_By(Operation.send(action, "get_task_list_by_disease", property.getTaskListByDisease(), "{\"disease\":\"" + id + "\",\"stage\":\"" + stage + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The default task list takes no filter and posts {}.
	 */
	public TaskList get_TaskList_By_Default(String action){
		try {
			return jsonutil.StringFromJson_Tasklist_By(Operation.send(action, "get_task_list_by_default", property.getTaskListByDefault(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The default diet posts {} and is read into one DietInfo.
	 */
	public DietInfo get_Diet_Default(String action){
		try {
			return jsonutil.StringFromJson_Diet(Operation.send(action, "get_diet", property.getDietByDefault(), "{}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only a status code comes back, so a caller holding a TaskList changes the task's status
	 * there itself with setStatus.
	 */
	public String update_Task(String action, String pid, String tid){
		try {
			return Operation.status(Operation.send(action, "update_task", property.getTaskUpdate(), "{\"patient\":\"" + pid + "\",\"task\":\"" + tid + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}

	/**
	 * Same patient and task body as update_Task, posted to the status address; only the reply's
	 * retCode is kept, as text.
	 */
	public String get_Task_Status(String action, String pid, String tid){
		try {
			return Operation.status(Operation.send(action, "get_task_status", property.getTaskStatus(), "{\"patient\":\"" + pid + "\",\"task\":\"" + tid + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}
}
