/*
 * Shows a doctor search screen with four filter spinners (area, hospital, department, title) above
 * a result list, and fills each one through AsyncTasks that call RetriveHospital off the UI
 * thread. Each task stores its result in an activity field in doInBackground and, in
 * onPostExecute, hands that same object to the matching adapter, so spinner positions index
 * straight into those fields. Choosing a spinner item turns the chosen entry into one of four code
 * strings, and a selection whose list has loaded then starts a new doctor search using all four
 * codes. Tapping a doctor opens DoctorIntrActivity with that doctor's id and introduction. The
 * views must exist before any task finishes, because each onPostExecute casts its spinner's
 * current adapter.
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

import tab1.customized.DoctorListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.CityList;
import lorrafen.com.fuwai.android.bean.DepartmentList;
import lorrafen.com.fuwai.android.bean.DoctorList;
import lorrafen.com.fuwai.android.bean.HospitalList;
import lorrafen.com.fuwai.android.bean.TitleList;

/**
 * Holds the filter state shared between threads: the list fields are written from doInBackground
 * on worker threads and read by the selection and click listeners on the UI thread.
 */
public class SearchingDoctorListActivity extends Activity{
    private ImageView mivBack = null;
    private TextView mtvDoctorTitleBar = null;

    private ImageView mivSearch = null;
    private Spinner mspDoctorArea = null;
    private Spinner mspDoctorHospital = null;
    private Spinner mspDoctorDepartment = null;
    private Spinner mspDoctorTitle = null;

    ArrayAdapter<String> adapterDoctorArea = null;
    ArrayAdapter<String> adapterDoctorHospital = null;
    ArrayAdapter<String> adapterDoctorDepartment = null;
    ArrayAdapter<String> adapterDoctorTitle = null;
    /**
     * Option lists fetched by the tasks. Each stays null until a fetch succeeds and keeps its
     * previous value when a later fetch throws. The selection listener indexes them by spinner
     * position.
     */
    private ArrayList<CityList> mstrArea = null;
    private ArrayList<HospitalList> mstrHospital = null;
    private DepartmentList mstrDepartment = null;
    private ArrayList<TitleList> mstrTitle = null;
    /**
     * Search codes passed to Get_Doctor_List_By_Search. Each starts empty, and the selection
     * listener sets it back to empty when its list is missing or the chosen entry yields null.
     */
    private String areaCode = "";
    private String hospitalCode = "";
    private String departmentCode = "";
    private String titleCode = "";

    /**
     * Latest doctor search result, shared by the list adapter and the item click listener so that
     * a tapped position maps to the same entry. It is set to null when the search throws.
     */
    private ArrayList<DoctorList> mDoctorListData = null;
    private ListView mlvDoctorList = null;
    DoctorListviewAdapter mAdapter= null;


    /**
     * initSystemBar runs before setContentView because Window.requestFeature must be called before
     * content is added. The three init methods then build the views and adapters that the tasks'
     * onPostExecute methods cast and update.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.tab1_searching_doctor_list);
        initTitleBar();
        initSearchScope();
        initDoctorListView();

        // Each task reads the fields as they are when its worker runs, so the hospital fetch uses
        // areaCode while it is still empty.
        new LoadAreaDataTask().execute();
        new LoadHospitalDataTask().execute();
        new LoadDepartmentDataTask().execute();
        new LoadTitleDataTask().execute();
        new LoadDoctorDataTask().execute();
    }

    private void initTitleBar(){
        // Below Lollipop, initSystemBar leaves the window unchanged, so the layout's system bar
        // view is hidden.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            ImageView systemBar;
            systemBar = (ImageView)findViewById(R.id.ivSystemBar);
            systemBar.setVisibility(View.GONE);
        }
        mivBack = (ImageView)findViewById(R.id.ivBack);
        mivSearch = (ImageView)findViewById(R.id.ivSearch);

        // finish() closes this activity and returns to the screen that started it.
        mivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        mivSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            }
        });

    }

    /**
     * Binds each spinner to its adapter before any data exists. The list fields are still null
     * here, so every adapter reports zero items until its task calls setList.
     */
    private void initSearchScope(){
        mspDoctorArea = (Spinner)findViewById(R.id.spDoctorArea);
        mspDoctorHospital = (Spinner)findViewById(R.id.spDoctorHospital);
        mspDoctorDepartment = (Spinner)findViewById(R.id.spDoctorDepartment);
        mspDoctorTitle = (Spinner)findViewById(R.id.spDoctorTitle);

        SpinnerAreaAdapter adapter1=new SpinnerAreaAdapter(
                SearchingDoctorListActivity.this,mstrArea
        );
        mspDoctorArea.setAdapter(adapter1);
        // Each listener keeps a reference to its own spinner so that onItemSelected can tell by
        // view id which code to update.
        mspDoctorArea.setOnItemSelectedListener(new SpinnerSelectedListener(mspDoctorArea));
        mspDoctorArea.setVisibility(View.VISIBLE);

        SpinnerHospitalAdapter adapter2=new SpinnerHospitalAdapter(SearchingDoctorListActivity.this,mstrHospital);mspDoctorHospital.setAdapter(adapter2);
        mspDoctorHospital.setOnItemSelectedListener(new SpinnerSelectedListener(mspDoctorHospital));
        mspDoctorHospital.setVisibility(View.VISIBLE);

        SpinnerDepartmentAdapter adapter3=new SpinnerDepartmentAdapter(SearchingDoctorListActivity.this,mstrDepartment);
        mspDoctorDepartment.setAdapter(adapter3);
        mspDoctorDepartment.setOnItemSelectedListener(new SpinnerSelectedListener(mspDoctorDepartment));
        mspDoctorDepartment.setVisibility(View.VISIBLE);

        SpinnerTitleAdapter adapter4 = new SpinnerTitleAdapter(SearchingDoctorListActivity.this, mstrTitle);
        mspDoctorTitle.setAdapter(adapter4);
        mspDoctorTitle.setOnItemSelectedListener(new SpinnerSelectedListener(mspDoctorTitle));
        mspDoctorTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the list adapter over mDoctorListData, which is still null at this point, and wires
     * item taps to the detail screen.
     */
    private void initDoctorListView(){
        mlvDoctorList = (ListView)findViewById(R.id.lvDoctor);
        mAdapter = new DoctorListviewAdapter(SearchingDoctorListActivity.this,mDoctorListData,mlvDoctorList,"");
        mlvDoctorList.setAdapter(mAdapter);
        // Starts a doctor search with the current codes, which are all still empty.
        new LoadDoctorDataTask().execute();
        mlvDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // position indexes mDoctorListData directly. This works because onPostExecute
                // hands that same list object to mAdapter.
                Log.e("tab1_doctor_list", mDoctorListData.get(position).getName());

                Intent intent = new Intent();
                // The detail screen receives the doctor's id under doctorIntrId and the
                // introduction value under doctorIntrURL.
                intent.putExtra("doctorIntrId", mDoctorListData.get(position).getID());
                Log.e("DoctorListItemClick", "doctorIntrId is "+mDoctorListData.get(position).getID());
                intent.putExtra("doctorIntrURL", mDoctorListData.get(position).getIntroduction());
                intent.setClass(SearchingDoctorListActivity.this,DoctorIntrActivity.class);
                startActivity(intent);

            }
        });
    }


    //retrieves the city list for the area spinner.
    class LoadAreaDataTask extends AsyncTask<Integer, Integer, ArrayList<CityList>> {
        @Override
        protected void onPreExecute(){
        }
        @Override
        protected ArrayList<CityList> doInBackground(Integer... params) {
            // Runs on a worker thread and writes mstrArea itself, so the selection listener can
            // later map positions to cities. If the call throws, the previous value is kept (null
            // on the first run), and onPostExecute treats null as failure.
            try {
                Log.e("Searching Hospital", "before getData");
                RetriveHospital retriver = new RetriveHospital();
                Log.e("retrieve City", "in getData");
                mstrArea = retriver.Get_City_List();
                Log.e("retrieve City", "after getData");
            }catch(Exception e){
                Log.e("retrieve City Exception",String.valueOf(e.getMessage()));
            }
            return mstrArea;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
        }

        @Override
        protected void onPostExecute(ArrayList<CityList> mstrData) {
            // Only this task and the doctor task show an error toast on null. On success the list
            // replaces the adapter's data, and notifyDataSetChanged redraws the spinner.
            if(mstrData==null){
                Toast.makeText(SearchingDoctorListActivity.this, "网络链接异常", 1000).show();
            }else{
                ((SpinnerAreaAdapter)mspDoctorArea.getAdapter()).setList(mstrData);
                ((SpinnerAreaAdapter)mspDoctorArea.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    //retrieves the hospital list of the selected area for the hospital spinner.
    class LoadHospitalDataTask extends AsyncTask<Integer, Integer, ArrayList<HospitalList>> {
        @Override
        protected void onPreExecute(){
        }
        @Override
        protected ArrayList<HospitalList> doInBackground(Integer... params) {
            // Queries hospitals for areaCode as it stands when this worker runs.
            try {
                RetriveHospital retriver = new RetriveHospital();
                Log.e("retrieve Hospital", "in getData");
                mstrHospital = retriver.Get_Hospital_List_By_City(areaCode);
                Log.e("retrieve Hospital", "after getData");
            }catch(Exception e){
                Log.e("retrieve hospital Exception",String.valueOf(e.getMessage()));
            }
            return mstrHospital;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
        }

        @Override
        protected void onPostExecute(ArrayList<HospitalList> mstrData) {
            // A null result is ignored without a message, so the spinner keeps whatever list it
            // had.
            if(mstrData!=null){
                ((SpinnerHospitalAdapter)mspDoctorHospital.getAdapter()).setList(mstrData);
                ((SpinnerHospitalAdapter)mspDoctorHospital.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    //retrieves the department list for the department spinner.
    class LoadDepartmentDataTask extends AsyncTask<Integer, Integer, DepartmentList> {
        @Override
        protected void onPreExecute(){
        }
        @Override
        protected DepartmentList doInBackground(Integer... params) {
            // DepartmentList wraps its entries in getArray(). The adapter and the listener both
            // read that array and use each entry's text directly as the department value.
            try {
                RetriveHospital retriver = new RetriveHospital();
                Log.e("retrieve Department", "in getData");
                mstrDepartment = retriver.Get_Department_List();
                Log.e("retrieve Department", "after getData");
            }catch(Exception e){
                Log.e("retrieve Department Exception",String.valueOf(e.getMessage()));
            }
            return mstrDepartment;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
        }

        @Override
        protected void onPostExecute(DepartmentList mstrData) {
            if(mstrData!=null){


                Log.e("getDepartmentData", "mstrDepartment.toString "+mstrData.toString());
                Log.e("getDepartmentData", "mstrDepartment.getArray().size "+mstrData.getArray().size());
                Log.e("getDepartmentData", "mstrDepartment.getArray().toString "+mstrData.getArray().toString());
                // Logs each entry before the adapter takes the list. The loop does not change the
                // data.
                for(int i = 0; i < mstrData.getArray().size(); i++){
                    Log.e("getDepartmentData", "mstrDepartment.getArray().get(i) "+mstrData.getArray().get(i));
                }
                ((SpinnerDepartmentAdapter)mspDoctorDepartment.getAdapter()).setList(mstrData);
                ((SpinnerDepartmentAdapter)mspDoctorDepartment.getAdapter()).notifyDataSetChanged();

            }
        }
    }

    //retrieves the title list for the title spinner.
    class LoadTitleDataTask extends AsyncTask<Integer, Integer, ArrayList<TitleList>> {
        @Override
        protected void onPreExecute(){
        }
        @Override
        protected ArrayList<TitleList> doInBackground(Integer... params) {
            try {
                RetriveHospital retriver = new RetriveHospital();
                Log.e("retrieve Title","in getData");
                // As with the other option tasks, an exception is only logged, and the last stored
                // mstrTitle is returned.
                mstrTitle = retriver.Get_Title_List();
                Log.e("retrieve Title","after getData");
            }catch(Exception e){
                Log.e("retrieve Title Exception",String.valueOf(e.getMessage()));
            }
            return mstrTitle;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<TitleList> mstrData) {
            if (mstrData != null) {
                ((SpinnerTitleAdapter) mspDoctorTitle.getAdapter()).setList(mstrData);
                ((SpinnerTitleAdapter) mspDoctorTitle.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    //retrieves the doctor list data, based on areaCode, hospitalCode, departmentCode, titleCode
    class LoadDoctorDataTask extends AsyncTask<Integer, Integer, ArrayList<DoctorList>>{
        @Override
        protected void onPreExecute(){

        }
        @Override
        protected ArrayList<DoctorList> doInBackground(Integer... params) {
            try {
                RetriveHospital retriver = new RetriveHospital();
                Log.e("SearchingDoctor","LoadDoctor areaCode is "+areaCode);
                Log.e("SearchingDoctor","LoadDoctor hospitalCode is "+hospitalCode);
                Log.e("SearchingDoctor","LoadDoctor departmentCode is "+departmentCode);
                Log.e("SearchingDoctor","LoadDoctor TitleCode is "+titleCode);
                // All four codes are read from the fields when the worker runs, so a later
                // selection needs a new task, and the listener starts one.
                mDoctorListData = retriver.Get_Doctor_List_By_Search(areaCode,hospitalCode,departmentCode,titleCode);
                Log.e("Searching Doctor","after getData");
            }catch(Exception e){
                Log.e("SearchingDoctorList Exception",String.valueOf(e.getMessage()));
                // Clearing the field on failure makes onPostExecute receive null and report the
                // error, rather than receiving the previous result again.
                mDoctorListData = null;
            }
            return mDoctorListData;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<DoctorList> mData) {
            // The null is still passed to the adapter after the toast, so the adapter's handling
            // of null decides what the list shows.
            if(mData==null){
                Toast.makeText(SearchingDoctorListActivity.this, "网络链接异常", 1000).show();
            }
            mAdapter.setList(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    class SpinnerArea1Adapter extends ArrayAdapter{

        public SpinnerArea1Adapter(Context context, int resource){
            super(context, resource);
        }
    }

    /**
     * Shows city names from CityList entries in the area spinner. Once the data has loaded, mList
     * is the same object as mstrArea, so spinner positions and listener lookups agree.
     */
    class SpinnerAreaAdapter extends BaseAdapter {

        private ArrayList<CityList> mList;
        private LayoutInflater mInflater;

        public SpinnerAreaAdapter(Context con, ArrayList<CityList> list){
            this.mInflater=LayoutInflater.from(con);
            mList=list;
        }

        public void setList(ArrayList<CityList> list){
            mList = list;
        }

        @Override
        public int getCount(){
            // A null list counts as empty, so the spinner can be shown before the fetch finishes.
            return mList==null ? 0:mList.size();
        }

        @Override
        public Object getItem(int pos){
            return mList==null ? null:mList.get(pos);
        }

        @Override
        public long getItemId(int pos){
            // Every item id is 0. The selection listener works from the position and ignores the
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            SpinnerAreaHolder holder = null;
            // Reuses the row view that the spinner passes back and keeps its TextView in the tag,
            // so findViewById runs only when a row is first inflated.
            if(convertView==null){
                holder = new SpinnerAreaHolder();
                convertView=mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvArea = (TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else{
                holder=(SpinnerAreaHolder)convertView.getTag();
            }
            // The row shows getCityText, while the listener reads getCityCode from the entry at
            // the same position.
            holder.tvArea.setText(mList.get(position).getCityText());
            return convertView;
        }
    }

    //this adapter maps the retrieved department list.
    class SpinnerDepartmentAdapter extends BaseAdapter {

        /**
         * Holds the whole DepartmentList rather than a plain list, so counts and items come from
         * its getArray().
         */
        private DepartmentList mList;
        private LayoutInflater mInflater;

        public SpinnerDepartmentAdapter(Context con, DepartmentList list){
            this.mInflater=LayoutInflater.from(con);
            mList=list;
        }

        public void setList(DepartmentList list){
            mList = list;
        }

        @Override
        public int getCount(){
            return mList==null ? 0:mList.getArray().size();
        }

        @Override
        public Object getItem(int pos){
            return mList==null ? null:mList.getArray().get(pos);
        }

        @Override
        public long getItemId(int pos){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            SpinnerDepartmentHolder holder=null;
            if(convertView==null){
                holder=new SpinnerDepartmentHolder();
                convertView=mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvDepartment=(TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else{
                holder=(SpinnerDepartmentHolder)convertView.getTag();
            }
            // Entries are cast to String for display, while the listener uses toString() on the
            // same entry as the department code, so the shown text and the sent code match.
            holder.tvDepartment.setText((String) mList.getArray().get(position));
            return convertView;
        }
    }

    //this adapter maps the retrieved hospital list.
    class SpinnerHospitalAdapter extends BaseAdapter {

        private ArrayList<HospitalList> mList;
        private LayoutInflater mInflater;


        public SpinnerHospitalAdapter(Context con, ArrayList<HospitalList> list){
            this.mInflater = LayoutInflater.from(con);
            mList = list;
        }

        public void setList(ArrayList<HospitalList> list){
            mList = list;
        }

        @Override
        public int getCount(){
            return mList==null ? 0:mList.size();
        }

        @Override
        public Object getItem(int pos){
            return mList==null ? null:mList.get(pos);
        }

        @Override
        public long getItemId(int pos){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            SpinnerHospitalHolder holder;
            if(convertView==null){
                holder=new SpinnerHospitalHolder();
                convertView=mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvHospital=(TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else{
                holder=(SpinnerHospitalHolder)convertView.getTag();
            }
            // The row shows getName(), while the listener sends getID() of the entry at the same
            // position as hospitalCode.
            holder.tvHospital.setText(mList.get(position).getName());
            return convertView;
        }
    }

    class SpinnerTitleAdapter extends BaseAdapter {

        private ArrayList<TitleList> mList;
        private LayoutInflater mInflater;


        public SpinnerTitleAdapter(Context con, ArrayList<TitleList> list){
            this.mInflater = LayoutInflater.from(con);
            mList = list;
        }

        public void setList(ArrayList<TitleList> list){
            mList = list;
        }

        @Override
        public int getCount(){
            return mList==null ? 0:mList.size();
        }

        @Override
        public Object getItem(int pos){
            return mList==null ? null:mList.get(pos);
        }

        @Override
        public long getItemId(int pos){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            SpinnerTitleHolder holder;
            if(convertView==null){
                holder=new SpinnerTitleHolder();
                convertView=mInflater.inflate(R.layout.simple_spinner_item, parent, false);
                holder.tvTitle=(TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            }else{
                holder=(SpinnerTitleHolder)convertView.getTag();
            }
            // The row shows getTitleText, while the listener takes getTitleCode from the same
            // position.
            holder.tvTitle.setText(mList.get(position).getTitleText());
            return convertView;
        }
    }

    /**
     * View holders stored in each spinner row's tag. Each one caches the single TextView
     * (android.R.id.text1) of simple_spinner_item.
     */
    public final class SpinnerAreaHolder{
        public TextView tvArea;
    }

    public final class SpinnerDepartmentHolder{
        public TextView tvDepartment;
    }

    public final class SpinnerHospitalHolder{
        public TextView tvHospital;
    }

    public final class SpinnerTitleHolder{
        public TextView tvTitle;
    }

    //this is a selection listener for the search spinners; it updates the search codes and reloads the doctor list.
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

        /**
         * The spinner this instance serves. Its id selects which list and which code field
         * onItemSelected updates.
         */
        private Spinner mSpinner;

        public SpinnerSelectedListener(Spinner s){
            mSpinner = s;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
            // Worked case: picking position 2 in the area spinner sets areaCode to
            // mstrArea.get(2).getCityCode(), or to an empty string if that is null. It then starts
            // a doctor search with the new areaCode and the other three codes unchanged.
            if(mSpinner.getId()==R.id.spDoctorArea) {
                // If the list has not loaded yet, the code is set back to empty and the method
                // returns before starting a search.
                if(mstrArea==null){
                    areaCode="";
                    return;
                }else {
                    areaCode = mstrArea.get(position).getCityCode();
                    if(areaCode==null){
                        areaCode="";
                    }
                    Log.e("Searching Doctor", "in onItemSelected areaCode " + areaCode);
                }
            }else if(mSpinner.getId()==R.id.spDoctorHospital){
                if(mstrHospital==null){
                    hospitalCode = "";
                    return;
                }else {
                    hospitalCode = mstrHospital.get(position).getID();
                    if(hospitalCode==null){
                        hospitalCode = "";
                    }
                    Log.e("Searching Doctor", "in onItemSelected hospitalCode " + hospitalCode);
                }
            }else if(mSpinner.getId()==R.id.spDoctorDepartment){
                if(mstrDepartment==null){
                    departmentCode = "";
                    return;
                }else {
                    departmentCode = mstrDepartment.getArray().get(position).toString();
                    // A null code and the literal label compared here both become an empty
                    // department code.
                    if(departmentCode==null || departmentCode.equals("全部课室")){
                        departmentCode = "";
                    }
                    Log.e("Searching Doctor", "in onItemSelected departmentCode "+departmentCode);
                }
            }else if(mSpinner.getId()==R.id.spDoctorTitle){
                if(mstrTitle==null){
                    titleCode = "";
                    return;
                }else{
                    titleCode = mstrTitle.get(position).getTitleCode();
                    if(titleCode==null){
                        titleCode = "";
                    }
                    Log.e("Searching Doctor", "in onItemSelected titleCode "+titleCode);
                }
            }

            // Reached only when the matching list was loaded. Each selection starts its own task,
            // so several searches can be running at once, and whichever finishes last sets the
            // list.
            new LoadDoctorDataTask().execute();
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0){

        }
    }

    @SuppressLint("NewApi")
    public void initSystemBar(){
        // Must run before setContentView, and onCreate calls it in that order. It removes the
        // title bar on every version.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window=getWindow();
            // Clears the translucent bar flags and lays the content out behind the status and
            // navigation bars. It then lets the window draw the bar backgrounds so the colors set
            // below take effect. Both bars end up in titleBarBackgroundColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
        }
    }
}
