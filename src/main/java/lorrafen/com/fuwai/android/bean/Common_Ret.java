/*
 * Carries a return code, a patient string and a return message; retCode is a primitive int, so it
 * reads 0 when never set rather than null.
 */
package lorrafen.com.fuwai.android.bean;

public class Common_Ret {
	private int retCode;
	private String patient;
	private String retMessage;
	public int getRetCode(){
		return retCode;
	}
	public void setRetCode(int retcode){
		this.retCode = retcode;
	}
	public String getPatient(){
		return patient;
	}
	public void setPatient(String patient){
		this.patient = patient;
	}
	public String getRetMessage(){
		return retMessage;
	}
	public void setRetMessage(String mess){
		this.retMessage = mess;
	}
}
