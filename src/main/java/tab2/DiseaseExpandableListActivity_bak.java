/*
 * Shows a two-level expandable list of disease entries under the group id passed in the launching
 * intent. onCreate reads that id, wires the title-bar buttons and attaches an adapter that starts
 * with no data. A background task then fetches the second-level entries and, for each one, its
 * third-level list; onPostExecute hands both to the adapter and expands every group. Each child
 * row loads its picture in its own download task, which applies the bitmap only if the row's
 * ImageView still carries the same URL tag. Tapping a child opens DiseaseIntrActivity with that
 * child's id, and groupCount, filled after loading, drives the expand/collapse toggle.
 */
package tab2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import dto.ListDiseaseGroupDTO;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;

public class DiseaseExpandableListActivity_bak extends Activity {
	private ExpandableListView melvDiseaseList;
	private ImageView mivExpand = null;
	private ImageView mivSearch = null;
	/**
	 * Starts true because onPostExecute expands every group once loading finishes, so the first
	 * tap of the toggle collapses them.
	 */
	boolean isExpanded = true;
	String strDiseaseGroupId = null;
	
	private DiseaseListL1 mDiseaseListL2Data = null;//数据源1,存放父列表
	
	private ArrayList<ListDiseaseGroupDTO> mDiseaseGroupData = null;
	/**
	 * Stays 0 until the load task finishes, so a toggle tap before then only flips isExpanded and
	 * the icon without touching any group.
	 */
	private int groupCount = 0;
	
	

	public void onCreate (Bundle savedInstanceState)
	{
		 super.onCreate (savedInstanceState);
		 this.setContentView (R.layout.tab2_disease_expandablelistview);
		 
		  Intent intent = this.getIntent();
	      Bundle extras = intent.getExtras();
	      
	      // The caller must supply the "diseaseGroupId" extra; it is the parent id whose children
	      // become the list's groups.
	      strDiseaseGroupId = extras.getString("diseaseGroupId");
	      
	      initTitleBar();
	      // The title-bar listener reads melvDiseaseList only when clicked, so it can be wired
	      // before the list view is looked up here.
	      initExpandableListView();
	}
	
	private void initTitleBar() {
		mivExpand = (ImageView)this.findViewById(R.id.ivExpand);
		mivSearch = (ImageView)this.findViewById(R.id.ivSearch);
		
		mivExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i;
				// Each branch loops over the groupCount positions, then stores the new state and
				// sets the icon matching it.
				if (isExpanded) {
					for (i=0; i<groupCount; i++) {
						melvDiseaseList.collapseGroup(i);
					}
					
					isExpanded = false;
					mivExpand.setImageResource(R.drawable.img_all_expanded);	 
				}
				else {
					for (i=0; i<groupCount; i++) {
						melvDiseaseList.expandGroup(i);
					}
					
					isExpanded = true;
					mivExpand.setImageResource(R.drawable.img_all_collapsed);
				}
			}
		});
		
		mivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
			
	}
	
	
	private void initExpandableListView() {
		melvDiseaseList = (ExpandableListView)this.findViewById(R.id.elvDiseaseList);
		 
		 // mDiseaseListL2Data is still null here, so the adapter reports zero groups until
		 // onPostExecute supplies the loaded lists.
		 DiseaseExpandableListViewaAdapter adapter = new DiseaseExpandableListViewaAdapter(this, mDiseaseListL2Data);
		 melvDiseaseList.setAdapter(adapter);
		 // Passing null removes the default group indicator; getGroupView draws its own up or down
		 // arrow instead.
		 melvDiseaseList.setGroupIndicator(null);  
		 
		 // The task starts after the adapter is attached, because onPostExecute fetches the
		 // adapter back from the list view and casts it.
		 new LoadDiseaseL2L3DataTask().execute();
		 
		 melvDiseaseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					Intent intent = new Intent();  	
		  			// getChild gives the group's whole child list; the entry at childPosition is the one tapped.
		  			intent.putExtra("diseaseIntrListId", ((DiseaseListL1) melvDiseaseList.getExpandableListAdapter().getChild(groupPosition, childPosition)).getArray().get(childPosition).getID());  	 	  		
					
		  			Log.e("onChildClick", "diseaseIntrListId is " + intent.getStringExtra("diseaseIntrListId"));
		  			
		  			intent.setClass(DiseaseExpandableListActivity_bak.this, DiseaseIntrActivity.class);  	
		  			
		  			startActivity(intent);
		  			
					// Returning false leaves the click unconsumed after DiseaseIntrActivity is
					// started.
					return false;
				}
		       });
	}

	
	/**
	 * Fetches in two rounds through RetrieveDisease: one call for the groups under
	 * strDiseaseGroupId, then one call per group for its children. The returned map is keyed by
	 * each group entry's ID, the same key the adapter uses in getChild, getChildrenCount and
	 * getChildView.
	 */
	class LoadDiseaseL2L3DataTask extends AsyncTask<Integer, Integer, Map<String, DiseaseListL1>> {
		
		

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		@Override
		protected Map<String, DiseaseListL1> doInBackground(Integer... params){
			Map<String, DiseaseListL1> map = null;
			try {
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				Log.e("retrieve Disease L2", "in getData");
				// The group list goes straight into the activity field from the worker thread;
				// onPostExecute reads it from that field rather than from the returned map.
				mDiseaseListL2Data = (DiseaseListL1)retrieveDisease.get_Disease_List_By_Parent(strDiseaseGroupId);
				Log.e("retrieve Disease L2", "after getData");
		
					DiseaseListL1 mDiseaseListL3Data = null;
					
					map = new HashMap <String, DiseaseListL1>();
					Log.e("getDiseaseData", "mDiseaseListL2Data.size " + mDiseaseListL2Data.getArray().size()); 		
					
					// Load the third-level list of every second-level entry, keyed by its id
					for (int i=0; i<mDiseaseListL2Data.getArray().size(); i++){
						
						String parentID = mDiseaseListL2Data.getArray().get(i).getID();
						Log.e("getDiseaseData", "mDiseaseListL2L3Data parentID " + i + "  " + parentID);

						// Example: three second-level entries cause three more calls and three map
						// entries; two entries with the same ID would leave only the later list in
						// the map.
						mDiseaseListL3Data = (DiseaseListL1)retrieveDisease.get_Disease_List_By_Parent(parentID);
						map.put(parentID, mDiseaseListL3Data);					
					}
					return map;
			}
			catch(Exception e) {
			
				Log.e("retrieve Disease Exception", String.valueOf(e.getMessage()));
				map = null;
			}
			// After an exception, this returns null, so no child lists are shown.
			return map;
				
		}
		/**
		 * Runs on the UI thread: the adapter gets the groups and the child map, is refreshed, and
		 * every group is then expanded to match isExpanded being true.
		 */
		@Override
		protected void  onPostExecute(Map<String, DiseaseListL1> list) {
			((DiseaseExpandableListViewaAdapter) melvDiseaseList.getExpandableListAdapter()).setList(mDiseaseListL2Data);
			((DiseaseExpandableListViewaAdapter) melvDiseaseList.getExpandableListAdapter()).setChildList(list);
	        ((DiseaseExpandableListViewaAdapter) melvDiseaseList.getExpandableListAdapter()).notifyDataSetChanged();
	        
	        // Cached so the title-bar toggle knows how many group positions to collapse or expand.
	        groupCount =  ((DiseaseExpandableListViewaAdapter) melvDiseaseList.getExpandableListAdapter()).getGroupCount();
	              
	        for (int i=0; i<groupCount; i++) {
	        	melvDiseaseList.expandGroup(i);
	        }
	        
		}
		
	}


	/**
	 * Groups are the entries of mList in order; a group's children are the entries of the
	 * DiseaseListL1 stored in mChildList under that group's ID.
	 */
	class DiseaseExpandableListViewaAdapter extends BaseExpandableListAdapter {  
        private DiseaseListL1 mList;//父列表数据源  
        private Map<String , DiseaseListL1> mChildList;//map用于根据父列表中的id存放其子列表数据源  
        private LayoutInflater mInflater;//用于填充列表项视图  
          
        public DiseaseExpandableListViewaAdapter(Activity activity, DiseaseListL1 list) {
        	mInflater = LayoutInflater.from(activity);
          	mList = list;
        }
        
        public void setList (DiseaseListL1 list) {
        	mList = list;
        }
        
        public void setChildList (Map<String , DiseaseListL1> list) {
        	mChildList = list;
        }
        
        /**
         * Returns the group's whole child DiseaseListL1, not a single entry, which is why
         * onChildClick indexes into it again with the child position; null when no group list is
         * set.
         */
        public Object getChild(int gPosition, int cPosition) {
        	Object obj = null;  
            if (mList == null) {  
                return obj;  
            }  
            
	        obj = mChildList.get(mList.getArray().get(gPosition).getID()); 			
	        
	        return obj;
        }
        
        /**
         * Child and group ids are simply their positions.
         */
        public long getChildId(int groupPosition, int childPosition) {       
        	return childPosition;               
        }
          
        /**
         * Looks up the group's ID in the child map and counts that list's entries; the count is
         * zero until both the group list and the child map have been set.
         */
        public int getChildrenCount(int gPosition) {
        		
        	int count = 0;  
            if (mChildList != null && mList != null) {  
    	        count = mChildList.get(mList.getArray().get(gPosition).getID()).getArray().size();  
    	        return count;
            }  
            
            
            return count;  
        	  
        }
          
        public Object getGroup(int gPosition) {
        	Object obj = null;  
            if (mList == null) {  
                return obj;  
            }  
            obj = mList.getArray().get(gPosition);  
            return obj;  
        }
          
        public int getGroupCount() {
        	int count = 0;  
            if (mList == null) {  
                return 0;  
            }  
            count = mList.getArray().size();  
            return count; 
        }
          
        public long getGroupId(int groupPosition) {
        	return groupPosition;  
        }
          
        public boolean hasStableIds() {
        	return true;
        }
        
		/**
		 * Reuses recycled rows through the holder kept in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		public View getGroupView(int gPosition, boolean isExpanded, View convertView,  
                ViewGroup parent) {
        	
        	DiseaseGroupViewHolder holder;
        	if (convertView == null) {
        		holder = new DiseaseGroupViewHolder();  
        		convertView = mInflater.inflate(R.layout.tab2_disease_expandable_group, null);

        		holder.mivDiseaseGroup = (ImageView)convertView.findViewById(R.id.ivDiseaseGroup);
        		
        		holder.mtvDiseaseGroupName = (TextView)convertView.findViewById(R.id.tvDiseaseGroupName);
        		
        		convertView.setTag(holder);
        	}
            else
            {
            	holder = (DiseaseGroupViewHolder)convertView.getTag();
            }
        	
        	holder.mtvDiseaseGroupName.setText(mList.getArray().get(gPosition).getName());

    		// The arrow follows the expanded state the list view passes in: up when expanded, down
    		// when collapsed.
    		if ( isExpanded) {
    			holder.mivDiseaseGroup.setBackgroundResource(R.drawable.img_up_arrow_expandable);
    		}	
    		else
    		{
    			holder.mivDiseaseGroup.setBackgroundResource(R.drawable.img_down_arrow_expandable);
    		}

            return convertView;
        	
        }
          
        public boolean isChildSelectable(int groupPosition, int childPosition) {
        	return true;
        }


        
        @SuppressLint("NewApi")
		public View getChildView(int gPosition, int cPosition, boolean isLastChild,  
                View convertView, ViewGroup parent) {
        	
        	View v = null;  
            // While the child map has not been loaded, no child view is built.
            if (mChildList == null) {  
                return v;  
            }  
            
        	DiseaseChildViewHolder holder;
        	
        	// The child list is found by the group's ID, and cPosition then indexes into it for
        	// title, summary and picture.
        	DiseaseListL1 mChildData = (DiseaseListL1)mChildList.get(mList.getArray().get(gPosition).getID());  
        	
        	if (convertView == null) {        		
        		
        		convertView = mInflater.inflate(R.layout.tab2_disease_expandable_child, null);
        		holder = new DiseaseChildViewHolder();

        		holder.mivDiseaseIntr = (ImageView)convertView.findViewById(R.id.imgDiseaseIntr);
        		holder.mtvDoiseaseIntrTitle = (TextView)convertView.findViewById(R.id.tvDiseaseIntrTitle);
        		
        		holder.mtvDiseaseIntrInfo = (TextView)convertView.findViewById(R.id.tvDiseaseIntrInfo);
        		
        		convertView.setTag(holder);
        	}
            else
            {
            	holder = (DiseaseChildViewHolder)convertView.getTag();
            }
        	
        	Log.e("DiseaseExpandable", "childname is " + mChildData.getArray().get(cPosition).getName());
        	        	
        	String img_url = mChildData.getArray().get(cPosition).getPicture();
        	// "/disk/resource" is 14 characters, so only paths longer than that prefix are
        	// rewritten and loaded; shorter or empty picture paths leave the image view empty.
        	holder.mivDiseaseIntr.setImageDrawable(null);
        	// A recycled row may still show, or be waiting for, the previous child's picture;
        	// clearing the image and tag first means a download still running for that old URL
        	// finds a mismatched tag and discards its bitmap.
        	holder.mivDiseaseIntr.setTag(null);
        	if (img_url.length() > 14) {
        		Log.e("DiseaseExpandable", "img_url is " + img_url);
        		// Map the server's disk path onto its externally reachable URL
        		img_url = SoldeNiaApp.getServer() + "/external" + img_url.substring("/disk/resource".length());
        		// The tag records which URL this row now expects. Example: "/disk/resource/a.jpg"
        		// becomes the server address plus "/external/a.jpg".
        		holder.mivDiseaseIntr.setTag(img_url);
        		Log.e("DiseaseExpandable", "img url is " + img_url);
	        	// Every bind of a child with a picture starts a new download, so scrolling back to
	        	// a row fetches its image again.
	        	DownLoadImage task_download_image = new DownLoadImage(holder.mivDiseaseIntr);
	        	task_download_image.execute(img_url);
        	}
        	
        	holder.mtvDoiseaseIntrTitle.setText(mChildData.getArray().get(cPosition).getName());
        	holder.mtvDiseaseIntrInfo.setText(mChildData.getArray().get(cPosition).getSummary());
        	
        	v = convertView;
            return v;  
        }
        
        
    }  
	

	/**
	 * Downloads one bitmap off the UI thread and hands it to the ImageView given at construction.
	 */
	private class DownLoadImage extends AsyncTask<String, Integer, Bitmap>{
		ImageView mImageView;
		String mUrl;
		
		public DownLoadImage(ImageView iv) {
			mImageView = iv;
		}
		
	   @Override
	   protected Bitmap doInBackground(String... urls) {
	    System.out.println("异步加载图片开始！");
	    String url = urls[0];
	    // Kept so onPostExecute can compare the downloaded URL with the view's current tag.
	    mUrl = url;
	    System.out.println(url);
	    Bitmap tmpBitmap = null;
	    try {
	     // Any failure to open or decode the stream is logged and leaves the result null.
	     InputStream is = new URL(url).openStream();
	     tmpBitmap = BitmapFactory.decodeStream(is);
	     is.close();
	    } catch (Exception e) {
	     e.printStackTrace();
	     Log.i("KK下载图片", String.valueOf(e.getMessage()));
	    }
	    return tmpBitmap;
	   }
	   @Override
	   protected void onProgressUpdate(Integer... values) {
	    super.onProgressUpdate(values);
	    System.out.println("进程进度：" + values);
	   }
	   @Override
	   protected void onPostExecute(Bitmap result) {
		   
		    // Discards stale results: if the row was rebound to another child or its tag was
		    // cleared, the tag no longer equals this task's URL.
		    if (mUrl == null || !mUrl.equals(mImageView.getTag())) {
		    	return;
		    }
		    Resources res = getResources();
		    Drawable bd =new  BitmapDrawable(res,result);
		   
		    mImageView.setImageDrawable(bd);
		    
		    // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
		    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    
	    	   System.out.println("异步加载图片完成！");	
	   }
	  }
	     
	  
	  /**
	   * Holds a child row's views; getChildView stores it in the row's tag and reads it back when
	   * the row is recycled.
	   */
	  public final class DiseaseChildViewHolder {      
		  public TextView mtvDoiseaseIntrTitle;  
		  public ImageView mivDiseaseIntr;  
		  public TextView mtvDiseaseIntrInfo;          
	  }      
	    
	  
	    /**
	     * Holds a group row's views; getGroupView keeps it in the row's tag in the same way.
	     */
	    public final class DiseaseGroupViewHolder {      
	        
	        public TextView mtvDiseaseGroupName;  
	        public ImageView mivDiseaseGroup;  
	    }    
	  
}
