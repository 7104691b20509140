/*
 * Shows three task sections, each with a title, a "more" toggle and a list, and fills them from a
 * background download of the patient's tasks. A first loader thread fetches the full list of each
 * section; each list shows at most three items until its toggle switches the adapter to the full
 * list. Tapping an item records which section and position were tapped and opens TaskIntrActivity.
 * On return, onStart or onActivityResult marks that item's status from "0" to "1". Both read and
 * clear the shared isVP1, updateType and updatePosition fields to do this.
 */
package tab3;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;

import tab1.customized.Utility;

import tab3.wrap_content_viewpager.TaskListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.TaskList;

public class FragmentTab3Period1  extends Fragment {
		
		// codes used when returning from taskIntrActivity
		// result code--1
		// request code--31
	  private final int RETURN_FROM_TASKINTRACTIVITY = 1;
	  /**
	   * Evaluates to 31; onActivityResult acts only on results delivered with this request code.
	   */
	  private final int RETURN_FROM_TASKINTRACTIVITY_TO_VP1 = RETURN_FROM_TASKINTRACTIVITY+30;
		
	  /**
	   * Request code passed to startActivityForResult by all three item click handlers.
	   */
	  private final int START_FROM_PERIOD1 = 2;
	  
	  /**
	   * Number of items a section shows while collapsed: a full list of 5 shows items 0 to 2, and
	   * a list of 3 or fewer shows all of them.
	   */
	  private final int DISPLAY_TASK_COUNT = 3;
	  
		private int completedEvaCounter = 0;
		private int completedExeCounter = 0;
		
		private ListView mlvPreFeel = null;		// 提前感受
	  private ListView mlvPreEval = null;		// 提前评估
		private ListView mlvPrePrac = null;		// 提前锻炼
		
		private TaskListviewAdapter mPreFeelAdapter = null;
		private TaskListviewAdapter mPreEvalAdapter = null;
		private TaskListviewAdapter mPrePracAdapter = null;
		
		/**
		 * Collapsed view of each section, filled in onPostExecute. When the full list has no more
		 * than DISPLAY_TASK_COUNT items, it is the same list object as the full one.
		 */
		private ArrayList mShortPreFeelTaskData = null;
		private ArrayList mShortPreEvalTaskData = null;
		private ArrayList mShortPrePracTaskData = null;
		
	  /**
	   * Full task lists for each section. They are assigned on the loader's background thread and
	   * read by onPostExecute and the toggle handlers; they stay null until a fetch attempt
	   * reaches them.
	   */
	  private ArrayList mFullPreFeelTaskData = null;
	  private ArrayList mFullPreEvalTaskData = null;
	  private ArrayList mFullPrePracTaskData = null;
	  
		private RetrieveDisease retrieveDisease = null;
	  
	  private TextView mtvPreFeelTitle = null;
	  private TextView mtvPreFeelMore = null;
	  private TextView mtvPreEvalTitle = null;
	  private TextView mtvPreEvalMore = null;
	  private TextView mtvPrePracTitle = null;
	  private TextView mtvPrePracMore = null;
	  
	  /**
	   * True while the section shows its short list, so the next toggle click expands it.
	   */
	  private boolean isPreFeelMore = true;
	  private boolean isPreEvalMore = true;
	  private boolean isPrePracMore = true;
	  
	  private SoldeNiaApp mApp = null;
		
		/**
		 * Set by the item click handlers: 1, 2 or 3 selects the section, and updatePosition is the
		 * tapped row. On return they pick which adapter item gets its status changed; 0 matches no
		 * section.
		 */
		private int updateType = 0;
		private int updatePosition = 0;
		
		// 判读是否为从vp1处回来
		private boolean isVP1 = false;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	  }

	  @Override
	  public View onCreateView(
	          LayoutInflater inflater,
	          @Nullable ViewGroup container,
	          @Nullable Bundle savedInstanceState) {
	  	
	  	// The application context must be a SoldeNiaApp, or this cast fails.
	  	mApp = (SoldeNiaApp)getActivity().getApplicationContext();
	  	
	      // Inflated without a parent, so layout parameters on the layout's root element are
	      // ignored.
	      View v = inflater.inflate(R.layout.tab3_vp_period1, null);
	      
	      // init title views
	      initView(v);
	      // init listview
	      initTaskListView(v);
	      
	      return v;
	  }
	  
	  /**
	   * Must run before initTaskListView's loader finishes, since the toggle handlers set here
	   * read fields the loader fills.
	   */
	  private void initView(View v) {
	  	// title and "more" views
	  	mtvPreFeelTitle = (TextView)v.findViewById(R.id.tvPreFeelTitle);
	  	mtvPreFeelTitle.setText("提前感受");
	  	mtvPreFeelMore = (TextView)v.findViewById(R.id.tvPreFeelMore);
	  	
	  	mtvPreEvalTitle = (TextView)v.findViewById(R.id.tvPreEvalTitle);
	  	mtvPreEvalTitle.setText("提前评估");
	  	mtvPreEvalMore = (TextView)v.findViewById(R.id.tvPreEvalMore);
	  	
	  	mtvPrePracTitle = (TextView)v.findViewById(R.id.tvPrePracTitle);
	  	mtvPrePracTitle.setText("提前锻炼");
	  	mtvPrePracMore = (TextView)v.findViewById(R.id.tvPrePracMore);
	  	

	  	// Each of the three handlers works the same way on its own section: it swaps the adapter
	  	// between the full and short lists, flips the flag and label, and refreshes the adapter.
	  	mtvPreFeelMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Before the first fetch assigns the full list, clicks do nothing, so the flag
					// and label stay in step with what is shown.
					if(mFullPreFeelTaskData!=null) {
						if(isPreFeelMore) {
							isPreFeelMore = false;
							mtvPreFeelMore.setText("收起");
							// Items keep the same indices when the list expands, because the short
							// list is the first DISPLAY_TASK_COUNT items of the full one in the
							// same order.
							mPreFeelAdapter.setList(mFullPreFeelTaskData);
							mPreFeelAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
						} else {
							isPreFeelMore = true;
							mtvPreFeelMore.setText("更多");
							mPreFeelAdapter.setList(mShortPreFeelTaskData);
							mPreFeelAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
						}
					}
				}
			});
	  	
	  	mtvPreEvalMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					if(mFullPreEvalTaskData!=null) {
						if(isPreEvalMore) {
							isPreEvalMore = false;
							mtvPreEvalMore.setText("收起");
							mPreEvalAdapter.setList(mFullPreEvalTaskData);
							mPreEvalAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPreEval);
						} else {
							isPreEvalMore = true;
							mtvPreEvalMore.setText("更多");
							mPreEvalAdapter.setList(mShortPreEvalTaskData);
							mPreEvalAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPreEval);
						}
					}
				}
			});
	  	
	  	mtvPrePracMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					if(mFullPrePracTaskData!=null) {
						if(isPrePracMore) {
							isPrePracMore = false;
							mtvPrePracMore.setText("收起");
							mPrePracAdapter.setList(mFullPrePracTaskData);
							mPrePracAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
						} else {
							isPrePracMore = true;
							mtvPrePracMore.setText("更多");
							mPrePracAdapter.setList(mShortPrePracTaskData);
							mPrePracAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
						}
					}
				}
			});
	  }
	  
	  // init task list view
	  private void initTaskListView(View v) {
	  	
	  	// get list view
	  	mlvPreFeel = (ListView)v.findViewById(R.id.lvPreFeel);
	  	mlvPreEval = (ListView)v.findViewById(R.id.lvPreEval);
	  	mlvPrePrac = (ListView)v.findViewById(R.id.lvPrePrac);
	  	
	  	// init adapter
	  	mPreFeelAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreFeel, true);
	  	// Adapters start with no list; onPostExecute supplies one once the data arrives.
	  	mPreEvalAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreEval, false);
	  	mPrePracAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPrePrac, true);
	  	
	  	mlvPreFeel.setAdapter(mPreFeelAdapter);
	  	mlvPreEval.setAdapter(mPreEvalAdapter);
	  	mlvPrePrac.setAdapter(mPrePracAdapter);
	  	
	  	// A transparent selector hides the highlight normally drawn on a pressed row; one drawable
	  	// is shared by all three lists.
	  	ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
			mlvPreFeel.setSelector(drawable_tranparent_);
			mlvPreEval.setSelector(drawable_tranparent_);
			mlvPrePrac.setSelector(drawable_tranparent_);
	  	
	  	// Starts loading while the lists are still empty; the adapters and list views above must
	  	// exist first, because onPostExecute writes into them.
	  	new LoadTaskDataTask().execute();
	  	
	  	// Each section's click handler works the same way, differing only in updateType (1, 2 or
	  	// 3). It stores the section and row for the return path, then sends the tapped item's
	  	// fields as extras.
	  	mlvPreFeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					
					// 用于判断是否需要更新任务列表状态
					// 从vp1转过去
					updateType = 1;
					updatePosition = i;
					isVP1 = true;
					
					Intent intent = new Intent();
					intent.putExtra("taskTitle", mtvPreFeelTitle.getText().toString());
					intent.putExtra("strTaskTitle", mPreFeelAdapter.getItem(i).getName());
					intent.putExtra("taskId", mPreFeelAdapter.getItem(i).getID());
					intent.putExtra("taskIntrUrl", mPreFeelAdapter.getItem(i).getIntroduction());
					intent.putExtra("taskType", mPreFeelAdapter.getItem(i).getType());
					intent.putExtra("taskUpdateType", mPreFeelAdapter.getItem(i).getUpdateType());
					intent.putExtra("taskStatus", mPreFeelAdapter.getItem(i).getStatus());
					// Launched with START_FROM_PERIOD1 (2), so the result comes back to this
					// fragment's onActivityResult with that request code.
					intent.setClass(getActivity(), TaskIntrActivity.class);
					startActivityForResult(intent, START_FROM_PERIOD1);
				}
			});
	  	mlvPreEval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					
					// 从vp1转过去
					isVP1 = true;
					updateType = 2;
					updatePosition = i;
					
					Intent intent = new Intent();
					intent.putExtra("taskTitle", mtvPreEvalTitle.getText().toString());
					intent.putExtra("strTaskTitle", mPreEvalAdapter.getItem(i).getName());
					intent.putExtra("taskId", mPreEvalAdapter.getItem(i).getID());
					intent.putExtra("taskIntrUrl", mPreEvalAdapter.getItem(i).getIntroduction());
					intent.putExtra("taskType", mPreEvalAdapter.getItem(i).getType());
					intent.putExtra("taskUpdateType", mPreEvalAdapter.getItem(i).getUpdateType());
					intent.putExtra("taskStatus", mPreEvalAdapter.getItem(i).getStatus());

					intent.setClass(getActivity(), TaskIntrActivity.class);
					startActivityForResult(intent, START_FROM_PERIOD1);
				}
			});
	  	mlvPrePrac.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					
					// 从vp1转过去
					isVP1 = true;
					updateType = 3;
					updatePosition = i;
					
					Intent intent = new Intent();
					intent.putExtra("taskTitle", mtvPrePracTitle.getText().toString());
					intent.putExtra("strTaskTitle", mPrePracAdapter.getItem(i).getName());
					intent.putExtra("taskId", mPrePracAdapter.getItem(i).getID());
					intent.putExtra("taskIntrUrl", mPrePracAdapter.getItem(i).getIntroduction());
					intent.putExtra("taskType", mPrePracAdapter.getItem(i).getType());
					intent.putExtra("taskUpdateType", mPrePracAdapter.getItem(i).getUpdateType());
					intent.putExtra("taskStatus", mPrePracAdapter.getItem(i).getStatus());

					intent.setClass(getActivity(), TaskIntrActivity.class);
					startActivityForResult(intent, START_FROM_PERIOD1);

				}
			});
	  	
	  }
	  
	  /**
		 * 读取B_S任务的异步类
		 */
		class LoadTaskDataTask extends AsyncTask<Integer,Integer,TaskList> {
			
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onProgressUpdate(Integer... integers) {
			}
			/**
			 * Each attempt makes a new RetrieveDisease, requests the patient's "B_S" task list
			 * with the user id from the application, and then reads the three section lists from
			 * the same instance.
			 */
			@Override
			protected TaskList doInBackground(Integer... integers) {
				
				TaskList taskData = null;
				
				// retry at most 10 times
				int counter = 0;
				// Retries until a task list arrives, for at most 10 attempts. An exception, also one
				// after the list arrived, starts the next attempt; after the tenth failure the task
				// returns null.
				while(taskData==null) {
					
					// With a counter of 11 the loop exits, so at most 10 requests are made. For
					// example, 10 failed attempts end with null.
					counter++;
					if(counter > 10) {
						taskData = null;
						break;
					}
					
					try {
						
						// B_S_task 
						retrieveDisease = new RetrieveDisease();
						
						Log.e("retrieve B_S Task", "in getData");
						// The three section getters are called only after this request returns on
						// the same instance, so a non-null result means all four calls completed
						// in one attempt.
						taskData = retrieveDisease.get_Task_List_By_Patient(mApp.getUserId_2(),"B_S");
						Log.e("retrieve B_S Task", "after getData");
						
						// prefeel task
						mFullPreFeelTaskData = retrieveDisease.get_Task_List_By_Patient_By_Prefeel();
						
						// preeval task
						mFullPreEvalTaskData = retrieveDisease.get_Task_List_By_Patient_By_Preevaluate();
						
						// preprac task
						mFullPrePracTaskData = retrieveDisease.get_Task_List_By_Patient_By_Preexecute();
						
					} catch (Exception e) {
						// Resetting to null keeps the loop going even when the task list itself
						// arrived and a later section getter threw.
						taskData = null;
						Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
						
					}
				}
				
				return taskData;
			}
			@Override
			protected void onPostExecute(TaskList mTaskList) {
				// A null result means every attempt failed; the lists stay empty and the full-list
				// fields keep whatever an attempt managed to assign before it threw.
				if(mTaskList==null) {
					Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_SHORT).show();
					return;
				}
								
				/**
				 * 处理返回的信息
				 */
				
				mShortPreFeelTaskData = new ArrayList();
				
				// Logs each item of the full first-section list; the items are cast to
				// TaskList.TaskListDetail for this.
				for(int i=0;i<mFullPreFeelTaskData.size();i++) {
        	Log.e("B_S Task", "prefeel name :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
        	Log.e("B_S Task", "prefeel id :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
        	Log.e("B_S Task", "prefeel picture :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
				}
				
				// if bigger than DISPLAY_TASK_COUNT, reset
				// ArrayList
				if(mFullPreFeelTaskData.size()>DISPLAY_TASK_COUNT) {
					// Copies the first DISPLAY_TASK_COUNT items into a new short list; the full
					// list itself is left unchanged.
					for(int i=0;i<DISPLAY_TASK_COUNT;i++) {
	        	Log.e("B_S Task", "prefeel name :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
	        	Log.e("B_S Task", "prefeel id :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
	        	Log.e("B_S Task", "prefeel picture :"+((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
						mShortPreFeelTaskData.add(mFullPreFeelTaskData.get(i));
					}
					mPreFeelAdapter.setList(mShortPreFeelTaskData);
				} else {
					// The short list points at the full list, so collapsing later shows the same
					// items and the toggle only changes the label.
					mShortPreFeelTaskData = mFullPreFeelTaskData;
					mPreFeelAdapter.setList(mFullPreFeelTaskData);
				}
				
				mPreFeelAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
				
				// prevaluate
				mShortPreEvalTaskData = new ArrayList();
				
				// if bigger than DISPLAY_TASK_COUNT, reset
				// ArrayList
				if(mFullPreEvalTaskData.size()>DISPLAY_TASK_COUNT) {
					// Same trimming as the first section, without logging.
					for(int i=0;i<DISPLAY_TASK_COUNT;i++) {
						mShortPreEvalTaskData.add(mFullPreEvalTaskData.get(i));
					}
					mPreEvalAdapter.setList(mShortPreEvalTaskData);
				} else {
					mShortPreEvalTaskData = mFullPreEvalTaskData;
					mPreEvalAdapter.setList(mFullPreEvalTaskData);
				}
				mPreEvalAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(mlvPreEval);
				
				// preprac
				mShortPrePracTaskData = new ArrayList();
				
				// if bigger than DISPLAY_TASK_COUNT, reset
				// ArrayList
				if(mFullPrePracTaskData.size()>DISPLAY_TASK_COUNT) {
					// Same trimming again, with logging of each copied item.
					for(int i=0;i<DISPLAY_TASK_COUNT;i++) {
	        	Log.e("B_S Task", "name :"+((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getName());
	        	Log.e("B_S Task", "id :"+((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getID());
	        	Log.e("B_S Task", "picture :"+((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getPicture());
						mShortPrePracTaskData.add(mFullPrePracTaskData.get(i));
					}
					mPrePracAdapter.setList(mShortPrePracTaskData);
				} else {
					mShortPrePracTaskData = mFullPrePracTaskData;
					mPrePracAdapter.setList(mFullPrePracTaskData);
				}
				
				mPrePracAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
				
			}
		}
		
		class UpdateAllTaskDataTask extends AsyncTask<Integer,Integer,List<ArrayList<TaskList.TaskListDetail>>> {
			
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onProgressUpdate(Integer... integers) {
			}
			@Override
			protected List<ArrayList<TaskList.TaskListDetail>>  doInBackground(Integer... integers) {
				
				boolean updated = false;
				
				List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;
				
				while(!updated) {
					new ArrayList<TaskList.TaskListDetail>();
					new ArrayList<TaskList.TaskListDetail>();
				}
				
				return mTaskData;
			}
			
			@Override
			protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> mTaskData) {
				if(mTaskData==null) {
					Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		// when returned from intr activity
    @Override
    public void onStart() {

    	// Runs on every start, including the first; isVP1 stays false until an item is tapped, so
    	// nothing changes then.
    	super.onStart();
    	Log.e("Tab3VP1 onStart", "onStart is called, isTaskUpdated is"+mApp.isTaskUpdated());

    	// isVP1 is cleared here and in onActivityResult, so only the first of the two to see it
    	// set handles the return.
    	if(isVP1) {
    	
	    	isVP1 = false;
	    	// The application-wide flag is expected to be set by the opened task screen; it is
	    	// cleared below after use so a later return doesn't apply it again.
	    	if(mApp.isTaskUpdated()) {
	    		if(updateType == 1) {
	    			
	    			// Only an item with status "0" is changed to "1"; an item that is already "1"
	    			// is left alone, and its list is not refreshed.
	    			if(mPreFeelAdapter.getItem(updatePosition).getStatus().equals("0")) {
	    				mPreFeelAdapter.getItem(updatePosition).setStatus("1");
	    				mPreFeelAdapter.notifyDataSetChanged();
	    				Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
	    			}
	    		} else if(updateType == 2) {
	    			
	    			if(mPreEvalAdapter.getItem(updatePosition).getStatus().equals("0")) {
	    				mPreEvalAdapter.getItem(updatePosition).setStatus("1");
	    				mPreEvalAdapter.notifyDataSetChanged();
	    				Utility.setListViewHeightBasedOnChildren(mlvPreEval);
	    			}
	    		} else if(updateType == 3){
	    			
	    			if(mPrePracAdapter.getItem(updatePosition).getStatus().equals("0")) {
	    				mPrePracAdapter.getItem(updatePosition).setStatus("1");
	    				mPrePracAdapter.notifyDataSetChanged();
		    			Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
	    			}
	    		}
	    		
	    		mApp.setTaskUpdated(false);
	    	}
    	}
    	
    }

    @Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    		Log.e("Tab3VP1 onActivityResult", "resultCode is "+resultCode);
    		
    		super.onActivityResult(requestCode, resultCode, data);
    		
  			// Needs both a result intent and request code 31; any other request code skips the
  			// whole block.
  			if((data != null) && (requestCode == RETURN_FROM_TASKINTRACTIVITY_TO_VP1)) {
  				Bundle bundle = data.getExtras();
  				switch (resultCode) {
  				case RETURN_FROM_TASKINTRACTIVITY:
  					
  					// When onStart has already cleared isVP1, this branch does nothing even if
  					// taskComplete is true.
  					if(isVP1) {
  						
  						isVP1 = false;
  						
  					// taskComplete tells whether the task list
  					// view item's status should be updated
  					boolean taskComplete = bundle.getBoolean("taskComplete");
  					
  					// taskComplete comes from the extras of the returned intent; when that key is
  					// missing, getBoolean gives false.
  					Log.e("Tab3VP1 OnActivityResult", "taskComplete is "+taskComplete);
  					
  					if(taskComplete) {			// 表示要更新状态
  						
  						// Each break leaves the switch, the same as the final break below.
  						if(updateType ==1) {
  							if(mPreFeelAdapter.getItem(updatePosition).getStatus().equals("0")) {
          			// syncAdapter Status
          			mPreFeelAdapter.getItem(updatePosition).setStatus("1");
          			mPreFeelAdapter.notifyDataSetChanged();
          			Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
  							}
  							break;
  						} else if(updateType==2) {
  							if(mPreEvalAdapter.getItem(updatePosition).getStatus().equals("0")) {
  	        		// syncAdapter Status
  	        		mPreEvalAdapter.getItem(updatePosition).setStatus("1");
  	          	mPreEvalAdapter.notifyDataSetChanged();
  	          	Utility.setListViewHeightBasedOnChildren(mlvPreEval);
  							}
  							break;
  						} else if(updateType==3) {
  							if(mPrePracAdapter.getItem(updatePosition).getStatus().equals("0")) {
  	        		// syncAdapter Status
  	          		mPrePracAdapter.getItem(updatePosition).setStatus("1");
      	        mPrePracAdapter.notifyDataSetChanged();
      		    		Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
  							}
  						}
  					} 
      			
    			}
  					// Reached when isVP1 was false, taskComplete was false, or updateType was 3 or
  					// 0.
  					break;
  				default:
  					break;
  				}
  			}
    }
    
}
