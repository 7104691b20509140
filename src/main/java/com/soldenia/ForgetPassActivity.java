/*
 * Password-recovery screen with two buttons whose presses are both logged; the confirm button also
 * opens TabsActivity and closes this screen.
 */
package com.soldenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class ForgetPassActivity extends Activity implements OnClickListener {
	Button btnGetCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		
		btnGetCode = (Button)findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.btnConfirmCode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnGetCode:
			Log.e(ForgetPassActivity.class.toString(), "btnGetCode is pressed");
			
			break;
		case R.id.btnConfirmCode:
			Log.e(ForgetPassActivity.class.toString(), "btnConfirmCode is pressed");
			
			Intent intent = new Intent();
			intent.setClass(ForgetPassActivity.this, TabsActivity.class);
			startActivity(intent);
			// Calling finish after startActivity removes this screen from the back stack, so
			// pressing Back from the tabs does not return here.
			finish();
			
			break;
		}
	}
}
