/*
 * Shows the patient's "A_S" page in a WebView. onCreateView configures the WebView and starts
 * LoadOperationDataTask, which fetches a path off the main thread. On success its onPostExecute
 * stores the path in mURL and loads it. onResume reloads mURL whenever the app's OP-refreshed flag
 * is set, and onPause and onResume pass the lifecycle on to the WebView.
 */
package tab3;

import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.lang.reflect.InvocationTargetException;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.TaskList;

public class FragmentTab3Period2 extends Fragment {
	/*程序Application*/
    private SoldeNiaApp mApp = null;
	/*界面布局组件*/
	private WebView mwvOpeartion = null;
	/*WEBURL*/
	private String mURL = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
        mApp = (SoldeNiaApp) getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.tab3_vp_period2, null);
        initWebView(v);
		new LoadOperationDataTask().execute();
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {    
			// Calls WebView.onPause by reflection; any reflection failure is printed and the
			// fragment continues.
			mwvOpeartion.getClass().getMethod("onPause").invoke(mwvOpeartion,(Object[])null);    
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
		try {    
	           // The flag is not cleared here, so every resume reloads while it stays set; before
	           // the load task finishes mURL is "" and the page URL becomes the server plus the
	           // query only.
	           if (mApp.isOPRefreshed())
	           {
	        	   refreshWebview(mURL);
	           }
	           mwvOpeartion.getClass().getMethod("onResume").invoke(mwvOpeartion,(Object[])null);
	           } catch(IllegalAccessException e)
			{    
		           e.printStackTrace();    
		       } catch(IllegalArgumentException e){    
		           e.printStackTrace();    
		       } catch(InvocationTargetException e){    
		           e.printStackTrace();    
		       } catch(NoSuchMethodException e){    
		           e.printStackTrace();    
		       } 
	}

	/**
	 * 方法名： initWebView
	 * 描述：初始化运动WebView
	 */
	private void initWebView(View v)
	{
	    mwvOpeartion = (WebView) v.findViewById(R.id.wvOperation);
	    mwvOpeartion.getSettings().setJavaScriptEnabled(true);
	    // 支持h5应用在webview起效
	    mwvOpeartion.getSettings().setDomStorageEnabled(true);
	    // 支持webview的网页缩放功能
	    mwvOpeartion.getSettings().setUseWideViewPort(true);
	    mwvOpeartion.getSettings().setLoadWithOverviewMode(true);

	    // 支持插件
	    mwvOpeartion.getSettings().setPluginState(WebSettings.PluginState.ON);
	    mwvOpeartion.setWebChromeClient(new WebChromeClient());
	}
	
	/**
	 * 方法名： refreshWebview
	 * 描述：替换URL后刷新WebView
	 */
	private void refreshWebview(String u) {
		// Example: server S, path "/op", user id 7 and font size 2 give S + "/op?patient=7&fs=2".
		String url = SoldeNiaApp.getServer() + u + "?patient="
				+ mApp.getUserId_2() + "&fs="+ mApp.getFontSize();

		mwvOpeartion.loadUrl(url);
		// Installed on each refresh; links inside the page are loaded into this same WebView, and
		// returning true stops the default handling.
		mwvOpeartion.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				Log.e("访问网址：", url);
				mwvOpeartion.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error is not loaded.
				handler.cancel();
			}
		});
	}
	
    /**
     * 类名：LoadOperationDataTask
     * 描述：加载服务器A_S任务
     */
    class LoadOperationDataTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
	    	// 异步处理开始执行
        }
        @Override
        protected String doInBackground(Integer ... params)
        {
        	String url = null;
            TaskList taskData = null;
        	int counter = 0;
        	// 最多尝试10次
        	while (url == null && ++counter <= 10)
        	{	
	        	try
	        	{
	        		RetrieveDisease retriveDis = new RetrieveDisease();
	        		Log.e("retrieve A_S Task", "in getData");
	        		taskData = retriveDis.get_Task_List_By_Patient(mApp.getUserId_2(), "A_S");
	        		Log.e("retrieve A_S Task", "after getData");
	        		
	                if(taskData!= null)
	                {
	                	// Asked only after the list call returned non-null; if this second call
	                	// yields null, the loop tries again while attempts remain.
	                	url = retriveDis.get_Task_List_By_Patient_By_After();
	                }
	        	}
	        	catch(Exception er)
	        	{
	        		Log.e("retrieve A_S URL Exception", String.valueOf(er.getMessage()));
	        	}
        	}
            return url;
        }
        @Override
        protected void onProgressUpdate(Integer... values)
        {
	        // 在调用publishProgress()时触发执行
        }
        @Override
        protected void onPostExecute(String s)
        {
            
            //获取元素,处理信息
        	if (s == null)
            {
            	// A null result shows the toast and keeps the previous path without refreshing.
            	if (getActivity() != null)
            	{
            		Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            	}
            	return;
            }
        	// The path is stored so onResume can reload the same page later.
        	mURL = s;
        	refreshWebview(mURL);
	    }
    }
}
