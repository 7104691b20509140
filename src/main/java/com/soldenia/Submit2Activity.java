/*
 * Collects one person's details in a form: relationship, name, sex, birthday, height, weight and a
 * head picture. onCreate sets the window bars, inflates the layout, registers a head-picture
 * handler with the application object and wires every widget in initView. If the user is logged on
 * but the patient record is not yet loaded, a background task waits for it and posts UPDATE_VIEW
 * to uiHandler, which calls updateView; otherwise updateView runs at once. Date, height and weight
 * are picked only through dialogs, and a picked head picture goes to CutActivity. The next-step
 * button validates the form, copies it into the application's user detail and opens
 * Submit3Activity.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import tab1.customized.ImageTool;

import tab3.wrap_content_viewpager.CircleImageView;

import lorrafen.com.fuwai.android.bean.PatientInfo;

public class Submit2Activity extends Activity implements OnClickListener{

	private SoldeNiaApp mApp = null;
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog, which builds dialogs for the
	 * date, height and weight ids.
	 */
	private final int ID_DATEPICKER=0,ID_HEIGHTPICKER=1,ID_WEIGHTPICKER=2,ID_WAISTPICKER=3;
	/*headerbar*/
	private ImageView mivBack = null;
	private TextView mtvCancel = null;
	/*headerbar*/
	private CircleImageView mcivHead = null;
	private TextView mtvUpload = null;
	private RadioGroup mrgRelationship = null;
	private EditText metName = null;
	private RadioGroup mrgSex = null;
	private EditText metBirth = null;
	private DatePickerDialog.OnDateSetListener mDateSetListener = null;
	/**
	 * Initial date shown by the date picker; onDateSet overwrites all three, storing the month as
	 * 1-based (monthOfYear + 1).
	 */
	private int mYear = 1980;
	private int mMonth = 1;
	private int mDay = 1;
	/**
	 * Bare numbers kept as strings, without the "cm"/"kg" suffix the text fields show; filled from
	 * the patient record or the picker dialogs and returned by getHeight and getWeight.
	 */
	private String iHeight="0.0",iWeight="0.0";
	/**
	 * Nothing in this class assigns iWaist after its initialiser, so getWaist returns "0".
	 */
	private int iWaist = 0;
	private NumberPicker mnpHeight = null;
	private EditText metHeight =null;
	private NumberPicker mnpWeight = null;
	private EditText metWeight =null;
	private NumberPicker mnpWaist = null;
	private Button mbtnNext = null,mbtnComplete=null;
	
	private LayoutInflater mInflater = null;
	
	/**
	 * Picker view built once in initView and handed to the height dialog; its three wheels hold
	 * the hundreds, tens and ones digits.
	 */
	private View mCustomizedNPHeight = null;
	private NumberPicker mnpHundredHeight = null;
	private NumberPicker mnpTenHeight = null;
	private NumberPicker mnpOneHeight = null;
	
	private View mCustomizedNPWeight = null;
	private NumberPicker mnpHundredWeight = null;
	private NumberPicker mnpTenWeight = null;
	private NumberPicker mnpOneWeight = null;
	// 头像弹出窗口
	private View mvPopHeadPic = null;
	private TextView mtvPhotos = null,mtvCamera = null;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int TOPHOTOS = 1,TOCAMERA = 2;
	/**
	 * Handed to the application object in onCreate so that other code can deliver a new head
	 * bitmap to this screen.
	 */
	private UpdateHeadPicHandler mHandler = null;
	private PopupWindow mPop = null;
	/**
	 * Folder that setPicToView writes head.jpg into.
	 */
	private static final String path = "/sdcard/soldeniaHeadPic/";
    /**
     * initSystemBar runs before setContentView because requestWindowFeature must be called before
     * any content is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.activity_submit_personalmaterial);
        mApp = (SoldeNiaApp)getApplicationContext();
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandler = new UpdateHeadPicHandler();
        mApp.setUpdateHeadPicHandler(mHandler);
        initView();
        // Logged on without a loaded patient record: the task waits for the record, then triggers
        // updateView on the UI thread. In every other case updateView runs now and does nothing
        // when no one is logged on.
        if(mApp.isLogOn() && mApp.getPatientInfo()==null){
    		MonitorPatientInfoTask task = new MonitorPatientInfoTask();
    		task.execute(new Integer[]{});
        }else{
        	updateView();
        }
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	
    }
    /**
     * Fills the form from the application's patient record, so getPatientInfo must be non-null
     * whenever the user is logged on. The gender picks a default avatar, and a saved JPEG replaces
     * it if one can be decoded.
     */
    private void updateView(){
    	if(mApp.isLogOn()){
	    	if(mApp.getUserInfo().patientsProfile.getGender().equals("0")){
	    		mcivHead.setImageResource(R.drawable.img_user_tab1);
	    	}else{
	    		mcivHead.setImageResource(R.drawable.img_headpic);	
	    	}
	    	// The file name is the head-picture folder plus the user id plus ".jpg"; decodeFile
	    	// returns null when the file is missing or unreadable, which leaves the default avatar
	    	// in place.
	    	Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath()+mApp.getUserId_2()+".jpg");
	    	if(bt!=null){
	    		Drawable drawable = new BitmapDrawable(bt);
	    		mcivHead.setImageDrawable(drawable);
	    	}
	    	PatientInfo.PatientInfoDetail info = mApp.getPatientInfo().patients;
	    	metName.setText(info.getName());
	    	metBirth.setText(info.getBirthday());
	    	iHeight = info.getHeight();
	    	// The text field gets a unit suffix, while iHeight keeps the bare number that is later
	    	// saved.
	    	metHeight.setText(info.getHeight()+"cm");
	    	iWeight = info.getWeight();
	    	metWeight.setText(info.getWeight()+"kg");
	     	Log.e("Submit2Activity","familymember is "+info.getFamilyMemeber());
	    	// "0" selects the first radio button and any other value selects the second; both
	    	// buttons are set explicitly so that neither stays checked from before.
	    	if(info.getFamilyMemeber().equals("0")){//本人
	    		((RadioButton)mrgRelationship.getChildAt(0)).setChecked(true);
	    		((RadioButton)mrgRelationship.getChildAt(1)).setChecked(false);
	    	}else{//非本人
	    		((RadioButton)mrgRelationship.getChildAt(1)).setChecked(true);
	    		((RadioButton)mrgRelationship.getChildAt(0)).setChecked(false);
	    	}
	    	if(info.getGender().equals("0")){//先生
	    		((RadioButton)mrgSex.getChildAt(0)).setChecked(true);
	    		((RadioButton)mrgSex.getChildAt(1)).setChecked(false);
	    	}else{//女士
	    		((RadioButton)mrgSex.getChildAt(1)).setChecked(true);
	    		((RadioButton)mrgSex.getChildAt(0)).setChecked(false);
	    	}
    	}
    }
    /**
     * Builds a new popup on every call and shows it at once. The window is dimmed to alpha 0.7
     * while the popup is open, and the dismiss listener restores alpha 1.
     */
    private void initPopupHeadPic(){
		this.mvPopHeadPic = this.getLayoutInflater().inflate(R.layout.popup_headpic, null);

		this.mPop = new PopupWindow(this.mvPopHeadPic,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.mPop.setFocusable(true);
		this.mPop.setTouchable(true);
		this.mPop.setOutsideTouchable(true);
		this.mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		this.mPop.setAnimationStyle(R.style.AnimationFade);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha=0.7f;
		getWindow().setAttributes(params);
		this.mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha=1f;
				getWindow().setAttributes(params);
			}
		});
		this.mtvPhotos = (TextView)this.mvPopHeadPic.findViewById(R.id.tvPhotos);
		this.mtvCamera = (TextView)this.mvPopHeadPic.findViewById(R.id.tvCamera);
		this.mtvPhotos.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the gallery image picker; its result comes back to onActivityResult under
				// TOPHOTOS.
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent1, TOPHOTOS);
				Log.e("Popup_HeadPic","mtvPhotos");
			}
		});
		this.mtvCamera.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_HeadPic","mtvCamera");
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // 下面这句指定调用相机拍照后的照片存储的路径  
		        intent2.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));  
		        startActivityForResult(intent2, TOCAMERA);
			}
		});
        View mllButtons = this.findViewById(R.id.llButtons);
        // Anchored to the button row and centred at the bottom of the screen.
        this.mPop.showAtLocation(mllButtons, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Both successful cases turn the chosen image into a Uri for cutPhoto; cancelled or other
        // request codes only reach the superclass call.
        switch (requestCode) {  
        case TOPHOTOS:  
            if (resultCode == RESULT_OK) {
            	Uri uri=data.getData();
            	this.cutPhoto(uri);
            }
            break;
        case TOCAMERA:  
            if (resultCode == RESULT_OK) {
            	 // This must be the same file that was named in EXTRA_OUTPUT when the camera was
            	 // launched, because the camera writes its full-size image there.
            	 File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
            	 this.cutPhoto(Uri.fromFile(temp));
            }
            break;  
        default:  
            break;  
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    } 
	/**
	 * Passes the Uri as a string extra "headPicUri" together with "crop" = "true". It uses
	 * startActivity, not startActivityForResult, so the cropped picture does not come back through
	 * onActivityResult.
	 */
	public void cutPhoto(Uri uri) {
		Intent intent = new Intent();
		intent.setClass(this, CutActivity.class);
		intent.putExtra("headPicUri", uri.toString());
		intent.putExtra("crop", "true");  
		this.startActivity(intent);
    }  
	/**
	 * Writes the bitmap as a JPEG at quality 100 to head.jpg in the path folder, and only when
	 * external storage is mounted. mkdirs makes any missing folders, errors are printed rather
	 * than thrown, and the stream is flushed and closed in finally.
	 */
	private void setPicToView(Bitmap mBitmap){
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    	FileOutputStream out=null;
			File file = new File(path);
			file.mkdirs();// 创建文件夹
			String fileName = path+"head.jpg";
			try {
				out = new FileOutputStream(fileName);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(out != null){
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    	}
    }
    private void initView(){
    	// Below Lollipop initSystemBar does not colour the status bar, so the spacer image
    	// standing in for it is hidden.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
			ImageView ivSystemBar = (ImageView)findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A logged-on user is sent back to TabsActivity with currTab "3". In both cases
				// this screen finishes.
				if(mApp.isLogOn()){//已登录时回到 TabsActivity 的第 3 个标签
					intent.putExtra("currTab", "3");
					intent.setClass(Submit2Activity.this, TabsActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.mcivHead=(CircleImageView) findViewById(R.id.civProfile); 
		// Same file lookup as updateView, so a saved avatar appears before the patient record has
		// loaded.
		Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath()+mApp.getUserId_2()+".jpg");
    	if(bt!=null){
    		Drawable drawable = new BitmapDrawable(bt);
    		mcivHead.setImageDrawable(drawable);
    	}
    	
    	this.mtvUpload = (TextView)findViewById(R.id.tvUpload);
    	this.mtvUpload.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v) {
    			Log.e("Submit2Activity","mtvUpload is clicked");
    			initPopupHeadPic();		
			}
    	});
    	this.mrgRelationship = (RadioGroup)findViewById(R.id.rgRelationship);
    	this.metName = (EditText)findViewById(R.id.etName);
    	this.mrgSex = (RadioGroup)findViewById(R.id.rgSex);
    	this.metBirth = (EditText)findViewById(R.id.etBirth);
    	this.metHeight = (EditText)findViewById(R.id.etHeight);
    	this.metWeight = (EditText)findViewById(R.id.etWeight);
    	/**  
         * 实现点击触发的EditText获取焦点时不弹出系统的软键盘  
         */ 
    	this.metBirth.setInputType(InputType.TYPE_NULL);
    	/**  
         * 实现点击触发的EditText获取焦点时弹出日期选择框  
         */ 
        this.metBirth.setOnClickListener(new EditText.OnClickListener(){
        	@Override
			public void onClick(View v) {
				Submit2Activity.this.showDialog(ID_DATEPICKER);
			}
        });
		
		/**  
         * 屏蔽单个字符的输入，仅可点击删除键显示日期对话框
         */ 
        metBirth.setFilters( new InputFilter[]{new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Drops every one-character insertion, so typing a key such as "5" inserts
				// nothing. setText with a full date such as "1980-01-01" has length 10 and passes,
				// and a deletion has an empty source, length 0, so it passes too.
				if(source.length()==1){
					return "";
				}else{
					return source;
				}
			}}
        });
        metBirth.setOnKeyListener(new EditText.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean cong = false;
				// The delete key is consumed by returning true and opens the date dialog instead;
				// other keys return false and go on to the filter.
				if(keyCode==KeyEvent.KEYCODE_DEL){
					Submit2Activity.this.showDialog(ID_DATEPICKER);
					cong = true;
				}
				return cong;
			}
        });
        
        /**  
         * 日期选择控件摄取的值的获取与控件值显示
         * - 显示格式 yyyy-mm-dd
         * - 若月份不大于 9 ，加 ‘0’
         * - 若日期不大于 9 ，加 ‘0’
         */ 
        mDateSetListener = new DatePickerDialog.OnDateSetListener()
        {
        	// monthOfYear arrives 0-based. Example: year 2001, monthOfYear 2 and dayOfMonth 7 give
        	// mMonth 3, then mm "03" and dd "07", so the text becomes "2001-03-07".
        	public void onDateSet(DatePicker view,
				int year,int monthOfYear,int dayOfMonth)
           	{
        		mYear = year;
	    		mMonth = monthOfYear+1;
	    		String mm = null;
	    		if(mMonth<=9)
	    			mm = "0"+mMonth;
	    		else
	    			mm = String.valueOf(mMonth);
	    		mDay = dayOfMonth;
	    		String dd = null;
	    		if(mDay<=9)
	    			dd = "0"+mDay;
	    		else 
	    			dd = String.valueOf(mDay);
				mDay = dayOfMonth;
        		metBirth.setText( mYear+"-"+mm+"-"+dd);
        		}
        	};
        // Height uses the same pattern as birthday: no soft keyboard, a click or the delete key
        // opens the picker, and single typed characters are filtered out.
        this.metHeight.setInputType(InputType.TYPE_NULL);
        this.metHeight.setOnClickListener(new EditText.OnClickListener(){
        	@Override
			public void onClick(View v) {
				showDialog(ID_HEIGHTPICKER);
			}
        });
        this.metHeight.setFilters( new InputFilter[]{new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if(source.length()==1){
					return "";
				}else{
					return source;
				}
			}}
        });
        this.metHeight.setOnKeyListener(new EditText.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean cong = false;
				if(keyCode==KeyEvent.KEYCODE_DEL){
					showDialog(ID_HEIGHTPICKER);
					cong = true;
				}
				return cong;
			}
        });
        
        // Stand-alone wheel limited to 100..300; the height dialog uses the three digit wheels
        // from mCustomizedNPHeight.
        this.mnpHeight = new NumberPicker(this);
        mnpHeight.setMinValue(100);
        mnpHeight.setMaxValue(300);
        metWeight.setInputType(InputType.TYPE_NULL);
        metWeight.setOnClickListener(new EditText.OnClickListener(){
        	@Override
			public void onClick(View v) {
				showDialog(ID_WEIGHTPICKER);
			}
        });
        metWeight.setFilters( new InputFilter[]{new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if(source.length()==1){
					return "";
				}else{
					return source;
				}
			}}
        });
        metWeight.setOnKeyListener(new EditText.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean cong = false;
				if(keyCode==KeyEvent.KEYCODE_DEL){
					showDialog(ID_WEIGHTPICKER);
					cong = true;
				}
				return cong;
			}
        });
        this.mnpWeight = new NumberPicker(this);
        mnpWeight.setMinValue(50);
        mnpWeight.setMaxValue(300);
        
		// Digit wheels of 0..2, 0..9 and 0..9 give values 0..299. Example: 1, 7 and 5 become 1*100
		// + 7*10 + 5 = 175.
		this.mCustomizedNPHeight = mInflater.inflate(R.layout.customized_np, null);
		this.mnpHundredHeight = (NumberPicker)this.mCustomizedNPHeight.findViewById(R.id.npHundred);
		this.mnpHundredHeight.setMinValue(0);    
		this.mnpHundredHeight.setMaxValue(2);
		this.mnpHundredHeight.setWrapSelectorWheel(true);
		this.mnpTenHeight = (NumberPicker)this.mCustomizedNPHeight.findViewById(R.id.npTen);
		this.mnpTenHeight.setMinValue(0);    
		this.mnpTenHeight.setMaxValue(9);
		this.mnpOneHeight = (NumberPicker)this.mCustomizedNPHeight.findViewById(R.id.npOne);
		this.mnpOneHeight.setMinValue(0);    
		this.mnpOneHeight.setMaxValue(9);
	
		this.mnpWeight = new NumberPicker(this);
        mnpWeight.setMinValue(50);
        mnpWeight.setMaxValue(300);
        
		// Separate inflation of the same layout, so the weight dialog has its own wheels and does
		// not share views with the height dialog.
		this.mCustomizedNPWeight = mInflater.inflate(R.layout.customized_np, null);
		this.mnpHundredWeight = (NumberPicker)this.mCustomizedNPWeight.findViewById(R.id.npHundred);
		this.mnpHundredWeight.setMinValue(0);    
		this.mnpHundredWeight.setMaxValue(2);
		this.mnpHundredWeight.setWrapSelectorWheel(true);
		this.mnpTenWeight = (NumberPicker)this.mCustomizedNPWeight.findViewById(R.id.npTen);
		this.mnpTenWeight.setMinValue(0);    
		this.mnpTenWeight.setMaxValue(9);
		this.mnpOneWeight = (NumberPicker)this.mCustomizedNPWeight.findViewById(R.id.npOne);
		this.mnpOneWeight.setMinValue(0);    
		this.mnpOneWeight.setMaxValue(9);
        
		// Both buttons send clicks to this activity's onClick, which tells them apart by view id.
		this.mbtnNext = (Button)findViewById(R.id.btnNextStep);
		this.mbtnNext.setOnClickListener(this);
		this.mbtnComplete = (Button)findViewById(R.id.btnComplete);
		this.mbtnComplete.setOnClickListener(this);
	    
	    // Reads the optional "fromTab4Profile" extra when the intent carries any extras.
	    Intent intent = this.getIntent();
	    Bundle bundle = intent.getExtras();
	    if (bundle != null) {
	    	String fromTab4Profile= bundle.getString("fromTab4Profile");
	    	if(fromTab4Profile != null){
	    		fromTab4Profile.equals("true");
	    	}
	    }
	    
    }
    
    // 打开对话框处理
    protected Dialog onCreateDialog(int id) {
    	// Activity calls this once per id and keeps the dialog, so later showDialog calls reuse it
    	// with the wheels left at their last position. Any id other than the three handled here
    	// returns null.
    	Dialog dialog = null;			
    	switch(id){
    		case ID_DATEPICKER:	
	            DatePickerDialog dd = new DatePickerDialog(this,AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear, mMonth, mDay);  
	            dialog = dd;  
	            /**  
	             * 最晚可选日期为今天
	             */   
	            Calendar cal = Calendar.getInstance();
	            // Today at midnight becomes the latest selectable birthday.
	            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	            long maxDate = cal.getTimeInMillis();
	            ( (DatePickerDialog)dialog).getDatePicker().setMaxDate(maxDate);
	            
	            // The earliest birthday is 1 January 1950.
	            cal.set(1950, Calendar.JANUARY, 1, 0, 0, 0);
	            long minDate = cal.getTimeInMillis();
	            ( (DatePickerDialog)dialog).getDatePicker().setMinDate(minDate);
	            ((DatePickerDialog)dialog).setTitle("生日");
                break;
    		case ID_HEIGHTPICKER:
    			Log.e("Submit2 New HeightPicker", "hihi");
    			dialog = new AlertDialog.Builder(this)
				.setTitle("身高(cm)")
				.setView(this.mCustomizedNPHeight)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The value is rebuilt from the digit wheels only when OK is pressed;
						// Cancel leaves iHeight and the field unchanged.
						iHeight = ""+(mnpHundredHeight.getValue()*100+mnpTenHeight.getValue()*10+mnpOneHeight.getValue());
						metHeight.setText(iHeight+"cm");
					}
				})
				.setNegativeButton("取消", null)
				.create();
    			break;
    		case ID_WEIGHTPICKER:
    			dialog = new AlertDialog.Builder(this)
				.setTitle("体重(kg)")
				.setView(this.mCustomizedNPWeight)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Same digit sum as height: wheels 0, 6 and 8 give "68", shown as "68kg".
						iWeight = ""+(mnpHundredWeight.getValue()*100+mnpTenWeight.getValue()*10+mnpOneWeight.getValue());
						metWeight.setText(iWeight+"kg");
					}
				})
				.setNegativeButton("取消", null)
				.create();
    			break;
		}
	    return dialog;
    }
    
    /**
     * Hides the soft keyboard for the view's window only when the view is attached and has a
     * window token; any exception is swallowed.
     */
    private void hideIM(View edt){  
		try{    
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		IBinder windowToken = edt.getWindowToken();  
		if (windowToken != null){  
		im.hideSoftInputFromWindow(windowToken,0);  
		}    
		}catch (Exception e){  
		}    
		} 
    
    private String getRelationship(){
    	// A button in the group must be checked, because the button is looked up by the checked
    	// id. The text "本人" maps to "0" and any other text to "1".
    	RadioButton mRadio = (RadioButton) this.findViewById(this.mrgRelationship.getCheckedRadioButtonId());  
    	return mRadio.getText().toString().equals("本人")?"0":"1";
    }
    private String getSex(){
    	// The text "先生" maps to "0" and any other text to "1", matching the codes updateView
    	// reads.
    	RadioButton mRadio = (RadioButton) this.findViewById(this.mrgSex.getCheckedRadioButtonId());  
    	return mRadio.getText().toString().equals("先生")?"0":"1";
    }
    private String getName(){
    	return this.metName.getText().toString();
    }
    private String getBirth(){
    	return this.metBirth.getText().toString();
    }
    /**
     * The value comes from iHeight, not from the text field, so the "cm" suffix is never saved.
     */
    private String getHeight(){
    	return iHeight+"";
    }
    private String getWeight(){
    	return iWeight+"";
    }
    private String getWaist(){
    	return iWaist+"";
    }
    
    @Override
	public void onClick(View v) {
		// Next step checks the name first and then the birthday, and shows a toast for the first
		// empty one only. When both are filled it copies all six values into the application's
		// user detail before opening Submit3Activity. Complete only logs.
		switch(v.getId()){
		case R.id.btnComplete:
			Log.e("btnComplete","btnComplete is pressed");
			break;
		case R.id.btnNextStep:
			if(getName().equals("")){
				Toast.makeText(this, "请输入患者姓名", 2000).show();
			}else if(getBirth().equals("")){
				Toast.makeText(this, "请选择生日日期", 2000).show();
			}else{
				mApp.getUserDetail().setFamilyMemeber(getRelationship());
				mApp.getUserDetail().setBirthday(this.getBirth());
				mApp.getUserDetail().setHeight(this.getHeight());
				mApp.getUserDetail().setWeight(this.getWeight());
				mApp.getUserDetail().setName(this.getName());
				mApp.getUserDetail().setGender(getSex());			
				Intent intentnext = new Intent(this,Submit3Activity.class);
				this.startActivity(intentnext);
			}
			break;
		}
	}
    @SuppressLint("NewApi") 
	public void initSystemBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		if (Build.VERSION.SDK_INT >= 21) {
			Window mWindow = this.getWindow();
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			mWindow.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			mWindow.setStatusBarColor(Color.TRANSPARENT);
			mWindow.setNavigationBarColor(Color.TRANSPARENT);
			mWindow.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			mWindow.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		} 
	}
    /**
     * doInBackground spins on a worker thread until the patient record is set, then returns "1";
     * "0" remains only if an exception escapes the loop. onPostExecute runs on the UI thread,
     * shows a toast for "0" and otherwise posts UPDATE_VIEW.
     */
    class MonitorPatientInfoTask extends AsyncTask<Integer, Integer, String> {
        
    	@Override  
        protected String doInBackground(Integer... params) {  
            String retCode="0";
            try{
            	// 等待患者信息加载完成
            	while(mApp.getPatientInfo()==null){}
            	retCode = "1";
            }catch(Exception e){
            	Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
            }
            return retCode;
        }  
        
        @Override  
        protected void onPostExecute(String retCode) {
        	if(retCode == "0"){
        		//注册信息获取失败
        		Toast.makeText(Submit2Activity.this, "获取注册信息失败",Toast.LENGTH_LONG).show();
        	}else{//注册信息获取成功
        		Message msg = new Message();
	        	msg.what = UPDATE_VIEW;
	        	uiHandler.sendMessage(msg);
        	}
            
        }  
    }
    private final int UPDATE_VIEW = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage, and with it
	 * updateView, runs on the UI thread.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_VIEW:
				updateView();
				break;
			}
		}
	};
	/**
	 * msg.obj must hold a Bitmap, which is scaled to the circle view's current size. The popup is
	 * then dismissed, so mPop must already exist from initPopupHeadPic.
	 */
	final class UpdateHeadPicHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			mcivHead.setImageBitmap(ImageTool.DrawBitmapPostScale(bitmap,
					mcivHead.getWidth(), mcivHead.getHeight()));
			mPop.dismiss();
		}
	}
}
