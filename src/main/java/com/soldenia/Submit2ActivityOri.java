/*
 * Collects a patient's relationship, name, sex, birth date, height and weight, then hands them to
 * the next step of a multi-screen form. onCreate sets up the window and views, then fills the form
 * from the app's patient info, which it reads through updateView. If the user is logged in but
 * that info has not arrived yet, MonitorPatientInfoTask waits for it and posts message 1 to
 * uiHandler, which runs updateView. The birth, height and weight fields refuse typing and open the
 * dialogs built in onCreateDialog instead. The Next button checks the form, copies the values into
 * mApp.getUserDetail() and starts Submit3Activity.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import lorrafen.com.fuwai.android.bean.PatientInfo;

public class Submit2ActivityOri extends Activity implements View.OnClickListener {
	/**
	 * Application object, cast in onCreate before initView runs; it supplies the login state, the
	 * loaded patient info and the user detail that Next writes into.
	 */
	private SoldeNiaApp mApp = null;

	// Dialog ids
	private final int ID_DATEPICKER = 0;
	/**
	 * Passed to showDialog by the field listeners and matched in onCreateDialog.
	 */
	private final int ID_HEIGHTPICKER = 1;
	private final int ID_WEIGHTPICKER = 2;
	private final int ID_WAISTPICKER = 3;

	private ImageView mivBack = null;
	private TextView mtvCancel = null;

	private ImageView mcivHead = null;
	private TextView mtvUpload = null;

	private RadioGroup mrgRelationship = null;
	private EditText metName = null;
	private RadioGroup mrgSex = null;
	private EditText metBirth = null;
	private DatePickerDialog.OnDateSetListener mDateSetListener = null;
	/**
	 * mMonth is 1-based (1 = January), unlike DatePicker's 0-based month; onDateSet adds one and
	 * onCreateDialog subtracts one. Until a date is picked, the dialog opens on 1980-01-01.
	 */
	private int mYear = 1980, mMonth = 1, mDay = 1;

	/**
	 * Bare numbers with no unit; the fields show the same value plus "cm" or "kg". getHeight and
	 * getWeight read these, not the field text, so "170cm" on screen is submitted as "170".
	 */
	private String iHeight = "0.0", iWeight = "0.0";
	private int iWaist = 0;

	/**
	 * Created once in initView and reused as the content view of their dialogs, so a picker keeps
	 * its last value between openings.
	 */
	private NumberPicker mnpHeight = null;
	private EditText metHeight = null;
	private NumberPicker mnpWeight = null;
	private EditText metWeight = null;
	private NumberPicker mnpWaist = null;

	private Button mbtnNext = null;
	private Button mbtnComplete = null;

	private View mvPopHeadPic = null;
	private TextView mtvPhotos = null;
	private TextView mtvCamera = null;

	/**
	 * Message 1 comes only from MonitorPatientInfoTask.onPostExecute and refreshes the form once
	 * the patient info exists.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					updateView();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Window.requestFeature throws once content has
		// been added.
		initSystemBar();
		setContentView(R.layout.activity_submit_personalmaterial);
		mApp = (SoldeNiaApp) getApplicationContext();
		initView();

		// 已登录但尚未获取到注册信息时，等待获取完成后再刷新界面
		if ( mApp.isLogOn() && mApp.getPatientInfo() == null ) {
			(new MonitorPatientInfoTask()).execute();
		} else {
			// When not logged in, updateView changes nothing, so the form keeps its layout
			// defaults.
			updateView();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Precondition when logged in: getPatientInfo() is non-null and its family-member and gender
	 * strings are non-null, or equals throws. Each radio group is mapped by child position: "0"
	 * checks the first button, and any other value checks the second.
	 */
	private void updateView() {
		if (mApp.isLogOn()) {
			PatientInfo.PatientInfoDetail info = mApp.getPatientInfo().patients;
			metName.setText(info.getName());
			metBirth.setText(info.getBirthday());
			iHeight = info.getHeight();
			// Example: a stored height of "175" sets iHeight to "175" and the field to "175cm".
			metHeight.setText(info.getHeight() + "cm");
			iWeight = info.getWeight();
			metWeight.setText(info.getWeight() + "kg");
			Log.e("Submit2Activity", "familymember is " + info.getFamilyMemeber());
			if ( info.getFamilyMemeber().equals("0") ) {
				((RadioButton)mrgRelationship.getChildAt(0)).setChecked(true);
				((RadioButton)mrgRelationship.getChildAt(1)).setChecked(false);
			} else {
				((RadioButton)mrgRelationship.getChildAt(1)).setChecked(true);
				((RadioButton)mrgRelationship.getChildAt(0)).setChecked(false);
			}
			if ( info.getGender().equals("0") ) {
				((RadioButton)mrgSex.getChildAt(0)).setChecked(true);
				((RadioButton)mrgSex.getChildAt(1)).setChecked(false);
			} else {
				((RadioButton)mrgSex.getChildAt(1)).setChecked(true);
				((RadioButton)mrgSex.getChildAt(0)).setChecked(false);
			}
		}
	}

	/**
	 * Inflates and shows a new popup on each call, anchored at the bottom centre of llButtons.
	 * While it is open the activity window is dimmed to 70% opacity. The dismiss listener sets the
	 * opacity back to 1.
	 */
	private void initPopupHeadPic() {
		mvPopHeadPic = getLayoutInflater().inflate(R.layout.popup_headpic, null);
		PopupWindow mPop = new PopupWindow(mvPopHeadPic,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true); // 使Popupwndow获取焦点
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mPop.setAnimationStyle(R.style.AnimationFade);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the window behind the popup; without the dismiss listener below, the activity would
		// stay dimmed after the popup closes.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mtvPhotos = (TextView) mvPopHeadPic.findViewById(R.id.tvPhotos);
		mtvCamera = (TextView) mvPopHeadPic.findViewById(R.id.tvCamera);
		mtvPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvPhotos");
			}
		});
		mtvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvCamera");
			}
		});

		View mllButtons = findViewById(R.id.llButtons);
		mPop.showAtLocation(mllButtons, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initView() {
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, returns to TabsActivity with the extra currTab set to "3"; in
				// every case this screen is finished.
				Intent intent = new Intent();
				if ( mApp.isLogOn() ) {
					intent.putExtra("currTab", "3");
					intent.setClass(Submit2ActivityOri.this, TabsActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mcivHead = (ImageView) findViewById(R.id.civProfile);
		mtvUpload = (TextView) findViewById(R.id.tvUpload);
		mtvUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Submit2Activity", "mtvUpload is clicked");
				initPopupHeadPic();
			}
		});

		mrgRelationship = (RadioGroup) findViewById(R.id.rgRelationship);
		metName = (EditText) findViewById(R.id.etName);
		mrgSex = (RadioGroup) findViewById(R.id.rgSex);

		metBirth = (EditText) findViewById(R.id.etBirth);
		metHeight = (EditText) findViewById(R.id.etHeight);
		metWeight = (EditText) findViewById(R.id.etWeight);

		// TYPE_NULL keeps the soft keyboard from opening, so the date picker is the only way to
		// change the field.
		metBirth.setInputType(InputType.TYPE_NULL);
		metBirth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(ID_DATEPICKER);
			}
		});
		// Rejects one-character insertions, which is what a key press inserts. Longer text passes:
		// setText("1980-01-01") has a 10-character source and is accepted. Deletions have an empty
		// source and also pass.
		metBirth.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
										Spanned dest, int dstart, int dend) {
				if (source.length() == 1) {
					return "";
				} else {
					return source;
				}
			}
		} });
		// The delete key opens the picker instead of erasing text. Returning true consumes the
		// key, and any other key is left to the default handling.
		metBirth.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(ID_DATEPICKER);
					handled = true;
				}
				return handled;
			}
		});

		// Builds yyyy-MM-dd with month and day padded to two digits. Example: year 1990,
		// monthOfYear 2, day 5 gives mMonth 3 and the text "1990-03-05". mYear, mMonth and mDay
		// keep the chosen date.
		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				mYear = year;
				String mm = null;
				mMonth = monthOfYear + 1;
				if (mMonth <= 9) {
					mm = "0" + mMonth;
				} else {
					mm = String.valueOf(mMonth);
				}

				String dd = null;
				mDay = dayOfMonth;
				if (mDay <= 9) {
					dd = "0" + mDay;
				} else {
					dd = String.valueOf(mDay);
				}
				mDay = dayOfMonth;
				metBirth.setText(new StringBuilder().append(String.valueOf(mYear))
						.append("-").append(mm).append("-").append(dd).toString());

			}
		};

		// Same pattern as the birth field: no keyboard, tap or delete opens the height picker, and
		// single typed characters are filtered out.
		metHeight.setInputType(InputType.TYPE_NULL);
		metHeight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(ID_HEIGHTPICKER);
			}
		});
		metHeight.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				if (source.length() == 1) {
					return "";
				} else {
					return source;
				}
			}
		} });
		metHeight.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(ID_HEIGHTPICKER);
					handled = true;
				}
				return handled;
			}
		});
		mnpHeight = new NumberPicker(Submit2ActivityOri.this);
		// Heights that can be picked run from 100 to 300 cm.
		mnpHeight.setMinValue(100);
		mnpHeight.setMaxValue(300);

		metWeight.setInputType(InputType.TYPE_NULL);
		metWeight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(ID_WEIGHTPICKER);
			}
		});
		metWeight.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				if (source.length() == 1) {
					return "";
				} else {
					return source;
				}
			}
		} });
		metWeight.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					showDialog(ID_WEIGHTPICKER);
					handled = true;
				}
				return handled;
			}
		});
		mnpWeight = new NumberPicker(Submit2ActivityOri.this);
		// Weights that can be picked run from 50 to 300 kg.
		mnpWeight.setMinValue(50);
		mnpWeight.setMaxValue(300);

		mnpWaist = new NumberPicker(Submit2ActivityOri.this);
		// Waist range is 30 to 150.
		mnpWaist.setMinValue(30);
		mnpWaist.setMaxValue(150);

		mbtnNext = (Button) findViewById(R.id.btnNextStep);
		mbtnNext.setOnClickListener(this);

		mbtnComplete = (Button) findViewById(R.id.btnComplete);
		mbtnComplete.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String fromTab4Profile = bundle.getString("fromTab4Profile");
			if (fromTab4Profile != null) {
				if (fromTab4Profile.equals("true")) {
				}
			}
		}
	}

	/**
	 * Called by the Activity the first time showDialog gets an id. The Activity keeps that dialog
	 * and shows it again on later calls, so the date limits below are fixed when the dialog is
	 * first opened.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case ID_DATEPICKER:
				// mMonth 为 1 起始，DatePickerDialog 需要 0 起始的月份
				dialog = new DatePickerDialog(this,
						AlertDialog.THEME_HOLO_LIGHT, mDateSetListener,
						mYear, mMonth - 1, mDay);
				// The maximum date is today at 00:00:00, so future birth dates can't be picked.
				// The same Calendar is then reset to 1950-01-01 for the minimum.
				Calendar cal = Calendar.getInstance();
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DATE), 0, 0, 0);
				long currDate = cal.getTimeInMillis();
				((DatePickerDialog)dialog).getDatePicker().setMaxDate(currDate);
				cal.set(1950, Calendar.JANUARY, 1, 0, 0, 0);
				long startDate = cal.getTimeInMillis();
				((DatePickerDialog)dialog).getDatePicker().setMinDate(startDate);
				((DatePickerDialog)dialog).setTitle("生日");
				break;
			case ID_HEIGHTPICKER:
				Log.e("Submit2 New HeightPicker", "hihi");
				dialog = new AlertDialog.Builder(Submit2ActivityOri.this)
						.setTitle("身高(cm)").setView(mnpHeight)
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// OK copies the picker value to the stored string and the field: a
								// value of 172 gives iHeight "172" and the text "172cm". Cancel
								// leaves both unchanged.
								iHeight = String.valueOf(mnpHeight.getValue());
								metHeight.setText(iHeight + "cm");
							}
						}).setNegativeButton("cancel", null).create();
				break;
			case ID_WEIGHTPICKER:
				dialog = new AlertDialog.Builder(Submit2ActivityOri.this)
						.setTitle("体重(kg)").setView(mnpWeight)
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Same as height: a value of 65 gives iWeight "65" and the text
								// "65kg".
								iWeight = String.valueOf(mnpWeight.getValue());
								metWeight.setText(iWeight + "kg");
							}
						}).setNegativeButton("cancel", null).create();
				break;
			default:
				break;
		}
		return dialog;
	}

	/**
	 * Hides the soft keyboard for the window holding edt. It does nothing if the view has no
	 * window token, and any exception is ignored.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Precondition: a button in the group is checked. The checked button's label is compared with
	 * a fixed string; a match gives "0" and any other label gives "1", the same coding updateView
	 * reads back.
	 */
	private String getRelationship() {
		final RadioButton mRadio = (RadioButton) findViewById(mrgRelationship
				.getCheckedRadioButtonId());
		if (mRadio.getText().toString().equals("本人")) {
			return "0";
		} else {
			return "1";
		}
	}

	/**
	 * Same coding as getRelationship, applied to the sex group: a label matching the literal gives
	 * "0", otherwise "1".
	 */
	private String getSex() {
		final RadioButton mRadio = (RadioButton) findViewById(mrgSex
				.getCheckedRadioButtonId());
		if (mRadio.getText().toString().equals("先生")) {
			return "0";
		} else {
			return "1";
		}
	}

	private String getName() {
		return metName.getText().toString();
	}

	private String getBirth() {
		return metBirth.getText().toString();
	}

	/**
	 * Returns the bare stored number, with no "cm", set by updateView or the height dialog.
	 */
	private String getHeight() {
		return new StringBuilder(String.valueOf(iHeight)).toString();
	}

	private String getWeight() {
		return new StringBuilder(String.valueOf(iWeight)).toString();
	}

	private String getWaist() {
		return new StringBuilder(String.valueOf(iWaist)).toString();
	}

	/**
	 * Next checks the name first, then the birth date; the first empty one shows a toast and
	 * stops. Otherwise six values go into the shared user detail and Submit3Activity starts. This
	 * screen is not finished, so Back returns to it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNextStep:
				if ( getName().equals("") ) {
					Toast.makeText(Submit2ActivityOri.this, "请输入患者姓名", 2000).show();
					break;
				} else if ( getBirth().equals("") ) {
					Toast.makeText(Submit2ActivityOri.this, "请选择生日日期", 2000).show();
					break;
				}
				//将数据存储到mApp的UserDetail中
				mApp.getUserDetail().setFamilyMemeber(getRelationship());
				mApp.getUserDetail().setBirthday(getBirth());
				mApp.getUserDetail().setHeight(getHeight());
				mApp.getUserDetail().setWeight(getWeight());
				mApp.getUserDetail().setName(getName());
				mApp.getUserDetail().setGender(getSex());
				Intent intentnext = new Intent(Submit2ActivityOri.this,
						Submit3Activity.class);
				startActivity(intentnext);
				break;
			case R.id.btnComplete:
				Log.e("btnComplete", "btnComplete is pressed");
				break;
		}
	}

	/**
	 * Removes the title bar. On Lollipop and later, content is laid out behind the status and
	 * navigation bars, and both bars are made transparent.
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		/*以下代码是设置全屏状态*/
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * doInBackground loops until mApp.getPatientInfo() becomes non-null and then returns "1"; if
	 * an exception is thrown it returns "0". onPostExecute runs on the UI thread and either shows
	 * a failure toast or sends message 1 so that uiHandler calls updateView.
	 */
	class MonitorPatientInfoTask extends AsyncTask<Integer, Integer, String> {
		// 可变长的输入参数，与AsyncTask.execute()对应

		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			try {
				while (true) {
					if (mApp.getPatientInfo() != null) {
						break;
					}
				}
				result = "1";
			} catch (Exception e) {
				result = "0";
				Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String retCode) {
			if (retCode == "0") {
				Toast.makeText(Submit2ActivityOri.this, "获取注册信息失败", 1000).show();
			} else {
				// what = 1 is the only code uiHandler acts on.
				Message msg = new Message();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}
		}
	}
}
