/*
 * Lists the uploaded files of one category in a grid. The category comes from the launching
 * intent's "fileType" extra, which also sets the title. The list is fetched from the server in the
 * background each time the screen resumes, and it replaces the adapter's contents. Tapping an item
 * opens Tab4PatientFileDetailActivity with the category and the item's name.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab4.customized.GridViewPatientFileAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveUploadedFiles;
import lorrafen.com.fuwai.android.bean.SearchUploadedFiles;

public class Tab4PatientFileActivity extends Activity
{
	private GridViewPatientFileAdapter mAdapter= null;

	private GridView gridView;

	private ImageView mivBack= null;

	private String fileType= null;

	private TextView mTitle= null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab4_patient_file_activity);
		Intent intent= getIntent();
		// The launching intent must carry extras containing "fileType". The value is also sent to
		// the server and forwarded to the detail screen.
		fileType= intent.getExtras().getString("fileType");
		
		mTitle= (TextView) findViewById(R.id.tvTitle);
		// Only the four known categories set a title; any other value keeps the title from the
		// layout.
		if (fileType.equals("diagnosis"))
		{
			mTitle.setText("诊断证明书");
		}
		else if (fileType.equals("summary"))
		{
			mTitle.setText("出院小结");
		}
		else if (fileType.equals("medicalForm"))
		{
			mTitle.setText("病历");
		}
		else if (fileType.equals("otherAttach"))
		{
			mTitle.setText("其他");
		}
		
		mivBack= (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tab4PatientFileActivity.this.finish();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter starts with no list and is filled by LoadUploadedFilesTask; screen
		// dimensions are passed for sizing the cells.
		mAdapter= new GridViewPatientFileAdapter(null, this, gridView, dm.widthPixels, dm.heightPixels);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent intent= new Intent();
				intent.putExtra("fileType", fileType);
				// The item's name is passed as the file path the detail screen opens.
				intent.putExtra("filePath", mAdapter.getItem(position).getName());
				intent.setClass(Tab4PatientFileActivity.this, Tab4PatientFileDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/** The grid shows what the server holds each time it comes into view (after a delete, too). */
	@Override
	protected void onResume()
	{
		super.onResume();
		new LoadUploadedFilesTask().execute();
	}


	class LoadUploadedFilesTask extends AsyncTask<Integer, Integer, SearchUploadedFiles>
	{
		protected void onPreExecute()
		{
		}


		/**
		 * Fetches the list for the current category and user; any exception leaves the result
		 * null.
		 */
		protected SearchUploadedFiles doInBackground(Integer... params)
		{
			SearchUploadedFiles searchupload= null;
			try
			{
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();

				RetrieveUploadedFiles uploadsearch= new RetrieveUploadedFiles();
				searchupload= uploadsearch.get_Uploaded_Files(fileType, mApp.getUserId_2());
			}
			catch (Exception e)
			{
				Log.e("retrieve UploadedFiles Exception", String.valueOf(e.getMessage()), e);
			}
			return searchupload;
		}


		protected void onProgressUpdate(Integer... values)
		{
		}


		protected void onPostExecute(SearchUploadedFiles list)
		{
			// A null result, whether from an exception or a null return from the fetch, keeps the
			// previous grid contents and shows a toast.
			if (list == null)
			{
				Toast.makeText(Tab4PatientFileActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			else
			{
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}


	@SuppressLint("NewApi")
	public void initSystemBar()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Same bar handling as Tab4HealthArchiveActivity: on Lollipop and later, the layout
		// extends behind both system bars, which take the title bar colour.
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
