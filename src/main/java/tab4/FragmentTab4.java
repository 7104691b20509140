/*
 * Builds the account tab: a header with avatar and display name, a login button, rows that open
 * detail screens, and count labels beside some rows. Its look follows mApp.isLogOn(). When logged
 * out, the avatar is greyed, the labels are hidden and only the login button does anything. When
 * logged in, the labels show and two background tasks fill them. LoadPatientInfoTask fetches the
 * patient record when the app holds none and caches it in mApp, while LoadFavorTask fetches
 * collection statistics into the rate and favourite labels. onCreateView wires the views and
 * onStart re-applies the state each time the tab starts, so returning from LogonActivity redraws
 * it.
 */
package tab4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.LogonActivity;
import com.soldenia.R;

import tab3.wrap_content_viewpager.CircleImageView;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.CollectionStas;
import lorrafen.com.fuwai.android.bean.PatientInfo;

/**
 * Every view field is null until initView runs from onCreateView; onStart and both tasks'
 * onPostExecute dereference them, so they rely on the view having been created first.
 */
public class FragmentTab4 extends Fragment {
	/**
	 * Application object set in onCreateView; it holds the login state, user id, cached
	 * PatientInfo and head picture directory that the other screens share.
	 */
	private SoldeNiaApp mApp = null;
	/**
	 * Written by LoadFavorTask on its background thread and returned from it; the value persists
	 * across task runs.
	 */
	private CollectionStas mCollectionStas = null;
	private CircleImageView mivHeadPic = null;
	private TextView mtvUserName = null;
	private Button mbtnLogonAndSubmit = null;
	private TextView mtvHealthArchiveProgress = null;
	private TextView mtvDiseaseDocProgress = null;
	private TextView mtvTaskHistoryProgress = null;
	private TextView mtvFavorDocProgress = null;
	private TextView mtvFavorHospitalProgress = null;
	private TextView mtvFavorDoctorProgress = null;
	private TextView mtvHelpAndFeedbackProgress = null;
	private TextView mtvSettingProgress = null;
	
	/**
	 * Tap targets; each listener re-checks login at click time, so taps while logged out do
	 * nothing.
	 */
	private RelativeLayout mrlProfile = null;
	private RelativeLayout mrlHealthArchive = null;
	private RelativeLayout mrlDiseaseDoc = null;
	private RelativeLayout mrlTaskHistory = null;
	private RelativeLayout mrlFavorDoc = null;
	private RelativeLayout mrlFavorHospital = null;
	private RelativeLayout mrlFavorDoctor = null;
	private RelativeLayout mrlHelpAndFeedback = null;
	private RelativeLayout mrlSetting = null;
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-evaluated on every start because login may have changed while another activity, such
		// as LogonActivity, was on top.
		if (mApp.isLogOn()) {
			Log.e("Fragment4 ONSTART", "onstart");
			// With no cached record, LoadPatientInfoTask fetches it and fills the header when it
			// completes, leaving the name label unchanged until then.
			if (mApp.getPatientInfo() == null) {
				new LoadPatientInfoTask().execute();
			}
			else {
				PatientInfo p_info = mApp.getPatientInfo();
				// Display name fallback: nickname if non-empty, else real name if non-empty, else
				// cellphone; for example, nickname "" and name "Li" yields "Li". Nickname and name
				// must be non-null, since equals is called on them.
				String nackName = null;
				if (!(p_info.patients.getNickname().equals(""))) {
					nackName = p_info.patients.getNickname();
				}
				else {
					if (!(p_info.patients.getName().equals(""))) {
						nackName = p_info.patients.getName();
					}else {
						nackName = p_info.patients.getCellphone();
					}
				}
				mtvUserName.setText(nackName);
				// Gender "0" picks img_user_tab1 and any other value picks img_headpic; gender
				// must be non-null.
				if (p_info.patients.getGender().equals("0")) {
					mivHeadPic.setImageResource(R.drawable.img_user_tab1);
				}else {
					mivHeadPic.setImageResource(R.drawable.img_headpic);
				}
				// A saved head picture at headPicPath + userId + ".jpg" replaces the default
				// avatar; for example, "/pics/" and "42" give "/pics/42.jpg". decodeFile returns
				// null when the file is missing or can't be decoded, so the default stays.
				Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath() + mApp.getUserId_2() + ".jpg");
				if (bt != null) {
					Drawable drawable = new BitmapDrawable(bt);
					mivHeadPic.setImageDrawable(drawable);
				}
			}
			// Logged-in layout: the login button is hidden and the name and every count label are
			// shown.
			mbtnLogonAndSubmit.setVisibility(View.INVISIBLE);
			mtvUserName.setVisibility(View.VISIBLE);
			mtvHealthArchiveProgress.setVisibility(View.VISIBLE);
			mtvDiseaseDocProgress.setVisibility(View.VISIBLE);
			mtvTaskHistoryProgress.setVisibility(View.VISIBLE);
			mtvFavorDocProgress.setVisibility(View.VISIBLE);
			mtvFavorHospitalProgress.setVisibility(View.VISIBLE);
			mtvFavorDoctorProgress.setVisibility(View.VISIBLE);
			mtvHelpAndFeedbackProgress.setVisibility(View.VISIBLE);
			mtvSettingProgress.setVisibility(View.VISIBLE);
			
			// Refreshes the count labels on every start while logged in.
			new LoadFavorTask().execute();
		}else {
			// The logged-out layout matches the one initView applies.
			mivHeadPic.setImageResource(R.drawable.img_headpic_gray);
			mbtnLogonAndSubmit.setVisibility(View.VISIBLE);
			mtvUserName.setVisibility(View.INVISIBLE);
			mtvHealthArchiveProgress.setVisibility(View.INVISIBLE);
			mtvDiseaseDocProgress.setVisibility(View.INVISIBLE);
			mtvTaskHistoryProgress.setVisibility(View.INVISIBLE);
			mtvFavorDocProgress.setVisibility(View.INVISIBLE);
			mtvFavorHospitalProgress.setVisibility(View.INVISIBLE);
			mtvFavorDoctorProgress.setVisibility(View.INVISIBLE);
			mtvHelpAndFeedbackProgress.setVisibility(View.INVISIBLE);
			mtvSettingProgress.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The application context is cast to SoldeNiaApp, so the app must declare that class as
		// its Application, or the cast throws ClassCastException.
		mApp = (SoldeNiaApp) getActivity().getApplicationContext();
		// Inflated with a null root, so the layout params of the tab4_logoff root aren't resolved
		// against container.
		View v = inflater.inflate(R.layout.tab4_logoff, null);
		// As in Tab4AccountSettingActivity, ivSystemBar stays only on API 21 and up, where the
		// window can draw under the status bar; GONE also frees its layout space.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView ivSystemBar = (ImageView) v.findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		// initView reads mApp, so the cast above must come first.
		initView(v);
		return v;
	}

	/**
	 * Looks up all views, applies the login-dependent visibility and attaches click listeners; it
	 * runs once for each created view.
	 */
	private void initView(View v) {
		mivHeadPic = (CircleImageView) v.findViewById(R.id.civHeadPic);
		mbtnLogonAndSubmit = (Button) v.findViewById(R.id.btnLogonAndSubmit);
		mtvUserName = (TextView) v.findViewById(R.id.tvUserName);
		mtvHealthArchiveProgress = (TextView) v.findViewById(R.id.tvHealthArchiveProgress);
		mtvDiseaseDocProgress = (TextView) v.findViewById(R.id.tvDiseaseDocProgress);
		mtvTaskHistoryProgress = (TextView) v.findViewById(R.id.tvTaskHistoryProgress);
		mtvFavorDocProgress = (TextView) v.findViewById(R.id.tvFavorDocProgress);
		mtvFavorHospitalProgress = (TextView) v.findViewById(R.id.tvFavorHospitalProgress);
		mtvFavorDoctorProgress = (TextView) v.findViewById(R.id.tvFavorDoctorProgress);
		mtvHelpAndFeedbackProgress = (TextView) v.findViewById(R.id.tvHelpAndFeedbackProgress);
		mtvSettingProgress = (TextView) v.findViewById(R.id.tvSettingProgress);
		
		// Same visibility split as onStart; when logged in it also starts LoadFavorTask, and
		// onStart then repeats both the layout and the fetch.
		if (mApp.isLogOn()) {
			mbtnLogonAndSubmit.setVisibility(View.INVISIBLE);
			mtvUserName.setVisibility(View.VISIBLE);
			mtvHealthArchiveProgress.setVisibility(View.VISIBLE);
			mtvDiseaseDocProgress.setVisibility(View.VISIBLE);
			mtvTaskHistoryProgress.setVisibility(View.VISIBLE);
			mtvFavorDocProgress.setVisibility(View.VISIBLE);
			mtvFavorHospitalProgress.setVisibility(View.VISIBLE);
			mtvFavorDoctorProgress.setVisibility(View.VISIBLE);
			mtvHelpAndFeedbackProgress.setVisibility(View.VISIBLE);
			mtvSettingProgress.setVisibility(View.VISIBLE);
			
			new LoadFavorTask().execute();
		}else {
			mivHeadPic.setImageResource(R.drawable.img_headpic_gray);
			mbtnLogonAndSubmit.setVisibility(View.VISIBLE);
			mtvUserName.setVisibility(View.INVISIBLE);
			mtvHealthArchiveProgress.setVisibility(View.INVISIBLE);
			mtvDiseaseDocProgress.setVisibility(View.INVISIBLE);
			mtvTaskHistoryProgress.setVisibility(View.INVISIBLE);
			mtvFavorDocProgress.setVisibility(View.INVISIBLE);
			mtvFavorHospitalProgress.setVisibility(View.INVISIBLE);
			mtvFavorDoctorProgress.setVisibility(View.INVISIBLE);
			mtvHelpAndFeedbackProgress.setVisibility(View.INVISIBLE);
			mtvSettingProgress.setVisibility(View.INVISIBLE);
		}
		// The login button always opens LogonActivity; when the user comes back, onStart redraws
		// the tab for the new login state.
		mbtnLogonAndSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogonActivity.class);
				startActivity(intent);
			}
		});
		
		mrlProfile = (RelativeLayout) v.findViewById(R.id.rlProfile);
		mrlHealthArchive = (RelativeLayout) v.findViewById(R.id.rlHealthArchive);
		mrlDiseaseDoc = (RelativeLayout) v.findViewById(R.id.rlDiseaseDoc);
		mrlTaskHistory = (RelativeLayout) v.findViewById(R.id.rlTaskHistory);
		mrlFavorDoc = (RelativeLayout) v.findViewById(R.id.rlFavorDoc);
		mrlFavorHospital = (RelativeLayout) v.findViewById(R.id.rlFavorHospital);
		mrlFavorDoctor = (RelativeLayout) v.findViewById(R.id.rlFavorDoctor);
		mrlHelpAndFeedback = (RelativeLayout) v.findViewById(R.id.rlHelpAndFeedback);
		mrlSetting = (RelativeLayout) v.findViewById(R.id.rlSetting);
		
		// Each row listener checks login at click time, since the state can change after the
		// listener is attached.
		mrlProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4ProfileActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlHealthArchive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4HealthArchiveActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlDiseaseDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4DiseaseDocActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlTaskHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
				}
			}
		});
		mrlFavorDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4FavorDocActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlFavorHospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4FavorHospitalActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlFavorDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4FavorDoctorActivity.class);
					startActivity(intent);
				}
			}
		});
		mrlHelpAndFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
				}
			}
		});
		mrlSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogOn()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Tab4SettingActivity.class);
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * Fetches collection statistics for the current user off the UI thread, then writes them into
	 * the count labels on the UI thread.
	 */
	class LoadFavorTask extends AsyncTask<Integer, Integer, CollectionStas> {  
		@Override  
        protected void onPreExecute() {  
              
        }  
		@Override  
        protected CollectionStas doInBackground(Integer... params) {  
			// Any exception is logged and swallowed; mCollectionStas then keeps whatever an
			// earlier run stored, and that value is returned.
			try {
				CollectionAction collectionAction = new CollectionAction();
				Log.e("LoadFavorMineTask", "userid is " + mApp.getUserId_2());
				mCollectionStas = collectionAction.collection_Stas(mApp.getUserId_2());
			} catch (Exception e) {
				Log.e("Login falied.", String.valueOf(e.getMessage()));
			}
			return mCollectionStas;  
        }  
        //更新进度  
        @Override  
        protected void onProgressUpdate(Integer... progresses) {  
              
        }  
        //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用  
        @Override  
        protected void onPostExecute(CollectionStas retCode) {
        	// null means no result was obtained. A toast is shown while the fragment is still
        	// attached, and the labels keep their current text.
        	if (retCode == null) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络无法连接", 1000).show();
				}
			}else {
				// The completion rate gets a percent sign appended, so 75 becomes "75%"; the three
				// favourite counts go to their labels as returned.
				mtvHealthArchiveProgress.setText(retCode.getObject().getDocCompleteRate() + "%");
				mtvHealthArchiveProgress.invalidate();
				mtvFavorDocProgress.setText(retCode.getObject().getArticalFavourite());
				Log.e("Tab4Fragment", "favorDoctor is " + retCode.getObject().getArticalFavourite());
				mtvFavorDocProgress.invalidate();
				mtvFavorHospitalProgress.setText(retCode.getObject().getHospitalFavourite());
				Log.e("Tab4Fragment", "favorHospital is " + retCode.getObject().getHospitalFavourite());
				mtvFavorHospitalProgress.invalidate();
				mtvFavorDoctorProgress.setText(retCode.getObject().getDoctorFavourite());
				Log.e("Tab4Fragment", "favorDoctor is " + retCode.getObject().getDoctorFavourite());
				mtvFavorDoctorProgress.invalidate();
			}
		}
	}
	
	/**
	 * Fetches the patient record for the current user, caches it in mApp and fills the header name
	 * and avatar.
	 */
	class LoadPatientInfoTask extends AsyncTask<Integer, Integer, PatientInfo> {  
		@Override  
        protected void onPreExecute() {  
        }  
		@Override  
        protected PatientInfo doInBackground(Integer... params) {
			PatientInfo system_info = null;
			try {
				RetrieveInformation information = new RetrieveInformation();
				Log.e("getPatientInfo", "userid is " + mApp.getUserId_2());
				system_info = information.get_Info(mApp.getUserId_2());
				// The record is cached only if the user is still logged in when the response
				// arrives, so a logout during the request doesn't get the record stored back.
				if (system_info != null) {
					if (mApp.isLogOn()) {
						mApp.setPatientInfo(system_info);
					}
				}
			} catch (Exception e) {
				Log.e("getPatientInfo falied.", String.valueOf(e.getMessage()));
			}
			return system_info;
        }  
        //更新进度  
        @Override
        protected void onProgressUpdate(Integer... progresses) {  
              
        }  
        //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用  
        @Override  
        protected void onPostExecute(PatientInfo system_info) {
			if (system_info == null) {
				// The toast uses the application context, so it can show even after the fragment
				// has left its activity.
				Toast.makeText(mApp, "网络无法连接", 1000).show();
			}else {
				// Applies the same nickname, name and cellphone fallback and the same avatar
				// choice as onStart, this time to the freshly fetched record.
				String nackName = null;
				if (!(system_info.patients.getNickname().equals(""))) {
					nackName = system_info.patients.getNickname();
				}else {
					if (!(system_info.patients.getName().equals(""))) {
						nackName = system_info.patients.getName();
					}else {
						nackName = system_info.patients.getCellphone();
					}
				}
				mtvUserName.setText(nackName);
				if (system_info.patients.getGender().equals("0")) {
					mivHeadPic.setImageResource(R.drawable.img_user_tab1);
				}else {
					mivHeadPic.setImageResource(R.drawable.img_headpic);
				}
				Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath() + mApp.getUserId_2() + ".jpg");
				if (bt != null) {
					Drawable drawable = new BitmapDrawable(bt);
					mivHeadPic.setImageDrawable(drawable);
				}
			}
        }
	}
}
