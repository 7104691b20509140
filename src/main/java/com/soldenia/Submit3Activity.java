/*
 * Collects a patient's hospital, disease, department/ward, doctor, admission and surgery dates,
 * plus hypertension and smoking answers, and sends them as a new registration or a profile update.
 * Tapping a selector field starts a picker activity. Its reply comes back through
 * onActivityResult, keyed on the result code, and fills both the field text and the matching id
 * field. For a logged-on user, updateView pre-fills the form from the application's patient info,
 * first waiting through MonitorPatientInfoTask and uiHandler if that info is not loaded yet. The
 * complete button checks the required fields and runs CompleteSubmitTask, which copies the ids and
 * answers into the application's user detail and sends it off the UI thread.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.Common_Ret;
import lorrafen.com.fuwai.android.bean.PatientInfo;

public class Submit3Activity extends Activity implements View.OnClickListener {

	/**
	 * Request code used for every picker launch. The RETURN_FROM_ values below tell the replies
	 * apart, and onActivityResult matches them against the result code, not the request code.
	 */
	private final int START_FROM_SUBMIT3 = 0;
	private final int RETURN_FROM_SUBMITHOSPITAL = 1;
	private final int RETURN_FROM_SUBMITDISEASE = 2;
	private final int RETURN_FROM_SUBMITDEPARTMENT = 3;
	private final int RETURN_FROM_SUBMITDOCTOR = 4;
	
	private SoldeNiaApp mApp = null;
	private TextView mtvCancel=null;
	private ImageView mivBack=null;
	/**
	 * Picker-backed fields: their text is what the user sees, while the ids sent on submit are
	 * kept in the str fields below.
	 */
	private TextView metDiagHospital=null, metDiagDisease=null, metDiagDepartment=null, metDiagDoctor=null;
	private RadioGroup mrgDiagHypertension=null;
	private RadioGroup mrgDiagSmoking=null;
	private EditText 
		metDiagPrimaryOperationDate=null,// 主要手术日期
		metDiagHospitalDate =null;
	private DatePickerDialog.OnDateSetListener mInHospitalDateSetListener=null;
	private DatePickerDialog.OnDateSetListener mOperationDateSetListener=null;
	/**
	 * Date shared by both date listeners and passed to both dialogs when they are first built.
	 * After a pick, mMonth holds the 1-based month, for example 3 for March.
	 */
	private int mYear=0;
	private int mMonth=0;
	private int mDay=0; 
	private Button mbtnNext=null,mbtnComplete=null;
	/**
	 * Ids that CompleteSubmitTask writes into the user detail. updateView seeds them from patient
	 * info and onActivityResult replaces them with picker results, so a selection the user leaves
	 * alone is sent again as it was.
	 */
	private String strHospitalId="", strSubmitDiseaseName="", strDiseaseId="", strDiseaseId2="", strDiseaseId3="", strDistrictId="", strDoctorId="", strDepartmentId="";
	private String strDepartmentName="", strDistrictName="", strDiseaseName="", strDiseaseName2="", strDiseaseName3="";

	
	/**
	 * Runs updateView when MonitorPatientInfoTask posts what = 1; any other message code is
	 * ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
	        case 1:
	            updateView();//根据条件变化开始更新UI
	            break;
	        }      
		}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Window.requestFeature is rejected once content
		// has been added.
		initSystemBar();
		
		setContentView(R.layout.activity_submit_diagnosismaterial);
		mApp = (SoldeNiaApp) getApplicationContext();
				
		initView();

		// If the user is logged on but patient info is not loaded yet, poll for it in the
		// background and fill the form later. Otherwise updateView fills it now, or does nothing
		// for a user who is not logged on.
		if (mApp.isLogOn() && mApp.getPatientInfo() ==null) {
			new MonitorPatientInfoTask().execute();			
		} else {
            updateView();			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Fills the form from the logged-on user's patient info and copies its ids and names into the
	 * str fields.
	 */
	private void updateView() {
		if (mApp.isLogOn()) {
			
			// Needs patient info to be loaded, which onCreate ensures by waiting through
			// MonitorPatientInfoTask.
			PatientInfo.PatientInfoDetail info = mApp.getPatientInfo().patients;
			// A stored "0" checks the first radio child and any other value checks the second.
			// Both buttons are set explicitly so that exactly one stays checked.
			if (info.getHypertension().equals("0")) {
				((RadioButton) mrgDiagHypertension.getChildAt(0)).setChecked(true);
				((RadioButton) mrgDiagHypertension.getChildAt(1)).setChecked(false);
			} else {
				((RadioButton) mrgDiagHypertension.getChildAt(1)).setChecked(true);
				((RadioButton) mrgDiagHypertension.getChildAt(0)).setChecked(false);				
			}
			mrgDiagHypertension.invalidate();

			if (info.getSmoke().equals("0")) {
				((RadioButton) mrgDiagSmoking.getChildAt(0)).setChecked(true);
				((RadioButton) mrgDiagSmoking.getChildAt(1)).setChecked(false);
			} else {
				((RadioButton) mrgDiagSmoking.getChildAt(1)).setChecked(true);
				((RadioButton) mrgDiagSmoking.getChildAt(0)).setChecked(false);				
			}
			mrgDiagSmoking.invalidate();

			metDiagHospital.setText(info.getHospitalName());
			metDiagHospital.invalidate();
			
			
			String tmpDisease = info.getDiseaseName();
			Log.e("Submit3", "patient dis Name is " +tmpDisease);
			Log.e("Submit3", "patient dis Name is " +tmpDisease);
			Log.e("Submit3", "patient dis Name is " +tmpDisease);
			
			// Joins up to three disease names with slashes and skips null or empty extras; for
			// example A, B and an empty third name give "A/B".
			if ((info.getDiseaseName2()!=null)&&!info.getDiseaseName2().equals("")) {
				tmpDisease = tmpDisease + "/" + info.getDiseaseName2();
			}
			if ((info.getDiseaseName3()!=null)&&!info.getDiseaseName3().equals("")) {
				tmpDisease = tmpDisease + "/" + info.getDiseaseName3();
			}

			metDiagDisease.setText(tmpDisease);
			metDiagDisease.invalidate();

			metDiagDepartment.setText(info.getWardName());
			metDiagDepartment.invalidate();
			
			metDiagDoctor.setText(info.getDoctorName());
			metDiagDoctor.invalidate();
			
			metDiagHospitalDate.setText(info.getAdmitDate());
			metDiagHospitalDate.invalidate();
			
			metDiagPrimaryOperationDate.setText(info.getSurgeryDate());

			// Seeding the ids here means a submit without reopening any picker sends the stored
			// selections unchanged.
			strDistrictId = info.getWardId();
			strDiseaseId = info.getDiseaseId();
			strDiseaseId2 = info.getDiseaseId2();
			strDiseaseId3 = info.getDiseaseId3();
			strDoctorId = info.getDoctorId();
			strHospitalId = info.getHospitalId();
			strDepartmentId = info.getDepartmentId();
			strDiseaseName = info.getDiseaseName();
			strDiseaseName2 = info.getDiseaseName2();
			strDiseaseName3 = info.getDiseaseName3();
			strDistrictName = info.getWardName();
			strDepartmentName = info.getDepartmentName();
		}
	}
	
	/**
	 * Looks up the views, wires up click handling, and sets up the two read-only date fields with
	 * their dialog listeners.
	 */
	private void initView() {

		// Below Lollipop, initSystemBar applies no status bar styling, so the ivSystemBar view is
		// removed from the layout.
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			ImageView ivSystemBar = (ImageView)findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		
		mivBack=(ImageView)findViewById(R.id.ivBack);
		mivBack.setOnClickListener(this);
		
		mtvCancel=(TextView)findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(this);
		
		mbtnComplete=(Button)findViewById(R.id.btnComplete);
		mbtnComplete.setOnClickListener(this);

		metDiagHospital = (TextView)findViewById(R.id.etDiagHospital);
		metDiagHospital.setOnClickListener(this);

		metDiagDisease = (TextView)findViewById(R.id.etDiagDisease);
		// Takes the layout's initial disease text; onActivityResult later replaces it with the
		// first chosen disease name.
		strSubmitDiseaseName = metDiagDisease.getText().toString();
		metDiagDisease.setOnClickListener(this);


		metDiagDepartment = (TextView)findViewById(R.id.etDiagDepartment);
		metDiagDepartment.setOnClickListener(this);

		metDiagDoctor = (TextView)findViewById(R.id.etDiagDoctor);
		metDiagDoctor.setOnClickListener(this);
		
		mrgDiagHypertension = (RadioGroup)findViewById(R.id.rgDiagHypertension);	
		mrgDiagSmoking = (RadioGroup)findViewById(R.id.rgDiagSmoking);	
		
    	metDiagHospitalDate = (EditText)findViewById(R.id.etDiagHospitalDate);
    	// TYPE_NULL keeps the soft keyboard away, so the date can only be set through the dialog.
    	metDiagHospitalDate.setInputType(InputType.TYPE_NULL);
    	metDiagHospitalDate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	showDialog(0);
            }
        });

    	// 屏蔽单个字符的输入
    	metDiagHospitalDate.setFilters(new InputFilter[] {new InputFilter() {
    	    @Override
    	    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
    	    	// An insertion of exactly one character, such as a typed digit, is replaced by
    	    	// nothing. Longer text, such as "2017-03-05" from setText, and empty text pass
    	    	// through.
    	    	int size = src.length(); 
    	    	if (size==1) {
    	    		return "";
    	    	} else {
    	    		return src;
    	    	}
    	    }  
    	}});
    	metDiagHospitalDate.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Delete opens the date dialog and consumes the key, so the date cannot be erased
				// one character at a time.
				if(keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(0);
					result = true;
				}
				return result;
			}
		});
		
		mInHospitalDateSetListener = new DatePickerDialog.OnDateSetListener() {
	    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    		String mm, dd;
	    		
	    		mYear  = year;
	    		// DatePicker months are 0-based. For example, year 2017, monthOfYear 2 and day 5
	    		// give mMonth 3 and the text "2017-03-05".
	    		mMonth = monthOfYear + 1;
	    		// Pads one-digit months and days with a leading zero to keep the yyyy-MM-dd width.
	    		if (mMonth <=9 ) {
	    			mm = "0" + mMonth;
	    		} else {
	    			mm = String.valueOf(mMonth);
	    		}
	    		
	    		mDay = dayOfMonth;
	    		if (mDay<=9) {
	    			dd = "0" + mDay;
	    		} else {
	    			dd = String.valueOf(mDay);
	    		}
	    		mDay = dayOfMonth;
	    		metDiagHospitalDate.setText(new StringBuilder()
	    			.append(mYear)
	    			.append("-")
	    			.append(mm)
	    			.append("-")
	                .append(dd)
	                .toString());
	        }	
	    };	
	    
	    
	    metDiagPrimaryOperationDate = (EditText)findViewById(R.id.etDiagPrimaryOperationDate);
	    metDiagPrimaryOperationDate.setInputType(InputType.TYPE_NULL);
	    metDiagPrimaryOperationDate.setOnClickListener(new android.view.View.OnClickListener() {
	           
	        @Override
	        public void onClick(View arg0) {
	        	showDialog(1);
	        }
	    });
	    // Same single-character filter and delete handling as the admission date field.
	    metDiagPrimaryOperationDate.setFilters(new InputFilter[] {new InputFilter() {
    	    @Override
    	    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
    	    	int size = src.length(); 
    	    	if (size==1) {
    	    		return "";
    	    	} else {
    	    		return src;
    	    	}
    	    }  
    	}});
	    metDiagPrimaryOperationDate.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(1);
					result = true;
				}
				return result;
			}
		});

	    
	    // Formats the date the same way as the admission listener but writes to the surgery date
	    // field. Both listeners share and overwrite mYear, mMonth and mDay.
	    mOperationDateSetListener = new DatePickerDialog.OnDateSetListener() {
	    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    		String mm, dd;
	    		mYear  = year;
	    		mMonth = monthOfYear + 1;
	    		if (mMonth <=9 ) {
	    			mm = "0" + mMonth;
	    		} else {
	    			mm = String.valueOf(mMonth);
	    		}
	    		
	    		mDay = dayOfMonth;
	    		if (mDay<=9) {
	    			dd = "0" + mDay;
	    		} else {
	    			dd = String.valueOf(mDay);
	    		}
	    		mDay = dayOfMonth;
	    		metDiagPrimaryOperationDate.setText(new StringBuilder()
	    			.append(mYear)
	    			.append("-")
	    			.append(mm)
	    			.append("-")
	                .append(dd)
	                .toString());
	        }	
	    };
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the admission date and id 1 is the main surgery date. Any other id returns null.
		// Both dialogs stop at today at 00:00 and start at 1 January 2016.
		DatePickerDialog dateDialog=null; 
        switch (id) {
	        case 0:
	        	// Built only on the first showDialog(0); the Activity reuses the managed dialog
	        	// afterwards, so its starting date is whatever the shared date fields held at that
	        	// moment.
	        	dateDialog= new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
		                mInHospitalDateSetListener,
		                mYear, mMonth, mDay);
	        	final Calendar cal = Calendar.getInstance();
	        	// Keeps today's date but sets hour, minute and second to zero for the upper bound.
	        	cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	        	long time = cal.getTimeInMillis();
	        	dateDialog.getDatePicker().setMaxDate(time);
				
	        	// The same Calendar is reused for the lower bound after the upper bound has been
	        	// read from it.
	        	cal.set(2016, Calendar.JANUARY, 1, 0, 0, 0);
	        	time = cal.getTimeInMillis();
	        	dateDialog.getDatePicker().setMinDate(time);
	        	dateDialog.setTitle("入院日期");
	            break;
	        case 1:
	        	dateDialog= new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
		                mOperationDateSetListener,
		                mYear, mMonth, mDay);
	        	final Calendar cal1 = Calendar.getInstance();
	        	cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	        	time = cal1.getTimeInMillis();
	        	dateDialog.getDatePicker().setMaxDate(time);
				
	        	cal1.set(2016, Calendar.JANUARY, 1, 0, 0, 0);
	        	time = cal1.getTimeInMillis();
	        	dateDialog.getDatePicker().setMinDate(time);	        	
	        	dateDialog.setTitle("主要手术日期");
	            break;
        }
        return dateDialog;       
	}	
	
	@Override
	public void onClick(View view) {
		// One Intent is built per click; only the branches that launch a picker use it.
		Intent intent=new Intent();    
		
	    switch(view.getId())
	    {
	        case R.id.tvCancel:
	        case R.id.ivBack:
	        	// 什么也不用做，直接关闭当前页面
	        	finish();
	            break;
	        
	        case R.id.etDiagHospital:
	        	intent.setClass(this, SubmitHospitalActivity.class);
	    	    // Every picker is started with the same request code, and onActivityResult sorts
	    	    // the reply by its result code.
	    	    startActivityForResult(intent, START_FROM_SUBMIT3);		
	            break;
	        
	        case R.id.etDiagDisease:
	        	// Passes the current three disease names, which may be null, so the disease picker
	        	// can show what is already chosen.
	        	intent.putExtra("strDiseaseName", strDiseaseName);
	        	intent.putExtra("strDiseaseName2", strDiseaseName2);
	        	intent.putExtra("strDiseaseName3", strDiseaseName3);
	        	
	        	intent.setClass(this, SubmitDiseaseActivity.class);
	    	    startActivityForResult(intent, START_FROM_SUBMIT3);		
	    	    break;
	    	    
	        case R.id.etDiagDepartment:
	        	// The department picker needs a hospital id, so it stays blocked until the
	        	// hospital field has text.
	        	if (metDiagHospital.getText().toString().equals("")) {
	        		Toast.makeText(this, "请先选择医院",2000).show();
	        	} else {
	        		Log.e("Submit3Activity === etDiagDepartment", "ethospital name is " + metDiagHospital.getText());
	        		Log.e("Submit3Activity === etDiagDepartment", "strHospitalId is " + strHospitalId);
	        		
		        	intent.putExtra("submitHospitalId", strHospitalId);
		        	intent.setClass(this, SubmitDepartmentActivity.class);
		    	    startActivityForResult(intent, START_FROM_SUBMIT3);
	        	}
	    		
	    	    break;
	    	    
	        case R.id.etDiagDoctor:
	        	// The doctor picker is scoped to a ward, so it stays blocked until the department
	        	// field has text. The current doctor name is passed only when one is shown.
	        	if (metDiagDepartment.getText().toString().equals("")) {
	        		Toast.makeText(this, "请先选择病区",2000).show();
	        	} else {
		        	if (!metDiagDoctor.getText().toString().equals("")) {
		        		intent.putExtra("submitDoctorName", metDiagDoctor.getText().toString());
		        	}
		            intent.putExtra("submitDistrictName", metDiagDepartment.getText().toString());
		            intent.putExtra("submitDistrictId", strDistrictId);
		            intent.setClass(this, SubmitDoctorActivity.class);
		    	    startActivityForResult(intent, START_FROM_SUBMIT3);
	        	}
	    		
	    	    break;
	    	    
	        case R.id.btnComplete:
	        	// Checks hospital, disease and admission date in that order and shows a toast only
	        	// for the first one missing. Department, doctor and surgery date are optional.
	        	if (getDiagHospital().equals("")) {
	        		Toast.makeText(this, "请选择就诊医院",2000).show();
	        	} else if (getDiagDisease().equals("")) {
	        		Toast.makeText(this, "请选择疾病名称",2000).show();
	        	} else if (getDiagInHospitalDate().equals("")) {
	        		Toast.makeText(this, "请选择入院日期",2000).show();
	        	} else {
	        		new CompleteSubmitTask().execute();
	        	}
	    	    break;

	    }
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 	 	  		
		super.onActivityResult(requestCode, resultCode, data);
				 
		Bundle bundle;
		
		// A cancelled picker that returns no Intent leaves every field as it was.
		if (data != null)  {
			bundle = data.getExtras();
			
			Log.e("onActivityResult", "resultCode is " + resultCode);
			
			switch(resultCode) {
			case RETURN_FROM_SUBMITHOSPITAL:

				String strHospitalName = bundle.getString("strHospitalName");
				// Each case changes state only when its name extra is present, so a reply without
				// it keeps the previous selection.
				if (strHospitalName != null) {
					strHospitalId = bundle.getString("strHospitalId");
					metDiagHospital.setText(strHospitalName);
					metDiagHospital.invalidate();
				}
				break;

			case RETURN_FROM_SUBMITDISEASE:
				String diseaseName = bundle.getString("strDiseaseName");
				Log.e("ReturnFromSubmitDisease", "diseasename is " + diseaseName);
				Log.e("ReturnFromSubmitDisease", "diseasename is " + diseaseName);
				Log.e("ReturnFromSubmitDisease", "diseasename is " + diseaseName);
				Log.e("ReturnFromSubmitDisease", "diseasename is " + diseaseName);
				
				// An empty first disease name is also ignored here. The ids of all three diseases
				// are replaced together with the names.
				if ((diseaseName!=null)&&!diseaseName.equals("")) {
					strDiseaseName = diseaseName;
					strDiseaseName2 = bundle.getString("strDiseaseName2");
					strDiseaseName3 = bundle.getString("strDiseaseName3");
					String tmpDisease = strDiseaseName;
					if ((strDiseaseName2!=null)&&!strDiseaseName2.equals("")) {
						tmpDisease = tmpDisease + "/" + strDiseaseName2;
					}
					if ((strDiseaseName3!=null)&&!strDiseaseName3.equals("")) {
						tmpDisease = tmpDisease + "/" + strDiseaseName3;
					}
					
					metDiagDisease.setText(tmpDisease);
					strDiseaseId = bundle.getString("strDiseaseId");
					strDiseaseId2 = bundle.getString("strDiseaseId2");
					strDiseaseId3 = bundle.getString("strDiseaseId3");
					strSubmitDiseaseName = strDiseaseName;
					metDiagDisease.invalidate();
				}
				
				break;
				
			case RETURN_FROM_SUBMITDEPARTMENT:
				String districtName = bundle.getString("strDistrictName");
				if (districtName != null) {
					strDistrictName = districtName;
					strDepartmentName = bundle.getString("strDepartmentName");
					strDistrictId = (String) bundle.getString("strDistrictId");
					strDepartmentId = (String) bundle.getString("strDepartmentId");
					// Shown as department/ward, for example "Cardiology/Ward 3", while
					// strDistrictId keeps the ward id that the doctor picker receives.
					metDiagDepartment.setText(new StringBuilder().append(strDepartmentName).append('/').append(strDistrictName).toString());
					metDiagDepartment.invalidate();
				}
				break;
				
			case RETURN_FROM_SUBMITDOCTOR:
				String strDoctorName = bundle.getString("strDoctorName");
				if (strDoctorName != null) {
					strDoctorId = bundle.getString("strDoctorId");
					metDiagDoctor.setText(strDoctorName);
					metDiagDoctor.invalidate();
				}				
				break;
				
			default:
				break;
				
			} // end of switch		
		} // end of if	
	}

 	
	private String getDiagHospital() {
		return metDiagHospital.getText().toString();
	}
	
	private String getDiagInHospitalDate() {
		return metDiagHospitalDate.getText().toString();
	}
	
	private String getDiagOperationDate() {
		return metDiagPrimaryOperationDate.getText().toString();
	}
	
	private String getDiagDisease() {
		return metDiagDisease.getText().toString();
	}

	private String getDiagDepartment() {
		return  metDiagDepartment.getText().toString();
	}
	
	private String getDiagDoctor() {
		return metDiagDoctor.getText().toString();
	}
	
	private String getDiagHypertension() {
		// Returns "0" when radioHypertensionYes is checked and "1" otherwise, including when no
		// button is checked.
		return (mrgDiagHypertension.getCheckedRadioButtonId() == R.id.radioHypertensionYes ? "0" : "1");
	}
	
	private String getDiagSmoking() {
		// Same rule as getDiagHypertension, using radioSmokingYes.
		return (mrgDiagSmoking.getCheckedRadioButtonId() == R.id.radioSmokingYes ? "0" : "1"); 
	}
		
	
	/**
	 * Sends the form in the background, then opens the tabs screen or shows the server's message.
	 */
	class CompleteSubmitTask extends AsyncTask<Integer, Integer, Common_Ret> {
		@Override
		protected void onPreExecute() {		
		}

        @Override       
        protected Common_Ret doInBackground(Integer... params) { 

        	Common_Ret retCode = null;
        	
    		try {
    			// Disease ids are written even when null. Doctor and ward ids are written only
    			// when non-null, so a null leaves whatever the user detail already held.
    			mApp.getUserDetail().setDiseaseID(strDiseaseId);
    			mApp.getUserDetail().setDisease2(strDiseaseId2);
    			mApp.getUserDetail().setDisease3(strDiseaseId3);
    			
    			if (strDoctorId != null) {
    				mApp.getUserDetail().setDoctorID(strDoctorId);
    			}
    			mApp.getUserDetail().setHospitalID(strHospitalId);
    			if (strDistrictId != null) {
    				mApp.getUserDetail().setWardID(strDistrictId);
    			}
    			mApp.getUserDetail().setDepartmentID(strDepartmentId);
    			
    			mApp.getUserDetail().setSmoke(getDiagSmoking());
    			mApp.getUserDetail().setHypertension(getDiagHypertension());
    			mApp.getUserDetail().setAdmitDate(getDiagInHospitalDate());
    			mApp.getUserDetail().setSurgeryDate(getDiagOperationDate());
    			
    			// This activity object is created only to call its register and update methods; it
    			// is never started.
    			LogInRegisterActivity login_system = new LogInRegisterActivity();
    			
    			Log.e("Register_UserDetail", "getAdmitDate is " + mApp.getUserDetail().getAdmitDate());
    			Log.e("Register_UserDetail", "getBirthday is " + mApp.getUserDetail().getBirthday());
    			Log.e("Register_UserDetail", "getCellphone is " + mApp.getUserDetail().getCellphone());
    			Log.e("Register_UserDetail", "getDepartmentID is " + mApp.getUserDetail().getDepartmentID());
    			Log.e("Register_UserDetail", "getDiseaseID is " + mApp.getUserDetail().getDiseaseID());
    			Log.e("Register_UserDetail", "getDoctorID is " + mApp.getUserDetail().getDoctorID());
    			Log.e("Register_UserDetail", "getGender is " + mApp.getUserDetail().getGender());
    			Log.e("Register_UserDetail", "getGender is " + mApp.getUserDetail().getGender());
    			
    			// A logged-on user keeps the join plan from the patient info and is updated by
    			// patient id. Otherwise a new registration is sent with the join plan the intro's
    			// tick box left in the user detail.
    			if (mApp.isLogOn()) {
    				mApp.getUserDetail().setJoinPlan(mApp.getPatientInfo().patients.getJoinPlan());
    				mApp.getUserDetail().setPatientsID(mApp.getUserId_2());
    				retCode = login_system.Update_User_Details(mApp.getUserDetail());
    			} else {
    				retCode = login_system.Register_User_Details(mApp.getUserDetail());
    			}
    			
    		} catch (Exception e) {
    			// Any failure is logged and leaves retCode null, which onPostExecute reports as a
    			// network error.
    			Log.e("Update User Detail falied.", String.valueOf(e.getMessage()), e);
    		}
    	return retCode;
        }             
 
        @Override
        protected void onProgressUpdate(Integer... progress) {
        	
        }      
           
        @Override
        protected void onPostExecute(Common_Ret retCode)  {
        	
        	SoldeNiaApp mApp = 	(SoldeNiaApp) getApplicationContext();

        	// The network toast is shown first; a logged-on user still goes on to the tabs screen
        	// below.
        	if (retCode == null) {
        		Toast.makeText(Submit3Activity.this, "网络连接异常", 1000).show();
        	}
        	

			if (mApp.isLogOn()) {
				// Whatever the server replied, clearing the cached user and patient info and
				// raising the update flags makes the app fetch fresh data after the edit.
				mApp.setUpdatePatient(true);
				mApp.setUpdateProfile(true);
				mApp.setUserInfo(null);
				mApp.setPatientInfo(null);
        		Intent intent=new Intent();
        		intent.setClass(Submit3Activity.this, TabsActivity.class);
        		startActivity(intent);
        		finish();			
			} else if (retCode != null) {
	    	    // For a new registration, return code 0 means success and marks the user as logged
	    	    // on. Any other code shows the server's message and keeps the form open.
	    	    if (retCode.getRetCode()==0) {
	        		
	        		mApp.setLogOn(true);
	        		Intent intent=new Intent();
	    	        intent.setClass(Submit3Activity.this, TabsActivity.class);
	    	        startActivity(intent);            	
	    	        finish();                  	        		
	        		
	        	} else {
	        		Toast.makeText(Submit3Activity.this, retCode.getRetMessage(),2000).show();
	        	}
			}
        }      

	}  // end of CompleteSubmitTask class
	
	
	/**
	 * Waits in the background until the application's patient info is set, then has uiHandler run
	 * updateView.
	 */
	class MonitorPatientInfoTask extends AsyncTask<Integer, Integer, String> {

	    @Override
	    protected String doInBackground(Integer... params){
	   
	    	try {
	    		while (mApp.getPatientInfo() == null);   // wait for patientInfo to be pulled back
	        	// Reaching this line means patient info is available; "0" is returned only if the
	        	// wait throws.
	        	_retvalue = "1";
	    	} catch(Exception e) {
	    		_retvalue = "0";
	    		Log.e("retrieve Disease Exception",String.valueOf(e.getMessage()));  
	    	}
	    	
	    	return _retvalue;
	    	
	    }
	    @Override
	    protected void onPostExecute(String _retvalue){
	         // 更新GUI显示结果 
	         if (_retvalue == "0") {
	        	 Toast.makeText(Submit3Activity.this, "获取注册信息失败", 1000).show();	
	         } else {
				// updateView runs once uiHandler handles this what = 1 message.
				Message msg=new Message();
				msg.what=1;
				uiHandler.sendMessage(msg);
	        	 
	         }	        	 
	    }
	    
	    private String _retvalue = "";
	    
	}  // end of MonitorPatientInfoTask class
	
	/**
	 * Removes the title bar on every Android version. From Lollipop on, the content is laid out
	 * behind the system bars and both bars take the titleBarBackgroundColor color.
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// 去掉标题栏，系统栏颜色设置只适用于5.0及以上设备
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			// 清除标志位
			window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// These flags let the content draw under the status and navigation bars while keeping
			// the insets stable.
			int uiOptions =View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
			// 添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 响应Window.setStatusBarColor方法
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Both bar colors are first reset to 0 and then set to the title bar color resource.
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
	

	}  // end of Submit3Activity
