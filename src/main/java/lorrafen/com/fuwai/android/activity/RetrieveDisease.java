/*
 * Fetches disease lists, task lists, disease URLs and diet info through one OperationDisease, each
 * call tagged with a fixed operation name. get_Task_List_By_Patient stores its result in the
 * static resulttask, which all instances share. The get_Task_List_By_Patient_By_* methods then
 * filter that stored list by task category without calling the service again. They must run after
 * get_Task_List_By_Patient, because while resulttask is null they throw NullPointerException. They
 * always see the patient most recently fetched by any instance.
 */
package lorrafen.com.fuwai.android.activity;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.DietInfo;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;
import lorrafen.com.fuwai.android.bean.DiseaseListL2;
import lorrafen.com.fuwai.android.bean.DiseaseURL;
import lorrafen.com.fuwai.android.bean.TaskList;
import lorrafen.com.fuwai.android.operation.OperationDisease;

public class RetrieveDisease {

	OperationDisease operatond = new OperationDisease();
	// last patient task list, filtered by the get_Task_List_By_Patient_By_* methods
	public static TaskList resulttask = null;
	
	public DiseaseListL1 get_Disease_List_l1()
	{
		DiseaseListL1 result = operatond.get_DiseaseListL1("get_disease_list_l1");
		return result;
	}
	
	public DiseaseListL1 get_Disease_List_By_Parent(String id)
	{
		DiseaseListL1 result = operatond.get_DiseaseList_By_Parent("get_disease_list_by_parent", id);
		return result;
	}

	/**
	 * This method and get_Disease_ListL2_By_Parent both send get_disease_listl1l2_by_parent; they
	 * differ only in how OperationDisease parses the reply, here into a DiseaseListL1L2.
	 */
	public DiseaseListL1L2 get_Disease_ListL1L2_By_Parent()
	{
		DiseaseListL1L2 result = operatond.get_DiseaseListL1L2_By_Parent("get_disease_listl1l2_by_parent");
		return result;
	}
	public ArrayList<DiseaseListL2> get_Disease_ListL2_By_Parent()
	{
		ArrayList<DiseaseListL2> result = operatond.get_DiseaseListL2_By_Parent("get_disease_listl1l2_by_parent");
		return result;
	}
	
	public TaskList get_Task_List_By_Disease(String id,String stage)
	{
		TaskList result = operatond.get_TaskList_By_Disease("get_task_list_by_disease",id,stage);
		return result;
	}
	
	/**
	 * Overwrites the shared resulttask before returning it, so the category filters change for
	 * every instance.
	 */
	public TaskList get_Task_List_By_Patient(String id,String stage)
	{
		resulttask =  operatond.get_TaskList_By_Patient("get_task_list_by_patient",id,stage);
		return resulttask;
	}
	
	/**
	 * Returns a raw list holding the same task objects as resulttask, in their original order.
	 * Categories must match exactly and case-sensitively, so "Prefeel" is not picked. An empty
	 * list means no task had this category.
	 */
	public ArrayList get_Task_List_By_Patient_By_Prefeel()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("prefeel")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	public ArrayList get_Task_List_By_Patient_By_Preevaluate()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("preevalu")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	public ArrayList get_Task_List_By_Patient_By_Preexecute()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("preexecute")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	/**
	 * Walks every task without stopping, so with several "other" tasks the last one's introduction
	 * is returned; with none the result is the empty string.
	 */
	public String get_Task_List_By_Patient_By_After()
	{
		String url = "";
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("other")){
				url = resulttask.getArray().get(i).getIntroduction();
			}
		}
		return url;
	}
	
	/**
	 * Uses the same "other" category and last-match rule as get_Task_List_By_Patient_By_After, so
	 * both return the same text for a given resulttask.
	 */
	public String get_Task_List_By_Patient_By_ICU()
	{
		String url = "";
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("other")){
				url = resulttask.getArray().get(i).getIntroduction();
			}
		}
		return url;
	}
	
	public ArrayList get_Task_List_By_Patient_By_Diet()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("diet")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	public ArrayList get_Task_List_By_Patient_By_Treatment()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("treatment")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	public ArrayList get_Task_List_By_Patient_By_Attention()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("attention")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	
	public ArrayList get_Task_List_By_Patient_By_Evaluate()
	{
		ArrayList tasklist = new ArrayList();
		for(int i=0; i<resulttask.getArray().size(); i++){
			if(resulttask.getArray().get(i).getTaskCategory().equals("evaluate")){
				tasklist.add(resulttask.getArray().get(i));
			}
		}
		return tasklist;
	}
	
	
	public TaskList get_Task_List_By_Default()
	{
		TaskList result = operatond.get_TaskList_By_Default("get_task_list_by_default");
		return result;
	}
	
	public DiseaseURL get_Disease_URL(String id)
	{
		DiseaseURL result = operatond.get_Disease_URL("get_disease_url", id);
		return result;
	}
	
	public DietInfo get_Diet_Default()
	{
		DietInfo result = operatond.get_Diet_Default("get_diet");
		return result;
	}
	
	/**
	 * Sends the patient id and task id under update_task and returns the raw reply string.
	 */
	public String update_Task(String pid, String tid)
	{
		String result = operatond.update_Task("update_task",pid,tid);
		return result;
	}
	
	public String get_Task_Status(String pid,String tid){
		String result = operatond.get_Task_Status("get_task_status",pid,tid);
		return result;
	}
}
