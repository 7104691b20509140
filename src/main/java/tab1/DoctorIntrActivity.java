/*
 * Shows a doctor's introduction page in a WebView and lets a logged-on user favourite it or share
 * it. The page address is built from the server base, a path passed in the launching intent under
 * "doctorIntrURL", and the app's font size as the fs query parameter. onCreate sets up the system
 * bars before the layout, then initView wires the back, favourite and forward buttons. The
 * favourite icon comes from a background check, and each tap by a logged-on user toggles the
 * server-side favourite. The url field is shared between the page load and the WeChat share
 * message sent from the forward popup.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

public class DoctorIntrActivity extends Activity {
	/**
	 * Set from the application context in onCreate; gives login state, user id and font size to
	 * the tasks and URL builder.
	 */
	private SoldeNiaApp mApp = null;
	private ImageButton mivBack = null;
	private TextView mtvDoctorTitle = null;
	private ImageView mivFavor = null;
	private WebView mwvDoctorIntr = null;
	private ImageView mivForward = null;
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;

	/**
	 * Passed both to createWXAPI and registerApp each time the forward popup is built.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Created anew in initPopupForward, so wechatShare can only run after that popup has been
	 * opened.
	 */
	private IWXAPI wxApi;

	/**
	 * Holds the full page address once initDoctorWebView has run, including the fs parameter;
	 * wechatShare sends this same string.
	 */
	private String url = "";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requestFeature throws once the window content
		// has been set.
		initSystemBar();
		setContentView(R.layout.tab1_doctor_introduction);
		mApp = (SoldeNiaApp) getApplicationContext();
		initView();
	}

	public void onPause(){
		super.onPause();
		try {
			// Calls the WebView's public onPause by reflection; any failure is only printed, so
			// the activity still pauses normally.
			mwvDoctorIntr.getClass().getMethod("onPause").invoke(mwvDoctorIntr,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void onResume(){
		super.onResume();
		try {
			// Mirrors onPause so the WebView resumes together with the activity.
			mwvDoctorIntr.getClass().getMethod("onResume").invoke(mwvDoctorIntr,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void initView(){
		// Below Lollipop initSystemBar leaves the bars untouched, so the ivSystemBar view is
		// hidden there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		initDoctorWebView();
		mivBack = (ImageButton) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorIntrActivity.this.finish();
			}
		});
		mivFavor = (ImageView) findViewById(R.id.ivFavor);
		// Without a logged-on user no check runs and the icon keeps its layout default.
		if (mApp.isLogOn()) {
			new CheckFavorTask().execute();
		}
		mivFavor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while logged out are ignored without any message.
				if (mApp.isLogOn()) {
					new AddFavorTask().execute();										
				}
			}
		});

		mivForward = (ImageView) findViewById(R.id.ivForward);
		mivForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new popup and a new SDK handle.
				initPopupForward();				
			}
		});
	}

	private void initDoctorWebView(){
		mwvDoctorIntr = (WebView) findViewById(R.id.wvDoctorIntr);
		// Script and DOM storage support let the page run its own scripts; wide viewport with
		// overview mode fits the page to the screen width.
		mwvDoctorIntr.getSettings().setJavaScriptEnabled(true);
		mwvDoctorIntr.getSettings().setDomStorageEnabled(true);
		mwvDoctorIntr.getSettings().setUseWideViewPort(true);
		//适应屏幕
		mwvDoctorIntr.getSettings().setLoadWithOverviewMode(true);
		
		mwvDoctorIntr.getSettings().setPluginState(WebSettings.PluginState.ON);
		mwvDoctorIntr.setWebChromeClient(new WebChromeClient());
		//设置webview显示页面可以缩放
		mwvDoctorIntr.getSettings().setSupportZoom(true);
		//否是支持手势缩放
		mwvDoctorIntr.getSettings().setBuiltInZoomControls(true);
		//隐藏缩放按钮
		mwvDoctorIntr.getSettings().setDisplayZoomControls(false);

		Intent intent = getIntent();
		// getExtras() must not be null and should carry "doctorIntrURL"; the raw path is logged
		// before the server prefix is added.
		url = intent.getExtras().getString("doctorIntrURL");
		Log.e("DoctorIntrActivity", "doctorintr_url is " + url);
		// For server base S, path P and font size 2 the result is S + P + "?fs=2".
		url = SoldeNiaApp.getServer() + url + "?fs=" + mApp.getFontSize();
		mwvDoctorIntr.loadUrl(url);
		mwvDoctorIntr.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("访问网址：", url);
				// Every followed link loads in this same view, and returning true stops the system
				// from handling it elsewhere; the parameter hides the url field, so the field and
				// later shares keep the first page's address.
				mwvDoctorIntr.loadUrl(url);
				return true;
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such a page is never shown.
				handler.cancel();
			}
		});
	}

	private void initPopupForward(){
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		mvPop = getLayoutInflater().inflate(R.layout.popup_forward, null);
		// Full width, height of its own content.
		PopupWindow mPop = new PopupWindow(mvPop,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets a tap outside or the back key dismiss the
		// popup.
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 0.7 while the popup is up; the dismiss listener restores 1.0.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		mtvWeChatFriend = (TextView) mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView) mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView) mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView) mvPop.findViewById(R.id.tvQQFriend);

		mtvWeChatFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Flag 0 sends to a chat session, 1 to the timeline.
				wechatShare(0);
			}
		});

		mtvWeChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
				wechatShare(1);
			}
		});

		mtvWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Weibo and QQ entries only log the tap.
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});

		mtvQQFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "QQFriend");
			}
		});
		// Uses the web view only to reach the window, placing the popup at its bottom centre.
		mPop.showAtLocation(mwvDoctorIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 微信分享网页
	 * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
	 */
	private void wechatShare(int flag) {
		// Stops with a toast when the WeChat client is not installed, so nothing is sent.
		if(!wxApi.isWXAppInstalled()) {
			Toast.makeText(this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "医生简介";
		msg.description = "这里填写什么内容呢";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_doctor_list);
		msg.setThumbImage(thumb);	
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 goes to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	@SuppressLint("NewApi")
	public void initSystemBar(){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();
			// Translucent flags are cleared so the bar colours set below take effect while the
			// layout flags let content extend under the bars.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);

			// Replaces the transparent colours just set, so both bars end up in the title bar
			// colour.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		} 
	}

	/**
	 * Fetches the current favourite record for the doctor id from the intent; any exception is
	 * logged and yields null, which leaves the icon untouched.
	 */
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection>{
		protected void onPreExecute() {
		}
		@Override
		protected Common_Ret_Collection doInBackground(Integer... params) {
			Common_Ret_Collection favor = null;
			try {
				Intent intent = getIntent();
				String favorId = intent.getExtras().getString("doctorIntrId");
				CollectionAction collection = new CollectionAction();
				favor = collection.collection_Check( mApp.getUserId_2(), "F_D", favorId);
			} catch (Exception e) {
				Log.e("AddFavor",String.valueOf(e.getMessage()));	
			} 
			return favor;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Common_Ret_Collection retCode) {
			if(retCode == null)
				return;
			// "0" means not favourited and shows the unfavoured icon; any other value shows the
			// favoured one.
			if(retCode.getFavouriteEnable().equals("0"))
				DoctorIntrActivity.this.mivFavor.setImageResource(R.drawable.img_unfavor);
			else
				DoctorIntrActivity.this.mivFavor.setImageResource(R.drawable.img_favor);
			DoctorIntrActivity.this.mivFavor.invalidate();
		}
	}

	/**
	 * Re-checks the server state before acting, so one tap adds when absent and deletes when
	 * present; the result is "0" after a delete, "1" after an add, "2" on failure, or null if an
	 * exception was thrown.
	 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String>{
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(Integer... params) {
			String retCode = null;
			try {
				Intent intent = getIntent();
				String favorId = intent.getExtras().getString("doctorIntrId");
				Log.e("AddFavorDoctorTask", "doctorIntrId is " + favorId);
				CollectionAction collection = new CollectionAction();
				Common_Ret_Collection favor = collection.collection_Check( mApp.getUserId_2(), "F_D", favorId);
				// A missing check result is treated as failure and nothing is changed.
				if(favor == null)
					retCode = "2";
				else if(favor.getFavouriteEnable().equals("0")){
					retCode = collection.collection_Add( mApp.getUserId_2(), "F_D", favorId);				
					Log.e("AddFavor", "doctorid is " + favorId);
					// collection_Add reporting "0" is success and becomes "1" here.
					if(retCode.equals("0"))
						retCode = "1";
					else
						retCode = "2";
				}
				else{
					// Deletion uses the record id from the check, not the doctor id.
					retCode = collection.collection_Del(favor.getId());
					Log.e("DelFavor", "favor id is " + favor.getId());
					if(retCode.equals("0"))
						retCode = "0";
					else
						retCode = "2";
				}
			} catch (Exception e) {
				Log.e("AddFavor",String.valueOf(e.getMessage()));	
			} 
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String retCode) {
			// Both failure paths show the same network error toast and leave the icon as it was.
			if(retCode == null || retCode.equals("2")) {
				Toast.makeText(DoctorIntrActivity.this, "网络连接异常", 2000).show();
				return;
			}
			if(retCode.equals("0")){
				Toast.makeText(DoctorIntrActivity.this, "取消收藏成功", 2000).show();
				DoctorIntrActivity.this.mivFavor.setImageResource(R.drawable.img_unfavor);
				DoctorIntrActivity.this.mivFavor.invalidate();
			}
			else if(retCode.equals("1")){
				Toast.makeText(DoctorIntrActivity.this, "添加收藏成功", 2000).show();
				DoctorIntrActivity.this.mivFavor.setImageResource(R.drawable.img_favor);
				DoctorIntrActivity.this.mivFavor.invalidate();
			}
		}
	}
}
