/*
 * Shows a patient's tasks in three ListViews, each collapsed to its first three rows with a link
 * that toggles the full list. onCreateView sets up titles, adapters and listeners, then starts
 * LoadTaskDataTask, which fetches data off the main thread with up to 10 attempts; its
 * onPostExecute builds the short and full lists. Tapping a row records which list and row were
 * opened and starts TaskIntrActivity. On return, onStart or onActivityResult changes that row's
 * status from "0" to "1" when the task is reported done. The app object's stage value chooses
 * which titles and data sources feed the three lists, and its task-updated flag carries completion
 * back to this fragment.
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

public class FragmentTab3Period4 extends Fragment {

    /**
     * Result code onActivityResult looks for before reading the taskComplete extra; every other
     * result code is ignored.
     */
    private final int RETURN_FROM_TASKINTRACTIVITY = 1;
    /**
     * Request code onActivityResult compares against, together with isVP4, before acting on a
     * returned result.
     */
    private final int RETURN_FROM_TASKINTRACTIVITY_TO_VP4 = 34;
    /**
     * Request code passed to startActivityForResult by all three row click listeners.
     */
    private final int START_FROM_PERIOD1 = 2;
    /**
     * Rows shown while a list is collapsed. A list with more than this many tasks gets its more
     * link made visible; for example, 5 tasks show rows 0 to 2 until the link is tapped.
     */
    private final int DISPLAY_TASK_COUNT = 3;

    private ListView mlvPreFeel = null;
    private ListView mlvPreEval = null;
    private ListView mlvPrePrac = null;

    private TaskListviewAdapter mPreFeelAdapter = null;
    private TaskListviewAdapter mPreEvalAdapter = null;
    private TaskListviewAdapter mPrePracAdapter = null;

    /**
     * Collapsed lists: either a new list holding the first DISPLAY_TASK_COUNT items of the
     * matching full list, or the full list object itself when it has no more items than that. They
     * stay null until LoadTaskDataTask finishes.
     */
    private ArrayList mShortPreFeelTaskData = null;
    private ArrayList mShortPreEvalTaskData = null;
    private ArrayList mShortPrePracTaskData = null;

    /**
     * Every task of each category, assigned inside doInBackground. The more-link listeners do
     * nothing while these are null. Items are TaskList.TaskListDetail, as the casts in
     * onPostExecute show.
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
     * True while the matching list shows its short form. Each tap on the more link flips it and
     * swaps the adapter's list.
     */
    private boolean isPreFeelMore = true;
    private boolean isPreEvalMore = true;
    private boolean isPrePracMore = true;

    private SoldeNiaApp mApp = null;

    /**
     * Which list the last tapped row came from (1 feel, 2 eval, 3 prac) and its index in that
     * adapter's current list. Both are read back when the task screen returns.
     */
    private int updateType = 0;
    private int updatePosition = 0;
    /**
     * Set by a row click and cleared by whichever of onStart or onActivityResult sees it first, so
     * one click leads to at most one row update.
     */
    private boolean isVP4 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取fragment的Activity中的Application的全局变量
        mApp = (SoldeNiaApp) getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.tab3_vp_period4, null);
        // mApp must be assigned before these calls because both read its stage. initView runs
        // first because the loader started in initTaskListView later changes the visibility of the
        // more links that initView looks up.
        initView(v);
        initTaskListView(v);

        return v;
    }

    private void initView(View v) {
        mtvPreFeelTitle = (TextView)v.findViewById(R.id.tvPreFeelTitle);
        mtvPreFeelMore = (TextView)v.findViewById(R.id.tvPreFeelMore);
        mtvPreEvalTitle = (TextView)v.findViewById(R.id.tvPreEvalTitle);
        mtvPreEvalMore = (TextView)v.findViewById(R.id.tvPreEvalMore);
        mtvPrePracTitle = (TextView)v.findViewById(R.id.tvPrePracTitle);
        mtvPrePracMore = (TextView)v.findViewById(R.id.tvPrePracMore);
        // Stage 5 uses a different set of titles. The same stage test pairs each title with a data
        // source in doInBackground and with an adapter flag in initTaskListView, so all three
        // places must change together.
        if(mApp.getStages() == 5) {
            mtvPreFeelTitle.setText("术后饮食");
            mtvPrePracTitle.setText("康复练习");
            mtvPreEvalTitle.setText("注意事项");
        }
        else {
            mtvPreFeelTitle.setText("健康饮食");
            mtvPrePracTitle.setText("病房评估");
            mtvPreEvalTitle.setText("康复练习");
        }
        // Toggle between the short and full list. With 5 tasks, the first tap shows all 5 and
        // switches the link to the collapse label; the second tap goes back to 3 rows and the more
        // label. Utility.setListViewHeightBasedOnChildren is rerun after every change to a list's
        // contents throughout this fragment.
        mtvPreFeelMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the loader has filled the full list this tap does nothing, so taps during
                // loading are ignored.
                if (mFullPreFeelTaskData != null) {
                    if (isPreFeelMore) {
                        isPreFeelMore = false;
                        mtvPreFeelMore.setText("收起");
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
        // Same toggle as the feel list, applied to the eval list and its own flag.
        mtvPreEvalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPreEvalTaskData != null) {
                    if (isPreEvalMore) {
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
        // Same toggle again, for the prac list.
        mtvPrePracMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPrePracTaskData != null) {
                    if (isPrePracMore) {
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

    private void initTaskListView(View v) {
        mlvPreFeel = (ListView)v.findViewById(R.id.lvPreFeel);
        mlvPreEval = (ListView)v.findViewById(R.id.lvPreEval);
        mlvPrePrac = (ListView)v.findViewById(R.id.lvPrePrac);
        // Adapters start with a null list and are filled in onPostExecute. The last argument is
        // true for the feel list in both stages, false for the prac list, and true for the eval
        // list only in stage 5.
        if(mApp.getStages() == 5) {
            mPreFeelAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreFeel, true);
            mPrePracAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPrePrac, false);
            mPreEvalAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreEval, true);
        }
        else {
            mPreFeelAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreFeel, true);
            mPrePracAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPrePrac, false);
            mPreEvalAdapter = new TaskListviewAdapter(v.getContext(), null, mlvPreEval, false);
        }
        mlvPreFeel.setAdapter(mPreFeelAdapter);
        mlvPreEval.setAdapter(mPreEvalAdapter);
        mlvPrePrac.setAdapter(mPrePracAdapter);

        // One transparent drawable serves as the selector of all three lists, so tapped rows get
        // no highlight.
        ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
        mlvPreFeel.setSelector(drawable_tranparent_);
        mlvPreEval.setSelector(drawable_tranparent_);
        mlvPrePrac.setSelector(drawable_tranparent_);

        // Started only after the adapters are attached, because onPostExecute calls setList on
        // them and resizes the list views.
        new LoadTaskDataTask().execute();

        // Records list 1 and the row before launching. The extras come from the adapter's current
        // list, so position refers to whichever of the short or full list is on screen.
        mlvPreFeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isVP4 = true;
                updateType = 1;
                updatePosition = position;
                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPreFeelTitle.getText().toString());
                intent.putExtra("strTaskTitle", mPreFeelAdapter.getItem(position).getName());
                intent.putExtra("taskId", mPreFeelAdapter.getItem(position).getID());
                intent.putExtra("taskIntrUrl", mPreFeelAdapter.getItem(position).getIntroduction());
                intent.putExtra("taskType", mPreFeelAdapter.getItem(position).getType());
                intent.putExtra("taskUpdateType", mPreFeelAdapter.getItem(position).getUpdateType());
                intent.putExtra("taskStatus", mPreFeelAdapter.getItem(position).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);
                startActivityForResult(intent, START_FROM_PERIOD1);
            }
        });

        // Same as the feel listener, recording updateType 2.
        mlvPreEval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isVP4 = true;
                updateType = 2;
                updatePosition = position;
                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPreEvalTitle.getText().toString());
                intent.putExtra("strTaskTitle", mPreEvalAdapter.getItem(position).getName());
                intent.putExtra("taskId", mPreEvalAdapter.getItem(position).getID());
                intent.putExtra("taskIntrUrl", mPreEvalAdapter.getItem(position).getIntroduction());
                intent.putExtra("taskType", mPreEvalAdapter.getItem(position).getType());
                intent.putExtra("taskUpdateType", mPreEvalAdapter.getItem(position).getUpdateType());
                intent.putExtra("taskStatus", mPreEvalAdapter.getItem(position).getStatus());
                intent.setClass(getActivity(), TaskIntrActivity.class);
                startActivityForResult(intent, START_FROM_PERIOD1);
            }
        });

        // Same as the feel listener, recording updateType 3.
        mlvPrePrac.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isVP4 = true;
                updateType = 3;
                updatePosition = position;
                Intent intent = new Intent();
                intent.putExtra("taskTitle", mtvPrePracTitle.getText().toString());
                intent.putExtra("strTaskTitle", mPrePracAdapter.getItem(position).getName());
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

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Tab3VP4 onStart", "onStart is called, isTaskUpdated is" + mApp.isTaskUpdated());
        // Acts only after a row click. The flag is cleared before mApp.isTaskUpdated is checked,
        // so a later restart without a new click leaves the rows unchanged.
        if(isVP4) {
            isVP4 = false;
            if (mApp.isTaskUpdated()) {
                if (updateType == 1) {
                    // Only a status of "0" becomes "1"; any other status is left alone, so
                    // repeating the update has no further effect.
                    if(mPreFeelAdapter.getItem(updatePosition).getStatus().equals("0")) {
                        mPreFeelAdapter.getItem(updatePosition).setStatus("1");
                        mPreFeelAdapter.notifyDataSetChanged();
                        Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
                    }
                }
                else if(updateType == 2) {
                    if(mPreEvalAdapter.getItem(updatePosition).getStatus().equals("0")) {
                        mPreEvalAdapter.getItem(updatePosition).setStatus("1");
                        mPreEvalAdapter.notifyDataSetChanged();
                        Utility.setListViewHeightBasedOnChildren(mlvPreEval);
                    }
                }
                else if(updateType == 3) {
                    if(mPrePracAdapter.getItem(updatePosition).getStatus().equals("0")) {
                        mPrePracAdapter.getItem(updatePosition).setStatus("1");
                        mPrePracAdapter.notifyDataSetChanged();
                        Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
                    }
                }
                // The app-wide flag is cleared only after this fragment has used it, so the next
                // row opened starts from false.
                mApp.setTaskUpdated(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, as is a result that arrives after onStart has
        // already cleared isVP4.
        if(data != null) {
            if (requestCode == RETURN_FROM_TASKINTRACTIVITY_TO_VP4 && isVP4) {
                isVP4 = false;
                Bundle bundle = data.getExtras();
                Log.e("Tab3VP1 onActivityResult", "resultCode is " + resultCode);
                boolean taskComplete;
                // Only RETURN_FROM_TASKINTRACTIVITY is handled. When taskComplete is true, the
                // tapped row gets the same "0" to "1" change that onStart applies.
                switch (resultCode) {
                    case RETURN_FROM_TASKINTRACTIVITY:
                        // Bundle.getBoolean yields false when the extra is absent, so a missing
                        // flag leaves the row unchanged.
                        taskComplete = bundle.getBoolean("taskComplete");
                        Log.e("Tab3VP1 OnActivityResult", "taskComplete is " + taskComplete);
                        if (taskComplete) {
                            if (updateType == 1) {
                                if (mPreFeelAdapter.getItem(updatePosition).getStatus().equals("0")) {
                                    mPreFeelAdapter.getItem(updatePosition).setStatus("1");
                                    mPreFeelAdapter.notifyDataSetChanged();
                                    Utility.setListViewHeightBasedOnChildren(mlvPreFeel);
                                }
                            } else if (updateType == 2) {
                                if (mPreEvalAdapter.getItem(updatePosition).getStatus().equals("0")) {
                                    mPreEvalAdapter.getItem(updatePosition).setStatus("1");
                                    mPreEvalAdapter.notifyDataSetChanged();
                                    Utility.setListViewHeightBasedOnChildren(mlvPreEval);
                                }
                            } else if (updateType == 3) {
                                if (mPrePracAdapter.getItem(updatePosition).getStatus().equals("0")) {
                                    mPrePracAdapter.getItem(updatePosition).setStatus("1");
                                    mPrePracAdapter.notifyDataSetChanged();
                                    Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads the three categories. The returned TaskList serves only as a success marker; the lists
     * come from the fields assigned during doInBackground.
     */
    class LoadTaskDataTask extends AsyncTask<Integer, Integer, TaskList> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected TaskList doInBackground(Integer... arg0) {
            TaskList taskData = null;

            // Retries, at most 10 times, while the fetch returns null or throws. Each exception is
            // logged before the next attempt.
            int counter = 0;
            while (taskData == null) {
                if (++counter <= 10) {
                    try {
                        // A new RetrieveDisease is made for each attempt. The three category lists
                        // are read from it right after the I_H fetch, and the stage decides which
                        // getter fills which field, matching the titles set in initView.
                        retrieveDisease = new RetrieveDisease();

                        Log.e("retrieve I_H Task", "in getData");
                        taskData = retrieveDisease.get_Task_List_By_Patient(mApp.getUserId_2(), "I_H");
                        Log.e("retrieve I_H Task", "after getData");

                        if(mApp.getStages() == 5) {
                            mFullPreFeelTaskData = retrieveDisease.get_Task_List_By_Patient_By_Diet();
                            mFullPrePracTaskData = retrieveDisease.get_Task_List_By_Patient_By_Treatment();
                            mFullPreEvalTaskData = retrieveDisease.get_Task_List_By_Patient_By_Attention();
                        }
                        else {
                            mFullPreFeelTaskData = retrieveDisease.get_Task_List_By_Patient_By_Diet();
                            mFullPrePracTaskData = retrieveDisease.get_Task_List_By_Patient_By_Evaluate();
                            mFullPreEvalTaskData = retrieveDisease.get_Task_List_By_Patient_By_Treatment();
                        }
                    } catch (Exception e) {
                        // Reset so that a failure in any category getter triggers another attempt,
                        // even when the main fetch had already returned a list.
                        taskData = null;
                        Log.e("retrieve I_H Task Exception", String.valueOf(e.getMessage()));
                    }
                } else {
                    // The eleventh pass leaves the loop with null, which makes onPostExecute show
                    // the network toast.
                    taskData = null;
                    break;
                }
            }
            return taskData;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(TaskList taskData) {
            // The toast ends the method. The lists are built only when the fetch succeeded.
            if (taskData == null) {
                Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // This first loop only logs every feel task; the short list is built below.
            mShortPreFeelTaskData = new ArrayList();
            for(int i = 0; i < mFullPreFeelTaskData.size(); i++) {
                Log.e("B_S Task", "prefeel name :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
                Log.e("B_S Task", "prefeel id :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
                Log.e("B_S Task", "prefeel picture :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
            }
            // For example, 7 tasks give a short list of items 0, 1 and 2 and a visible more link.
            // With 3 or fewer tasks the short field is the same object as the full list.
            if(mFullPreFeelTaskData.size() > DISPLAY_TASK_COUNT) {
                for(int i = 0; i < DISPLAY_TASK_COUNT; i++) {
                    Log.e("B_S Task", "prefeel name :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getName());
                    Log.e("B_S Task", "prefeel id :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getID());
                    Log.e("B_S Task", "prefeel picture :" + ((TaskList.TaskListDetail)mFullPreFeelTaskData.get(i)).getPicture());
                    mShortPreFeelTaskData.add(mFullPreFeelTaskData.get(i));
                }
                mtvPreFeelMore.setVisibility(View.VISIBLE);
                mPreFeelAdapter.setList(mShortPreFeelTaskData);
            }
            else {
                mShortPreFeelTaskData = mFullPreFeelTaskData;
                mPreFeelAdapter.setList(mFullPreFeelTaskData);
            }
            // The adapter is notified and the height recomputed whichever list was chosen.
            mPreFeelAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPreFeel);

            // Same split for the eval list, without logging.
            mShortPreEvalTaskData = new ArrayList();
            if(mFullPreEvalTaskData.size() > DISPLAY_TASK_COUNT) {
                for (int i = 0; i < DISPLAY_TASK_COUNT; i++) {
                    mShortPreEvalTaskData.add(mFullPreEvalTaskData.get(i));
                }
                mtvPreEvalMore.setVisibility(View.VISIBLE);
                mPreEvalAdapter.setList(mShortPreEvalTaskData);
            }
            else {
                mShortPreEvalTaskData = mFullPreEvalTaskData;
                mPreEvalAdapter.setList(mFullPreEvalTaskData);
            }
            mPreEvalAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPreEval);

            // Same split for the prac list; only the first three items are logged.
            mShortPrePracTaskData = new ArrayList();
            if(mFullPrePracTaskData.size() > DISPLAY_TASK_COUNT) {
                for (int i = 0; i < DISPLAY_TASK_COUNT; i++) {
                    Log.e("B_S Task", "name :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getName());
                    Log.e("B_S Task", "id :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getID());
                    Log.e("B_S Task", "picture :" + ((TaskList.TaskListDetail)mFullPrePracTaskData.get(i)).getPicture());
                    mShortPrePracTaskData.add(mFullPrePracTaskData.get(i));
                }
                mtvPrePracMore.setVisibility(View.VISIBLE);
                mPrePracAdapter.setList(mShortPrePracTaskData);
            }
            else {
                mShortPrePracTaskData = mFullPrePracTaskData;
                mPrePracAdapter.setList(mFullPrePracTaskData);
            }
            mPrePracAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mlvPrePrac);
        }
    }

    class UpdateAllTaskDataTask extends AsyncTask<Integer, Integer, List<ArrayList<TaskList.TaskListDetail>>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<ArrayList<TaskList.TaskListDetail>> doInBackground(Integer... arg0) {
            List<ArrayList<TaskList.TaskListDetail>> mTaskData = null;
            boolean isFinish = false;
            while (!isFinish) {
                new ArrayList<TaskList.TaskListDetail>();
                new ArrayList<TaskList.TaskListDetail>();
            }
            return mTaskData;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(List<ArrayList<TaskList.TaskListDetail>> mTaskData) {
            if (mTaskData == null) {
                Toast.makeText(mApp, "网络连接异常", Toast.LENGTH_LONG).show();
            }
        }
    }
}
