/*
 * Holds the patient's details as plain strings, numbers and dates included, with no checks on
 * format or range. Every field has a setter, but only cellphone, birthday, gender, diseaseID,
 * doctorID, departmentID and admitDate can be read back through getters.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * The patient details sent on registration and update; Operation sends the fields as JSON keys.
 */
public class Common_Ret_UserDetail {
	/**
	 * Setter only, like most fields below; a value never set stays null.
	 */
	private String patientsID;
	private String cellphone;
	private String name;
	private String familyMemeber;
	private String birthday;
	/**
	 * Height, weight and waist are kept as text, so any unit or number format passes through
	 * unchanged.
	 */
	private String height;
	private String weight;
	private String gender;
	private String waist;
	/**
	 * Three disease slots; only the first has a getter.
	 */
	private String diseaseID;
	private String disease2;
	private String disease3;
	private String doctorID;
	/**
	 * Four ids tie the patient to doctor, ward, hospital and department; only doctorID and
	 * departmentID can be read back.
	 */
	private String wardID;
	private String hospitalID;
	private String departmentID;
	/**
	 * smoke and hypertension are strings as well, not booleans.
	 */
	private String smoke;
	private String hypertension;
	/**
	 * admitDate and surgeryDate are free-form strings; nothing here parses them.
	 */
	private String admitDate;
	private String surgeryDate;
	private String surgeryName;
	private String joinPlan;

	public void setPatientsID(String patientsID){
		this.patientsID = patientsID;
	}
	public String getCellphone(){
		return cellphone;
	}
	public void setCellphone(String cellphone){
		this.cellphone = cellphone;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setFamilyMemeber(String familyMemeber){
		this.familyMemeber = familyMemeber;
	}
	public String getBirthday(){
		return birthday;
	}
	public void setBirthday(String birthday){
		this.birthday = birthday;
	}
	public void setHeight(String height){
		this.height = height;
	}
	public void setWeight(String weight){
		this.weight = weight;
	}
	public String getGender(){
		return gender;
	}
	public void setGender(String gender){
		this.gender = gender;
	}
	public void setWaist(String waist){
		this.waist = waist;
	}
	public String getDiseaseID(){
		return diseaseID;
	}
	public void setDiseaseID(String diseaseID){
		this.diseaseID = diseaseID;
	}
	public void setDisease2(String disease2){
		this.disease2 = disease2;
	}
	public void setDisease3(String disease3){
		this.disease3 = disease3;
	}
	public String getDoctorID(){
		return doctorID;
	}
	public void setDoctorID(String doctorID){
		this.doctorID = doctorID;
	}
	public void setWardID(String wardID){
		this.wardID = wardID;
	}
	public void setHospitalID(String hospitalID){
		this.hospitalID = hospitalID;
	}
	public String getDepartmentID(){
		return departmentID;
	}
	public void setDepartmentID(String departmentID){
		this.departmentID = departmentID;
	}
	public void setSmoke(String smoke){
		this.smoke = smoke;
	}
	public void setHypertension(String hypertension){
		this.hypertension = hypertension;
	}
	public String getAdmitDate(){
		return admitDate;
	}
	public void setAdmitDate(String admitDate){
		this.admitDate = admitDate;
	}
	public void setSurgeryDate(String surgeryDate){
		this.surgeryDate = surgeryDate;
	}
	public void setSurgeryName(String surgeryName){
		this.surgeryName = surgeryName;
	}
	public void setJoinPlan(String joinPlan){
		this.joinPlan = joinPlan;
	}
}
