/*
 * Profile summary that Operation.get_User_Info returns: Gson reads patientsProfile and the screens
 * read its getters. Besides name and gender it carries the plan progress (current stage, stage
 * list, task percent, newInformation) and the care team as id and name pairs. Unlike PatientInfo
 * it has no department name and no setters.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * The patient profile with the plan progress, parsed from {"patientsProfile":{...}}; the screens read the public field.
 */
public class UserInfo {
	public PatientsProfile patientsProfile;
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from the object under the public field.
	 */
	public class PatientsProfile {
		private String patientName;
		private String gender;
		private String currentStage;
		private String stages;
		/**
		 * currentStage, stages and taskPercent stay strings; parse taskPercent before using it as
		 * a number.
		 */
		private String taskPercent;
		private String newInformation;
		private String diseaseId;
		private String diseaseName;
		private String hospitalId;
		private String hospitalName;
		private String departmentId;
		private String wardId;
		private String wardName;
		private String doctorId;
		private String doctorName;
		/**
		 * Same key as the joinPlan value that OperationInformation.update_JoinPlan sends.
		 */
		private String joinPlan;

		public String getPatientName(){
			return patientName;
		}
		public String getGender(){
			return gender;
		}
		public String getCurrentStage(){
			return currentStage;
		}
		public String getStages(){
			return stages;
		}
		public String getTaskPercent(){
			return taskPercent;
		}
		public String getNewInformation(){
			return newInformation;
		}
		public String getDiseaseId(){
			return diseaseId;
		}
		public String getDiseaseName(){
			return diseaseName;
		}
		public String getHospitalId(){
			return hospitalId;
		}
		public String getHospitalName(){
			return hospitalName;
		}
		public String getDepartmentId(){
			return departmentId;
		}
		public String getWardId(){
			return wardId;
		}
		public String getWardName(){
			return wardName;
		}
		public String getDoctorId(){
			return doctorId;
		}
		public String getDoctorName(){
			return doctorName;
		}
		public String getJoinPlan(){
			return joinPlan;
		}
	}
}
