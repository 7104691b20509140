/*
 * Dialog that lets the user build a number from three single-digit pickers and hands it to a
 * caller-supplied listener as a string. The constructor stores the title and listener. onCreate
 * inflates the layout, applies the title and sets each picker's range. The click listener reads
 * the three digits, combines them, reports the value and dismisses. The pickers are assigned only
 * in onCreate, so the click listener depends on the dialog having been created first.
 */
package dto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.soldenia.R;

public class CustimizedNPDialog extends Dialog {

	private String mstrTitle = "";
	private TextView mtvTitle = null;

	private NumberPicker mnpHundred = null;
	private NumberPicker mnpTen = null;
	private NumberPicker mnpOne = null;

	private OnCustomDialogListener customDialogListener;
	
	/**
	 * Receives the chosen value as decimal text, for example "291".
	 */
	public interface OnCustomDialogListener {
		public void back(String str);
	}
	
	public CustimizedNPDialog(Context context, String strTitle, OnCustomDialogListener customDialogListener) {
	    
		super(context);
		mstrTitle = strTitle;
		this.customDialogListener = customDialogListener;
	    
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

				int iHundred = mnpHundred.getValue();
				int iTen = mnpTen.getValue();
				int iOne = mnpOne.getValue();

				// Digits combine into one number, e.g. pickers 2, 9, 1 give 291. The ranges set in
				// onCreate limit results to 0..299.
				int iValue = iHundred * 100 + iTen * 10 + iOne;
				
				// The value goes out as text with no leading zeros: pickers 0, 0, 7 give "7".
				customDialogListener.back(iValue + "");
				
				dismiss();
		}
	};

	/**
	* 在本窗体中对Layout文件中的控件进行操作
	* 
	* @param savedInstanceState
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
			
		//此处指定你所需要应用的UI样式文件的添加
		setContentView(R.layout.customized_np);

		setTitle(mstrTitle);

		// Views can be found only after setContentView above, so these lookups must come after it.
		mnpHundred = (NumberPicker) findViewById(R.id.npHundred);
	    mnpHundred.setMinValue(0);
	    mnpHundred.setMaxValue(2);
	    
	    mnpTen = (NumberPicker) findViewById(R.id.npTen);
	    mnpTen.setMinValue(0);
	    mnpTen.setMaxValue(9);
	    
	    mnpOne = (NumberPicker) findViewById(R.id.npOne);
	    mnpOne.setMinValue(0);
	    mnpOne.setMaxValue(9);
		
	}

}
