/*
 * Shows one uploaded medical-record file and lets the user delete it. onCreate reads the
 * "fileType" and "filePath" extras, starts an ImageDownloadTask for the server URL built from
 * filePath, and picks the title from fileType. The delete button runs LoadUploadedFileTask, which
 * calls RetrieveUploadedFiles.get_Del_Result off the UI thread. A "0" result closes the screen;
 * any other result re-enables the button. initSystemBar runs before setContentView because Android
 * requires requestFeature to be called before content is set.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab2.customized.StringTools;

import tab4.customized.ImageDownloadTask;

import lorrafen.com.fuwai.android.activity.RetrieveUploadedFiles;

/**
 * 查看某类型的医疗档案的详细信息的View
 */
public class Tab4PatientFileDetailActivity extends Activity {

	private ImageView mivBack = null;
	private TextView mtvDelete = null;
	private ImageView mimgFile = null;
	private String fileType = null;
	private String filePath = null;
	private TextView mTitle = null;
	private GridView gridView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab4_patient_file_detail);
		
		// 接收传值
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// fileType is dereferenced by equals() below and sent in the delete call, so the caller
		// must supply both extras.
		fileType = bundle.getString("fileType");
		filePath = bundle.getString("filePath");
		
		// 加载档案文件
		mimgFile = (ImageView) findViewById(R.id.imgFile);
		// A placeholder drawable is set before the asynchronous download starts, so the view is
		// never empty while the task runs.
		mimgFile.setImageResource(R.drawable.img_disease_temp);
		ImageDownloadTask imgtask = new ImageDownloadTask();
		// The server prefix and filePath are joined with nothing inserted between them, and the
		// file name is then taken from the combined URL.
		String url = SoldeNiaApp.getServer() + filePath;
		String name = StringTools.getFileNameFromUrl(url);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The task gets a quarter of each screen dimension; for example, a 1080×1920 screen gives
		// 270 by 480.
		imgtask.setDisplayWidth(dm.widthPixels / 4); // 根据屏幕宽度
		imgtask.setDisplayHeight(dm.heightPixels / 4); // 根据屏幕高度
		// The task takes its three parameters in this order: URL, file name, then the target view.
		imgtask.execute(url, name, mimgFile);
		// 标题栏
		mTitle = (TextView) findViewById(R.id.tvTitle);
		// Any fileType other than these four leaves the title as the layout's default text.
		if (fileType.equals("diagnosis")) {
			mTitle.setText("诊断证明书");
		} else if (fileType.equals("summary")) {
			mTitle.setText("出院小结");
		} else if (fileType.equals("medicalForm")) {
			mTitle.setText("病历");
		} else if (fileType.equals("otherAttach")) {
			mTitle.setText("其他");
		}
		
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();   // 结束当前Activity
			}
		});
		
		// 删除按钮事件响应
		mtvDelete = (TextView) findViewById(R.id.tvDelete);
		mtvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除某个档案文件
				mtvDelete.setClickable(false);
				new LoadUploadedFileTask().execute();
			}
		});
	}
	
	// 异步删除指定类型的档案文件
	class LoadUploadedFileTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... params) {
			// retCode stays null if the call throws, and onPostExecute then reports failure.
			String retCode = null;
			try {
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				RetrieveUploadedFiles uploadsearch = new RetrieveUploadedFiles();
				// The file type, the user id and the file path together are what the delete
				// request sends.
				retCode = uploadsearch.get_Del_Result(fileType, mApp.getUserId_2(), filePath);

			} catch (Exception e) {
				Log.e("Delete UploadedFiles Exception", String.valueOf(e.getMessage()), e);
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String retCode) {
			// Only the exact string "0" counts as success; null or any other code takes the
			// failure branch.
			if("0".equals(retCode)){
				Toast.makeText(Tab4PatientFileDetailActivity.this, "删除文件成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(Tab4PatientFileDetailActivity.this, "删除文件失败，请稍后再试", Toast.LENGTH_SHORT).show();
				mtvDelete.setClickable(true);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On API 21 and above, the translucent flags are cleared and the layout extends behind the
		// bars. The window then draws the bar backgrounds itself, so the final two calls can
		// colour both bars with the title-bar colour.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0x00000000);
			window.setNavigationBarColor(0x00000000);
			
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
