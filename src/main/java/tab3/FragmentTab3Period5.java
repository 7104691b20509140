/*
 * Shows one tab page with a reminder list, a join-plan toggle and an attachment uploader. Each
 * part runs a background AsyncTask that calls a remote service and then updates views on the UI
 * thread. onCreateView inflates the layout, and initView wires the listeners and starts the
 * profile and reminder loads. Tapping the attachment row opens a popup whose four rows each launch
 * an image picker with its own request code; onActivityResult maps that code to an upload type
 * string, cutPhoto turns the picked URI into a file path, and UploadMaterialTask sends it. The
 * join-plan state lives in bJoinPlan, which the profile load sets and a successful join request
 * flips.
 */
package tab3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;

import tab1.customized.Utility;

import tab2.customized.StringTools;

import tab3.wrap_content_viewpager.ReminderListviewAdapter;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.activity.UploadFiles;
import lorrafen.com.fuwai.android.bean.TaskList;
import lorrafen.com.fuwai.android.bean.UserInfo;

public class FragmentTab3Period5 extends Fragment
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult turns each back into the
	 * upload type string, so the four values must stay distinct.
	 */
	private final static int DIAGTOPHOTOS = 1;
	private final static int MEDICALTOPHOTOS = 2;
	private final static int SUMTOPHOTOS = 3;
	private final static int OTHERTOPHOTOS = 4;

	private SoldeNiaApp mApp = null;

	// add doctor(test) 功能还在开发中
	private RelativeLayout mrlAddDoctor = null;

	// add attachment 附件
	private RelativeLayout mrlAttachFile = null;
	private RelativeLayout mrlAddAttach = null;
	private View mvPop = null;
	private RelativeLayout mrlAddOther = null;
	private RelativeLayout mrlAddSummary = null;
	private RelativeLayout mrlAddDiagnosis = null;
	private RelativeLayout mrlAddDiseaseHistory = null;
	private TextView mtvReminderTitle = null;

	// join plan
	private RelativeLayout mrlJoinPlan = null;
	private ImageView mivJoinPlan = null;
	/**
	 * Mirrors the server's join-plan flag. UpdateViewTask sets it from the profile, and
	 * JoinPlanTask reads it on its worker thread to choose the value to send.
	 */
	private boolean bJoinPlan = false;


	// reminder
	ListView mlvReminder = null;
	ReminderListviewAdapter mAdapter = null;
	/**
	 * Written by LoadReminderDataTask on its worker thread and handed to the adapter only through
	 * onPostExecute.
	 */
	ArrayList mReminderData = null;


	LayoutInflater mInflater = null;
	RelativeLayout mHeaderView = null;
	PopupWindow mPop = null;
	/**
	 * Holds the last cursor from cutPhoto; the query goes through managedQuery, which ties it to
	 * the activity's lifecycle.
	 */
	Cursor cursor = null;

	// loading_bar
	private ProgressBar mpbLoading = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.tab3_vp_period5, null);

		// The application object supplies the user id for every remote call and stores the loaded
		// UserInfo.
		mApp = (SoldeNiaApp) getActivity().getApplicationContext();

		initView(v);

		return v;
	}

	private void initView(View v)
	{
		mtvReminderTitle = (TextView) v.findViewById(R.id.tvReminderTitle);
		mtvReminderTitle.setText("注意事项");

		// loading_bar
		mpbLoading = (ProgressBar) v.findViewById(R.id.pbProgress);

		// join plan
		mrlJoinPlan = (RelativeLayout)v.findViewById(R.id.rlJoinPlan);
		mivJoinPlan = (ImageView)v.findViewById(R.id.ivJoinPlan);
		// Starts the profile load that decides the toggle's image; until it finishes, bJoinPlan
		// stays false.
		new UpdateViewTask().execute();
		mrlJoinPlan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap sends one request; the toggle image changes only after the server
				// answers "0", not on the tap itself.
				new JoinPlanTask().execute();
			}
		});

		// listview for reminder
		InitReminderListView(v);
		mrlAddAttach = (RelativeLayout) v.findViewById(R.id.rlAddAttach);

		mrlAddDoctor = (RelativeLayout) v.findViewById(R.id.rlAddDoctor);
		mrlAddDoctor.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Toast.makeText(getActivity(), "新功能准备中敬请期待", Toast.LENGTH_SHORT)
						.show();
			}
		});

		mrlAttachFile = (RelativeLayout) v.findViewById(R.id.rlAttachFile);
		mrlAttachFile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initPopupAttachFile();
			}
		});

	}

	// listview for reminder title bar
	@SuppressLint("NewApi")
	private void InitReminderListView(View v)
	{
		// listview
		mlvReminder = (ListView) v.findViewById(R.id.lvReminder);
		// The adapter starts with no data; LoadReminderDataTask fills it later, and the list
		// height is fixed once it does.
		mAdapter = new ReminderListviewAdapter(getActivity(), null, mlvReminder);
		mlvReminder.setAdapter(mAdapter);

		new LoadReminderDataTask().execute();

		// listener
		mlvReminder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent1 = new Intent();
				intent1.putExtra("taskTitle", mtvReminderTitle.getText().toString());
				// Each extra reads the tapped row's task from the adapter, so position must index
				// the adapter's current list.
				intent1.putExtra("strTaskTitle", mAdapter.getItem(position).getName());
				intent1.putExtra("taskId", mAdapter.getItem(position).getID());
				intent1.putExtra("taskIntrUrl", mAdapter.getItem(position).getIntroduction());
				intent1.putExtra("taskType", mAdapter.getItem(position).getType());
				intent1.putExtra("taskUpdateType", mAdapter.getItem(position).getUpdateType());
				intent1.putExtra("taskStatus", mAdapter.getItem(position).getStatus());

				intent1.setClass(getActivity(), TaskIntrActivity.class);
				startActivity(intent1);
			}
		});
	}

	private void initPopupAttachFile()
	{
		// A new popup view and PopupWindow are built on every tap, and mPop always points to the
		// latest one, which UploadMaterialTask dismisses on success.
		mvPop = getActivity().getLayoutInflater().inflate(R.layout.popup_attachfile, null);

		mPop = new PopupWindow(mvPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Dims the host window while the popup is open; the dismiss listener below puts alpha back
		// to 1 so the screen is not left dimmed.
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		mrlAddDiagnosis = (RelativeLayout) mvPop.findViewById(R.id.rlAddDiagnosis);
		mrlAddSummary = (RelativeLayout) mvPop.findViewById(R.id.rlAddSummary);
		mrlAddDiseaseHistory = (RelativeLayout) mvPop.findViewById(R.id.rlAddDiseaseHistory);
		mrlAddOther = (RelativeLayout) mvPop.findViewById(R.id.rlAddOther);

		mrlAddOther.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_attachfile", "mtvAddOther");

				// The ACTION_PICK set in the constructor is replaced by ACTION_GET_CONTENT just
				// below, so the picker is a content chooser for any image type.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, OTHERTOPHOTOS);
			}
		});

		mrlAddDiagnosis.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_attachfile", "mtvAddDiagnosis");

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, DIAGTOPHOTOS);
			}
		});

		mrlAddSummary.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_attachfile", "mtvAddSummary");

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, SUMTOPHOTOS);
			}
		});

		mrlAddDiseaseHistory.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.e("Popup_attachfile", "mtvAddDiseaseHistory");

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The disease-history row reuses MEDICALTOPHOTOS, so its upload is typed
				// "medicalForm".
				startActivityForResult(intent, MEDICALTOPHOTOS);
			}
		});


		// Anchored to the add-attachment row only to reach its window; the gravity places the
		// popup at the bottom, centred horizontally.
		mPop.showAtLocation(mrlAddAttach, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Fragment3P5", "OnActivityResult");

		// Maps request code to type: 1 gives "diagnosis", 2 "medicalForm", 3 "summary", 4
		// "otherAttach". A cancelled pick (result not RESULT_OK) or an unknown code does nothing.
		switch (requestCode)
		{
			case DIAGTOPHOTOS:

				if (resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					cutPhoto(uri, "diagnosis");
				}
				break;
			case MEDICALTOPHOTOS:

				if (resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					cutPhoto(uri, "medicalForm");
				}
				break;
			case SUMTOPHOTOS:

				if (resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					cutPhoto(uri, "summary");
				}
				break;
			case OTHERTOPHOTOS:

				if (resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					cutPhoto(uri, "otherAttach");
				}
				break;
		}

	}

	/**
	 * Looks up the MediaStore DATA column for the picked URI to get a file path, then starts an
	 * upload of that path with the given type.
	 */
	public void cutPhoto(Uri uri, String type)
	{
		Log.e("cutPhoto", "uri is " + uri);
		Log.e("cutPhoto", "uri string is " + uri.toString());
		String[] projection =
				{ MediaStore.Images.Media.DATA };

		cursor = getActivity().managedQuery(uri, projection, null, null, null);

		// Goes on only when the cursor exists, has the DATA column and holds at least one row; a
		// URI from a provider without that column takes the else branch and shows an error toast.
		if (cursor != null && cursor.getColumnIndex(projection[0]) >= 0 && cursor.getCount() > 0)
		{
			int column_index = cursor.getColumnIndexOrThrow(projection[0]);
			// Only the first row is read, which for a single picked image is its file path.
			cursor.moveToFirst();
			String picPath = cursor.getString(column_index);
			Log.e("cutPhoto", "picPath is " + picPath);
			new UploadMaterialTask().execute(picPath, type);
		} else
		{
			Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * AsyncTask for load profile data.
	 */
	class UpdateViewTask extends AsyncTask<Integer, Integer, UserInfo>
	{
		@Override
		protected void onPreExecute()
		{
		}

		/**
		 * Fetches the user's profile, retrying on exceptions or a null result.
		 */
		@Override
		protected UserInfo doInBackground(Integer... params)
		{
			UserInfo mUserInfo = null;
			int counter = 0;

			// retry at most 10 times
			while (mUserInfo == null && counter + 1 <= 10)
			{
				try
				{
					LogInRegisterActivity login = new LogInRegisterActivity();
					mUserInfo = login.get_User_Info(mApp.getUserId_2());

				}
				catch (Exception e)
				{
					Log.e("Tab3VP5 LoadProfileTask Exception", String.valueOf(e.getMessage()));
				}
				counter++;
			}

			return mUserInfo;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(UserInfo info)
		{
			if (info == null)
			{
				Toast.makeText(mApp, "网络链接异常", 1000).show();
			}
			else
			{
				// The profile is stored on the application object before the toggle reads it back
				// from there.
				mApp.setUserInfo(info);

				// A joinPlan value of "0" means not joined; any other value shows the selected
				// image. The row is made visible in both branches.
				if (mApp.getUserInfo().patientsProfile.getJoinPlan().equals("0"))
				{
					mrlJoinPlan.setVisibility(View.VISIBLE);

					bJoinPlan = false;
					mivJoinPlan.setImageResource(R.drawable.img_joinplan_unselect);
				}
				else
				{
					mrlJoinPlan.setVisibility(View.VISIBLE);
					bJoinPlan = true;
					mivJoinPlan.setImageResource(R.drawable.img_joinplan_selected);
				}
			}
		}
	}

	/**
	 * AsyncTask for join service plan.
	 */
	class JoinPlanTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(Integer... params)
		{
			String retCode = null;
			try
			{
				RetrieveInformation retrieveInfo  = new RetrieveInformation();
				Log.e("JoinPlan Task", "in getData");
				// Sends the opposite of the current state: when joined, "0" is sent to leave; when
				// not joined, "1" is sent to join.
				if(bJoinPlan)
				{
					retCode = retrieveInfo.update_JoinPlan(mApp.getUserId_2(), "0", "");
				}
				else
				{
					retCode = retrieveInfo.update_JoinPlan(mApp.getUserId_2(), "1", "");
				}
				Log.e("JoinPlan Task", "after getData");
			}
			catch (Exception e)
			{
				Log.e("JoinPlan Task Exception", String.valueOf(e.getMessage()));
			}

			// Stays null when the call throws, which onPostExecute reports as a network error.
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(String retCode)
		{
			// Reply codes: null shows a network toast, "1" a busy toast, "0" flips bJoinPlan and
			// its image; any other code changes nothing.
			if (retCode == null)
			{
				Toast.makeText(mApp, "网络链接异常", 1000) .show();
			}
			else if (retCode.equals("1"))
			{
				Toast.makeText(mApp, "抱歉，由于系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
			}
			else if (retCode.equals("0"))
			{
				if(!bJoinPlan)
				{
					bJoinPlan = true;
					mivJoinPlan.setImageResource(R.drawable.img_joinplan_selected);
				}
				else
				{
					bJoinPlan = false;
					mivJoinPlan.setImageResource(R.drawable.img_joinplan_unselect);
				}

			}
		}
	}

	/**
	 * AsyncTask for reminder data.
	 */
	class LoadReminderDataTask extends AsyncTask<Integer, Integer, ArrayList>
	{
		@Override
		protected void onPreExecute()
		{
		}

		/**
		 * Loads the task list for the "O_H" category and then the attention list shown as
		 * reminders, with the same 10-attempt retry as the profile load.
		 */
		@Override
		protected ArrayList doInBackground(Integer... params)
		{
			TaskList mTaskList = null;
			int counter = 0;

			// retry at most 10 times
			while (mTaskList == null && counter + 1 <= 10)
			{
				try
				{
					RetrieveDisease retrieveDisease  = new RetrieveDisease();
					Log.e("retrieve O_H Task", "in getData");
					mTaskList = retrieveDisease.get_Task_List_By_Patient(mApp.getUserId_2(), "O_H");
					Log.e("retrieve O_H Task", "after getData");

					// This call runs only after the first one succeeds, and its result is stored
					// in the shared field, not a local.
					mReminderData = retrieveDisease.get_Task_List_By_Patient_By_Attention();
				}
				catch (Exception e)
				{
					Log.e("retrieve Reminder Data Exception", String.valueOf(e.getMessage()));
				}
				counter++;
			}
			// Success is judged by the task list alone: when it loaded, whatever attention list
			// was fetched is returned, even if null.
			if (mTaskList != null)
			{
				return mReminderData;
			}
			else
			{
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(ArrayList mList)
		{
			if (mList == null)
			{
				Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_SHORT).show();
			}
			// The adapter is updated even when mList is null, after the error toast is shown.
			mAdapter.setList(mList);

			mAdapter.notifyDataSetChanged();

			// Recomputes the list height from its rows, so the list shows every row inside the
			// scrolling page.
			Utility.setListViewHeightBasedOnChildren(mlvReminder);
		}
	}

	class UploadMaterialTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute()
		{
			// loading
			mpbLoading.setVisibility(View.VISIBLE);

		}

		/**
		 * params[0] is the picked file path and params[1] the type string; the path is split into
		 * file name and directory for the upload call.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			String retCode = "";
			int counter = 0;
			Log.e("UploadMaterial", "upload material started.");
			do
			{
				try
				{
					UploadFiles upfiles = new UploadFiles();
					retCode = upfiles.upload_Files(StringTools.getFileNameFromUrl(params[0]),
							StringTools.getFilePathFromUrl(params[0]), params[1], mApp.getUserId_2());
					Log.e("UploadMaterial", "filename is " + StringTools.getFileNameFromUrl(params[0]));
					Log.e("UploadMaterial", "filepath is " + StringTools.getFilePathFromUrl(params[0]));
					Log.e("UploadMaterial", "type is " + params[1]);
				}
				catch (Exception e1)
				{
					Log.e("UploadMaterial", String.valueOf(e1.getMessage()));
					retCode = null;
					break;
				}
			}
			while (retCode != null && !retCode.equals("0") && ++counter < 10);
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

		}

		@Override
		protected void onPostExecute(String retCode)
		{
			// loading
			mpbLoading.setVisibility(View.GONE);

			// Only "0" counts as success; null, an empty string or any other code shows the retry
			// toast and leaves the popup open.
			if ("0".equals(retCode))
			{
				Log.e("UploadMaterial", "upload success");
				Toast.makeText(mApp, "恭喜您资料上传成功", Toast.LENGTH_SHORT).show();
				mPop.dismiss();
			}
			else
			{
				Toast.makeText(mApp, "上传资料出错，请重新上传", Toast.LENGTH_SHORT).show();
				Log.e("UploadMaterial", "upload failed");
			}
		}
	}

}
