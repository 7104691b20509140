/*
 * Shows a diet introduction web page and lets the user favorite or share it. The page path comes
 * from the launch intent's "dietUrl" extra; initDietWebView prefixes the server address, appends
 * the user's font size and keeps the result in url. For logged-on users, CheckFavorTask sets the
 * favorite icon when the screen opens. Each tap on that icon runs AddFavorTask, which re-checks
 * the server state and either adds or deletes the favorite for the "strDietId" extra. The forward
 * button opens a bottom popup whose two WeChat entries send url through the WeChat SDK.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.lang.reflect.Method;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

public class DietIntrActivity extends Activity
{
	
	private SoldeNiaApp mApp = null;
	
	private ImageView mivBack = null;
	private TextView mtvDietTitle = null;
	private ImageView mivFavor = null;
	private ImageView mivForward = null;
	
	private WebView mwvDietIntr = null;
	/**
	 * Holds the raw "dietUrl" extra until initDietWebView replaces it with the full page URL,
	 * which wechatShare later sends as the shared link.
	 */
	private String url = "";
	
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;
	
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created anew each time the share popup opens; wechatShare uses it and is only reached from
	 * that popup's listeners, so it is set by then.
	 */
	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initSystemBar();
		
		setContentView(R.layout.tab1_diet_introduction);
		
		// The application object must be a SoldeNiaApp, or this cast throws.
		mApp = (SoldeNiaApp) getApplicationContext();
		
		initView();
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	    Class<?> c;
		try 
		{
			c = mwvDietIntr.getClass();
			// WebView.onPause is looked up and called by reflection, so a runtime WebView without
			// a public onPause raises NoSuchMethodException; every failure is only printed and the
			// activity still pauses normally.
			Method m = c.getMethod("onPause", (Class[]) null);
			m.invoke(mwvDietIntr, (Object[]) null);
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    Class<?> c;
		try 
		{
			c = mwvDietIntr.getClass();
			// Mirrors onPause, resuming the WebView work that onPause suspended; lookup or call
			// failures are printed and ignored.
			Method m = c.getMethod("onResume", (Class[]) null);
			m.invoke(mwvDietIntr, (Object[]) null);
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void initView()
	{
		// Below API 21, initSystemBar leaves the system bars alone, so the view that fills the
		// status bar area is hidden.
		if (Build.VERSION.SDK_INT < 21)
		{
			ImageView iv = (ImageView)findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mtvDietTitle = (TextView)findViewById(R.id.tvDietTitle);
		mivFavor = (ImageView)findViewById(R.id.ivFavor);
		
		// The favorite state is fetched only for logged-on users; guests keep the icon from the
		// layout.
		if (mApp.isLogOn())
		{
			CheckFavorTask task = new CheckFavorTask();
			task.execute();
		}
		
		mivForward = (ImageView)findViewById(R.id.ivForward);
		
		initDietWebView();
		
		mivBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				DietIntrActivity.this.finish();
			}
		});
		
		mivFavor.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (!mApp.isLogOn())
				{
					// A guest sees a login prompt and no request is sent.
					Toast.makeText(DietIntrActivity.this, "请先登录，游客无法使用此功能", Toast.LENGTH_LONG).show();
				}
				else
				{
					// A new task is built on every tap because an AsyncTask instance can be
					// executed only once.
					new AddFavorTask().execute();
				}
			}
		});
		
		mivForward.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				initPopupForward();
			}
		});
	}
	
	private void initDietWebView()
	{
		mwvDietIntr = (WebView)findViewById(R.id.wvDietIntr);
		
		WebSettings webSettings = mwvDietIntr.getSettings(); //取得WebView的参数设置对象
        webSettings.setJavaScriptEnabled(true); //设置WebView支持JavaScript
        webSettings.setDomStorageEnabled(true);  //启用DOM存储
        
        webSettings.setUseWideViewPort(true); //使页面适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);  //同上
        
        webSettings.setPluginState(WebSettings.PluginState.ON); //启用插件支持
        
        webSettings.setSupportZoom(true); //设置WebView支持缩放操作
        webSettings.setBuiltInZoomControls(true); //设置WebView启用内置的缩放控制器
        webSettings.setDisplayZoomControls(false); //设置不显示缩放控制器
        
        mwvDietIntr.setWebChromeClient(new WebChromeClient()); //处理WebView的JavaScript对话框等
        
        Intent intent = getIntent(); //取得Activity的启动意图
		Bundle bundle = intent.getExtras(); //通过输入包获取各传入值
		// The extra is a server-relative path; it is logged here before and after it is expanded.
		url = bundle.getString("dietUrl");
		
		Log.e("DietIntrActivity", "dietintr_url is " + url);
		
		// With server prefix S, path P and font size 2, the loaded and shared URL becomes S + P +
		// "?fs=2".
		url = SoldeNiaApp.getServer() + url + "?fs=" + mApp.getFontSize();
		mwvDietIntr.loadUrl(url); //显示网页
	    
	    Log.e("DietIntrActivity", "dietintr_url is " + url);
	    
	    mwvDietIntr.setWebViewClient(new WebViewClient() 
	    {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				Log.e("访问网址：", url);
				mwvDietIntr.loadUrl(url); //在当前WebView中打开链接
				return true;
			}
	    	
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
			{
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();  //证书无效时不加载页面
			}
	    });
	}
	
	/*
	 * 初始化分享的弹出窗口
	 */
	private void initPopupForward()
	{
		// Registration runs on every popup open, and the api object it returns is the one
		// wechatShare uses.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);  //将app注册到微信
		wxApi.registerApp(WX_APP_ID);
		
		mvPop = getLayoutInflater().inflate(R.layout.popup_forward, null);  //取得布局
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full width and is as
		// tall as its content.
		PopupWindow mPop = new PopupWindow(mvPop, -1, -2);  //实例化弹出窗口
		
		// Focusable and outside-touchable, so a tap outside the popup dismisses it.
		mPop.setFocusable(true);  //设置各控件属性
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		
		mPop.setAnimationStyle(R.style.AnimationFade);  //弹窗出现动画
		
		WindowManager.LayoutParams params = getWindow().getAttributes();  //淡化背景
		// Dims the whole activity to 70% opacity while the popup shows; the dismiss listener
		// restores it to 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener()  //弹窗消失设置
		{
			@Override
			public void onDismiss() 
			{
				WindowManager.LayoutParams lp = DietIntrActivity.this.getWindow().getAttributes();  //变回原样
				lp.alpha = 1f;
				DietIntrActivity.this.getWindow().setAttributes(lp);
			}
		});
		
		mtvWeChatFriend = (TextView)mvPop.findViewById(R.id.tvWeChatFriend);  //取得相应的各布局控件
		mtvWeChat = (TextView)mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView)mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView)mvPop.findViewById(R.id.tvQQFriend);
		
		mtvWeChatFriend.setOnClickListener(new View.OnClickListener() 	//微信好友分享
		{	
			@Override
			public void onClick(View v) 
			{
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Flag 0 selects the chat-session scene in wechatShare.
				wechatShare(0);
			}
		});
		
		mtvWeChat.setOnClickListener(new View.OnClickListener() 		//微信朋友圈分享
		{
			
			@Override
			public void onClick(View v) 
			{
				Log.e("Popup_Forward", "mtvWeChat");
				// Any nonzero flag selects the timeline scene; 1 is used here.
				wechatShare(1);
			}
		});
		
		mtvWeibo.setOnClickListener(new View.OnClickListener() 			//微博分享，暂未实现
		{
			
			@Override
			public void onClick(View v) 
			{
				Log.e("Popup_Forward", "mtvWeibo");
			}
		});
		
		mtvQQFriend.setOnClickListener(new View.OnClickListener() 		//QQ好友分享，暂未实现
		{
			@Override
			public void onClick(View v) 
			{
				Log.e("Popup_Forward", "QQFriend");
				
			}
		});
		
		// The WebView only supplies the window to attach to; the popup sits at the bottom centre
		// with zero offsets.
		mPop.showAtLocation(mwvDietIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  //弹窗出现位置以及格式
	}
	
	/**
	 * Without WeChat installed it only shows a toast. Otherwise it wraps url in a webpage message
	 * with a fixed title, description and bundled thumbnail, and sends it to the scene chosen by
	 * flag.
	 */
	private void wechatShare(int flag)  //flag表示分享方式
	{
		if (wxApi.isWXAppInstalled() == false)
		{
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
		else
		{
			WXWebpageObject webpage = new WXWebpageObject();  //利用微信提供的api发送信息
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "医生简介";
			msg.description = "这里填写什么内容呢";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_doctor_list);
			msg.setThumbImage(thumb);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds tags each request with its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;//SendMessageToWX.Req.WXSceneSession表示发送到微信好友 SendMessageToWX.Req.WXSceneTimeline表示发送到朋友圈
			wxApi.sendReq(req);
		}
	}
	
	//预处理系统状态栏
	@SuppressLint("NewApi")
	public void initSystemBar()
	{
		// requestFeature must run before any content is set, which is why onCreate calls this
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = getWindow();//取得主场景
			//clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//布局延伸到状态栏和导航栏下方
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//status bar
			window.setStatusBarColor(0X00000000);
			//navigation bar  
			window.setNavigationBarColor(0X00000000);
			//修改颜色
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
	
	/**
	 * Toggles the favorite for the "strDietId" extra. The result is "1" when it was added, "0"
	 * when it was removed, and "2" or null on failure.
	 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
		protected String doInBackground(Integer... params) 
		{
			String retCode = null;
			try
			{
				Intent intent = DietIntrActivity.this.getIntent(); //取得Activity的启动意图
				Bundle bundle = intent.getExtras(); //通过输入包获取各传入值
				String favorId = bundle.getString("strDietId");
				
				CollectionAction collection = new CollectionAction();
				// Reads the current state first, because whether to add or delete depends on it.
				Common_Ret_Collection favorInfo = collection.collection_Check(mApp.getUserId_2(), "F_A", favorId);
				
				if (favorInfo == null)
				{
					/*网络异常*/
					retCode = "2";
				}
				else
				{
					// "0" means not yet favorited, so it adds. Any other value deletes the record
					// by the id returned from the check.
					if (favorInfo.getFavouriteEnable().equals("0"))  //0表示当前未收藏，则进行添加操作
					{
						retCode = collection.collection_Add(mApp.getUserId_2(), "F_A", favorId); //添加方法的返回结果
						Log.e("AddFavor", "id is " + favorId);
						
						// The server's "0" for a successful add is remapped to "1" so that
						// onPostExecute can tell an add from a delete.
						if (retCode.equals("0"))
						{
							/*添加收藏成功*/
							retCode = "1";
						}
						else
						{
							/*操作失败*/
							retCode = "2";
						}
					}
					else  //该返回值不是0，则进行取消收藏操作
					{
						retCode = collection.collection_Del(favorInfo.getId());
						Log.e("DelFavor", "favor id is " + favorInfo.getId());
						
						if (retCode.equals("0"))
						{
							/*取消收藏成功*/
							retCode = "0";
						}
						else
						{
							/*操作失败*/
							retCode = "2";
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any exception leaves retCode null, for example a null favourite flag or a null
				// add/delete result that fails on equals. onPostExecute reports null as a failure.
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
		}
		
		@Override
		protected void onPostExecute(String retCode) 
		{
			// null and "2" both mean failure; "0" and "1" set the icon to match the new state.
			if (retCode == null || retCode.equals("2"))
			{
				Toast.makeText(DietIntrActivity.this, "收藏操作失败", Toast.LENGTH_LONG).show();
			}
			else
			{
				if (retCode.equals("0"))  //判断当前操作所执行的动作
				{
					Toast.makeText(DietIntrActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_unfavor);
				}
				else if (retCode.equals("1"))
				{
					Toast.makeText(DietIntrActivity.this, "添加收藏成功", Toast.LENGTH_LONG).show();
					mivFavor.setImageResource(R.drawable.img_favor);
				}
			}
		}
	}
		
	/*
	 * 判断是否添加此收藏 
	 */
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection>
	{
		@Override
		protected void onPreExecute() 
		{
			
		}
		
		@Override
		protected Common_Ret_Collection doInBackground(Integer... params) 
		{
			// Stays null when the check returns null or throws; onPostExecute then shows a
			// network-error toast and leaves the icon unchanged.
			Common_Ret_Collection retCode = null;
			try
			{
				Intent intent = DietIntrActivity.this.getIntent(); //取得Activity的启动意图
				Bundle bundle = intent.getExtras(); //通过输入包获取各传入值
				String favorId = bundle.getString("strDietId");
				
				CollectionAction collection = new CollectionAction();
				retCode = collection.collection_Check(mApp.getUserId_2(), "F_A", favorId); //收藏类型为F_A
			}
			catch (Exception e)
			{
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			
		}
		
		@Override
		protected void onPostExecute(Common_Ret_Collection retCode) 
		{
			if (retCode == null) 
			{
				Toast.makeText(DietIntrActivity.this, "网络连接异常", 1000).show();
			}
			else
			{
				// Uses the same "0" = not favorited rule as AddFavorTask, so both tasks agree on
				// which icon to show.
				if (retCode.getFavouriteEnable().equals("0"))  //判断是否无此收藏，0为空
				{
					mivFavor.setImageResource(R.drawable.img_unfavor); //无收藏时显示此图
				} 
				else 
				{
					mivFavor.setImageResource(R.drawable.img_favor); //有收藏时显示此图
				}
				mivFavor.invalidate(); //更新图片显示
			}
		}
	}
}
