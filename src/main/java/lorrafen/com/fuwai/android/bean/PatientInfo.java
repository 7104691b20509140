/*
 * The full patient record that OperationInformation.get_Info returns: Gson reads the patients
 * object into PatientInfoDetail and the screens read its getters. It holds personal details,
 * health flags, the plan and sharing choices, the care team as id and name pairs, up to three
 * diseases and the admission and surgery dates, all as strings. Only shareInformation has a
 * setter.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * The patient record, parsed from {"patients":{...}}; the screens read the public field patients.
 */
public class PatientInfo {
	public PatientInfoDetail patients;
	
	/**
	 * Non-static inner class, like the nested beans beside it; Gson fills it from the object under the public field.
	 */
	public class PatientInfoDetail {
		private String name;
		private String nickname;
		private String cellphone;
		private String gender;
		private String birthday;
		private String height;
		private String weight;
		/**
		 * Spelled familyMemeber to match the JSON key and the body
		 * OperationInformation.update_PersonalInfo sends; correcting the spelling here alone would
		 * leave the field null.
		 */
		private String familyMemeber;
		private String smoke;
		private String hypertension;
		private String shareInformation;
		private String joinPlan;
		/**
		 * Hospital, department, ward and doctor each come as an id with its display name.
		 */
		private String hospitalId;
		private String hospitalName;
		private String departmentId;
		private String departmentName;
		private String wardId;
		private String wardName;
		private String doctorId;
		private String doctorName;
		/**
		 * Up to three diseases, each an id with its name; a slot stays null when the reply omits
		 * its keys.
		 */
		private String diseaseId;
		private String diseaseName;
		private String diseaseId2;
		private String diseaseName2;
		private String diseaseId3;
		private String diseaseName3;
		/**
		 * Dates are kept as the server's strings; no format is checked or parsed here.
		 */
		private String admitDate;
		private String surgeryDate;

		public String getName(){
			return name;
		}
		public String getNickname(){
			return nickname;
		}
		public String getCellphone(){
			return cellphone;
		}
		public String getGender(){
			return gender;
		}
		public String getBirthday(){
			return birthday;
		}
		public String getHeight(){
			return height;
		}
		public String getWeight(){
			return weight;
		}
		public String getFamilyMemeber(){
			return familyMemeber;
		}
		public String getSmoke(){
			return smoke;
		}
		public String getHypertension(){
			return hypertension;
		}
		public String getShareInformation(){
			return shareInformation;
		}
		/**
		 * shareInformation is the one field a caller can change in place;
		 * OperationInformation.update_JoinPlan sends the same key to the server together with
		 * joinPlan.
		 */
		public void setShareInformation(String shareInformation){
			this.shareInformation = shareInformation;
		}
		public String getJoinPlan(){
			return joinPlan;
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
		public String getDepartmentName(){
			return departmentName;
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
		public String getDiseaseId(){
			return diseaseId;
		}
		public String getDiseaseName(){
			return diseaseName;
		}
		public String getDiseaseId2(){
			return diseaseId2;
		}
		public String getDiseaseName2(){
			return diseaseName2;
		}
		public String getDiseaseId3(){
			return diseaseId3;
		}
		public String getDiseaseName3(){
			return diseaseName3;
		}
		public String getAdmitDate(){
			return admitDate;
		}
		public String getSurgeryDate(){
			return surgeryDate;
		}
	}
}
