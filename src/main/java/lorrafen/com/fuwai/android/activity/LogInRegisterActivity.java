/*
 * Forwards account actions to one shared Operation, each with a fixed operation name, and returns
 * its result. These actions are login, registration, password change and user details. The only
 * state used between calls is msmnum: getMsmNum stores a fresh code and send_Verification sends
 * whatever is stored, so they must be called in that order.
 */
package lorrafen.com.fuwai.android.activity;

import java.security.SecureRandom;
import java.util.Random;

import lorrafen.com.fuwai.android.bean.Common_Ret;
import lorrafen.com.fuwai.android.bean.Common_Ret_UserDetail;
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.operation.Operation;

public class LogInRegisterActivity {
	String id;
	String admitdata;
	String surgerydoctor;
	String surgerydata;
	String department;
	String username;
	String nickname;
	String password;
	String doctor;
	String birthday;
	String gender;
	String hight;
	String weight;
	String surgeryname;
	Operation operaton = new Operation();
	/**
	 * Last generated code; it stays 0 until getMsmNum runs, so sending before that sends "0".
	 */
	int msmnum = 0;
	
	//login access
	public Common_Ret Login(String username, String password, String judge)
	{
		Common_Ret result = operaton.login("login", username, password, judge);
		return result;
	}
	
	/**
	 * Code login reuses the send_Verification operation, with the login operation name and mode
	 * "L".
	 */
	public Common_Ret Login(String username, String verificationcode)
	{
		Common_Ret result = operaton.send_Verification("login", username, verificationcode,"L");
		return result;
	}
	
	public String Check_User(String username)
	{
		String result = operaton.check_User("check_user",username);
		return result;
	}
	
	//register access
	public Common_Ret Register_User(String phonenumber, String nickname, String password)
	{
		Common_Ret result = operaton.register_User("register", phonenumber, nickname, password);
		return result;
	}
	
	public String Change_Password(String phonenumber, String password, String oldpassword)
	{
		String result = operaton.update_Password("change_password", phonenumber, password, oldpassword);
		return result;
	}
	
	/**
	 * SecureRandom.nextInt(9999) gives 0 to 9998; the number becomes text without padding, so a
	 * draw of 42 is "42".
	 */
	public String getMsmNum(){
		Random ne=new SecureRandom();
		msmnum = ne.nextInt(9999);
		return msmnum+"";
	}
	
	/**
	 * Does not take the code as an argument; it sends the value stored by the latest getMsmNum
	 * call and returns only the reply message.
	 */
	public String send_Verification(String phonenumber, String judge){
		String newnum = msmnum+"";
		Common_Ret result = operaton.send_Verification("send_msmnum", phonenumber, newnum, judge);
		return result.getRetMessage();
	}
	
	public Common_Ret Register_User_Details(Common_Ret_UserDetail data)
	{
		Common_Ret result = operaton.register_User_Details("register_details", data);
		return result;
	}
	
	public Common_Ret Update_User_Details(Common_Ret_UserDetail data)
	{
		Common_Ret result = operaton.update_User_Details("update_details", data);
		return result;
	}
	
	public UserInfo get_User_Info(String id){
		UserInfo result = operaton.get_User_Info("user_info", id);
		return result;
	}
}
