/*
 * Shows a fixed list of four disease entries and opens a detail screen for the tapped one.
 * onCreate styles the window, inflates the layout, then builds the list: getDiseaseIntrData fills
 * mDiseaseIntrData, and the inner adapter reads that shared field for its row count and for each
 * row's picture and info text. A tap looks up the same list by position and starts
 * DiseaseIntrActivity with the entry's name string in the "diseaseIntrId" extra.
 */
package tab2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiseaseIntrListActivity extends Activity{
	/**
	 * Each map is one row under the keys imgDiseaseIntr (drawable id as Integer),
	 * tvDiseaseIntrName and tvDiseaseIntrInfo (Strings); the adapter and click handler cast the
	 * values to these types, so a value of another type throws ClassCastException.
	 */
	private List<Map<String, Object>> mDiseaseIntrData;
	private ListView lvDiseaseIntr;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      	// initSystemBar calls requestFeature, which Android only accepts before content is added,
      	// so it has to run before setContentView.
      	this.initSystemBar();
      	
		this.setContentView(R.layout.tab2_disease_intr_list);

		InitDiseaseIntrListView();
	}
	 
	
	private void InitDiseaseIntrListView(){
		// The data must be loaded before setAdapter, because the adapter's getCount reads
		// mDiseaseIntrData directly and would throw on null.
		mDiseaseIntrData = getDiseaseIntrData();
		
		lvDiseaseIntr = (ListView)findViewById(R.id.lvDiseaseIntr);		
		DiseaseIntrListViewAdapter diseaseIntrListViewAdapter = new DiseaseIntrListViewAdapter(DiseaseIntrListActivity.this);
		lvDiseaseIntr.setAdapter(diseaseIntrListViewAdapter);		
		
		lvDiseaseIntr.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				@SuppressWarnings("rawtypes")
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
					// The position indexes mDiseaseIntrData directly, which matches the rows
					// because the adapter shows exactly that list in order with nothing else in
					// the ListView.
					Log.e("tab2_diseaseintr_list", (String)mDiseaseIntrData.get(position).get("tvDiseaseIntrName"));

	    			Intent intent = new Intent();
	    			// The extra named diseaseIntrId carries the entry's display name string, not a
	    			// separate key.
	    			intent.putExtra("diseaseIntrId", (String)mDiseaseIntrData.get(position).get("tvDiseaseIntrName"));	//将id传递给新的窗口
	    			intent.setClass(DiseaseIntrListActivity.this, DiseaseIntrActivity.class);
	    			startActivity(intent);
	    			
				}
			}
		);
	}
	
	
	@SuppressWarnings("rawtypes")
	private List<Map<String, Object>> getDiseaseIntrData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A new HashMap per entry is required; reusing one map would add the same object four
		// times, and every row would show the last entry's values.
		Map<String, Object> map = new HashMap<String, Object>();

		//一个疾病简要介绍的信息
		map.put("imgDiseaseIntr", R.drawable.ic_launcher);
		map.put("tvDiseaseIntrName", "\ufffd\ufffd\ufffd\u0132\ufffd1");
		map.put("tvDiseaseIntrInfo", "\ufffd\ufffd\ufffd\u0132\ufffd11111111");
		list.add(map);

		//一个疾病简要介绍的信息
		map = new HashMap<String, Object>();
		map.put("imgDiseaseIntr", R.drawable.ic_launcher);
		map.put("tvDiseaseIntrName", "\ufffd\ufffd\ufffd\u0132\ufffd2");
		map.put("tvDiseaseIntrInfo", "\ufffd\ufffd\ufffd\u0132\ufffd222222221");
		list.add(map);

		//一个疾病简要介绍的信息
		map = new HashMap<String, Object>();
		map.put("imgDiseaseIntr", R.drawable.ic_launcher);
		map.put("tvDiseaseIntrName", "\ufffd\ufffd\ufffd\u0132\ufffd3");
		map.put("tvDiseaseIntrInfo", "\ufffd\ufffd\ufffd\u0132\ufffd3333333");
		list.add(map);

		//一个疾病简要介绍的信息
		map = new HashMap<String, Object>();
		map.put("imgDiseaseIntr", R.drawable.ic_launcher);
		map.put("tvDiseaseIntrName", "\ufffd\ufffd\ufffd\u0132\ufffd4");
		map.put("tvDiseaseIntrInfo", "\ufffd\ufffd\ufffd\u0132\ufffd4444444");
		list.add(map);
		
		return list;
	}
	
	public class DiseaseIntrListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public DiseaseIntrListViewAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);
		}  
		
		@Override
		public int getCount() {			
			return mDiseaseIntrData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			DiseaseIntrViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new  DiseaseIntrViewHolder();
				
				// A row is inflated only when no recycled view is offered; the holder stored as
				// the tag spares findViewById calls on reused rows.
				convertView = mInflater.inflate(R.layout.tab2_disease_list_item, null);
				viewHolder.imgDiseaseIntr = (ImageView)convertView.findViewById(R.id.imgDiseaseIntr);
				viewHolder.tvDiseaseIntrInfo = (TextView)convertView.findViewById(R.id.tvDiseaseIntrInfo);
				
				convertView.setTag(viewHolder);				
			}else{
				viewHolder = (DiseaseIntrViewHolder)convertView.getTag();
			}			

			// The picture is set as the background of the ImageView, from the drawable id stored
			// under imgDiseaseIntr.
			viewHolder.imgDiseaseIntr.setBackgroundResource((Integer)mDiseaseIntrData.get(position).get("imgDiseaseIntr"));
			viewHolder.tvDiseaseIntrInfo.setText((String)mDiseaseIntrData.get(position).get("tvDiseaseIntrInfo"));
			
			return convertView;
		}		
	}
	
	/**
	 * Caches a row's child views so getView can refill a recycled row without looking them up
	 * again.
	 */
	public final class DiseaseIntrViewHolder{  
        public ImageView imgDiseaseIntr;
        public TextView tvDiseaseIntrInfo;
        public TextView tvDiseaseIntrName;
	} 


    /***
     * 支持5.0以上版本的沉浸式状态栏和虚拟导航键
     */
    @SuppressLint("NewApi")
	public void initSystemBar() {
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	// setStatusBarColor and setNavigationBarColor exist only from Lollipop on, so older
    	// devices only get the title removed.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
    		Window window = this.getWindow();			
		    // Translucent bar flags override the bar colors, so they are cleared before the colors
		    // below are applied; the layout flags let the content draw under both bars.
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		    window.addFlags(Integer.MIN_VALUE);
		    window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏透明
		    window.setNavigationBarColor(Color.TRANSPARENT); //设置底部栏透明
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); 
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); 
    	}
    }

}
