/*
 * Shows a fragment with a suggested-diet row and an expandable list of the patient's tasks, split
 * into an evaluation group and an exercise group. LoadTaskDataTask fetches the task list off the
 * UI thread when the view is built. It sorts each task by category, counts completed ones and
 * records any diet URL, then hands the lists and counts to TaskExpandListViewAdapter. Tapping a
 * task opens TaskIntrActivity for a result, and a returned taskComplete flag or the application's
 * task-updated flag in onStart triggers UpdateAllTaskDataTask to refetch. Both tasks write the
 * shared counters and strDietUrl, which the UI thread reads in onPostExecute and in the diet click
 * handler.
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

import java.util.ArrayList;
import java.util.List;

import tab1.DietIntrActivity;

import tab3.wrap_content_viewpager.EvaPractice;
import tab3.wrap_content_viewpager.ListEvaPracticeGroupDTO;
import tab3.wrap_content_viewpager.TaskExpandListViewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.TaskList;

public class FragmentTab3Period2Ori extends Fragment {

    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private final int RETURN_FROM_TASKINTRACTIVITY = 1;
    /**
     * Evaluates to 3 and is passed as the request code when a task row opens TaskIntrActivity.
     */
    private final int START_FROM_PERIOD2           = 2+1;

    private ExpandableListView melvEvaPracticeList;
    private TaskExpandListViewAdapter mAdapter;
    /**
     * Index 0 holds the evaluation tasks (category "T_A") and index 1 the exercise tasks ("T_E").
     * Set by LoadTaskDataTask, so it is null until a load succeeds.
     */
    private List<ArrayList<TaskList.TaskListDetail>> mTaskData;

    private int    groupCount;
    private View mrlSuggestedDiet;
    /**
     * Stays empty until a task of type "diet" is loaded; while empty, tapping the diet row shows a
     * toast instead of opening a page.
     */
    private String strDietUrl = "";

    private  SoldeNiaApp        mApp = null;

    public FragmentTab3Period2Ori() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast requires the application object to be a SoldeNiaApp; the fragment reads the
        // user id and the task-updated flag from it.
        mApp = (SoldeNiaApp)getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.tab3_vp_period1, null);

        initDietTreatView(v);
        initExpandableListView(v);

        return v;
    }

    private void initDietTreatView(final View v) {
        mrlSuggestedDiet = v.findViewById(R.id.rlSuggestedDiet);
        mrlSuggestedDiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both null and "" count as no diet page. Otherwise the URL is passed as the
                // "dietUrl" extra to DietIntrActivity.
                if (strDietUrl == null || strDietUrl.equals("")) {
                    Toast.makeText(FragmentTab3Period2Ori.this.getActivity(), "精彩内容小编正在加班准备中", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("dietUrl", strDietUrl);
                    intent.setClass(FragmentTab3Period2Ori.this.getActivity(), DietIntrActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initExpandableListView(View v) {
        // Builds sample group data that only EvaPracticeExpandableListViewaAdapter reads; the list
        // shown on screen is driven by mAdapter.
        mEvaPracticeGroupData = getEvaPracticeGroupData();
        melvEvaPracticeList = (ExpandableListView) v.findViewById(R.id.elvEvaPracticeList);
        // mTaskData may still be null here; the real lists reach the adapter later through setList
        // in LoadTaskDataTask.onPostExecute.
        mAdapter = new TaskExpandListViewAdapter(v.getContext(), mTaskData, melvEvaPracticeList);
        melvEvaPracticeList.setAdapter(mAdapter);
        melvEvaPracticeList.setGroupIndicator(null);

        // A transparent selector hides the pressed highlight on rows.
        ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
        melvEvaPracticeList.setSelector(drawable_tranparent_);

        // The fetch runs in the background. Its onPostExecute runs on the UI thread after this
        // method returns, so the listeners below are attached before any data arrives.
        new LoadTaskDataTask().execute();

        // Group headers stay expanded; clicks on them are consumed
        melvEvaPracticeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        melvEvaPracticeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Every extra is read from the same child of the adapter, so the activity receives
                // one consistent task.
                Intent intent = new Intent();
                intent.putExtra("taskId", mAdapter.getChild(groupPosition, childPosition).getID());
                intent.putExtra("taskIntrUrl", mAdapter.getChild(groupPosition, childPosition).getIntroduction());
                intent.putExtra("taskType", mAdapter.getChild(groupPosition, childPosition).getType());
                intent.putExtra("taskUpdateType", mAdapter.getChild(groupPosition, childPosition).getUpdateType());
                intent.putExtra("taskStatus", mAdapter.getChild(groupPosition, childPosition).getStatus());
                intent.setClass(FragmentTab3Period2Ori.this.getActivity(), TaskIntrActivity.class);
                // The activity's result comes back through onActivityResult, where a taskComplete
                // extra causes a reload.
                startActivityForResult(intent, START_FROM_PERIOD2);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    private ArrayList<ListEvaPracticeGroupDTO> mEvaPracticeGroupData = null;

    /**
     * Runs its outer loop once, with j = 0. That gives two groups, both with id 0: the first holds
     * five items (i = 0..4) and the second holds two items (i = 0..1).
     */
    private ArrayList<ListEvaPracticeGroupDTO> getEvaPracticeGroupData() {
        ArrayList<ListEvaPracticeGroupDTO> list = new ArrayList<ListEvaPracticeGroupDTO>();
        ArrayList<EvaPractice> mList = new ArrayList<EvaPractice>();

        for (int j = 0; j < 1; j++) {

            int i = j;
            for (; i < 5; i++) {
                EvaPractice obj = new EvaPractice(0, null, "冠心病" + i, "冠心病简介" + j + i, "uri");
                mList.add(obj);
            }

            ListEvaPracticeGroupDTO dto = new ListEvaPracticeGroupDTO();
            dto.setLists(mList);
            dto.setId(j);
            Log.e("getDiseaseGroupData", j + "");
            dto.setEvaPracticeGroupName("冠心病Group" + j);
            list.add(dto);

            // A fresh list is needed here; reusing mList would make the second group share and
            // extend the first group's items.
            mList = new ArrayList<EvaPractice>();
            dto = new ListEvaPracticeGroupDTO();
            for (i = j; i < 2; i++) {
                EvaPractice obj = new EvaPractice(0, null, "冠心病" + i, "冠心病简介" + j + i, "uri");
                mList.add(obj);
            }
            dto = new ListEvaPracticeGroupDTO();
            dto.setLists(mList);
            dto.setId(j);
            Log.e("getDiseaseGroupData", j + "");
            dto.setEvaPracticeGroupName("冠心病Group" + j);
            list.add(dto);
        }
        return list;
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip findViewById.
     */
    public final class EvaPracticeGroupViewHolder {
        public ImageView mivCard;
        public TextView mtvEvaPracticeGroup;
        public TextView mtvEvaPracticeProgress;
    }

    public final class EvaPracticeChildViewHolder {
        public ImageView mivStatus;
        public TextView mtvReminder;
        public TextView mtvStatus;
    }

    /**
     * Reads mEvaPracticeGroupData from the enclosing fragment, so the sample groups must be built
     * before this adapter is queried.
     */
    class EvaPracticeExpandableListViewaAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;

        public EvaPracticeExpandableListViewaAdapter(Activity activity) {
            this.mInflater = LayoutInflater.from(activity);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Relies on ArrayList indexing, so out-of-range positions throw
            // IndexOutOfBoundsException.
            return mEvaPracticeGroupData.get(groupPosition).getLists().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids equal positions, which hasStableIds reports as stable because the sample data
            // never changes after creation.
            return childPosition;
        }

        @Override
        @SuppressLint("NewApi")
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            mEvaPracticeGroupData.get(groupPosition).getLists();
            EvaPracticeChildViewHolder holder = null;

            // Inflates and tags a row only when no recycled view is supplied; otherwise it reuses
            // the holder stored in the tag.
            if (convertView == null) {
                holder = new EvaPracticeChildViewHolder();

                convertView = mInflater.inflate(R.layout.tab3_evapractice_child, null);
                holder.mivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                holder.mtvReminder = (TextView) convertView.findViewById(R.id.tvReminder);
                holder.mtvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

                convertView.setTag(holder);
            } else {
                holder = (EvaPracticeChildViewHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Yields 0 when there is no group data or the group's list is null, so the list view
            // never asks for children of an empty group.
            return mEvaPracticeGroupData == null || mEvaPracticeGroupData.get(groupPosition).getLists() == null ? 0 : mEvaPracticeGroupData.get(groupPosition).getLists().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mEvaPracticeGroupData == null ? null : mEvaPracticeGroupData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mEvaPracticeGroupData == null ? 0 : mEvaPracticeGroupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            EvaPracticeGroupViewHolder holder = null;
            if (convertView == null) {
                holder = new EvaPracticeGroupViewHolder();

                convertView = mInflater.inflate(R.layout.tab3_evapractice_group, null);
                holder.mivCard = (ImageView) convertView.findViewById(R.id.ivCard);
                holder.mtvEvaPracticeGroup = (TextView) convertView.findViewById(R.id.tvEvaPracticeGroup);
                holder.mtvEvaPracticeProgress = (TextView) convertView.findViewById(R.id.tvEvaPracticeProgress);

                convertView.setTag(holder);
            } else {
                holder = (EvaPracticeGroupViewHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onStart () {
        super.onStart();

        // The application-wide flag is cleared right after starting the reload, so later starts do
        // not refetch until something sets it again.
        if (mApp.isTaskUpdated()) {
            new UpdateAllTaskDataTask().execute();
            mApp.setTaskUpdated(false);
        }
        else {
            Intent intent = new Intent();
            Bundle bundle = intent.getExtras();
            Log.e("Tab3VP2 onStart", "taskComplete is false");
            if (bundle != null) {
                boolean taskComplete = bundle.getBoolean("taskComplete");
                Log.e("Tab3VP2 onStart", "taskComplete is " + taskComplete);
                Log.e("Tab3VP2 onStart" , "taskComplete is " + taskComplete);
                Log.e("Tab3VP2 onStart" , "taskComplete is " + taskComplete);
                if (taskComplete) {
                    new UpdateAllTaskDataTask().execute();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled or empty return carries no intent, so there is nothing to inspect.
        if (data == null)
            return;
        Bundle bundle = data.getExtras();

        Log.e("Tab3VP1 onActivityResult", "resultCode is " + resultCode);
        // Only a result code of 1 is handled. If its taskComplete extra is true the whole task
        // list is refetched; an absent extra reads as false.
        switch (resultCode){
            case RETURN_FROM_TASKINTRACTIVITY:
                boolean taskComplete = bundle.getBoolean("taskComplete");
                Log.e("Tab3VP2 OnActivityResult", "taskComplete is " + taskComplete);
                Log.e("Tab3VP2 OnActivityResult" , "taskComplete is " + taskComplete);
                Log.e("Tab3VP2 OnActivityResult" , "taskComplete is " + taskComplete);
                if (taskComplete) {
                    new UpdateAllTaskDataTask().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both fetch tasks: written in doInBackground and read in onPostExecute. The adapter
     * receives them as the completed counts for the two groups.
     */
    private int completedEvaCounter = 0;
    private int completedExeCounter = 0;
    class LoadTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... arg0) {
            ArrayList<TaskList.TaskListDetail> evaluateTaskData = new ArrayList<TaskList.TaskListDetail>();
            ArrayList<TaskList.TaskListDetail> exerciseTaskData = new ArrayList<TaskList.TaskListDetail>();
            try {
                lorrafen.com.fuwai.android.activity.RetrieveDisease retrieveDisease = new RetrieveDisease();
                Log.e("retrieve Task", "in getData");
                // Fetches the current user's task list over RetrieveDisease; a null reply is
                // treated as a network failure.
                TaskList taskData = retrieveDisease.get_Task_List_By_Patient(mApp.getUserId_2(), "A_S");
                Log.e("retrieve Task", "after getData");

                // Returning null makes onPostExecute show the connection toast and leave the
                // adapter untouched.
                if (taskData == null)
                    return null;
                mTaskData = new ArrayList<ArrayList<TaskList.TaskListDetail>>();
                Log.e("getTaskData", "taskData.size " + taskData.getArray().size());

                // Reset before counting so repeated loads do not add to earlier totals.
                completedEvaCounter = 0;
                completedExeCounter = 0;

                // For example, tasks [T_A status "1", T_A status "0", T_E status "1"] give lists
                // of sizes 2 and 1 and counters 1 and 1.
                for (int i = 0; i < taskData.getArray().size(); i++) {
                    TaskList.TaskListDetail node = taskData.getArray().get(i);

                    // If several diet tasks exist, the last one's introduction wins. A diet task
                    // is also sorted by its category like any other.
                    if (node.getType().equals("diet")) {
                        strDietUrl = node.getIntroduction();
                        Log.e("Tab3Vp4", "strDietUrl is " + node.getIntroduction());
                    }
                    String category = node.getTaskCategory();
                    Log.e("LoadTaskDataTask", "task category is " + category);
                    // Tasks whose category is neither "T_A" nor "T_E" are counted nowhere and left
                    // out of both lists.
                    if (category.equals("T_A")) {

                        if (node.getStatus().equals("1"))
                            completedEvaCounter++;
                        evaluateTaskData.add(node);
                    } else if (category.equals("T_E")){
                        if (node.getStatus().equals("1"))
                            completedExeCounter++;
                        exerciseTaskData.add(node);
                    }
                }
                // The order fixes the group order: evaluation first, exercise second.
                mTaskData.add(evaluateTaskData);
                mTaskData.add(exerciseTaskData);

            } catch (Exception e) {
                // After an exception the method still returns mTaskData, which holds whatever an
                // earlier or partly finished load left there.
                Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
            }
            return mTaskData;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> result) {

            // With a null result the adapter keeps its previous data.
            if (result == null)
                Toast.makeText(FragmentTab3Period2Ori.this.getActivity(), "网络链接异常", 1000).show();
            else {
                // The adapter gets both lists plus the completed counts gathered in
                // doInBackground.
                mAdapter.setList(result, completedEvaCounter, completedExeCounter);
                mAdapter.refresh();
                groupCount = mAdapter.getGroupCount();
                // Every group is expanded because the group click listener consumes clicks, so
                // users cannot expand groups themselves.
                for (int i = 0; i < groupCount; i++) {
                    melvEvaPracticeList.expandGroup(i);
                }
            }
        }
    }

    /**
     * Same fetch and sorting as LoadTaskDataTask, but the result goes into a local list instead of
     * mTaskData, and groups are not re-expanded afterwards.
     */
    class UpdateAllTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... arg0) {
            ArrayList<TaskList.TaskListDetail> evaluateTaskData = new ArrayList<TaskList.TaskListDetail>();
            ArrayList<TaskList.TaskListDetail> exerciseTaskData = new ArrayList<TaskList.TaskListDetail>();
            List<ArrayList<TaskList.TaskListDetail>> list = null;
            try {
                lorrafen.com.fuwai.android.activity.RetrieveDisease retrieveDisease = new RetrieveDisease();
                // Reads the application through getActivity() on the background thread, rather
                // than using mApp.
                SoldeNiaApp app = (SoldeNiaApp) getActivity().getApplicationContext();
                Log.e("UpdateAllTaskDataTask", "in getData");
                TaskList taskData = retrieveDisease.get_Task_List_By_Patient(app.getUserId_2(), "A_S");
                Log.e("UpdateAllTaskDataTask", "after getData");

                if (taskData == null)
                    return null;
                list = new ArrayList<ArrayList<TaskList.TaskListDetail>>();
                Log.e("getTaskData", "taskData.size " + taskData.getArray().size());

                // Reset for the same reason as in LoadTaskDataTask, since both tasks write these
                // fields.
                completedEvaCounter = 0;
                completedExeCounter = 0;

                for (int i = 0; i < taskData.getArray().size(); i++) {
                    TaskList.TaskListDetail node = taskData.getArray().get(i);
                    if (node.getType().equals("diet")) {
                        strDietUrl = node.getIntroduction();
                    }
                    String category = node.getTaskCategory();
                    Log.e("LoadTaskDataTask", "task category is " + category);
                    if (category.equals("T_A")) {

                        if (node.getStatus().equals("1"))
                            completedEvaCounter++;
                        evaluateTaskData.add(node);
                    } else if (category.equals("T_E")){
                        if (node.getStatus().equals("1"))
                            completedExeCounter++;
                        exerciseTaskData.add(node);
                    }
                }
                list.add(evaluateTaskData);
                list.add(exerciseTaskData);

            } catch (Exception e) {
                Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
            }
            // On an exception, list is either null or holds only the lists added before the
            // failure.
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> result) {
            if (result == null)
                Toast.makeText(FragmentTab3Period2Ori.this.getActivity(), "网络连接异常", 1).show();
            // The result, together with the counters from this run, is passed to the adapter even
            // when the toast was shown.
            mAdapter.setList(result, completedEvaCounter, completedExeCounter);
            mAdapter.refresh();
            groupCount = mAdapter.getGroupCount();
        }
    }
}
