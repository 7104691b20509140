/*
 * Shows the user's profile page. onCreate caches the application object, configures the system
 * bars before setting content, then wires the title bar and loads the avatar. Back closes the
 * page. Edit opens Submit2Activity with a "fromTab4Profile" extra. The avatar comes from a local
 * JPEG named after the user id under the app's head-picture path.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.soldenia.Submit2Activity;

import tab3.wrap_content_viewpager.CircleImageView;

/**
 * 个人信息中的"个人资料"页面
 */
public class Tab4ProfileActivity extends Activity {

	private ImageView mivBack = null;
	private TextView mtvEdit = null;
	private CircleImageView mcivHeadPic = null;
	private SoldeNiaApp mApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be assigned first, because initView reads the head-picture path and user id
		// from it.
		mApp = (SoldeNiaApp) getApplicationContext();

		initSystemBar();
		setContentView(R.layout.tab4_profile);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		// 5.0版本以下中间虚化条不可见
		if (Build.VERSION.SDK_INT < 21) {
			ImageView systemBar = (ImageView) findViewById(R.id.ivSystemBar);
			systemBar.setVisibility(View.GONE);
		}

		// 返回
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束当前Activity
				Tab4ProfileActivity.this.finish();
			}
		});

		// 编辑按钮事件响应
		mtvEdit = (TextView) findViewById(R.id.tvEdit);
		mtvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The flag is passed as the string "true", not a boolean, so the receiver must
				// read it as a String.
				intent.putExtra("fromTab4Profile", "true");
				intent.setClass(Tab4ProfileActivity.this, Submit2Activity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// 头像
		mcivHeadPic = (CircleImageView) findViewById(R.id.civHeadPic);
		// The path is plain concatenation with no separator added, so getHeadPicPath() must end
		// with one. decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap bt = BitmapFactory.decodeFile(mApp.getHeadPicPath() + mApp.getUserId_2() + ".jpg");
		// When no bitmap is available, the layout's default avatar stays in place.
		if (bt != null) {
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(bt);
			mcivHeadPic.setImageDrawable(drawable);
		}
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// This must run before setContentView, which is why onCreate calls it first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0x00000000);
			window.setNavigationBarColor(0x00000000);
			
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
