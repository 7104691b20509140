/*
 * Holds a two-level tree: a list of DepList departments, each with its own list of WardList wards
 * and string fields for id, name, introduction and hospitals. WardList carries the same kinds of
 * strings plus a department string. Both inner classes are non-static, so each instance must be
 * created through an enclosing DepartmentWardList_By, for example outer.new DepList(). Every
 * scalar field is a string that starts null, and each list starts empty.
 */
package lorrafen.com.fuwai.android.bean;

import java.util.ArrayList;

public class DepartmentWardList_By {
	private ArrayList <DepList> departments = new ArrayList <DepList>();

	public ArrayList <DepList> getArray(){
		return departments;
	}
	public void setArray(ArrayList <DepList> departments){
		this.departments = departments;
	}
	
	public class DepList{
		/**
		 * Starts empty, and getArray returns this live list, so wards added through it change this
		 * department directly.
		 */
		private ArrayList <WardList> wards = new ArrayList <WardList>();
		private String id;
		private String dynamic_update_fileld;
		private String base_order_string;
		private String name;
		private String hospitals;
		private String introduction;
		
		public ArrayList <WardList> getArray(){
			return wards;
		}
		public void setArray(ArrayList <WardList> wards){
			this.wards = wards;
		}
		
		public String getID(){
			return id;
		}
		public void setID (String id){
			this.id = id;
		}
		public String getDynamic_update_fileld(){
			return dynamic_update_fileld;
		}
		public void setDynamic_update_fileld(String dynamic_update_fileld){
			this.dynamic_update_fileld = dynamic_update_fileld;
		}
		public String getBase_order_string(){
			return base_order_string;
		}
		public void setBase_order_string(String base_order_string){
			this.base_order_string = base_order_string;
		}
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name = name;
		}
		/**
		 * The getter is spelled getHosipitals while the setter is setHospitals; both use the
		 * hospitals field.
		 */
		public String getHosipitals(){
			return hospitals;
		}
		public void setHospitals(String hospitals){
			this.hospitals = hospitals;
		}
		public String getIntroduction(){
			return introduction;
		}
		public void setIntroduction(String introduction){
			this.introduction = introduction;
		}
	}
	
	/**
	 * Has no list of its own; its only tie to a department is the department string field.
	 */
	public class WardList {
		private String id;
		private String introduction;
		private String dynamic_update_fileld;
		private String base_order_string;
		private String name;
		private String department;
		
		public String getID (){
			return id;
		}
		public void setID (String id){
			this.id = id;
		}
		public String getDynamic_update_fileld(){
			return dynamic_update_fileld;
		}
		public void setDynamic_update_fileld(String dynamic_update_fileld){
			this.dynamic_update_fileld = dynamic_update_fileld;
		}
		public String getBase_order_string(){
			return base_order_string;
		}
		public void setBase_order_string(String base_order_string){
			this.base_order_string = base_order_string;
		}
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getDepartment(){
			return department;
		}
		public void setDepartment(String department){
			this.department = department;
		}
		public String getIntroduction(){
			return introduction;
		}
		public void setIntroduction(String introduction){
			this.introduction = introduction;
		}
		
	}
}
