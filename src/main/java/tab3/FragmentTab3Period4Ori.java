/*
 * Shows a patient's tasks in a two-group expandable list, plus a diet entry that opens an
 * introduction page. When the view is created, the adapter is attached and LoadTaskDataTask
 * fetches the user's task list, splits it into two groups and expands every group. Tapping a child
 * opens TaskIntrActivity with that task's fields. A refetch through UpdateAllTaskDataTask follows
 * when the result comes back with result code 1 and a true taskComplete extra, or when the app's
 * task-updated flag is set at start. Both tasks write the completion counters and the diet URL on
 * the background thread, and onPostExecute reads the counters back.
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
import lorrafen.com.fuwai.android.bean.TaskList;

public class FragmentTab3Period4Ori extends Fragment {

    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private final  int     RETURN_FROM_TASKINTRACTIVITY = 1;
    /**
     * Request code passed when opening TaskIntrActivity; onActivityResult does not check it.
     */
    private final int START_FROM_PERIOD1 = 5;
    private ExpandableListView  melvEvaPracticeList;

    /**
     * Counts of tasks with status "1" in each group, recomputed from zero on every fetch and
     * handed to the adapter together with the lists.
     */
    private int completedEvaCounter = 0;
    private int completedExeCounter = 0;

    private ArrayList<ListEvaPracticeGroupDTO>  mEvaPracticeGroupData = null;
    private TaskExpandListViewAdapter mAdapter = null;
    /**
     * Holds two lists, index 0 for category "T_A" tasks and index 1 for "T_E" tasks; it stays null
     * until LoadTaskDataTask assigns it.
     */
    private List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;
    private int groupCount = 0;

    private View    mrlSuggestedDiet = null;
    /**
     * Empty until a fetched task of type "diet" sets it; if several such tasks exist, the last one
     * in the list wins.
     */
    private String  strDietUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private SoldeNiaApp  mApp = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The application object supplies the user id for fetches and the task-updated flag read
        // in onStart, so it must be set here before onStart runs.
        mApp = (SoldeNiaApp)(getActivity().getApplicationContext());

        View    v =  inflater.inflate(R.layout.tab3_vp_period4, null);

        initDietTreatView(v);
        // Starts the first fetch, so the list fills asynchronously after this view is returned.
        initExpandableListView(v);

        return v;
    }

    private void    initDietTreatView(View v) {
        mrlSuggestedDiet = v.findViewById(R.id.rlSuggestedDiet);
        mrlSuggestedDiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty means no diet task has been loaded yet, so a toast is shown
                // instead of opening the introduction screen.
                if (strDietUrl == null || strDietUrl.equals("")) {
                    Toast.makeText(getActivity(), "精彩内容小编正在加班准备中", Toast.LENGTH_LONG).show();
                    return;
                }

                Intent  intent = new Intent();
                intent.putExtra("dietUrl", strDietUrl);
                intent.setClass(getActivity(), DietIntrActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initExpandableListView(View v) {
        melvEvaPracticeList = (ExpandableListView)v.findViewById(R.id.elvEvaPracticeList);

        // The adapter begins with whatever mTaskData holds, null on first creation; the fetch
        // later supplies the real lists through setList.
        mAdapter = new TaskExpandListViewAdapter(v.getContext(), mTaskData, melvEvaPracticeList);
        melvEvaPracticeList.setAdapter(mAdapter);
        // Removing the group indicator and using a transparent selector keeps rows free of the
        // default arrow and press highlight.
        melvEvaPracticeList.setGroupIndicator(null);

        ColorDrawable   drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
        melvEvaPracticeList.setSelector(drawable_tranparent_);

        (new LoadTaskDataTask()).execute();


        melvEvaPracticeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click stops the list from collapsing or expanding a group
                // on tap, so groups expanded after loading stay open.
                return true;
            }
        });

        melvEvaPracticeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // intent to TaskIntrActivity
                Intent  intent = new Intent();
                // Five fields of the tapped task travel as extras; starting for a result routes
                // the reply back to onActivityResult in this fragment.
                intent.putExtra("taskId", mAdapter.getChild(groupPosition, childPosition).getID());
                intent.putExtra("taskIntrUrl", mAdapter.getChild(groupPosition, childPosition).getIntroduction());
                intent.putExtra("taskType", mAdapter.getChild(groupPosition, childPosition).getType());
                intent.putExtra("taskUpdateType", mAdapter.getChild(groupPosition, childPosition).getUpdateType());
                intent.putExtra("taskStatus", mAdapter.getChild(groupPosition, childPosition).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);
                startActivityForResult(intent, START_FROM_PERIOD1);

                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared after starting the refetch so later starts don't fetch again until
        // something sets it anew.
        if(mApp.isTaskUpdated()){
            (new UpdateAllTaskDataTask()).execute();
            mApp.setTaskUpdated(false);
        } else {
            Intent  intent = new Intent();
            Bundle  bundle = intent.getExtras();
            if (bundle != null) {
                boolean taskComplete = bundle.getBoolean("taskComplete");
                Log.e("Tab3VP4 onStart", "taskComplete is " + taskComplete);
                Log.e("Tab3VP4 onStart", "taskComplete is " + taskComplete);
                Log.e("Tab3VP4 onStart", "taskComplete is " + taskComplete);
                Log.e("Tab3VP4 onStart", "taskComplete is " + taskComplete);
                if (taskComplete) {
                    (new UpdateAllTaskDataTask()).execute();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Bundle bundle = data.getExtras();
            Log.e("Tab3VP1 onActivityResult", "resultCode is " + resultCode);
            // Only result code 1 is handled; its taskComplete extra decides whether the list needs
            // a refetch.
            switch (resultCode) {
                case RETURN_FROM_TASKINTRACTIVITY:
                    boolean taskComplete = bundle.getBoolean("taskComplete");
                    Log.e("Tab3VP4 OnActivityResult", "taskComplete is " + taskComplete);
                    Log.e("Tab3VP4 OnActivityResult", "taskComplete is " + taskComplete);
                    Log.e("Tab3VP4 OnActivityResult", "taskComplete is " + taskComplete);
                    if (taskComplete) {
                        (new UpdateAllTaskDataTask()).execute();
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Fetches the current user's task list off the UI thread, splits it into two groups and, on
     * success, fills and expands the list.
     */
    class LoadTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... params) {

            // Tasks are split by category: for example tasks (T_A, "1"), (T_A, "0"), (T_E, "1")
            // give a first list of two with one completed and a second list of one with one
            // completed. Tasks of any other category land in neither list, though a diet-type one
            // still sets the URL.
            ArrayList<TaskList.TaskListDetail>  evaluateTaskData = new ArrayList<>();
            ArrayList<TaskList.TaskListDetail>  exerciseTaskData = new ArrayList<>();

            try {
                RetrieveDisease mDisease = new RetrieveDisease();
                TaskList   taskData = null;

                Log.e("retrieve Task", "in getData");
                taskData = mDisease.get_Task_List_By_Patient(mApp.getUserId_2(), "I_H");

                Log.e("retrieve Task", "after getData, taskData is " + taskData);

                // A null response returns null, which makes onPostExecute show a network error
                // toast and leaves the adapter as it was.
                if (taskData == null) return null;

                mTaskData = new ArrayList<>();
                Log.e("getTaskData", "taskData.size " + taskData.getArray().size());

                // Reset before counting so a repeated fetch does not add to the previous totals.
                completedEvaCounter = 0;
                completedExeCounter = 0;
                for (int i = 0; i < taskData.getArray().size(); i++) {
                    TaskList.TaskListDetail  node;
                    node = taskData.getArray().get(i);
                    if (node.getType().equals("diet")){
                        strDietUrl = node.getIntroduction();
                        Log.e("Tab3Vp4", "strDietUrl is " + node.getIntroduction());
                    }
                    String  category = node.getTaskCategory();
                    Log.e("LoadTaskDataTask", "task category is " + category );
                    if (category.equals("T_A") ) {
                        if(node.getStatus().equals("1")){
                            completedEvaCounter++;
                        }
                        evaluateTaskData.add(node);
                    }
                    else if(category.equals("T_E") ) {
                        if(node.getStatus().equals("1")){
                            completedExeCounter++;
                        }
                        exerciseTaskData.add(node);
                    }
                }

                // Order matters: index 0 becomes the first group and index 1 the second group the
                // adapter displays.
                mTaskData.add(evaluateTaskData);
                mTaskData.add(exerciseTaskData);

            }catch(Exception e){
                Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
            }

            // If an exception is caught before the two groups are added, this is either an empty
            // list or the value left by an earlier fetch, and it is passed to onPostExecute as is.
            return mTaskData;
        }

        @Override
        protected void onProgressUpdate (Integer... values) {

        }
        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> list) {
            if(list == null){
                Toast.makeText(getActivity(),"网络链接异常", 1000).show();
            }
            else{
                // The counters were written by doInBackground and are read here on the UI thread
                // after it finishes.
                mAdapter.setList(list, completedEvaCounter, completedExeCounter);
                mAdapter.refresh();
                groupCount = mAdapter.getGroupCount();
                // Every group is expanded once after loading; since group clicks are consumed,
                // they remain expanded.
                for (int i = 0; i < groupCount; i++) {
                    melvEvaPracticeList.expandGroup(i);
                }
            }

        }
    }

   /**
    * Repeats the fetch and split of LoadTaskDataTask after a task is reported complete or the app
    * flag is set, then only refreshes the adapter.
    */
   class UpdateAllTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... params) {

            ArrayList<TaskList.TaskListDetail>  evaluateTaskData = new ArrayList<>();
            ArrayList<TaskList.TaskListDetail>  exerciseTaskData = new ArrayList<>();

           // Local list, so the fragment's mTaskData field keeps the result of the first load.
           List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;
            try {
                RetrieveDisease mDisease = new RetrieveDisease();
                TaskList   taskData = null;

                Log.e("UpdateAllTaskDataTask", "in getData");
                taskData = mDisease.get_Task_List_By_Patient(mApp.getUserId_2(), "I_H");

                Log.e("UpdateAllTaskDataTask", "after getData");

                // Returning null here leads to the error toast in onPostExecute and no change to
                // the adapter.
                if (taskData == null) return null;

                mTaskData = new ArrayList<>();
                Log.e("getTaskData", "taskData.size " + taskData.getArray().size());
                // Reset so the counts handed to the adapter reflect only this fetch.
                completedEvaCounter = 0;
                completedExeCounter = 0;
                for (int i = 0; i < taskData.getArray().size(); i++) {
                    TaskList.TaskListDetail  node;
                    node = taskData.getArray().get(i);
                    if (node.getType().equals("diet")){
                        strDietUrl = node.getIntroduction();
                    }
                    String  category = node.getTaskCategory();
                    Log.e("LoadTaskDataTask", "task category is " + category );
                    if (category.equals("T_A") ) {
                        if(node.getStatus().equals("1")){
                            completedEvaCounter++;
                        }
                        evaluateTaskData.add(node);
                    }
                    else if(category.equals("T_E") ) {
                        if(node.getStatus().equals("1")){
                            completedExeCounter++;
                        }
                        exerciseTaskData.add(node);
                    }
                }

                mTaskData.add(evaluateTaskData);
                mTaskData.add(exerciseTaskData);

            }catch(Exception e){
                Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
            }

            return mTaskData;
        }

        @Override
        protected void onProgressUpdate (Integer... values) {

        }
        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> list) {
            if(list == null){
                Toast.makeText(getActivity(),"网络连接异常", Toast.LENGTH_LONG).show();
                return;
            }
            // Unlike the initial load, no groups are expanded here; the adapter's refresh redraws
            // the new data in the groups' current state.
            mAdapter.setList(list, completedEvaCounter, completedExeCounter);
            mAdapter.refresh();
            groupCount = mAdapter.getGroupCount();

        }
    }
}
