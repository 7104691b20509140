/*
 * Carries a return code and message; the int retCode reads 0 until set, while retMessage starts
 * null.
 */
package lorrafen.com.fuwai.android.bean;

public class User_Login {
	private int retCode;
	private String retMessage;
	public int getRetCode(){
		return retCode;
	}
	public void setRetCode(int retcode){
		this.retCode = retcode;
	}
	public String getRetMessage(){
		return retMessage;
	}
	public void setRetMessage(String mess){
		this.retMessage = mess;
	}
}
