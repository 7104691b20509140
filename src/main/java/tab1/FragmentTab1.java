/*
 * Builds the first tab's home screen from several blocks: a two-page profile pager, an
 * auto-scrolling banner pager, two short push-content lists (information and video), a row of
 * hot-word disease chips and four search shortcuts. onCreateView wires the views and starts
 * AsyncTasks; each task fetches one block on a worker thread and fills its views in onPostExecute
 * on the main thread. Full results are stored on the SoldeNiaApp application object, where later
 * clicks and onStart read them. For a logged-on user, onStart hides the banner, shows the profile
 * pager and reloads the profile when the app flags it. The banner needs a fixed order of steps:
 * fetch the list, build the dots and image views, give the list to the adapter, then start the
 * scroll executor, which onStop shuts down and onStart recreates.
 */
package tab1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.soldenia.TabsActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tab1.customized.AdDomain;
import tab1.customized.CircleTextViewProgressBar;
import tab1.customized.HorizontalInnerViewPager;
import tab1.customized.PushInfoListviewAdapter;
import tab1.customized.PushVideoListviewAdapter;
import tab1.customized.TextUtilTools;
import tab1.customized.Utility;
import tab1.customized.XCFlowLayout;

import tab3.wrap_content_viewpager.CircleImageViewProgressBar;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.activity.RetrieveBanner;
import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.BannerList;
import lorrafen.com.fuwai.android.bean.WardURL;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1.DisListL1;
import lorrafen.com.fuwai.android.bean.DiseaseURL;
import lorrafen.com.fuwai.android.bean.DoctorURL;
import lorrafen.com.fuwai.android.bean.HospitalURL;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.bean.VideoList;

public class FragmentTab1 extends Fragment {

	/**
	 * Upper bound on rows shown in each push list; a longer result is cut to its first four
	 * entries, while the full list is still stored on the app.
	 */
	private final int DISPLAY_PUSHCONTENT = 4;
	/**
	 * Upper bound on the hot-word chips added to the flow layout.
	 */
	private final int DISPLAY_HOTWORD = 7;
	private ImageView mivSearch = null;
	private PushInfoListviewAdapter mInfoAdapter= null;
	private PushVideoListviewAdapter mVideoAdapter= null;
	private LayoutInflater mInflater = null;
	/**
	 * Root view inflated in onCreateView; the hot-word and banner code look views up on it later,
	 * after their tasks finish.
	 */
	private View v = null;
	private RelativeLayout mLoadMoreheaderView = null;
	private HorizontalInnerViewPager mhivpProfile = null;
	private List<View> mProfileViews = null;	
	private CircleTextViewProgressBar mctvProgressBar = null;
	private CircleImageViewProgressBar mcivProgressBar = null;
	private TextView mtvPeriodTaskProgress = null;
	private TextView mtvDisease = null;
	private TextView mtvHospital = null;
	private TextView mtvDistrict = null;
	private TextView mtvDoctor = null;
	private ListView mlvPushContentInfo = null;
	private ListView mlvPushContentVideo = null;
	private TextView mtvTaskProcess = null;
	private TextView mtvNewInfo = null;
	private TextView mtvNewMessage = null;
	private TextView mtvMoreInfo = null;
	private TextView mtvMoreVideo = null;
	private TextView mtvInfo = null;
	private TextView mtvVideo = null;
	private LinearLayout mllIndexTabs = null;
	private TextView mtvSearchingHospital = null;
    private TextView mtvSearchingDoctor = null;
    private TextView mtvSearchingDisease = null;
    private TextView mtvSearchingDiet = null;
	private XCFlowLayout mFlowLayout = null;
	private SoldeNiaApp mApp = null;
	private Bitmap bmWaterMark = null;
	/**
	 * True when the info adapter holds the app-wide list object itself (four entries or fewer);
	 * false when it holds a trimmed copy, in which case item clicks also update the app-wide list.
	 */
	private boolean isOriInfoList = false;
	/**
	 * Same meaning as isOriInfoList, for the video adapter and the app-wide video list.
	 */
	private boolean isOriVideoList = false;
	
	/**
	 * Banner container; onStart hides it when a user is logged on.
	 */
	private View mlyBanner = null;
	/**
	 * Sub-path under the app's own cache directory where the image loader keeps downloaded banner
	 * images on disc.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";

    private ImageLoader mImageLoader = null;
    private DisplayImageOptions options;
    private HorizontalInnerViewPager adViewPager;
    /**
     * Drives banner auto-scrolling; created by startAd, shut down in onStop, and recreated in
     * onStart only when it exists and is already shut down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the banner page to show next; ScrollTask writes it on the executor thread and
     * MyPageChangeListener writes it on the main thread.
     */
    private int currentItem = 0;
    
    /**
     * Banner list fetched by LoadBannerDataTask; once it is non-null it is reused instead of
     * fetched again, and the page listener reads titles from it by position.
     */
    private BannerList adList = null;
    private BannerAdapter mBannerAdapter = null;
    private TextView tv_title;
    private TextView tv_topic;
    private TextView tv_date;
    private TextView tv_topic_from;
    /**
     * Dot indicators, one per banner, in the same order as imageViews and adList.
     */
    private List<View> dots;
    private List<View> dotList;
    private View dot0;
    private View dot1;
    private View dot2;
    private View dot3;
    private View dot4;
	/**
	 * One ImageView per banner, built by addDynamicView; BannerAdapter hands these out by position
	 * instead of creating pages.
	 */
	private List<ImageView> imageViews;

	/**
	 * Kept so the Info tab click can tell whether a load is still running before it starts
	 * another.
	 */
	private LoadPushContentInfoTask mtaskInfo= null;
	private LoadPushContentVideoTask mtaskVideo = null;
	

	private View mrlInfo = null;
	private View mrlVideo = null;

	public FragmentTab1() {}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent; the fragment framework attaches the returned view to the
		// container.
		v = inflater.inflate(R.layout.tab1, null);
		// The application context is cast to SoldeNiaApp, which holds the login state, the cached
		// UserInfo and the cached lists used throughout this class.
		mApp = (SoldeNiaApp) this.getActivity().getApplicationContext();
		// Order matters: InitBannerView sets mlyBanner, which onStart uses, and the profile
		// widgets must exist before any profile task or onStart calls updateProfileView.
		InitTitleBar(v);
		InitProfileView(v);		
		InitPushContentListView(v);
		InitIndexTabsView(v);
		InitBannerView();		
		// Hot words load on their own; if the request fails, no chips appear.
		new LoadHotWordTask().execute();
		// These login checks only log; they change no state.
		if (mApp.isLogOn() == true) {
			if (mApp.getUserInfo() == null) {
				Log.e("Fragment1", "isLogOn is true");
			}
		} else {
			Log.e("Fragment1", "isLogOn is false");
		}
		return v;
	}

	public void onStart() {
		super.onStart();
		// The executor stays null until the first banner list arrives, so the first start is left
		// to LoadBannerDataTask; this branch only restarts scrolling after onStop has shut it
		// down.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startAd();
		}
		Log.e("Tab1Fragment", "onStart userinfo is "+mApp.getUserInfo());
		// The profile is reloaded only for a logged-on user whose profile flag is set (a task was
		// completed) or who has no cached UserInfo. The flag is cleared straight after the task is
		// launched, so the next onStart does not reload again just for it.
		if (mApp.isLogOn() == true &&
				(mApp.isUpdateProfile() == true || mApp.getUserInfo() == null)) {
			Log.e("Tab1OnStart", "load user info");
			// The task runs asynchronously, so the updateProfileView call below still uses
			// whatever UserInfo is cached now; the task refreshes the view again when it finishes.
			new LoadProfileDataTask().execute();
			if (mApp.isUpdateProfile() == true) {
				mApp.setUpdateProfile(false);
			}
		}
		// For a logged-on user the banner is hidden and the profile pager shown, filled at once
		// from any cached UserInfo.
		if (mApp.isLogOn() == true) {
				if (mApp.isLogOn() == true) {
					mlyBanner.setVisibility(View.GONE);
					mhivpProfile.setVisibility(View.VISIBLE);
					if (mApp.getUserInfo() != null) {
						updateProfileView(mApp.getUserInfo());
					}
				} else {
					mlyBanner.setVisibility(View.VISIBLE);
					mhivpProfile.setVisibility(View.GONE);
				}
		}
	}

	
	/**
	 * Initiate the TitleBar View
	 */
	private void InitTitleBar(View v) {		
		// Below Lollipop the system-bar placeholder image is hidden; from Lollipop on it stays in
		// the layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ImageView iv = null;
			iv = (ImageView)v.findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);			
		}		
		mivSearch = (ImageView)v.findViewById(R.id.ivSearch);
		mivSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.e("Tab1", "titlebar_search");
				Intent intent = new Intent();
				// The search screen receives searchType set to "index_full".
				intent.putExtra("searchType", "index_full");
				intent.setClass(getActivity(), HomeSearchActivity.class);
				startActivity(intent);
			}			
		});		
	}
	
	private void InitIndexTabsView(View v) {
		// Each of the four shortcuts opens its own list activity with no extras.
		mllIndexTabs = (LinearLayout) v.findViewById(R.id.llIndexTabs);
		mtvSearchingHospital = (TextView)v.findViewById(R.id.tvSearchingHospital);
		mtvSearchingDisease = (TextView)v.findViewById(R.id.tvSearchingDisease);
		mtvSearchingDoctor = (TextView)v.findViewById(R.id.tvSearchingDoctor);
		mtvSearchingDiet = (TextView)v.findViewById(R.id.tvSearchingDiet);
		mtvSearchingHospital.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.e("Tab1", "tab1_index_hospital");
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchingHospitalListActivity.class);
				startActivity(intent);
			}
		});
		mtvSearchingDisease.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.e("Tab1", "tab1_index_disease");
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchingDiseaseListActivity.class);
				startActivity(intent);
			}
		});
		mtvSearchingDoctor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Tab1", "tab1_index_doctor");
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchingDoctorListActivity.class);
				startActivity(intent);
			}
		});
		mtvSearchingDiet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Tab1", "tab1_index_diet");
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchingDietListActivity.class);
				startActivity(intent);
			}
		});
	}
		
	/**
	 * Initiate the view of ViewPagers	
	 */
	private void InitProfileView(View v) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Page 0 is the task page and page 1 the profile info page; the widget lookups below
		// depend on this order.
		mProfileViews = new ArrayList<View>();
		mhivpProfile = (HorizontalInnerViewPager) v.findViewById(R.id.hivpProfile);
		mProfileViews.add(inflater.inflate(R.layout.tab1_profile_task, null));		
		mProfileViews.add(inflater.inflate(R.layout.tab1_profile_info, null));
		mhivpProfile.setAdapter(new Tab1ProfileViewPagerAdapter(mProfileViews));
	    // The pager opens on the info page, so the task page is one swipe away.
	    mhivpProfile.setCurrentItem(1);
		mhivpProfile.addOnPageChangeListener(new Tab1OnPageChangeListener());
		mcivProgressBar = (CircleImageViewProgressBar)
				mProfileViews.get(1).findViewById(R.id.civProfile);		
		mtvPeriodTaskProgress = (TextView)
				mProfileViews.get(1).findViewById(R.id.tvPeriodTaskProgress);
		mtvDisease = (TextView)
				mProfileViews.get(1).findViewById(R.id.tvDisease);
		mtvHospital = (TextView)
				mProfileViews.get(1).findViewById(R.id.tvHospital);
		mtvDistrict = (TextView)
				mProfileViews.get(1).findViewById(R.id.tvDistrict);
		mtvDoctor = (TextView)
				mProfileViews.get(1).findViewById(R.id.tvDoctor);
		mctvProgressBar = (CircleTextViewProgressBar)
				mProfileViews.get(0).findViewById(R.id.ctvTaskProcess);
		mtvTaskProcess = (TextView) mProfileViews.get(0).findViewById(R.id.tvTaskProcess);
		mtvNewInfo = (TextView) mProfileViews.get(0).findViewById(R.id.tvNewInfo);
		mtvNewMessage = (TextView) mProfileViews.get(0).findViewById(R.id.tvNewMessage);
		mctvProgressBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Fragment1", "mctvProgressBar is clicked");
				((TabsActivity)getActivity()).setViewPager(2);
			}			
		});
		mtvHospital.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the four profile labels needs a logged-on user; otherwise a toast asks
				// the user to log in first. The tasks read their ids from the cached UserInfo.
				if (mApp.isLogOn() == true) {
					new LoadHospitalDataTask().execute();
				} else {
					Toast.makeText(getActivity(), "请先登录", 1000).show();
				}
			}			
		});
		mtvDoctor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn() == true) {
					new LoadDoctorDataTask().execute();
				} else {
					Toast.makeText(getActivity(), "请先登录", 1000).show();
				}
			}			
		});
		mtvDisease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn() == true) {
					new LoadDiseaseDataTask().execute();
				} else {
					Toast.makeText(getActivity(), "请先登录", 1000).show();
				}
			}			
		});	
		mtvDistrict.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn() == true) {
					new LoadDistrictDataTask().execute();
				} else {
					Toast.makeText(getActivity(), "请先登录", 1000).show();
				}
			}			
		});	
	}	

	@SuppressLint("NewApi")
	private void InitPushContentListView(View v) {
		mtvMoreInfo = (TextView) v.findViewById(R.id.tvMoreInfo);
		mtvMoreVideo = (TextView) v.findViewById(R.id.tvMoreVideo);
		mtvInfo = (TextView) v.findViewById(R.id.tvInfo);
		mtvVideo = (TextView) v.findViewById(R.id.tvVideo);
		mrlInfo = (View) v.findViewById(R.id.rlInfo);
		mrlVideo = (View) v.findViewById(R.id.rlVideo);		
		mlvPushContentInfo = (ListView) v.findViewById(R.id.lvPushContentInfo);
		mlvPushContentVideo = (ListView) v.findViewById(R.id.lvPushContentVideo);
		// Each list gets its own adapter, and its first load starts here; both lists are fetched
		// even though only one is shown at a time.
		mInfoAdapter = new PushInfoListviewAdapter(getActivity(), mlvPushContentInfo, bmWaterMark);		
		mlvPushContentInfo.setAdapter(mInfoAdapter);
		mtaskInfo = new LoadPushContentInfoTask();
		mtaskInfo.execute();
		mVideoAdapter = new PushVideoListviewAdapter(getActivity(), mlvPushContentVideo, bmWaterMark);
		mlvPushContentVideo.setAdapter(mVideoAdapter);
		mtaskVideo = new LoadPushContentVideoTask();
		mtaskVideo.execute();
		mtvInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting Info hides the video list and its More link, swaps the two tab
				// background colours and shows the info list.
				mlvPushContentVideo.setVisibility(View.GONE);
			    mtvMoreVideo.setVisibility(View.GONE);
			    mrlVideo.setBackgroundResource(R.color.tab1_pushcontent_unselected);	
			    mlvPushContentInfo.setVisibility(View.VISIBLE);
				mtvMoreInfo.setVisibility(View.VISIBLE);
				mrlInfo.setBackgroundResource(R.color.tab1_pushcontent_selected);
				// A new load starts only when no load is running and the adapter is still empty,
				// for example after the first load failed. When data is present, only the Utility
				// list helper is called again.
				if (mtaskInfo == null || 
						mtaskInfo.getStatus() != AsyncTask.Status.RUNNING) {
					if (mInfoAdapter.getCount() == 0) {
						mtaskInfo = new LoadPushContentInfoTask();
				    	mtaskInfo.execute();	
					} else {
						Utility.setListViewHeightBasedOnChildren(mlvPushContentInfo);
					}
				}
			}			
		});
		mtvVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mlvPushContentInfo.setVisibility(View.GONE);
				mtvMoreInfo.setVisibility(View.GONE);
				mrlInfo.setBackgroundResource(R.color.tab1_pushcontent_unselected);
				mlvPushContentVideo.setVisibility(View.VISIBLE);
				mtvMoreVideo.setVisibility(View.VISIBLE);
				mrlVideo.setBackgroundResource(R.color.tab1_pushcontent_selected);
				if (mtaskVideo == null ||
						mtaskVideo.getStatus() != AsyncTask.Status.RUNNING) {
					if (mVideoAdapter.getCount() == 0) {
						mtaskVideo = new LoadPushContentVideoTask();
						mtaskVideo.execute();
					} else {
						Utility.setListViewHeightBasedOnChildren(mlvPushContentVideo);
					}					
				}
			}			
		});
		// The More links open the full lists in their own activities.
		mtvMoreInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Tab1InfoListActivity.class);
				startActivity(intent);
			}			
		});
		mtvMoreVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Tab1VideoListActivity.class);
				startActivity(intent);
			}			
		});
		mlvPushContentInfo.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The visit count is stored as a string: "12" is parsed, incremented and written
				// back as "13", and the row label becomes "阅读  13" at once without a reload. A
				// non-numeric value makes parseInt throw.
				String v = ((InformationList.InfoListL1) mInfoAdapter.getItem(position)).getVisit();
	            v = (Integer.parseInt(v) + 1) + "";
	            ((InformationList.InfoListL1) mInfoAdapter.getItem(position)).setVisit(v);
	            // When the adapter holds a trimmed copy, the same position in the app-wide list is
	            // updated as well; positions match because the copy holds the list's first entries
	            // in order.
	            if (isOriInfoList == false) {
	            	((InformationList.InfoListL1) mApp.getInfoList().getArray().get(position)).setVisit(v);
	            }	            
	            ((TextView)view.findViewById(R.id.tvInfoVisit)).setText("阅读  " + v);
				// The detail screen receives the type label, the introduction URL, the id and the
				// trimmed title.
				Intent intent = new Intent();
				intent.putExtra("infoType", "资讯");
				intent.putExtra("infoIntrUrl", ((InformationList.InfoListL1) mInfoAdapter.getItem(position)).getIntroduction());
				intent.putExtra("infoId", ((InformationList.InfoListL1) mInfoAdapter.getItem(position)).getID());
				intent.putExtra("infoTitle", ((InformationList.InfoListL1) mInfoAdapter.getItem(position)).getName().trim());
				intent.setClass(getActivity(), InfoIntrActivity.class);
				startActivity(intent);
			}
			
		});
		mlvPushContentVideo.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same visit-count update as the info list, applied to video rows; the detail
				// opens in the same InfoIntrActivity with the video type label.
				String v = ((VideoList.VideoListL1) mVideoAdapter.getItem(position)).getVisit();
	            v = (Integer.parseInt(v) + 1) + "";
	            ((VideoList.VideoListL1) mVideoAdapter.getItem(position)).setVisit(v);
	            if (isOriVideoList == false) {
	            	((VideoList.VideoListL1) mApp.getVideoList().getArray().get(position)).setVisit(v);
	            }
	            ((TextView)view.findViewById(R.id.tvInfoVisit)).setText("阅读  " + v);
				Intent intent = new Intent();
				intent.putExtra("infoType", "视频");
				intent.putExtra("infoIntrUrl", ((VideoList.VideoListL1) mVideoAdapter.getItem(position)).getIntroduction());
				intent.putExtra("infoId", ((VideoList.VideoListL1) mVideoAdapter.getItem(position)).getID());
				intent.putExtra("infoTitle", ((VideoList.VideoListL1) mVideoAdapter.getItem(position)).getName().trim());
				intent.setClass(getActivity(), InfoIntrActivity.class);
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * Called from LoadHotWordTask.onPostExecute; each call appends chips and does not clear
	 * earlier ones.
	 */
	private void initFlowView(View v, DiseaseListL1 list) {
		mFlowLayout = (XCFlowLayout) v.findViewById(R.id.xcflHotWords);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources r = getResources();		
		// The same 8px-resource margin on all four sides spaces the chips; this one params object
		// is shared by every chip.
		lp.setMargins(r.getDimensionPixelSize(R.dimen.boundary_margin8px), 
				r.getDimensionPixelSize(R.dimen.boundary_margin8px)
				, r.getDimensionPixelSize(R.dimen.boundary_margin8px)
				, r.getDimensionPixelSize(R.dimen.boundary_margin8px));
		// Stops at whichever is smaller, seven or the list size: a list of 10 yields 7 chips and a
		// list of 3 yields 3.
		for (int i = 0; i < DISPLAY_HOTWORD && i < list.getArray().size(); i++) {
			TextView view = new TextView(this.getActivity());
			view.setText(list.getArray().get(i).getName());
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSizeMiddle));
			view.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.blue_18));
			view.setPadding(r.getDimensionPixelSize(R.dimen.boundary_margin32px),
					r.getDimensionPixelSize(R.dimen.boundary_margin12px),
					r.getDimensionPixelSize(R.dimen.boundary_margin32px),
					r.getDimensionPixelSize(R.dimen.boundary_margin12px));
			view.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.blue_e9));
			DisListL1 node = list.getArray().get(i);
			// Each chip captures its own disease id, name and summary, so a click opens that
			// disease directly without another request.
			view.setOnClickListener(new MyOnClickListener(node.getID(), node.getName(), node.getSummary()));
			mFlowLayout.addView(view, lp);
		}
	}
	
	/**
	 * Returns the fixed words as a new list, in array order.
	 */
	private List<String> getSearchHotWords() {
		String[] hotWords = {"冠心病", "脑血栓", "心绞痛", "apple", "jamy",
				"kobe bryant", "jordan", "layout", "viewgroup", "margin", "padding", "text", 
				"name", "type", "search", "logcat"};
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < hotWords.length; i++) {
			list.add(hotWords[i]);
		}
		return list;
	}
	
	/**
	 * Fills both profile pages from UserInfo. getTaskPercent must be "done/total", for example
	 * "3/5": the percent is 3*100/max(1,5) = 60, and a total of 0 is treated as 1 so the division
	 * cannot fail.
	 */
	private void updateProfileView(UserInfo info) {
		TextUtilTools tuTool = new TextUtilTools(getActivity());
		ForegroundColorSpan clrTextSpan =  new ForegroundColorSpan(
                getActivity().getResources().getColor(R.color.clrProgressText));
		SpannableString sstr = new SpannableString(info.patientsProfile.getTaskPercent());
		String[] newstr = info.patientsProfile.getTaskPercent().split("/");			
		int percent = Integer.parseInt(newstr[0]) * 100 / Math.max(1, Integer.parseInt(newstr[1]));
		// Colours the done count and the slash: for "3/5" the span covers indices 0 to 2, that is
		// "3/".
		sstr.setSpan(clrTextSpan, 0, newstr[0].length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String stage = info.patientsProfile.getCurrentStage();
		// Maps stage codes to display labels; an unknown code is shown unchanged. The resulting
		// string is also passed to the task-page circle.
		if (stage.equals("B_S")) {
			stage = "术前";
		} else if (stage.equals("A_S")) {
			stage = "术后";
		} else if (stage.equals("ICU")) {
			stage = "ICU";
		} else if (stage.equals("I_H")) {
			stage = "住院";
		} else if (stage.equals("O_H")) {
			stage = "出院";
		}		
		// For example, stage label 术后 gives "[术后]" + name + "完成"; the coloured range 0 to
		// stage.length()+2 covers the label and both brackets, and the coloured fraction is
		// appended after it.
		String tmpProcess = "[" + stage + "]"
				+ info.patientsProfile.getPatientName()
				+ "完成";
		SpannableStringBuilder textString = tuTool.colorText(tmpProcess, 0, stage.length()+2);
		mtvPeriodTaskProgress.setText(textString.append(sstr));
		mtvPeriodTaskProgress.invalidate();
		mcivProgressBar.setProgress(percent);
		// Empty disease or hospital names fall back to placeholder strings from resources. Ward
		// and doctor below compare against "" with equals, so only an empty string selects their
		// fixed placeholders.
		if(TextUtils.isEmpty(info.patientsProfile.getDiseaseName())) {				
			mtvDisease.setText(getString(R.string.strDiagDisease_text));
		} else {
			mtvDisease.setText(info.patientsProfile.getDiseaseName());
		}
		mtvDisease.invalidate();
		if(TextUtils.isEmpty(info.patientsProfile.getHospitalName())) {		
			mtvHospital.setText(getString(R.string.strDiagHospital_text));
		} else {
			mtvHospital.setText(info.patientsProfile.getHospitalName());
		}
		mtvHospital.invalidate();
		if (info.patientsProfile.getWardName().equals("")) {	
			mtvDistrict.setText("病区");
		} else {
			mtvDistrict.setText(info.patientsProfile.getWardName());
		}
		mtvDistrict.invalidate();
		if (info.patientsProfile.getDoctorName().equals("")) {
			mtvDoctor.setText("主治医生");
		} else {
			mtvDoctor.setText(info.patientsProfile.getDoctorName());
		}
		mtvDoctor.invalidate();	
		// Gender "0" picks one default avatar and any other value picks the other; a decodable
		// photo file then replaces either.
		if (info.patientsProfile.getGender().equals("0")) {
			mcivProgressBar.setImageResource(R.drawable.img_user_tab1);
		} else {
			mcivProgressBar.setImageResource(R.drawable.img_headpic);
		}
		// The photo path is the head-picture directory plus the user id plus ".jpg"; decodeFile
		// returns null when the file is missing or cannot be decoded, which leaves the default
		// avatar.
		Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath() + mApp.getUserId_2() + ".jpg");
		if (bt != null) {
			@SuppressWarnings("deprecation")			
			Drawable drawable = new BitmapDrawable(bt);
			mcivProgressBar.setImageDrawable(drawable);
		}
		mctvProgressBar.setTextStage(stage);
		mctvProgressBar.setTextProgress(info.patientsProfile.getTaskPercent());
		mctvProgressBar.setProgress(percent);
		// The prefix 今日完成任务 is six characters long, so for "3/5" the range 6 to 8 colours "3/".
		SpannableStringBuilder tmpTP = tuTool.colorText("今日完成任务" + info.patientsProfile.getTaskPercent(),
				6, 6+newstr[0].length()+1);
		mtvTaskProcess.setText(tmpTP);
		// The new-information count is coloured from index 3, just after the three-character
		// prefix, to the end of the count: a count of "12" covers 3 to 5.
		SpannableStringBuilder tmpInfo = tuTool.colorText("新资讯" + info.patientsProfile.getNewInformation() + "条",
				3, 3+info.patientsProfile.getNewInformation().length());
		mtvNewInfo.setText(tmpInfo);
		mtvNewMessage.setText("新消息");
	}

    /**
     * 加载广告栏视图
     * 
     */
    private void InitBannerView() {        
    	// The loader is configured before getInstance is used for display. The options show the
    	// bundled banner image while loading, for an empty URI and on failure, and they cache in
    	// memory and on disc.
    	initImageLoader();
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.top_banner_android) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.top_banner_android) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.top_banner_android) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .build();
        
        initAdData();
    }
    

    private void initImageLoader() {
        // getOwnCacheDirectory resolves IMAGE_CACHE_PATH to a directory belonging to this app.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity().getApplicationContext(), IMAGE_CACHE_PATH);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))//内存缓存
                .memoryCacheSize(12 * 1024 * 1024)
                .discCacheSize(32 * 1024 * 1024)
                .discCacheFileCount(100)  //缓存个数为100
                .discCache(new UnlimitedDiscCache(cacheDir))  //硬盘缓存
                .threadPriority(Thread.NORM_PRIORITY - 2)     //设置线程优先级
                .tasksProcessingOrder(QueueProcessingType.LIFO)    //设置队列处理方式，后进先出
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化广告数据
     */
    private void initAdData() {
        // The image-view list is reset here and filled by addDynamicView once the banner list
        // arrives; the adapter reports zero pages until then.
        imageViews = new ArrayList<ImageView>();
        mlyBanner = (View) v.findViewById(R.id.lyBanner);
        tv_title = (TextView) v.findViewById(R.id.tvBannerTitle);
        adViewPager = (HorizontalInnerViewPager) v.findViewById(R.id.hivpBanner);
        mBannerAdapter = new BannerAdapter();
        adViewPager.setAdapter(mBannerAdapter);
        // The listener keeps currentItem, the title and the dots in step with the page shown.
        adViewPager.addOnPageChangeListener(new MyPageChangeListener());
        new LoadBannerDataTask().execute();
    }

	/**
	 * 添加点
	 * 
	 */
	private void addDynamicView()
        {	        
            // 动态添加图片和下面指示文字
            View biContainer = (View) v.findViewById(R.id.llBannerIndicator);
            // Builds one dot and one image view per banner. This must run before the adapter gets
            // the list, because instantiateItem takes views from imageViews by position.
            dots = new ArrayList<View>();
            dotList = new ArrayList<View>();
            for (int i = 0; i < adList.getArray().size(); i++)
            {
                ImageView imgDotView = new ImageView(getActivity());
                Resources r = getResources();
                LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                		r.getDimensionPixelSize(R.dimen.boundary_margin18px), 
                		r.getDimensionPixelSize(R.dimen.boundary_margin18px));
                params_linear.setMargins(r.getDimensionPixelSize(R.dimen.boundary_margin8px)
                		, r.getDimensionPixelSize(R.dimen.boundary_margin8px)
                		, r.getDimensionPixelSize(R.dimen.boundary_margin8px)
                		, r.getDimensionPixelSize(R.dimen.boundary_margin8px));
                imgDotView.setLayoutParams(params_linear);

                dots.add(imgDotView);
                // The first dot starts focused to match page 0; onPageSelected moves the focus
                // later.
                if (i == 0)
                    dots.get(i).setBackgroundResource(R.drawable.dot_focused);
                else
                    dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                ((ViewGroup) biContainer).addView(dots.get(i));

                ImageView imageView = new ImageView(getActivity());
                // The picture path from the list is appended to SoldeNiaApp.getServer().
                String url = SoldeNiaApp.getServer() + adList.getArray().get(i).getPicture();
                // displayImage loads into the view asynchronously and shows the stub image from
                // options in the meantime.
                mImageLoader.displayImage(url, imageView, options); 
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageViews.add(imageView);

            }
        }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void startAd() {
		// A fresh single-thread executor is created each time, because a shut-down executor cannot
		// be reused.
		scheduledExecutorService = Executors
		        .newSingleThreadScheduledExecutor();
		// The first step comes after 1 second, then one every 2 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
	}

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
                {
                    adViewPager.setCurrentItem(currentItem);
                }
        };

    private class ScrollTask implements Runnable
        {
            public void run()
              {
                synchronized (adViewPager)
                  {
                    // Wraps to the first banner: with 4 banners, the pages go 1, 2, 3, 0, 1 and so
                    // on. The message carries no data; the handler reads currentItem when it runs.
                    currentItem = (currentItem + 1) % imageViews.size();
                    handler.obtainMessage().sendToTarget();
                  }
              }
        }

    private class MyPageChangeListener implements OnPageChangeListener
        {
            /**
             * Page whose dot is currently focused; it starts at 0 to match the dot focused in
             * addDynamicView.
             */
            private int oldPosition = 0;
            
            public void onPageScrollStateChanged(int arg0)
                {
                }

            public void onPageScrolled(int arg0, float arg1, int arg2)
                {
                }

            public void onPageSelected(int position)
                {
                    // Updating currentItem here makes automatic scrolling continue from a page the
                    // user swiped to.
                    currentItem = position;
                    BannerList.BannerList1 adDomain = adList.getArray().get(position);
                    tv_title.setText(adDomain.getName());
                    dots.get(oldPosition)
                            .setBackgroundResource(R.drawable.dot_normal);
                    dots.get(position)
                            .setBackgroundResource(R.drawable.dot_focused);
                    oldPosition = position;
                }

        }

	@Override
	public void onStop() {
		super.onStop();

		// Stops scheduled scrolling while the fragment is not visible; onStart restarts it by
		// creating a new executor.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	
	/**
	 * Fetches keywords for the current user and turns them into hot-word chips; doInBackground
	 * runs on a worker thread and onPostExecute on the main thread.
	 */
	class LoadHotWordTask extends AsyncTask<Integer, Integer, DiseaseListL1> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected DiseaseListL1 doInBackground(Integer... params) {
			DiseaseListL1 mHotWordList = null;
			// Makes one attempt. On failure the task returns null and no chips are added.
			try{
				RetrieveInformation system = new RetrieveInformation();
				mHotWordList = system.get_Keywords_List(mApp.getUserId_2());
			}catch(Exception e){
				Log.e("retrieve HotWord Exception", String.valueOf(e.getMessage()));
			}
			return mHotWordList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(DiseaseListL1 list) {
			if(list != null){
				initFlowView(v, list);
			}
		}
	}
	
	
	/**
	 * Fetches the logged-on user's profile, stores it on the app and refreshes both profile pages.
	 */
	class LoadProfileDataTask extends AsyncTask<Integer, Integer, UserInfo> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected UserInfo doInBackground(Integer... params) {
			UserInfo mUserInfo = null;
			int i = 0;
			// Gives up after four failed attempts
			    while (mUserInfo == null) {
			    	// i is incremented before the test, so attempts run for i = 1 to 4 and the
			    	// fifth pass breaks out.
			    	if (++i != 5) {
			    		try{
			    			LogInRegisterActivity login = new LogInRegisterActivity();
			    			Log.e("Fragment1", "get user id is "+mApp.getUserId_2());
			    			mUserInfo = login.get_User_Info(mApp.getUserId_2());
			    			Log.e("Fragment1", "get UserInfo: userInfo is "+mUserInfo);
			    			Log.e("Fragment1", "get UserInfo: userInfo detail is "+mUserInfo.patientsProfile);
			    		}catch(Exception e){
			    			Log.e("retrieve Profile Exception", String.valueOf(e.getMessage()));
			    		}
			    	} else {
			    		mUserInfo = null;
			    		break;
			    	}
			    }
			return mUserInfo;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(UserInfo info) {
			if(info == null){
				// A null result only shows a toast; the cached UserInfo and the views are left as
				// they were.
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			}else{
				// Cached on the app first, so later clicks on the profile labels and the next
				// onStart use the new profile.
				mApp.setUserInfo(info);
				updateProfileView(info);
			}
		}
	}
	
	/**
	 * Loads the information list; the full list goes to the app and at most DISPLAY_PUSHCONTENT
	 * entries go to the adapter.
	 */
	class LoadPushContentInfoTask extends AsyncTask<Integer, Integer, InformationList> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected InformationList doInBackground(Integer... params) {
			InformationList mInfoList = null;
			// Makes one attempt. On failure the task returns null and the toast is shown.
			try{
				RetrieveInformation system = new RetrieveInformation();
				mInfoList = system.get_Info_List(mApp.getUserId_2());
			}catch(Exception e){
				Log.e("retrieve InfoList Exception", String.valueOf(e.getMessage()));
			}
			return mInfoList;			
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(InformationList list) {
			if(list == null){
				Toast.makeText(mApp, "网络未连接", 1000).show();
			}else{
				mApp.setInfoList(list);
				// With 6 entries, a new list holding entries 0 to 3 is built and isOriInfoList
				// becomes false; with 4 or fewer, the app-wide list itself is shown and the flag
				// becomes true.
				if (list.getArray().size() > DISPLAY_PUSHCONTENT) {
					InformationList l = new InformationList();
					for (int i = 0; i < DISPLAY_PUSHCONTENT; i++) {
						l.getArray().add(list.getArray().get(i));						
					}
					mInfoAdapter.setList(l);
					isOriInfoList = false;
				} else {
					mInfoAdapter.setList(list);
					isOriInfoList = true;
				}
				mInfoAdapter.notifyDataSetChanged();
				// Called only after the adapter has been given the new rows and notified.
				Utility.setListViewHeightBasedOnChildren(mlvPushContentInfo);
			}		
		}
	}

	/**
	 * Same flow as the info task, for the video list; the name and id of each entry are also
	 * logged.
	 */
	class LoadPushContentVideoTask extends AsyncTask<Integer, Integer, VideoList> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected VideoList doInBackground(Integer... params) {
			VideoList mVideoList = null;
			// Same single attempt as the info list.
			try{
				RetrieveInformation system = new RetrieveInformation();
				mVideoList = system.get_Video_List(mApp.getUserId_2());
			}catch(Exception e){
				Log.e("retrieve VideoList Exception", String.valueOf(e.getMessage()));
			}
			return mVideoList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(VideoList list) {
			if (list != null) {
				mApp.setVideoList(list);
				Log.e("retrieve VideoList", "VideoList size is :" + list.getArray().size());
	            for (int i = 0; i < list.getArray().size(); i++) {
	    			Log.e("retrieve VideoList", "The "+i+" element name is: " + list.getArray().get(i).getName());
	    			Log.e("retrieve VideoList", "The "+i+" element ID is: " + list.getArray().get(i).getID());
	    		}
	            // Same trimming rule as the info list; it sets isOriVideoList the same way.
	            if (list.getArray().size() > DISPLAY_PUSHCONTENT) {
	            	VideoList l = new VideoList();
					for (int i = 0; i < DISPLAY_PUSHCONTENT; i++) {
						l.getArray().add(list.getArray().get(i));					
					}
					mVideoAdapter.setList(l);
					isOriVideoList = false;
				} else {
					mVideoAdapter.setList(list);
					isOriVideoList = true;
				}
				mVideoAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(mlvPushContentVideo);
			} else {
				Toast.makeText(mApp, "网络未连接", 1000).show();
			}			
		}
	}
	
    /**
     * Click handler for one hot-word chip; it keeps the values it was built with instead of
     * reading the list later.
     */
    class MyOnClickListener implements View.OnClickListener {

    	private String diseaseId = null;
    	private String diseaseName = null;
    	private String diseaseSummary = null;
    	
    	public MyOnClickListener(String id, String name, String summary) {
    		this.diseaseId = id;
    		this.diseaseName = name;
    		this.diseaseSummary = summary;
    	}
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent();
        	// These keys match the ones LoadDiseaseDataTask sends, so the same summary screen
        	// serves both entry points.
        	intent.putExtra("diseaseL2Id", diseaseId);
        	intent.putExtra("diseaseL2Name", diseaseName);
        	intent.putExtra("diseaseL2Summary", diseaseSummary);
            Log.e("HotwordsClick", "disease id is " + diseaseId);
            Log.e("HotwordsClick", "disease name is " + diseaseName);
            Log.e("HotwordsClick", "disease summary is " + diseaseSummary);
            intent.setClass(getActivity(), Disease2ndSummaryActivity.class);
        	startActivity(intent);
    	}
    }
	
	/**
	 * Reacts to no page events; every callback is empty.
	 */
	public class Tab1OnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			    case 0:
			    	break;
			    case 1:
			    	break;
			}			
		}		
	}

	/**
	 * Pager adapter over a fixed list of prebuilt views. Pages are added and removed but never
	 * inflated again, so the widget references the fragment holds stay valid.
	 */
	public class Tab1ProfileViewPagerAdapter extends PagerAdapter 
	{
		private List<View> mvpViews;
	
		public Tab1ProfileViewPagerAdapter(List<View> mListViews){
			mvpViews = mListViews;
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position,
			Object object) {
			container.removeView(mvpViews.get(position));
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at child index 0, and the view itself is returned as the page
			// key, which is why isViewFromObject compares by identity.
			container.addView(mvpViews.get(position), 0);
			switch (position) {
			case 0:
				break;
			case 1:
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
			return view==object;
		}
	}
    
    /**
     * 广告栏ViewPage适配器
     * 
     */
    private class BannerAdapter
            extends PagerAdapter
        {
            /**
             * Banner list given by LoadBannerDataTask; it is null until setList is called.
             */
            private BannerList mList = null;

            public void setList(BannerList l)
                {
                mList = l;
                }
            
            @Override
            public int getCount()
                {
                    // The count comes from the list, so imageViews must already hold at least as
                    // many views; addDynamicView ensures this by running first.
                    return mList == null ? 0 : mList.getArray().size();
                }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
                {
                    // Reuses the view built for this position instead of creating one; the click
                    // handler captures the index of the matching banner entry.
                    ImageView iv = imageViews.get(position);
                    int index = position % imageViews.size();
                    ((ViewPager) container).addView(iv);
                    mList.getArray().get(position);
                    iv.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                                {
                                Intent intent = new Intent();
                        		intent.putExtra("infoIntrUrl", mList.getArray().get(index).getIntroduction());
                        		Log.e("=========ttttttt======>",mList.getArray().get(index).getIntroduction());
                        		intent.putExtra("infoId", mList.getArray().get(index).getID());
                        		intent.putExtra("bannerTitle", mList.getArray().get(index).getName());
                        		// Banner details open with a blank infoType and with the banner
                        		// name passed as bannerTitle.
                        		intent.putExtra("infoType", " ");
                        		intent.setClass(getActivity(), BannerIntrActivity.class);
                            	startActivity(intent);                              
                            }
                        });
                    return iv;
                }

            /**
             * Removes the page's own view, which is the object instantiateItem returned.
             */
            @Override
            public void destroyItem(View container, int position, Object object)
                {
                    ((ViewPager) container).removeView((View) object);
                }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
                {
                    return arg0 == arg1;
                }

            @Override
            public void restoreState(Parcelable arg0, ClassLoader arg1)
                {
                }

            /**
             * No pager state is saved, so after a restore the banner pager starts from its
             * defaults.
             */
            @Override
            public Parcelable saveState()
                {
                    return null;
                }

            @Override
            public void startUpdate(View arg0)
                {
                }

            @Override
            public void finishUpdate(View arg0)
                {
                }
        }
    
    /**
     * Loads banners, then builds indicators and page views, fills the adapter and starts
     * auto-scrolling, in that order.
     */
    class LoadBannerDataTask extends AsyncTask<Integer, Integer, BannerList> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected BannerList doInBackground(Integer... params) {
			// This writes the shared adList field directly. Once it is set, a later run of this
			// task returns the stored list without fetching. A failed attempt returns null.
			if (adList == null) {		
				try{
					RetrieveBanner system = new RetrieveBanner();
					adList = system.get_Banner_List(mApp.getUserId_2());
				}catch(Exception e){
					Log.e("retrieve BannerList Exception", String.valueOf(e.getMessage()));
				}
			}
			return adList;		
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(BannerList list) {
            if (list == null) {
                Toast.makeText(mApp, "网络未连接", Toast.LENGTH_SHORT).show();
            } else {
            	// addDynamicView runs before setList so that instantiateItem finds a view for
            	// every position.
            	addDynamicView();
                mBannerAdapter.setList(list);
                mBannerAdapter.notifyDataSetChanged();
                // The pager selects page 0 without calling onPageSelected, so its title is set here.
                if (list.getArray().size() > 0)
                    tv_title.setText(list.getArray().get(0).getName());
                // First start of auto-scrolling; later starts come from onStart after onStop.
                startAd();
            }
		}
	}
    
	/**
	 * Fetches the hospital named in the cached profile and opens its detail screen.
	 */
	class LoadHospitalDataTask extends AsyncTask<Integer, Integer, HospitalURL> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected HospitalURL doInBackground(Integer... params) {
			HospitalURL hospital = null;
			try{
				RetriveHospital retriveHospital = new RetriveHospital();
				// With no cached UserInfo, the field access throws inside the try, so the task
				// returns null and the toast is shown.
				hospital = retriveHospital.Get_Hospital_By_ID(mApp.getUserInfo().patientsProfile.getHospitalId());
			}catch(Exception e){
				Log.e("retrieve HospitalURL Exception", String.valueOf(e.getMessage()));
			}
			return hospital;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(HospitalURL hospital) {
			if (hospital == null) {
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("hospitalId", hospital.hospital.getID());
				intent.putExtra("hospitalName", hospital.hospital.getName());
				intent.putExtra("hospitalIntrUrl", hospital.hospital.getIntroduction());
				intent.setClass(getActivity(), HospitalDoctorActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Same pattern as the hospital task, using the doctor id from the cached profile.
	 */
	class LoadDoctorDataTask extends AsyncTask<Integer, Integer, DoctorURL> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected DoctorURL doInBackground(Integer... params) {
			DoctorURL doctor = null;
			try{
				RetriveHospital retriveHospital = new RetriveHospital();
				doctor = retriveHospital.Get_Doctor_By_ID(mApp.getUserInfo().patientsProfile.getDoctorId());
			}catch(Exception e){
				Log.e("retrieve DoctorURL Exception", String.valueOf(e.getMessage()));
			}
			return doctor;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(DoctorURL doctor) {
			if (doctor == null) {
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("doctorIntrId", doctor.doctor.getID());
				intent.putExtra("doctorIntrURL", doctor.doctor.getIntroduction());
				intent.setClass(getActivity(), DoctorIntrActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Same pattern, using the disease id; the result opens the disease summary screen with the
	 * same extras a hot-word chip sends.
	 */
	class LoadDiseaseDataTask extends AsyncTask<Integer, Integer, DiseaseURL> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected DiseaseURL doInBackground(Integer... params) {
			DiseaseURL disease = null;
			try{
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				disease = retrieveDisease.get_Disease_URL(mApp.getUserInfo().patientsProfile.getDiseaseId());
			}catch(Exception e){
				Log.e("retrieve DiseaseURL Exception", String.valueOf(e.getMessage()));
			}
			return disease;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(DiseaseURL disease) {
			if (disease == null) {
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("diseaseL2Id", disease.disease.getID());
				intent.putExtra("diseaseL2Name", disease.disease.getName());
				intent.putExtra("diseaseL2Summary", disease.disease.getSummary());
				intent.setClass(getActivity(), Disease2ndSummaryActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * One attempt only. The ward is fetched by the ward id from the cached profile, which is
	 * also passed on as districtId.
	 */
	class LoadDistrictDataTask extends AsyncTask<Integer, Integer, WardURL> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected WardURL doInBackground(Integer... params) {
			WardURL dept = null;
			try{
				RetriveHospital retriveHospital = new RetriveHospital();
				dept = retriveHospital.Get_Ward_By_ID(mApp.getUserInfo().patientsProfile.getWardId());
			}catch(Exception e){
				Log.e("retrieve WardURL Exception", String.valueOf(e.getMessage()));
			}
			return dept;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { }

		@Override
		protected void onPostExecute(WardURL dept) {
			if (dept == null) {
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("districtUrl", dept.ward.getIntroduction());
				// The ward id is read again from the cached profile on the main thread rather than
				// taken from the result.
				intent.putExtra("districtId", mApp.getUserInfo().patientsProfile.getWardId());
				intent.setClass(getActivity(), DistrictIntrActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Builds a fixed list of four AdDomain entries in order; all share one id and one source
	 * label, and only the last has the ad flag set.
	 */
	public static List<AdDomain> getBannerAd() {
        List<AdDomain> adList = new ArrayList<AdDomain>();
        
        AdDomain adDomain2 = new AdDomain();
        adDomain2.setId("108078");
        adDomain2.setTopicFrom("健康杂志");
        adDomain2.setTopic("了解心脏状况");
        adDomain2.setImgUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=7cbcd7da78f40ad115e4c1e2672e1151/eaf81a4c510fd9f9a1edb58b262dd42a2934a45e.jpg");
        adDomain2.setAd(false);
        adList.add(adDomain2);
        
        AdDomain adDomain3 = new AdDomain();
        adDomain3.setId("108078");
        adDomain3.setTopicFrom("健康杂志");
        adDomain3.setTopic("保持心脏活力");
        adDomain3.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=392ce7f779899e51788e3c1572a6d990/8718367adab44aed22a58aeeb11c8701a08bfbd4.jpg");
        adDomain3.setAd(false);
        adList.add(adDomain3);
        
        AdDomain adDomain4 = new AdDomain();
        adDomain4.setId("108078");
        adDomain4.setTopicFrom("健康杂志");
        adDomain4.setTopic("专注心脏康复");
        adDomain4.setImgUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=54884c82b78f8c54e3d3c32e0a282dee/a686c9177f3e670932e4cf9338c79f3df9dc55f2.jpg");
        adDomain4.setAd(false);
        adList.add(adDomain4);
        
        AdDomain adDomain5 = new AdDomain();
        adDomain5.setId("108078");
        adDomain5.setTopicFrom("健康杂志");
        adDomain5.setTopic("关爱心脏健康");
        adDomain5.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=66270b4fe8c4b7453494b117fffd1e78/0bd162d9f2d3572c7dad11ba8913632762d0c30d.jpg");
        adDomain5.setAd(true);
        adList.add(adDomain5);
        
        return adList;
    }
}
