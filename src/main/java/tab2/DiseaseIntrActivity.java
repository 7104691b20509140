/*
 * Shows one disease-introduction web page in a WebView and lets the user mark it as a favourite or
 * share its link to WeChat. onCreate styles the system bars, then initView wires the header
 * buttons and initDiseaseWebView builds the page URL from Intent extras and loads it. The
 * favourite icon is kept in step with the server by two background tasks that run only when the
 * user is logged on. MyChromeClient moves web video into a separate full-screen layout, and
 * onKeyDown lets Back leave that mode. The share popup creates the WeChat API object that
 * wechatShare then uses.
 */
package tab2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Reads the extras "diseaseIntrUrl", "diseaseTitle", "diseaseGroup" and "diseaseIntrId" from its
 * Intent, and calls getExtras() without a null check, so it must be started with an extras bundle.
 */
public class DiseaseIntrActivity extends Activity {
	/**
	 * Holds the full page address built in initDiseaseWebView, and wechatShare reuses it as the
	 * shared link.
	 */
	private String url = "";
	private String strDiseaseTitle = "";
	
	private SoldeNiaApp mApp = null;
	
	private ImageView mivBack = null;
	private TextView mtvDiseaseTitle = null;
	private ImageView mivFavor = null;
	private boolean mbFavor = false;
	private WebView mwvDiseaseIntr = null;
	private ImageView mivForward = null;
	
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;
	
	/**
	 * llFullLayout holds the full-screen video view, while llVideoLayout is hidden during full
	 * screen and shown again afterwards.
	 */
	private LinearLayout mllFullLayout = null;
	private LinearLayout mllVideoLayout = null;
	private WebChromeClient chromeClient = null;
	/**
	 * The view being shown full screen, or null when not in full screen; both onKeyDown and
	 * MyChromeClient use this null check as the mode flag.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	
	// 定义WeChat_API接口
	private IWXAPI wxApi;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because initSystemBar calls requestWindowFeature, which
		// Android rejects once content has been set.
		initSystemBar ();
		setContentView(R.layout.tab2_disease_introduction);
		mApp = (SoldeNiaApp)getApplicationContext();
		initView(savedInstanceState);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    try{
	        // Calls the WebView's own onPause by reflection so the page's media and timers pause
	        // with the activity; any reflection failure is only printed.
	        mwvDiseaseIntr.getClass().getMethod("onPause").invoke(mwvDiseaseIntr,(Object[])null);
	    } catch(IllegalAccessException e){ 
	    	e.printStackTrace();
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        } catch(InvocationTargetException e){
            e.printStackTrace();
        } catch(NoSuchMethodException e){
            e.printStackTrace();
        }
	}
	@Override
	public void onResume() {
	    super.onResume();
	    try{
	        // Mirrors onPause: resumes the WebView's own processing when the activity returns to
	        // the foreground.
	        mwvDiseaseIntr.getClass().getMethod("onResume").invoke(mwvDiseaseIntr,(Object[])null);
	    } catch(IllegalAccessException e){ 
	    	e.printStackTrace();
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        } catch(InvocationTargetException e){
            e.printStackTrace();
        } catch(NoSuchMethodException e){
            e.printStackTrace();
        }
	}
	
	//全屏点击了返回要拦截
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back press, not on repeats from holding the key; in full screen
		// it leaves video mode and consumes the event instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(myView!=null){
				chromeClient.onHideCustomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView(Bundle savedInstanceState) {
		// initSystemBar colours the bars only from API 21, so on older devices the spacer image
		// under the status bar is removed.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			ImageView iv = (ImageView)findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		
		mllFullLayout = (LinearLayout)findViewById(R.id.llFullLayout);
		mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initDiseaseWebView(savedInstanceState);
		
		mtvDiseaseTitle = (TextView)findViewById(R.id.tvDiseaseTitle);
		Intent intent = getIntent();
		// The group name is optional; without it the layout's default title text stays.
		String strDiseaseGroupName = intent.getExtras().getString("diseaseGroup");
		if (strDiseaseGroupName != null)
			mtvDiseaseTitle.setText(strDiseaseGroupName);
		
		mtvDiseaseTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mivFavor = (ImageView)findViewById(R.id.ivFavor);
		// Both the initial state check and the toggle run only when logged on; a tap while logged
		// out does nothing.
		if (mApp.isLogOn())
			new CheckFavorTask().execute();
		mivFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn())
					new AddFavorTask().execute();
			}
		});
		
		mivForward = (ImageView)findViewById(R.id.ivForward);
		mivForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupForward();
			}
		});
	}
	
	private void initDiseaseWebView(Bundle savedInstanceState) {
		 mwvDiseaseIntr = (WebView) findViewById(R.id.wvDiseaseIntr);  
		 // JavaScript has to be on for the page scripts and for any object passed to
		 // addJavaScriptMap.
		 mwvDiseaseIntr.getSettings().setJavaScriptEnabled(true);       //设置WebView属性,运行执行js脚本 
		 mwvDiseaseIntr.getSettings().setDomStorageEnabled(true);
		 mwvDiseaseIntr.getSettings().setUseWideViewPort(true);
		 mwvDiseaseIntr.getSettings().setLoadWithOverviewMode(true);
		 mwvDiseaseIntr.getSettings().setPluginState(WebSettings.PluginState.ON);
		 mwvDiseaseIntr.getSettings().setSupportZoom(true); 
		 mwvDiseaseIntr.getSettings().setBuiltInZoomControls(true);
		 mwvDiseaseIntr.getSettings().setDisplayZoomControls(false);
		 mwvDiseaseIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		 
		 // Our WebViewClient keeps link navigation inside this WebView and cancels pages with
		 // certificate errors.
		 mwvDiseaseIntr.setWebViewClient(new MyWebviewCient());                     //不会到系统浏览器查看
		 chromeClient = new MyChromeClient();
		 mwvDiseaseIntr.setWebChromeClient(chromeClient);
		
		 // Every load goes to the network, so a changed font size or page content is always
		 // fetched fresh.
		 mwvDiseaseIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		 mwvDiseaseIntr.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局算法

		 mwvDiseaseIntr.setHorizontalScrollBarEnabled(false);//水平不显示 
		 mwvDiseaseIntr.setVerticalScrollBarEnabled(false);//垂直不显示 
		
		 Intent intent = getIntent();
		 Bundle bundle = intent.getExtras();
		 url = bundle.getString("diseaseIntrUrl");
		 strDiseaseTitle = bundle.getString("diseaseTitle");
		 
		 Log.e("DiseaseIntrActivity", "diseaseIntrUrl is " + url);
		 // The address becomes server + relative path + "?fs=" + font size; for example, server S,
		 // path "p.html" and size 2 give S + "p.html?fs=2".
		 url = SoldeNiaApp.getServer() + url
				 + "?" + "fs" + "="
				 + mApp.getFontSize();
		 mwvDiseaseIntr.loadUrl(url);       

		 // Runs after loadUrl, so a saved history, as on rotation, replaces the fresh load with
		 // the saved page.
		 if (savedInstanceState != null)
			mwvDiseaseIntr.restoreState(savedInstanceState);
	}
	public class MyWebviewCient extends WebViewClient {
		
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
		// 证书校验失败时拒绝加载
		@Override  
        public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {  
			// Cancelling stops the page from loading after any certificate error, and the user
			// gets no prompt.
			handler.cancel();    
        }
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView history so initDiseaseWebView can pass it to restoreState when the
		// activity is recreated.
		mwvDiseaseIntr.saveState(outState);
	}
	/**
	 * Makes obj callable from page JavaScript under the global name objName; the page sees it only
	 * after it next loads.
	 */
	public void addJavaScriptMap(Object obj, String objName) {
		mwvDiseaseIntr.addJavascriptInterface(obj, objName);
	}
	
	private void initPopupForward() {
		// Each opening of the popup creates and registers a fresh API object; wechatShare reads
		// wxApi, so sharing works only from this popup.
		wxApi = WXAPIFactory.createWXAPI(this,WX_APP_ID,true);  
		wxApi.registerApp(WX_APP_ID);
		
		mvPop = getLayoutInflater().inflate(R.layout.popup_forward, null);
		final PopupWindow mPop = new PopupWindow(mvPop,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		// Dims the whole activity window to 70% opacity while the popup is open, and the dismiss
		// listener below sets it back to fully opaque.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		
		mtvWeChatFriend = (TextView)mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView)mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView)mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView)mvPop.findViewById(R.id.tvQQFriend);
		
		mtvWeChatFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				wechatShare(0);
			}
		});
		mtvWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
				wechatShare(1);
			}
		});
		mtvWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});
		mtvQQFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "QQFriend");
			}
		});
		// The popup is anchored to the bottom centre of the window, with the WebView used only as
		// the token source.
		mPop.showAtLocation(mwvDiseaseIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * flag 0 sends to a single chat, and any other value posts to the timeline; if WeChat is not
	 * installed, only a toast is shown.
	 */
	private void wechatShare(int flag){
        if(!wxApi.isWXAppInstalled()){
        	Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "心脏康复";
			msg.description = strDiseaseTitle;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_submit);
			msg.setThumbImage(thumb);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id, so that
			// responses can be matched to this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 0: 微信好友, 其他: 朋友圈
			req.scene = flag == 0
					? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
        }
    }
	
	/**
	 * Toggles the favourite on the server: it checks the current state, adds it when
	 * favouriteEnable is "0", and deletes it otherwise. The result is "1" for added, "0" for
	 * removed, "2" when the check returns null or the add/delete reply is not "0", and null when
	 * an exception is thrown.
	 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(Integer... params) {
			String retCode = null;
			try {
				Intent intent = getIntent();
				String id = intent.getExtras().getString("diseaseIntrId");
				Log.e("DiseaseFavor", "id is " + id);
				CollectionAction collection = new CollectionAction();
				// The user id, the "F_A" type code and the page id from the Intent identify the
				// favourite record.
				Common_Ret_Collection c_r_c = collection.collection_Check(mApp.getUserId_2(), "F_A", id);
				Log.e("DiseaseFavor", "collection_Check is " + c_r_c);
				if (c_r_c == null) {
					retCode = "2";
				} else {
					String returnCode = null;
					
					if (c_r_c.getFavouriteEnable().equals("0")) {
						returnCode = collection.collection_Add(mApp.getUserId_2(), "F_A", id);
						Log.e("AddFavor", "id is " + id);
						if (returnCode.equals("0")) {
							retCode = "1";
						} else {
							retCode = "2";
						}
					} else {
						// Deletion uses the record id returned by the check, not the page id.
						returnCode = collection.collection_Del(c_r_c.getId());
						Log.e("DelFavor", "favor id is " + c_r_c.getId());
						if (returnCode.equals("0")) {
							retCode = "0";
						} else {
							retCode = "2";
						}
					}
				}
			} catch (Exception e) {
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}
		@Override
		protected void onPostExecute(String retCode) {
			// Both null (an exception) and "2" end in the failure toast, and the icon is left
			// unchanged.
			if (retCode != null && !retCode.equals("2")) {
				if (retCode.equals("0")) {
					Toast.makeText(DiseaseIntrActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_unfavor);
					mivFavor.invalidate();
				} else if (retCode.equals("1")) {
					Toast.makeText(DiseaseIntrActivity.this, "添加收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_favor);
					mivFavor.invalidate();
				}
			} else {
				Toast.makeText(DiseaseIntrActivity.this, "收藏操作失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Reads the current favourite state once at startup so the icon matches the server; on any
	 * failure it returns null and the icon keeps its layout default.
	 */
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Common_Ret_Collection doInBackground(Integer... params) {
			Common_Ret_Collection retCode = null;
			try {
				Intent intent = getIntent();
				String id = intent.getExtras().getString("diseaseIntrId");
				Log.e("DiseaseFavor Init", "id is " + id);
				CollectionAction collection = new CollectionAction();
				Common_Ret_Collection c_r_c = collection.collection_Check(
						mApp.getUserId_2(), "F_A", id);
				retCode = c_r_c;
			} catch (Exception e) {
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return (retCode);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}
		
		@Override
		protected void onPostExecute(Common_Ret_Collection retCode) {
			if (retCode == null)
				return;
			// "0" means not favourited; any other value shows the favourited icon.
			if (retCode.getFavouriteEnable().equals("0")) {
				mivFavor.setImageResource(R.drawable.img_unfavor);
			} else {
				mivFavor.setImageResource(R.drawable.img_favor);
			}
			mivFavor.invalidate();
		}
	}
	
	/**
	 * Handles the page's full-screen requests by moving the web-supplied view into llFullLayout
	 * and forcing landscape, and forwards page console output to Logcat.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override  
	    public void onShowCustomView(View view,CustomViewCallback callback){  
		    // Hides the normal layout, sets full screen and forces landscape before the duplicate
		    // check, so a second request still applies these changes.
		    mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);
	        mllVideoLayout.setVisibility(View.GONE);
	        
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向  
	        //如果一个视图已经存在，那么立刻终止
	        if (myView != null) {  
	            // A view is already showing, so the new one is released at once through its own
	            // callback.
	            callback.onCustomViewHidden();  
	            return;  
	        }  
	          
	        mllFullLayout.addView(view);
	        myView = view;  
	        myCallBack = callback;  
	        mllFullLayout.setVisibility(View.VISIBLE);
	    }
		@Override  
	    public void onHideCustomView() {  
	        // Does nothing unless a view is showing. Otherwise it restores portrait, removes the
	        // view, tells the WebView through the saved callback, and shows the normal layout
	        // again without full screen.
	        if (myView != null) {  
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            myView.setVisibility(View.GONE);  
	            mllFullLayout.removeView(myView);  
	            myView = null;
	              
	            mllFullLayout.setVisibility(View.GONE);  
	            myCallBack.onCustomViewHidden();  
	              
	            mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout); 
	            mllVideoLayout.setVisibility(View.VISIBLE);
	            
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }  
	    }
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output appears in Logcat under the tag "ZR" with its source and line,
			// which helps debug the loaded scripts.
			Log.d("ZR",consoleMessage.message() + " at " + consoleMessage.sourceId() +":"+consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
	@SuppressLint("NewApi")
	public void initSystemBar () {
		// Removes the title bar; it must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow ();
			window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Lets content draw behind the status and navigation bars while the layout keeps its
			// stable insets.
			window.getDecorView ().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			// These calls replace the transparent colours set just above, so both bars end up in
			// the title bar background colour.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
