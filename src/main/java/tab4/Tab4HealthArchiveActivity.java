/*
 * Shows the cached patient record from the application object on two swipeable pages, personal
 * details and diagnosis details, with two tab headers and a sliding indicator under them. onCreate
 * builds the window, title bar and pages before any text is filled, because updateTextView writes
 * into views that initTabView looks up. If the record is not cached yet, MonitorPatientInfoTask
 * waits for it in the background and then posts to uiHandler, which fills the pages on the main
 * thread. Toggling the share checkbox sends the new flag to the server through UpdateShareInfoTask
 * and, on success, writes it back into the cached record.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.soldenia.Submit2Activity;

import java.util.ArrayList;
import java.util.List;

import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.PatientInfo;

public class Tab4HealthArchiveActivity extends Activity
{
	private ImageView mivBack= null;
	private TextView mtvEdit= null;

	private SoldeNiaApp mApp= null;

	private TextView mtvName= null;
	private TextView mtvSex= null;
	private TextView mtvAge= null;
	private TextView mtvHeightValue= null;
	private TextView mtvWeightValue= null;
	private TextView mtvSmoke= null;
	private TextView mtvHypertension= null;
	private CheckBox mcbShareInfo= null;

	private TextView mtvHospitalName= null;
	private TextView mtvDepartmentName= null;
	private TextView mtvDoctorName= null;
	private TextView mtvDiseaseName= null;
	private TextView mtvHospitalDate= null;
	private TextView mtvOperationDate= null;

	private RelativeLayout mrlTabPatientMaterial= null;
	private RelativeLayout mrlTabDiagnosisMaterial= null;

	private ImageView mivPatientMaterialIndicator= null;
	private ImageView mivDiagnosisMaterialIndicator= null;

	private TextView mtvTabPatientMaterial= null;
	private TextView mtvTabDiagnosisMaterial= null;

	private ViewPager viewPager;

	private List<View> tabViews;

	private ImageView imageView;

	/**
	 * Horizontal start of the indicator; set to 0 in initTabView, so one tab step equals bmpW.
	 */
	private int offset= 0;
	/**
	 * Index of the tab the indicator currently sits under. Each animation starts from this index,
	 * and the code updates it only after reading it.
	 */
	private int currIndex= 0;
	/**
	 * Indicator step width, half the screen: on a 1080-pixel screen one step is 540 pixels.
	 */
	private int bmpW;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature is not allowed once content
		// has been set.
		initSystemBar();
		setContentView(R.layout.tab4_healtharchive);

		this.mApp = (SoldeNiaApp) getApplicationContext();

		initTitleBar();

		initTabView();

		PatientInfo info= mApp.getPatientInfo();
		if (info == null)
		{
			Log.e("Tab4HealthAct", "onCreate patientInfo is null");
			new MonitorPatientInfoTask().execute();
		}
		else
		{
			// The record is already cached, so the pages are filled at once without the waiting
			// task.
			updateTextView();
		}
	}


	public void onStart()
	{
		super.onStart();
		// The application flag is cleared before the refresh so a later onStart does not repeat
		// it.
		if (mApp.isUpdatePatient())
		{
			mApp.setUpdatePatient(false);
			updateTextView();
		}
	}


	private void initTitleBar()
	{
		// Before Lollipop, initSystemBar does not draw behind the status bar, so the spacer view
		// standing in for it is hidden.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			ImageView mStatusBarBg = (ImageView) findViewById(R.id.ivSystemBar);
			mStatusBarBg.setVisibility(View.GONE);
		}

		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tab4HealthArchiveActivity.this.finish();
			}
		});

		mtvEdit= (TextView) findViewById(R.id.tvEdit);
		mtvEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent= new Intent();
				// The extra tells Submit2Activity it was opened from this screen.
				intent.putExtra("fromTab4Health", "true");
				intent.setClass(Tab4HealthArchiveActivity.this, Submit2Activity.class);
				startActivity(intent);
			}
		});
	}


	private void initTabView()
	{
		LayoutInflater inflater;
		SoldeNiaApp applicationContext;

		applicationContext = (SoldeNiaApp) getApplicationContext();

		mrlTabPatientMaterial = (RelativeLayout) findViewById(R.id.rlTabPatientMaterial);
		mrlTabDiagnosisMaterial = (RelativeLayout) findViewById(R.id.rlTabDiagnosisMaterial);
		viewPager = (ViewPager) findViewById(R.id.vpHealthArchive);
		tabViews = new ArrayList<View>();
		inflater = getLayoutInflater();
		// Both pages are inflated once and kept for the activity's lifetime; index 0 is personal
		// details and index 1 is diagnosis.
		tabViews.add(inflater.inflate(R.layout.tab4_vp_patientmaterial, null));
		tabViews.add(inflater.inflate(R.layout.tab4_vp_diagnosismaterial, null));

		viewPager.setAdapter(new Tab4ViewPagerAdapter(tabViews));
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new Tab4OnPageChangeListener());

		mtvTabPatientMaterial = (TextView) findViewById(R.id.tvPatientMaterial);
		mtvTabDiagnosisMaterial = (TextView) findViewById(R.id.tvDiagnosisMaterial);

		imageView = (ImageView) findViewById(R.id.ivIndicator);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bmpW = screenW / 2;

		offset= 0;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

		mrlTabPatientMaterial.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mtvTabPatientMaterial.setTextColor(getResources().getColor(R.color.blue_4a));
				mtvTabDiagnosisMaterial.setTextColor(getResources().getColor(R.color.gray_8a));
				// The animation starts from the old index before currIndex changes. Example with
				// bmpW 540: from tab 1 it moves from 540 to 0.
				Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW)*0, 0, 0);
				currIndex= 0;
				// A TranslateAnimation does not move the view itself; fill-after keeps the
				// indicator drawn at its end position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
				viewPager.setCurrentItem(0);
			}
		});

		mrlTabDiagnosisMaterial.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mtvTabPatientMaterial.setTextColor(getResources().getColor(R.color.gray_8a));
				mtvTabDiagnosisMaterial.setTextColor(getResources().getColor(R.color.blue_4a));
				Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW)*1, 0, 0);
				currIndex= 1;
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
				viewPager.setCurrentItem(1);
			}
		});

		// These views live in the inflated pages, not the activity layout, so they are looked up
		// through tabViews.
		mtvName= (TextView) tabViews.get(0).findViewById(R.id.tvName);
		mtvSex= (TextView) tabViews.get(0).findViewById(R.id.tvSex);
		mtvAge= (TextView) tabViews.get(0).findViewById(R.id.tvAge);
		mtvHeightValue= (TextView) tabViews.get(0).findViewById(R.id.tvHeightValue);
		mtvWeightValue= (TextView) tabViews.get(0).findViewById(R.id.tvWeightValue);
		mtvSmoke= (TextView) tabViews.get(0).findViewById(R.id.tvSmoke);
		mtvHypertension= (TextView) tabViews.get(0).findViewById(R.id.tvHypertension);
		mcbShareInfo= (CheckBox) tabViews.get(0).findViewById(R.id.cbShareInfo);
		mcbShareInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean bChecked)
			{
				// The box stays unclickable until UpdateShareInfoTask's onPostExecute re-enables
				// it in every branch, so a second request cannot start while one is pending.
				mcbShareInfo.setClickable(false);
				new UpdateShareInfoTask().execute();
			}
		});

		mtvHospitalName= (TextView) tabViews.get(1).findViewById(R.id.tvHospitalName);
		mtvDepartmentName= (TextView) tabViews.get(1).findViewById(R.id.tvDepartmentName);
		mtvDoctorName= (TextView) tabViews.get(1).findViewById(R.id.tvDoctorName);
		mtvDiseaseName= (TextView) tabViews.get(1).findViewById(R.id.tvDiseaseName);
		mtvHospitalDate= (TextView) tabViews.get(1).findViewById(R.id.tvHospitalDate);
		mtvOperationDate= (TextView) tabViews.get(1).findViewById(R.id.tvOperationDate);
	}


	class UpdateShareInfoTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * The checked state is read when the task runs and sent as "1" or "0". Any exception
		 * leaves the result null, which onPostExecute reports as a failure.
		 */
		protected String doInBackground(Integer... params)
		{
			String retCode= null;

			try
			{
				String flag= "0";
				RetrieveInformation retrieveinfo= new RetrieveInformation();
				if (mcbShareInfo.isChecked())
				{
					flag= "1";
				}
				retCode= retrieveinfo.update_JoinPlan(mApp.getUserId_2(), "", flag);
			}
			catch (Exception e)
			{
				Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()), e);
			}
			return retCode;
		}


		protected void onPostExecute(String retCode)
		{
			// Codes are read as follows: null or empty shows the first failure message, "0" counts
			// as success, and any other code shows the second message.
			if (retCode == null || retCode.equals(""))
			{
				Toast.makeText(Tab4HealthArchiveActivity.this, "更新共享信息失败", Toast.LENGTH_LONG).show();
				mcbShareInfo.setClickable(true);
			}
			else if (retCode.equals("0"))
			{
				boolean isChecked= mcbShareInfo.isChecked();
				// The cached patient info keeps the new flag, so the box shows it when reopened.
				mApp.getPatientInfo().patients.setShareInformation(isChecked ? "1" : "0");
				mcbShareInfo.setClickable(true);
			}
			else
			{
				Toast.makeText(Tab4HealthArchiveActivity.this, "更新信息失败", Toast.LENGTH_LONG).show();
				mcbShareInfo.setClickable(true);
			}
		}
	};


	/**
	 * Keeps the tab header colours and the indicator in step when the page changes by swipe or by
	 * setCurrentItem.
	 */
	public class Tab4OnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		final int one = offset * 2 + bmpW;

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		public void onPageSelected(int position)
		{
			switch (position)
			{
				case 0:
					mtvTabPatientMaterial.setTextColor(getResources().getColor(R.color.blue_4a));
					mtvTabDiagnosisMaterial.setTextColor(getResources().getColor(R.color.gray_8a));
					break;
				case 1:
					mtvTabPatientMaterial.setTextColor(getResources().getColor(R.color.gray_8a));
					mtvTabDiagnosisMaterial.setTextColor(getResources().getColor(R.color.blue_4a));
					break;
			}

			// Same step arithmetic as the click handlers. With bmpW 540, swiping from page 0 to
			// page 1 moves the indicator from 0 to 540.
			Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW)*position, 0, 0);

			currIndex= position;

			animation.setFillAfter(true);

			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int arg0)
		{
		}
	}


	/**
	 * Serves the two prebuilt page views. The object returned for each position is the view
	 * itself, which is why isViewFromObject compares by identity.
	 */
	public class Tab4ViewPagerAdapter extends PagerAdapter
	{
		private List<View> mvpViews;


		public Tab4ViewPagerAdapter(List<View> mListViews)
		{
			mvpViews= mListViews;
		}


		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mvpViews.get(position));
		}


		public Object instantiateItem(ViewGroup container, int position)
		{
			// The same view instance is added again each time the page is instantiated;
			// destroyItem removes it, so it never has two parents.
			container.addView(mvpViews.get(position), 0);
			return mvpViews.get(position);
		}


		public int getCount()
		{
			return mvpViews.size();
		}


		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}


	/**
	 * Requires mApp.getPatientInfo() to be non-null. Flag values compare against "0": "0" selects
	 * the first label, and any other value selects the second.
	 */
	private void updateTextView()
	{
		PatientInfo patientInfo= mApp.getPatientInfo();
		PatientInfo.PatientInfoDetail info= patientInfo.patients;
		String name= info.getName();
		Log.e("Tab4HealthArchive", "name is " + name);
		mtvName.setText(name + " ");
		if (info.getGender().equals("0"))
		{
			mtvSex.setText("先生");
		}
		else
		{
			mtvSex.setText("女士");
		}

		mtvAge.setText(info.getBirthday());

		mtvHeightValue.setText(info.getHeight() + "cm");
		mtvWeightValue.setText(info.getWeight() + "kg");
		if (info.getSmoke().equals("0"))
		{
			mtvSmoke.setText("有");
		}
		else
		{
			mtvSmoke.setText("无");
		}
		if (info.getHypertension().equals("0"))
		{
			mtvHypertension.setText("有");
		}
		else
		{
			mtvHypertension.setText("无");
		}
		// Changing the checked state here fires the listener set in initTabView, which also starts
		// an UpdateShareInfoTask.
		if (info.getShareInformation().equals("0"))
		{
			mcbShareInfo.setChecked(false);
		}
		else
		{
			mcbShareInfo.setChecked(true);
		}

		mtvHospitalName.setText(info.getHospitalName());
		mtvDepartmentName.setText(info.getWardName());
		mtvDoctorName.setText(info.getDoctorName());
		String tmpDisease= info.getDiseaseName();
		Log.e("Submit3", "patient dis Name is " + tmpDisease);
		Log.e("Submit3", "patient dis Name is " + tmpDisease);
		Log.e("Submit3", "patient dis Name is " + tmpDisease);
		// Second and third disease names are appended only when non-empty. For example, "A", "B"
		// and "" display as "A/B".
		if (info.getDiseaseName2() != null && !info.getDiseaseName2().equals(""))
		{
			tmpDisease= tmpDisease + "/" + info.getDiseaseName2();
		}
		if (info.getDiseaseName3() != null && !info.getDiseaseName3().equals(""))
		{
			tmpDisease= tmpDisease + "/" + info.getDiseaseName3();
		}
		mtvDiseaseName.setText(tmpDisease);
		mtvHospitalDate.setText(info.getAdmitDate());
		mtvOperationDate.setText(info.getSurgeryDate());
	}


	class MonitorPatientInfoTask extends AsyncTask<Integer, Integer, String>
	{
		protected String doInBackground(Integer... params)
		{
			String retCode= null;
			try
			{
				// Busy-waits until the application has loaded the patient info
				while (true)
				{
					if (mApp.getPatientInfo() != null)
					{
						// Any non-"0" result sends onPostExecute to the handler path that fills
						// the pages.
						retCode= "1";
						break;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
				retCode= "0";
			}
			return retCode;
		}


		protected void onPostExecute(String retCode)
		{
			if (retCode == "0")
			{
				Toast.makeText(Tab4HealthArchiveActivity.this, "获取患者信息失败", 1000).show();
			}
			else
			{
				Message msg= new Message();
				msg.what= 1;
				uiHandler.sendMessage(msg);
			}
		}
	};


	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. Only
	 * message code 1 is handled, and it refreshes the pages.
	 */
	private Handler uiHandler= new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					updateTextView();
					break;
			}
		}
	};


	@SuppressLint("NewApi")
	public void initSystemBar()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On Lollipop and later, content is laid out behind the status and navigation bars, and
		// both bars are coloured with the title bar colour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			final Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);

			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
