/*
 * Screen for cropping a head picture: it loads the image named by the headPicUri intent extra into
 * a CutView set to an oval cut shape, and when the user confirms, the cropped bitmap is posted to
 * the handler held by SoldeNiaApp, written as a JPEG under the app's head-picture path, and
 * uploaded on a background task. The activity finishes right after starting the upload, so the
 * task outlives the screen. Cancel just finishes without doing any of this.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dto.CutListener;
import dto.CutView;
import dto.CutView.PathType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lorrafen.com.fuwai.android.activity.UploadFiles;

public class CutActivity extends Activity implements OnClickListener,
		CutListener {	
	/**
	 * Process-wide state that supplies the head-picture directory, the user id and the handler
	 * that receives the cropped bitmap.
	 */
	private SoldeNiaApp mApp = null;
	private CutView cutView;
	private TextView mtvComplete, mtvCancel;
	private PathType cutPathType;
	/**
	 * Must be non-null by the time a crop completes, since cutResultWithBitmap posts to it without
	 * a check.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SoldeNiaApp)getApplicationContext();
		// initSystemBar requests a window feature, which Android only accepts before content is
		// set, so this call must stay ahead of setContentView.
		initSystemBar();
		setContentView(R.layout.activity_cut_headpic);
		// The ivSystemBar view is hidden on versions below 21, where initSystemBar does nothing
		// beyond removing the title.
		if (Build.VERSION.SDK_INT < 21){
			ImageView iv = (ImageView)findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		initView();
	}

	private void initView() {
		handler = mApp.getUpdateHeadPicHandler();
		cutView = (CutView) findViewById(R.id.cutview);
		Intent i = getIntent();
		// The launching intent must carry headPicUri as a string extra; if the bitmap cannot be
		// read, the error is only printed and the cut view is still configured without an image.
		Uri uri = Uri.parse(i.getExtras().getString("headPicUri"));
		try {
			cutView.setImageBitmap(MediaStore.Images.Media.
					getBitmap(this.getContentResolver(), uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Registering this activity as the listener is what routes clipImage results into
		// cutResultWithBitmap.
		cutView.setCutListener(this);
		cutView.setShadeColor(0x6674D6B5);
		cutView.setPathColor(0xFFF9771E);
		cutView.setCutRadius(150);
		cutView.setPathEffect(new CornerPathEffect(3));
		cutView.setPathWidth(2);
		cutView.setCutFillColor(Color.WHITE);
		cutView.setPathType(PathType.OVAL);
		cutView.setRoundRectRadius(10);
		mtvComplete = (TextView) findViewById(R.id.tvComplete);
		mtvComplete.setOnClickListener(this);
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(this);
	}

	/**
	 * The bitmap goes to the shared handler as message what 0, and then to disk. The file must be
	 * written before the upload task starts, because the task reads it back by the same directory
	 * and name.
	 */
	@Override
	// 截取的Bitmap
	public void cutResultWithBitmap(Bitmap bitmap) {
		handler.obtainMessage(0, bitmap).sendToTarget();		
		saveHeadPic(bitmap);
		UploadHeadPicTask uploadHeadPicTask = new UploadHeadPicTask();
		uploadHeadPicTask.execute();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvComplete:
			cutView.clipImage();
			break;
		case R.id.tvCancel:
			finish();
			break;
		}
	}
	
	/**
	 * Writes to headPicPath plus user id plus .jpg; with the default path and id 42 this gives
	 * /sdcard/soldeniaHeadPic/42.jpg, so the path must end with a separator. This runs on the UI
	 * thread, and nothing is written when external storage is not mounted.
	 */
	private void saveHeadPic(Bitmap mBitmap){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {  
        	File f = new File(mApp.getHeadPicPath());
        	f.mkdirs();
        	String fileName = mApp.getHeadPicPath()+mApp.getUserId_2()+".jpg";
            FileOutputStream fOut = null;          
            try {  
                fOut = new FileOutputStream(fileName);  
                // Quality 100 is the top of the 0 to 100 JPEG scale; the flush and close in the
                // finally block run whether or not compression succeeded.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            } finally {
                if (fOut != null) {
                    try {  
                        fOut.flush();  
                        fOut.close();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }
                }
            }
        }  
    }  
	
	/**
	 * initView assigns handler from SoldeNiaApp during onCreate, so a value set here before then
	 * is replaced.
	 */
	public void setHandler(Handler h){
		this.handler = h;
	}

	public void setCutPathType(PathType pathType) {
		this.cutPathType = pathType;
	}
	
	class UploadHeadPicTask extends AsyncTask<Integer, Integer, String>{    
		@Override  
	    protected void onPreExecute() {  
			
	    }  
	    @Override  
	    protected String doInBackground(Integer... integers) {  	    	
	    	String retCode = "";// "0": upload ok, null: exception happened
	    	// Must match the name saveHeadPic wrote, the user id plus .jpg, in the same
	    	// head-picture directory.
	    	String fileName = mApp.getUserId_2()+".jpg";
	    	// The loop body runs at most once: a 0 result ends the loop through its condition, and
	    	// any other result or an exception breaks out.
	    	while(!"0".equals(retCode)){
	    		try {
	    			UploadFiles upfiles = new UploadFiles();
	    			String userId = mApp.getUserId_2();
	    			retCode = upfiles.upload_Files(fileName, 
	    					mApp.getHeadPicPath(), "patients", userId);
	    			if (!"0".equals(retCode)) {
	    				Log.e("UploadHeadPic", "upload headpic failed: " + retCode);
	    				break;
	    			}
	    		} catch (Exception e) {
	    			Log.e("upload headpic falied.", String.valueOf(e.getMessage()));
	    			retCode = null;
	    			break;
	    		}
	    	}
	    	return retCode;  
	    }  
	    @Override  
	    protected void onProgressUpdate(Integer... values) {   	
	    }  
	       
	    @Override  
	    protected void onPostExecute(String result) {  
	    	Log.e("UploadHeadPic", "upload success");
	    }   
	}
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 21 and up, the layout extends under the status and navigation bars, and both bars
		// end up painted with titleBarBackgroundColor, because the transparent colours set first
		// are overwritten two lines later.
		if(Build.VERSION.SDK_INT >= 21){
			final Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);			
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
