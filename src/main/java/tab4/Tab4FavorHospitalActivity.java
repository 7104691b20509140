/*
 * Shows the current user's favourite hospitals in a swipeable list and lets the user open or
 * remove each one. onCreate sets the window flags, inflates the layout, wires the title bar and
 * list, then starts LoadFavorHospitalTask, whose result fills the adapter on the UI thread. A tap
 * on a row opens HospitalDoctorActivity for that hospital. A tap on a row's right-hand button
 * stores its position and id in currIndex and currId and starts DeleteFavorHospitalTask, which
 * checks the favourite on the server, deletes it if still enabled, and drops the row on success.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab1.HospitalDoctorActivity;

import tab4.customized.SwipeFavHospitalAdapter;
import tab4.customized.SwipeListView;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

/**
 * 收藏医院
 */
public class Tab4FavorHospitalActivity extends Activity {

	// title bar
	private ImageView mivBack = null;

	// 收藏医院列表
	private SwipeListView mlvHospital = null;
	private SwipeFavHospitalAdapter mAdapter = null;
	/**
	 * Position and hospital id of the row whose delete button was pressed last; only
	 * DeleteFavorHospitalTask's field initialisers read them, so a later press cannot change a
	 * task already created.
	 */
	private int currIndex = 0;
	private String currId = "";
	/**
	 * Application object, used by DeleteFavorHospitalTask to get the user id for the server calls.
	 */
	private SoldeNiaApp mApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取全局唯一实例
		mApp = (SoldeNiaApp)getApplicationContext();
		// Must run before setContentView, because Window.requestFeature throws once content has
		// been set.
		initSystemBar();
		setContentView(R.layout.tab4_favorhospital);
		initTitleBar();
		initHospitalListView();
	}

	private void initTitleBar() {
		// 适用于api版本小于21的场景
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

	private void initHospitalListView() {
		mlvHospital = (SwipeListView) findViewById(R.id.lvFavorHospital);
		// The adapter starts with a null list, which LoadFavorHospitalTask replaces only when the
		// query returns a result.
		mAdapter = new SwipeFavHospitalAdapter(this, null,mlvHospital.getRightViewWidth());
		mAdapter.setOnRightItemClickListener(new SwipeFavHospitalAdapter.onRightItemClickListener(){
			@Override
			public void onRightItemClick(View v, int position) {
				// DeleteFavorHospitalTask takes no arguments and copies these two fields when it
				// is created, so they must be set before the task is constructed.
				currIndex=position;
				currId=mAdapter.getItem(position).getID();
				new DeleteFavorHospitalTask().execute();
			}
		});
		mlvHospital.setAdapter(mAdapter);
		// The load starts after the adapter is attached, so its onPostExecute can fill the visible
		// list.
		new LoadFavorHospitalTask().execute();
		mlvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("tab4_favorhospital", mAdapter.getItem(position).getName());
				// 传递参数
				Intent intent = new Intent();
				// All three extras come from the same row at the tapped position and are read by
				// HospitalDoctorActivity under these keys.
				intent.putExtra("hospitalId", mAdapter.getItem(position).getID());
				intent.putExtra("hospitalName", mAdapter.getItem(position).getName());
				intent.putExtra("hospitalIntrUrl", mAdapter.getItem(position).getIntroduction());
				intent.setClass(Tab4FavorHospitalActivity.this, HospitalDoctorActivity.class);
				startActivity(intent);
			}
		});
	}

	// 初始化系统栏
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// 默认状态下不显示标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			// 透明状态栏
			Window window = getWindow();
			// Clears the translucent flags and asks for a fullscreen, stable layout, so content is
			// drawn behind the status and navigation bars.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// These transparent colours are replaced two lines later, so both bars end up in the
			// title bar colour.
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,R.color.titleBarBackgroundColor));
		}
	}

	/**
	 * Fetches the favourite hospitals off the UI thread; any exception is logged and yields null,
	 * which onPostExecute reports with a toast instead of touching the adapter.
	 */
	class LoadFavorHospitalTask extends AsyncTask<Integer, Integer, CollectionDetailHos> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected CollectionDetailHos doInBackground(Integer... params) {
			CollectionDetailHos hospitalList = null;
			try {
				// This local hides the activity's mApp field but refers to the same application
				// object.
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				CollectionAction collectionAction = new CollectionAction();
				hospitalList = collectionAction.collection_Query_By_Hos(mApp.getUserId_2(),"F_H");
				Log.e("LoadFavorHospitalTask", "hospitalList is " + hospitalList);
			}catch(Exception ex) {
				Log.e("retrieve Task Exception", String.valueOf(ex.getMessage()));
			}
			return hospitalList;
		}
		@Override
		protected void onProgressUpdate(Integer... args) {
		}
		@Override
		protected void onPostExecute(CollectionDetailHos list) {
			if(list==null) {
				Toast.makeText(Tab4FavorHospitalActivity.this, "网络连接失败", 1000).show();
			}else{
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	class DeleteFavorHospitalTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Both fields are set when the task is constructed on the UI thread, copying the tapped
		 * row's id and the row object itself.
		 */
		private final String mId = currId;
		/**
		 * Keeping the row object rather than its index lets onPostExecute remove that row by
		 * value, even if positions change while the request runs.
		 */
		private final Object mItem = mAdapter.getItem(currIndex);
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(Integer... params) {
			// Result codes: "0" deleted now, "2" check failed or delete refused, "3" favourite
			// already not enabled on the server; null remains if an exception was thrown.
			String retCode = null;
			try {
				CollectionAction collection=new CollectionAction();
				// Looks up the stored favourite first; its record id, not mId, is what
				// collection_Del takes.
				Common_Ret_Collection collectionCheck=collection.collection_Check(mApp.getUserId_2(),"F_H",mId);
				Log.e("DeleteFavorHospitalTask","collection_Check is "+collectionCheck);
				if(collectionCheck==null){//网络错误
					retCode="2";
				}else{//进行删除
					// For example enable flag "1" with delete result "0" gives "0", flag "1" with
					// any other result gives "2", and any other flag gives "3" with no delete
					// call.
					if(collectionCheck.getFavouriteEnable().equals("1")){
						String delResult=collection.collection_Del(collectionCheck.getId());
						Log.e("DelFavorHospital","favor id is "+collectionCheck.getId());
						if(delResult.equals("0")){//删除成功
							retCode="0";
						}else{//删除失败
							retCode="2";
						}
					}else{//已经删除，直接移除Item
						retCode="3";
					}

				}
			}catch(Exception ex) {
				// An exception, including one from a null enable flag or delete result, leaves
				// retCode null.
				Log.e("AddFavor", String.valueOf(ex.getMessage()));
			}
			return retCode;
		}
		@Override
		protected void onProgressUpdate(Integer... args) {
		}
		@Override
		protected void onPostExecute(String retCode) {
			//0删除成功
			//2网络连接失败
			//3已经删除
			if(retCode!=null){
				if(retCode.equals("2")){//网络连接失败
					Toast.makeText(Tab4FavorHospitalActivity.this,"收藏删除失败，请稍后再试",Toast.LENGTH_LONG).show();
				}else if(retCode.equals("0")||retCode.equals("3")){//删除成功
					Toast.makeText(Tab4FavorHospitalActivity.this,"收藏删除成功",Toast.LENGTH_LONG).show();
					// Removes the item captured at tap time; both "0" and "3" drop the row so
					// the list matches the server.
					mAdapter.getList().getArray().remove(mItem);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// Null comes from an exception in doInBackground and gets the same failure message
				// as code "2".
				Toast.makeText(Tab4FavorHospitalActivity.this,"收藏删除失败，请稍后再试",Toast.LENGTH_LONG).show();
			}



		}
	}
}
