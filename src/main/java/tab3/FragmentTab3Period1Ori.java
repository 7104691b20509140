/*
 * Shows the patient's "B_S" tasks in an expandable list with an assessment group (category "T_A")
 * and an exercise group (category "T_E"), plus a diet entry that opens a page once a diet task has
 * supplied its URL. onCreateView wires the diet view, then the list, and setting up the list
 * starts LoadTaskDataTask, which fetches tasks off the main thread, sorts them, and counts those
 * with status "1" per group. Its onPostExecute passes the lists and counts to the adapter and
 * expands the groups. Tapping a task opens TaskIntrActivity for a result, and a completed-task
 * result or the app's task-updated flag seen in onStart runs UpdateAllTaskDataTask to refetch and
 * rebind. The counters, strDietUrl and taskData are written on the background thread and read
 * afterwards in onPostExecute and the diet click handler.
 */
package tab3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;

import tab1.DietIntrActivity;

import tab3.wrap_content_viewpager.ListEvaPracticeGroupDTO;
import tab3.wrap_content_viewpager.TaskExpandListViewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DietInfo;
import lorrafen.com.fuwai.android.bean.TaskList;
import lorrafen.com.fuwai.android.bean.TaskList.TaskListDetail;

public class FragmentTab3Period1Ori extends Fragment {
	/*标识*/
	private final int RETURN_FROM_TASKINTRACTIVITY = 1;
	/**
	 * Request code passed to startActivityForResult; onActivityResult never checks it.
	 */
	private final int START_FROM_PERIOD1 = 2;
	/*界面布局组件*/
	private ExpandableListView melvEvaPracticeList;
	private View mrlSuggestedDiet;
	/*评估列表完成任务数*/
	private int completedEvaCounter = 0;
	/*运动列表完成任务数*/
	private int completedExeCounter = 0;
	/*评估运动列表化的数据结构*/
	private ArrayList<ListEvaPracticeGroupDTO> mEvaPracticeGroupData = null;
	/*评估运动列表的数据适配器*/
	private TaskExpandListViewAdapter mAdapter = null;
	/*在监护期任务数据*/
	private TaskList taskData = null;
	/**
	 * Group count read back from the adapter after each bind; the initial load uses it to bound
	 * the expand loop.
	 */
	private int groupCount = 0;
	/*饮食数据*/
	private String strDietUrl = "";
    /*程序Application*/
    private SoldeNiaApp mApp = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
        // The background tasks and onStart read the user id and update flag through mApp, so it
        // must be assigned here before the list setup starts the first load.
        mApp = (SoldeNiaApp) getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.tab3_vp_period1, null);
        // initExpandableListView starts the load, so the adapter and list view it creates exist
        // before LoadTaskDataTask.onPostExecute uses them.
        initDietTreatView(v);
        initExpandableListView(v);
		return v;
	}

	/**
	 * 方法名： initDietTreatView 描述： 饮食治疗view初始化
	 */
	private void initDietTreatView(View v) {
		mrlSuggestedDiet = (View) v.findViewById(R.id.rlSuggestedDiet);
		mrlSuggestedDiet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With no diet task in the last successful load, strDietUrl is still "" and the
				// tap only shows the toast.
				if (strDietUrl != null && !strDietUrl.equals("")) {
					intent.putExtra("dietUrl", strDietUrl);
					intent.setClass(getActivity(), DietIntrActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "精彩内容小编正在加班准备中", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 
	 * 方法名： initExpandableListView
	 * 描述：操作评估列表初始化
	 */
	private void initExpandableListView(View v) {
		melvEvaPracticeList = (ExpandableListView) v
				.findViewById(R.id.elvEvaPracticeList);
		// Created with no data; the rows arrive later through setList in the load tasks'
		// onPostExecute.
		mAdapter = new TaskExpandListViewAdapter(v.getContext(), null,
				melvEvaPracticeList);
		melvEvaPracticeList.setAdapter(mAdapter);
		melvEvaPracticeList.setGroupIndicator(null);

		/* 点击时使用透明的选中背景*/
		ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
        melvEvaPracticeList.setSelector(drawable_tranparent_);

		// Started after the adapter is attached, because onPostExecute writes into mAdapter and
		// expands groups of melvEvaPracticeList.
		new LoadTaskDataTask().execute();

		melvEvaPracticeList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the group tap, so a group expanded after loading
						// cannot be collapsed by the user.
						return true;
					}
				});
		melvEvaPracticeList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					@SuppressLint("NewApi")
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Each extra is read from the tapped task, looked up again through
						// mAdapter.getChild for the same group and child position.
						Intent intent = new Intent();
						intent.putExtra("taskId",mAdapter.getChild(groupPosition,
										childPosition).getID());
						intent.putExtra("taskIntrUrl",mAdapter.getChild(groupPosition,
										childPosition).getIntroduction());
						intent.putExtra("taskType",mAdapter.getChild(groupPosition,
										childPosition).getType());
						intent.putExtra("taskUpdateType",mAdapter.getChild(groupPosition,
										childPosition).getUpdateType());
						intent.putExtra("taskStatus",mAdapter.getChild(groupPosition,
										childPosition).getStatus());
						intent.setClass(getActivity(), TaskIntrActivity.class);
						startActivityForResult(intent, START_FROM_PERIOD1);
						// False means the click is not reported as consumed.
						return false;
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
	    // The flag is cleared right after the refetch starts, so the next onStart does not refetch
	    // unless the flag is set again.
	    if (mApp.isTaskUpdated())
	    {
			new UpdateAllTaskDataTask().execute();
			mApp.setTaskUpdated(false);
	    }
	    else
		{
			Intent intent = new Intent();
			Bundle bundle = intent.getExtras();
			Log.e("Tab3VP1 onStart","taskComplete is false");
			if (bundle != null)
			{
				boolean taskComplete = bundle.getBoolean("taskComplete");
				Log.e("Tab3VP1 onStart","taskComplete is " + taskComplete);
				Log.e("Tab3VP1 onStart","taskComplete is " + taskComplete);
				Log.e("Tab3VP1 onStart","taskComplete is " + taskComplete);
				if (taskComplete)
				{
					new UpdateAllTaskDataTask().execute();
				}
			}
		}	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.e("Tab3VP1 onActivityResult","resultCode is " + resultCode);
			// Switches on resultCode; any code other than RETURN_FROM_TASKINTRACTIVITY leaves the
			// list as it is.
			switch (resultCode) {
			case RETURN_FROM_TASKINTRACTIVITY:
				// A missing "taskComplete" extra reads as false, so no refetch runs.
				boolean taskComplete = bundle.getBoolean("taskComplete");
				Log.e("Tab3VP1 OnActivityResult","taskComplete is " + taskComplete);
				Log.e("Tab3VP1 OnActivityResult","taskComplete is " + taskComplete);
				Log.e("Tab3VP1 OnActivityResult","taskComplete is " + taskComplete);
				if (taskComplete)
				{
					new UpdateAllTaskDataTask().execute();					
				}
				break;
			default:
				break;
			}
		}
	}

	/**
     * 类名：LoadTaskDataTask
     * 描述：加载服务器B_S任务列表
     */
    class LoadTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskListDetail>>>
    {
        @Override
        protected void onPreExecute()
        {
	    	// 异步处理开始执行
        }
        /**
         * Returns two lists, assessment (T_A) first and exercise (T_E) second, or null when the
         * service returns no task list or the call throws.
         */
        @Override
        protected List<ArrayList<TaskListDetail>> doInBackground(Integer ... params)
        {
            List<ArrayList<TaskListDetail>>  mTaskData = null;
            // A throwing call or a null list from the service ends the loop and
            // returns null.
            while(mTaskData == null)
            {
	            // New lists on each pass, so a pass never mixes tasks with those from an earlier
	            // one.
	            ArrayList<TaskListDetail> evaluateTaskData = new ArrayList<TaskListDetail>();
	            ArrayList<TaskListDetail> exerciseTaskData = new ArrayList<TaskListDetail>();
            	try
            	{
            		RetrieveDisease retriveDis = new RetrieveDisease();
            		Log.e("retrieve Task", "in getData");
            		taskData = retriveDis.get_Task_List_By_Patient(mApp.getUserId_2(), "B_S");
            		Log.e("retrieve Task", "after getData");
            		
                    if(taskData!= null)
                    {
                    	mTaskData = new ArrayList<ArrayList<TaskListDetail>>();
                    	Log.e("getTaskData","taskData.size " + taskData.getArray().size());
                        // Reset before counting so a refetch does not add to the previous totals;
                        // e.g. tasks T_A/"1", T_A/"0", T_E/"1" give completedEvaCounter 1,
                        // completedExeCounter 1 and lists of two and one.
                        completedEvaCounter = 0;
                        completedExeCounter = 0;
                        for (int i =0; i < taskData.getArray().size(); i++)
            			{
                			TaskListDetail node = taskData.getArray().get(i);
                			Log.e("LoadTaskData","Task type is " + node.getType());
                			// A diet task sets the URL but is still filed by its category; a task
                			// whose category is neither "T_A" nor "T_E" is left out of both lists.
                			if (node.getType().equals("diet") )
                			{
                				strDietUrl = node.getIntroduction();
                				Log.e("LoadTaskData","diet Task url " + node.getIntroduction());
                			}
                			String category = node.getTaskCategory();
                	        Log.e("LoadTaskDataTask", "task category is " + category);
                			if (category.equals("T_A"))
                			{
                				if (node.getStatus().equals("1"))
                				{
                		          completedEvaCounter += 1;
                				}
                				evaluateTaskData.add(node);
                			}
                			else if (category.equals("T_E"))
                			{
                				if (node.getStatus().equals("1"))
                				{
                		          completedExeCounter += 1;
                				}
                				exerciseTaskData.add(node);
                			}
            			}
                    	mTaskData.add(evaluateTaskData);
                    	mTaskData.add(exerciseTaskData);  
                    }
                    else
                    {
                    	mTaskData = null;
                    	break;
                    }
            	}
            	catch(Exception er)
            	{
            		Log.e("retrieve Task Exception", String.valueOf(er.getMessage()));
            		break;
            	}
            }
            return mTaskData;
        }
        @Override
        protected void onProgressUpdate(Integer... values)
        {
	        // 在调用publishProgress()时触发执行
        }
        @Override
        protected void onPostExecute(List<ArrayList<TaskListDetail>> list)
        {
            //获取元素,处理信息
        	if (list == null && getActivity() != null)
        	{
                // Shown only while the fragment is attached, since getActivity is null otherwise.
                Toast.makeText(getActivity(), "网络连接异常", 1000).show();
        	}
	        // On failure list is null, and the counters keep their values from the last successful
	        // fetch because they are reset only when a list arrives.
	        mAdapter.setList(list,completedEvaCounter,completedExeCounter);
	        mAdapter.refresh();
	        groupCount = mAdapter.getGroupCount();
	        // Expanding every group shows all tasks at once; with group taps consumed they stay
	        // open.
	        for (int i = 0; i < groupCount; i++) 
          	{
	        	melvEvaPracticeList.expandGroup(i);
	        }
        }
    }
    
    /**
     * 类名：LoadDietDataTask
     * 描述：加载服务器默认饮食数据
     */
    class LoadDietDataTask extends AsyncTask<Integer, Integer, DietInfo> {

        @Override
        protected void onPreExecute() 
        {
    	 // 异步处理开始执行
        }

        @Override
        protected DietInfo doInBackground(Integer... params) 
        {
        	// Stays null if get_Diet_Default throws; onPostExecute then shows the toast.
        	DietInfo dietinfo = null;
            try
            {
                RetrieveDisease retriveDis = new RetrieveDisease();
                dietinfo = retriveDis.get_Diet_Default();
            }
            catch(Exception er)
            {
        	  Log.e("retrieve DietInfo Exception", String.valueOf(er.getMessage()));
            }
			return dietinfo;
        }

        @Override
        protected void onProgressUpdate(Integer... values) 
        {
    	  // 在调用publishProgress()时触发执行
        }

        @Override
        protected void onPostExecute(DietInfo info) {
    	// 执行完：获取元素,处理信息
    	   if (info == null)
    		{
                Toast.makeText(getActivity(), "网络连接异常", 1000).show();
    		}
        }
    }	
    
    /**
     * 类名：UpdateAllTaskDataTask
     * 描述：刷新服务器B_S任务列表
     */
    class UpdateAllTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskListDetail>>>
    {
        @Override
        protected void onPreExecute()
        {
	    	// 异步处理开始执行
        }
        @Override
        protected List<ArrayList<TaskListDetail>> doInBackground(Integer ... params)
        {
            // Same loading and counting as LoadTaskDataTask.
            List<ArrayList<TaskListDetail>>  mTaskData = null;
            // Unlike LoadTaskDataTask, an exception here does not leave the loop, so the fetch
            // repeats until the service returns a list or returns null.
            while(mTaskData == null)
            {
	            ArrayList<TaskListDetail> evaluateTaskData = new ArrayList<TaskListDetail>();
	            ArrayList<TaskListDetail> exerciseTaskData = new ArrayList<TaskListDetail>();
        		try
                {
            		RetrieveDisease retriveDis = new RetrieveDisease();
            		Log.e("UpdateAllTaskDataTask", "in getData");
            		taskData = retriveDis.get_Task_List_By_Patient(mApp.getUserId_2(), "B_S");
            		Log.e("UpdateAllTaskDataTask", "after getData");
            		
                    if(taskData!= null)
                    {
                    	mTaskData = new ArrayList<ArrayList<TaskListDetail>>();
                    	Log.e("getTaskData","taskData.size " + taskData.getArray().size());
                        completedEvaCounter = 0;
                        completedExeCounter = 0;
                        for (int i =0; i < taskData.getArray().size(); i++)
            			{
                			TaskListDetail node = taskData.getArray().get(i);
                			if (node.getType().equals("diet") )
                			{
               				   strDietUrl = node.getIntroduction();
                			}
                			String category = node.getTaskCategory();
                	        Log.e("LoadTaskDataTask", "task category is " + category);
                			if (category.equals("T_A"))
                			{
                				if (node.getStatus().equals("1"))
                				{
                		          completedEvaCounter += 1;
                				}
                		        Log.e("updateAllTaskStatus", "completedEvaCounter" + completedEvaCounter);
                				evaluateTaskData.add(node);
                			}
                			else if (category.equals("T_E"))
                			{
                				if (node.getStatus().equals("1"))
                				{
                		          completedExeCounter += 1;
                				}
                		        Log.e("updateAllTaskStatus", "completedExeCounter" + completedExeCounter);
                				exerciseTaskData.add(node);
                			}
            			}
                    	mTaskData.add(evaluateTaskData);
                    	mTaskData.add(exerciseTaskData);  
                    }
                    else
                    {
                    	mTaskData = null;
                    	break;
                    }
    			}
        		catch(Exception er)
        		{
        			Log.e("retrieve Task Exception", String.valueOf(er.getMessage()));
        		}
            }
            return mTaskData;
        }

	    @Override
	    protected void onProgressUpdate(Integer... values)
	    {
	        // 在调用publishProgress()时触发执行
	    }
	    @Override
	    protected void onPostExecute(List<ArrayList<TaskListDetail>> list)
	    {
	        //获取元素,处理信息
	    	if (list == null)
            {
                Toast.makeText(getActivity(), "网络连接异常", 1).show();
            }
	        // Rebinds the refreshed data without expanding groups; groups already expanded remain
	        // so.
	        mAdapter.setList(list,completedEvaCounter,completedExeCounter);
	        mAdapter.refresh();
	        groupCount = mAdapter.getGroupCount();
	    }
    }    
}
