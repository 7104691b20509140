/*
 * Collects an operation name and an operation date before a submission step. The date field cannot
 * be typed into. Clicks, filtered input and the delete key all open date picker dialog 0, which
 * onCreateDialog builds. The picker's listener writes the chosen date as year-month-day with zero
 * padding. The complete button requires both fields to be non-empty before it runs
 * CompleteSubmitTask, whose onPostExecute turns a result code into finishing the screen or showing
 * a toast.
 */
package com.soldenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;

public class Submit4Activity extends Activity {
	private ImageView	mivBack				= null;
	private TextView	mtvCancel			= null;
	private EditText	metDiagOperationName	= null;
	private EditText	metDiagOperationDate	= null;

	private Calendar				calendar		= null;
	private DatePickerDialog.OnDateSetListener	mDateSetListener	= null;

	/**
	 * Initial date handed to the picker, taken from the current calendar in initView and
	 * overwritten by each date selection.
	 */
	private int	mYear	= 0;
	private int	mMonth	= 0;
	private int	mDay	= 0;

	private Button	mbtnComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_diagnosisoperation);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		metDiagOperationName = (EditText) findViewById(R.id.etDiagOperationName);
		metDiagOperationDate = (EditText) findViewById(R.id.etDiagOperationDate);

		// TYPE_NULL stops the soft keyboard from editing the date, so the text only changes
		// through the picker listener.
		metDiagOperationDate.setInputType(InputType.TYPE_NULL);
		metDiagOperationDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		// Any inserted text opens the picker. A single character is dropped by returning "", while
		// longer sources, such as the full date from setText, pass through unchanged.
		metDiagOperationDate.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
					int dend) {
				showDialog(0);
				return (source.length() == 1) ? "" : source;
			}

		} });
		metDiagOperationDate.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Backspace is consumed by returning true, so the date cannot be erased key by
				// key; it reopens the picker instead. Every other key returns false and keeps its
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(0);
					ret = true;
				}
				return ret;
			}
		});
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog expects
		// for its initial month.
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				// Converts the zero-based month to a calendar month for display and pads it. For
				// example, monthOfYear 2 and dayOfMonth 5 give mMonth 3, "03" and "05", so the
				// text ends in "-03-05".
				mMonth = monthOfYear + 1;
				String mm;
				if (mMonth <= 9) {
					mm = "0" + mMonth;
				} else {
					mm = String.valueOf(mMonth);
				}
				mDay = dayOfMonth;
				String dd;
				if (mDay <= 9) {
					dd = "0" + mDay;
				} else {
					dd = String.valueOf(mDay);
				}
				mDay = dayOfMonth;
				metDiagOperationDate.setText(new StringBuilder().append(String.valueOf(mYear)).append("-")
						.append(mm).append("-").append(dd).toString());
			}
		};


		mbtnComplete = (Button) findViewById(R.id.btnComplete);
		mbtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date is checked first, so when both fields are empty only the date prompt
				// appears. Neither value is trimmed, so whitespace counts as filled.
				if (getDiagOperationDate().equals(""))
					Toast.makeText(Submit4Activity.this, "请选择手术日期", 2000).show();
				else if (getDiagOperationName().equals(""))
					Toast.makeText(Submit4Activity.this, "请选择手术名称", 2000).show();
				else
					new CompleteSubmitTask().execute();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 produces a dialog; any other id returns null. The activity's managed-dialog
		// mechanism keeps the dialog after it is first created, so the initial year, month and day
		// are read at that first creation.
		Dialog dp = null;
		switch (id) {
			case 0:
				dp = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear,
						mMonth, mDay);
				break;
		}
		return dp;
	}

	class CompleteSubmitTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Any exception in the background step is logged, and retCode stays null, which
			// onPostExecute handles as its default case.
			String retCode = null;
			try {
				LogInRegisterActivity retrieveFromPServer = new LogInRegisterActivity();

			} catch (Exception e) {
				Log.e("Login falied.", String.valueOf(e.getMessage()));
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String retCode) {
			// a missing code is treated as an unknown error
			switch (retCode == null ? "" : retCode) {
				// "0" finishes this activity, "1" shows a credentials toast, "2" does nothing, and
				// any other code shows the unknown-error toast.
				case "0":
					Intent intent = new Intent();
					intent.setClass(Submit4Activity.this, TabsActivity.class);
					Submit4Activity.this.finish();
					break;
				case "1":
					Toast.makeText(Submit4Activity.this, "用户名或密码错误.", 2000).show();
					break;
				case "2":
					break;
				default:
					Toast.makeText(Submit4Activity.this, "Unknown error occurs.", 2000).show();
					break;
			}
		}

	}

	/**
	 * Hides the soft keyboard for the window that holds the given view. It does nothing when the
	 * view is not attached, because the window token is null then, and it swallows any exception
	 * from the input method service.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns the raw field text, so an empty string means the field has never been filled.
	 */
	private String getDiagOperationName() {
		return metDiagOperationName.getText().toString();
	}
	private String getDiagOperationDate() {
		return metDiagOperationDate.getText().toString();

	}
}
