/*
 * Builds the same two-pane disease picker from sample data made in memory: getDiseaseGroupData
 * creates five groups, and the first three get one, two and three child names.
 * InitDiseaseGroupListView must run before InitDiseaseListView, because getDiseaseChildData reads
 * mDiseaseGroupData, which the first call sets. Tapping a group swaps the right adapter's list to
 * that group's children. Tapping a child opens DiseaseIntrActivity, passing the child's name as
 * "diseaseId".
 */
package tab1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.R;

import dto.ListDTO;

import java.util.ArrayList;

import tab2.DiseaseIntrActivity;

// 搜病种_病种下拉列表界面

public class SearchingDiseaseListActivityBak extends Activity {

	private TextView  mtvDiseaseTitleBar = null;
	private ImageView mivSearch = null;

	private ArrayList<ListDTO> mDiseaseGroupData = null;
	private ArrayList<String> mDiseaseChildData = null;
	private ListView    mlvDiseaseGroup = null;
	private ListView    mlvDisease      = null;
	/**
	 * Selected group index; at 0, the right list first shows group 0's children.
	 */
	private int currDiseaseGroup        = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1_searching_disease_list);
		InitTitleBar();
		InitDiseaseGroupListView();
		InitDiseaseListView();		
	}
	
	private void InitTitleBar() {
		mtvDiseaseTitleBar = (TextView)findViewById(R.id.tvDiseaseTitleBar);
		mivSearch = (ImageView)findViewById(R.id.ivSearch);
		
		mtvDiseaseTitleBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});
		
		mivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});

	}
	
	private void InitDiseaseGroupListView() {
		mDiseaseGroupData = getDiseaseGroupData();
		mlvDiseaseGroup = (ListView)findViewById(R.id.lvDiseaseGroup);
		// This adapter does not check for a null list, so it relies on mDiseaseGroupData being set
		// on the line above.
		DiseaseGroupListViewAdapter adapter = new DiseaseGroupListViewAdapter(this, mDiseaseGroupData);
		mlvDiseaseGroup.setAdapter(adapter);
		mlvDiseaseGroup.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // 通知listView刷新 
				currDiseaseGroup = position;
				((DiseaseGroupListViewAdapter)mlvDiseaseGroup.getAdapter()).notifyDataSetInvalidated();
				Log.e("DiseaseGroup", "DiseaseGroup is "+position);
				((DiseaseListViewAdapter)mlvDisease.getAdapter()).setData(mDiseaseGroupData.get(position).getLists());
				((DiseaseListViewAdapter)mlvDisease.getAdapter()).notifyDataSetChanged();
			}
		});
	}
					
    private void InitDiseaseListView() {
    	// Reads mDiseaseGroupData and currDiseaseGroup, so it returns group 0's list at this
    	// point.
    	mDiseaseChildData = getDiseaseChildData();
		mlvDisease = (ListView)findViewById(R.id.lvDisease);
		DiseaseListViewAdapter  adapter = new DiseaseListViewAdapter(this, mDiseaseChildData);
		mlvDisease.setAdapter(adapter);
		mlvDisease.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Log.e("mlvDisease Onclick", "size of mDiseaseData is "+mDiseaseChildData.size());
				Log.e("mlvDisease Onclick", "position is "+position);
				// The extra is the child's name string, not a number; tapping position 1 after
				// selecting group 1 sends the second name added to group 1.
				intent.putExtra("diseaseId",""+ mDiseaseGroupData.get(currDiseaseGroup).getLists().get(position));
				intent.setClass(SearchingDiseaseListActivityBak.this, DiseaseIntrActivity.class);
				startActivity(intent);
			}
		});

	}
    
	private ArrayList<ListDTO> getDiseaseGroupData() {
		ArrayList<ListDTO>  diseaseGroupData = new ArrayList<ListDTO>();
		ArrayList<String> L2Data1 = new ArrayList<String>();
		ArrayList<String> L2Data2 = new ArrayList<String>();
		ArrayList<String> L2Data3 = new ArrayList<String>();

		L2Data1.add("疾病11");
		L2Data2.add("疾病21");
		L2Data2.add("疾病22");
		L2Data3.add("疾病31");
		L2Data3.add("疾病32");
		L2Data3.add("疾病33");
		
		
		// Creates groups with ids 0 to 4 and content "病种" followed by the index.
		for(int i = 0;i < 5;i++){
			ListDTO dto = new ListDTO();
			dto.setId(i);
			dto.setContent("病种" + i);
			diseaseGroupData.add(dto);
		}
		// Only groups 0, 1 and 2 receive a child list here.
		diseaseGroupData.get(0).setLists(L2Data1);
		diseaseGroupData.get(1).setLists(L2Data2);
		diseaseGroupData.get(2).setLists(L2Data3);

		return diseaseGroupData;
	}

	
	private ArrayList<String> getDiseaseChildData(){
		ArrayList<String> mDiseaseChildData = new ArrayList<String>();
		// Returns the group's own list object, so the adapter and the ListDTO share one list.
		mDiseaseChildData = mDiseaseGroupData.get(currDiseaseGroup).getLists();
		return mDiseaseChildData;
	}

	public final class DiseaseGroupViewHolder{
		public TextView  mtvDiseaseGroupName;
	}

	public final class DiseaseViewHolder{
		public TextView  mtvDiseaseName;
	}

	
	public class DiseaseGroupListViewAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private ArrayList<ListDTO> mList = null;
			
		public DiseaseGroupListViewAdapter(Context context, ArrayList<ListDTO> list){
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);

		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListDTO dto = mList.get(position);
			System.out.println("item position-----------" + position);
			DiseaseGroupViewHolder holder = null;
			if (convertView == null) {
				holder= new DiseaseGroupViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_diseasegroup, null);
				holder.mtvDiseaseGroupName = (TextView)convertView.findViewById(R.id.tvDiseaseGroupName);
				convertView.setTag(holder);
			}else{
				holder = (DiseaseGroupViewHolder)convertView.getTag();
			}
			// Shows the group's content string, which is set in getDiseaseGroupData.
			holder.mtvDiseaseGroupName.setText(dto.getContent());
			Log.e("DiseaseGroup getview","pos is "+position);
			Log.e("DiseaseGroup getview","currdiseasegroup is "+currDiseaseGroup);

			// Only the text colour marks the selection; notifyDataSetInvalidated in the group
			// click listener makes every row rerun this check.
			if(position==currDiseaseGroup){
				Log.e("DiseaseGroup getview blue","pos is "+position);
				holder.mtvDiseaseGroupName.setTextColor(mContext.getResources().getColor(R.color.blue_4a));
			}else{
				Log.e("DiseaseGroup getview gray","pos is "+position);
				holder.mtvDiseaseGroupName.setTextColor(mContext.getResources().getColor(R.color.gray_9b));
			}
			return convertView;
			
		}
		
	}

	public class DiseaseListViewAdapter extends BaseAdapter{
		/**
		 * Shared holder that is reassigned on every getView call, so it refers only to the row
		 * currently being bound.
		 */
		DiseaseViewHolder holder = null;
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private ArrayList<String> mList = null;
		
		public DiseaseListViewAdapter(Context context, ArrayList<String> list){
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		
		/**
		 * Replaces the list reference; the caller follows it with notifyDataSetChanged to redraw.
		 */
		public void setData(ArrayList<String> list){
			mList = list;
		}

		@Override
		public int getCount() {
			// Treats a null list as empty, so a group with no child list set shows no rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				Log.e("District", "convertview is "+ convertView);
				if(convertView == null){
					holder = new DiseaseViewHolder();
					convertView = mInflater.inflate(R.layout.cascade_list_item_disease, null);
					holder.mtvDiseaseName = (TextView)convertView.findViewById(R.id.tvDiseaseName);
					convertView.setTag(holder);
				}else{
					holder = (DiseaseViewHolder)convertView.getTag();
				}
				Log.e("Disease", "position is "+position);
				Log.e("Disease", "mDiseaseData.get(position) is "+mList.get(position));
				// Each item is a plain name string, so it is shown as it is.
				holder.mtvDiseaseName.setText(mList.get(position));	
				 Log.e("Disease", holder.mtvDiseaseName.getText().toString());
				//如果是第一行，设为浅蓝色背景，其余行设为灰色背景
				if (position == 0) {
					Log.e("lvDisease getView", "pos is "+position);
					holder.mtvDiseaseName.setTextColor(getResources().getColor(R.color.blue_4a));
					convertView.setBackgroundColor(getResources().getColor(R.color.blue_ed));
				} else {
					Log.e("lvDistrict getView", "pos is "+position);
					holder.mtvDiseaseName.setTextColor(getResources().getColor(R.color.black_4a));
					convertView.setBackgroundColor(getResources().getColor(R.color.gray_fb));
				}
				return convertView;			
		}
	}
}
