/*
 * Shows hospitals for the user to pick and returns the pick to the screen that started it.
 * onCreate styles the window and builds the views. initView then wires the search field, title
 * bar, located-hospital label and list, and starts location updates last. Two AsyncTasks fill the
 * list: they query RetriveHospital off the main thread, then replace mHospitalListData and the
 * adapter's list in onPostExecute. One task follows location fixes; the other runs after a city
 * returns from SubmitCityActivity. Click handlers and both tasks share strCityCode, mLocation,
 * mLocatedHospital and mHospitalListData.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tab1.customized.HospitalListviewAdapter;

import tab2.customized.XEditText;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.HospitalList;

public class SubmitHospitalActivity  extends Activity {

	private final int RETURN_FROM_CITY = 0;
	/**
	 * Result code set on both ways of choosing a hospital, the located label and a list row, so
	 * the caller cannot tell the two apart by code.
	 */
	private final int RETURN_FROM_SUBMITHOSPITAL = 1;
	/**
	 * Latest fix: seeded from the provider's last known location in getLocation and replaced on
	 * each onLocationChanged; the location task reads it off the main thread to choose between a
	 * located lookup and an empty city code.
	 */
	private Location mLocation = null;
	
	private TextView mtvCity = null;
	private ImageView mivBack = null;
	private XEditText mxetSearch = null;
	private ListView mlvHospital = null; 
	private HospitalListviewAdapter mAdapter = null;
	/**
	 * Null until a task delivers a list; the row click indexes into it, and the location task's
	 * guard takes non-null to mean a list is already loaded.
	 */
	private ArrayList<HospitalList> mHospitalListData = null;
	
	/**
	 * First hospital matched to a fix, set inside the location task; it then supplies the city
	 * code the title bar sends and the located label, and stops further location reloads.
	 */
	private HospitalList mLocatedHospital = null;
	private TextView mtvLocatedHospital = null;
	/**
	 * Kept only so onDestroy can unregister it.
	 */
	private LocationListener mLocationListener = null;

	@Override
	protected void onDestroy() {
		// Null if getLocation never ran; removing the listener stops fixes that would start tasks
		// whose onPostExecute touches these views after the activity is gone.
		if (mLocationListener != null)
		{
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, so this call has to stay ahead of it.
        initSystemBar();  
        setContentView(R.layout.activity_submit_hospital);
        initView();
		
	}
	
	private void initView()
	{
		mxetSearch = (XEditText) findViewById(R.id.xetSearch);
		mxetSearch.clearFocus();
		mxetSearch.setDrawableRightListener(new XEditText.DrawableRightListener() {
            
            @Override
            public void onDrawableRightClick(View view) {
                String strSearch = mxetSearch.getText().toString();
                if (strSearch != null)
                {
                	Log.e("SubmitHospital", "search content is " + strSearch);
                }
            }
        });
		initTitleBar();
		initLocatedHospital();
		initHospitalListView();
		// Runs after initHospitalListView because a fix starts a task whose onPostExecute uses
		// mAdapter, mtvCity and mtvLocatedHospital, which all exist by then.
		getLocation();
	}
	
	/**
	 * City name and code from the last city-screen result; the code stays empty until then, and a
	 * non-empty code both feeds the by-city task and halts location reloads.
	 */
	String strCityName = "";
	String strCityCode = "";
	private void initTitleBar()
	{
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener(){

			
			public void onClick(View v) {
				
				SubmitHospitalActivity.this.finish();
			}
			
		});
		
		mtvCity = (TextView) findViewById(R.id.tvCity);
		mtvCity.setOnClickListener(new View.OnClickListener(){

			
			public void onClick(View arg0) {
				
				Intent intent = new Intent();

				// Without a located hospital, the city screen gets an empty city code.
				if (mLocatedHospital != null)
				{
					// getCity is the code form of the city; the title label shows getCityText
					// instead.
					intent.putExtra("strCityCode", mLocatedHospital.getCity());
				}
				else
				{
					intent.putExtra("strCityCode", "");				
				}
				intent.setClass(SubmitHospitalActivity.this, SubmitCityActivity.class);

				startActivityForResult(intent, RETURN_FROM_CITY);
				
			}
			
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every non-null result reloads the list, whatever the request or result code is.
		if (data != null)
		{
			Bundle bundle = data.getExtras(); 
			Log.e("onActivityResult", "resultCode is " + resultCode);
			// If the extras lack the key, getString gives null; a null code still stops location
			// reloads, because the guard's "".equals(null) is false.
			strCityCode = bundle.getString("strCityCode"); 
			strCityName = bundle.getString("strCityText"); 

			mtvCity.setText(strCityName);
			mtvCity.invalidate();

			// The task reads strCityCode when doInBackground runs, so the code stored just above
			// is the one queried.
			new LoadHospitalListDataByCityTask().execute();
		}
	}
	
	private void initLocatedHospital()
	{
		mtvLocatedHospital = (TextView) findViewById(R.id.tvLocatedHospital);
		mtvLocatedHospital.setOnClickListener(new View.OnClickListener(){

			
			public void onClick(View arg0) {
				
				// Until a hospital has been located, taps on the label do nothing.
				if (mLocatedHospital != null)
				{
					Intent intent = new Intent();

					intent.putExtra("strHospitalName", mLocatedHospital.getName());
					intent.putExtra("strHospitalId", mLocatedHospital.getID());

					Log.e("SubmitHospital LocatedHospital", "To Submit3Act strhospitalid is " + mLocatedHospital.getID());
					// The caller receives result code 1, not RESULT_OK, together with the hospital
					// name and id extras.
					SubmitHospitalActivity.this.setResult(RETURN_FROM_SUBMITHOSPITAL, intent);
					SubmitHospitalActivity.this.finish();
				}
				
			}
			
		});
	}
	
	
	/**
	 * Loads hospitals for the city code chosen on the city screen and replaces the shared list.
	 */
	class LoadHospitalListDataByCityTask extends AsyncTask<Integer, Integer, ArrayList<HospitalList> > {
		
		
		@Override
        protected ArrayList<HospitalList>  doInBackground(Integer... params) {
            ArrayList<HospitalList> list = null;
            try {	
            	
            	// Queries with whatever strCityCode holds; unlike the location task it has no
            	// guard, so every city result reloads the list.
            	RetriveHospital retrieveHospital = new RetriveHospital();
            	Log.e("retrieve Hospital List by city", "city is " + strCityCode);
            	list = retrieveHospital.Get_Hospital_List_By_City(strCityCode);
            	Log.e("retrieve Hospital List by city", "after getData");
            } catch (Exception e) {
                Log.e("retrieve Hospital List Exception", String.valueOf(e.getMessage()));
            }
            // After an exception this returns null, which empties the list.
            return list;
        }
		
		@Override
        protected void onPreExecute() {
			
        }
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
        protected void onPostExecute(ArrayList<HospitalList> list)
        {
			mHospitalListData = list;
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Finds the hospital nearest the current fix and loads the list for its city, or for an empty
	 * city code when there is no fix.
	 */
	class LoadHospitalListDataByLocationTask extends AsyncTask<Integer, Integer, ArrayList<HospitalList> > {
		
		
		@Override
        protected ArrayList<HospitalList>  doInBackground(Integer... params) {
            ArrayList<HospitalList> list = null;
            try {	
            	// Once a city has been picked, or a list is loaded and a hospital has been
            	// located or there is no fix, later location fixes return null and the list
            	// shown is kept.
            	if (!"".equals(strCityCode) || (mHospitalListData != null && (mLocation == null || mLocatedHospital != null)))
            		return null;
            	// Trace from start: the first run, from initHospitalListView, finds no city code
            	// and no list, so it passes and, without a fix, loads the empty-code list. A later
            	// fix passes again because no hospital is located yet, locates one and loads its
            	// city. Every fix after that stops at the guard.
            	RetriveHospital retrieveHospital = new RetriveHospital();
            	if (mLocation != null)
            	{
            		// Longitude is passed before latitude. Only the first match is used. An empty
            		// result throws, which the catch below logs, leaving the list unchanged.
            		mLocatedHospital = retrieveHospital.get_HosCity_Located( "" + mLocation.getLongitude(),"" + mLocation.getLatitude()).get(0);
            		// The list comes from the matched hospital's city code, not from the
            		// coordinates themselves.
            		list = retrieveHospital.Get_Hospital_List_By_City(mLocatedHospital.getCity());
            	}
            	else 
            		list = retrieveHospital.Get_Hospital_List_By_City("");
            	
            } catch (Exception e) {
                Log.e("retrieve Hospital List Exception", String.valueOf(e.getMessage()));
            }
            // Null when the guard returned or a call threw; onPostExecute then leaves the current
            // list in place.
            return list;
        }
		
		@Override
        protected void onPreExecute() {
			
        }
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
        protected void onPostExecute(ArrayList<HospitalList> list)
        {
			// The city label and the located-hospital text change only when a hospital was matched
			// from the location.
			if (mLocatedHospital != null)
			{
				mtvCity.setText(mLocatedHospital.getCityText());
				mtvCity.invalidate();
				mtvLocatedHospital.setText(mLocatedHospital.getName());
				mtvLocatedHospital.invalidate();

			}
			if (list != null)
			{
				mHospitalListData = list;
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}

	}
	
	
	private void getLocation()
	{
		LocationListener locationListener = new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}
			public void onProviderDisabled(String provider) {
			}
			public void onLocationChanged(Location location) {
				if(location!=null){
					mLocation = location;
					// Started on the main thread for every non-null fix; the guard in
					// doInBackground decides whether it queries at all.
					new LoadHospitalListDataByLocationTask().execute();
					Log.e("Map", "Location changed : Lat: "
						       + location.getLatitude() + " Lng: "
						       + location.getLongitude());
				}
			}
		};
		
		mLocationListener = locationListener;
		// The network provider is used only when the GPS provider is disabled.
		LocationManager locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 boolean locationIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// request for gps location service
		 if(locationIsEnabled){
			 // get last location to start if possible.
			 mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			 // Register GPS Location refresher, 
			 if (mLocation == null)
			 {
				 // Updates are registered only when GPS has no last fix. They come at most every
				 // 2000 ms with no minimum distance, and each fix starts a new location task.
				 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
				 // get last location
				 mLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			 }
			 
		 }
		 
		 else{
			 
				 // the location service is disabled,let's try to use network location service instead..
				 // request Network Service here.
				 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
				 
				 // get last known location from Network Provider.
				 mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		 }

			
	}
	
	private void initHospitalListView()
	{
		mlvHospital = (ListView) findViewById(R.id.lvHospital);
		// mHospitalListData is still null here; the tasks hand the real list to the adapter later
		// through setList.
		mAdapter = new HospitalListviewAdapter(this, mHospitalListData , mlvHospital); 
		mlvHospital.setAdapter(mAdapter);
		// This task starts before getLocation runs, so it can find mLocation null and load the
		// list for an empty city code.
		new LoadHospitalListDataByLocationTask().execute();
		mlvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long id) {
				Intent intent = new Intent();

				// onPostExecute stores in this field the same list object it gives the adapter, so
				// positions here line up with the rows shown.
				HospitalList node = mHospitalListData.get(postion);
				intent.putExtra("strHospitalName", node.getName());
				intent.putExtra("strHospitalId", node.getID());
				
				SubmitHospitalActivity.this.setResult(RETURN_FROM_SUBMITHOSPITAL, intent);
				SubmitHospitalActivity.this.finish();
			}

		});
		
	}
	
	
	@SuppressLint("NewApi")
    public void initSystemBar() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor need API 21, which is why the lint warning
        // is suppressed on this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // in order to change status/action bar color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // lay the content out behind the system bars
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);

            // finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Combined with the layout flags above, content is drawn behind transparent system
            // bars.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
    }
	
}
