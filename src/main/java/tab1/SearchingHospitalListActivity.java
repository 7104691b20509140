/*
 * Shows a list of hospitals that can be filtered by three spinners: area, level and department.
 * onCreate builds the views with empty adapters, then starts four AsyncTasks: one loads the
 * hospital list and three fill the spinners through RetriveHospital. Each task writes its result
 * into a shared activity field on the worker thread, then hands that same list to its adapter on
 * the UI thread. A spinner selection stores a code in areaCode, levelCode or departmentCode and
 * starts a new hospital load that reads all three. Tapping a hospital opens HospitalDoctorActivity
 * with that row's id, name and introduction.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.R;

import java.util.ArrayList;

import tab1.customized.HospitalListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.CityList;
import lorrafen.com.fuwai.android.bean.DepartmentList;
import lorrafen.com.fuwai.android.bean.HospitalList;
import lorrafen.com.fuwai.android.bean.LevelList;

public class SearchingHospitalListActivity extends Activity {
    private ImageView mivBack = null;
    private TextView mtvHospitalTitle = null;
    private ImageView mivSearch = null;
    private Spinner mspArea = null;
    private Spinner mspLevel = null;
    private Spinner mspDepartment = null;
    /**
     * Filled by LoadAreaDataTask and shared with the area adapter, so a spinner position indexes
     * this list directly; it stays null until a load succeeds.
     */
    private ArrayList<CityList> mstrArea = null;
    private ArrayList<LevelList> mstrLevel = null;
    /**
     * Holds the department entries via getArray(); element toString() values double as both the
     * spinner label and the filter code.
     */
    private DepartmentList mstrDepartment = null;
    ArrayAdapter<String> adapter = null;
    /**
     * The three filter codes start empty, so the first hospital load runs with no filter; an empty
     * string is also what a null or catch-all selection maps back to.
     */
    private String areaCode = "";
    private String levelCode = "";
    private String departmentCode = "";

    /**
     * The same list object the hospital adapter shows, so the click listener can index it by row
     * position; it is reassigned on the worker thread by each load.
     */
    private ArrayList<HospitalList> mHospitalListData = null;
    private ListView mlvHospitalList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initSystemBar must run before setContentView, because Window.requestFeature throws once
        // content has been added.
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.tab1_searching_hospital_list);
        initTitleBar();
        initSearchScope();
        initHospitalListView();
        // On API 11 and later, AsyncTask.execute runs tasks one at a time on a shared background
        // thread, so these four requests run in the order submitted.
        new LoadHospitalDataTask().execute();
        new LoadAreaDataTask().execute();
        new LoadLevelDataTask().execute();
        new LoadDepartmentDataTask().execute();

    }

    private void initTitleBar() {
        // From API 21, initSystemBar lays content out under the status bar and ivSystemBar fills
        // that strip; on older versions there is no such overlap, so the view is removed from
        // layout.
        if(android.os.Build.VERSION.SDK_INT < 21) {
            ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
            ivSystemBar.setVisibility(View.GONE);
        }
        mivBack = (ImageView) findViewById(R.id.ivBack);
        mivSearch = (ImageView) findViewById(R.id.ivSearch);
        mivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void initSearchScope() {
        mspArea = (Spinner) findViewById(R.id.spArea);
        mspLevel = (Spinner) findViewById(R.id.spLevel);
        mspDepartment = (Spinner) findViewById(R.id.spDepartment);
        SpinnerAreaAdapter adp;
        // mstrArea, mstrLevel and mstrDepartment are still null here because the load tasks start
        // later, so each adapter starts with zero items until its task calls setList.
        adp = new SpinnerAreaAdapter(this, mstrArea);
        mspArea.setAdapter(adp);
        mspArea.setOnItemSelectedListener(new SpinnerSelectedListener(mspArea));
        mspArea.setVisibility(View.VISIBLE);
        SpinnerLevelAdapter adp2 = new SpinnerLevelAdapter(this, mstrLevel);
        mspLevel.setAdapter(adp2);
        mspLevel.setOnItemSelectedListener(new SpinnerSelectedListener(mspLevel));
        mspLevel.setVisibility(View.VISIBLE);
        SpinnerDepartmentAdapter adp3 = new SpinnerDepartmentAdapter(this,mstrDepartment);
        mspDepartment.setAdapter(adp3);
        mspDepartment.setOnItemSelectedListener(new SpinnerSelectedListener(mspDepartment));
        mspDepartment.setVisibility(View.VISIBLE);
    }
    /**
     * Returns a fixed three-entry label array; it does no network lookup.
     */
    private String[] getSearchScope() {
        return new String[]{"全国", "北京", "河北"};
    }
    private void initHospitalListView() {
        mlvHospitalList = (ListView) findViewById(R.id.lvHospital);
        // Starts with null data, which the adapter shows as empty until LoadHospitalDataTask
        // supplies a list through setList.
        HospitalListviewAdapter adp = new HospitalListviewAdapter(this, mHospitalListData, mlvHospitalList);
        mlvHospitalList.setAdapter(adp);
        mlvHospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mHospitalListData, which is the same list the adapter shows
                // after a successful load, so the row and the data stay aligned.
                Log.e("tab2_hospital_list",mHospitalListData.get(position).getName());
                Intent intent = new Intent();
                intent.putExtra("hospitalId", mHospitalListData.get(position).getID());
                intent.putExtra("hospitalName", mHospitalListData.get(position).getName());
                intent.putExtra("hospitalIntrUrl", mHospitalListData.get(position).getIntroduction());
                Log.e("SearchingHospitalList", "hospital url is " + mHospitalListData.get(position).getIntroduction());
                Log.e("SearchingHospitalList", "hospital url is " + mHospitalListData.get(position).getIntroduction());
                Log.e("SearchingHospitalList", "hospital url is " + mHospitalListData.get(position).getIntroduction());
                Log.e("SearchingHospitalList", "hospital url is " + mHospitalListData.get(position).getIntroduction());
                Log.e("SearchingHospitalList", "hospital url is " + mHospitalListData.get(position).getIntroduction());
                // The receiving activity reads the extras under the keys hospitalId, hospitalName
                // and hospitalIntrUrl, so renaming a key here must be matched there.
                intent.setClass(SearchingHospitalListActivity.this,HospitalDoctorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Caches the four child views of one hospital row so a recycled row skips the findViewById
     * lookups.
     */
    public final class ViewHolder{
        public ImageView ivHospital;
        public TextView tvHospitalName;
        public TextView tvHospitalLevel;
        public TextView tvHospitalIntr;
    }
    /**
     * A BaseAdapter for hospital rows that uses the tab2_hospital_list_item layout and the
     * ViewHolder above.
     */
    public class HospitalListViewAdapter1 extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private ArrayList<HospitalList> mList;

        public HospitalListViewAdapter1(Context con, ArrayList<HospitalList> list) {
            mInflater = LayoutInflater.from(con);
            mList = list;
        }

        public void setList(ArrayList<HospitalList> list) {
            mList = list;
        }
        @Override
        public int getCount()
        {
            // A null list counts as empty, so a failed load can pass null without crashing the
            // ListView.
            return mList == null ? 0 : mList.size();
        }
        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A fresh row is inflated and its holder stored as the view tag; a recycled row reads
            // the holder back from the tag, so both paths end with the same filled holder.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.tab2_hospital_list_item,parent,false);
                holder.ivHospital = (ImageView)convertView.findViewById(R.id.ivHospital);
                holder.tvHospitalName = (TextView)convertView.findViewById(R.id.tvHospitalName);
                holder.tvHospitalLevel = (TextView)convertView.findViewById(R.id.tvHospitalLevel);
                holder.tvHospitalIntr = (TextView)convertView.findViewById(R.id.tvHospitalIntr);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.ivHospital.setBackgroundResource(R.drawable.img_hospital_list);
            holder.tvHospitalName.setText(mList.get(position).getName());
            holder.tvHospitalLevel.setText(mList.get(position).getlevel());
            holder.tvHospitalIntr.setText(mList.get(position).getSummary());
            return convertView;
        }


    }

    /**
     * One listener class serves all three spinners and uses the spinner's view id to decide which
     * filter code to update.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        private Spinner mSpinner;
        public SpinnerSelectedListener(Spinner s) {
            mSpinner = s;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.e("spinner onItemSelected", "id is "+mSpinner.getId());
            // The spinner holds no data, so position is mapped back through the shared activity
            // field; a null field means no load has succeeded yet, and the code is reset to ""
            // without starting a reload.
            if(mSpinner.getId() == R.id.spArea) {
                if(mstrArea == null) {
                    areaCode = "";
                    return;
                }
                // A null city code becomes "", so the request treats it as no area filter.
                areaCode = mstrArea.get(position).getCityCode();
                if(areaCode == null) areaCode = "";
                Log.e("Searching Hospital", "in onItemSelected areaCode " + areaCode);
            }else if(mSpinner.getId() == R.id.spLevel) {
                if(mstrLevel == null) {
                    levelCode = "";
                    return;
                }
                levelCode = mstrLevel.get(position).getLevelCode();
                if(levelCode == null) levelCode = "";
                Log.e("Searching Hospital", "in onItemSelected levelCode " + levelCode);
            }else if(mSpinner.getId() == R.id.spDepartment) {
                if(mstrDepartment == null) {
                    departmentCode = "";
                    return;
                }
                // The label text is the department code; the fixed catch-all label on the next
                // line maps to "" so that choice clears the department filter.
                departmentCode = mstrDepartment.getArray().get(position).toString();
                if(departmentCode.equals("全部课室")) departmentCode = "";
                Log.e("Searching Hospital", "in onItemSelected departmentCode " + departmentCode);
            }
            // Every real selection reloads with all three current codes. A Spinner also reports
            // its first item as selected once items appear, so filling a spinner also triggers a
            // reload.
            new LoadHospitalDataTask().execute();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Fetches hospitals for the current filter codes on a worker thread and replaces the
     * ListView's data on the UI thread.
     */
    class LoadHospitalDataTask  extends AsyncTask<Integer,Integer, ArrayList<HospitalList>>
    {
        //后台操作
        @Override
        protected ArrayList<HospitalList> doInBackground(Integer... params) {
            try
            {
                RetriveHospital myxml = new RetriveHospital();
                Log.e("SearchingHospital", "LoadHospital areaCode is " + areaCode);
                Log.e("SearchingHospital", "LoadHospital levelCode is " + levelCode);
                Log.e("SearchingHospital", "LoadHospital departmentCode is " + departmentCode);
                // The codes are read at run time, not captured at creation, so a task that starts
                // after a newer selection uses the newer values.
                mHospitalListData = myxml.Get_Hospital_List_By(areaCode, levelCode, departmentCode);
                Log.e("Searching Hospital", "after getData");

            }
            catch(Exception e)
            {
                Log.e("SearchingHospitalList Exception", String.valueOf(e.getMessage()), e);
                // Clearing the field here stops the click listener from indexing a list the
                // adapter no longer shows.
                mHospitalListData = null;
            }
            // A failed call returns null, which empties the list and shows the toast.
            return mHospitalListData;
        }


        //动作更新
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        //后台执行之前的准备工作

        @Override
        protected void onPreExecute() {


        }
        @Override
        protected void onPostExecute(ArrayList<HospitalList> result) {
            // Each loaded entry is logged field by field, then the list is handed to the adapter
            // and notifyDataSetChanged redraws the ListView.
            if (result != null){
                for(int i = 0; i < result.size(); i++) {
                    Log.e("getHospitalData", "-----------------------------------------------------------");
                    Log.e("getHospitalData", "getBase_order_string"+result.get(i).getBase_order_string());
                    Log.e("getHospitalData", "getDynamic_update_fileld"+result.get(i).getDynamic_update_fileld());
                    Log.e("getHospitalData", "getID"+result.get(i).getID());
                    Log.e("getHospitalData", "getIntroduction"+result.get(i).getIntroduction());
                    Log.e("getHospitalData", "getLatitude"+result.get(i).getLatitude());
                    Log.e("getHospitalData", "getLongitude"+result.get(i).getLongitude());
                    Log.e("getHospitalData", "-----------------------------------------------------------");
                }
                ((HospitalListviewAdapter)mlvHospitalList.getAdapter()).setList(result);
                ((HospitalListviewAdapter)mlvHospitalList.getAdapter()).notifyDataSetChanged();
            }
            else {
                // The literal 1000 is passed as the duration; Toast treats any value other than
                // LENGTH_SHORT (0) as long.
                Toast.makeText(SearchingHospitalListActivity.this, "网络链接异常", 1000).show();
                ((HospitalListviewAdapter)mlvHospitalList.getAdapter()).setList(null);
                ((HospitalListviewAdapter)mlvHospitalList.getAdapter()).notifyDataSetChanged();
            }
        }

    }

    /**
     * Loads the city list for the area spinner; the result is both stored in mstrArea and given to
     * the adapter, so selection positions match what the spinner shows.
     */
    class LoadAreaDataTask  extends AsyncTask<Integer,Integer, ArrayList<CityList>>
    {
        //后台操作
        @Override
        protected ArrayList<CityList> doInBackground(Integer... params) {
            try
            {
                Log.e("Searching Hospital", "before getData");
                RetriveHospital myxml = new RetriveHospital();
                Log.e("retrieve City", "in getData");
                // On an exception this assignment is skipped, so mstrArea keeps its previous
                // value, which is null when nothing has loaded before.
                mstrArea = myxml.Get_City_List();
                Log.e("retrieve City", "after getData");
            }
            catch(Exception e)
            {
                Log.e("retrieve City Exception", String.valueOf(e.getMessage()));
            }
            return mstrArea;
        }


        //动作更新
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        //后台执行之前的准备工作

        @Override
        protected void onPreExecute() {


        }
        @Override
        protected void onPostExecute(ArrayList<CityList> result) {
            // A non-null result replaces the adapter's list, and notifyDataSetChanged makes the
            // spinner show the new entries.
            if (result != null){
                ((SpinnerAreaAdapter)mspArea.getAdapter()).setList(result);
                ((SpinnerAreaAdapter)mspArea.getAdapter()).notifyDataSetChanged();

            }
            else {
                // Only the area task tells the user about a failed load; the level and department
                // tasks stay silent.
                Toast.makeText(SearchingHospitalListActivity.this,"网络链接异常",1000).show();
            }
        }

    }
    /**
     * Loads the hospital levels for the level spinner in the same way the area task loads cities.
     */
    class LoadLevelDataTask  extends AsyncTask<Integer,Integer, ArrayList<LevelList>>
    {
        //后台操作
        @Override
        protected ArrayList<LevelList> doInBackground(Integer... params) {
            try
            {
                RetriveHospital myxml = new RetriveHospital();
                Log.e("retrieve Level", "in getData");
                mstrLevel = myxml.Get_Level_List();
                Log.e("retrieve Level", "after getData");

            }
            catch(Exception e)
            {
                Log.e("retrieve Level Exception", String.valueOf(e.getMessage()));
            }
            // Returns the shared field, so a failure on a later call still returns the last list
            // that loaded.
            return mstrLevel;
        }


        //动作更新
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        //后台执行之前的准备工作

        @Override
        protected void onPreExecute() {


        }
        @Override
        protected void onPostExecute(ArrayList<LevelList> result) {
            // A null result leaves the spinner empty with no message.
            if (result != null){
               ((SpinnerLevelAdapter)mspLevel.getAdapter()).setList(result);
               ((SpinnerLevelAdapter)mspLevel.getAdapter()).notifyDataSetChanged();

            }
        }

    }

    public final class SpinnerAreaHolder {
        public TextView tvArea;
    }
    /**
     * Adapter for the area spinner. BaseAdapter's default drop-down view calls getView, so these
     * rows serve both the closed spinner and its drop-down.
     */
    class SpinnerAreaAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private ArrayList<CityList> mList;
        public SpinnerAreaAdapter(Context con, ArrayList<CityList>list) {
            mInflater = LayoutInflater.from(con);
            mList = list;
        }

        public void setList(ArrayList<CityList> list) {
            mList = list;
        }
        @Override
        public int getCount()
        {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null while the list is null; when the list exists, an out-of-range position
            // throws as ArrayList.get does.
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SpinnerAreaHolder holder = null;
            if (convertView == null) {
                holder = new SpinnerAreaHolder();
                // The app's own simple_spinner_item layout must contain a TextView with the
                // framework id text1, or tvArea is null and setText below throws.
                convertView = mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvArea = (TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else {
                holder = (SpinnerAreaHolder)convertView.getTag();
            }
            // Only the city's display text is shown; its code is read from mstrArea when an item
            // is selected.
            holder.tvArea.setText(mList.get(position).getCityText());
            return convertView;
        }
    }

    public final class SpinnerLevelHolder {
        public TextView tvLevel;
    }
    /**
     * Same pattern as the area adapter, showing each level's display text.
     */
    class SpinnerLevelAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private ArrayList<LevelList> mList;
        public SpinnerLevelAdapter(Context con, ArrayList<LevelList>list) {
            mInflater = LayoutInflater.from(con);
            mList = list;
        }
        public void setList(ArrayList<LevelList> list) {
            mList = list;
        }

        @Override
        public int getCount()
        {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SpinnerLevelHolder holder = null;
            if (convertView == null) {
                holder = new SpinnerLevelHolder();
                convertView = mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvLevel = (TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else {
                holder = (SpinnerLevelHolder)convertView.getTag();
            }
            holder.tvLevel.setText(mList.get(position).getLevelText());
            return convertView;
        }


    }
    public final class SpinnerDepartmentHolder {
        public TextView tvDepartment;
    }
    /**
     * Wraps a DepartmentList rather than a plain list, so size and items come through getArray().
     */
    class SpinnerDepartmentAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private DepartmentList mList;
        public SpinnerDepartmentAdapter(Context con, DepartmentList list) {
            mInflater = LayoutInflater.from(con);
            mList = list;
        }
        public void setList(DepartmentList list) {
            mList = list;
        }

        @Override
        public int getCount()
        {
            // A null DepartmentList counts as zero rows, so the spinner stays empty until the
            // department load succeeds.
            return mList == null ? 0 : mList.getArray().size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList == null ? null : mList.getArray().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SpinnerDepartmentHolder holder = null;
            if (convertView == null) {
                holder = new SpinnerDepartmentHolder();
                convertView = mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvDepartment = (TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else {
                holder = (SpinnerDepartmentHolder)convertView.getTag();
            }
            // Each entry is cast to String for display; the selection listener uses toString() on
            // the same entry as the department code.
            holder.tvDepartment.setText((String)mList.getArray().get(position));
            return convertView;
        }


    }

    /**
     * Loads the department list on a worker thread and, on success, logs each entry and gives the
     * list to the department spinner.
     */
    class LoadDepartmentDataTask  extends AsyncTask<Integer,Integer, DepartmentList>
    {
        //后台操作
        @Override
        protected DepartmentList doInBackground(Integer... params) {
            try
            {
                RetriveHospital myxml = new RetriveHospital();
                Log.e("retrieve Department", "in getData");
                mstrDepartment = myxml.Get_Department_List();
                Log.e("retrieve Department", "after getData");
            }
            catch(Exception e)
            {
                Log.e("retrieve Department Exception", String.valueOf(e.getMessage()));
            }
            return mstrDepartment;
        }


        //动作更新
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        //后台执行之前的准备工作

        @Override
        protected void onPreExecute() {


        }
        @Override
        protected void onPostExecute(DepartmentList result) {
            // A null result, whether from a failed first load or no data, leaves the spinner empty
            // and shows no message.
            if (result != null){
                Log.e("getDepartmentData", "mstrDepartment.toString "+result.toString());
                Log.e("getDepartmentData", "mstrDepartment.getArray().size "+result.getArray().size());
                Log.e("getDepartmentData", "mstrDepartment.getArray().toString "+result.getArray().toString());
                for(int i =0; i < result.getArray().size(); i++) {

                    Log.e("getDepartmentData", "mstrDepartment.getArray().get(i) "+result.getArray().get(i));

                }
                ((SpinnerDepartmentAdapter)mspDepartment.getAdapter()).setList(result);
                ((SpinnerDepartmentAdapter)mspDepartment.getAdapter()).notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets window flags before any content exists and, from API 21, draws both system bars in the
     * title bar color.
     */
    @SuppressLint("NewApi")
    public void initSystemBar() {
        // Removes the window's title bar; the layout supplies its own title bar with back and
        // search images.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Translucent flags must be cleared, or the bars stay translucent and the colors set
            // below are not used.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the content extend under the status and navigation bars while
            // keeping the layout stable as the bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Only with this flag does the window draw the bar backgrounds itself, which is what
            // makes setStatusBarColor and setNavigationBarColor take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // The later calls win, so both bars end up in titleBarBackgroundColor rather than
            // transparent.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
        }
    }
}
