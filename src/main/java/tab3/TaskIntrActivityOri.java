/*
 * Shows a task introduction page in a WebView and reports back to the caller whether the task
 * counts as completed. The page URL is built from the server address, the task path from the
 * launching intent, and a patient id plus font size query. When the user is logged on, the
 * intent's taskStatus and taskUpdateType decide one of three cases: UpdateTask reports the task to
 * the server in the background, the page handles the update itself, or the task is already
 * complete. The resulting taskComplete flag goes into the result intent when the user leaves
 * through the back icon or the back key. MyChromeClient swaps the WebView for a fullscreen custom
 * view in landscape, and back leaves that mode first; the forward icon opens a popup whose WeChat
 * items share the page link.
 */
package tab3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

import lorrafen.com.fuwai.android.activity.RetrieveDisease;

/**
 * 智能任务（教育，回访，测量，资讯）  任务介绍H5展示界面
 * web onKeyDown事件处理
 * web 视频全屏播放处理
 * 微信分享处理
 * */
@SuppressLint("JavascriptInterface")
public class TaskIntrActivityOri extends Activity{

	/**
	 * Result code passed to setResult on both exit paths that report taskComplete.
	 */
	private final int RETURN_FROM_TASKINTRACTIVITY=1;
	/**
	 * Holds the full page URL once initTaskWebView has run; wechatShare derives the shared link
	 * from it.
	 */
	private String url="";
	/**
	 * Set true on entry when the intent says the task is already done, or when UpdateTask gets a
	 * reply that is neither null nor "1".
	 */
	private boolean taskComplete=false;//任务是否已经提交

	private ImageView mivBack=null;
	private ImageView mivFavor=null;
	private ImageView mivForward=null;
	private WebView mwvTaskIntr=null;
	
	private View mvPop=null;
	private TextView mtvWeChatFriend=null;
	private TextView mtvWeChat=null;
	private TextView mtvWeibo=null;  
	private TextView mtvQQFriend=null;  
	
	private SoldeNiaApp mApp=null;
	/**
	 * Set when taskUpdateType is "1", the case where the page itself handles the update.
	 */
	private boolean updateByH5=false;
	//web 视频全屏播放
	private LinearLayout mllTask=null;
	private LinearLayout mllTitleBar=null;
	private WebChromeClient chromeClient=null;
	/**
	 * Custom view currently shown fullscreen; null means normal page mode, which onKeyDown,
	 * onBackPressed and MyChromeClient all test.
	 */
	private View myView = null;
	/**
	 * Callback from onShowCustomView, called in onHideCustomView to tell the WebView that the
	 * custom view is gone.
	 */
	private CustomViewCallback myCallBack = null;
	
	Handler mTaskProcessHandler=null;
	//微信分享
	private IWXAPI wxApi;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信分享App_ID
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast assumes the application class is SoldeNiaApp.
		mApp=(SoldeNiaApp)this.getApplicationContext();
		// initSystemBar calls requestFeature, which Android accepts only before setContentView, so
		// this order is required.
		initSystemBar();
		setContentView(R.layout.tab3_task_introduction);
		initView(savedInstanceState);
	}

	@Override
	public void onPause(){
	    super.onPause();
	    // 通过反射调用 WebView 的 onPause
	    try {
	        // Calls WebView.onPause by reflection; any failure is only printed, so the activity
	        // still pauses.
	        mwvTaskIntr.getClass().getMethod("onPause").invoke(mwvTaskIntr,(Object[])null);
	    } catch (IllegalAccessException e) { e.printStackTrace();
	    } catch (IllegalArgumentException e) { e.printStackTrace();
	    } catch (InvocationTargetException e) { e.printStackTrace();
	    } catch (NoSuchMethodException e) { e.printStackTrace(); }
	}

	@Override
	public void onResume(){
	    super.onResume();
	    try {
	        mwvTaskIntr.getClass().getMethod("onResume").invoke(mwvTaskIntr,(Object[])null);
	    } catch (IllegalAccessException e) { e.printStackTrace();
	    } catch (IllegalArgumentException e) { e.printStackTrace();
	    } catch (InvocationTargetException e) { e.printStackTrace();
	    } catch (NoSuchMethodException e) { e.printStackTrace(); }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no fullscreen video showing, this does the same as the ivBack handler, so keep the
		// two in step. With video showing, back only leaves fullscreen and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (myView == null) {
					Intent oIntent=new Intent();
					oIntent.putExtra("taskComplete", taskComplete);
					// Marks the task as updated on the application object only when it completed.
					Log.e("TaskIntrActivity onKeyBack", "taskComplete is "+taskComplete);
					if(taskComplete)
					{
						mApp.setTaskUpdated(true);
					}
					setResult(RETURN_FROM_TASKINTRACTIVITY, oIntent);
					finish();
					return true;
				}
				else
				{
					chromeClient.onHideCustomView();
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView(Bundle savedInstanceState)
	{
		// The system bar placeholder is hidden below API 21, since initSystemBar makes the bars
		// transparent only from Lollipop on.
		if (Build.VERSION.SDK_INT < 21) {
			((ImageView)findViewById(R.id.ivSystemBar)).setVisibility(View.GONE);
		}
		
		mivBack=(ImageView)findViewById(R.id.ivBack);
		mivFavor=(ImageView)findViewById(R.id.ivFavor);
		mivForward=(ImageView)findViewById(R.id.ivForward);
		//全屏播放
		mllTask = (LinearLayout)findViewById(R.id.llFullLayout);
		//加载task introduction
		initTaskWebView(savedInstanceState);

		// Same exit path as the back key in onKeyDown, but it never checks for a fullscreen video.
		mivBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent oIntent=new Intent();
				oIntent.putExtra("taskComplete", taskComplete);
				Log.e("TaskIntrActivity onIVBACK", "taskComplete is "+taskComplete);
				if(taskComplete)
				{
					mApp.setTaskUpdated(true);
				}
				setResult(RETURN_FROM_TASKINTRACTIVITY, oIntent);
				finish();
			}
		});
		
		mivFavor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		mivForward.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each click builds a new popup and a new WeChat API instance.
				initPopupForward();			
			}
		});
	}
	
	//加载task introduction
	@SuppressLint("SetJavaScriptEnabled")
	private void initTaskWebView(Bundle savedInstanceState)
	{
		mwvTaskIntr=(WebView)findViewById(R.id.wvTaskIntr);
		mwvTaskIntr.getSettings().setJavaScriptEnabled(true);
		mwvTaskIntr.getSettings().setDomStorageEnabled(true);

		mwvTaskIntr.getSettings().setUseWideViewPort(true);
		mwvTaskIntr.getSettings().setLoadWithOverviewMode(true);
		mwvTaskIntr.getSettings().setPluginState(WebSettings.PluginState.ON);
		mwvTaskIntr.getSettings().setSupportZoom(true);
		mwvTaskIntr.getSettings().setBuiltInZoomControls(true);
		mwvTaskIntr.getSettings().setDisplayZoomControls(false);

		// This plain client is replaced by chromeClient a few lines below, and only the last one
		// set is used.
		mwvTaskIntr.setWebChromeClient(new WebChromeClient());
		mwvTaskIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		mwvTaskIntr.setWebViewClient(new MyWebviewCient());
		
		chromeClient = new MyChromeClient();
		mwvTaskIntr.setWebChromeClient(chromeClient);
		// With LOAD_NO_CACHE every load fetches the page from the network.
		mwvTaskIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //针对屏幕太宽的网页优化
		mwvTaskIntr.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		mwvTaskIntr.setHorizontalScrollBarEnabled(false);
		mwvTaskIntr.setVerticalScrollBarEnabled(false);
		// 设置UserAgent
		String USER_AGENT_STRING = mwvTaskIntr.getSettings().getUserAgentString() + " Rong/2.0";
		mwvTaskIntr.getSettings().setUserAgentString(USER_AGENT_STRING);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// The intent extras and the taskStatus and taskUpdateType keys must be present, or the
		// string comparisons below throw.
		if(mApp.isLogOn())
		{
			String updateType=bundle.getString("taskUpdateType");;
			// Example: taskStatus "0" with type "0" starts UpdateTask, type "1" sets updateByH5,
			// and taskStatus "1" with type "0" falls through and marks the task complete.
			if (bundle.getString("taskStatus").equals("0")
					&& updateType.equals("0")) {
	
				new UpdateTask().execute();
				Log.e("TaskIntrActivity", "update by UI");
			}
			else if(updateType.equals("1")) {
	
				Log.e("TaskIntrActivity", "update by H5");
				updateByH5 = true;
			}
			else
			{
				taskComplete=true;
				Log.e("TaskIntrActivity", "has completed");
			}
		}
	
		url=bundle.getString("taskIntrUrl");
		bundle.getString("taskType");
		Log.e("TaskIntrActivity", "taskIntrUrl is " + url);

		// Example: a server address plus path "/t.html" becomes server + "/t.html?patient=<user
		// id>&fs=<font size>".
		url=SoldeNiaApp.getServer()+url;
		if(mApp.isLogOn())
			url+="?patient="+mApp.getUserId_2()+"&fs="+mApp.getFontSize();
		//未登录时使用固定的患者ID
		else
			url+="?patient=096f7a19e3104bded7b93dddf3258&fs="+mApp.getFontSize();
		Log.e("TaskIntrActivity", "taskIntrUrl is "+url);

		mwvTaskIntr.loadUrl(url);
		// restoreState runs after loadUrl and brings back the WebView's saved history after a
		// recreation.
		if(savedInstanceState != null)
		{
			mwvTaskIntr.restoreState(savedInstanceState);
		}
	}
	
	@Override
    public void onBackPressed() {
	    // With a custom view showing, back only leaves fullscreen; otherwise the default finish
	    // sets no taskComplete result.
	    if (myView == null)
	        super.onBackPressed();
	    else 
	    	chromeClient.onHideCustomView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's history in outState so initTaskWebView can restore it.
		mwvTaskIntr.saveState(outState);
	}
	
	//WbView JS交互接口
	public void addJavaScriptMap(Object obj,String objName){
		// Exposes obj to page JavaScript under objName; by WebView rules it appears only on the
		// next page load.
		mwvTaskIntr.addJavascriptInterface(obj, objName);
	}
	
	//微信分享
	private void initPopupForward()
	{
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);

		mvPop=getLayoutInflater().inflate(R.layout.popup_forward, null);

		// Spans the full width at the height of its content, and is shown anchored to the bottom
		// of the WebView.
		final PopupWindow mPop=new PopupWindow(mvPop,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		
		// 设置popupWindow外部黑色背景
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 70% while the popup shows; the dismiss listener sets alpha
		// back to 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mtvWeChatFriend=(TextView)mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat=(TextView)mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo=(TextView)mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend=(TextView)mvPop.findViewById(R.id.tvQQFriend);
		
		mtvWeChatFriend.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Flag 0 shares to a WeChat chat session; any other flag, as 1 here, shares to the
				// timeline.
				wechatShare(0);
			}
		});
		
		mtvWeChat.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
				wechatShare(1);
			}
		});
		
		mtvWeibo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});
		mtvQQFriend.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "QQFriend");
			}
		});
		mPop.showAtLocation(mwvTaskIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	//微信分享
	private void wechatShare(int flag) {
		// wxApi is always set here, because wechatShare is only called from popup items created
		// after wxApi.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link is the full url with the guest's patient id in place of the user's.
			webpage.webpageUrl = url.replace("?patient=" + mApp.getUserId_2() + "&", "?patient=096f7a19e3104bded7b93dddf3258&");
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "康复任务";
			msg.description = "这里填写什么内容呢";
			// The thumbnail shown in WeChat is decoded from an app drawable on each share.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_app_submit);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id that pairs WeChat's
			// response with this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// Must run before setContentView, which is why onCreate calls it first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Lets the layout extend under the status and navigation bars, which are then made
			// transparent below.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			// 透明状态栏和导航栏
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);

		}
	}
	
	/**
	 * shouldInterceptRequest  webview在发起文件调用时判断是否需要拦截
	 * 这里不拦截，交给默认处理。
	 */
	public class MyWebviewCient extends WebViewClient {  
		
        @Override  
        public WebResourceResponse shouldInterceptRequest(WebView view,  
                String url) {  
        	// Defers to the default, which intercepts nothing, so every resource loads normally.
        	return super.shouldInterceptRequest(view, url);
    	}  

    }
	
	/********************* 全屏播放视频 ****************************/
	public class MyChromeClient extends WebChromeClient{

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
            // Hides the title bar, goes fullscreen in landscape and hides the WebView before the
            // myView check, so a second request still changes the window.
            mllTitleBar = (LinearLayout)findViewById(R.id.llTitleBar);
            mllTitleBar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);			  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mwvTaskIntr.setVisibility(View.INVISIBLE);
            
			// Only one custom view is kept; a second one is refused at once through its own
			// callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// mllTask hosts the video view in place of the hidden WebView.
			mllTask.addView(view);
			myView = view;
			myCallBack = callback;
			mllTask.setVisibility(View.VISIBLE);
		}

		 @Override  
		 public void onHideCustomView() {  
			 if (myView != null) {  
			      
	             // Undoes onShowCustomView: back to portrait, removes the view and clears myView
	             // before telling the WebView through myCallBack.
	             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	             myView.setVisibility(View.GONE);
				 mllTask.removeView(myView);  
				 myView = null;
				 mllTask.setVisibility(View.GONE);
				 myCallBack.onCustomViewHidden();  
				 mwvTaskIntr.setVisibility(View.VISIBLE);
				 
				 mllTitleBar = (LinearLayout)findViewById(R.id.llTitleBar);
				 mllTitleBar.setVisibility(View.VISIBLE);
		         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		         // Zoom controls are enabled again on return to the page.
		         mwvTaskIntr.getSettings().setBuiltInZoomControls(true); 
		         mwvTaskIntr.setVisibility(View.VISIBLE);
			 }  
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Copies page console output to logcat with its source and line, then keeps the
			// default handling.
			Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	/********************* 全屏播放视频 ****************************/
	
	//更新任务状态
	 class UpdateTask extends AsyncTask<Integer, Integer, String> 
	 {	
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Tries up to four times: each attempt that throws or returns null repeats the loop,
			// and the fifth pass breaks out with null. Example: three exceptions then a reply "0"
			// returns "0" on the fourth attempt.
			String retCode = null;
			int i = 0;
			// 最多尝试4次
			while (retCode == null) {
				i++;
				if (i == 5) {
					retCode = null;
					break;
				}
				try {
					RetrieveDisease mRetrieveDisease = new RetrieveDisease();
					// The task id is read from the launching intent again on every attempt.
					Intent intent = getIntent();

					Bundle bundle = intent.getExtras();
					String taskId = bundle.getString("taskId");
					retCode = mRetrieveDisease.update_Task(
							mApp.getUserId_2(), taskId);
				} catch (Exception e1) {
					Log.e("update Task Exception", String.valueOf(e1.getMessage()));
				}
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Reset first so that only a successful reply leaves the flag true; a reply of "1"
			// means the server did not update the task.
			taskComplete=false;
			Log.e("TaskIntrActivity", "before onPostExecute taskComplete is "+taskComplete);
			// Null means all four attempts failed, which is shown to the user as a network error.
			if (result == null) {
				Toast.makeText(TaskIntrActivityOri.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}
			else if (result.equals("1")) {
				Log.e("TaskIntrActivity", "任务更新失败");
			} else {
				Log.e("TaskIntrActivity", "任务提交成功");
				
				taskComplete=true;
			}
			Log.e("TaskIntrActivity", "after onPostExecute taskComplete is "+taskComplete);
		}
	}
}
