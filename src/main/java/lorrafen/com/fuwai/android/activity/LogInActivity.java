/*
 * Login always returns an empty string and MessageAuth always returns the text "result", whatever
 * arguments they get.
 */
package lorrafen.com.fuwai.android.activity;

import lorrafen.com.fuwai.android.operation.Operation;

public class LogInActivity {
	String username = null; 
	String password = null;
	
	public String Login(String username, String password)
	{
		Operation operaton_login = new Operation();  
		String result = "";
		return result;
		//TODO may ask for judge login from os
	}
	
	public String MessageAuth(String phonenumber)
	{
		Operation operaton_auth = new Operation();
		String result = "result";
		return result; 
		//TODO gen randomly in lay level
	}
}
