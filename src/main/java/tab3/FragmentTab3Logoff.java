/*
 * Shows three short task lists and one two-group expandable list, each filled by its own AsyncTask
 * that starts while the view is being built. onCreateView inflates the layout, then initView wires
 * the profile link and three "更多/收起" toggles, and initTaskListView creates the list adapters and
 * starts LoadTaskDataTask. That task fetches tasks in the background with up to ten attempts,
 * stores the three full lists in fields, and on the UI thread cuts each to at most three rows. Row
 * clicks store updateType, updatePosition and isVP1, then open TaskIntrActivity for a result.
 * initExpandableListView starts LoadTaskDataTask1, which sorts default tasks into two groups and
 * expands them. The full and short list fields are shared by the background task, its
 * onPostExecute and the toggle listeners, and each toggle does nothing until its full list is
 * non-null.
 */
package tab3;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.soldenia.Submit1Activity;
import com.soldenia.Submit2Activity;

import java.util.ArrayList;
import java.util.List;

import tab1.customized.Utility;

import tab3.wrap_content_viewpager.ListEvaPracticeGroupDTO;
import tab3.wrap_content_viewpager.TaskExpandListViewAdapter;
import tab3.wrap_content_viewpager.TaskListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.TaskList;

/**
 * 第三个tab界面
 */
public class FragmentTab3Logoff extends Fragment {
    /**
     * Set in onCreateView; the profile link reads it at click time to choose an activity, and both
     * load tasks use it as the context for their failure toasts.
     */
    private SoldeNiaApp mApp = null;
    // 跳转到完善资料
    private TextView mtvCompleteProfile = null;

    // 评估练习数据
    private ArrayList<ListEvaPracticeGroupDTO> mEvaPracticeGroupData = null;
    // 评估练习列表
    private ExpandableListView melvEvaPracticeList = null;
    // 评估练习列表适配器
    private TaskExpandListViewAdapter mAdapter = null;
    // 评估练习数据
    private List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;

    // 从taskintractivity返回代号
    private final int RETURN_FROM_TASKINTRACTIVITY =  1;
    // 从taskintractivity返回到vp1,vp2的代号
    private final int RETURN_FROM_TASKINTRACTIVITY_TO_VP1 = 31;
    // 从第一阶段跳转
    private final int START_FROM_PERIOD1 = 2;

    // 每一阶段显示任务的数量
    private final int DISPLAY_TASK_COUNT = 3;


    // 提前感受列表
    private ListView mlvPreFeel = null;
    // 提前评估列表
    private ListView mlvPreEval = null;
    // 提前锻炼列表
    private ListView mlvPrePrac = null;
    // 提前感受列表适配器
    private TaskListviewAdapter mPreFeelAdapter = null;
    // 提前评估列表适配器
    private TaskListviewAdapter mPreEvalAdapter = null;
    // 提前锻炼列表适配器
    private TaskListviewAdapter mPrePracAdapter = null;
    // 提前感受列表数据(3条)
    private ArrayList mShortPreFeelTaskData = null;
    // 提前评估列表数据(3条)
    private ArrayList mShortPreEvalTaskData = null;
    // 提前锻炼列表数据(3条)
    private ArrayList mShortPrePracTaskData = null;
    // 提前感受列表数据
    private ArrayList mFullPreFeelTaskData = null;
    // 提前评估列表数据
    private ArrayList mFullPreEvalTaskData = null;
    // 提前锻炼列表数据
    private ArrayList mFullPrePracTaskData = null;
    // 疾病检索类对象
    private RetrieveDisease retrieveDisease = null;
    // 提前感受的标题
    private TextView mtvPreFeelTitle = null;
    // 提前感受的查看更多
    private TextView mtvPreFeelMore = null;
    // 提前评估的标题
    private TextView mtvPreEvalTitle = null;
    // 提前评估的查看更多
    private TextView mtvPreEvalMore = null;
    // 提前锻炼的标题
    private TextView mtvPrePracTitle = null;
    // 提前锻炼的查看更多
    private TextView mtvPrePracMore = null;

    // 提前感受查看更多key
    private boolean isPreFeelMore = true;
    // 提前评估查看更多key
    private boolean isPreEvalMore = true;
    // 提前锻炼查看更多key
    private boolean isPrePracMore = true;

    // 更新数据类型（感受：1、评估：2、锻炼：3）
    private int updateType = 0;
    // 更新任务位置
    private int updatePosition = 0;

    //当前是否在VP1中
    private boolean isVP1 = false;
    //分组数量
    private int groupCount = 0;

    /**
     * Only delegates to the superclass; all view and data setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab3_logoff, null);

        // Below API level 21 the system bar placeholder image is removed from layout with GONE;
        // from 21 up it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            ImageView ivSystemBar = (ImageView) v.findViewById(R.id.ivSystemBar);
            ivSystemBar.setVisibility(View.GONE);
        }

        // Requires the manifest to declare SoldeNiaApp as the application class, otherwise this
        // cast throws.
        mApp = (SoldeNiaApp)getActivity().getApplicationContext();

        // initTaskListView creates the three adapters before it starts its load task, so
        // LoadTaskDataTask.onPostExecute always finds them non-null.
        initView(v);
        initTaskListView(v);
        // initTaskListView loads the three task lists, initExpandableListView the evaluation and
        // exercise tree.
        initExpandableListView(v);

        return v;
    }

    /**
     * 初始化界面
     * @param v
     */
    private void initView(final View v) {
        // The target is chosen on each click, not at setup, so a change in log-on state between
        // clicks takes effect: logged on opens Submit2Activity, otherwise Submit1Activity.
        mtvCompleteProfile = (TextView)v.findViewById(R.id.tvCompleteProfile);
        mtvCompleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (mApp.isLogOn()) {
                    intent.setClass(getActivity(), Submit2Activity.class);
                }else {
                    intent.setClass(getActivity(), Submit1Activity.class);
                }

                startActivity(intent);
            }
        });

        // The titles are set in code, and each row click handler later sends this same text as the
        // "taskTitle" extra.
        mtvPreFeelTitle = (TextView)v.findViewById(R.id.tvPreFeelTitle);
        mtvPreFeelTitle.setText("提前感受");

        mtvPreFeelMore = (TextView)v.findViewById(R.id.tvPreFeelMore);

        mtvPreEvalTitle = (TextView)v.findViewById(R.id.tvPreEvalTitle);
        mtvPreEvalTitle.setText("提前评估");

        mtvPreEvalMore = (TextView)v.findViewById(R.id.tvPreEvalMore);

        mtvPrePracTitle = (TextView)v.findViewById(R.id.tvPrePracTitle);
        mtvPrePracTitle.setText("提前锻炼");

        mtvPrePracMore = (TextView)v.findViewById(R.id.tvPrePracMore);

        // isPreFeelMore true means the short list is showing. A click swaps in the full list and
        // relabels the link "收起", and the next click swaps back. For example, with 5 tasks the
        // list shows 3, then 5, then 3 again. Before the load task sets mFullPreFeelTaskData,
        // clicks are ignored.
        mtvPreFeelMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPreFeelTaskData != null) {
                    if (isPreFeelMore == true) {// 交互显示
                        isPreFeelMore = false;
                        mtvPreFeelMore.setText("收起");
                        mPreFeelAdapter.setList(mFullPreFeelTaskData);
                        mPreFeelAdapter.notifyDataSetChanged();

                        // Runs after notifyDataSetChanged in both branches, so it works on
                        // whichever list the adapter now holds.
                        Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
                    }else {// 收起显示
                        isPreFeelMore = true;
                        mtvPreFeelMore.setText("更多");
                        mPreFeelAdapter.setList(mShortPreFeelTaskData);
                        mPreFeelAdapter.notifyDataSetChanged();

                        Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
                    }
                }
            }
        });

        // Same toggle for the evaluation list, with its own flag. The three toggles share no
        // state, so each list expands and collapses on its own.
        mtvPreEvalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPreEvalTaskData != null) {
                    if (isPreEvalMore == true) {// 交互显示
                        isPreEvalMore = false;
                        mtvPreEvalMore.setText("收起");
                        mPreEvalAdapter.setList(mFullPreEvalTaskData);
                        mPreEvalAdapter.notifyDataSetChanged();

                        Utility.setListViewHeightBasedOnChildren(mlvPreEval);
                    }else {// 收起显示
                        isPreEvalMore = true;
                        mtvPreEvalMore.setText("更多");
                        mPreEvalAdapter.setList(mShortPreEvalTaskData);
                        mPreEvalAdapter.notifyDataSetChanged();

                        Utility.setListViewHeightBasedOnChildren(mlvPreEval);
                    }
                }
            }
        });

        // Same toggle for the exercise list, driven by isPrePracMore and the two exercise lists.
        mtvPrePracMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPrePracTaskData != null) {
                    if (isPrePracMore == true) {// 交互显示
                        isPrePracMore = false;
                        mtvPrePracMore.setText("收起");
                        mPrePracAdapter.setList(mFullPrePracTaskData);
                        mPrePracAdapter.notifyDataSetChanged();

                        Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
                    }else {// 收起显示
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

    /**
     * 初始化任务List
     */
    private void initTaskListView(View v) {
        mlvPreFeel = (ListView)v.findViewById(R.id.lvPreFeel);
        mlvPreEval = (ListView)v.findViewById(R.id.lvPreEval);
        mlvPrePrac = (ListView)v.findViewById(R.id.lvPrePrac);

        // 根据任务数量、任务类型，包括提前感受、提前评估、提前锻炼定义，来进行做区分
        mPreFeelAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreFeel, true);
        // Each adapter starts with a null list and gets its data through setList in
        // LoadTaskDataTask.onPostExecute. The boolean is true for the feel and exercise lists and
        // false for the evaluation list.
        mPreEvalAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreEval, false);
        mPrePracAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPrePrac, true);
        mlvPreFeel.setAdapter(mPreFeelAdapter);
        mlvPreEval.setAdapter(mPreEvalAdapter);
        mlvPrePrac.setAdapter(mPrePracAdapter);

        // A ColorDrawable with colour 0 is fully transparent ARGB, so pressed rows show no
        // highlight. One instance is shared by all three lists.
        ColorDrawable drawable_tranparent_ = new ColorDrawable(0);
        mlvPreFeel.setSelector(drawable_tranparent_);
        mlvPreEval.setSelector(drawable_tranparent_);
        mlvPrePrac.setSelector(drawable_tranparent_);

        // 加载任务数据
        LoadTaskDataTask dataTask = new LoadTaskDataTask();
        // execute returns at once, so the lists stay empty until onPostExecute runs on the UI
        // thread.
        dataTask.execute();


        mlvPreFeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通过返回码判别哪个是提前感受的返回数据，从而确保正常的更新数据
                updateType = 1;
                // position indexes whatever list the adapter holds at click time, short or full.
                // For example, after expanding a full list of 5, a tap on the last row stores 4,
                // which has no entry in the 3-item short list.
                updatePosition = position;
                isVP1 = true;

                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPreFeelTitle.getText().toString());
                intent.putExtra("taskId", mPreFeelAdapter.getItem(position).getID());
                intent.putExtra("taskIntrUrl", mPreFeelAdapter.getItem(position).getIntroduction());
                intent.putExtra("taskType", mPreFeelAdapter.getItem(position).getType());
                intent.putExtra("taskUpdateType", mPreFeelAdapter.getItem(position).getUpdateType());
                intent.putExtra("taskStatus", mPreFeelAdapter.getItem(position).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);

                // All three lists use the same request code, START_FROM_PERIOD1. The value stored
                // in updateType (1, 2 or 3) is what tells a returned result apart by list.
                startActivityForResult(intent, START_FROM_PERIOD1);
            }
        });

        // Same launch as the feel list, but with updateType 2 and the evaluation adapter's row.
        mlvPreEval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通过返回码判别哪个是提前评估的返回数据，从而确保正常的更新数据
                isVP1 = true;
                updateType = 2;
                updatePosition = position;

                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPreEvalTitle.getText().toString());
                intent.putExtra("taskId", mPreEvalAdapter.getItem(position).getID());
                intent.putExtra("taskIntrUrl", mPreEvalAdapter.getItem(position).getIntroduction());
                intent.putExtra("taskType", mPreEvalAdapter.getItem(position).getType());
                intent.putExtra("taskUpdateType", mPreEvalAdapter.getItem(position).getUpdateType());
                intent.putExtra("taskStatus", mPreEvalAdapter.getItem(position).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);

                startActivityForResult(intent, START_FROM_PERIOD1);
            }
        });

        // Same launch again, with updateType 3 and the exercise adapter's row.
        mlvPrePrac.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通过返回码判别哪个是提前锻炼的返回数据，从而确保正常的更新数据
                isVP1 = true;
                updateType = 3;
                updatePosition = position;

                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPrePracTitle.getText().toString());
                intent.putExtra("taskId", mPrePracAdapter.getItem(position).getID());
                intent.putExtra("taskIntrUrl", mPrePracAdapter.getItem(position).getIntroduction());
                intent.putExtra("taskType", mPrePracAdapter.getItem(position).getType());
                intent.putExtra("taskUpdateType", mPrePracAdapter.getItem(position).getUpdateType());
                intent.putExtra("taskStatus", mPrePracAdapter.getItem(position).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);

                startActivityForResult(intent, START_FROM_PERIOD1);
            }
        });
    }

    /**
     * 加载任务数据
     */
    class LoadTaskDataTask extends AsyncTask<Integer, Integer, TaskList> {

        /**
         * 运行在UI线程中，在调用doInBackground()之前执行
         */
        @Override
        protected void onPreExecute() {
        }

        /**
         * 后台运行的方法，可以运行非UI线程, 可以执行耗时的方法
         * @param params
         * @return
         */
        @Override
        protected TaskList doInBackground(Integer... params) {
            TaskList taskData = null;
            int counter = 0;
            // Each pass raises counter first, so up to ten fetches run with no delay between them.
            // A null result or any exception leaves taskData null and loops again. On the eleventh
            // pass the loop breaks and returns null.
            while (taskData == null) {// 重试10次
                if (++counter <= 10) {
                    try {
                        // A new RetrieveDisease is built on each attempt and stored in the field,
                        // so the three filter calls below read from the same instance that just
                        // ran get_Task_List_By_Patient.
                        retrieveDisease = new RetrieveDisease();
                        Log.e("retrieve B_S Task", "in getData");
                        taskData = retrieveDisease.get_Task_List_By_Patient("", "B_S");
                        Log.e("retrieve B_S Task", "after getData");
                        //挑选出相应的任务列表
                        mFullPreFeelTaskData = retrieveDisease.get_Task_List_By_Patient_By_Prefeel();
                        // The full lists are written here on the background thread. onPostExecute
                        // and the toggle listeners read them later on the UI thread.
                        mFullPreEvalTaskData = retrieveDisease.get_Task_List_By_Patient_By_Preevaluate();
                        mFullPrePracTaskData = retrieveDisease.get_Task_List_By_Patient_By_Preexecute();
                    }catch (Exception e) {
                        // An exception from any of the four calls discards taskData, even if the
                        // first call succeeded, so the whole attempt is repeated.
                        taskData = null;
                        Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
                    }
                }else {
                    taskData = null;
                    break;
                }
            }

            // This is null only after ten failed attempts, which makes onPostExecute show the
            // network error toast.
            return taskData;
        }

        /**
         * 运行在ui线程中，在doInBackground()执行完毕后执行
         * @param taskList
         */
        @Override
        protected void onPostExecute(TaskList taskList) {
            // On failure the adapters keep their null lists and the short-list fields stay
            // unassigned.
            if (taskList == null) {
                Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提前感受数据设置, 只显示3条，若存在更多则需点击显示全部
            mShortPreFeelTaskData = new ArrayList<>();
            // A single index i is reused by every loop below.
            int i;
            // Logs every full feel task. The truncating loop below logs the first three again.
            for (i = 0; i < mFullPreFeelTaskData.size(); i++) {
                Log.e("B_S Task", "prefeel name :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
                Log.e("B_S Task", "prefeel id :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
                Log.e("B_S Task", "prefeel picture :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
            }

            // Truncation happens only when there are more than DISPLAY_TASK_COUNT (3) tasks. With
            // 5 tasks, items 0 to 2 are copied into the short list. With exactly 3, the else
            // branch runs.
            if (mFullPreFeelTaskData.size() > DISPLAY_TASK_COUNT) {
                for (i = 0; i < DISPLAY_TASK_COUNT ; i++) {
                    Log.e("B_S Task", "prefeel name :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
                    Log.e("B_S Task", "prefeel id :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
                    Log.e("B_S Task", "prefeel picture :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
                    mShortPreFeelTaskData.add(mFullPreFeelTaskData.get(i));
                }

                mPreFeelAdapter.setList(mShortPreFeelTaskData);
            }else {
                // Here the short and full fields point to the same list object, so the toggle
                // switches labels while the shown rows stay the same.
                mShortPreFeelTaskData = mFullPreFeelTaskData;
                mPreFeelAdapter.setList(mFullPreFeelTaskData);
            }

            mPreFeelAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPreFeel);

            // 提前评估数据设置, 只显示3条，若存在更多则需点击显示全部
            mShortPreEvalTaskData = new ArrayList<>();

            // Same rule for evaluation tasks: copy the first three only when more than three
            // exist; otherwise the short field shares the full list.
            if (mFullPreEvalTaskData.size() > DISPLAY_TASK_COUNT) {
                for (i = 0; i < DISPLAY_TASK_COUNT ; i++) {
                    mShortPreEvalTaskData.add(mFullPreEvalTaskData.get(i));
                }
                mPreEvalAdapter.setList(mShortPreEvalTaskData);
            }else {
                mShortPreEvalTaskData = mFullPreEvalTaskData;
                mPreEvalAdapter.setList(mFullPreEvalTaskData);
            }

            mPreEvalAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPreEval);

            // 提前锻炼数据设置, 只显示3条，若存在更多则需点击显示全部
            mShortPrePracTaskData = new ArrayList<>();

            // Same rule for exercise tasks. This loop also logs name, id and picture for each
            // copied row.
            if (mFullPrePracTaskData.size() > DISPLAY_TASK_COUNT) {
                for (i = 0; i < DISPLAY_TASK_COUNT ; i++) {
                    Log.e("B_S Task", "name :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getName());
                    Log.e("B_S Task", "id :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getID());
                    Log.e("B_S Task", "picture :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getPicture());
                    mShortPrePracTaskData.add(mFullPrePracTaskData.get(i));
                }

                mPrePracAdapter.setList(mShortPrePracTaskData);
            }else {
                mShortPrePracTaskData = mFullPrePracTaskData;
                mPrePracAdapter.setList(mFullPrePracTaskData);
            }

            mPrePracAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
        }

        /**
         * 由调用者在主线程中调用
         * 执行耗时方法时回调该方法，用于反映当前后台任务的执行进度
         * @param values
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * 初始化分组列表list
     * @param v
     */
    private void initExpandableListView(View v) {
        melvEvaPracticeList = (ExpandableListView)v.findViewById(R.id.elvEvaPracticeList);
        // mTaskData is still null when the adapter is built. Data arrive only through setList in
        // LoadTaskDataTask1.onPostExecute.
        mAdapter = new TaskExpandListViewAdapter(v.getContext(), mTaskData, melvEvaPracticeList);
        melvEvaPracticeList.setAdapter(mAdapter);
        // Passing null removes the default expand/collapse indicator drawn beside each group.
        melvEvaPracticeList.setGroupIndicator(null);

        ColorDrawable drawable_tranparent_ = new ColorDrawable(0);
        melvEvaPracticeList.setSelector(drawable_tranparent_);

        // 加载任务数据
        LoadTaskDataTask1 dataTask = new LoadTaskDataTask1();
        // Runs alongside LoadTaskDataTask. The two tasks fetch separately and fill different
        // views, so neither waits for the other.
        dataTask.execute();

        // 分组点击事件
        melvEvaPracticeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a tap cannot collapse a group.
                // Together with the expandGroup loop in onPostExecute, every group stays open.
                return true;
            }
        });

        // 子节点点击事件
        melvEvaPracticeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Unlike the three short lists, this launch uses startActivity with no request
                // code. It sends a fixed title plus the intro URL and type, but no id, update type
                // or status.
                Intent intent = new Intent();
                intent.putExtra("taskTitle", "评估练习");
                intent.putExtra("taskIntrUrl", mAdapter.getChild(groupPosition, childPosition).getIntroduction());
                intent.putExtra("taskType", mAdapter.getChild(groupPosition, childPosition).getType());
                intent.setClass(getActivity(), TaskIntrActivity.class);
                startActivity(intent);

                return false;
            }
        });


    }

    /**
     * Loads the default task list once with no retry, and splits it into the two groups shown in
     * the expandable list.
     */
    class LoadTaskDataTask1 extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {

        /**
         * 运行在UI线程中，在调用doInBackground()之前执行
         */
        @Override
        protected void onPreExecute() {
        }

        /**
         * 后台运行的方法，可以运行非UI线程, 可以执行耗时的方法
         * @param params
         * @return
         */
        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... params) {
            // Both group lists are created before the try. If an exception escapes, the method
            // still returns mTaskData: null if it was never assigned, or an empty outer list if
            // the failure came after its creation.
            ArrayList<TaskList.TaskListDetail> evaluateTaskData = new ArrayList<>();
            ArrayList<TaskList.TaskListDetail> exerciseTaskData = new ArrayList<>();

            try {
                RetrieveDisease retrieveDisease = new RetrieveDisease();
                Log.e("retrieve Task", "in getData");
                TaskList taskData = retrieveDisease.get_Task_List_By_Default();
                Log.e("retrieve Task", "after getData");
                // A null fetch result returns null without touching mTaskData, and onPostExecute
                // then shows the error toast.
                if (taskData == null) {
                    return null;
                }

                mTaskData = new ArrayList<>();
                Log.e("getTaskData", "taskData.size " + taskData.getArray().size());
                for (int i = 0; i < taskData.getArray().size(); i++) {
                    TaskList.TaskListDetail node = (TaskList.TaskListDetail) taskData.getArray().get(i);
                    String category = node.getTaskCategory();
                    Log.e("LoadTaskDataTask", "task category is " + category);
                    // Only categories "T_A" and "T_E" are kept; any other category is dropped. A
                    // null category throws inside the try and ends up in the catch below.
                    if (category.equals("T_A")) {// 评估任务
                        evaluateTaskData.add(node);
                    }else if (category.equals("T_E")) {// 锻炼任务
                        exerciseTaskData.add(node);
                    }
                }

                // Group order is fixed: index 0 holds evaluation tasks and index 1 holds exercise
                // tasks. Both are added even when empty, so a successful fetch always yields two
                // groups.
                mTaskData.add(evaluateTaskData);
                mTaskData.add(exerciseTaskData);

            }catch (Exception e) {
                Log.e("retrieve Task Exception", String.valueOf(e.getMessage()));
            }


            return mTaskData;
        }

        /**
         * 运行在ui线程中，在doInBackground()执行完毕后执行
         * @param datas
         */
        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> datas) {
            if (datas != null) {
                // refresh runs after setList so the view picks up the new groups before they are
                // expanded.
                mAdapter.setList(datas, 0, 0);
                mAdapter.refresh();

                // 设置展开分组
                groupCount = mAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++ ) {
                    melvEvaPracticeList.expandGroup(i);
                }

                // Runs after every group is expanded, so the child rows are already part of the
                // list when it is called.
                Utility.setExpandableListViewHeightBasedOnChildren(melvEvaPracticeList);
            }else {
                // Shown only when datas is null, which covers a null fetch result or an exception
                // thrown before mTaskData was ever assigned.
                Toast.makeText(mApp, "网络链接异常", 1000).show();
            }
        }

        /**
         * 由调用者在主线程中调用
         * 执行耗时方法时回调该方法，用于反映当前后台任务的执行进度
         * @param values
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
