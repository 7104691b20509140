/*
 * Task list of one plan stage, returned by OperationDisease's task lookups by patient, disease or
 * default; getArray hands out the held list itself.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

/**
 * Tasks, parsed from {"tasks":[...]}. The list starts empty.
 */
public class TaskList {
	private ArrayList <TaskListDetail> tasks = new ArrayList <TaskListDetail>();

	public ArrayList <TaskListDetail> getArray(){
		return tasks;
	}
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from one list element.
	 */
	public class TaskListDetail {
		private String id;
		private String name;
		private String picture;
		private String introduction;
		/**
		 * type, updateType, status, taskCategory and treattask are kept as strings exactly as
		 * sent; no values are checked here.
		 */
		private String type;
		private String updateType;
		private String status;
		private String taskCategory;
		private String treattask;

		public String getID(){
			return id;
		}
		public String getName(){
			return name;
		}
		public String getPicture(){
			return picture;
		}
		public String getIntroduction(){
			return introduction;
		}
		public String getType(){
			return type;
		}
		public String getUpdateType(){
			return updateType;
		}
		public String getStatus(){
			return status;
		}
		/**
		 * The only setter; OperationDisease.update_Task returns just a status code, so a caller
		 * holding this list changes status here itself.
		 */
		public void setStatus(String status){
			this.status = status;
		}
		public String getTaskCategory(){
			return taskCategory;
		}
		public String getTreattask(){
			return treattask;
		}
	}
}
