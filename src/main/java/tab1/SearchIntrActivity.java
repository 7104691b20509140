/*
 * Shows a server-hosted introduction page in a WebView, lets a logged-in user toggle it as a
 * favorite, and shares its link to WeChat. onCreate styles the system bars, inflates the layout
 * and calls initView, which starts CheckFavorTask for logged-in users, wires the title-bar buttons
 * and has initDietWebView build the absolute URL from the launching intent and load it. The favor
 * button runs AddFavorTask, which asks the server for the current state and then adds or removes
 * the record. The forward button opens a popup whose WeChat entries call wechatShare with the
 * loaded URL and title. MyChromeClient moves full-screen video into a separate container and
 * records it in myView, which onKeyDown checks so that Back leaves full screen before it closes
 * the activity.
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

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

/*
 * 简介详情
 */
public class SearchIntrActivity extends Activity
{
	// AppId,申请后即可使用
	private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

	// 微信API
	private IWXAPI wxApi;

	/**
	 * Holds the absolute page address once initDietWebView has built it; wechatShare sends this
	 * same value as the shared link.
	 */
	private String url = "";
	/**
	 * Read from the "searchIntrTitle" extra and used as the share description; it stays null when
	 * that extra is absent.
	 */
	private String searchTitle = "";

	// APP全局变量
	private SoldeNiaApp		mApp		= null;

	private ImageView		mivBack		= null;

	private TextView		mtvDietTitle	= null;
	private ImageView		mivFavor		= null;
	private ImageView		mivForward		= null;

	/**
	 * Created by initDietWebView; onSaveInstanceState, addJavaScriptMap and the popup anchor all
	 * use it afterwards, so none of them may run before onCreate.
	 */
	private WebView mwvDietIntr	= null;

	private View mvPop				= null;
	private TextView mtvWeChatFriend	= null;
	private TextView mtvWeChat		= null;
	private TextView mtvWeibo		= null;
	private TextView mtvQQFriend		= null;

    private LinearLayout mllFullLayout = null; //全屏View 容器
    private LinearLayout mllVideoLayout = null; //非全屏View 容器

	private WebChromeClient chromeClient = null;

	/**
	 * Non-null exactly while a full-screen custom view is attached to mllFullLayout; onKeyDown and
	 * both MyChromeClient callbacks test it to tell whether full screen is active.
	 */
	private View   myView = null; //视频View
	/**
	 * Saved in onShowCustomView so that onHideCustomView can notify the WebView when the custom
	 * view is removed.
	 */
	private WebChromeClient.CustomViewCallback myCallBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initSystemBar calls requestFeature, which Android accepts only before content is set, so
		// it must stay ahead of setContentView.
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab1_search_introduction);
		// The cast requires the application class to be SoldeNiaApp; any other application class
		// throws ClassCastException here.
		mApp	= (SoldeNiaApp) getApplicationContext();

		initView(savedInstanceState);

	}

    //重写返回键事件，处理视频播放和网络交互中的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//如果有隐藏视频的View， 先隐藏视频View
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (myView != null))
		{
			// A first Back press (repeat count 0) during full-screen video restores the normal
			// layout and is consumed, so the activity stays open; a held key or Back with no video
			// goes to the default handling.
			chromeClient.onHideCustomView();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/*
	 * 初始化View
	 */
	private void initView(Bundle savedInstanceState)
	{

		// Below API 21 initSystemBar leaves the system bars alone, so the spacer image that sits
		// under a drawn-behind status bar is hidden.
		if (Build.VERSION.SDK_INT < 21){
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}

        mllFullLayout = (LinearLayout)findViewById(R.id.llFullLayout);
        mllVideoLayout = (LinearLayout)findViewById(R.id.llVideoLayout);

		mivBack = (ImageView) findViewById(R.id.ivBack);

		mtvDietTitle	= (TextView)  findViewById(R.id.tvDietTitle);
		mivFavor		= (ImageView) findViewById(R.id.ivFavor);
		//已登录用户 更新 favor icon
		if (mApp.isLogOn())
		{
			// The favor icon is refreshed asynchronously; guests keep whatever icon the layout
			// declares.
			new CheckFavorTask().execute();
		}

		mivForward		= (ImageView) findViewById(R.id.ivForward);

		initDietWebView(savedInstanceState);

		//返回键
		mivBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				SearchIntrActivity.this.finish();
			}
		});

		//收藏
		mivFavor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mApp.isLogOn())
				{
					// AddFavorTask rechecks the server state itself instead of trusting the icon,
					// so each tap toggles from the current server state.
					new AddFavorTask().execute() ;
				}
				else
				{
					Toast.makeText(SearchIntrActivity.this, "请先登录，游客无法使用此功能", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 微信分享
		mivForward.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initPopupForward();
			}
		});
	}

	/*
	 * 载入疾病简介详情
	 */
	private void initDietWebView(Bundle savedInstanceState)
	{
		mwvDietIntr = (WebView) findViewById(R.id.wvDietIntr);

		// 设置Web视图
		mwvDietIntr.getSettings().setJavaScriptEnabled(true);
		mwvDietIntr.getSettings().setDomStorageEnabled(true);//DOM storage API功能
		mwvDietIntr.getSettings().setUseWideViewPort(true); //Viewport的配置支持
		mwvDietIntr.getSettings().setLoadWithOverviewMode(true);
		mwvDietIntr.getSettings().setPluginState(WebSettings.PluginState.ON);
		mwvDietIntr.getSettings().setSupportZoom(true);//支持缩放
		mwvDietIntr.getSettings().setBuiltInZoomControls(true); //支持双击缩放
		mwvDietIntr.getSettings().setDisplayZoomControls(false);
		
		//支持多窗口
		mwvDietIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// WebViewClient
		mwvDietIntr.setWebViewClient(new MyWebviewCient());

		//支持视频播放
		chromeClient = new MyChromeClient();
		// Kept in a field because onKeyDown calls onHideCustomView on it directly.
		mwvDietIntr.setWebChromeClient(chromeClient);
		
		// 设置Cache策略
		mwvDietIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 将图片调整到适合WebView的大小
		mwvDietIntr.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mwvDietIntr.setHorizontalScrollBarEnabled(false);
		mwvDietIntr.setVerticalScrollBarEnabled(false);

		// 根据传入不同的参数,匹配不用的URL
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry "searchIntrUrl". A missing bundle or key throws here. The path is
		// relative to the server: "/disk/resource/a.html" becomes "/external/a.html" and is then
		// prefixed with SoldeNiaApp.getServer(). Only the first occurrence is replaced.
		url = bundle.getString("searchIntrUrl");
		// May be null; it is only used as the WeChat share description.
		searchTitle = bundle.getString("searchIntrTitle");
		url = url.replaceFirst("/disk/resource/", "/external/");
		Log.e("SearchIntrActivity", "searchintr_url is " + url);
		url = SoldeNiaApp.getServer() + url;
		mwvDietIntr.loadUrl(url);
		// On recreation the WebView history saved in onSaveInstanceState is restored after the
		// fresh load request has been issued.
		if (savedInstanceState != null)
		{
			mwvDietIntr.restoreState(savedInstanceState);
		}
	}

	// 保存mWebView 的状态
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the WebView's history in the bundle that initDietWebView reads back on
		// recreation.
		mwvDietIntr.saveState(outState);
	}

	// 设置接口方法
	public void addJavaScriptMap(Object obj,String objName)
	{
		// Exposes obj to page scripts under objName; JavaScript is enabled in initDietWebView, and
		// the WebView makes the object visible to scripts only from the next page load on.
		mwvDietIntr.addJavascriptInterface(obj, objName);
	}

	/*
	 * //////////////////////////////////////////////////////// 分享模块
	 ////////////////////////////////////////////////////////
	 */
	/*
	 * 分享列表
	 */
	private void initPopupForward()
	{
        // The WeChat API object is created and registered each time the popup opens; wechatShare
        // depends on wxApi, so sharing is reachable only through this popup.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);

		mvPop = getLayoutInflater().inflate(R.layout.popup_forward, null);

		final PopupWindow mPop	= new PopupWindow(mvPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 70% opacity while the popup is shown; the dismiss listener
		// sets it back to fully opaque.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);

		//dismiss时背景恢复
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp	= getWindow().getAttributes();
				lp.alpha						= 1f;
				getWindow().setAttributes(lp);
			}
		});

		//实例化控件
		mtvWeChatFriend	= (TextView) mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat		= (TextView) mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo		= (TextView) mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend		= (TextView) mvPop.findViewById(R.id.tvQQFriend);

		mtvWeChatFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_Forward", "mtvWeChatFriend");
                // Flag 0 selects a chat share, any other value the timeline; see the scene choice
                // in wechatShare.
                wechatShare(0);
			}
		});
		mtvWeChat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_Forward", "mtvWeChat");
                wechatShare(1);
			}
		});
		mtvWeibo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});
		mtvQQFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_Forward", "QQFriend");
			}
		});

		// 设置Popup显示
		mPop.showAtLocation(mwvDietIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

    // 微信分享
    private void wechatShare(int flag) {
        // Without the WeChat client installed, only a toast is shown and no request is sent.
        if(!wxApi.isWXAppInstalled()){
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "心脏康复";
            msg.description = searchTitle;
            // The thumbnail is decoded from an app drawable on every share.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_submit);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Example: the friend entry calls wechatShare(0), which selects WXSceneSession; the
            // other entry passes 1 and gets WXSceneTimeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }

    }

	//更新收藏信息
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection>
	{
		/**
		 * Asks the server whether this page is already a favorite of the current user; the page id
		 * comes from the "diseaseIntrId" extra and "F_A" is passed as the record type.
		 */
		@Override
		protected Common_Ret_Collection doInBackground(Integer... arg0)
		{
			Common_Ret_Collection 	retCode 		= null;
			try
			{
				//提取收藏ID
				Intent	intent		= getIntent();
				Bundle	bundle		= intent.getExtras();
				String	favorId	= bundle.getString("diseaseIntrId");
				CollectionAction collection = new CollectionAction();
				retCode		= collection.collection_Check(mApp.getUserId_2(), "F_A", favorId);
			}
			catch (Exception e)
			{
				// Any exception, including missing extras, leaves retCode null, which
				// onPostExecute reports as a network error.
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}

			return retCode;
		}

		@Override
		protected void onPreExecute()
		{}

		@Override
		protected void onPostExecute(Common_Ret_Collection retCode)
		{
			if (retCode == null)
			{
				Toast.makeText(SearchIntrActivity.this, "网络连接异常", 1000).show();
			}
			else
			{
				// "0" means not yet favored and shows the empty icon; any other value shows the
				// filled one.
				if (retCode.getFavouriteEnable().equals("0"))
				{
					mivFavor.setImageResource(R.drawable.img_unfavor);
				}
				else //1
				{
					mivFavor.setImageResource(R.drawable.img_favor);
				}
				mivFavor.invalidate();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{}
	}

	/*
	 * 添加收藏
	 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Reduces the outcome to a string code: "1" added, "0" removed, "2" server failure or a
		 * failed check, null after an exception.
		 */
		@Override
		protected String doInBackground(Integer... arg0)
		{
			String 					retCode 		= null;
			
			try
			{
				//提取收藏ID
				Intent	intent		= getIntent();
				Bundle	bundle		= intent.getExtras();
				String	favorId	= bundle.getString("diseaseIntrId");

				CollectionAction collection = new CollectionAction();
				Common_Ret_Collection retCode1		= collection.collection_Check(mApp.getUserId_2(), "F_A", favorId);

				if (retCode1 == null)
				{
					retCode  = "2";
				}
				else
				{
					// Example: the check returns "0", so collection_Add runs; if it answers "0",
					// the task yields "1" and the icon switches to favored.
					if (retCode1.getFavouriteEnable().equals("0")) //新收藏
					{
						retCode		= collection.collection_Add(mApp.getUserId_2(), "F_A", favorId);
						Log.e("AddFavor", "id is " + favorId);
						if (retCode.equals("0")){retCode  = "1";} else {retCode  = "2";}
					}
					else //取消收藏
					{
						// Deletion uses the record id returned by the check, not the page id from
						// the extras.
						retCode		= collection.collection_Del(retCode1.getId());
						Log.e("DelFavor", "favor id is " + retCode1.getId());
						if (retCode.equals("0")){retCode  = "0";} else {retCode  = "2";}
					}
				}
			}
			catch (Exception e)
			{
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		@Override
		protected void onPreExecute()
		{}
		@Override
		protected void onPostExecute(String retCode)
		{
			// Null and "2" both mean the icon is left unchanged and a failure toast is shown.
			if (retCode == null || retCode.equals("2"))
			{
				Toast.makeText(SearchIntrActivity.this, "收藏操作失败", 2000).show();
			}
			else if (retCode.equals("0"))
			{
				Toast.makeText(SearchIntrActivity.this, "取消收藏成功", 2000).show();
				mivFavor.setImageResource(R.drawable.img_unfavor);
			}
			else if (retCode.equals("1"))
			{
				Toast.makeText(SearchIntrActivity.this, "添加收藏成功", 2000).show();
				mivFavor.setImageResource(R.drawable.img_favor);
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{}
	}
	/*
	 *	视频全屏播放
	 */

	public class MyChromeClient extends WebChromeClient{
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			//将需要显示的View 传递给Activity， 使视频全屏时，不显示表头
			mllVideoLayout = (LinearLayout)SearchIntrActivity.this.findViewById(R.id.llVideoLayout);
			mllVideoLayout.setVisibility(View.GONE);
			//设置全屏
			SearchIntrActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//强制横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Only one custom view is kept; a second request while one is shown is refused at once
			// through its own callback.
			if (myView != null){ //已经是全屏状态
				callback.onCustomViewHidden();
				return;
			}

			//使视频支持全屏后有控制面板
			mllFullLayout.addView(view);
			myView = view;
			myCallBack = callback;
			mllFullLayout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideCustomView() {
			// Does nothing when no custom view is shown, so a repeated hide request is harmless.
			if (myView ==null){
				return;
			}
			//设置成竖屏状态
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			myView.setVisibility(View.GONE);
			//将视频View从 全屏容器中移除
			mllFullLayout.removeView(myView);
			myView = null;
			mllFullLayout.setVisibility(View.GONE);
			// Called after the view has been removed and myView cleared, telling the WebView that
			// its custom view is gone.
			myCallBack.onCustomViewHidden();
			//重新显示非全屏控件
			mllVideoLayout = (LinearLayout)SearchIntrActivity.this.findViewById(R.id.llVideoLayout);
			mllVideoLayout.setVisibility(View.VISIBLE);
			SearchIntrActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output is logged with its source and line under the tag "ZR".
			Log.d("ZR",consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	// 会在任何Web资源在WebView中被加载前调用。
	public class MyWebviewCient extends WebViewClient
	{
		/**
		 * Both overrides only delegate to WebViewClient, so requests and SSL errors follow its
		 * default behavior.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * 初始化系统菜单栏背景色(android5.0以上设置)
	 */
	@SuppressLint("NewApi")
	public void initSystemBar(){

		//去除系统自带标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			// Clearing the translucent flags and setting the layout flags lets content extend
			// under the bars, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint them;
			// the colors set to 0 are then replaced by the title-bar color.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));


		}

	}

}
