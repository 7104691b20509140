/*
 * Shows one hospital in a three-page ViewPager: a web page introducing the hospital with favourite
 * and share controls, a department list beside a ward list, and a doctor list. Each page's widgets
 * are wired only when MyViewPagerAdapter.instantiateItem builds that page, and that same step
 * starts the AsyncTask that fetches the page's data using the hospitalId extra from the launching
 * Intent. The tasks store their results in activity fields and hand them to the list adapters in
 * onPostExecute, while click handlers read the same fields, so a tapped position indexes the list
 * the adapter is showing. Department and ward selection live in currDepartment and currDistrict,
 * which the adapters read while drawing rows to decide the highlight. Tapping a ward or a doctor
 * opens a detail activity with that item's id and introduction address.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import dto.ListDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tab1.customized.DoctorListviewAdapter;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By.DepList;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By.WardList;
import lorrafen.com.fuwai.android.bean.DoctorList;

public class HospitalDoctorActivity extends Activity{
	/**viewpager指示器**/
	private ImageView imageView;
	/**
	 * Width in pixels of the tab indicator bitmap, measured in initImageView; it stays zero until
	 * that runs.
	 */
	private int bmpW;
	/**
	 * Left margin that centres the indicator inside one third of the screen width.
	 */
	private int offset = 0;
	/**
	 * Index of the page last reported by onPageSelected; it is the start position of the next
	 * indicator move.
	 */
	private int currIndex = 0;
	/**viewpager**/
	private ViewPager viewPager;
	private List<View> views;
	private View mvHospital, mvDepartment, mvDoctor;
	
	//viewpager tab text view
	private TextView mtvHospital, mtvDepartment, mtvDoctor;
	private TextView mtvDoctorTitleBar = null;
	private List<Map<String, Object>> mDoctorData = null;
	private DepartmentWardList_By mDepartmentWardList = null;
	/**
	 * Departments from the last successful department fetch; each carries its own ward list, which
	 * becomes mWardList when that department is tapped.
	 */
	private ArrayList<DepList> mDepList = null;
	/**
	 * Wards of the tapped department; null until the first department tap, so the ward column
	 * starts with zero rows.
	 */
	private ArrayList<WardList> mWardList = null;
	private ArrayList<ListDTO> mDepartmentData = null;
	private ArrayList<String> mDistrictData = null;
	/**
	 * Doctors from the last fetch; the same list object is handed to mAdapter, so click positions
	 * index it directly.
	 */
	private ArrayList<DoctorList> mDoctorListData = null;
	/**
	 * Both are read from the launching Intent by LoadDoctorDataTask on its background thread, so
	 * they stay null until that task runs.
	 */
	private String hospitalId = null;
	private String hospitalName = null;
	//listview
	private ListView mlvDoctor = null;
	private ListView mlvDepartment = null;
	private ListView mlvDistrict = null;
	/**
	 * Row index of the highlighted department; it starts at zero so the first department is drawn
	 * as selected before any tap.
	 */
	private int currDepartment = 0;
	/**
	 * Row index of the highlighted ward, or -1 for none; it is reset whenever a department is
	 * tapped.
	 */
	private int currDistrict = -1;
	private DoctorListviewAdapter mAdapter = null;
	//webview
	private WebView mwvHospitalIntr = null;
	/**
	 * Full hospital introduction address built in InitHospitalIntrWebView; wechatShare sends this
	 * same value as the shared link.
	 */
	private String url = "";
	private Handler mHandler = new Handler();
	//hospital title bar
	private TextView mtvHospitalTitle = null;
	private ImageView mivFavor = null;
	private ImageView mivForward = null;
	//weixin
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created anew each time the forward popup opens; wechatShare uses it, and its buttons can
	 * only be reached after that popup has built it.
	 */
	private IWXAPI wxApi;
	//webview
	private WebView mwvDietIntr = null;
	//application
	private SoldeNiaApp mApp = null;
	//forward menu
	private View mvPop = null;
	private TextView mtvWeChatFriend = null;
	private TextView mtvWeChat = null;
	private TextView mtvWeibo = null;
	private TextView mtvQQFriend = null;
	//back
	private ImageView mivBackHos = null;
	private ImageView mivBackDep = null;
	private ImageView mivBackDoc = null;
	
	/**
	 * initSystemBar must come before setContentView, because Window.requestFeature throws once
	 * content has been set. The page layouts are inflated here, but their widgets are looked up
	 * later, as the ViewPager instantiates each page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab2_hospital_doctor);
		// Application object cast to the app's own type; it supplies the login state, user id and
		// font size used by the tasks and the page address.
		mApp = (SoldeNiaApp)getApplicationContext();
		
		initViewPager();
		initTextView();
	}
	
	/**
	 * Inflates the three page layouts in tab order (hospital, department, doctor); that order is
	 * the page index used by the tab labels, the page listener and the switch in instantiateItem.
	 */
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		mvHospital = inflater.inflate(R.layout.tab2_vp_hospital_introduction, null);
		mvDepartment = inflater.inflate(R.layout.tab2_vp_department_list, null);
		mvDoctor = inflater.inflate(R.layout.tab2_vp_doctor_list, null);
		views.add(mvHospital);
		views.add(mvDepartment);
		views.add(mvDoctor);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// The listener computes its pageWidth from offset and bmpW when it is constructed, which
		// is here.
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Each tab label jumps to the page whose index it is given: 0 hospital, 1 department, 2
	 * doctor.
	 */
	private void initTextView(){
		mtvHospital = (TextView) findViewById(R.id.tvHospital);
		mtvDepartment = (TextView) findViewById(R.id.tvDepartment);
		mtvDoctor = (TextView) findViewById(R.id.tvDoctor);
		mtvHospital.setOnClickListener(new MyOnClickListener(0));
		mtvDepartment.setOnClickListener(new MyOnClickListener(1));
		mtvDoctor.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * Positions the tab cursor image so it sits centred under the first of three equal tabs.
	 * Example: a 1080-pixel-wide screen and a 120-pixel bitmap give offset (360 - 120) / 2 = 120,
	 * so one tab step is 120 * 2 + 120 = 360 pixels, one third of the screen.
	 */
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ivtab3indicator).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 2;
		Log.e("imageView", "bmpW is "+bmpW);
		Log.e("imageView", "offset is "+ offset);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * The back key first walks back through the introduction page's web history; only when there
	 * is none does the activity handle it normally. mwvHospitalIntr is assigned when page 0 is
	 * instantiated.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mwvHospitalIntr.canGoBack()) {
			// 点击返回按钮的时候，webView可以返回
			mwvHospitalIntr.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Configures the introduction WebView for scripts, DOM storage and pinch zoom without
	 * on-screen zoom buttons, then loads the hospital page. The address is the server prefix, then
	 * the hospitalIntrUrl extra, then the user's font size as the fs query parameter; with a font
	 * size of 16 the tail is "?fs=16".
	 */
	private void InitHospitalIntrWebView(View view){
		mwvHospitalIntr = (WebView) view.findViewById(R.id.wvHospitalIntr);
		mwvHospitalIntr.getSettings().setJavaScriptEnabled(true); //启用支持javascript
		mwvHospitalIntr.getSettings().setDomStorageEnabled(true);
		mwvHospitalIntr.getSettings().setUseWideViewPort(true);
		mwvHospitalIntr.getSettings().setLoadWithOverviewMode(true); 	
		mwvHospitalIntr.getSettings().setSupportZoom(true); 
		mwvHospitalIntr.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		mwvHospitalIntr.getSettings().setDisplayZoomControls(false);
		
		//load url
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
    	url = bundle.getString("hospitalIntrUrl");
    	Log.e("HospitalDoctorActivity", "hospitalintr_url is "+url);
    	// The result is kept in the url field so the share action sends the same address that is
    	// shown.
    	url = SoldeNiaApp.getServer() + url + "?fs=" + mApp.getFontSize();
		mwvHospitalIntr.loadUrl(url);
		// Link taps are loaded into this same WebView instead of an outside browser, which builds
		// the history that onKeyDown walks back through.
		mwvHospitalIntr.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	  Log.e("访问网址：",url);
	        	  mwvHospitalIntr.loadUrl(url);
	        	  return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling aborts any load whose certificate check fails, so such a page is not
				// shown.
				handler.cancel();
			}
		});
	}
	
	/**
	 * Wires the doctor page: the back arrow closes the activity, the list gets a
	 * DoctorListviewAdapter, and LoadDoctorDataTask fills it. On the first pass the adapter is
	 * built while mDoctorListData and hospitalName are still null; the task supplies both later.
	 */
	private void InitDoctorListView(View view){
		//init system bar
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			// Below API 21 initSystemBar does not colour the system bars, so this page's
			// system-bar image is hidden.
			ImageView iv = (ImageView) view.findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		//initial back button
		mivBackDoc = (ImageView) view.findViewById(R.id.ivBack);
		mivBackDoc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mtvDoctorTitleBar = (TextView) view.findViewById(R.id.tvDoctorTitleBar);
		mtvDoctorTitleBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		mlvDoctor = (ListView) view.findViewById(R.id.lvDoctor);
		// 生成适配器的Item和动态数组对应的元素
		mAdapter = new DoctorListviewAdapter(this, mDoctorListData, mlvDoctor, hospitalName);
		mlvDoctor.setAdapter(mAdapter);
		// Runs again each time this page is instantiated, so a page that was destroyed and rebuilt
		// fetches its doctors again.
		new LoadDoctorDataTask().execute();
		
		mlvDoctor.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match mDoctorListData because onPostExecute passed that same list to the
			// adapter.
			Log.e("tab2_hospital_list", mDoctorListData.get(position).getName());
			
			Intent intent = new Intent();
			intent.putExtra("doctorIntrId" , mDoctorListData.get(position).getID());
			Log.e("HospitalDoctorIntrActivity","doctor name is "+ mDoctorListData.get(position).getName());
			Log.e("HospitalDoctorIntrActivity","doctor id is "+ mDoctorListData.get(position).getID());
			Log.e("HospitalDoctorIntrActivity","doctor introduction is "+ mDoctorListData.get(position).getIntroduction());
			// The detail activity receives the doctor's id and the introduction address it should
			// show.
			intent.putExtra("doctorIntrURL" , mDoctorListData.get(position).getIntroduction()); //go to doctor introduction page
			intent.setClass(HospitalDoctorActivity.this, DoctorIntrActivity.class);
			startActivity(intent);
			}
		});
	}
	
	/**
	 * Wires the department column: back arrow, adapter and LoadDepartmentDataTask. A tap moves the
	 * highlight and loads that department's wards into the district column, which relies on
	 * mlvDistrict, set by InitDistrictListView right after this method in instantiateItem.
	 */
	private void InitDepartmentListView(View view){
		//init system bar
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			ImageView iv = (ImageView) view.findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		
		//initial back button
		mivBackDep = (ImageView) view.findViewById(R.id.ivBack);
		mivBackDep.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mlvDepartment = (ListView) view.findViewById(R.id.lvDepartment);
		// mDepList is null on the first pass, so the adapter reports zero rows until the task
		// calls setList.
		DepartmentListViewAdapter adapter = new DepartmentListViewAdapter(
				this, mDepList);
		mlvDepartment.setAdapter(adapter);
		new LoadDepartmentDataTask().execute();
		
		mlvDepartment.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currDepartment = position;
			// A new department clears the ward highlight, since the ward rows now come from a
			// different list.
			currDistrict = -1;
			((DepartmentListViewAdapter)mlvDepartment.getAdapter()).notifyDataSetInvalidated();
			
			Log.e("Department","Department is "+ position);
			// Example: tapping row 2 makes currDepartment 2, redraws the departments so row 2
			// turns blue, then shows department 2's wards with none highlighted.
			mWardList = mDepList.get(position).getArray();
			((DistrictListViewAdapter)mlvDistrict.getAdapter()).setData(mWardList);
			((DistrictListViewAdapter)mlvDistrict.getAdapter()).notifyDataSetChanged();
		}
		});
	}
	
	/**
	 * Wires the ward column that shares the department page; it starts empty because mWardList is
	 * null until a department is tapped.
	 */
	private void InitDistrictListView(View view){
		//init listview
		mlvDistrict = (ListView) view.findViewById(R.id.lvDistrict);
		DistrictListViewAdapter adapter = new DistrictListViewAdapter(this, mWardList);
		mlvDistrict.setAdapter(adapter);

		mlvDistrict.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The highlight is stored before the detail activity starts, so the chosen row is
			// still marked when this page is drawn again.
			currDistrict = position;
			((DistrictListViewAdapter)mlvDistrict.getAdapter()).notifyDataSetChanged();
			Intent intent= new Intent();
			// DistrictIntrActivity receives the ward id and its introduction address.
			intent.putExtra("districtId", mWardList.get(position).getID());
			intent.putExtra("districtUrl", mWardList.get(position).getIntroduction());
			intent.setClass(HospitalDoctorActivity.this, DistrictIntrActivity.class);
			startActivity(intent);
		}
		});
	}
	
	/**
	 * Wires the hospital introduction page: web view, favourite star, back arrow and share button.
	 * The star is only queried and toggled when the app reports a logged-in user; otherwise it
	 * keeps its layout image and taps on it do nothing.
	 */
	private void InitHospitalIntr(View v){
		//init system bar
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			ImageView iv = (ImageView) v.findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		//initial url
		InitHospitalIntrWebView(v);
		
		mtvHospitalTitle = (TextView) v.findViewById(R.id.tvHospitalTitle);
		mivFavor = (ImageView) v.findViewById(R.id.ivFavor);
		if(mApp.isLogOn())
			new CheckFavorTask().execute();
		mivBackHos = (ImageView) v.findViewById(R.id.ivBack);
		mivBackHos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mivForward = (ImageView) v.findViewById(R.id.ivForward);
		
		mtvHospitalTitle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		mivFavor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//add favor
				if(mApp.isLogOn())
					new AddFavorTask().execute();
			}
		});
		mivForward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup and its WeChat API object are rebuilt on every tap.
				initPopupForward();
			}
		});
	}
	
	/**
	 * Builds and shows the share popup at the bottom of the screen. While it is open the activity
	 * window is drawn at 70% opacity, and the dismiss listener puts it back to full opacity, so
	 * the two settings must stay paired. Only the two WeChat entries send anything: 0 shares to a
	 * chat, 1 to moments.
	 */
	private void initPopupForward(){
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		
		mvPop= getLayoutInflater().inflate(R.layout.popup_forward, null);
		PopupWindow mPop= new PopupWindow(mvPop, ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set, the popup closes on a tap outside
		// it or on the back key, and closing runs the opacity reset.
		mPop.setFocusable(true); 
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true); 
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white)); 
		mPop.setAnimationStyle(R.style.AnimationFade);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp= getWindow().getAttributes();
				lp.alpha= 1f;
				getWindow().setAttributes(lp);
			}
		});
				
		mtvWeChatFriend = (TextView) mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView) mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView) mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView) mvPop.findViewById(R.id.tvQQFriend);
		mtvWeChatFriend.setOnClickListener(new OnClickListener(){
			  public void onClick(View v) {
				  Log.e("Popup_Forward", "mtvWeChatFriend");
				  wechatShare(0);
			  }
		});
		mtvWeChat.setOnClickListener(new OnClickListener(){
			  public void onClick(View v) {
				  Log.e("Popup_Forward", "mtvWeChat");
				  wechatShare(1);
			  }
		});
		mtvWeibo.setOnClickListener(new OnClickListener(){
			  public void onClick(View v) {
				  Log.e("Popup_Forward", "mtvWeibo");
			  }
		});
		mtvQQFriend.setOnClickListener(new OnClickListener(){
			  public void onClick(View v) {
				  Log.e("Popup_Forward", "QQFriend");
			  }
		});
		// mwvHospitalIntr serves only as the anchor that supplies the window to show over.
		mPop.showAtLocation(mwvHospitalIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	}
	
	/**
	 * Fetches the departments and their wards for the hospitalId extra. The result is stored in
	 * mDepartmentWardList and returned; after an exception the field keeps its earlier value,
	 * which is null on the first run, and a null result shows a network error toast.
	 */
	class LoadDepartmentDataTask extends AsyncTask<Integer, Integer, DepartmentWardList_By> {
		@Override
	    protected DepartmentWardList_By doInBackground(Integer... params) {
	        try {
	        	Intent intent = getIntent();
	        	Bundle bundle = intent.getExtras();
	        	String strHospitalId = bundle.getString("hospitalId");
	        	Log.e("HospitalDoctorActivity", "hospitalId is "+strHospitalId);
	        	RetriveHospital retriveHospital = new RetriveHospital();
	        	Log.e("retrieve Level", "in getData");
	        	mDepartmentWardList = retriveHospital.Get_DepWard_List_By_Hos(strHospitalId);
	        	Log.e("retrieve Level", "after getData");
	        } catch (Exception e) {
	        	Log.e("retrieve Level Exception",String.valueOf(e.getMessage()));
	           
	        }
	        return mDepartmentWardList;
	    }
    @Override
    protected void onPostExecute(DepartmentWardList_By list) {
    	 if(list == null){
 	    	Toast.makeText(HospitalDoctorActivity.this, "网络链接异常", 1000).show();
 	    }
 	    else{
    		// Each DepList carries its wards, which the department click handler reads later.
    		mDepList = list.getArray();
			((DepartmentListViewAdapter)mlvDepartment.getAdapter()).setList(mDepList);
	    	((DepartmentListViewAdapter)mlvDepartment.getAdapter()).notifyDataSetChanged();
 	    }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
	}
	
	/**
	 * Asks the server whether this hospital is already a favourite of the current user, using the
	 * collection type code "F_H", and sets the star image: a FavouriteEnable of "0" shows the
	 * empty star, any other value the filled one. A failed call leaves the result null and shows a
	 * network error toast.
	 */
	class CheckFavorTask extends AsyncTask<Integer, Integer, Common_Ret_Collection> {
		@Override
	    protected Common_Ret_Collection doInBackground(Integer... params) {
	        Common_Ret_Collection retCode = null;
			try {
	        	Intent intent = getIntent();
	        	Bundle bundle = intent.getExtras();
	        	String favorId = bundle.getString("hospitalId");
	        	Log.e("CheckFavorHospitalTask", "hospitalId is "+favorId);
	        	CollectionAction collection = new CollectionAction();
	        	retCode = collection.collection_Check(mApp.getUserId_2(), "F_H", favorId);
			}
			catch (Exception e) {
	        	Log.e("AddFavor",String.valueOf(e.getMessage()));
	        }
	        return retCode;
	    }
	   @Override
	    protected void onPostExecute(Common_Ret_Collection retCode) {
	    	if(retCode== null){
	    		Toast.makeText(HospitalDoctorActivity.this, "网络链接异常", 1000).show();
	    	}
	    	else{
	    		if(retCode.getFavouriteEnable().equals("0")){
	    			mivFavor.setImageResource(R.drawable.img_unfavor);
	    		}
	    		else{
	    			mivFavor.setImageResource(R.drawable.img_favor);
	    		}
	    		mivFavor.invalidate();
	    	}
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	    }
	}
	
	/**
	 * Toggles the favourite. It checks the server state again rather than trusting the star image,
	 * then adds or deletes, and folds the outcome into one code: "1" added, "0" removed, "2"
	 * failed, null after an exception. Example: the check reports "0", collection_Add returns "0",
	 * so the code becomes "1" and onPostExecute shows the filled star with the added toast.
	 */
	class AddFavorTask extends AsyncTask<Integer, Integer, String> {
		@Override
	    protected String doInBackground(Integer... params) {
	        String retCode = null;
			try {
	        	Intent intent = getIntent();
	        	Bundle bundle = intent.getExtras();
	        	String favorId = bundle.getString("hospitalId");
	        	Log.e("LoadFavorHospitalTask", "hospitalId is "+favorId);
	        	CollectionAction collection = new CollectionAction();
	        	Common_Ret_Collection checkResult = collection.collection_Check(mApp.getUserId_2(), "F_H", favorId);
	        	if(checkResult == null){
	        		//error happened
	        		retCode = "2";
	        	}
	        	else{
		        	// "0" means the hospital is not yet a favourite, so this branch adds it; the
		        	// other branch deletes by the favourite record id from the check rather than
		        	// by the hospital id.
		        	if(checkResult.getFavouriteEnable().equals("0")){
		        		//favorite is disabled, we will enable it
		        		retCode = collection.collection_Add(mApp.getUserId_2(), "F_H", favorId);
		        		Log.e("AddFavorHospital","hosid is "+favorId);
		        		if(retCode.equals("0")){
		        			//success
		        			retCode = "1";
		        		}
		        		else{
		        			//fail
		        			retCode = "2";
		        		}
		        	}
		        	else{
		        		//favorite is enabled, should disable it
		        		retCode = collection.collection_Del(checkResult.getId());
		        		Log.e("DelFavor","favor id is "+checkResult.getId());
		        		if(retCode.equals("0")){
		        			//success
		        			retCode = "0";
		        		}
		        		else{
		        			//fail
		        			retCode = "2";
		        		}
		        	}
	        	}
			}
			catch (Exception e) {
	        	Log.e("AddFavor",String.valueOf(e.getMessage()));
	        }
	        return retCode;
	    }
	   @Override
	    protected void onPostExecute(String retCode) {
	    	// Null and "2" both mean the toggle did not happen, so the star is left as it was.
	    	if(retCode== null||retCode.equals("2")){
	    		Toast.makeText(HospitalDoctorActivity.this, "网络连接异常", 2000).show();
	    	}
	    	else if(retCode.equals("0")){
	    		//cancel favor success
	    		Toast.makeText(HospitalDoctorActivity.this, "取消收藏成功", 2000).show();
	    		mivFavor.setImageResource(R.drawable.img_unfavor);
	    		mivFavor.invalidate();
	    	}
	    	else if(retCode.equals("1")){
	    		//add favor success
	    		Toast.makeText(HospitalDoctorActivity.this, "添加收藏成功", 2000).show();
	    		mivFavor.setImageResource(R.drawable.img_favor);
	    		mivFavor.invalidate();
	    	}
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	    }
	}
	
	/**
	 * Fetches the doctors for the hospitalId extra, also recording hospitalId and hospitalName and
	 * passing the name to the adapter for its rows. The list is stored in mDoctorListData before
	 * being returned, which is what lets the item click handler index it; a null result, as after
	 * an exception on the first run, shows a network error toast.
	 */
	class LoadDoctorDataTask extends AsyncTask<Integer, Integer, ArrayList<DoctorList>> {
		@Override
	    protected ArrayList<DoctorList> doInBackground(Integer... params) {
	        try {
	        	RetriveHospital retriveHospital = new RetriveHospital();
	        	Log.e("retrieve doctor by hospital", "in HospitalDoctorActivity");        	
	        	Intent intent = getIntent();
	        	Bundle bundle = intent.getExtras();
	        	hospitalId = bundle.getString("hospitalId");
	        	hospitalName = bundle.getString("hospitalName");
	        	mAdapter.setHospitalName(hospitalName);
	        	mDoctorListData = retriveHospital.Get_Doctor_List_By_Hos(hospitalId);
	        	Log.e("retrieve Doctor","hospitalId is "+hospitalId);
	        } catch (Exception e) {
	        	Log.e("retrieve Department Exception",String.valueOf(e.getMessage()));
	           
	        }
	        return mDoctorListData;
	    }
    @Override
    protected void onPostExecute(ArrayList<DoctorList> list) {
    	 if(list == null){
 	    	Toast.makeText(HospitalDoctorActivity.this, "网络链接异常", 1000).show();
 	    }
 	    else{
 	    	mAdapter.setList(list);
 	    	mAdapter.notifyDataSetChanged();
 	    }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
	}
	
	
	/**
	 * Builds four fixed doctor rows as maps keyed by the row layout's view names, all sharing the
	 * same image, hospital and summary text.
	 */
	private List<Map<String, Object>> getDoctorData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ivDoctor", R.drawable.img_doctor_list);
		map1.put("tvDoctorName", "张医生");
		map1.put("tvDoctorTitle", "主任医师");
		map1.put("tvDoctorHospital", "阜外医院");
		map1.put("tvDoctorIntr", "最好的医生最好的人");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ivDoctor", R.drawable.img_doctor_list);
		map2.put("tvDoctorName", "王医生");
		map2.put("tvDoctorTitle", "副主任医师");
		map2.put("tvDoctorHospital", "阜外医院");
		map2.put("tvDoctorIntr", "最好的医生最好的人");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ivDoctor", R.drawable.img_doctor_list);
		map3.put("tvDoctorName", "李医生");
		map3.put("tvDoctorTitle", "副主任医师");
		map3.put("tvDoctorHospital", "阜外医院");
		map3.put("tvDoctorIntr", "最好的医生最好的人");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ivDoctor", R.drawable.img_doctor_list);
		map4.put("tvDoctorName", "赵医生");
		map4.put("tvDoctorTitle", "副主任医师");
		map4.put("tvDoctorHospital", "阜外医院");
		map4.put("tvDoctorIntr", "最好的医生最好的人");
		list.add(map4);
		return list;
	}
	
	/**
	 * Builds five sample departments with ids 0 to 4 and names 科室0 to 科室4; the first three get
	 * one, two and three ward names, and the last two get no ward list set.
	 */
	private ArrayList<ListDTO> getDepartmentData() {
		ArrayList<ListDTO> mList = new ArrayList<ListDTO>();
		ListDTO list1;
		String str;
		ArrayList<String> list1_1 = new ArrayList<String>();
		ArrayList<String> list2_1 = new ArrayList<String>();
		ArrayList<String> list3_1 = new ArrayList<String>();
		str = "病区11";
		list1_1.add(str);
		str = "病区21";
		list2_1.add(str);
		str = "病区22";
		list2_1.add(str);
		str = "病区31";
		list3_1.add(str);
		str = "病区32";
		list3_1.add(str);
		str = "病区33";
		list3_1.add(str);
		for (int i = 0; i < 5; i++) {
			list1 = new ListDTO();
			list1.setId(i);
			str = "科室" + i;
			list1.setContent(str);
			mList.add(list1);
		}
		mList.get(0).setLists(list1_1);
		mList.get(1).setLists(list2_1);
		mList.get(2).setLists(list3_1);
		return mList;
	}
	
	/**
	 * Tab label click: moves the pager to this label's page, then colours the tapped label blue_18
	 * and the others black_4a, choosing by the clicked view's id rather than by the stored index.
	 */
	private class MyOnClickListener implements OnClickListener{

		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			switch (v.getId()) {
			case R.id.tvHospital:
				Log.e("tab hospital","R.id.tvHospital");
				mtvHospital.setTextColor(getResources().getColor(R.color.blue_18));
				mtvDepartment.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDoctor.setTextColor(getResources().getColor(R.color.black_4a));
				break;
			case R.id.tvDoctor:
				Log.e("tab Doctor","R.id.tvDoctor");
				mtvHospital.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDepartment.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDoctor.setTextColor(getResources().getColor(R.color.blue_18));
				break;
			case R.id.tvDepartment:
				Log.e("tab Department","R.id.tvDepartment");
				mtvHospital.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDepartment.setTextColor(getResources().getColor(R.color.blue_18));
				mtvDoctor.setTextColor(getResources().getColor(R.color.black_4a));
				break;
			}
		}
	}
	
	/**
	 * Recolours the tab labels whenever a page becomes selected, blue_4a for the selected one and
	 * black_4a for the rest. The indicator distances use offset * 2 + bmpW, one tab width; moving
	 * from page 0 to page 2 with the 360-pixel tab of the earlier example spans 0 to 720 pixels.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener{
		
		final int pageWidth = offset * 2 + bmpW;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mtvHospital.setTextColor(getResources().getColor(R.color.blue_4a));
				mtvDepartment.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDoctor.setTextColor(getResources().getColor(R.color.black_4a));
				break;
			case 1:
				mtvHospital.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDepartment.setTextColor(getResources().getColor(R.color.blue_4a));
				mtvDoctor.setTextColor(getResources().getColor(R.color.black_4a));
				break;
			case 2:
				mtvHospital.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDepartment.setTextColor(getResources().getColor(R.color.black_4a));
				mtvDoctor.setTextColor(getResources().getColor(R.color.blue_4a));
				break;
			}
			Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * position, 0, 0);
			// currIndex is updated only after the animation is built, since its old value is the
			// start position.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}
	}
	
	/**
	 * Serves the three prebuilt page views. instantiateItem attaches the view and then wires that
	 * page's widgets and starts its data tasks, so each time the ViewPager recreates a page its
	 * listeners and tasks are set up again; destroyItem only detaches the view.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mvpViews;
		public MyViewPagerAdapter(List<View> mListViews) {
		this.mvpViews = mListViews;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mvpViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mvpViews.get(position), 0);
			switch (position) {
			case 0:
				InitHospitalIntr(mvpViews.get(position));
				break;
			case 1:
				// Both columns live on page 1, so both are wired from the same view, department
				// first.
				InitDepartmentListView(mvpViews.get(position));
				InitDistrictListView(mvpViews.get(position));
				break;
			case 2:
				InitDoctorListView(mvpViews.get(position));
				break;

			default:
				break;
			}
			return mvpViews.get(position);
		}
		@Override
		public int getCount() {
		return mvpViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
		// The page objects are the views themselves, so an identity comparison matches what
		// instantiateItem returned.
		return view == object;
		}
	}
	
	/**
	 * Row holders cache a recycled row's TextView so getView can skip findViewById.
	 */
	public final class DistrictViewHolder {
		public TextView mtvDistrictName;
	}

	public final class DepartmentViewHolder {
		public TextView mtvDepartmentName;
	}

	/**
	 * Department column adapter over the DepList array; rows are coloured from the activity's
	 * currDepartment, so callers change that field and then notify the adapter.
	 */
	public class DepartmentListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<DepList> mList;
		
		public DepartmentListViewAdapter(Context context, ArrayList<DepList> list){
			mContext=context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		
		/**
		 * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
		 */
		public void setList(ArrayList<DepList> list){
			this.mList = list;
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getView is only asked for positions below getCount, so mList is non-null whenever
			// this runs.
			DepList dto = (DepList) mList.get(position);
			DepartmentViewHolder holder;
			System.out.println("item position-----------" + position);
			if (convertView == null) {
				holder = new DepartmentViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_department, null);
				holder.mtvDepartmentName = (TextView) convertView.findViewById(R.id.tvDepartmentName);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			holder.mtvDepartmentName.setText(dto.getName());
			Log.e("Department getview", "pos is " + position);
			Log.e("Department getview", "currdepartment is " + currDepartment);
			// Example: with currDepartment 0, row 0 is drawn blue_4a and every other row gray_9b.
			if (position == currDepartment) {
				Log.e("Department getview blue", "pos is " + position);
				holder.mtvDepartmentName.setTextColor(mContext.getResources().getColor(R.color.blue_4a));
			} else {
				Log.e("Department getview gray", "pos is " + position);
				holder.mtvDepartmentName.setTextColor(mContext.getResources().getColor(R.color.gray_9b));
			}
			return convertView;
		}
	}
	
	/**
	 * Ward column adapter; rows are highlighted from the activity's currDistrict.
	 */
	public class DistrictListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<WardList> mList;
		/**
		 * The holder is an adapter field reassigned on every getView call, so within a call it
		 * refers to the row being drawn.
		 */
		DistrictViewHolder holder = null;
		public DistrictListViewAdapter(Context context, ArrayList<WardList> list){
			mContext=context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		
		/**
		 * Replaces the ward list by reference; the department click handler notifies the adapter
		 * afterwards.
		 */
		public void setData(ArrayList<WardList> list){
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.e("District", "convertview is " + convertView);
			if (convertView == null) {
				holder = new DistrictViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_district, null);
				holder.mtvDistrictName = (TextView)convertView.findViewById(R.id.tvDistrictName);
				convertView.setTag(holder);
			} else {
				holder = (DistrictViewHolder) convertView.getTag();
			}
			Log.e("District", "position is " + position);
			Log.e("District", "mDistrictData.get(position) is " + String.valueOf(mList.get(position)));
			if(mList.get(position).getName().equals("无"))
				holder.mtvDistrictName.setText("全部");
			else
				holder.mtvDistrictName.setText(mList.get(position).getName());
			Log.e("District", holder.mtvDistrictName.getText().toString());
			// Only the tapped ward row is highlighted.
			if (position == currDistrict) {
				Log.e("lvDistrict getView", "pos is " + position);
				holder.mtvDistrictName.setTextColor(getResources().getColor(R.color.blue_4a));
				convertView.setBackgroundColor(getResources().getColor(R.color.blue_ed));
			} else {
				// Text colour and background are both set in this branch because recycled rows
				// could still carry an earlier row's highlight.
				Log.e("lvDistrict getView", "pos is " + position);
				holder.mtvDistrictName.setTextColor(getResources()
						.getColor(R.color.black_4a));
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_fb));
			}
			return convertView;
		}
	}
	
	public final class DoctorViewHolder {
	      public ImageView ivDoctor;
	      public TextView tvDoctorName;
	      public TextView tvDoctorTitle;
	      public TextView tvDoctorHospital;
	      public TextView tvDoctorIntr;
	  }
	 
	   /**
	    * Doctor list adapter over DoctorList items; each row shows name, title and summary from
	    * the item, and the activity's hospitalName field as the hospital line.
	    */
	   public class InnerDoctorListViewAdapter extends BaseAdapter{
		    private LayoutInflater mInflater;
		    private ArrayList<DoctorList> mList;
		 
		   	public InnerDoctorListViewAdapter(Context c, ArrayList<DoctorList> list){
		        mInflater = LayoutInflater.from(c);
		        mList = list;
		    }
		    public void setList(ArrayList<DoctorList> list){
		    	mList = list;
		    }
		   	@Override
		    public int getCount() {
		        return mList==null?0:mList.size();
		    }
		 
		    @Override
		    public Object getItem(int arg0) {
		        return null;
		    }
		 
		    @Override
		    public long getItemId(int arg0) {
		        return 0;
		    }
		 
		    @Override
		    public View getView(int position, View convertView, ViewGroup arg2) {
		          DoctorViewHolder holder;
		          if (convertView == null) {
		             holder = new DoctorViewHolder();
		             convertView = mInflater.inflate(R.layout.tab2_doctor_list_item, null);
		             holder.ivDoctor = (ImageView)convertView.findViewById(R.id.ivDoctor);
		             holder.tvDoctorName = (TextView)convertView.findViewById(R.id.tvDoctorName);
		             holder.tvDoctorTitle = (TextView)convertView.findViewById(R.id.tvDoctorTitle);
		             holder.tvDoctorHospital = (TextView)convertView.findViewById(R.id.tvDoctorHospital);
		             holder.tvDoctorIntr = (TextView)convertView.findViewById(R.id.tvDoctorIntr);
		             convertView.setTag(holder);
		         } else {
		             holder = (DoctorViewHolder) convertView.getTag();
		         }

		          holder.tvDoctorName.setText(mList.get(position).getName());
		          holder.tvDoctorTitle.setText(mList.get(position).getTitleText());
		          holder.tvDoctorHospital.setText(hospitalName);
		          holder.tvDoctorIntr.setText(mList.get(position).getSummary());
		         return convertView;
		    }
	   }
	   
	/**
	 * Shares the hospital introduction address as a WeChat web page card with a fixed title,
	 * description and thumbnail. flag 0 targets a chat session and any other value the moments
	 * timeline. Without the WeChat client installed only a toast appears. wxApi must already
	 * exist, which initPopupForward ensures before its buttons can call this.
	 */
	private void wechatShare(int flag){
		if(!wxApi.isWXAppInstalled()){
			Toast.makeText(this, "您还未安装微信客户端",Toast.LENGTH_SHORT).show();
		}
		else{
			WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = url;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = "医院简介";
	        msg.description = "这里填写什么内容呢";
	        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_doctor_list);
	        msg.setThumbImage(thumb);
	      
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time makes each request's transaction string distinct, so replies can be
	        // matched to their requests.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        //sendScene: 0 for share to friend; 1 for share to moment.
	        req.scene = flag==0?SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
	        wxApi.sendReq(req);
		}
	}
	
	// color the status bar and navigation bar for API 21 and above
    @SuppressLint("NewApi")
    public void initSystemBar() {
    	// Must run before setContentView; requesting a window feature after content is set throws.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // clear translucent status and navigation flags
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The transparent colours are replaced just below, so the title bar colour is what
            // finally shows.
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT); // navigation bar

            //reset window
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            w.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); // navigation bar
        }
    }
}
