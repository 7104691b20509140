/*
 * Feeds a ListView with information entries taken from the array inside an InformationList. Each
 * row shows a title, visit and like counts, an optional video mark and a picture. getView binds a
 * row through InfoViewHolder, tags the picture with its position and starts a load with a fresh
 * InfoImageLoadListener carrying that entry's new flag. When the picture arrives, the listener
 * finds the view by its tag. For new entries it scales the picture to the view and stamps a
 * watermark bitmap on it, building and caching that bitmap the first time it is needed.
 */
package tab1.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.bean.InformationList;

public class PushInfoListviewAdapter extends BaseAdapter
{
	private SyncImageLoader syncImageLoader = null;
	private ListView mListView = null;
	private InformationList mList = null;
	private LayoutInflater mInflater = null;// 视图容器
	/**
	 * Watermark passed in by the caller; if it is null, it is built once on first use and then
	 * reused by every listener.
	 */
	private Bitmap bmWaterMark = null;
	private Context mContext = null;
	
	public PushInfoListviewAdapter(Context context, ListView lv, Bitmap b)
	{
		mList = null;
		mListView = lv;
		syncImageLoader = new SyncImageLoader();
		mInflater = LayoutInflater.from(context);
		bmWaterMark = b;
		mContext = context;
	}
	
	public void setList(InformationList l)
	{
		mList = l;
	}
	
	/**
	 * Counts the entries in the wrapped array, or returns 0 before setList is called.
	 */
	public int getCount()
	{
		return mList == null ? 0 : mList.getArray().size();
	}
	
	public InformationList.InfoListL1 getItem(int arg0)
	{
		return mList == null ? null : (InformationList.InfoListL1) mList.getArray().get(arg0);
	}
	
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		InfoViewHolder holder;
		if (convertView == null)
		{
			holder = new InfoViewHolder();
			convertView = mInflater.inflate(R.layout.tab1_info_list_item, null);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
			holder.tvMarkVideo = (TextView) convertView.findViewById(R.id.tvMarkVideo);
			holder.tvInfoTitle = (TextView) convertView.findViewById(R.id.tvInfoTitle);
			holder.tvInfoVisit = (TextView) convertView.findViewById(R.id.tvInfoVisit);
			holder.tvInfoLike = (TextView) convertView.findViewById(R.id.tvInfoLike);
			convertView.setTag(holder);
		}
		else
		{
			holder = (InfoViewHolder) convertView.getTag();
		}
		holder.imgInfo.setTag(position);
		InformationList.InfoListL1 node = (InformationList.InfoListL1) mList.getArray().get(position);
		
		// The placeholder goes in first so a recycled row does not keep the old entry's picture
		// until the load finishes.
		holder.imgInfo.setImageResource(R.drawable.img_temp_picture);
		
		// A video value of "0" hides the video mark; any other value shows it.
		if (node.getVideo().equals("0"))
		{
			holder.tvMarkVideo.setVisibility(View.GONE);
		}
		else
		{
			holder.tvMarkVideo.setVisibility(View.VISIBLE);
		}
		holder.tvInfoTitle.setText(node.getName().trim());
		holder.tvInfoVisit.setText("阅读  " + node.getVisit());
		holder.tvInfoLike.setText("赞  " + node.getLikeNum());
		
		String url = node.getPicture();
		url = SoldeNiaApp.getServer() + url;
		String name = StringTools.getFileNameFromUrl(url);
		Log.e("PushContentInfoAdapter", "URL:" + url + "-------name:" + name);
		
		// A new listener per row carries that row's new flag; a null tag leaves the flag at "0",
		// so the entry is treated as not new.
		InfoImageLoadListener loadListener = new InfoImageLoadListener("0");
		loadListener.setNew(node.getNewTag());
		Log.e("PushContentInfoAdapter", "NewTag:" + node.getNewTag());
		
		Log.e("PushContentInfoAdapter", "info name:"
				+ node.getName());
		
		syncImageLoader.loadImage(position, url, loadListener, name);
		return convertView;
	}
	
	// 设置new图片水印
	public class InfoImageLoadListener implements SyncImageLoader.OnImageLoadListener
	{
		private String isNew = "0";
		
		public InfoImageLoadListener(String isnew)
		{
			isNew = isnew;
		}
		
		public void setNew(String isnew)
		{
			if (isnew != null)
			{
				isNew = isnew;
			}
		}
		
		@SuppressLint("NewApi")
		public void onImageLoad(Integer t, Drawable drawable)
		{
			try
			{
				View view = mListView.findViewWithTag(t);
				if (view != null)
				{
					ImageView iv = (ImageView) view.findViewById(R.id.imgInfo);
					
					// For new entries, a missing drawable is replaced by the placeholder so the
					// watermark still shows; for other entries, a null drawable leaves the
					// placeholder set in getView.
					if (isNew.equals("1"))
					{
						if (bmWaterMark == null)
						{
							Bitmap tmpBM = ImageTool
									.drawableToBitmap(mContext.getResources().getDrawable(
											R.drawable.img_watermark));
							// The watermark is scaled to ImageTool.dip2px(mContext, 21) in both
							// dimensions and kept in bmWaterMark, so later rows skip this work.
							bmWaterMark = ImageTool.DrawBitmapPostScale(tmpBM,
									ImageTool.dip2px(mContext, 21), ImageTool.dip2px(mContext, 21));
						
						}
						Bitmap oriBM;
						if (drawable == null)
						{
							oriBM = ImageTool.drawableToBitmap(mContext.getResources().getDrawable(
									R.drawable.img_temp_picture));
						}
						else
						{
							oriBM = ImageTool.drawableToBitmap(drawable);
						}
						
						// The picture is scaled to the view's current width and height before the
						// watermark is drawn over it.
						Bitmap bm = ImageTool.DrawBitmapPostScale(oriBM, iv.getWidth(), iv
								.getHeight());
						
						Bitmap finalBM = ImageTool.Watermark(bm, bmWaterMark, 255);
						
						((ImageView) view).setImageBitmap(finalBM);
					}
					else if (drawable != null)
					{
						((ImageView) view).setImageDrawable(drawable);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("PushContentAdapter", e.toString());
			}
		}
		
		@Override
		public void onError(Integer t)
		{
			
		}
	}
	
}
