/*
 * Shows a phone-number login that uses a verification code instead of a password. A tap on the
 * get-code button checks the number, disables the button and runs GetVerifyCodeTask. That task
 * asks Check_User about the number and, when it answers "1", stores the expected code in
 * strVerifyCode and calls send_Verification. The login button is accepted only when the typed code
 * equals that stored value. LogonWithMobileTask then logs in with the number and code, and on
 * success marks SoldeNiaApp as logged on and moves to TabsActivity. A code must therefore be
 * requested before logging in within the same activity instance, because strVerifyCode lives only
 * in this object.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.Common_Ret;

/**
 * 用户登录页面
 */
public class LogonWithMobileActivity extends Activity implements View.OnClickListener {

    //标题栏-取消
    private ImageView mtvCancel = null;
    //标题栏-注册
    private TextView mtvSubmit = null;
    //验证码
    private String strVerifyCode = null;
    //用手机号码输入框
    private EditText metPhoneNum = null;
    //验证码输入框
    private TextView metVerifyCode = null;
    //验证码按钮
    private Button mbtnGetVerifyCode = null;
    //登录按钮
    private Button mbtnLogon = null;
    //加载状态栏
    private ProgressBar mpbLoading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //统一系统栏背景
        initSystemBar();
        // initSystemBar has to come before this call because requestFeature fails once content is
        // set. The views looked up in initTitleBar and initView exist only after this inflation.
        setContentView(R.layout.activity_logonwithmobile_new);
        //标题栏
        initTitleBar();

        initView();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {

        //Android版本小于5.0时隐藏自定义沉浸布局
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            // Below 5.0 the system bars keep their default look, so the placeholder for the area
            // under the status bar is removed from the layout.
            ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
            ivSystemBar.setVisibility(View.GONE);
        }

        //初始化标题栏
        mtvCancel = (ImageView) findViewById(R.id.tvCancel);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);

        //绑定点击事件
        mtvCancel.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    private void initView() {

        //初始化加载状态栏
        mpbLoading = (ProgressBar) findViewById(R.id.pbProgress);

        metPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
        // The code field is cast only to TextView, which is enough because only its text is read.
        metVerifyCode = (TextView) findViewById(R.id.etVerifyCode);

        mbtnGetVerifyCode = (Button) findViewById(R.id.btnGetCode);
        mbtnGetVerifyCode.setOnClickListener(this);

        mbtnLogon = (Button) findViewById(R.id.btnLogon);
        mbtnLogon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Log.e("LogonActivity", "v.getId is " + v.getId());
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvCancel:
                //转向账号密码登录页面
                intent.setClass(this, LogonActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvSubmit:
                //转向注册页面1
                intent.setClass(this, Submit1Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnGetCode:
                //信息判断
                if (isPhoneNum(getPhoneNum())) {
                    //点击事件防止重复提交
                    mbtnGetVerifyCode.setClickable(false);
                    // The button stays unclickable until GetVerifyCodeTask either makes it
                    // clickable again after a failure or hands it to TimeCount after a code is
                    // sent.
                    new GetVerifyCodeTask().execute();
                }
                break;
            case R.id.btnLogon:
                //信息判断
                if (isPhoneNum(getPhoneNum()) && isVerifyCodeMatch(getVerifyCode())) {
                    // Each check shows its own toast on failure. Because && skips the code check
                    // when the phone check fails, at most one toast appears per tap.
                    new LogonWithMobileTask().execute();
                }
                break;
        }
    }

    /**
     * 获取手机号
     *
     * @return
     */
    private String getPhoneNum() {
        return metPhoneNum.getText().toString();
    }

    /**
     * 获取验证码
     *
     * @return
     */
    private String getVerifyCode() {
        return metVerifyCode.getText().toString();
    }

    /**
     * 验证码是否匹配，不匹配时提示并阻止登录
     *
     * @param vc
     * @return
     */
    private boolean isVerifyCodeMatch(String vc) {
        // This fails with a toast when nothing is typed, when no code has been fetched yet
        // (strVerifyCode is still null), or when the texts differ. The comparison is exact, so "
        // 1234" does not match "1234".
        if (vc.equals("") || strVerifyCode == null || !vc.equals(strVerifyCode)) {
            Toast.makeText(this, "验证码错误", 1000).show();
            return false;
        }
        return true;
    }

    /**
     * 是否全为数字
     *
     * @param str
     * @return
     */
    private boolean isNumeric(String str) {
        // The * lets an empty string match as well; isPhoneNum and isNickName both rule out ""
        // before they call this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }

    /**
     * 是手机号码
     *
     * @param num
     * @return
     */
    private boolean isPhoneNum(String num) {

        // Empty input is caught first so charAt(0) is never reached on it. For example
        // "13800138000" passes, while "1380013800a" fails the digit check with the illegal-number
        // toast.
        boolean result = false;
        if (num.equals("")) {
            Toast.makeText(this, "手机号码不能为空", 2000).show();
        } else if (num.charAt(0) != '1' || num.length() != 11 || isNumeric(num) == false) {
            Toast.makeText(this, "非法的手机号", 2000).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 是否是昵称，昵称不规范
     *
     * @param name
     * @return
     */
    private boolean isNickName(String name) {

        // Only an 11-digit all-digit string starting with 1, such as "13800138000", returns false
        // and shows a toast; every other input returns true, including "".
        boolean result = false;

        //不能以1开始的11位数字作为昵称
        if (!name.equals("") && name.charAt(0) == '1' && isNumeric(name) && name.length() == 11) {

            Toast.makeText(this, "不能以1开始的11位数字作为昵称", 2000).show();
        } else {
            result = true;
        }

        return result;
    }


    //获取验证码，可能需要访问网络
    class GetVerifyCodeTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {

            // This runs on a background thread and writes strVerifyCode, which isVerifyCodeMatch
            // later reads on the UI thread. If Check_User throws, or returns null so that equals
            // throws, the catch logs it and null is returned, which onPostExecute treats as a
            // network error.
            String retCode = null;
            try {
                LogInRegisterActivity login_system = new LogInRegisterActivity();
                retCode = login_system.Check_User(getPhoneNum());

                if (retCode.equals("1")) {
                    // The expected code is stored before send_Verification is called, so it is
                    // already in place even if that call throws afterwards.
                    strVerifyCode = login_system.getMsmNum();
                    login_system.send_Verification(getPhoneNum(), "V");
                }
            } catch (Exception e) {
                Log.e("Login falied.", String.valueOf(e.getMessage()));
            }
            return retCode;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String retCode) {
            // A null result is mapped to "" because a switch on a null String throws
            // NullPointerException; "" then falls to the default branch along with "2".
            switch (retCode == null ? "" : retCode) {
                case "0":
                    Toast.makeText(LogonWithMobileActivity.this, "号码未注册", 2000).show();
                    //恢复按钮可点击
                    mbtnGetVerifyCode.setClickable(true);
                    break;
                case "1":
                    Toast.makeText(LogonWithMobileActivity.this, "验证码已发送", 2000).show();
                    // The 60000 and 1000 values go to TimeCount together with the button, and this
                    // branch does not make the button clickable again itself.
                    TimeCount time = new TimeCount(60000, 1000, mbtnGetVerifyCode);
                    time.start();
                    break;
                case "2":
                default:
                    Toast.makeText(LogonWithMobileActivity.this, "网络连接异常", 2000).show();
                    //恢复按钮可点击
                    mbtnGetVerifyCode.setClickable(true);
                    break;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }


    //用手机登录，可能需要访问网络
    class LogonWithMobileTask extends AsyncTask<Integer, Integer, Common_Ret> {

        @Override
        protected Common_Ret doInBackground(Integer... params) {

            // Only one attempt is made, unlike the ten-try loop on the password screen. The typed
            // code is sent to Login, not strVerifyCode.
            Common_Ret retCode = null;
            try {
                LogInRegisterActivity login_system = new LogInRegisterActivity();
                retCode = login_system.Login(getPhoneNum(), getVerifyCode());
            } catch (Exception e) {
                Log.e("Login falied.", String.valueOf(e.getMessage()));
            }
            return retCode;
        }

        @Override
        protected void onPreExecute() {

            //加载状态栏
            mpbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Common_Ret retCode) {

            //加载状态栏
            mpbLoading.setVisibility(View.GONE);

            // The progress bar is hidden before this check, so returning early on a null result
            // still leaves the screen usable.
            if (retCode == null) {
                Toast.makeText(LogonWithMobileActivity.this, "网络访问异常", 1000).show();
                return;
            }

            Intent intent;
            // Only 0 counts as success and every other code shows the result's message. On success
            // only isLastLogOn is written to ShareData, with no user name, phone number or
            // password.
            switch (retCode.getRetCode()) {

                case 0://登录成功，保存登录状态、用户信息到app
                    //保存登录相关内容
                    //是否最近登录
                    ShareData.saveData(LogonWithMobileActivity.this, "isLastLogOn", "1");
                    //用于判断登录否
                    SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
                    mApp.setLogOn(true);
                    mApp.setUserId(retCode.getPatient());
                    //跳转到标签页
                    intent = new Intent();
                    intent.setClass(LogonWithMobileActivity.this, TabsActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back from the tabs does not
                    // return to the code login.
                    finish();
                    break;
                default:
                    Toast.makeText(LogonWithMobileActivity.this, retCode.getRetMessage(),
                            Toast.LENGTH_LONG).show();
                    break;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * 统一系统栏样式，用于沉浸式
     */
    @SuppressLint("NewApi")
    public void initSystemBar() {

        // 去除标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //调整系统栏的显示
        if (Build.VERSION.SDK_INT >= 21) {
            // Everything in this block needs API 21, which is why the method carries
            // @SuppressLint("NewApi").
            Window window = getWindow();
            //清除半透明系统栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //布局延伸到系统栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            //设置透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These transparent colors are overwritten right below by the title-bar color, so that
            // color is what the bars finally show.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            //系统栏使用标题栏背景色
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
        }
    }


}
