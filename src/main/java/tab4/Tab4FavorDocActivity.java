/*
 * Shows the user's favourite articles in a swipeable list and lets them open or delete one.
 * onCreate builds the adapter with no data and starts LoadFavorDocTask, which fetches the current
 * user's favourites of type "F_A" and fills the adapter. Tapping a row opens DiseaseIntrActivity
 * for that article. Tapping the right-hand view of a row records its position and id, then starts
 * DeleteFavorDocTask. That task looks up the favourite record, deletes it when enabled, and on
 * success removes the row from the adapter's list.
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

import java.util.ArrayList;

import tab2.DiseaseIntrActivity;

import tab4.customized.SwipeFavDocAdapter;
import tab4.customized.SwipeListView;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.CollectionArticle;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;

public class Tab4FavorDocActivity extends Activity {
	private SoldeNiaApp mApp = null; // 应用程序
	private SwipeListView mlvFavorDoc = null; // 收藏的文章列表
	private SwipeFavDocAdapter mAdapter; // 自定义的列表适配器
	private ImageView mivBack = null;
	private int currIndex = 0;
	/**
	 * Position and article id of the last row whose right-hand view was tapped. DeleteFavorDocTask
	 * copies both when it is constructed.
	 */
	private String currId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because DeleteFavorDocTask reads the user id from it on its background
		// thread.
		mApp = (SoldeNiaApp) getApplicationContext();
		initSystemBar();
		setContentView(R.layout.tab4_favordoc);
		initTitleBar();
		initDiseaseIntrListView();
	}

	private void initTitleBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ImageView statusBarTintView = (ImageView) this
					.findViewById(R.id.ivSystemBar);
			statusBarTintView.setVisibility(View.GONE);
		}
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initDiseaseIntrListView() {
		mlvFavorDoc = (SwipeListView) findViewById(R.id.lvFavorDoc);
		// The adapter starts with a null list and is only filled when LoadFavorDocTask succeeds.
		// It also receives the list view itself and the width of its right-hand view.
		mAdapter = new SwipeFavDocAdapter(this, null,
				mlvFavorDoc.getRightViewWidth(), mlvFavorDoc);
		mAdapter.setOnRightItemClickListener(new SwipeFavDocAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// currIndex and currId must be set before the task is created, because the task's
				// fields read them at construction time.
				currIndex = position;
				currId = mAdapter.getItem(position).getID();
				Tab4FavorDocActivity.DeleteFavorDocTask favorDocTask = new DeleteFavorDocTask();
				favorDocTask.execute();
			}
		});
		// The adapter is attached before the load task starts, so the task's onPostExecute always
		// updates an adapter that the list already shows.
		mlvFavorDoc.setAdapter(mAdapter);
		LoadFavorDocTask favorDocTask = new LoadFavorDocTask();
		favorDocTask.execute();

		mlvFavorDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								// The article's introduction value is passed under the key
								// diseaseIntrUrl and its id under diseaseIntrId.
								intent.putExtra("diseaseIntrUrl", mAdapter.getItem(position).getIntroduction());
								Log.e("Tab4FavorDoc", "fav introduction is " + mAdapter.getItem(position).getIntroduction());
								intent.putExtra("diseaseIntrId",mAdapter.getItem(position).getID());
								Log.e("Tab4FavorDoc", "fav id is " + mAdapter.getItem(position).getID());
								intent.setClass(Tab4FavorDocActivity.this,DiseaseIntrActivity.class);
								startActivity(intent);
							}
						});
	}

	// 删除收藏的异步加载
	class DeleteFavorDocTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Both fields are copied on the UI thread when the task is created. A second tap that
		 * changes currIndex or currId before this task finishes therefore does not change which
		 * favourite it deletes.
		 */
		private final String mId = currId;
		/**
		 * Keeping the item rather than its index lets onPostExecute remove that entry by equals,
		 * even if positions have shifted while the task ran.
		 */
		private final Object mItem = mAdapter.getItem(currIndex);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			String retCode = null;
			try {
				CollectionAction collection = new CollectionAction();
				Common_Ret_Collection retCode1 = collection
						.collection_Check(mApp.getUserId_2(), "F_A", mId);
				Log.e("DeleteFavorDocTask", "collection_Check is " + retCode1);
				// Result codes are "0" when the record is enabled and the delete returns "0", and
				// "2" when the check finds nothing or the delete returns anything else. A record
				// that exists but is not enabled gives "3", and any exception leaves null.
				if (retCode1 != null) {
					if (retCode1.getFavouriteEnable().equals("1")) {
						String retCode2 = collection.collection_Del(retCode1
								.getId());
						Log.e("DelFavor", "favor id is " + retCode1.getId());
						if (retCode2.equals("0")) {
							retCode = "0";
						} else {
							retCode = "2";
						}
					} else {
						retCode = "3";
					}
				} else {
					retCode = "2";
				}
			} catch (Exception e) {
				Log.e("AddFavor", String.valueOf(e.getMessage()));
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String retCode) {
			// Null and "2" are failures. "3" is shown as success and the row is dropped like a
			// deleted one: for example, a check returning FavouriteEnable "0" gives "3", a success
			// toast and removal.
			if (retCode == null || retCode.equals("2")) {
				Toast.makeText(Tab4FavorDocActivity.this, "收藏删除失败，请稍后再试",
						1).show();
			} else {
				if (retCode.equals("0") || retCode.equals("3")) {
					Toast.makeText(Tab4FavorDocActivity.this, "收藏删除成功",
							1).show();
					mAdapter.getList().remove(mItem);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 加载收藏文章的异步加载
	class LoadFavorDocTask extends
			AsyncTask<Integer, Integer, ArrayList<CollectionArticle>> {
		// 运行在UI线程中，在调用doInBackground()之前被调用
		@Override
		protected void onPreExecute() {
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected ArrayList<CollectionArticle> doInBackground(Integer... params) {
			// docList stays null on any exception, which onPostExecute reports as a connection
			// failure.
			ArrayList<CollectionArticle> docList = null;
			try {
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				CollectionAction collectionAction = new CollectionAction();
				docList = collectionAction.collection_Query_By_Dis(
						mApp.getUserId_2(), "F_A");
			} catch (Exception e) {
				Log.e("retrieve Favor article Exception", String.valueOf(e.getMessage()));
			}
			return docList;
		}

		// 运行在ui线程中，在publishProgress()调用后执行
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(ArrayList<CollectionArticle> list) {
			// On failure the adapter keeps the list it already had, which before the first success
			// is the null it was built with.
			if (list == null) {
				Toast.makeText(Tab4FavorDocActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else {
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// Window features must be requested before content is set, which is why onCreate calls
		// this before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// Status and navigation bars take the title bar colour
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// The bar colour calls below only take effect while this flag is set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
		}
	}
}
