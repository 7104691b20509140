package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldenia.R;

/**
 * 个人信息中的"疾病文档"页面: one row per type of uploaded patient file, each opening
 * Tab4PatientFileActivity with that fileType.
 */
public class Tab4DiseaseDocActivity extends Activity {

	private ImageView mivBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestFeature throws once content has been set.
		initSystemBar();
		setContentView(R.layout.tab4_disease_doc);
		initTitleBar();
		initFileRow(R.id.rlDiagnosis, "diagnosis"); // 诊断证明书
		initFileRow(R.id.rlMedicalForm, "medicalForm"); // 病历
		initFileRow(R.id.rlSummary, "summary"); // 出院小结
		initFileRow(R.id.rlOtherAttach, "otherAttach"); // 其他
	}

	private void initTitleBar() {
		// Below API 21 the ivSystemBar view is hidden.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFileRow(int rowId, final String fileType) {
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fileType", fileType);
				intent.setClass(Tab4DiseaseDocActivity.this, Tab4PatientFileActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
