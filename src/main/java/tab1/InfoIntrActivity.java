/*
 * Shows one news item in a WebView and lets the user favourite it or share its link to WeChat.
 * onCreate sets up the window bars before the layout, starts a background visit-count update, then
 * builds the views. The page path, the item id and both titles come from the launching Intent's
 * extras. Three AsyncTasks call the server off the main thread and update the favourite icon in
 * onPostExecute. The chrome client and the back key share myView and myCallBack to enter and leave
 * full-screen video, while url and strInfoTitle, set during setup, are reused when sharing.
 */
package tab1;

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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

public class InfoIntrActivity extends Activity {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Holds the full address actually loaded, with the server prefix and font-size query, so a
	 * share sends the same link the user sees.
	 */
	private String url = "";
	/**
	 * Created anew each time the forward popup opens; wechatShare uses it, so sharing is only
	 * reached through that popup.
	 */
	private IWXAPI wxApi;
	private String strInfoTitle = "";
	private SoldeNiaApp mApp = null;
	/* 顶层控件 */
	private ImageView mivBack = null;
	private TextView mtvInfoTitle = null;
	private ImageView mivFavor = null;
	private boolean mbFavor = false;
	/* 资讯详情 */
	private WebView mwvInfoIntr = null;
	private ImageView mivForward = null;
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;

	private LinearLayout mllFullLayout = null;
	private LinearLayout mllVideoLayout = null;

	// webview for play video

	private WebChromeClient chromeClient = null;
	/**
	 * Set while a full-screen custom view from the page is on screen and cleared when it is
	 * hidden; onKeyDown and both chrome client callbacks test it to decide whether to enter,
	 * refuse or leave full screen.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab1_info_introduction);
		mApp = (SoldeNiaApp) getApplicationContext();
		// The visit update runs in the background each time onCreate runs, and its result never
		// changes the screen.
		new UpdateVisitTask().execute();
		initView(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause is looked up by name and invoked reflectively, so any reflective failure
		// is only printed and the activity still pauses.
		try {
			mwvInfoIntr.getClass().getMethod("onPause")
					.invoke(mwvInfoIntr, (Object[]) null);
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

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause with the reflective onResume call, again only printing failures.
		try {
			mwvInfoIntr.getClass().getMethod("onResume")
					.invoke(mwvInfoIntr, (Object[]) null);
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

	/**
	 * While a full-screen video is shown, the first back press (repeat count 0) only leaves full
	 * screen and is consumed; otherwise the key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& myView != null) {
			chromeClient.onHideCustomView();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initView(Bundle savedInstanceState) {
		// The ivSystemBar view is kept only on API 21 and above, the same versions on which
		// initSystemBar lays the content out under the status bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivSystemBar))
					.setVisibility(View.GONE);
		}
		mllFullLayout = (LinearLayout) findViewById(R.id.llFullLayout);
		mllVideoLayout = (LinearLayout) findViewById(R.id.llVideoLayout);

		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InfoIntrActivity.this.finish();
			}
		});
		// The WebView is configured and already starts loading here, before the extras are read
		// for the header.
		initInfoWebView(savedInstanceState);
		mtvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// infoType becomes the header text, while infoTitle is only kept as the share description.
		mtvInfoTitle.setText(bundle.getString("infoType"));
		strInfoTitle = bundle.getString("infoTitle");
		mtvInfoTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mivFavor = (ImageView) findViewById(R.id.ivFavor);

		// 登录了再去检查是否收藏过
		if (mApp.isLogOn()) {
			// The check only sets the icon; when logged out the icon stays as the layout defines
			// it.
			new CheckFavorTask().execute();
		}

		mivFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while logged out does nothing; when logged in, AddFavorTask toggles the
				// favourite state on the server.
				if (mApp.isLogOn()) {
					new AddFavorTask().execute();
				}
			}
		});
		mivForward = (ImageView) findViewById(R.id.ivForward);
		mivForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupForward();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initInfoWebView(Bundle savedInstanceState) {
		mwvInfoIntr = (WebView) findViewById(R.id.wvInfoIntr);
		// JavaScript, DOM storage and plugins are enabled for the page's scripts and embedded
		// video; wide viewport with overview mode fits the page to the screen width.
		mwvInfoIntr.getSettings().setJavaScriptEnabled(true);
		mwvInfoIntr.getSettings().setDomStorageEnabled(true);
		mwvInfoIntr.getSettings().setUseWideViewPort(true);
		mwvInfoIntr.getSettings().setLoadWithOverviewMode(true);
		mwvInfoIntr.getSettings().setPluginState(WebSettings.PluginState.ON);

		mwvInfoIntr.getSettings().setSupportZoom(true);
		mwvInfoIntr.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on but the on-screen zoom buttons are hidden.
		mwvInfoIntr.getSettings().setDisplayZoomControls(false);
		mwvInfoIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mwvInfoIntr.setWebViewClient(new MyWebviewCient());
		chromeClient = new MyChromeClient();
		mwvInfoIntr.setWebChromeClient(chromeClient);
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		mwvInfoIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mwvInfoIntr.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mwvInfoIntr.setHorizontalScrollBarEnabled(false);
		mwvInfoIntr.setVerticalScrollBarEnabled(false);
		Intent intent = getIntent();
		url = intent.getExtras().getString("infoIntrUrl");
		Log.e("InfoIntrActivity", "infoIntrUrl is " + url);
		url = SoldeNiaApp.getServer() + url + "?fs=" + mApp.getFontSize();
		mwvInfoIntr.loadUrl(url);
		// Restoring after loadUrl lets the saved back/forward state replace the fresh load when
		// the activity is recreated.
		if (savedInstanceState != null) {
			mwvInfoIntr.restoreState(savedInstanceState);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Only the WebView's state is written to the bundle, for initInfoWebView to restore.
		mwvInfoIntr.saveState(outState);
	}

	/** javascript接口 */
	public void addJavaScriptMap(java.lang.Object obj, java.lang.String objName) {
		// 将obj绑定为WebView中名为objName的对象
		mwvInfoIntr.addJavascriptInterface(obj, objName);
	}

	/** 弹出转发界面 */
	private void initPopupForward() {
		// The share API is created and registered with the app id each time the popup opens,
		// before any share button can be tapped.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		mvPop = (View) getLayoutInflater().inflate(R.layout.popup_forward,
				null);
		PopupWindow mPop = new PopupWindow(mvPop,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mPop.setFocusable(true);// 使弹窗内的控件可以接收点击事件
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		/* 设置背景 */
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		// 设置弹出窗体动画效果
		mPop.setAnimationStyle(R.style.AnimationFade);
		// 设置窗体透明度
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The activity window is dimmed to 70% opacity while the popup is up; the dismiss listener
		// below sets it back to fully opaque however the popup closes.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		/* 当popupwindow消失时，窗体的透明度恢复为之前的设置 */
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		/* 各种点击事件 */
		mtvWeChatFriend = (TextView) mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView) mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView) mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView) mvPop.findViewById(R.id.tvQQFriend);
		mtvWeChatFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Argument 0 sends to a WeChat chat and 1 to the timeline; the Weibo and QQ
				// entries below only log.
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
		// Anchored to the WebView and placed at the bottom centre of the window.
		mPop.showAtLocation(mwvInfoIntr, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shares the loaded url as a web page card with a fixed title, strInfoTitle as description and
	 * a bundled drawable as thumbnail; without WeChat installed it only shows a toast. Flag 0
	 * picks the chat session scene and any other value the timeline.
	 */
	private void wechatShare(int flag) {
		// flag 0 for friend
		boolean bInstalled = wxApi.isWXAppInstalled();
		if (!bInstalled) {
			Toast.makeText(InfoIntrActivity.this, "您还未安装微信客户端",
					Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "心脏康复";
			msg.description = strInfoTitle;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_app_submit);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id, distinct
			// for taps in different milliseconds.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	/** 更新访问量 */
	class UpdateVisitTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... nums) {
			// Empty on success, null on any exception; onPostExecute ignores the value and only
			// logs.
			String retCode = "";
			try {
				RetrieveInformation ri = new RetrieveInformation();
				/* 获取infoId */
				Intent intent = getIntent();
				String infoId = intent.getExtras().getString("infoId");
				// The item id comes from the infoId extra; the two string flags are passed
				// unchanged.
				ri.update_Visit_Like(infoId, "1", "0");
			} catch (Exception e) {
				Log.e("Update Visit falied.", String.valueOf(e.getMessage()));
				retCode = null;
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("UpdateVisit", "update success");
		}
	}

	/** 添加收藏 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... nums) {
			// Result codes: "1" added, "0" removed, "2" check failed or the change was refused,
			// "-1" no infoId extra, and null if an exception was caught.
			String retCode = null;
			try {
				/* 获取infoId */
				Intent intent = getIntent();
				String id = intent.getExtras().getString("infoId");
				if (id != null) {
					Log.e("InfoFavor", "id is " + id);
					CollectionAction ca = new CollectionAction();
					/* 先判断是否收藏过 */
					Common_Ret_Collection enableRet = ca.collection_Check(
							mApp.getUserId_2(), "F_A", id);
					Log.e("InfoFavor", "collection_Check is " + enableRet);
					if (enableRet == null) {
						retCode = "2";
					} else {
						String ret;
						// The server check decides the direction: favouriteEnable "0" leads to an
						// add, any other value to a delete of the record id it returned. For
						// example, "0" followed by collection_Add returning "0" yields "1" and the
						// filled icon.
						if (enableRet.getFavouriteEnable().equals("0")) {/*
																		 * 0表示未收藏
																		 */
							/* 若未收藏过该资讯，则进行收藏操作 */
							ret = ca.collection_Add(mApp.getUserId_2(), "F_A",
									id);
							Log.e("AddFavor", "favor id is " + id);
							if (ret.equals("0")) {
								retCode = "1";// 表示添加收藏成功
							} else {
								retCode = "2";// 服务器错误
							}
						} else {
							/* 若以收藏，则取消收藏 */
							ret = ca.collection_Del(enableRet.getId());
							Log.e("DelFavor", "favor id is " + enableRet.getId());
							if (ret.equals("0")) {
								retCode = "0";// 表示取消收藏成功
							} else {
								retCode = "2";
							}
						}
					}
				} else {
					retCode = "-1";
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
		protected void onPostExecute(String result) {
			// A "-1" result matches no branch, so a missing id shows no message and leaves the
			// icon alone.
			if (result == null || result.equals("2")) {
				Toast.makeText(InfoIntrActivity.this, "收藏操作失败", Toast.LENGTH_LONG)
						.show();
			} else if (result.equals("0")) {
				Toast.makeText(InfoIntrActivity.this, "取消收藏成功",
						Toast.LENGTH_LONG).show();
				mivFavor.setImageResource(R.drawable.img_unfavor);
				mivFavor.invalidate();
			} else if (result.equals("1")) {
				Toast.makeText(InfoIntrActivity.this, "添加收藏成功", Toast.LENGTH_LONG)
						.show();
				mivFavor.setImageResource(R.drawable.img_favor);
				mivFavor.invalidate();
			}
		}
	}

	/** 检查是否收藏过这个资讯 */
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Common_Ret_Collection doInBackground(Integer... nums) {
			// Stays null on any exception, which onPostExecute treats as keeping the current icon.
			Common_Ret_Collection retCode = null;
			try {
				/* 获取infoId */
				Intent intent = getIntent();
				String id = intent.getExtras().getString("infoId");
				Log.e("InfoFavor Init", "id is " + id);
				CollectionAction ca = new CollectionAction();
				/* 先判断是否收藏过 */
				retCode = ca.collection_Check(mApp.getUserId_2(), "F_A", id);
			} catch (Exception e) {
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Common_Ret_Collection retCode) {
			// 查询失败时保持原图标
			if (retCode == null) {
				return;
			}
			// Same rule as AddFavorTask: "0" means not favourited, anything else means favourited.
			if (retCode.getFavouriteEnable().equals("0")) {
				mivFavor.setImageResource(R.drawable.img_unfavor);
			} else {
				mivFavor.setImageResource(R.drawable.img_favor);
			}
			mivFavor.invalidate();
		}
	}

	/**
	 * Enters and leaves full-screen video for the page: the custom view goes into llFullLayout
	 * while llVideoLayout is hidden and the window is fullscreen landscape, and hiding reverses
	 * each step.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mllVideoLayout = (LinearLayout) findViewById(R.id.llVideoLayout);
			mllVideoLayout.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			InfoIntrActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
			// 如果一个视图已经存在，那么立刻终止
			if (myView != null) {
				// The new view is refused by reporting it hidden at once, and the first view
				// stays.
				callback.onCustomViewHidden();
				return;
			}
			mllFullLayout.addView(view);
			myView = view;
			// The callback is kept so onHideCustomView can tell the WebView the view is gone.
			myCallBack = callback;
			mllFullLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (myView != null) {
				InfoIntrActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
				myView.setVisibility(View.GONE);
				mllFullLayout.removeView(myView);
				// myView is cleared before calling back, so a repeated hide, from the callback or
				// the back key, finds nothing to do.
				myView = null;
				mllFullLayout.setVisibility(View.GONE);
				myCallBack.onCustomViewHidden();
				mllVideoLayout = (LinearLayout) findViewById(R.id.llVideoLayout);
				mllVideoLayout.setVisibility(View.VISIBLE);
				getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output goes to the debug log as message, source and line.
			Log.d("ZR", consoleMessage.message() + " at "
					+ consoleMessage.sourceId() + ":"
					+ consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	/**
	 * Leaves request interception to the default and refuses pages whose certificate fails, so
	 * such pages don't load.
	 */
	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// requestFeature must run before content is set, which is why onCreate calls this before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// These flags let the content extend under the status and navigation bars on API 21
			// and above.
			w.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
			w.setNavigationBarColor(Color.TRANSPARENT);
			// The transparent colours set just above are replaced at once, so both bars end up in
			// the title bar colour.
			w.setStatusBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
			w.setNavigationBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
		}
	}
}
