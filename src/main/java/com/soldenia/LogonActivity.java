/*
 * Shows a login screen that takes a nickname or phone number plus a password and signs the user in
 * on a background task. onCreate calls initSystemBar before setContentView, then wires the title
 * bar and form views so that onClick can route every tap. A logon tap checks only the password on
 * this thread. LogonTask then picks nickname mode "N" or phone mode "P" from the name and tries up
 * to ten times. On success it writes the credentials to ShareData, marks the SoldeNiaApp instance
 * as logged on and replaces this screen with TabsActivity; the other title-bar taps open
 * registration or the phone-code login instead.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tab2.customized.XEditText;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.Common_Ret;

/**
 * 用户登录页面
 */
public class LogonActivity extends Activity implements View.OnClickListener {

    //标题栏-取消
    private ImageView mtvCancel = null;
    //标题栏-注册
    private TextView mtvSubmit = null;
    //用户名输入框
    private EditText metUserName = null;
    //密码输入框
    private XEditText metPassword = null;
    //登录按钮
    private Button mbtnLogon = null;
    //用手机登录按钮
    private TextView mtvLogonWithMobile = null;
    //加载状态栏
    private ProgressBar mpbLoading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //统一系统栏背景
        initSystemBar();
        // This runs after initSystemBar because Window.requestFeature must be called before any
        // content is set. It runs before initTitleBar and initView because their findViewById
        // lookups need this layout already inflated.
        setContentView(R.layout.activity_logon_new);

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
            // Below 5.0, initSystemBar leaves the system bars untouched, so this placeholder for
            // the area under a see-through status bar is removed from the layout.
            ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
            ivSystemBar.setVisibility(View.GONE);
        }

        //初始化加载状态栏
        mpbLoading = (ProgressBar) findViewById(R.id.pbProgress);

        //初始化标题栏
        mtvCancel = (ImageView) findViewById(R.id.tvCancel);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);

        //绑定点击事件
        mtvCancel.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    private void initView() {

        metUserName = (EditText) findViewById(R.id.etUserName);
        metPassword = (XEditText) findViewById(R.id.etPass);

        mbtnLogon = (Button) findViewById(R.id.btnLogon);
        mbtnLogon.setOnClickListener(this);

        mtvLogonWithMobile = (TextView) findViewById(R.id.tvLogonWithMobile);
        mtvLogonWithMobile.setOnClickListener(this);

        //密码显示/隐藏按钮监听器
        metPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {

                // The input type is compared exactly, so any value other than the plain
                // hidden-password combination, including one with extra flags, goes to the else
                // branch and becomes hidden text.
                Log.e("LogonActivity", "inputtype is " + metPassword.getInputType());
                //不可见模式(密文)经测试为129
                if (metPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    Log.e("LogonActivity", "TYPE_TEXT_VARIATION_PASSWORD");
                    //切换为可见模式(明文)经测试为145
                    metPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Log.e("LogonActivity", "TYPE_TEXT_VARIATION_VISIBLE_PASSWORD");
                    //切换为不可见模式(密文)
                    metPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * 获取用户名
     *
     * @return
     */
    private String getUserName() {
        return metUserName.getText().toString();
    }

    /**
     * 获取密码
     *
     * @return
     */
    private String getPassword() {
        return metPassword.getText().toString();
    }

    /**
     * 是否全为数字
     *
     * @param str
     * @return
     */
    private boolean isNumeric(String str) {
        // With * the pattern also matches an empty string, so "" counts as numeric; the callers
        // test for empty input themselves before relying on this.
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

        // The checks run in order so an empty string never reaches charAt(0). For example
        // "13800138000" passes, "23800138000" fails on its first digit, and "1380013" fails on
        // length, each failure with its own toast.
        boolean result = false;
        if (num.equals("")) {
            Toast.makeText(this, "手机号不能为空", 2000).show();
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

        // Any name that is not an 11-digit number starting with 1 counts as a nickname, so "abc"
        // and "" give true and "13800138000" gives false. The empty test comes first so charAt(0)
        // never runs on empty input, and unlike the neighbouring checks this one shows no toast.
        boolean result = false;

        //不能以1开始的11位数字作为昵称
        if (name.equals("") || name.charAt(0) != '1' || isNumeric(name) == false || name.length() != 11) {
            result = true;
        }
        return result;
    }

    /**
     * 密码合法性判断
     *
     * @param pass
     * @return
     */
    private boolean isPassword(String pass) {

        // Any six characters are enough: "" and "abc12" each show a toast and return false, while
        // "abc123" returns true.
        boolean result = false;
        if (pass.equals("")) {
            Toast.makeText(this, "密码不能为空", 2000).show();
        } else if (pass.length() < 6) {
            Toast.makeText(this, "密码少于6位，太简单", 2000).show();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {

        Log.e("LogonActivity", "v.getId is " + v.getId());
        // One Intent is made up front and given a target class only in the branches that switch
        // screens; the tvCancel and btnLogon branches leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvCancel:
                //关闭当前页面
                finish();
                break;
            case R.id.tvSubmit:
                //转向注册页面1
                intent.setClass(this, Submit1Activity.class);
                startActivity(intent);
                // Finishing takes this screen out of the back stack, so pressing back from
                // registration does not return here.
                finish();
                break;
            case R.id.btnLogon:
                // Only the password is checked before the task starts; the user name is sorted
                // into nickname or phone later, inside LogonTask.
                if (isPassword(getPassword())) {
                    new LogonTask().execute();
                }
                break;
            case R.id.tvLogonWithMobile:

                //转向用手机登录
                intent.setClass(this, LogonWithMobileActivity.class);
                startActivity(intent);
                // As with registration, finishing keeps this screen from staying under the
                // phone-code login.
                finish();
        }
    }

    /**
     * 登录task，可能需要访问网络
     */
    class LogonTask extends AsyncTask<Integer, Integer, Common_Ret> {

        @Override
        protected Common_Ret doInBackground(Integer... params) {

            // j counts attempts, and the loop stops at the first non-null result. An attempt fails
            // either by throwing, which is logged and retried, or by Login returning null. After
            // the tenth failure j reaches 11 and null is returned, which onPostExecute reports as
            // a network error.
            int j = 0;
            Common_Ret retCode = null;
            //最多尝试10次
            while (retCode == null) {
                if (++j > 10) {
                    retCode = null;
                    break;
                } else {
                    try {
                        LogInRegisterActivity login_system = new LogInRegisterActivity();
                        //用昵称登录
                        Log.e("LogonWithPass", "userName is " + getUserName());
                        // The same text is sent with mode "N" when isNickName is true and with "P"
                        // otherwise; for example, "13800138000" goes as "P" and "abc" goes as "N".
                        if (isNickName(getUserName())) {
                            Log.e("LogonWithNickName", "hihi");
                            retCode = login_system.Login(getUserName(),
                                    getPassword(), "N");
                        } else {
                            //用手机号登录
                            Log.e("LogonWithUserName", "hihi");
                            retCode = login_system.Login(getUserName(),
                                    getPassword(), "P");
                        }
                    } catch (Exception e) {
                        Log.e("Login falied.", String.valueOf(e.getMessage()));
                    }
                }
            }

            return retCode;
        }

        @Override
        protected void onPostExecute(Common_Ret retCode) {
            //加载状态栏
            mpbLoading.setVisibility(View.GONE);
            // The progress bar shown in onPreExecute was hidden just above, so it disappears on
            // every outcome, including a null result.
            Intent intent;
            if (retCode == null) {
                Toast.makeText(LogonActivity.this, "网络访问异常", 1000)
                        .show();
            } else {

                // Code 0 means success, code 1 shows a wrong user name or password message, and
                // any other code shows the message carried in the result.
                switch (retCode.getRetCode()) {
                    case 0://登录成功，保存登录状态、用户信息到app
                        //保存登录相关内容
                        //是否最近登录
                        ShareData.saveData(LogonActivity.this, "isLastLogOn", "1");
                        //用户名
                        if (isNickName(getUserName())) {
                            // Exactly one of userName and cellPhone keeps the entered text and the
                            // other is cleared, using the same isNickName test that chose the
                            // login mode.
                            ShareData.saveData(LogonActivity.this, "userName", getUserName());
                            ShareData.saveData(LogonActivity.this, "cellPhone", "");
                        } else {
                            ShareData.saveData(LogonActivity.this, "cellPhone", getUserName());
                            ShareData.saveData(LogonActivity.this, "userName", "");
                        }
                        //用户密码
                        ShareData.saveData(LogonActivity.this, "passWord",
                                getPassword());

                        //用于判断登录否
                        SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
                        mApp.setLogOn(true);
                        // The stored user id comes from the result's getPatient value, not from
                        // the text the user typed.
                        mApp.setUserId(retCode.getPatient());
                        //跳转到标签页
                        intent = new Intent();
                        intent.setClass(LogonActivity.this, TabsActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so pressing back from the tabs does
                        // not return to it.
                        finish();
                        break;
                    case 1:
                        Toast.makeText(LogonActivity.this, "用户名或密码错误.",
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(LogonActivity.this, retCode.getRetMessage(),
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {

            //加载状态栏
            mpbLoading.setVisibility(View.VISIBLE);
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
            // Everything in this block needs API 21; the method's @SuppressLint("NewApi") relies
            // on this version check.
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
            // These transparent colors are overwritten just below by the title-bar color, so both
            // bars end up in that color.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            //系统栏使用标题栏背景色
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
        }
    }

}
