/*
 * Runs a sign-up screen where the user enters a phone number, an SMS verification code, a nickname
 * and a password. The get-code button checks the phone number, then runs GetVerifyCodeTask, which
 * checks whether the number is already registered, requests a code and stores the expected code
 * and its phone number in two fields. The submit button checks the typed code against those fields
 * and validates the other inputs. SubmitTask then registers the user, writes the result into the
 * application object and saved data, and opens the tabs screen. Each network task disables its
 * button, and onPostExecute re-enables it.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dto.ShareData;
import dto.TimeCount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tab2.customized.XEditText;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.Common_Ret;

public class Submit1Activity extends Activity implements View.OnClickListener {

    //变量定义
    private ImageView mtvCancel = null;
    private TextView mtvLogon = null;

    /**
     * Written by GetVerifyCodeTask on its background thread and read on the UI thread by
     * isVerifyCodeMatch; both stay null until a code has been requested for an unregistered
     * number.
     */
    private String strVerifyCode = null;
    private String strVerifyPhone = null;

    private EditText metPhoneNum = null;
    private TextView metVerifyCode = null;
    private EditText metNickName = null;
    private XEditText metPass = null;

    private Button mbtnSubmit = null;
    private Button mbtnGetCode = null;

    private TextView mtvLookAround = null;

    private ProgressBar mpbLoading = null;

    //函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSystemBar must run before setContentView, because Window.requestFeature throws once
        // content has been added.
        super.onCreate(savedInstanceState);

        //设置状态栏的背景
        initSystemBar();
        setContentView(R.layout.activity_submit1_new);

        initTitleBar();
        initView();

    }

    private void initTitleBar() {
        // Below Lollipop, initSystemBar does not colour the status bar, so the placeholder view
        // for it is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ImageView lv_sys_bar = (ImageView)findViewById(R.id.ivSystemBar);
            lv_sys_bar.setVisibility(View.GONE);
        }
        mtvCancel = (ImageView) findViewById(R.id.tvCancel);
        mtvLogon = (TextView) findViewById(R.id.tvLogon);
        mtvCancel.setOnClickListener(this);
        mtvLogon.setOnClickListener(this);
    }


    private void initView() {
        mpbLoading = (ProgressBar) findViewById(R.id.pbProgress);

        metPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
        metVerifyCode = (TextView) findViewById(R.id.etVerifyCode);
        metNickName = (EditText) findViewById(R.id.etNickName);
        metPass = (XEditText) findViewById(R.id.etPass);

        mbtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mbtnGetCode = (Button) findViewById(R.id.btnGetCode);

        mtvLookAround = (TextView) findViewById(R.id.tvLookAround);

        mbtnSubmit.setOnClickListener(this);
        mbtnGetCode.setOnClickListener(this);
        mtvLookAround.setOnClickListener(this);


        metPass.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                Log.e("LogonActivity", "inputtype is "+metPass.getInputType());
                // Compares the whole input type, not single bits: only text plus password switches
                // to visible, and any other type, including visible password, switches back to
                // hidden.
                if (metPass.getInputType() == (InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                    Log.e("LogonActivity","TYPE_TEXT_VARIATION_PASSWORD");
                    metPass.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {

                    Log.e("LogonActivity","TYPE_TEXT_VARIATION_VISIBLE_PASSWORD");
                    metPass.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    public void onClick(View v){
        Intent intent = new Intent();
        switch(v.getId())
        {
            case R.id.tvCancel:

                intent.setClass(Submit1Activity.this, LogonActivity.class);
                Submit1Activity.this.startActivity(intent);

                Submit1Activity.this.finish();
                break;
            case R.id.btnSubmit:

                Log.e("SUBMIT_BTN","btnsubmit is pressed");

                //需要一一检查
                if (isVerifyCodeMatch(getVerifyCode()) && isPhoneNum(getPhoneNum())
                        && isNickName(getNickName()) && isPassword(getPassword())  ){

                    // Re-enabled only in SubmitTask.onPostExecute, which blocks a second
                    // registration while one is in flight.
                    mbtnSubmit.setClickable(false);
                    new SubmitTask().execute();
                }

                break;
            case R.id.tvLookAround:
                //如果是游客，需要把当前一些用户的信息设置为空
                SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
                mApp.setLogOn(false);

                mApp.setUserInfo(null);
                mApp.setPatientInfo(null);

                intent.setClass(Submit1Activity.this, TabsActivity.class);
                Submit1Activity.this.startActivity(intent);

                Submit1Activity.this.finish();

                break;
            case R.id.tvLogon:
                intent.setClass(Submit1Activity.this, LogonActivity.class);
                Submit1Activity.this.startActivity(intent);

                Submit1Activity.this.finish();
                break;
            case R.id.btnGetCode:

                //需要检测手机号是否已经被注册

                if (isPhoneNum(getPhoneNum())) {
                    // Stays disabled until onPostExecute either re-enables it or hands it to the
                    // countdown.
                    mbtnGetCode.setClickable(false);
                    new GetVerifyCodeTask().execute();
                }
                Log.e(LogonActivity.class.toString(),"btnGetCode is pressed");

                break;
            default:
                break;
        }
    }

    /**
     * 查询手机是否被注册，并且发送短信验证码的异步操作
     */
    class GetVerifyCodeTask extends AsyncTask<Integer, Integer, String>{
        protected void onPreExecute(){
        }

        protected String doInBackground(Integer ...   params) {

            String strRet = null;
            // Every exception, including the NullPointerException thrown when Check_User returns
            // null, is caught and turned into a null result, which onPostExecute reports as a
            // connection failure.
            try {

                LogInRegisterActivity login_system=new LogInRegisterActivity();

                //Check_User   验证该手机号是否被注册
                strRet = login_system.Check_User(getPhoneNum());

                Log.e("GET_VERIFY_CODE_TASK", "check_user returns "+strRet);

                // Only "0" leads to a code being fetched and sent; "1" and any other value return
                // unchanged for onPostExecute to report.
                if (strRet.equals("0")) {
                    //Get_Msm,  发送验证码
                    strVerifyCode = login_system.getMsmNum();
                    // Records the number the code belongs to, so that editing the phone field
                    // afterwards makes isVerifyCodeMatch fail.
                    strVerifyPhone = getPhoneNum();

                    Log.e("GET_VERIFY_CODE_TASK", "strVerifyCode is "+strVerifyCode);

                    login_system.send_Verification(strVerifyPhone, "V");

                    Log.e("GET_VERIFY_CODE_TASK", "send_Verification returns "+strRet);
                }
            }catch(Exception ex){
                Log.e("Submit get VerifyCode falied.", String.valueOf(ex.getMessage()));
                strRet = null;
            }

            return strRet;
        }

        protected void onProgressUpdate(Integer ...   values) {

        }

        protected void onPostExecute(final String  strRet) {

            if (strRet == null) {
                Toast.makeText(Submit1Activity.this, "网络无法连接", 1000).show();
                mbtnGetCode.setClickable(true);
            }else {

                // Result "0" means the code was sent, "1" means the number is taken, and anything
                // else falls through to the generic error below.
                switch (strRet) {

                    case "0":
                        Toast.makeText(Submit1Activity.this, "验证码已发送", 1000).show();

                        // The button is given to a 60000 ms countdown with 1000 ms ticks and is
                        // not re-enabled here.
                        TimeCount time = new TimeCount(60000, 1000, mbtnGetCode);//构造CountDownTimer对象
                        time.start();
                        return;
                    case "1":
                        Toast.makeText(Submit1Activity.this, "该号码已被注册.", 2000).show();

                        mbtnGetCode.setClickable(true);
                        return;

                }
                Toast.makeText(Submit1Activity.this, "Unknown error occurs.", 2000).show();

                mbtnGetCode.setClickable(true);
            }
        }
    }

    /**
     * 进行注册的异步操作
     */
    class SubmitTask extends AsyncTask<Integer, Integer, Common_Ret>{
        protected void onPreExecute(){
            // Shown before the background work starts and hidden again in onPostExecute, whatever
            // the outcome.
            mpbLoading.setVisibility(View.VISIBLE);
        }

        protected Common_Ret doInBackground(Integer ...   params) {


            Common_Ret strRet = null;

            //调用Register_User
            try {

                LogInRegisterActivity login_system=new LogInRegisterActivity();

                // Reads the three fields from the background thread, at the moment the task runs
                // rather than when the button was pressed.
                strRet = login_system.Register_User(getPhoneNum(), getNickName(), getPassword());

                Log.e("SUBMIT_TASK", "getPhoneNum returns "+getPhoneNum());
                Log.e("SUBMIT_TASK", "getNickName returns "+getNickName());
                Log.e("SUBMIT_TASK", "getPassword returns ******");
                Log.e("SUBMIT_TASK", "Register_User returns "+strRet);


            }catch(Exception ex){
                Log.e("Login falied.", String.valueOf(ex.getMessage()));
                strRet = null;
            }

            return strRet;
        }

        protected void onProgressUpdate(Integer ...   values) {

        }

        protected void onPostExecute(final Common_Ret strRet) {
            mpbLoading.setVisibility(View.GONE);
            // Re-enabled on every outcome, so a failed or rejected registration can be retried.
            mbtnSubmit.setClickable(true);

            if (strRet == null) {
                Toast.makeText(Submit1Activity.this, "网络无法连接", 1000).show();
            } else {
                // Return code 0 is treated as success; any other code shows the server's message
                // in a long toast.
                switch (strRet.getRetCode()) {
                    case 0:
                        SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();

                        // The same patient value from the response is used as the user ID, set
                        // again below, and as the patient ID in the user details.
                        mApp.setUserId(strRet.getPatient());
                        mApp.getUserDetail().setCellphone(getPhoneNum());
                        mApp.getUserDetail().setName(getNickName());
                        mApp.getUserDetail().setPatientsID(strRet.getPatient());

                        Log.e("Submit1", "patient id is " + strRet.getPatient());

                        // The application is left marked as not logged on, with user and patient
                        // info cleared, while the saved "isLastLogOn" flag is set to "1".
                        mApp.setLogOn(false);

                        mApp.setUserInfo(null);
                        mApp.setPatientInfo(null);

                        mApp.setUserId(strRet.getPatient());

                        Intent intent = new Intent();

                        ShareData.saveData(Submit1Activity.this, "isLastLogOn", "1");

                        // Stores the phone number as both userName and cellPhone, along with the
                        // password, through ShareData's key/value saveData.
                        ShareData.saveData(Submit1Activity.this, "userName", getPhoneNum());
                        ShareData.saveData(Submit1Activity.this, "passWord", getPassword());
                        ShareData.saveData(Submit1Activity.this, "cellPhone", getPhoneNum());

                        intent.setClass(Submit1Activity.this, TabsActivity.class);
                        // Unlike the other navigation branches, this one does not call finish on
                        // this activity.
                        Submit1Activity.this.startActivity(intent);
                        break;
                    default:
                        Toast.makeText(Submit1Activity.this, strRet.getRetMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /*
    获取用户输入的手机号
    */
    private String getPhoneNum() {
        Log.e("Submit1", "getPhoneNum returns " + metPhoneNum.getText().toString());

        return metPhoneNum.getText().toString();
    }


    /*
    获取用户输入的昵称
    */
    private String getNickName( ) {
        Log.e("Submit1", "getNickName returns " + metNickName.getText().toString());

        return metNickName.getText().toString();
    }

    /*
    获取用户输入的用户密码
    */
    private String getPassword() {
        // Masks the password in the log but returns the real text.
        Log.e("Submit1", "getPassword returns ******");

        return metPass.getText().toString();
    }

    /*
    获取用户输入的验证码
   */
    private String getVerifyCode() {
        Log.e("Submit1", "getVerifyCode returns " + metVerifyCode.getText().toString());

        return metVerifyCode.getText().toString();
    }

    /**
     * 验证验证码是否符合
     */
    private boolean isVerifyCodeMatch(String vc) {

        Log.e("Submit1", "isVerifyCodeMatch vc is " + vc);
        Log.e("Submit1", "isVerifyCodeMatch strVerifyCode is " + strVerifyCode);


        // Fails when the code is empty, when no code was ever requested (the stored code is null),
        // or when the phone field no longer matches. For example, a code sent to 13800000000 is
        // rejected after the number is edited to 13900000000.
        if (vc.equals("") || !vc.equals(strVerifyCode) || !getPhoneNum().equals(strVerifyPhone)) {
            Toast.makeText(Submit1Activity.this, "验证码错误", 1000).show();
            return false;
        }else{

            return true;
        }
    }

    //////////////////判断当前字符串是否为数字///////////
    private boolean isNumeric(String str) {
        // With matches() the pattern must cover the whole string, so "" counts as numeric because
        // of the star, and only ASCII digits 0 to 9 are accepted.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为合法的手机号
     */
    private boolean isPhoneNum(String num) {

        Log.e("IsPhoneNum", "num is " + num);

        // The empty check must come first, so that charAt(0) below never runs on an empty string.
        if (num.equals("")) {
            Toast.makeText(Submit1Activity.this, "手机号码不能为空", 2000).show();
            return false;
        }else if ((num.charAt(0) == '1') && num.length() == 11 && isNumeric(num) ){

            return true;
        }else{
            Toast.makeText(Submit1Activity.this, "非法的手机号", 2000).show();

            return false;
        }
    }

    /**
     * 判断是否为合法的昵称
     */
    private boolean isNickName(String name) {
        //不能是以1开始的11位数字
        if (!name.equals("") && ((name.charAt(0) =='1') && isNumeric(name) && name.length() == 11 )) {
            Toast.makeText(Submit1Activity.this
                    , "不能以1开始的11位数字作为昵称"
                    , 2000).show();

            return false;
        }else{
            return true;
        }
    }

    /**
     * 判断是否为合法的密码
     */
    private boolean isPassword(String pass) {
        //是否为空
        if (pass.equals("") ) {
            Toast.makeText(Submit1Activity.this, "密码不能为空", 2000).show();

            return false;
        }
        //长度是否合法
        else if ( pass.length() < 6  ) {

            Toast.makeText(Submit1Activity.this, "密码少于6位，太简单", 2000).show();

            return false;
        }
        else{
            return true;
        }
    }

    //////////////////设置状态栏的背景色///////////
    @SuppressLint("NewApi")

    public void  initSystemBar() {
        //去掉标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //设置状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            // Clearing the translucent flags and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS below
            // is what lets setStatusBarColor and setNavigationBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // These layout flags let the content extend behind the status and navigation bars,
            // which is why a separate system bar view exists in the layout.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);

            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个才能设置状态栏颜色
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);

            // Overrides the zero colours set just above, so both bars end up in the title bar
            // colour.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
        }

    }
}
