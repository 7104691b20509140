/*
 * Fills one page from three sources: a diet panel that opens DietIntrActivity with a link found in
 * the task list, an assessment and exercise list loaded by a background fetch of the patient's ICU
 * tasks through RetrieveDisease, and a reminder list built from fixed local data. Tapping a task
 * opens TaskIntrActivity for a result; on return, onActivityResult or onStart starts
 * UpdateAllTaskDataTask, which fetches again and hands the grouped lists and completion counts to
 * TaskExpandListViewAdapter. Both loaders write the counters and strDietUrl that the adapter and
 * the diet click handler read.
 */
package tab3;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import dto.ListDiseaseGroupDTO;

import java.util.ArrayList;
import java.util.List;

import tab1.DietIntrActivity;

import tab2.customized.Disease;

import tab3.wrap_content_viewpager.TaskExpandListViewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.TaskList;

/**
 * Tab3 ChildView 3
 */
public class FragmentTab3Period3 extends Fragment {
	// 饮食治疗相关
	private final int RETURN_FROM_TASKINTRACTIVITY = 1;
	private final int START_FROM_PERIOD3 = 4;
	/**
	 * Written on the background thread of either task and read in onPostExecute.
	 */
	private int completedEvaCounter = 0;// 完成评估数量
	private int completedExeCounter = 0;// 完成运动数量
	/**
	 * Its click handler reads strDietUrl at tap time, so a link set by a later load takes effect
	 * without rebinding the listener.
	 */
	private View mrlSuggestedDiet = null;// 一日饮食布局
	/**
	 * The loaders assign it only when a diet task is present, so a later load without one keeps
	 * the previous link.
	 */
	private String strDietUrl = "";

	// 国家指南评估与运动实施相关
	private ExpandableListView melvEvaPracticeList;// 评估与实践List
	//===============专科管理信息相关=================
	private ExpandableListView melvICUReminderList;

	/**
	 * Created in initExpandableListView and used by both loaders' onPostExecute and by the child
	 * click handler, which reads task details back by position.
	 */
	private TaskExpandListViewAdapter mAdapter = null;
	private List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;// 评估等数据
	/**
	 * Shared by both lists: it is first set from the reminder adapter, then overwritten by each
	 * task load with the task adapter's count.
	 */
	private int groupCount;// 评估等大项目数量
	// 任务页是否从本页打开
	private boolean isVP3 = false;
	
	/**
	 * Assigned only in initExpandableReminderListView, from the fixed data of
	 * getICUReminderGroupData.
	 */
	private ArrayList<ListDiseaseGroupDTO> mICUReminderGroupData=null;
	/**
	 * Supplies the user id for both fetches, the task-updated flag checked in onStart and the
	 * context for one toast.
	 */
	private SoldeNiaApp mApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Set before initExpandableListView starts LoadTaskDataTask, whose background thread reads
		// the user id through mApp.
		mApp = (SoldeNiaApp) getActivity().getApplicationContext();
		// Inflated without a parent, so the root's XML layout parameters are not resolved against
		// the container.
		View v = inflater.inflate(R.layout.tab3_vp_period3, null);

		initDietTreatView(v);// 一日三餐布局初始化

		initExpandableListView(v);// 评估与实践列表初始化
		
		initExpandableReminderListView(v);

		return v;
	}

	/**
	 * 作用:每日饮食治疗项目初始化
	 * */
	private void initDietTreatView(View v) {
		// 设置每日饮食指导布局
		mrlSuggestedDiet = (View) v.findViewById(R.id.rlSuggestedDiet);
		mrlSuggestedDiet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// strDietUrl stays empty until a loaded task of type "diet" supplies it, so a tap
				// before then only shows a toast.
				if ((strDietUrl==null)||(strDietUrl.equals(""))) {
					Toast.makeText(getActivity(), "精彩内容小编正在加班准备中", Toast.LENGTH_LONG).show();
					return;
				}
				// Only the link is passed, as the "dietUrl" extra, and no result is expected back.
				Intent intent = new Intent();
				
				
				intent.putExtra("dietUrl", strDietUrl);
				intent.setClass(getActivity(), DietIntrActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 作用：评估与实践列表初始化
	 */
	private void initExpandableListView(View v) {
		// ExpandableListView(可扩展的列表视图)
		// 业务数据的初始化
		melvEvaPracticeList = (ExpandableListView) v
				.findViewById(R.id.elvEvaPracticeList);
		// mTaskData is still null at this point; rows appear only after LoadTaskDataTask hands its
		// result to setList.
		mAdapter = new TaskExpandListViewAdapter(v.getContext(), mTaskData,
				melvEvaPracticeList);
		melvEvaPracticeList.setAdapter(mAdapter);
		// Hides the default expand/collapse arrow, since groups cannot be collapsed anyway.
		melvEvaPracticeList.setGroupIndicator(null);
		ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
		// A transparent selector removes the highlight that rows show when pressed.
		melvEvaPracticeList.setSelector(drawable_tranparent_);
		// Started after the adapter is attached, because onPostExecute calls mAdapter and expands
		// groups on melvEvaPracticeList.
		new LoadTaskDataTask().execute();// 异步方式加载评估与实践数据
		// 对父元素的点击
		// 无效果
		melvEvaPracticeList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the tap, so users cannot collapse a group;
						// together with the expandGroup loop, every group stays open.
						return true;
					}
				});
		// 对子元素的点击
		melvEvaPracticeList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Every extra comes from the adapter's child at the tapped positions, so
						// they all describe the same task; "taskTitle" alone is a fixed label.
						Intent intent = new Intent();
						intent.putExtra("taskTitle", "评估练习");
						intent.putExtra(
								"taskId",
								mAdapter.getChild(groupPosition, childPosition)
										.getID());
						intent.putExtra(
								"taskIntrUrl",
								mAdapter.getChild(groupPosition, childPosition)
										.getIntroduction());
						intent.putExtra(
								"taskType",
								mAdapter.getChild(groupPosition, childPosition)
										.getType());
						intent.putExtra(
								"taskUpdateType",
								mAdapter.getChild(groupPosition, childPosition)
										.getUpdateType());
						intent.putExtra(
								"taskStatus",
								mAdapter.getChild(groupPosition, childPosition)
										.getStatus());

						intent.setClass(getActivity(), TaskIntrActivity.class);// 跳转到TaskIntrActivity中显示
						// Set before leaving so that onStart, which runs again when this page
						// returns to the foreground, knows the task page was opened from here.
						isVP3 = true;
						// START_FROM_PERIOD3 is the request code; the reply is handled in
						// onActivityResult.
						startActivityForResult(intent, START_FROM_PERIOD3);
						// Returning false leaves the click unconsumed after the activity has been
						// started.
						return false;
					}
				});

	}

	/**
	 * 作用：专科管理信息字列表表初始化
	 * 
	 * 现在采用静态的信息。
	 * */
	private void initExpandableReminderListView(View v) {
		// The adapter reads the field mICUReminderGroupData, so the field must be filled before
		// the adapter is attached.
		mICUReminderGroupData = getICUReminderGroupData();
		// ExpandableListView(可扩展的列表视图)
		// 业务数据的初始化
		melvICUReminderList = (ExpandableListView) v
				.findViewById(R.id.elvICUReminderList);
	
		// Constructed with getActivity(), so this must run while the fragment is attached, as it
		// does from onCreateView.
		DiseaseExpandableListViewaAdapter adapter=new DiseaseExpandableListViewaAdapter((getActivity()));
		
		
		melvICUReminderList.setAdapter(adapter);
		melvICUReminderList.setGroupIndicator(null);

		// Must run after setAdapter; the count comes from the adapter so that every group is
		// expanded.
		groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			melvICUReminderList.expandGroup(i);
		}
		
		// 对父元素的点击
		// 无效果
		melvICUReminderList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consumes group taps so the groups expanded below stay open.
						return true;
					}
				});
		// 对子元素的点击
		melvICUReminderList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Reminder children have no action, and returning false leaves the click
						// unhandled.
						return false;
					}
				});

	}

	/**
	 * Builds data in the shape the reminder adapter reads: each ListDiseaseGroupDTO carries an id,
	 * a group name and the Disease list behind getChildrenCount and getChild.
	 */
	private ArrayList<ListDiseaseGroupDTO> getICUReminderGroupData() {
		ArrayList<ListDiseaseGroupDTO> list = new ArrayList<>();
		// mList is created outside the loop, so if the bound grows, every group will share the
		// same child list.
		ArrayList<Disease > mList = new ArrayList<>();
		// Both loops run once, so this always builds exactly one group (id 0) with one child.
		for ( int j = 0; j <1; j++) {
		    for (int i=j; i < 1; i++) {
				// With i and j both 0, the appended indices make the name end in "0" and the
				// description end in "00".
				Disease  obj=new Disease (0,null,"冠心病"+i, "冠心病简介"+j+i, "uri");
				mList.add(obj);
			}
		    ListDiseaseGroupDTO dto1=new ListDiseaseGroupDTO();
			dto1.setLists(mList);
			dto1.setId(j);
			Log.e("getDiseaseGroupData",""+j);

			dto1.setDiseaseGroupName("冠心病Group"+j);
			
			
			list.add(dto1);
		}
		return list;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 判断任务是否更新: only for a task page opened here, so that the flag is left to the page that
		// opened it (the ward page beside this one).
		boolean fromVP3 = isVP3;
		// Clearing on every start makes the check one-shot: a later start with no new task tap
		// finds isVP3 false and does not fetch again.
		isVP3 = false;
		// The application flag is cleared only when this page acts on it, after the refetch has
		// been started.
		if (fromVP3 && mApp.isTaskUpdated() == true) {
			new UpdateAllTaskDataTask().execute();
			mApp.setTaskUpdated(false);
		} else {
			Intent intent = new Intent();
			Bundle bundle = intent.getExtras();
			Log.e("Tab3VP3 onStart","taskComplete is false");
			if (bundle != null) {
				boolean taskComplete = bundle.getBoolean("taskComplete");
				Log.e("Tab3VP3 onStart", "taskComplete is " + taskComplete);
				Log.e("Tab3VP3 onStart", "taskComplete is " + taskComplete);
				Log.e("Tab3VP3 onStart", "taskComplete is " + taskComplete);
				if (taskComplete == true) {
					// 继续重新调用该方法实现更新
					new UpdateAllTaskDataTask().execute();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply without data skips everything below, so nothing is refetched.
		super.onActivityResult(requestCode, resultCode, data);
		// 目前resultCode的取值为RETURN_FROM_TASKINTRACTIVITY
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.e("Tab3VP1 onActivityResult", "resultCode is " + resultCode);
			// Dispatches on resultCode only; the request code START_FROM_PERIOD3 is not checked
			// here.
			switch (resultCode) {
			case RETURN_FROM_TASKINTRACTIVITY:
				// Bundle.getBoolean gives false for a missing key, so only an explicit true starts
				// a refetch.
				boolean taskComplete = bundle.getBoolean("taskComplete");
				Log.e("Tab3VP2 OnActivityResult", "taskComplete is "
						+ taskComplete);
				Log.e("Tab3VP2 OnActivityResult", "taskComplete is "
						+ taskComplete);
				Log.e("Tab3VP2 OnActivityResult", "taskComplete is "
						+ taskComplete);
				if (taskComplete == true) {
					// 继续重新调用该方法实现更新
					new UpdateAllTaskDataTask().execute();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 作用：异步方式加载评估与实践数据
	 * */
	class LoadTaskDataTask extends
			AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(
				Integer... arg) {
			// Each run builds new lists, so a repeated load never appends to an earlier result.
			ArrayList<TaskList.TaskListDetail> evaluateTaskData = new ArrayList<TaskList.TaskListDetail>();// 评估
			ArrayList<TaskList.TaskListDetail> exerciseTaskData = new ArrayList<TaskList.TaskListDetail>();// 运动
			TaskList taskData;
			try {
				RetrieveDisease retrieveDisease = new RetrieveDisease();

				Log.e("retrieve Task", "in getData");
				// Network fetch of the current user's "ICU" task list; it can run here because
				// doInBackground is off the main thread.
				taskData = retrieveDisease
						.get_Task_List_By_Patient(mApp.getUserId_2(), "ICU");
				Log.e("retrieve Task", "after getData");
				// Returning before the counters are reset keeps the counts and strDietUrl of the
				// previous load, and onPostExecute shows the error toast instead of touching the
				// adapter.
				if (taskData == null) {
					return null;
				}
				// The outer list always holds two inner lists in a fixed order: index 0 for
				// assessment tasks (T_A), index 1 for exercise tasks (T_E).
				mTaskData = new ArrayList<ArrayList<TaskList.TaskListDetail>>();
				// The counters are reset after the null check, so they count only the tasks of
				// this fetch; a fetch with no nodes leaves both at 0.
				Log.e("getTaskData", "taskData.size " + taskData.getArray().size());
				// 初始化为0
				completedEvaCounter = 0;
				completedExeCounter = 0;
				// Nodes of any other category are left out of both lists, but a node of type
				// "diet" still sets strDietUrl; if several diet nodes exist, the last one wins.
				for (int i = 0; i < taskData.getArray().size(); i++) {
					// A node whose type, category or status is null makes equals throw; the catch
					// then leaves the field as an empty outer list, which is returned non-null, so
					// no error toast appears.
					TaskList.TaskListDetail node = (TaskList.TaskListDetail) taskData
							.getArray().get(i);
					// 判断是否是饮食
					if (node.getType().equals("diet")) {
						// 如果是饮食,则获取饮食链接
						strDietUrl = node.getIntroduction();
						Log.e("Tab3Vp4", "strDietUrl is "
								+ node.getIntroduction());
					}

					String category = node.getTaskCategory();
					Log.e("LoadTaskDataTask", "task category is " + category);
					// Categories must match exactly; a node with any other category goes into
					// neither list and is not counted.
					if (category.equals("T_A")) {// 评估
						// A status of "1" counts as completed. For example, three T_A nodes with
						// statuses "1", "0", "1" give completedEvaCounter = 2.
						if (node.getStatus().equals("1")) {
							completedEvaCounter++;// 已完成评估+1
						}
						evaluateTaskData.add(node);
					} else if (category.equals("T_E")) {// 运动
						if (node.getStatus().equals("1")) {
							completedExeCounter++;// 已完成运动+1
						}
						exerciseTaskData.add(node);
					}
					
				}
				
				mTaskData.add(evaluateTaskData);
				mTaskData.add(exerciseTaskData);
				
			} catch (Exception e) {
				// String.valueOf turns a null message into the text "null", so there is always
				// something to log.
				Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));

			}
			// Returns the field, so if the fetch throws after an earlier load, the last assigned
			// list is returned instead of null.
			return mTaskData;// 与下面方法对应
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> result) {
			

			// Runs on the main thread after doInBackground, so the adapter and the list view can
			// be changed here.
			if ((result == null)) {
				Toast.makeText(mApp, "网络链接异常", 1000)
						.show();
			} else {
				// The adapter gets the counts of this pass only, because both were reset before
				// counting.
				mAdapter.setList(result, completedEvaCounter, completedExeCounter);// 更新完成评估、运动数量
				mAdapter.refresh();
				// Groups are expanded only after the first load; UpdateAllTaskDataTask refreshes
				// the data without expanding them again.
				groupCount = mAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					melvEvaPracticeList.expandGroup(i);
				}
			}

		}
	}

	/**
	 * 
	 * 更新所有任务信息
	 * */
	class UpdateAllTaskDataTask // 更新任务与饮食
			extends
			AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(
				Integer... arg) {
			ArrayList<TaskList.TaskListDetail> evaluateTaskData = new ArrayList<TaskList.TaskListDetail>();// 评估
			ArrayList<TaskList.TaskListDetail> exerciseTaskData = new ArrayList<TaskList.TaskListDetail>();// 运动
			TaskList taskData;
			// This local list shadows the field mTaskData, so this task never changes the field;
			// it returns null when the fetch yields null or throws before the list is created.
			List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;

			try {
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				Log.e("UpdateAllTaskDataTask", "in getData");
				taskData = retrieveDisease
						.get_Task_List_By_Patient(mApp.getUserId_2(), "ICU");
				Log.e("UpdateAllTaskDataTask", "after getData");
				// As in LoadTaskDataTask, returning here leaves the earlier counters and diet link
				// untouched.
				if (taskData == null) {
					return null;
				}
				mTaskData = new ArrayList<ArrayList<TaskList.TaskListDetail>>();
				Log.e("getTaskData", "taskData.size " + taskData.getArray().size());

				// 初始化为0
				completedEvaCounter = 0;
				completedExeCounter = 0;
				for (int i = 0; i < taskData.getArray().size(); i++) {
					TaskList.TaskListDetail node = (TaskList.TaskListDetail) taskData
							.getArray().get(i);
					Log.e("Tab3Vp4", "taskType is " + node.getType());
					// 判断是否是饮食
					if (node.getType().equals("diet")) {
						// 如果是饮食,则获取饮食链接
						strDietUrl = node.getIntroduction();
						Log.e("Tab3Vp4", "strDietUrl is "
								+ node.getIntroduction());
					}

					String category = node.getTaskCategory();
					Log.e("LoadTaskDataTask", "task category is " + category);
					// Same classification as LoadTaskDataTask; the two loops must be changed
					// together, or the two loads will group tasks differently.
					if (category.equals("T_A")) {// 评估
						if (node.getStatus().equals("1")) {
							completedEvaCounter++;// 已完成评估+1
						}
						evaluateTaskData.add(node);
					} else if (category.equals("T_E")) {// 运动
						if (node.getStatus().equals("1")) {
							completedExeCounter++;// 已完成运动+1
						}
						exerciseTaskData.add(node);
					}
				}
				// Assessments first, then exercises, the same order as LoadTaskDataTask, because
				// the adapter takes results from both tasks.
				mTaskData.add(evaluateTaskData);
				mTaskData.add(exerciseTaskData);
				
			} catch (Exception e) {
				Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));

			}
			// If the loop throws after the list was created, an empty outer list comes back and is
			// passed to the adapter as a normal result.
			return mTaskData;// 与下面方法对应
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(
				List<ArrayList<TaskList.TaskListDetail>> result) {
			

			if ((result == null)) {
				// The fragment may be detached when the fetch ends; getActivity() is then null and
				// the toast is skipped.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_LONG).show();
				}
			} else {
				mAdapter.setList(result, completedEvaCounter, completedExeCounter);// 更新完成评估、运动数量
				mAdapter.refresh();
				groupCount = mAdapter.getGroupCount();
			}
		}
	}
	
	/**
	 * 
	 * 专科化信息
	 * **/
	 class DiseaseExpandableListViewaAdapter extends BaseExpandableListAdapter {

			/**
			 * Taken from the activity passed in and used to inflate both row layouts.
			 */
			private LayoutInflater mInflater;

			public DiseaseExpandableListViewaAdapter(Activity activity) {
				this.mInflater = LayoutInflater.from(activity);
			}


			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// There is no range or null check here; positions are expected to stay within
				// getGroupCount and getChildrenCount.
				return mICUReminderGroupData.get(groupPosition).getLists()
						.get(childPosition);
			}



			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// The id is the child position alone, so children of different groups share ids.
				return childPosition;
			}
			


			@SuppressLint("NewApi")
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				DiseaseChildViewHolder holder = null;
				mICUReminderGroupData.get(groupPosition).getLists();

				// A new row is inflated and its three views are looked up once; a recycled row
				// gets its holder back from the tag.
				if (convertView == null) {
					holder = new DiseaseChildViewHolder();
					convertView = mInflater.inflate(R.layout.tab3_icu_child, null);
					holder.mivStatus = (ImageView)convertView
							.findViewById(R.id.ivStatus);
					holder.mtvReminder = (TextView)convertView
							.findViewById(R.id.tvReminder);
					holder.mtvStatus = (TextView)convertView
							.findViewById(R.id.tvStatus);
					convertView.setTag(holder);
				} else {
					holder = (DiseaseChildViewHolder) convertView.getTag();
				}
				
				return convertView;
			}
			

			@Override
			public int getChildrenCount(int groupPosition) {
				// 所含子元素个数
				boolean NonEmp = (mICUReminderGroupData != null) &&(mICUReminderGroupData
						.get(groupPosition).getLists() != null) ;
				// Stays 0 when the data list or the group's child list is null.
				int childrenCount = 0;
				if(NonEmp){
					childrenCount=mICUReminderGroupData.get(groupPosition).getLists()
							.size();
				}
				return childrenCount;
			}

			@Override
			public Object getGroup(int groupPosition) {
				// 取分组信息,int groupPosition是指分组的位置
				if (mICUReminderGroupData == null) {
					return null;
				} else {
					return mICUReminderGroupData.get(groupPosition);
				}
			}

			@Override
			public int getGroupCount() {
				int mGroupCount = 0;
				// A null data list is treated as empty.
				if (mICUReminderGroupData == null) {
					mGroupCount = 0;
				} else {
					mGroupCount = mICUReminderGroupData.size();
				}
				return mGroupCount;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return (long)groupPosition;
			}


			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// 分组
				DiseaseGroupViewHolder holder = null;
				// Same reuse scheme as getChildView, with the group layout's card image and notice
				// text.
				if (convertView == null) {
					holder =new DiseaseGroupViewHolder();
					convertView = mInflater.inflate(R.layout.tab3_icu_group, null);
					holder.mivCard=(ImageView)convertView
							.findViewById(R.id.ivCard);
					holder.mtvRelationshipNoticeCard=(TextView)convertView.findViewById(R.id.tvRelationshipNoticeCard);
					
				
					convertView.setTag(holder);
				} else {
					holder=(DiseaseGroupViewHolder)convertView.getTag();
				}
				
				return convertView;
			}


			@Override
			public boolean hasStableIds() {
			// Ids are row positions; they stay valid only while the static group data does not
			// change.
			return true;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// The list treats a child that is not selectable as disabled and gives it no
				// clicks, so this true is what lets the child listener above be called at all.
				return true;
			}
		}
	
	/**
	 * Child row views, found once at inflation and kept in the row's tag.
	 */
	public final class DiseaseChildViewHolder {
	        
	    	public ImageView mivStatus;

	    	public TextView mtvReminder;
	    	public TextView mtvStatus;

	    }

	/**
	 * Group row views, kept in the row's tag the same way as DiseaseChildViewHolder.
	 */
	public final class DiseaseGroupViewHolder{
	    
	    	public TextView mtvRelationshipNoticeCard;
	    	public ImageView mivCard ;
	}
	
	
}
