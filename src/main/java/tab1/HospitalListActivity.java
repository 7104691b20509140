/*
 * Shows a hospital list under three filter spinners and opens a doctor screen for the tapped
 * hospital. The rows come from a hard-coded list of maps loaded once in initHospitalListView. Both
 * HospitalListViewAdapter and the item click handler read that same field by position. The
 * spinners share one ArrayAdapter over a fixed three-entry array, and their selection callbacks
 * are empty, so choosing an entry does not change the list.
 */
package tab1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalListActivity extends Activity {

	private ImageView mivBack = null;
	private TextView mtvHospitalTitle = null;
	private ImageView mivSearch = null;
	private Spinner mspArea = null;
	private Spinner mspLevel = null;
	private Spinner mspDepartment = null;
	private String[] mstrArea = null;
	private String[] mstrLevel = null;
	private String[] mstrDepartment = null;
	/**
	 * A single adapter instance is set on all three spinners, so they show identical entries.
	 */
	ArrayAdapter<String> adapter = null;
	
	/**
	 * Each map holds String values under "tvHospitalName", "tvHospitalLevel" and "tvHospitalIntr",
	 * and an Integer drawable id under "imgHospital". getView casts to exactly these types, so any
	 * other value type would throw a ClassCastException.
	 */
	private List<Map<String, Object>> mHospitalListData = null;
	
	private ListView mlvHospitalList = null;		
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab2_hospital_list);
		
		initTitleBar();
		initSearchScope();
		initHospitalListView();
	}
	
	private void initTitleBar() {
		// Below API 21 the placeholder view for the status bar is hidden.
		if(Build.VERSION.SDK_INT < 21)	{
			ImageView im = (ImageView)findViewById(R.id.ivSystemBar);
			im.setVisibility(View.GONE);	//系统在低于Android5.0时不显示
		}
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivSearch = (ImageView)findViewById(R.id.ivSearch);
		
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The search icon is clickable, but its handler does nothing.
		mivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	private void initSearchScope() {
		mspArea = (Spinner)findViewById(R.id.spArea);
		mspLevel = (Spinner)findViewById(R.id.spLevel);
		mspDepartment = (Spinner)findViewById(R.id.spDepartment);
		
		// All three arrays come from getSearchScope, so their contents are identical.
		mstrArea = getSearchScope();
		mstrLevel = getSearchScope();
		mstrDepartment = getSearchScope();
		
		adapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item,
        mstrLevel);
		
		adapter.setDropDownViewResource(android.R
		        .layout.simple_spinner_dropdown_item);//设置下拉列表的风格
		 
		// 将adapter 添加到spinner中
		mspArea.setAdapter(adapter);
		// Each SpinnerSelectedListener keeps the spinner it is given, but both of its callbacks
		// are empty.
		mspArea.setOnItemSelectedListener(new SpinnerSelectedListener(mspArea));
		mspArea.setVisibility(View.VISIBLE);
		
		mspLevel.setAdapter(adapter);
		mspArea.setOnItemSelectedListener(new SpinnerSelectedListener(mspLevel));
		mspArea.setVisibility(View.VISIBLE);
		
		mspDepartment.setAdapter(adapter);
		mspArea.setOnItemSelectedListener(new SpinnerSelectedListener(mspDepartment));
		mspArea.setVisibility(View.VISIBLE);		
	}
	
	//获取搜索范围（地区、级别、科别）
	private String[] getSearchScope() {	
		// The same three fixed entries are used for area, level and department.
		String[] strArray = {"全国", "北京", "河北"};
		return strArray;
	}
	
	/**
	 * Builds seven entries: the first is distinct and the other six carry identical values. Every
	 * entry uses the launcher icon.
	 */
	private List<Map<String, Object>> getHospitalListData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvHospitalName", "阜外医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "擅长心脑血管类疾病");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tvHospitalName", "中日友好医院");
		map.put("tvHospitalLevel", "三级甲等");
		map.put("tvHospitalIntr", "综合性医院");
		map.put("imgHospital", R.drawable.ic_launcher);
		list.add(map);

		
		return list;
	}
	
	private void initHospitalListView() {
		// Must be filled before setAdapter, because the adapter's getCount reads this field
		// directly and would throw on null.
		this.mHospitalListData = getHospitalListData();
		
		mlvHospitalList = (ListView)findViewById(R.id.lvHospital);
		HospitalListViewAdapter adapter = new HospitalListViewAdapter(this);
		mlvHospitalList.setAdapter(adapter);
		
		mlvHospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("tab2_hospital_list", 
						(String)mHospitalListData.get(position).get("tvHospitalName"));
				
				Intent intent = new Intent();
				// The hospital name, not a numeric id, is passed under the "hospitalId" key.
				intent.putExtra("hospitalId", 
						          (String)mHospitalListData.get(position).get("tvHospitalName"));
		        intent.setClass(HospitalListActivity.this, HospitalDoctorActivity.class);  
		        startActivity(intent);
			}
			
		});
	}
	
	//当Bar的下拉框选择变更时触发
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	{
		private Spinner mSpinner = null;
		
		public SpinnerSelectedListener(Spinner s) {
			this.mSpinner = s;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	public final class ViewHolder {
		public ImageView ivHospital = null;
		public TextView tvHospitalName = null;
		public TextView tvHospitalLevel = null;
		public TextView tvHospitalIntr =  null;
	}
	
	/**
	 * Reads the activity's mHospitalListData rather than a copy of its own, so changing that list
	 * and notifying the adapter changes the rows.
	 */
	public class HospitalListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
	    
		public HospitalListViewAdapter(Context context) {		
			this.mInflater = LayoutInflater.from(context);
		}
	    
		@Override
		public int getCount() {	    
			// The row count follows the size of the shared data list.
			return mHospitalListData.size();
		}
	 
	    @Override
	    public Object getItem(int arg0) {
	    	
	    	return null;
	    }
	 
	    @Override  
	    public long getItemId(int arg0) {
	    	
	    	return 0;
	    }
	  
	    @Override  
	    public View getView(int position, View convertView,  
	                        ViewGroup parent) {
	  
	    	ViewHolder holder;
	    	//convertView为null的时候初始化convertView。
	    	if (convertView == null) {	    
	    		holder = new ViewHolder();	    
	    		// Passing the parent with attach set to false keeps the item root's layout
	    		// parameters without adding the view to the list.
	    		convertView = mInflater.inflate(R.layout.tab2_hospital_list_item, parent, false);
	    		holder.ivHospital = (ImageView)convertView.findViewById(R.id.ivHospital);
	    		holder.tvHospitalName = (TextView)convertView.findViewById(R.id.tvHospitalName);
	    		holder.tvHospitalLevel = (TextView)convertView.findViewById(R.id.tvHospitalLevel);
	    		holder.tvHospitalIntr = (TextView)convertView.findViewById(R.id.tvHospitalIntr);	    
	    		convertView.setTag(holder);
	    	}
	    	else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	
	    	// The drawable id is cast to Integer and set as the image view's background, not its
	    	// image source.
	    	holder.ivHospital.setBackgroundResource((Integer) mHospitalListData.get(position).get("imgHospital"));
	    	holder.tvHospitalName.setText((String)mHospitalListData.get(position).get("tvHospitalName"));
	    	holder.tvHospitalLevel.setText((String)mHospitalListData.get(position).get("tvHospitalLevel"));
	    	holder.tvHospitalIntr.setText((String)mHospitalListData.get(position).get("tvHospitalIntr"));
	    	
	    	return convertView;	

	    }
	}	
}
