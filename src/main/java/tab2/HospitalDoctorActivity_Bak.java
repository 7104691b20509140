/*
 * Shows three swipeable pages in a ViewPager: a hospital introduction web page, a department list
 * whose rows list sub-districts, and a doctor list. Three header labels jump to a page, and a
 * cursor image slides beneath them. The page views are inflated once in onCreate, but each page's
 * content is wired in the adapter's instantiateItem, so that setup runs whenever the pager builds
 * the page. List taps start other activities with an id extra, and the hospital page's forward
 * icon opens a share popup. The WebView stored by page 0 is used both by the back-key handler and
 * as the popup's anchor.
 */
package tab2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.R;

import dto.ListDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tab1.DistrictIntrActivity;
import tab1.DoctorIntrActivity;

public class HospitalDoctorActivity_Bak extends Activity{
	private ViewPager viewPager;	//对应的viewPager  
	private List<View> views;	//view数组  
	private View mvHospital;	//页卡1
	private View mvDepartment;	//页卡2
    private View mvDoctor;	//页卡3
	private TextView mtvHospital;	//页卡头标
	private TextView mtvDepartment;	//页卡头标
	private TextView mtvDoctor;	//页卡头标
    private ImageView imageView;// 动画图片  
    private int offset = 0;// 动画图片偏移量  
    /**
     * Page the cursor currently rests under; onPageSelected animates from it to the new page and
     * then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号  
    private int bmpW;// 动画图片宽度  
    private TextView mtvDoctorTitleBar=null;
    private Handler mHandler=new Handler();
    private TextView mtvHospitalTitle=null;
	private ImageView mivFavor=null;
	private ImageView mivForward=null;
	private WebView mwvHospitalIntr;
	private WebView mwvDietIntr=null;
	private ListView mlvDepartment;
	private ArrayList<ListDTO> mDepartmentData;
	/**
	 * One map per doctor, keyed by the row layout's view names; the doctor adapter and its click
	 * listener both read this field.
	 */
	private List<Map<String, Object>> mDoctorData;
	private ListView mlvDoctor;
	/**
	 * Content of the share popup, inflated afresh on every forward tap.
	 */
	private View mvPop=null;

	private TextView mtvWeChatFriend=null;
	private TextView mtvWeChat=null;
	private TextView mtvWeibo=null;
	private TextView mtvQQFriend=null;

 	@Override  
    public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);  
  		setContentView(R.layout.tab2_hospital_doctor);
  		InitViewPager();
  		InitTextView();
  		InitImageView();
    }

    private void InitViewPager() {
    	viewPager = (ViewPager) findViewById(R.id.vPager);  
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();  
        mvHospital = inflater.inflate(R.layout.tab2_vp_hospital_introduction, null);
        mvDepartment = inflater.inflate(R.layout.tab2_vp_department_list, null);
        mvDoctor = inflater.inflate(R.layout.tab2_vp_doctor_list, null);
        views.add(mvHospital);  
        views.add(mvDepartment);  
        views.add(mvDoctor);  
        // The adapter holds this same list, so its order fixes the page indices 0, 1, 2 that the
        // header listeners and instantiateItem's switch rely on.
        viewPager.setAdapter(new MyViewPagerAdapter(views));  
        viewPager.setCurrentItem(0);  
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    private void InitTextView() {  
		mtvHospital = (TextView) findViewById(R.id.tvHospital);  
		mtvDepartment = (TextView) findViewById(R.id.tvDepartment);  
		mtvDoctor = (TextView) findViewById(R.id.tvDoctor);
		// Each label carries its page index; a tap only moves the pager, and the cursor animation
		// follows through the page-change listener.
		mtvHospital.setOnClickListener(new MyOnClickListener(0));  
		mtvDepartment.setOnClickListener(new MyOnClickListener(1));  
		mtvDoctor.setOnClickListener(new MyOnClickListener(2));
    }
    
    private void InitImageView() {  
    	imageView = (ImageView) findViewById(R.id.cursor);  
    	// The indicator bitmap is decoded only to read its pixel width.
    	bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ivtab3indicator).getWidth();// 获取图片宽度  
    	DisplayMetrics dm = new DisplayMetrics();  
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenW = dm.widthPixels;// 获取分辨率宽度
    	// Centres the cursor within the first third of the screen: for a 1080-pixel-wide screen
    	// and a 60-pixel image, offset = (360 - 60) / 2 = 150. Integer division truncates, and an
    	// image wider than a third gives a negative offset.
    	offset = (screenW / 3 - bmpW) / 2;// 计算偏移量  
    	Log.e("imageView","bmpW is "+bmpW);// 打印图片宽度
    	Log.e("imageView","offset is "+offset);// 打印偏移量
    	Matrix matrix = new Matrix();  
		// The matrix shifts only the drawn image inside the ImageView; page animations later
		// translate the view itself.
		matrix.postTranslate(offset, 0);// 将动画图片偏移到初始位置  
		imageView.setImageMatrix(matrix);  
    }
    private class MyOnClickListener implements View.OnClickListener{  
        private int index=0;  
        public MyOnClickListener(int i){  
            index=i;  
        }  
        public void onClick(View v) {  
            viewPager.setCurrentItem(index);  
        }  
    }; 
    
	//页卡切换监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Set when InitViewPager builds the listener, before InitImageView assigns offset and
         * bmpW, so this holds 0 and is only logged; onPageSelected recomputes the stride from the
         * current fields.
         */
        final int one = offset * 2 +bmpW;// 页卡1 -> 页卡2 偏移量，动画图片宽度加偏移量*2
    	public void onPageScrollStateChanged(int state) {  
        	
        }  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
 
        }  
       @Override  
        public void onPageSelected(int position) {  
    	   
               Log.e("pageviewer", "currIndex is"+currIndex);
		       Log.e("pageviewer", "one is"+(offset * 2 +bmpW));
			   Log.e("pageviewer", "arg0 is"+position);
			   Log.e("pageviewer", "one is"+one);
			   // One page step moves the cursor by offset*2 + bmpW, which is one third of the
			   // screen when widths divide evenly: with offset 150 and bmpW 60 the stride is 360,
			   // so going from page 0 to page 2 animates from x=0 to x=720.
			   Animation animation = new TranslateAnimation((offset * 2 +bmpW)*currIndex, (offset * 2 +bmpW)*position, 0,0);

            // Updated right after the animation is built, so the next selection starts from this
            // page.
            currIndex = position;  
            // Without fill-after, the view would snap back to its start when the 300 ms animation
            // ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            animation.setDuration(300);  
            imageView.startAnimation(animation);  
            Toast.makeText(HospitalDoctorActivity_Bak.this, "您选择了"+viewPager.getCurrentItem()+"页卡", Toast.LENGTH_SHORT).show();  
        }

    }; 

    //定义适配器  
    public class MyViewPagerAdapter extends PagerAdapter{ 
        private List<View> mvpViews;
        public MyViewPagerAdapter(List<View> mListViews) {  
            this.mvpViews = mListViews;  
        }

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object)   {                       
           // Removes the exact view created for this position; the view stays in mvpViews and is
           // re-added if the page comes back.
           container.removeView(mvpViews.get(position));
        }

        @Override  
        public Object instantiateItem(ViewGroup container, int position) {                
           // The page is attached before its setup runs, which lets InitHospitalIntr reach the
           // page's header views through the activity's own findViewById.
           container.addView(mvpViews.get(position), 0);
			// Setup runs each time the pager instantiates a page, not only the first time, so a
			// rebuilt page gets fresh data and adapters, and page 0 reloads its web page.
			switch (position){
				case 0:
					InitHospitalIntr(mvpViews.get(position));
					break;
				case 1:
					InitDepartmentListView(mvpViews.get(position));
					break;
				case 2:
					InitDoctorListView(mvpViews.get(position));
					break;
				default:
					break;
			}
          // Returning the view itself as the key lets isViewFromObject use a plain identity test.
          return mvpViews.get(position);
        }

        @Override  
        public int getCount() {              
          return mvpViews.size();
        }

        @Override  
        public boolean isViewFromObject(View view, Object object) {                 
           return view==object;
        }
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back first walks the web page history; only when the WebView has nothing to go back to
		// does the key fall through to the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mwvHospitalIntr.canGoBack()) {
			mwvHospitalIntr.goBack(); // goBack()表示返回webView的上一页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/* 将webView作为函数 */
	private void InitHospitalIntrWebView(View view) {
		mwvHospitalIntr = (WebView) view.findViewById(R.id.wvHospitalIntr);
		WebSettings webSettings = mwvHospitalIntr.getSettings();
		// JavaScript and DOM storage are on for the loaded page; wide viewport with overview mode
		// makes a desktop-width page fit the view's width on load.
		webSettings.setJavaScriptEnabled(true);
		mwvHospitalIntr.getSettings().setDomStorageEnabled(true);
		mwvHospitalIntr.getSettings().setUseWideViewPort(true);
		mwvHospitalIntr.getSettings().setLoadWithOverviewMode(true);
		mwvHospitalIntr.loadUrl("http://www.baidu.com");
		mwvHospitalIntr.setWebViewClient(new WebViewClient() {
			/* 证书错误时取消加载 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling refuses any page whose certificate fails validation instead of
				// proceeding past the error.
				handler.cancel();
			}

			/* 设置网页在webView中打开，而不是呼叫系统浏览器打开 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// url是要访问的网页路径；
				Log.e("访问网址：", url);
				// Each navigated URL loads in this same WebView; returning true marks the
				// navigation as handled here, so no external browser opens.
				mwvHospitalIntr.loadUrl(url);
				return true; /* 表示当前webView可以重定向url，网页内的跳转由webView处理 */
			}
		});

	}

	private void InitDoctorListView(View view){

		mtvDoctorTitleBar = (TextView)view.findViewById(R.id.tvDoctorTitleBar);
		mtvDoctorTitleBar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		// Must be assigned before the adapter is set, because DoctorListViewAdapter reads
		// mDoctorData for its count and rows.
		mDoctorData= getDoctorData();
		mlvDoctor = (ListView)view.findViewById(R.id.lvDoctor);
		DoctorListViewAdapter adapter = new DoctorListViewAdapter(this);
		mlvDoctor.setAdapter(adapter);
		mlvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("tab2_hospital_list", (String) (mDoctorData.get(position).get("tvDoctorName")));
				Intent intent = new Intent();
				// The extra named doctorId carries the doctor's display-name string from the row's
				// map, not a numeric id.
				intent.putExtra("doctorId", (String)(mDoctorData.get(position).get("tvDoctorName")));
				intent.setClass(HospitalDoctorActivity_Bak.this,DoctorIntrActivity.class);
				startActivity(intent);
			}
		});
	}
	private void InitDepartmentListView(View view){
		mDepartmentData = getDepartmentData();
		mlvDepartment = (ListView)view.findViewById(R.id.lvDepartment);
		DepartmentListViewAdapter adapter = new DepartmentListViewAdapter(this,mDepartmentData);
		mlvDepartment.setAdapter(adapter);
		// Row taps do nothing; navigation comes from click listeners on the sub-district views
		// that getView adds inside each row.
		mlvDepartment.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
			}
		});
	}
	
	private void InitHospitalIntr(View v) {
		InitHospitalIntrWebView(v);
		// These three views are looked up across the whole activity window, not within v.
		mtvHospitalTitle = (TextView)findViewById(R.id.tvHospitalTitle);
		mivFavor = (ImageView)findViewById(R.id.ivFavor);
		mivForward = (ImageView)findViewById(R.id.ivForward);
		mtvHospitalTitle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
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
				// Each tap builds a new popup window and content view.
				initPopupForward();
			}
		});
	}
	
	private void initPopupForward(){
    	mvPop = getLayoutInflater().inflate(R.layout.popup_forward, null);
    	PopupWindow mPop;
    	mPop = new PopupWindow(mvPop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	mPop.setFocusable(true);  
    	mPop.setTouchable(true);  
    	// Being focusable and outside-touchable, with a background drawable set, lets a touch
    	// outside the popup or the back key dismiss it.
    	mPop.setOutsideTouchable(true);  
    	mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
    	mPop.setAnimationStyle(R.style.AnimationFade);
    	WindowManager.LayoutParams params = getWindow().getAttributes();  
    	// Dims the whole activity window to 70% opacity while the popup is up; the dismiss
    	// listener restores full opacity, so any way of closing the popup undoes the dimming.
    	params.alpha =0.7f;  
    	getWindow().setAttributes(params);  
    	mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {   
    	    public void onDismiss() {  
    	        WindowManager.LayoutParams lp = getWindow().getAttributes();  
    	        lp.alpha = 1.0f;  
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
				// The share targets only log which entry was tapped.
				Log.e("Popup_Forward", "mtvWeChatFriend");
			}
		});
		mtvWeChat.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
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
    	// The WebView is the anchor that supplies the window token; the popup sits at the bottom
    	// centre of that window with no offset.
    	mPop.showAtLocation(mwvHospitalIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	
	private List<Map<String,Object>> getDoctorData(){
		// Builds four fixed sample doctors; every map uses the five keys that
		// DoctorListViewAdapter.getView reads, with ivDoctor an Integer drawable id and the rest
		// Strings, matching its casts.
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("ivDoctor",R.drawable.img_doctor_list);
		map.put("tvDoctorName", "张医生");
		map.put("tvDoctorTitle", "主任医师");
		map.put("tvDoctorHospital", "阜外医院");
		map.put("tvDoctorIntr","最好的医生最好的人");
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("ivDoctor",R.drawable.img_doctor_list);
		map.put("tvDoctorName", "王医生");
		map.put("tvDoctorTitle", "副主任医师");
		map.put("tvDoctorHospital", "阜外医院");
		map.put("tvDoctorIntr","最好的医生最好的人");
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("ivDoctor",R.drawable.img_doctor_list);
		map.put("tvDoctorName", "李医生");
		map.put("tvDoctorTitle", "副主任医师");
		map.put("tvDoctorHospital", "阜外医院");
		map.put("tvDoctorIntr","最好的医生最好的人");
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("ivDoctor",R.drawable.img_doctor_list);
		map.put("tvDoctorName", "赵医生");
		map.put("tvDoctorTitle", "副主任医师");
		map.put("tvDoctorHospital", "阜外医院");
		map.put("tvDoctorIntr","最好的医生最好的人");
		list.add(map);
		return list;
	}

	private ArrayList<ListDTO> getDepartmentData(){
		ListDTO listDTO;
		ArrayList<ListDTO> list = new ArrayList<ListDTO>();
		//substrict内容
		ArrayList<String> substrict1 = new ArrayList<String>();
		ArrayList<String> substrict2 = new ArrayList<String>();
		ArrayList<String> substrict3 = new ArrayList<String>();
		//添加substrict内容
		substrict1.add("病区11");
		substrict2.add("病区21");
		substrict2.add("病区22");
		substrict3.add("病区31");
		substrict3.add("病区32");
		substrict3.add("病区33");
		// Creates five departments with ids 0 to 4 and matching numbered names; only the first
		// three receive sub-district lists, of one, two and three entries.
		for(int i=0;i<5;i++){
			listDTO = new ListDTO();
			listDTO.setId(i);
			listDTO.setContent("科室" + i);
			list.add(listDTO);
		}

		// Departments 3 and 4 get no setLists call; the department adapter adds sub-rows only when
		// getLists() is non-null.
		list.get(0).setLists(substrict1);
		list.get(1).setLists(substrict2);
		list.get(2).setLists(substrict3);
		return list;
	}

	/**
	 * Caches the five child views of a doctor row, so a recycled row is rebound without repeating
	 * the findViewById lookups.
	 */
	public final class DoctorViewHolder{
		public ImageView ivDoctor;
		public TextView tvDoctorName;
		public TextView tvDoctorTitle;
		public TextView tvDoctorHospital;
		public TextView tvDoctorIntr;
	}
	
	public class DoctorListViewAdapter extends BaseAdapter{

		private LayoutInflater mInflater;

		public DoctorListViewAdapter(Context context){
			mInflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mDoctorData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DoctorViewHolder holder=null;
			// A null convertView means no recycled row: inflate one and store its holder as the
			// tag; otherwise reuse the tagged holder and only rebind the data.
			if(convertView == null) {  
                holder=new DoctorViewHolder();    
                convertView = mInflater.inflate(R.layout.tab2_doctor_list_item, null);
                holder.ivDoctor = (ImageView)convertView.findViewById(R.id.ivDoctor);
                holder.tvDoctorName = (TextView)convertView.findViewById(R.id.tvDoctorName);
                holder.tvDoctorTitle = (TextView)convertView.findViewById(R.id.tvDoctorTitle);
                holder.tvDoctorHospital = (TextView)convertView.findViewById(R.id.tvDoctorHospital);
                holder.tvDoctorIntr = (TextView)convertView.findViewById(R.id.tvDoctorIntr);
                convertView.setTag(holder);
            }else {
    			holder =(DoctorViewHolder)convertView.getTag();
    		}             
			// The picture is set as the background resource, not the image content, from the
			// drawable id stored under ivDoctor.
			holder.ivDoctor.setBackgroundResource((Integer)mDoctorData.get(position).get("ivDoctor"));
			holder.tvDoctorName.setText((String)mDoctorData.get(position).get("tvDoctorName"));
			holder.tvDoctorTitle.setText((String)mDoctorData.get(position).get("tvDoctorTitle"));
			holder.tvDoctorHospital.setText((String)mDoctorData.get(position).get("tvDoctorHospital"));
			holder.tvDoctorIntr.setText((String)mDoctorData.get(position).get("tvDoctorIntr"));
			return convertView;
		}
	}

	public final class DepartmentViewHolder{
		public TextView mtvDepartmentName;
	}
	/**
	 * Lists departments from ListDTO and expands each one's sub-district strings into clickable
	 * views stacked inside the row.
	 */
	public class DepartmentListViewAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<ListDTO> mList;
		private LayoutInflater mInflater;
		private int index=0;

		public  DepartmentListViewAdapter (Context context,ArrayList<ListDTO> list) {
			this.mContext = context;
			this.mList= list;
			this.mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListDTO ld = mList.get(position);
			System.out.println("item position-----------"+position);
			DepartmentViewHolder holder= new DepartmentViewHolder();
			// A fresh row is inflated on every call, ignoring convertView, so the sub-district
			// views added below never pile up on a reused row.
			convertView = mInflater.inflate(R.layout.tab2_department_list_item,null);
			holder.mtvDepartmentName = (TextView)convertView.findViewById(R.id.tvDepartmentName);
			LinearLayout mllSubDistrictArea=(LinearLayout)convertView.findViewById(R.id.llSubDistrictArea);//子区域
			holder.mtvDepartmentName.setText(ld.getContent());
			if(ld.getLists()!=null){//如果该项目内包含子项目
				System.out.println("getLists().size()---"+ld.getLists().size());
				//实例化子项目
				for(int i=0;i<ld.getLists().size();i++){//将讲第i个textView加入到linearLayout中
					mView=new View[ld.getLists().size()];//子项目的linearLayout数组
					mView[i]=mInflater.inflate(R.layout.textview_substrict, null);//获取第i个子layout
					TextView tvSubStrict = (TextView)mView[i].findViewById(R.id.tvSubStrict);//获取子layout中的TextView
					tvSubStrict.setText(ld.getLists().get(i));
					index=i;
					// Each sub-row's id is its index within its own department, so ids only tell
					// entries apart inside one department: the first entry of department 1 and the
					// first of department 2 both get id 0.
					mView[i].setId(index);     //设置数组中的各个子layout的id 
					System.out.println("i------");
					mView[i].setOnClickListener(new OnClickListener(){   //为子layout的设置点击事件    
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The district id sent is that index as a string, e.g. "1" for the
							// second sub-district of department 2; the toast pairs it with the
							// department position captured from getView.
							intent.putExtra("DistrictId", v.getId()+"");
							intent.setClass(HospitalDoctorActivity_Bak.this,DistrictIntrActivity.class);
							startActivity(intent);
							System.out.println(v.getId());  //打印对应的id  
							Toast.makeText(mContext, "第"+position+"组 第"+v.getId()+"行", Toast.LENGTH_SHORT).show(); 
						}
					 });
					 mllSubDistrictArea.addView(mView[i]);
				}
			}
			return convertView;
		}
		View mView[]=null;

		//parent代表的是父视图(ListView),convertView其实就是一个View,当它不为空时可以直接使用，为空时可以通过加载布局文件获取
	}
}
