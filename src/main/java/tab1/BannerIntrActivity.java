/*
 * Shows a news item's web page in a WebView loaded from an intent URL, with controls to go back,
 * toggle a favorite and share the page to WeChat. onCreate tints the system bars, starts a
 * background task that bumps the item's view count, then initView wires the views, loads the page
 * and, for a logged-in user, queries whether the item is a favorite. The three AsyncTasks read
 * "infoId" from the launching intent on a worker thread and update the favorite icon on the UI
 * thread. The custom chrome client moves the page's full-screen video into a separate layout in
 * landscape and back, and onKeyDown sends Back to it while such a view is up.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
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

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

/**
 * 资讯介绍的Activity
 * */

public class BannerIntrActivity extends Activity {

	/**
	 * Page address from the "infoIntrUrl" extra, with a "?fs=" font-size query appended; the same
	 * string is the link sent when sharing.
	 */
	private String url = "";
	/**
	 * Taken from the "bannerTitle" extra and used as the share description.
	 */
	private String bannerTitle="";
	private SoldeNiaApp mApp = null;
	
	private ImageView mivBack = null;
	private TextView mtvInfoTitle = null;
	private ImageView mivFavor = null;
	private boolean mbFavor = false;
	private WebView mwvInfoIntr = null;
	
	//微信分享
	private IWXAPI wxApi;
	/**
	 * App id handed to the WeChat SDK both when creating the API object and when registering the
	 * app.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";		//微信开放平台的AppID

	private ImageView mivForward = null;
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;
	
	/**
	 * Container that receives the page's full-screen custom view.
	 */
	private LinearLayout	mllFullLayout = null;
	/**
	 * Normal content layout, hidden while a custom view is full screen and shown again afterwards.
	 */
	private LinearLayout	mllVideoLayout = null;
	private WebChromeClient	chromeClient = null;
	/**
	 * Custom view currently shown full screen, or null; non-null marks full-screen mode, which
	 * onKeyDown and both chrome client callbacks check.
	 */
	private View	myView = null;
	/**
	 * Callback from onShowCustomView, invoked when the stored custom view is hidden so the page
	 * knows full screen ended.
	 */
	private CustomViewCallback	myCallBack = null;	//回调接口
	
	/**
	 * Order matters: initSystemBar requests a window feature, which must happen before
	 * setContentView adds content.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();	// 初始化沉浸式状态栏
		setContentView(R.layout.tab1_info_introduction);
		// mApp must be set before initView, which reads the login state and font size from it.
		mApp = (SoldeNiaApp)getApplicationContext();

		//更新该条咨询的浏览量，累加
		new UpdateVisitTask().execute();
		
		initView(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			 // Forwards the pause to the WebView through reflection; failures to find or invoke
			 // the method are printed and the activity still pauses.
			 mwvInfoIntr.getClass().getMethod("onPause").invoke(mwvInfoIntr,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();	
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			 // Mirror of onPause: resumes the WebView by reflection, printing and ignoring any
			 // reflection failure.
			 mwvInfoIntr.getClass().getMethod("onResume").invoke(mwvInfoIntr,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();	
		}
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press while a custom view is up leaves full screen instead of finishing;
		// repeated presses, other keys, or Back with no custom view go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0) && (myView != null)) {
			chromeClient.onHideCustomView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	private void initView(Bundle savedInstanceState)
	{
		// Below Lollipop the system bar placeholder image is removed, since initSystemBar only
		// colors the bars from Lollipop on.
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			((ImageView)this.findViewById(R.id.ivSystemBar)).setVisibility(View.GONE);
		}
		mllFullLayout = (LinearLayout)findViewById(R.id.llFullLayout);
		mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		//初始化咨询介绍的WebView
		initInfoWebView(savedInstanceState);
		
		mtvInfoTitle = (TextView)findViewById(R.id.tvInfoTitle);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mtvInfoTitle.setText(bundle.getString("infoType"));
		
		bannerTitle = bundle.getString("bannerTitle");
		
		mtvInfoTitle.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		
		mivFavor = (ImageView)findViewById(R.id.ivFavor);
		// Favorite state is only queried for a logged-in user; otherwise the icon stays as the
		// layout sets it.
		if(mApp.isLogOn())
		{
			new CheckFavorTask().execute();
		}
		
		mivFavor.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Logged-out taps do nothing; logged-in taps run AddFavorTask, which adds or
				// removes the favorite depending on the server's current state.
				if(mApp.isLogOn())
				{
					new AddFavorTask().execute();
				}
			}
		});
		
		mivForward = (ImageView)findViewById(R.id.ivForward);
		mivForward.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Each tap builds a new popup and re-creates the WeChat API object.
				initPopupForward();
			}
		});
	}
	
	
	/**
	 * 初始化介绍的WebView
	 * **/
	@SuppressLint("JavascriptInterface")
	private void initInfoWebView(Bundle savedInstanceState)
	{
		mwvInfoIntr = (WebView)findViewById(R.id.wvInfoIntr);
		// JavaScript, DOM storage, wide viewport and overview mode let the page run scripts and
		// fit the screen width.
		mwvInfoIntr.getSettings().setJavaScriptEnabled(true);			//允许与Js互动
		mwvInfoIntr.getSettings().setDomStorageEnabled(true);			//设置适应Html5的一些方法
		mwvInfoIntr.getSettings().setUseWideViewPort(true);
		mwvInfoIntr.getSettings().setLoadWithOverviewMode(true);		//缩放至屏幕大小
		mwvInfoIntr.getSettings().setPluginState(PluginState.ON);
		mwvInfoIntr.getSettings().setSupportZoom(true);
		mwvInfoIntr.getSettings().setBuiltInZoomControls(true);			//可缩放
		mwvInfoIntr.getSettings().setDisplayZoomControls(false);			//不显示缩放按钮
		mwvInfoIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The custom client keeps navigation inside this WebView and cancels loads on SSL errors.
		mwvInfoIntr.setWebViewClient(new MyWebviewCient());
		//设置WebChromeClient类
		chromeClient = new MyChromeClient();
		mwvInfoIntr.setWebChromeClient(chromeClient);
				
		// With LOAD_NO_CACHE every load goes to the network, so the page is never served from
		// cache.
		mwvInfoIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mwvInfoIntr.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		mwvInfoIntr.setHorizontalScrollBarEnabled(false);
		mwvInfoIntr.setVerticalScrollBarEnabled(false);
		
		Intent intent = getIntent();
		url = intent.getExtras().getString("infoIntrUrl");
		Log.e("InfoIntrActivity", "infoIntrUrl is " + url);
		// Example: "page.html" with font size 2 becomes "page.html?fs=2"; the query is appended
		// unconditionally.
		url += ("?fs=" + mApp.getFontSize());
		mwvInfoIntr.loadUrl(url);
		

		// Back/forward history saved by onSaveInstanceState is restored after the initial load has
		// been started.
		if(savedInstanceState!=null)
		{
			mwvInfoIntr.restoreState(savedInstanceState);
		}
	}
	
	
	/**
	 * 保存WebView的状态
	 * */
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the WebView's history into outState so initInfoWebView can restore it on
		// recreation.
		mwvInfoIntr.saveState(outState);
	}
	
	/**
	 * 添加JS接口
	 * **/
	@SuppressLint("JavascriptInterface")
	public void addJavaScriptMap(Object obj, String objname)
	{
	       // Exposes obj to the page's JavaScript under objname; injected objects appear only
	       // after the page next loads.
	       mwvInfoIntr.addJavascriptInterface(obj, objname);//实现与js的交互
	}
		
	/**
	 * 设置弹窗
	 * */
	private void initPopupForward()
	{
		// wxApi is created here, so wechatShare can only run after the popup has been opened at
		// least once.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);				// 将应用的APPID注册到微信
		wxApi.registerApp(WX_APP_ID);
		
		mvPop = this.getLayoutInflater().inflate(R.layout.popup_forward, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		PopupWindow mPop= new PopupWindow(mvPop,-1 ,-2);		// 创建一个弹出的窗口
		
		//设置弹窗参数
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		// Together with the background drawable, these let a touch outside the popup or Back
		// dismiss it.
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		
		final WindowManager.LayoutParams	params = getWindow().getAttributes();
		// Dims the activity window while the popup is open; the dismiss listener restores full
		// opacity.
		params.alpha = 0.7f;		// 设置背景透明度
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new OnDismissListener(){
			public void onDismiss() {
				WindowManager.LayoutParams	lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		
		// 找到各个控件
		mtvWeChatFriend = (TextView)mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView)mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView)mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView)mvPop.findViewById(R.id.tvQQFriend);

		mtvWeChatFriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Sends the page to a chat session.
				wechatShare(WX_FRIEND);
			}
		});

		mtvWeChat.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
				// Sends the page to the timeline.
				wechatShare(WX_TIMELINE);
			}
		});
		
		mtvWeibo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// These two buttons only log; they send nothing.
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});

		mtvQQFriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("Popup_Forward", "QQFriend");
			}
		});

		// The WebView serves only as the anchor for the window token; the popup sits at the bottom
		// center.
		mPop.showAtLocation(mwvInfoIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * wechatShare maps WX_FRIEND to the session scene and any other value to the timeline scene.
	 */
	private static final int WX_FRIEND = 0;
	private static final int WX_TIMELINE = 1;
	private void wechatShare(int flag) {
		// Without the WeChat client installed, only a toast is shown and no request is built.
		if(!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			//初使化一个WXWebpageObject对象
			WXWebpageObject	webpage = new WXWebpageObject();
			//设置要分享的网页地址
			webpage.webpageUrl = url;
			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Title is fixed, the description is the banner title, and the thumbnail comes from an
			// app drawable.
			msg.title = "心脏康复";
			msg.description = bannerTitle;
			//设置缩略图
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_submit);
			msg.setThumbImage(thumb);
			//初始化一个SendMessageToWX.Req对象
			SendMessageToWX.Req	req = new SendMessageToWX.Req();
			//设置消息变量，唯一标识当前请求
			req.transaction = String.valueOf(System.currentTimeMillis());
			//设置req的message变量
			req.message = msg;
			//设置req的scene变量,如果不调用此变量，默认为发送联系人
			req.scene = (flag == WX_FRIEND) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			//调用api 借口，发送数据到微信
			wxApi.sendReq(req);
		}
	}
	
	/**
	 * 更新该条咨询的浏览量，累加
	 * */
	class UpdateVisitTask extends AsyncTask<Integer, Integer, String>{
		protected void onPreExecute()
		{
		}
		
		/**
		 * Returns "" when the update call completes and null when it throws; the id comes from the
		 * "infoId" extra.
		 */
		protected String doInBackground(Integer... params)
		{
			String retCode = "";
			try
			{
				RetrieveInformation	ri = new RetrieveInformation();
				Intent intent = getIntent();
				String infoId = intent.getExtras().getString("infoId");
				ri.update_Visit_Like(infoId, "1", "0");
			}
			catch(Exception e)
			{
				retCode = null;
				Log.e("Update Visit falied.", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		protected void onProgressUpdate(Integer... values)
		{
			
		}
		
		protected void onPostExecute(String retCode)
		{
			// Logs the same message whatever retCode holds.
			Log.e("UpdateVisit", "update success");
		}
	}

	/**
	 * 收藏该咨询
	 * **/
	class AddFavorTask extends AsyncTask<Integer, Integer, String>{
		protected void onPreExecute()
		{
		}
		
		/**
		 * Result codes: "-1" no infoId, "2" check returned null or the server call did not return
		 * "0", "1" added, "0" removed, null on exception.
		 */
		protected String doInBackground(Integer... params)
		{
			String retCode = null;
			try
			{
				Intent intent = getIntent();
				String favorId = intent.getExtras().getString("infoId");
				if(favorId==null)
				{
					retCode = "-1";
				}
				else
				{
					Log.e("InfoFavor", "id is " + favorId);
					CollectionAction collection = new CollectionAction();
					Common_Ret_Collection retCode1 = collection.collection_Check(mApp.getUserId_2(),
							"F_A", favorId);
					Log.e("InfoFavor", "collection_Check is " + retCode1);
					if(retCode1==null)
					{
						retCode = "2";
					}
					else
					{
						// A favouriteEnable of "0" means not yet a favorite, so it is added; any
						// other value deletes the existing record by its id.
						if(retCode1.getFavouriteEnable().equals("0"))
						{
							String retCode2 = collection.collection_Add(mApp.getUserId_2(),
									"F_A", favorId);
							Log.e("AddFavor", "favor id is " + favorId);
							if(retCode2.equals("0"))
								retCode = "1";
							else
								retCode = "2";
						}
						else
						{
							String retCode2 = collection.collection_Del(retCode1.getId());
							Log.e("DelFavor", "favor id is " + retCode1.getId());
							if(retCode2.equals("0"))
								retCode = "0";
							else
								retCode = "2";
						}
					}
				}
			}
			catch(Exception e)
			{
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		protected void onProgressUpdate(Integer... values)
		{
			
		}
		
		protected void onPostExecute(String retCode)
		{
			// null and "2" both give the failure toast; "-1" matches no branch, so nothing is
			// shown and the icon is unchanged.
			if(retCode==null || retCode.equals("2"))
			{
				Toast.makeText(BannerIntrActivity.this, "收藏操作失败", Toast.LENGTH_LONG).show();
			}
			else
			{
				if(retCode.equals("0"))
				{
					Toast.makeText(BannerIntrActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_unfavor);
					mivFavor.invalidate();
				}
				else if(retCode.equals("1"))
				{
					Toast.makeText(BannerIntrActivity.this, "添加收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_favor);
					mivFavor.invalidate();
				}
			}
		}
	}
	
	/**
	 * 判断该条咨询是否已被收藏
	 * **/
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection>{
		protected void onPreExecute()
		{
		}
		
		/**
		 * Returns the server's check result, or null if the call threw.
		 */
		protected Common_Ret_Collection doInBackground(Integer... params)
		{
			Common_Ret_Collection retCode = null;
			try
			{
				Intent intent = getIntent();
				String favorId = intent.getExtras().getString("infoId");
				Log.e("InfoFavor Init", "id is " + favorId);
				CollectionAction collection = new CollectionAction();
				retCode = collection.collection_Check(mApp.getUserId_2(),
							"F_A", favorId);
			}
			catch(Exception e)
			{
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		protected void onProgressUpdate(Integer... values)
		{
			
		}
		
		protected void onPostExecute(Common_Ret_Collection retCode)
		{
			// 查询失败时保持当前图标
			if(retCode==null)
			{
				return;
			}
			// "0" shows the unfavored icon; any other value shows the favored one.
			if(retCode.getFavouriteEnable().equals("0"))
			{
				mivFavor.setImageResource(R.drawable.img_unfavor);
				
			}
			else
			{
				mivFavor.setImageResource(R.drawable.img_favor);
			}
			mivFavor.invalidate();
		}
	}
	
	
	/**
	 * 初始化沉浸式状态栏
	 * */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// Must run before setContentView; requestFeature fails once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 5.0以上修改状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Clears the translucent flags and lays content behind the bars, then
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the bar color calls take effect.
			Window window = getWindow();
			// Translucent status bar
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// Receive notifications to change bar appearance.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Tint status bar.
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);
			// These final colors replace the 0 values set just above.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
	
	
	/**
	 * 对WebView进行设置，使其链接不从浏览器中打开
	 * */
	public class MyWebviewCient extends WebViewClient{
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * No kind of SSL error is let through; every one cancels the load.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); //证书校验失败时不加载页面
		}
	}
	
	
	/**
	 * 配合Js，实现网页的全屏功能
	 * */
	public class MyChromeClient extends WebChromeClient{
		/**
		 * Full-screen flag and landscape are applied before the check, so they also take effect
		 * when a second view is refused.
		 */
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);
			mllVideoLayout.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		// 设置全屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		// 横竖屏切换为横屏
			
			if(myView!=null)
			{
				
				// A custom view is already shown, so the new one is declined at once through its
				// own callback.
				callback.onCustomViewHidden();
			}
			else
			{
				mllFullLayout.addView(view);
				myView = view;
				myCallBack = callback;
				mllFullLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Does nothing unless a custom view is shown; onKeyDown also calls this for Back.
		 */
		public void onHideCustomView() {
			if(myView!=null)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		// 横竖屏切换为竖屏
				myView.setVisibility(View.GONE);
				mllFullLayout.removeView(myView);
				// myView is cleared before the callback runs, so a nested show request during the
				// callback is accepted rather than refused.
				myView = null;
				mllFullLayout.setVisibility(View.GONE);
				myCallBack.onCustomViewHidden();
				mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);
				mllVideoLayout.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		// 取消全屏
			}
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Forwards the page's console messages to logcat with their source and line number.
			Log.d("ZR",consoleMessage.message() + " at " + consoleMessage.sourceId()
					+ ":" + consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
}
